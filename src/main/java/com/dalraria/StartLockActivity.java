/*
 * Routes to the unlock screen chosen by the patternLock preference, then finishes itself so it
 * does not stay in the back stack.
 */
package com.dalraria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.secure.guard.ByQuestionAnswerActivity;
import app.secure.guard.LockActivity;

import com.haibison.android.lockpattern.LockPatternActivity;

public class StartLockActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getBoolean("patternLock", false)) {
			 // Pattern mode launches the library's compare screen and passes
			 // ByQuestionAnswerActivity as the screen for a forgotten pattern; when the preference
			 // is absent, LockActivity opens.
			 Intent it = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, this, LockPatternActivity.class);
			 it.putExtra(LockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, new Intent(this,ByQuestionAnswerActivity.class));
			 startActivity(it);
		}else {
			startActivity(new Intent(getApplicationContext(), LockActivity.class));
		}
		finish();
	}
}
