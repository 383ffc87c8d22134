/*
 * Shows the image file entries of the shared FragmentImages.list_dirs listing full screen in a
 * swipeable pager. The user can move the shown image through MoveActivity, or restore it to the
 * path DbHelper stores for its file name. onCreate filters the listing down to files, converts the
 * tapped position into that filtered list and positions the pager, and the adapter decodes each
 * page's bitmap at a reduced sample size. Restoring removes the entry from the listing, moves the
 * file, drops its DB record, asks the media scanner to index it, then rebuilds the pager by
 * calling onCreate again. onPause schedules a delayed check that can close this and the app's
 * other screens.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import b.b.ScaleImageView;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class PagerActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	ViewPager viewPager;
	/**
	 * index is read from FragmentImages.index when the activity object is built, so it starts as a
	 * position in the mixed folder-and-file list; onCreate shifts it into newList positions and
	 * onPageSelected keeps it there.
	 */
	int index = FragmentImages.index,screenWidth,screenHeight;
	/**
	 * Holds only the file entries of list and is rebuilt on each onCreate run; adapter positions
	 * index into this list.
	 */
	ArrayList<ImagesImageModel> newList = new ArrayList<>();
	ArrayList<ImagesImageModel> list;
	/**
	 * Number of folder entries skipped while building newList, used to shift index between the two
	 * lists.
	 */
	int folderCount;
	MyPagerAdapter adapter;
	ImagesImageModel currentImage;

    PowerManager manager;
    TelephonyManager tmanager;
    ActivityManager amanager;
    /**
     * Pixels taken off the screen height when picking a sample size; it is raised to 500 after a
     * decode runs out of memory, so later pages decode smaller.
     */
    public int minusValue = 100;
	
	
	@Override
	protected void onPause() {
        // tmanager is set in onCreate, so the check is only scheduled once the activity has been
        // created.
        if (tmanager != null) {
            // Close the app's screens when a call rings, another app comes to the front, or the screen turns off
            final Timer timer = new Timer();
            // Runs on the Timer's own thread about 500 ms after the pause, which gives a new
            // foreground task time to appear before the check.
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel(); // one run: the Timer's thread then ends
                    // getRunningTasks(1) returns the front task first; if its top activity's
                    // package name does not contain this app's package, the user has left the app.
                    if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING ||
                            !(amanager.getRunningTasks(1).get(0).topActivity.getPackageName().contains(getPackageName()))) {
                        DrawerHomeActivity.main.finish();
                        StartActivity.act.finish();
                        finish();
                    }
                    // With the screen off, the lock screen is started before the app's screens are
                    // finished, so it is what the user sees next.
                    if (!manager.isScreenOn()) {
                        startActivity(new Intent(getApplicationContext(), StartLockActivity.class));
                        DrawerHomeActivity.main.finish();
                        StartActivity.act.finish();
                        finish();
                    }
                }
            };
            timer.schedule(tt, 500);
        }
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_pager);

        findViewById(R.id.btn_restore).setOnClickListener(this);
        findViewById(R.id.btn_move).setOnClickListener(this);

		DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels; 
        screenHeight = outMetrics.heightPixels;

        manager=(PowerManager) getSystemService(POWER_SERVICE);
        tmanager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		// list is the same object as FragmentImages.list_dirs, so entries removed from it
		// elsewhere are already gone here.
		list = FragmentImages.list_dirs;
		// Both counters are reset because the restore path calls onCreate again on this same
		// instance.
		folderCount =0;
		newList.clear();
		for (ImagesImageModel imagesImageModel : list) {
			if(imagesImageModel.isFile){
				newList.add(imagesImageModel);
			}else{
				folderCount++;
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
		adapter = new MyPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// Maps the mixed-list position to a newList position, which is exact when folder entries
		// come first; for example, with 3 folders, a tap at position 5 opens newList item 2.
		index -= folderCount;

		viewPager.setCurrentItem(index);
		Log.d("asd", index+"  ind");
	}

	private class MyPagerAdapter extends PagerAdapter {
		public MyPagerAdapter(Context context) {}
		
		@Override
		public int getCount() {
			return newList.size();
		}
		
		@Override
		public Object instantiateItem(View view, int position) {
			ScaleImageView iv = new ScaleImageView(getApplicationContext());
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size into outWidth and outHeight, and decodeFile
			// returns null here, so bm holds no pixels yet.
			options.inJustDecodeBounds = true;
			
			Log.d("main", "Selected Image Path: " + newList.get(position).path);
			Bitmap bm = BitmapFactory.decodeFile(newList.get(position).path, options);
			
			Log.d("main", "w: " + screenWidth + "    h: " + screenHeight);
			// The target box is the screen, with minusValue taken off its height.
			options.inSampleSize = PagerActivity.calculateInSampleSize(options, 
					screenWidth, screenHeight-minusValue);
			options.inJustDecodeBounds = false;
			
			try {
                bm = BitmapFactory.decodeFile(newList.get(position).path, options);
            } catch (OutOfMemoryError e) {
                minusValue = 500;
                options.inSampleSize = 10;
                try {
                    bm = BitmapFactory.decodeFile(newList.get(position).path, options);
                } catch (OutOfMemoryError e1) {
                    Toast.makeText(getApplicationContext(), "Memory error", Toast.LENGTH_LONG).show();
                }
            }
			
			iv.setImageBitmap(bm);
			((ViewPager) view).addView(iv);
			// The view itself is the page key; isViewFromObject matches it by identity and
			// destroyItem removes it.
			return iv;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}
	
	/**
	 * Keeps index at the shown newList position, which the restore step reads to decide what to
	 * show next.
	 */
	@Override
	public void onPageSelected(int position) { index = position; }
	
	@Override
	public void onPageScrollStateChanged(int state) { }
	
	/**
	 * Doubles the divisor while both half-dimensions divided by it still exceed the request. For
	 * example, a 3000x4000 image in a 1080x1820 box has halves 1500 and 2000, which both exceed
	 * the box at 1, so the divisor doubles to 2. Then 2000/2 = 1000 is not above 1820, so 2 is
	 * returned and the decode is 1500x2000. An image already within the box returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			
			while (halfHeight / inSampleSize > reqHeight
					&& halfWidth / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}			
		}	
		return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_move:
			// Saved so that onActivityResult can drop the same entry once the move screen reports
			// success.
			currentImage = newList.get(viewPager.getCurrentItem());
			
			Intent it = new Intent(PagerActivity.this, MoveActivity.class);
			it.putExtra("oldPath", currentImage.path);
			it.putExtra("fileName", currentImage.fileName);
			// Request code 143 is the value onActivityResult checks for.
			startActivityForResult(it, 143);
			
			break;
			
		case R.id.btn_restore:
            final Dialog d = new Dialog(PagerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
			d.setContentView(view);
			Button ok = (Button) view.findViewById(R.id.btnOK);
			Button cancel = (Button) view.findViewById(R.id.btnCancel);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					
					int pos = viewPager.getCurrentItem();
					ImagesImageModel m = newList.get(pos);
					
					DbHelper db = new DbHelper(getApplicationContext());

					File from = new File(m.path);
					// The destination is the path DbHelper stores for this file name.
					File to = new File(db.getRealPathFromFileName(m.fileName));

					try{
						// The entry leaves the in-memory lists before the move, and its DB record
						// is removed only after moveFile returns without an IOException.
						newList.remove(m);
						list.remove(m);
						FragmentImages.list_dirs.remove(m);
						
						FileUtils.moveFile(from, to);
						
						db.removePath(m.fileName);

						// Both the scanner connection and the broadcast ask the media store to
						// index the restored file at its new path.
						MediaScannerConnection.scanFile(getApplicationContext(), new String[] { to.getAbsolutePath() },
								null,
								null);

						sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(to))
								);

						// Above API 18 a scan of the storage root is broadcast; older releases get
						// ACTION_MEDIA_MOUNTED for the storage root instead.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse(Environment.getExternalStorageDirectory()
											.getAbsolutePath()))
									);
						} else {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED,
									Uri.parse("file://" + Environment.getExternalStorageDirectory()))
									);
						}
						FragmentImages.adapter.notifyDataSetChanged();

						// If the removed image was the last one, index now points past the end and
						// the screen closes. Otherwise index is put back into mixed-list terms,
						// because onCreate subtracts folderCount again. For example, with 3
						// folders and 5 files, restoring item 2 leaves 4 files, index becomes 5,
						// and onCreate shows the new item 2, which is the image that followed.
						if(index >= newList.size()){
							finish();
						}else{
							index += folderCount;
							onCreate(null);
						}
					} catch (IOException e) {
						Log.d("main", "Exception during Move: "+e);
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful return from the move screen opened by btn_move removes currentImage
		// from the shared list and closes the pager.
		if(resultCode == RESULT_OK && requestCode == 143) {
			FragmentImages.list_dirs.remove(currentImage);
			FragmentImages.adapter.notifyDataSetChanged();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// This only asks the VM for a collection, and the VM may ignore it.
		System.gc();
		super.onDestroy();
	}

}
