/*
 * Serves as the app's home screen. It loads a banner ad, shows a theme preview image, and routes
 * its buttons to the app list, drawer home, theme, settings, share, privacy and uninstall screens.
 * The number of apps whose state is true in AppDBHelper is shown on the lock button in both
 * onCreate and onResume. Whenever that number is above zero, a preference flag is committed and
 * the lock service is started. Theme callbacks from onApplyListener refresh the preview from the
 * saved screenshot file, falling back to a bundled drawable, and onPause closes the screen on a
 * ringing call, a foreign top task or a screen turned off.
 */
package com.dalraria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.secure.guard.AnyTextView;
import app.secure.guard.DrawerHomeActivity;
import app.secure.guard.LockActivity;
import app.secure.guard.R;
import app.secure.guard.SettingActivity;
import app.secure.guard.Utils;
import app.secure.guard.WebActivity;

import b.b.AppDBHelper;
import b.b.ApplistActivity;
import b.b.MyAppLockService;

import com.admin.MyAdmin;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.interfaces.onApplyListener;
import com.pelvero.ThemeActivity;

public class StartActivity extends Activity implements onApplyListener,OnClickListener{
Button btnApplock;
PopupWindow pwindow;
ImageView img1,ivPreview;
TelephonyManager tmanager;
SharedPreferences.Editor edit;
SharedPreferences mSharedPreferences;
PowerManager manager;
/**
 * Static reference set in onCreate; the theme buttons and the settings row use it as the Intent
 * context, so it holds whichever instance was created last.
 */
public static StartActivity act;
ActivityManager amanager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_start);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		act=this;
		Utils.pointer=this;
		manager=(PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		amanager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		edit= mSharedPreferences.edit();
		 ivPreview=(ImageView)findViewById(R.id.ivPreview);
		 // decodeFile returns null when the screenshot file is missing or cannot be decoded, and
		 // that null selects the bundled drawable instead.
		 Bitmap bmp=BitmapFactory.decodeFile(getFilesDir()+"/Theme/theme_screenshot.jpg");
		 if (bmp!=null) {
			 ivPreview.setImageBitmap(bmp); 
		}else {
			ivPreview.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.theme_screenshot));
		}
		btnApplock = (Button)findViewById(R.id.btnApplock);
		btnApplock.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ApplistActivity.class));
			}
		});
		
		findViewById(R.id.btnDataHide).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dd=new Intent(StartActivity.this,DrawerHomeActivity.class);
				startActivity(dd);
			}
		});
		findViewById(R.id.rl_change_theme).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(act, ThemeActivity.class));
			}
		});
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(act, ThemeActivity.class));
			
			}
		});
		// A new popup is built on every tap and stored in pwindow. Its rows share this activity as
		// their listener, and onClick dismisses pwindow, which is set by then because only these
		// rows use that listener.
		findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwindow = new PopupWindow(StartActivity.this);
				// An empty background drawable is set so that, together with focusable and
				// outside-touchable, a touch outside the popup or Back dismisses it.
				pwindow.setBackgroundDrawable(new BitmapDrawable());
				final View view=getLayoutInflater().inflate(R.layout.pop_window, null);
				pwindow.setContentView(view);
				LinearLayout rlSetting = (LinearLayout)view.findViewById(R.id.llSetting);
				LinearLayout rlRate = (LinearLayout)view.findViewById(R.id.llRate);
				LinearLayout rlMore = (LinearLayout)view.findViewById(R.id.llMore);
				rlSetting.setOnClickListener(StartActivity.this);
				LinearLayout rlUninstall = (LinearLayout)view.findViewById(R.id.llUninstall);
				LinearLayout privacy=(LinearLayout)view.findViewById(R.id.privacy);
				rlUninstall.setOnClickListener(StartActivity.this);
				rlRate.setOnClickListener(StartActivity.this);
				rlMore.setOnClickListener(StartActivity.this);
				privacy.setOnClickListener(StartActivity.this);
				pwindow.setFocusable(true);
				pwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				pwindow.setOutsideTouchable(true);
				pwindow.showAsDropDown(v);
			}
		});
		// Counts rows whose state is true. For example, three locked apps give the label "3 Apps
		// locked" and start the service, while zero leaves any running service as it is.
		AppDBHelper db = new AppDBHelper(getApplicationContext());
		int locked = db.getApsHasStateTrue().size();
		btnApplock.setText(locked+" Apps locked");
		if (locked>0) {
			startAppLockService();
		}
	}
	/**
	 * Writes startApplock as true with commit, which writes synchronously, before asking for
	 * MyAppLockService; repeated calls from onCreate and onResume just issue startService again.
	 */
	public void startAppLockService(){
		edit.putBoolean("startApplock", true);
		edit.commit();
		startService( new Intent(getApplicationContext(), MyAppLockService.class)); 
	}
	public void stopApplockService(){
		stopService( new Intent(getApplicationContext(), MyAppLockService.class));
	}

	@Override
	protected void onResume() {
		// Repeats the onCreate count so the label reflects changes made while another screen was
		// in front; the null check skips the refresh if the button was never assigned.
		if (btnApplock!=null) {
			AppDBHelper db = new AppDBHelper(getApplicationContext());
			int locked = db.getApsHasStateTrue().size();
			btnApplock.setText(locked+" Apps locked");
			if (locked>0) {
				startAppLockService();
			}
		}
		super.onResume();
	}
	@Override
	public void isStartingApply() {
		// The l0 drawable is set first and then replaced in the same call by the screenshot or the
		// bundled fallback, so the final preview matches what onCreate shows.
		Bitmap image=BitmapFactory.decodeResource(getResources(),R.drawable.l0);
		ivPreview.setImageBitmap(image);
		 Bitmap bmp=BitmapFactory.decodeFile(getFilesDir()+"/Theme/theme_screenshot.jpg");
		 if (bmp!=null) {
			 ivPreview.setImageBitmap(bmp); 
		}else {
			ivPreview.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.theme_screenshot));
		}
	}
	@Override
	public void isFailedApply(Exception ex) {
		// the failure is told here; the warning image below then gives way to the preview
		Log.d("Err to Apply Theme", ex.toString());
		Toast.makeText(getApplicationContext(), "theme is not applyed", 2000).show();
		try {
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.warning);
			ivPreview.setImageBitmap(image);
			 Bitmap bmp=BitmapFactory.decodeFile(getFilesDir()+"/Theme/theme_screenshot.jpg");
			 if (bmp!=null) {
				 ivPreview.setImageBitmap(bmp); 
			}else {
				ivPreview.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.theme_screenshot));
			}
		} catch (Exception e) {
			

				Toast.makeText(getApplicationContext(), "theme is not applyed",
						2000).show();
				Log.d("Err to Apply Theme", e.toString());
		
		}
		
	}
	/**
	 * The isLocal flag does not change the result: either way the preview is reloaded from the
	 * screenshot file or the bundled drawable, and a decoding exception is only logged.
	 */
	@Override
	public void isApplySuccess(boolean isLocal) {	
		
			try {

				Bitmap image = BitmapFactory.decodeFile(getFilesDir()
						+ "/Theme/theme_screenshot.jpg");
				if (image != null) {
					ivPreview.setImageBitmap(image);
				} else {
					Bitmap img = BitmapFactory.decodeResource(getResources(),
							R.drawable.theme_screenshot);
					ivPreview.setImageBitmap(img);
				}
			

			} catch (Exception e) {
				Log.d("Err to Apply Theme", e.toString());
			}
		
	}
	@Override
	public void isApplySuccess() {
		// There is no fallback here, so if the file decodes to null the preview image is cleared.
		ivPreview.setImageBitmap(BitmapFactory.decodeFile(getFilesDir()+"/Theme/theme_screenshot.jpg"));
	}
	

	@Override
	public void onClick(View v) {
		// Each case dismisses the popup and starts its target. The rate case opens the store page
		// for this package name, and the share case sends a fixed text link through a chooser.
		switch(v.getId())
		{
		
		case R.id.llSetting:startActivity(new Intent(StartActivity.act,SettingActivity.class));
		pwindow.dismiss();	
		break;
		case R.id.llRate:pwindow.dismiss();
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
		break;
		case R.id.llMore:pwindow.dismiss();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		 
		shareIntent.setType("text/plain");
		
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,"http://203.0.113.10/shareServer/application.php?app=zaadfdyyx");
		
		startActivity(Intent.createChooser(shareIntent, "Share using"));
		break;
		case R.id.llUninstall:
			pwindow.dismiss();
			// A translucent full-screen dialog asks for confirmation; Cancel only dismisses it,
			// while OK releases device admin and then asks the system to uninstall this package.
			final Dialog d=new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			View view=getLayoutInflater().inflate(R.layout.confirm_dialog, null);
			d.setContentView(view);
			((AnyTextView)view.findViewById(R.id.tvDesc)).setText("Application will Uninstall and secured data will be erased. Are You Sure?");
			Button ok=(Button)view.findViewById(R.id.btnOK),cancel=(Button)view.findViewById(R.id.btnCancel);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();
					// device admin must be released before the package can be uninstalled
					ComponentName devAdminReceiver = new ComponentName(StartActivity.this, MyAdmin.class);
			        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			        if (dpm.isAdminActive(devAdminReceiver)){
			            dpm.removeActiveAdmin(devAdminReceiver);}
					Intent intent = new Intent(Intent.ACTION_DELETE);
					intent.setData(Uri.parse("package:"+getPackageName()));
					startActivity(intent);
				}
			});
			
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
			break;
			case R.id.privacy:pwindow.dismiss();
			Intent i = new Intent(this, WebActivity.class);
			startActivity(i);
			
		}
			
	}
	@Override
	protected void onPause() {
		// close on incoming call or when another app comes to front; relock when the screen turns off
		if (tmanager!=null) {
		// getRunningTasks(1) returns only the top task, and the screen finishes if that task's top
		// activity package name does not contain this package name. The screen-off check below
		// runs independently, so a dark screen still launches LockActivity even when this check
		// has already finished the activity.
		if (tmanager.getCallState()==TelephonyManager.CALL_STATE_RINGING || 
				amanager.getRunningTasks(1).get(0).topActivity
				.getPackageName().contains(getPackageName())==false) {
			finish();
		}
		if (!manager.isScreenOn()) {
			startActivity(new Intent(getApplicationContext(), LockActivity.class));
			finish();
		}
		}
		super.onPause();
	}
	/**
	 * Shrinks a bitmap larger than the display while aiming to keep its aspect ratio. Width is
	 * checked first, and the height branch runs only when the width branch did not. Null input is
	 * returned unchanged, and a failed scale keeps the original bitmap.
	 */
	public Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
		if (bitmap != null) {
			boolean scaled = true;
			int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
			int deviceHeight = getWindowManager().getDefaultDisplay()
					.getHeight();
			int bitmapHeight = bitmap.getHeight();
			int bitmapWidth = bitmap.getWidth();
			int newHeight = 0;
			int newWidth = 0;
			if (bitmapWidth > deviceWidth) {
				scaled = false;
				newWidth = deviceWidth;
				// On a 1080x1920 display, a 2160x1000 bitmap gives newWidth 1080 and newHeight
				// 1080*1000/2160 = 500. Integer division truncates, and the height clamp changes
				// the ratio: 2160x8000 gives 4000, which is then clamped to 1920.
				newHeight = (newWidth * bitmapHeight) / bitmapWidth;
				if (newHeight > deviceHeight)
					newHeight = deviceHeight;
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
							newHeight, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (scaled) {
				if (bitmapHeight > deviceHeight) {
					newHeight = deviceHeight;
					// An 800x3840 bitmap on a 1080x1920 display gives newHeight 1920 and newWidth
					// 1920*800/3840 = 400; a bitmap within both bounds is returned as is.
					newWidth = (newHeight * bitmapWidth) / bitmapHeight;
					if (newWidth > deviceWidth)
						newWidth = deviceWidth;
					try {

						bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
								newHeight, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	
}
