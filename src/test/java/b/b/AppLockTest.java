/*
 * Covers app locking: choosing apps in ApplistActivity, the MyAppLockService watcher that opens
 * StartLockActivity when a locked package reaches the front, and the PIN and back behaviour of
 * LockActivity. front fakes the top task, then advances the main looper clock by 500 ms so
 * anything scheduled in that time runs against it. Locked packages are stored through AppDBHelper.
 * MyAppLockService.guarding is static, so it is cleared after each test.
 */
package b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.secure.guard.LockActivity;
import app.secure.guard.R;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	Application app = RuntimeEnvironment.getApplication();

	void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Each fake app's top activity is the package name plus '.Main', the same component the
		// first test registers.
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// Advancing the clock 500 ms lets scheduled looper work see the new top task.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@After
	public void noGuard() {
		// guarding is static and outlives the test instance, so it is reset here.
		MyAppLockService.guarding = null;
	}

	Intent next() {
		// Pops the next activity started from the application context, where launches from outside
		// an activity are recorded.
		return shadowOf(app).getNextStartedActivity();
	}

	ServiceController<MyAppLockService> lockBank() {
		// Locks com.bank, puts com.mail in front, then creates the service and starts it once.
		new AppDBHelper(app).setState("com.bank", true);
		front("com.mail");
		return Robolectric.buildService(MyAppLockService.class).create().startCommand(0, 1);
	}

	@Test
	public void lockTwoUnlockOneHomeSaysOne() {
		for (String pkg : new String[] { "com.bank", "com.mail" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			// Labels each app with its package name after 'com.': 'com.bank' gives 'bank'.
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = pkg.substring(4);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// A MAIN/LAUNCHER filter makes each fake app count as launchable.
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		front(app.getPackageName());
		ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
		Button count = (Button) home.get().findViewById(R.id.btnApplock);
		assertEquals("0 Apps locked", count.getText().toString());
		count.performClick();
		ApplistActivity list = Robolectric.buildActivity(ApplistActivity.class, next()).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lvApps);
		shadowOf(Looper.getMainLooper()).idle();
		// Both installed apps are listed, with bank first.
		assertEquals(2, lv.getChildCount());
		assertEquals("bank", ((TextView) lv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
		// bank is toggled on. mail is toggled on and then off again, so only bank stays locked.
		lv.getChildAt(0).findViewById(R.id.tbLock).performClick();
		lv.getChildAt(1).findViewById(R.id.tbLock).performClick();
		lv.getChildAt(1).findViewById(R.id.tbLock).performClick();
		// The locked count is read again on resume.
		home.pause().resume();
		assertEquals("1 Apps locked", count.getText().toString());
		assertEquals(Collections.singletonList("com.bank"), new AppDBHelper(app).getApsHasStateTrue());
		// Having a locked app starts the lock service.
		assertEquals(MyAppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockedAppInFrontStartsLockScreenUnlockedDoesNot() {
		lockBank();
		front("com.mail");
		// An unlocked app in front launches nothing.
		assertNull(next());
		front("com.bank");
		Intent lock = next();
		assertEquals(StartLockActivity.class.getName(), lock.getComponent().getClassName());
		// The lock screen is started with FLAG_ACTIVITY_NEW_TASK, which Android requires when
		// starting an activity from a non-activity context.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		front("com.bank");
		// The same app staying in front is not locked a second time.
		assertNull(next());
	}

	@Test
	public void afterRightPinNotLockedAgainUntilItLeaves() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "2580").commit();
		ServiceController<MyAppLockService> service = lockBank();
		front("com.bank");
		// StartLockActivity redirects to LockActivity, and the app's own package is in front while
		// that screen shows.
		Robolectric.buildActivity(StartLockActivity.class, next()).setup();
		front(app.getPackageName());
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, next()).setup().get();
		for (char c : "2580".toCharArray()) {
			// Keys are found by resource name, key0 through key9, one for each digit.
			lock.findViewById(lock.getResources().getIdentifier("key" + c, "id", app.getPackageName())).performClick();
		}
		assertTrue(lock.isFinishing());
		// A right PIN finishes the lock screen, and com.bank coming back to front is not locked
		// again.
		assertNull(next());
		front("com.bank");
		assertNull(next());
		front("com.mail");
		front("com.bank");
		// Once another app has been in front, com.bank is locked again.
		assertEquals(StartLockActivity.class.getName(), next().getComponent().getClassName());

		// back on the lock screen goes to the launcher's home, not into the guarded app
		lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		lock.onBackPressed();
		Intent home = next();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		// Back goes to a MAIN/HOME intent, the launcher.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(lock.isFinishing());

		new AppDBHelper(app).setState("com.bank", false);
		front("com.mail");
		// With no locked app left, the service stops itself on its next check.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
