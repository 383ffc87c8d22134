package com.pelvero;

/**
 * Holds one downloadable theme: its display name, preview image link and store link.
 */
public class OnlineThemeModel {
	String name;		//theme name
	String screenshot;	//theme thumbline
	String url;			//link for theme to dwnload from
	
	public OnlineThemeModel(String name,String screenshot, String url) {
		this.name = name;
		this.screenshot = screenshot;
		this.url = url;
	}
}
