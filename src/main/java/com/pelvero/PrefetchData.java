/*
 * Fetches the online theme list off the UI thread and hands it to the onDataLoad listener taken
 * from OnlineFragment.of. Connectivity is checked once in the constructor, doInBackground asks
 * URLsearch for themes only if a network was up, and onPostExecute reports either the list or the
 * missing connection.
 */
package com.pelvero;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.interfaces.onDataLoad;

import java.util.ArrayList;

public class PrefetchData extends AsyncTask<Void, Void, Void> {
	Activity activity;
	boolean available;
	ArrayList<OnlineThemeModel> imageUrls;
	onDataLoad loadInterface;

	public PrefetchData(Activity activity) {
		this.activity = activity;
		// Read only at construction, so a network lost or gained after the task is created is not
		// noticed.
		available=isNetworkAvailable();
		loadInterface = OnlineFragment.of;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Prepares a Looper only when this worker thread has none, since Looper.prepare throws if
		// called twice on one thread.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		// Do your network tasks
		if (available) {
			URLsearch ourlsearch = new URLsearch();
				imageUrls = ourlsearch.get_url_as_asked();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (available) {
			loadInterface.onlistLoaded(imageUrls);
		} else {
			loadInterface.isInternetAvailable(available);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}

}
