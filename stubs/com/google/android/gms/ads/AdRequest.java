/*
 * Stand-in for the Google Mobile Ads AdRequest: an empty request that the AdView stand-in accepts.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
