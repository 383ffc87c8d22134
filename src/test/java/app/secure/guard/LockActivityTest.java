/*
 * Drives the PIN screen from the launcher intent. It covers first-run setup with confirmation and
 * the security question step, a mismatched confirmation, checking a stored PIN with a wrong entry
 * and a deletion, and changing the PIN from settings. PINs are entered by clicking keypad views
 * found by resource name, and the stored values are read from the default SharedPreferences.
 */
package app.secure.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalraria.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Checks that the manifest makes LockActivity the launcher entry, then starts it with that
	 * intent.
	 */
	LockActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LockActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(LockActivity.class, launch).setup().get();
	}

	/**
	 * Each digit clicks the view whose id name is "key" plus that digit.
	 */
	static void type(Activity lock, String digits) {
		for (char c : digits.toCharArray()) {
			lock.findViewById(lock.getResources().getIdentifier("key" + c, "id", lock.getPackageName())).performClick();
		}
	}

	@Test
	public void firstRunSetsPinThenQuestionThenOpensHome() {
		LockActivity lock = launch();
		// With no stored PIN, the screen asks for a new one and then for a confirmation.
		assertEquals("Set a 4-digit PIN", ((AnyTextView) lock.findViewById(R.id.tvMessage)).getText().toString());
		type(lock, "1234");
		assertEquals("Confirm PIN", ((AnyTextView) lock.findViewById(R.id.tvMessage)).getText().toString());
		type(lock, "1234");
		Intent next = shadowOf(lock).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
		// The chosen PIN travels to QuestionActivity in the pass extra and is found in preferences
		// after the question step.
		assertEquals("1234", next.getStringExtra("pass"));
		assertTrue(lock.isFinishing());

		QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, next).setup().get();
		((EditText) question.findViewById(R.id.question)).setText("First pet?");
		((EditText) question.findViewById(R.id.answer)).setText("Rex");
		((EditText) question.findViewById(R.id.email)).setText("me@example.org");
		question.findViewById(R.id.next).performClick();
		assertEquals(StartActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1234", prefs.getString("password", null));
		assertEquals("Rex", prefs.getString("answer", null));
	}

	@Test
	public void mismatchedConfirmationStartsOver() {
		LockActivity lock = launch();
		type(lock, "1234");
		// A mismatch warns and starts over, so the next two entries form a fresh set.
		type(lock, "4321");
		assertEquals("PINs do not match, try again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());
		type(lock, "5555");
		type(lock, "5555");
		assertEquals("5555", shadowOf(lock).getNextStartedActivity().getStringExtra("pass"));
	}

	@Test
	public void storedPinOpensHomeAndWrongPinIsRefused() {
		prefs.edit().putString("password", "2580").commit();
		LockActivity lock = launch();
		type(lock, "1111");
		assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lock).getNextStartedActivity());
		assertFalse(lock.isFinishing());
		// 25, delete, then 580 leaves 2580 entered, the stored PIN.
		type(lock, "25");
		lock.findViewById(R.id.keyDelete).performClick();
		type(lock, "580");
		assertEquals(StartActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void fromSettingsHandsQuestionResultBack() {
		prefs.edit().putString("password", "2580").commit();
		// With fromSet and a stored PIN, the screen goes straight to setting a new one, and the
		// question step runs for result.
		Intent it = new Intent(app, LockActivity.class).putExtra("fromSet", true);
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, it).setup().get();
		type(lock, "7777");
		type(lock, "7777");
		Intent question = shadowOf(lock).getNextStartedActivityForResult().intent;
		assertTrue(question.getBooleanExtra("fromSet", false));
		assertEquals("7777", question.getStringExtra("pass"));
		// An OK result from the question step is passed on and closes the lock screen.
		shadowOf(lock).receiveResult(question, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		assertTrue(lock.isFinishing());
	}
}
