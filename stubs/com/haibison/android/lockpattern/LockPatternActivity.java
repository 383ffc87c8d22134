/*
 * Replacement for the lock-pattern library's pattern screen (the library is not served by a
 * registry): a 3x3 grid of dots drawn over with one stroke. ACTION_CREATE_PATTERN asks for the
 * pattern twice and saves it when Settings.Security.isAutoSavePattern is on; ACTION_COMPARE_PATTERN
 * checks it against the saved one. RESULT_OK on success; back gives RESULT_CANCELED.
 */
package com.haibison.android.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haibison.android.lockpattern.util.Settings;

public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = "com.haibison.android.lockpattern.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "com.haibison.android.lockpattern.COMPARE_PATTERN";
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = "com.haibison.android.lockpattern.INTENT_ACTIVITY_FORGOT_PATTERN";

	static final String PATTERN = "lockpattern.pattern";

	SharedPreferences prefs;
	TextView message;
	boolean creating;
	String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		creating = ACTION_CREATE_PATTERN.equals(getIntent().getAction());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		message = new TextView(this);
		message.setText(creating ? "Draw a pattern" : "Draw your pattern");
		root.addView(message);
		root.addView(new PatternView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		final Intent forgot = getIntent().getParcelableExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN);
		if (forgot != null) {
			Button button = new Button(this);
			button.setText("Forgot pattern?");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(forgot);
					finish();
				}
			});
			root.addView(button);
		}
		setContentView(root);
	}

	void patternDrawn(String pattern) {
		if (!creating) {
			// Only the pattern saved under PATTERN is compared in this stub, and a missing saved
			// pattern never matches; the library also compares against a pattern passed in with
			// the intent.
			if (pattern.equals(prefs.getString(PATTERN, null))) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "Wrong pattern, try again", Toast.LENGTH_SHORT).show();
			}
		} else if (firstPattern == null) {
			firstPattern = pattern;
			message.setText("Draw the pattern again to confirm");
		} else if (!firstPattern.equals(pattern)) {
			Toast.makeText(this, "Patterns do not match, try again", Toast.LENGTH_SHORT).show();
			firstPattern = null;
			message.setText("Draw a pattern");
		} else {
			if (Settings.Security.isAutoSavePattern(this)) {
				prefs.edit().putString(PATTERN, pattern).commit();
			}
			// No extra goes with RESULT_OK in this stub, unlike the library, which returns the new
			// pattern in its result intent.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The grid: cells 0-8 row by row; a stroke collects the cells whose dot it passes over.
	 */
	class PatternView extends View {

		String cells = "";
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		PatternView(Context context) {
			super(context);
			paint.setStrokeWidth(12);
		}

		float x(int cell) {
			return (cell % 3 + 0.5f) * getWidth() / 3;
		}

		float y(int cell) {
			return (cell / 3 + 0.5f) * getHeight() / 3;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setColor(Color.rgb(0x26, 0xA6, 0x9A));
			for (int i = 1; i < cells.length(); i++) {
				int a = cells.charAt(i - 1) - '0', b = cells.charAt(i) - '0';
				canvas.drawLine(x(a), y(a), x(b), y(b), paint);
			}
			for (int cell = 0; cell < 9; cell++) {
				paint.setColor(cells.indexOf('0' + cell) < 0 ? Color.GRAY : Color.rgb(0x26, 0xA6, 0x9A));
				canvas.drawCircle(x(cell), y(cell), Math.min(getWidth(), getHeight()) / 15f, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				cells = "";
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Any stroke over at least one dot counts as a pattern here, unlike the library,
				// which by default rejects patterns of fewer than four dots.
				if (cells.length() > 0) {
					patternDrawn(cells);
				}
				cells = "";
			} else {
				int cell = (int) (event.getY() * 3 / getHeight()) * 3 + (int) (event.getX() * 3 / getWidth());
				float r = Math.min(getWidth(), getHeight()) / 8f;
				if (cell >= 0 && cell < 9 && Math.abs(event.getX() - x(cell)) < r && Math.abs(event.getY() - y(cell)) < r
						&& cells.indexOf('0' + cell) < 0) {
					cells += cell;
				}
			}
			invalidate();
			return true;
		}
	}
}
