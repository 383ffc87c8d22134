/*
 * Drives the settings, PIN reset, pattern lock, forgot-pattern and relock flows under Robolectric.
 * The pattern helper takes the next intent SettingActivity started and runs it as a
 * LockPatternActivity. It draws strokes on the grid through draw and part, then feeds the screen's
 * result code back to SettingActivity so its result handling runs. lockScreen can first set the
 * pattern 0248 this way, then follows StartLockActivity's redirect into whichever lock screen it
 * opens. Default shared preferences hold the state the tests check, such as patternLock and
 * password.
 */
package app.secure.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;
import com.haibison.android.lockpattern.LockPatternActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingLockTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * JUnit builds a new instance for each test, so every test starts with a freshly created,
	 * started and resumed SettingActivity that reads the same default preferences as prefs.
	 */
	SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();

	/** The pattern screen: 0 message, 1 grid, 2 forgot. */
	static View part(Activity a, int i) {
		// Goes from the content root to its first child, then to child i. This relies on the
		// message, grid and forgot link sitting directly under one ViewGroup in that order.
		return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	/** One stroke over the cells (0-8, row by row). */
	static void draw(Activity a, String cells) {
		View g = part(a, 1);
		// The first cell opens the stroke with DOWN and every later cell is a MOVE, so the grid
		// receives one continuous stroke.
		int action = MotionEvent.ACTION_DOWN;
		for (char c : cells.toCharArray()) {
			// Maps a cell digit to the centre of its third of the grid: column is d % 3 and row is
			// d / 3, each plus a half. For example '5' gives column 2 and row 1, so x = 2.5 *
			// width / 3 and y = 1.5 * height / 3.
			g.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ((c - '0') % 3 + .5f) * g.getWidth() / 3, ((c - '0') / 3 + .5f) * g.getHeight() / 3, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		// Lifting the finger closes the stroke. Its position is left at 0,0 because every cell has
		// already been passed.
		g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Runs the pattern screen settings asked for (strokes, or back), hands its result back. */
	String pattern(String... strokes) {
		// Taking the intent removes it from the shadow's queue, so a later call sees only later
		// launches.
		Intent asked = shadowOf(set).getNextStartedActivity();
		LockPatternActivity screen = Robolectric.buildActivity(LockPatternActivity.class, asked).setup().get();
		for (String s : strokes) {
			draw(screen, s);
		}
		// An empty stroke list stands for the user backing out of the screen.
		if (strokes.length == 0) {
			screen.onBackPressed();
		}
		// The strokes or the back press must have closed the screen before its result is handed
		// on.
		assertTrue(screen.isFinishing());
		// Delivers the screen's result code, with no data, to SettingActivity under the original
		// request intent.
		shadowOf(set).receiveResult(asked, shadowOf(screen).getResultCode(), null);
		// Returns the requested action so callers can tell a compare screen from a create screen.
		return asked.getAction();
	}

	/** The screen StartLockActivity opens; with a pattern lock set (0248) in Settings first. */
	Activity lockScreen(boolean patternLock) throws Exception {
		// Sets the pattern 0248 by choosing pattern in settings and drawing it twice, for the
		// create screen's draw and confirm steps.
		if (patternLock) {
			set.pattern.performClick();
			pattern("0248", "0248");
		}
		Activity start = Robolectric.buildActivity(StartLockActivity.class).setup().get();
		// StartLockActivity only redirects, so it must already be finishing once it has started
		// the real lock screen.
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		// Builds whatever class the redirect named, passing its intent so the extras it carries
		// reach that screen.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void patternChoiceCreatesPatternAndChangeComparesFirst() {
		set.pattern.performClick();
		// The first pair differs (0124, then 0125), so a mismatch toast shows and the screen asks
		// again. The second pair matches and is saved.
		pattern("0124", "0125", "0124", "0124");
		assertTrue(ShadowToast.showedToast("Patterns do not match, try again"));
		assertTrue(prefs.getBoolean("patternLock", false));
		// Once a pattern lock is stored, the change-pattern row becomes visible.
		assertEquals(View.VISIBLE, set.chngPat.getVisibility());

		set.chngPat.performClick();
		// A change first compares against the stored 0124. Drawing 0123 fails with a toast and
		// 0124 passes, and only after that does a create screen follow.
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, pattern("0123", "0124"));
		assertEquals("Wrong pattern, try again", ShadowToast.getTextOfLatestToast());
		// The new pattern 678 is drawn twice to confirm it.
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, pattern("678", "678"));
		set.chngPat.performClick();
		// A second change now compares against 678, so one stroke of 678 passes, and pattern()
		// asserts that the screen finished.
		pattern("678");
	}

	@Test
	public void cancelledPatternGoesBackToPinAndPinChoiceStoresFalse() {
		set.pattern.performClick();
		// Backing out of the create screen leaves no pattern, so the choice falls back to PIN and
		// nothing else is launched.
		pattern();
		assertTrue(set.pin.isChecked());
		assertNull(shadowOf(set).getNextStartedActivity());
		assertFalse(prefs.getBoolean("patternLock", false));

		// Starts over with patternLock already true, so choosing PIN has to go through the PIN
		// screen first.
		prefs.edit().putBoolean("patternLock", true).commit();
		set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		set.pin.performClick();
		Intent lock = shadowOf(set).getNextStartedActivity();
		assertTrue(lock.getBooleanExtra("fromSet", false) && lock.getComponent().getClassName().endsWith(".LockActivity"));
		// An OK result from that PIN screen switches the stored choice to PIN and shows the
		// change-PIN row.
		shadowOf(set).receiveResult(lock, Activity.RESULT_OK, null);
		assertFalse(prefs.getBoolean("patternLock", true));
		assertEquals(View.VISIBLE, set.chngPin.getVisibility());
	}

	@Test
	public void changePinFollowsResetRules() {
		// The stored PIN 2580 is what the old-password field must match.
		prefs.edit().putString("password", "2580").commit();
		set.chngPin.performClick();
		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		String[] cases = { "1111 1234 1234 Wrong old Password", "2580 - - Please Insert new password",
				"2580 12345 1 password should contain only 4 charactes", "2580 123 1 password should contain only 4 characters",
				"2580 1234 1235 repeat Password did not match", "2580 1234 1234 Password successfully changed" };
		for (String c : cases) {
			// Each case holds old, new, repeat and the expected toast, and '-' marks an empty
			// field. The limit of 4 keeps the spaces inside the message: '2580 - - Please Insert
			// new password' becomes {'2580', '', '', 'Please Insert new password'}.
			String[] f = c.replace("-", "").split(" ", 4);
			((EditText) reset.findViewById(R.id.oldPass)).setText(f[0]);
			((EditText) reset.findViewById(R.id.newPass)).setText(f[1]);
			((EditText) reset.findViewById(R.id.rptPass)).setText(f[2]);
			reset.findViewById(R.id.reset).performClick();
			assertEquals(f[3], ShadowToast.getTextOfLatestToast());
			// Only the last, valid case finishes the reset screen, and every earlier failure
			// leaves it open for another try.
			assertEquals(c == cases[5], reset.isFinishing());
		}
		// The last case stored the new PIN.
		assertEquals("1234", prefs.getString("password", null));
	}

	@Test
	public void startLockComparesPatternOtherwisePin() throws Exception {
		// Without a pattern lock, the redirect lands on the PIN screen.
		assertTrue(lockScreen(false) instanceof LockActivity);
		Activity compare = lockScreen(true);
		// A wrong stroke keeps the compare screen open and shows a toast.
		draw(compare, "0246");
		assertEquals("Wrong pattern, try again", ShadowToast.getTextOfLatestToast());
		draw(compare, "0248");
		assertEquals(Activity.RESULT_OK, shadowOf(compare).getResultCode());
		assertTrue(compare.isFinishing());
		// The right stroke finishes with OK and launches nothing further, so what happens next is
		// left to the result.
		assertNull(shadowOf(compare).getNextStartedActivity());
	}

	@Test
	public void forgotPatternAsksTheStoredQuestion() throws Exception {
		prefs.edit().putString("question", "First pet?").putString("answer", "Rex").commit();
		Activity compare = lockScreen(true);
		// Tapping the forgot link, child 2 of the pattern layout, cancels the compare screen and
		// starts the question screen.
		part(compare, 2).performClick();
		Intent forgot = shadowOf(compare).getNextStartedActivity();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(compare).getResultCode());

		Activity ask = Robolectric.buildActivity(ByQuestionAnswerActivity.class, forgot).setup().get();
		assertEquals("First pet?", ((AnyTextView) ask.findViewById(R.id.tvQuestion)).getText().toString());
		// Empty and wrong answers each show a toast, and only the stored answer moves on.
		// ShadowToast.reset clears the previous toast so each pass checks only its own.
		for (String answer : new String[] { "", "Max", "Rex" }) {
			ShadowToast.reset();
			((EditText) ask.findViewById(R.id.answer)).setText(answer);
			ask.findViewById(R.id.next).performClick();
			assertEquals(!answer.equals("Rex"), "Wrong answer".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A right answer opens the app's start screen and closes the question screen.
		assertEquals(StartActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void pauseWithScreenOffRelocks() throws Exception {
		RunningTaskInfo top = new RunningTaskInfo();
		// Reports SettingActivity as the top running task while the screen is reported off, the
		// state in which pausing screens should relock.
		top.topActivity = new ComponentName(app, SettingActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		// StartActivity is built so that its static act exists and can be finished by the relock.
		Robolectric.buildActivity(StartActivity.class).setup();
		set = Robolectric.buildActivity(SettingActivity.class).setup().pause().get();
		// the vault home too: its PIN pad must not sit over an open vault
		Activity vault = Robolectric.buildActivity(DrawerHomeActivity.class).setup().pause().get();
		// and a note opened from the vault's notes section, with no NotesActivity open
		NotesActivity.notesAct = null;
		// Opens a new note in locker1234 after clearing NotesActivity.notesAct, so no notes list
		// sits behind the note.
		Activity note = Robolectric.buildActivity(ViewNoteActivity.class, new Intent(app, ViewNoteActivity.class).putExtra("Dbnumber", "locker1234").putExtra("new", true)).setup().pause().get();
		// Waits up to 100 × 50 ms, five seconds in all, for all three screens to finish, and stops
		// early once they have.
		for (int i = 0; i < 100 && !(set.isFinishing() && vault.isFinishing() && note.isFinishing()); i++) {
			Thread.sleep(50);
		}
		for (Activity a : new Activity[] { set, vault, note }) {
			// Each paused screen must have started StartLockActivity and finished itself.
			assertEquals(StartLockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
		assertTrue(StartActivity.act.isFinishing());
	}
}
