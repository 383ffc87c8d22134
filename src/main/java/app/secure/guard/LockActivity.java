/*
 * Collects a 4-digit PIN on a 12-key pad. It either checks the PIN against the stored "password"
 * preference or, in creating mode, takes it twice and passes it to QuestionActivity. Each digit
 * tap adds to typed, and the dots follow its length. The fourth digit calls pinTyped and then
 * empties the buffer. A correct PIN while MyAppLockService.guarding is set clears that field and
 * finishes, which uncovers the guarded app; otherwise the PIN opens StartActivity.
 */
package app.secure.guard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import b.b.MyAppLockService;

import com.dalraria.StartActivity;

import java.io.File;

/**
 * The PIN pad. With no stored "password", or with the "fromSet" extra, it creates a 4-digit PIN
 * (typed twice) and hands it to QuestionActivity; otherwise the right PIN opens the home screen,
 * or, while it guards the app MyAppLockService.guarding, just closes over that app.
 */
public class LockActivity extends Activity implements View.OnClickListener {

	/**
	 * onActivityResult finishes this screen with RESULT_OK only for results that carry this code.
	 */
	static final int REQ_QUESTION = 321;

	/**
	 * Key ids in the order of the theme's key image names below.
	 */
	final int[] keyIds = { R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
			R.id.key7, R.id.key8, R.id.key9, R.id.keyDelete, R.id.keyForgot };
	/**
	 * Must stay parallel to keyIds, since index i of both names the same key; onClick also relies
	 * on the first ten keyIds being digits 0 to 9 in order.
	 */
	final String[] keyImages = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
			"nine", "delete", "forget" };
	/**
	 * One dot per PIN digit; showDots selects the first typed.length() of them.
	 */
	final int[] dotIds = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4 };

	SharedPreferences prefs;
	AnyTextView message;
	String typed = "";
	/**
	 * The first entry while creating. It is null until one is typed, and goes back to null when
	 * the confirmation differs.
	 */
	String firstPin;
	boolean fromSet, creating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		fromSet = getIntent().getBooleanExtra("fromSet", false);
		// Fixed for the activity's life: either the caller asked for a new PIN or no PIN was
		// stored when the screen opened.
		creating = fromSet || prefs.getString("password", null) == null;
		message = (AnyTextView) findViewById(R.id.tvMessage);
		message.setText(creating ? "Set a 4-digit PIN" : "Enter PIN");

		for (int i = 0; i < keyIds.length; i++) {
			Button key = (Button) findViewById(keyIds[i]);
			key.setOnClickListener(this);
			StateListDrawable image = themeImage(keyImages[i]);
			if (image != null) {
				// The theme art replaces the background, and the label is blanked so only the art
				// shows.
				key.setBackgroundDrawable(image);
				key.setText("");
			}
		}
		if (creating) {
			// There is no PIN to recover while one is being set.
			findViewById(R.id.keyForgot).setVisibility(View.INVISIBLE);
		}
		for (int id : dotIds) {
			StateListDrawable image = themeImage("dot");
			if (image != null) {
				((ImageView) findViewById(id)).setImageDrawable(image);
			}
		}
	}

	/**
	 * The applied theme's images for a key, files/Theme/<name>_unpresed.png and _presed.png for
	 * pressed (or, for a dot, a typed digit); null when no theme is applied.
	 */
	StateListDrawable themeImage(String name) {
		File pressed = new File(getFilesDir(), "Theme/" + name + "_presed.png");
		File normal = new File(getFilesDir(), "Theme/" + name + "_unpresed.png");
		// Both files are needed; if either is missing the default look stays.
		if (!pressed.exists() || !normal.exists()) {
			return null;
		}
		StateListDrawable image = new StateListDrawable();
		BitmapDrawable down = new BitmapDrawable(getResources(), pressed.getAbsolutePath());
		image.addState(new int[] { android.R.attr.state_pressed }, down);
		// showDots marks a filled dot as selected, so it shows the pressed image.
		image.addState(new int[] { android.R.attr.state_selected }, down);
		// The empty state set matches every state, so it must be added last, or it would hide the
		// pressed and selected images.
		image.addState(new int[0], new BitmapDrawable(getResources(), normal.getAbsolutePath()));
		return image;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.keyDelete) {
			if (typed.length() > 0) {
				typed = typed.substring(0, typed.length() - 1);
			}
		} else if (id == R.id.keyForgot) {
			startActivity(new Intent(this, ByQuestionAnswerActivity.class));
		} else {
			// Maps the view id back to its digit by its position in keyIds.
			for (int digit = 0; digit < 10; digit++) {
				if (keyIds[digit] == id) {
					typed += digit;
				}
			}
		}
		showDots();
		// Example: after taps 1, 2, 3, 4, typed is "1234". pinTyped gets it, then the buffer
		// empties and every dot clears.
		if (typed.length() == 4) {
			pinTyped(typed);
			typed = "";
			showDots();
		}
	}

	void showDots() {
		for (int i = 0; i < dotIds.length; i++) {
			findViewById(dotIds[i]).setSelected(i < typed.length());
		}
	}

	void pinTyped(String pin) {
		if (!creating) {
			if (pin.equals(prefs.getString("password", null))) {
				// Non-null means this screen sits over a locked app, so clearing the field and
				// finishing reveals that app.
				if (MyAppLockService.guarding != null) {
					MyAppLockService.guarding = null;
				} else {
					startActivity(new Intent(this, StartActivity.class));
				}
				finish();
			} else {
				Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
			}
		} else if (firstPin == null) {
			firstPin = pin;
			message.setText("Confirm PIN");
		} else if (!firstPin.equals(pin)) {
			Toast.makeText(this, "PINs do not match, try again", Toast.LENGTH_SHORT).show();
			firstPin = null;
			message.setText("Set a 4-digit PIN");
		} else {
			// The matching PIN is not saved here; it goes to QuestionActivity as the extra "pass".
			Intent it = new Intent(this, QuestionActivity.class);
			it.putExtra("pass", pin);
			// When called from settings, this screen waits for QuestionActivity so it can report
			// success to its own caller.
			if (fromSet) {
				it.putExtra("fromSet", true);
				startActivityForResult(it, REQ_QUESTION);
			} else {
				startActivity(it);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While guarding, back first brings up the home screen so the guarded app stays covered,
		// then super closes this screen.
		if (MyAppLockService.guarding != null) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves the PIN pad open.
		if (requestCode == REQ_QUESTION && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
