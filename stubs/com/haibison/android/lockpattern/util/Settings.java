/*
 * Replacement for the lock-pattern library's settings (the library is not served by a registry):
 * whether a newly created pattern is saved by the pattern screen itself.
 */
package com.haibison.android.lockpattern.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class Settings {

	public static class Security {

		static final String AUTO_SAVE_PATTERN = "lockpattern.autoSavePattern";

		public static void setAutoSavePattern(Context context, boolean autoSave) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean(AUTO_SAVE_PATTERN, autoSave).commit();
		}

		public static boolean isAutoSavePattern(Context context) {
			return PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(AUTO_SAVE_PATTERN, false);
		}
	}
}
