/*
 * Plays the video at VideoActivity.path full screen with playback controls, and shows a buffering
 * dialog until the player is prepared. It closes itself when playback ends. As in the image pager,
 * onPause schedules a delayed check that closes this and the app's other screens when a call
 * rings, another app comes to the front, or the screen turns off, opening the lock screen in that
 * last case.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoActivity extends Activity {
	/**
	 * Taken from the static VideoActivity.path when the activity object is built, so that value
	 * must be set before this activity is started.
	 */
	String path ;
	ProgressDialog pDialog;	
	VideoView view;
    PowerManager manager;
    TelephonyManager tmanager;
    ActivityManager amanager;
	
	@Override
	protected void onPause() {
        if (tmanager != null) {
            // Close the app's screens when a call rings, another app comes to the front, or the screen turns off
            final Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one run: the Timer's thread then ends
                    if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING ||
                            !(amanager.getRunningTasks(1).get(0).topActivity.getPackageName().contains(getPackageName()))) {
                        // Unlike the image pager, this check also finishes the screen held in
                        // VideoActivity.videoAct.
                        DrawerHomeActivity.main.finish();
                        VideoActivity.videoAct.finish();
                        StartActivity.act.finish();
                        finish();
                    }
                    if (!manager.isScreenOn()) {
                        startActivity(new Intent(getApplicationContext(), StartLockActivity.class));
                        DrawerHomeActivity.main.finish();
                        VideoActivity.videoAct.finish();
                        StartActivity.act.finish();
                        finish();
                    }
                }
            };
            timer.schedule(tt, 500);
        }
		super.onPause();
	}
	
	public PlayVideoActivity() {
		this.path = VideoActivity.path;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_play_video);

        manager=(PowerManager) getSystemService(POWER_SERVICE);
        tmanager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		// The dialog is not cancelable, so it stays up until onPrepared dismisses it.
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Android Video Streaming Tutorial");
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
		
		view = (VideoView) findViewById(R.id.videoView1);
		MediaController control = new MediaController(this);
		control.setAnchorView(view);
		view.setMediaController(control);
		view.setVideoPath(path);
		view.requestFocus();
		
		view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {	
			@Override
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss();
				// Playback starts only once the player has loaded the path set above and reports
				// it is prepared.
				view.start();	
			}
		});
		view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reaching the end of the video closes the player screen.
				finish();
			}
		});
	}
}
