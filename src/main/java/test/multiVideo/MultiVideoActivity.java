/*
 * Lets the user pick several videos from the device's media store and returns their file paths to
 * the calling activity. After a one-second delay it checks the storage read permission; a
 * background task then scans the videos, builds thumbnails and formatted durations, and fills a
 * grid whose adapter stores selections in the shared list. The select button compares free
 * external storage with the total size of the chosen files before returning them. While paused, it
 * closes this and related app screens when a call rings, another app comes to the front, or the
 * screen turns off.
 */
package test.multiVideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.secure.guard.AnyTextView;
import app.secure.guard.DrawerHomeActivity;
import app.secure.guard.R;
import app.secure.guard.VideoActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi") public class MultiVideoActivity extends AppCompatActivity {
	ArrayList<VideoModel> list;
	boolean check;

	PowerManager manager;
	TelephonyManager tmanager;
	ActivityManager amanager;

	@Override
	protected void onPause() {

		// The check runs once, on a timer thread 500 ms after pausing, not on the main thread.
		if (!check) {
			if (tmanager != null) {
				final Timer timer = new Timer();
				TimerTask tt = new TimerTask() {

					public void run() {
						timer.cancel(); // one run: the Timer's thread then ends

						// A ringing call or a foreground task from another package finishes this
						// screen and the static activity references. Exceptions from those
						// references are caught and printed, so this screen still finishes.
						if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
								|| !amanager.getRunningTasks(1).get(0).topActivity.getPackageName()
										.contains(getPackageName())) {
							try {
								VideoActivity.videoAct.finish();

								DrawerHomeActivity.main.finish();
								StartActivity.act.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
						}
						// With the screen off, the lock activity is started first and the same
						// screens are finished afterwards.
						if (!manager.isScreenOn()) {
							startActivity(new Intent(getApplicationContext(), StartLockActivity.class));
							VideoActivity.videoAct.finish();
							DrawerHomeActivity.main.finish();
							StartActivity.act.finish();
							finish();
						}

					}

				};
				timer.schedule(tt, 500);

			}

		}
		super.onPause();
	}

	ImageView back;

	@Override
	protected void onResume() {
		super.onResume();
		check = false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_multi_video);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		
		// Set during onCreate and on each permission request so that onPause does not start the
		// exit timer; onResume clears it.
		check = true;
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		amanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final AnyTextView title = (AnyTextView) findViewById(R.id.textView1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (list != null) {
			if (!list.isEmpty()) {
				list.clear();
			}
		}

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sums the byte lengths of the checked files and compares whole megabytes with
				// whole free megabytes. Both use integer division, so 1,610,612,736 bytes gives
				// 1,572,864 KB and then 1536 MB, and any total under 1 MB counts as 0.
				ArrayList<String> listPaths = getSelectedPaths();
				long selectedSize = 0;
				for (String path : listPaths) {
					File f = new File(path);
					selectedSize = selectedSize + f.length();
				}
				long fileSizeInKB = selectedSize / 1024;
				// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
				long fileSizeInMB = fileSizeInKB / 1024;
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
				long blockSize = stat.getBlockSize();
				// Free space is the available block count times the block size on the primary
				// external storage volume.
				long bytesAvailable = stat.getAvailableBlocks() * blockSize;
				long megFree = bytesAvailable / (1024 * 1024);
				if (megFree < fileSizeInMB) {

					final Dialog dialog = new Dialog(MultiVideoActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					View dia = getLayoutInflater().inflate(R.layout.new_no_file_activity_dialog, null);
					dialog.setContentView(dia);
					Button dialogButton = (Button) dia.findViewById(R.id.btnOK);
					AnyTextView txt = (AnyTextView) dia.findViewById(R.id.textView1);
					txt.setText("No Space Available");
					// if button is clicked, close the custom dialog
					dialogButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();

				} else {
					// The paths go back to the caller with RESULT_OK as a String ArrayList extra
					// named paths.
					if (!listPaths.isEmpty()) {
						Intent it = new Intent();
						it.putExtra("paths", listPaths);
						setResult(RESULT_OK, it);
						finish();
					} else
						Toast.makeText(getApplicationContext(), "must select atleast One Video",Toast.LENGTH_LONG).show();
				}
			}
		});

		// Loading waits one second and starts here only if the permission is already granted.
		// Otherwise onRequestPermissionsResult starts it after the user answers.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				if (checkPermissionREAD_EXTERNAL_STORAGE(MultiVideoActivity.this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new dataload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					else {
						new dataload().execute();

					}}
			}
		}, 1000);

	}

	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

	/**
	 * Returns true when reading external storage is allowed, and always below Lollipop. Otherwise
	 * it shows a rationale dialog or requests the permission directly and returns false. The
	 * direct request sets check so that the system dialog covering this screen does not start the
	 * exit timer in onPause.
	 */
	public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
		int currentAPIVersion = Build.VERSION.SDK_INT;
		if (currentAPIVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
					showDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);
				} else {
					check = true;
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
							MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	
	/**
	 * Explains why the permission is needed. The positive button sets check and issues the same
	 * request code, so the answer arrives in onRequestPermissionsResult.
	 */
	public void showDialog(final String msg, final Context context, final String permission) {
	    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
	    alertBuilder.setCancelable(true);
	    alertBuilder.setTitle("Permission necessary");
	    alertBuilder.setMessage(msg + " permission is necessary");
	    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
				check = true;
				ActivityCompat.requestPermissions((Activity) context, new String[] { permission },
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			}
	    });
	    AlertDialog alert = alertBuilder.create();
		alert.show();
	}
	
	
	
	

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
			// An empty result array, as when the request is interrupted, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new dataload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				else {
					new dataload().execute();

				}
			} else {
				Toast.makeText(this, "Access Denied", Toast.LENGTH_SHORT).show();
			}
			break;



		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	/**
	 * Scans the media store off the main thread behind a non-cancelable progress dialog, then
	 * installs the grid adapter on the main thread.
	 */
	class dataload extends AsyncTask<Void, Void, ArrayList<VideoModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MultiVideoActivity.this);
			pd.setCancelable(false);
			pd.show();

		}

		@SuppressLint("NewApi")
		@Override
		protected ArrayList<VideoModel> doInBackground(Void... params) {

			return getAllVideos();

		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private ArrayList<VideoModel> getAllVideos() {

			// The projection order fixes the cursor columns used below: 0 is the display name, 1
			// the duration in milliseconds and 2 the file path.
			String[] projection = { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATA };

			Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			ArrayList<VideoModel> videos = new ArrayList<VideoModel>();

			while (cursor.moveToNext()) {
				String time = cursor.getString(1);
				// Duration is shown as minutes:seconds, and minutes are not capped at 59. 125000
				// ms gives 2 minutes and 125 - 120 = 5 seconds, so 02:05, while 3723000 ms gives
				// 62:03. A missing duration shows as 00.
				if (time != null) {
					time = String.format(Locale.US, "%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(time)),
							TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(time))
									- TimeUnit.MINUTES.toSeconds(
											TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(time))));
				} else {
					time = "00";
				}

				// A mini thumbnail is decoded from the file for every video during the scan; a
				// file it cannot decode gets the warning drawable instead.
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(cursor.getString(2),
						MediaStore.Images.Thumbnails.MINI_KIND);

				if (thumb == null) {
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.warning);
				}

				videos.add(new VideoModel(cursor.getString(0), // 0
						time, // 1
						cursor.getString(2), thumb));

			}
			return videos;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoModel> result) {
			// The result list is kept here and also handed to the adapter, so the flags the
			// adapter toggles are the ones getSelectedPaths reads.
			list = result;
			GridView lv = (GridView) findViewById(R.id.gridView1);

			CustomVideoAdapter adapter = new CustomVideoAdapter(MultiVideoActivity.this,
					R.layout.raw_item_multi_video, result);
			lv.setAdapter(adapter);
			// onStop drops the dialog when the screen is left during the scan
			if (pd != null) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	ProgressDialog pd;

	@Override
	protected void onStop() {
		super.onStop();

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}

			pd = null;
		}

	}

	/**
	 * Collects the paths of the checked videos in media store order.
	 */
	private ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// videos are not loaded yet
		if (list == null) {
			return paths;
		}
		for (VideoModel model : list) {
			if (model.isChecked) {
				paths.add(model.path);
			}
		}
		return paths;
	}

}
