/*
 * Groups every MediaStore image by its bucket into albums, newest first, one per row. A tap starts
 * GalleryPhotoActivity for that bucket with request code 1. An OK result from it, with its data,
 * goes unchanged to this screen's caller before this screen finishes. Loading waits until
 * write-storage permission is held or granted.
 */
package test.multiImage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.secure.guard.AnyTextView;
import app.secure.guard.MyGridImageAdapter;
import app.secure.guard.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * First screen of the image picker: the MediaStore image albums (name, count, newest image as
 * thumbnail). A tapped album opens GalleryPhotoActivity, whose chosen paths (extra "paths") this
 * screen hands back as its own result.
 */
public class GalleryAlbumActivity extends BaseActivity {

	/**
	 * onRequestPermissionsResult does not compare the code it gets back with this one.
	 */
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123;
	GalleryAlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_video);
		((AnyTextView) findViewById(R.id.textView1)).setText("Select Album");
		// The Done button is hidden, since albums are only opened here, not chosen.
		findViewById(R.id.button1).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		GridView gv = (GridView) findViewById(R.id.gridView1);
		gv.setNumColumns(1);
		adapter = new GalleryAlbumAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(GalleryAlbumActivity.this, GalleryPhotoActivity.class);
				// Sent as a long, to match the getLongExtra read in GalleryPhotoActivity.
				it.putExtra("bucketId", adapter.getItem(position).bucketId);
				startActivityForResult(it, 1);
			}
		});

		// The chosen images are moved out of their folders, so the write permission is asked for;
		// it also grants reading.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadAlbums();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadAlbums();
		} else {
			Toast.makeText(this, "Access Denied", Toast.LENGTH_SHORT).show();
		}
	}

	void loadAlbums() {
		String[] projection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// LinkedHashMap keeps albums in the order first seen, so the album with the newest image
		// comes first.
		LinkedHashMap<Long, GalleryPhotoAlbum> albums = new LinkedHashMap<>();
		while (c != null && c.moveToNext()) {
			GalleryPhotoAlbum album = albums.get(c.getLong(0));
			if (album == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the size without the pixels, so inSampleSize can be
				// chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(c.getString(3), options);
				// 128 by 128 is the target thumbnail size passed in.
				options.inSampleSize = MyGridImageAdapter.calculateInSampleSize(options, 128, 128);
				options.inJustDecodeBounds = false;
				// The count starts at 0 because the increment below also counts this first image;
				// a bucket of 3 images ends with 3.
				album = new GalleryPhotoAlbum(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), 0,
						BitmapFactory.decodeFile(c.getString(3), options));
				albums.put(c.getLong(0), album);
			}
			album.totalCount++;
		}
		if (c != null) {
			c.close();
		}
		// setItems swaps in the new list and notifies the grid.
		adapter.setItems(new ArrayList<>(albums.values()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// data is the photo screen's Intent, carrying "paths".
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
