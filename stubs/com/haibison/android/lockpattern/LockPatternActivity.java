/*
 * Replacement for the lock-pattern library's pattern screen (the library is not served by a
 * registry).
 */
package com.haibison.android.lockpattern;

import android.app.Activity;

public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = "com.haibison.android.lockpattern.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "com.haibison.android.lockpattern.COMPARE_PATTERN";
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = "com.haibison.android.lockpattern.INTENT_ACTIVITY_FORGOT_PATTERN";
}
