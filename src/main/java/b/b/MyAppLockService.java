package b.b;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalraria.StartLockActivity;

import java.util.ArrayList;

/**
 * Checks the app in front about every half second. When a locked app comes to the front, the lock
 * screen is started over it once for that visit; the next visit starts when another app (not
 * this one, which shows the lock screen) has come to the front. Stops itself when nothing is
 * locked.
 */
public class MyAppLockService extends Service {

	/**
	 * The package the lock screen guards, set before it is started. LockActivity clears it on the
	 * right PIN.
	 */
	public static String guarding;

	ActivityManager amanager;
	AppDBHelper db;
	Handler handler = new Handler(Looper.getMainLooper());
	String front;

	Runnable check = new Runnable() {
		@Override
		public void run() {
			ArrayList<String> locked = db.getApsHasStateTrue();
			if (locked.isEmpty()) {
				stopSelf();
				return;
			}
			// Package of the top activity in the front task.
			String top = amanager.getRunningTasks(1).get(0).topActivity.getPackageName();
			// This app's own lock screen does not end a visit. The same package as on the last
			// check is the same visit; only a change starts a new one.
			if (!top.equals(getPackageName()) && !top.equals(front)) {
				front = top;
				// Cleared on every change, so an unlock holds only for the app it was given for.
				guarding = null;
				if (locked.contains(top)) {
					guarding = top;
					Intent it = new Intent(getApplicationContext(), StartLockActivity.class);
					// NEW_TASK is required to start an activity from a Service.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			}
			// The check reposts itself every 500 ms. The stopSelf path returns without reposting,
			// which ends the loop.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		db = new AppDBHelper(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps a single loop running however often the service is started.
		handler.removeCallbacks(check);
		handler.post(check);
		// START_STICKY has the system restart a killed service, and onStartCommand then restarts
		// the loop.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
