/*
 * Shows the device's audio files in a one-column grid and returns the ones marked as checked.
 * dataload runs only once read-storage permission is held, either from the start or after the
 * request is granted. Its result fills list, which CustomAudioAdapter shows and the done button
 * reads. With nothing checked the screen stays open with a message; otherwise the paths come back
 * with RESULT_OK.
 */
package test.multiAudio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import app.secure.guard.AnyTextView;
import app.secure.guard.R;

import java.util.ArrayList;

/**
 * The audio picker: lists the MediaStore audio files, a touch on a row selects it, and the done
 * button returns the chosen paths in the extra "paths".
 */
public class MultiAudioActivity extends AppCompatActivity {

	ArrayList<AudioModel> list = new ArrayList<AudioModel>();
	CustomAudioAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the multi-video layout with a new title.
		setContentView(R.layout.activity_multi_video);
		((AnyTextView) findViewById(R.id.textView1)).setText("Select Audio");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		GridView lv = (GridView) findViewById(R.id.gridView1);
		// A single column makes the grid act as a list.
		lv.setNumColumns(1);
		// list starts empty; rows appear after dataload adds to it and notifies the adapter.
		adapter = new CustomAudioAdapter(this, R.layout.raw_item_multi_audio, list);
		lv.setAdapter(adapter);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> paths = new ArrayList<String>();
				// Collects, in list order, the path of every model whose isChecked flag is set.
				for (AudioModel model : list) {
					if (model.isChecked)
						paths.add(model.path);
				}
				if (!paths.isEmpty()) {
					Intent it = new Intent();
					it.putExtra("paths", paths);
					setResult(RESULT_OK, it);
					finish();
				} else
					Toast.makeText(getApplicationContext(), "must select atleast One Audio", Toast.LENGTH_LONG).show();
			}
		});

		// Request code 123 is passed, but onRequestPermissionsResult does not check it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			new dataload().execute();
		else
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// A denial, or a cancel that leaves grantResults empty, leaves the list empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			new dataload().execute();
		else
			Toast.makeText(this, "Access Denied", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the album art embedded in the file, or null when it has none.
	 */
	public static Bitmap art(String path) {
		// Any exception, such as an unreadable file, makes art return null.
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			byte[] b = r.getEmbeddedPicture();
			r.release();
			// getEmbeddedPicture gives null when the file has no picture.
			return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the MediaStore audio off the UI thread; a file without album art shows the music folder
	 * icon.
	 */
	class dataload extends AsyncTask<Void, Void, ArrayList<AudioModel>> {

		@Override
		protected ArrayList<AudioModel> doInBackground(Void... params) {
			String[] projection = { MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.DATA };
			// The projection order fixes the column indices below: 0 is the name, 1 the album, 2
			// the file path.
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			ArrayList<AudioModel> songs = new ArrayList<AudioModel>();
			while (cursor.moveToNext()) {
				// Runs once per file on the background thread, so files with large embedded
				// pictures slow the load.
				Bitmap thumb = art(cursor.getString(2));
				if (thumb == null)
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.music_folder);
				songs.add(new AudioModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), thumb));
			}
			cursor.close();
			return songs;
		}

		@Override
		protected void onPostExecute(ArrayList<AudioModel> result) {
			// Runs on the UI thread, so the list the adapter reads is changed only there.
			list.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
