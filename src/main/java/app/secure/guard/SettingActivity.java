/*
 * Lets the user choose between a PIN lock and a pattern lock, or change the current one, and keeps
 * the choice in the default SharedPreferences under "patternLock". Selecting a radio button
 * launches LockActivity or LockPatternActivity for a result. onActivityResult then stores the new
 * mode and swaps which change button is visible, or puts the radio selection back on cancel. The
 * checkPin and checkPat flags let that put-back happen without the listener launching the other
 * screen again. Half a second after each pause, a timer checks whether this screen and
 * StartActivity.act should close, and whether the lock screen should open.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.haibison.android.lockpattern.LockPatternActivity;
import com.haibison.android.lockpattern.util.Settings;
import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends Activity {

	ActivityManager amanager;
	PowerManager manager;
	TelephonyManager tmanager;

	/**
	 * Request codes for startActivityForResult; onActivityResult matches results against
	 * CREATE_PATTERN, REQ_COMPARE and REQ_CHNG_PIN.
	 */
	int COMPARE_PATTERN = 123456;
	int CREATE_PATTERN = 456789;

	final int REQ_COMPARE = 999;
	final int REQ_NEW_PAT = 147;
	final int REQ_CHNG_PIN = 963;

	/**
	 * Set just before onActivityResult checks a radio button in code, so the change listener skips
	 * launching that button's lock screen; every onActivityResult call clears both first.
	 */
	boolean checkPin, checkPat;

	RadioButton pin, pattern;

	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	Button chngPat, chngPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting);

		// Create an ad.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Settings.Security.setAutoSavePattern(  this, true);

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		checkPin = false;
		checkPat =false;


		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		
		 chngPat = (Button) findViewById(R.id.btnChangePattern);
		 chngPin = (Button) findViewById(R.id.btnChangePincode);
		 pin = (RadioButton) findViewById(R.id.radio_pincode);
		 pattern = (RadioButton) findViewById(R.id.radio_pattern);
		
		
		// The stored mode picks the checked radio button and the visible change button, with PIN
		// assumed when nothing is stored; this runs before the listener is attached, so it
		// launches nothing.
		if( prefs.getBoolean("patternLock", false)){
			
			pattern.setChecked(true);
			
			chngPat.setVisibility(View.VISIBLE);
			chngPin.setVisibility(View.GONE);
			
			
		}else{
			
			
			pin.setChecked(true);
			
			chngPat.setVisibility(View.GONE);
			chngPin.setVisibility(View.VISIBLE);
			
		}

		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
		
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a button only opens the matching setup screen; "patternLock" is written
				// only when that screen returns RESULT_OK.
				switch (checkedId) {
				case R.id.radio_pincode: // Create Pin

					if (!checkPin) {
						Intent i = new Intent(getApplicationContext(),
								LockActivity.class);
						i.putExtra("fromSet", true);
						startActivityForResult(i, REQ_CHNG_PIN);
					}

					break;
				case R.id.radio_pattern: // Create Pattern
					if (!checkPat) {
						Intent it = new Intent(
								LockPatternActivity.ACTION_CREATE_PATTERN,
								null, SettingActivity.this,
								LockPatternActivity.class);
						startActivityForResult(it, CREATE_PATTERN);
					}
					break;

				}

			}

		});

		chngPat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changing the pattern first asks for the current one; an OK result for
				// REQ_COMPARE then opens the pattern creator from onActivityResult.
				Intent it = new Intent(
						LockPatternActivity.ACTION_COMPARE_PATTERN, null,
						SettingActivity.this, LockPatternActivity.class);
				it.putExtra("fromReset", true);
				startActivityForResult(it, REQ_COMPARE);
				
				
			}
		});
		chngPin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// PIN changes go straight to ResetPasswordActivity with no result expected here.
				startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class));
			
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		checkPin = false;
		checkPat = false;

		if (requestCode == CREATE_PATTERN) {

			if (resultCode == Activity.RESULT_OK) {

				Toast.makeText(SettingActivity.this, "Pattern set",
						Toast.LENGTH_LONG).show();
				edit.putBoolean("patternLock", true);
				edit.commit();
				
				chngPat.setVisibility(View.VISIBLE);
				chngPin.setVisibility(View.GONE);

			}

			else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelled pattern setup: checkPin is set before rechecking PIN, so the listener
				// does not open LockActivity, and "patternLock" keeps its old value.
				checkPin = true;
				pin.setChecked(true);

			}

		} else if (requestCode == REQ_COMPARE) {
			if (resultCode == Activity.RESULT_OK) {

				Intent it = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN,
						null, this, LockPatternActivity.class);
				startActivityForResult(it, REQ_NEW_PAT);

			}

		} else if (requestCode == REQ_CHNG_PIN) {
			if (resultCode == Activity.RESULT_OK) {
				chngPin.setVisibility(View.VISIBLE);
				chngPat.setVisibility(View.GONE);
				edit.putBoolean("patternLock", false);
				edit.commit();

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Cancelled PIN setup mirrors the pattern case: checkPat stops the listener from
				// opening the pattern creator while the pattern button is rechecked.
				checkPat = true;
				pattern.setChecked(true);

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {

		if (tmanager != null) {
			// Each pause schedules its own one-shot Timer, so the checks below see the device
			// state 500 ms after leaving this screen.
			final Timer timer = new Timer();
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					timer.cancel(); // one run: the Timer's thread then ends
					// A ringing call, or a top task whose package name does not contain this app's
					// package, closes this screen and StartActivity.act.
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !amanager.getRunningTasks(1).get(0).topActivity
									.getPackageName().contains(getPackageName())) {

						StartActivity.act.finish();

						finish();
					}

					// With the screen off, StartLockActivity is started before both screens are
					// finished.
					if (!manager.isScreenOn()) {

						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
						StartActivity.act.finish();

						finish();

					}

				}
			};
			timer.schedule(tt, 500);

		}
		super.onPause();
	}

}
