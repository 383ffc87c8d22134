package com.interfaces;

import com.pelvero.OnlineThemeModel;

import java.util.ArrayList;

/**
 * Told when the online theme list has loaded, or that there is no network.
 */
public interface onDataLoad {
	/**
	 * paths holds the online themes' models, not file paths.
	 */
	void onlistLoaded(ArrayList<OnlineThemeModel> paths);

	void isInternetAvailable(boolean isAvailble);
}
