/*
 * Queries the image paths of one bucket, newest first, and shows them in square cells through the
 * inherited imageLoader. selected holds the chosen paths in tap order. Each tap toggles one path
 * and redraws, so the cell toggles follow it. Done returns selected as "paths" with RESULT_OK, or
 * stays with a message when it is empty.
 */
package test.multiImage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.secure.guard.AnyTextView;
import app.secure.guard.MyGridImageAdapter;
import app.secure.guard.R;

import java.util.ArrayList;

/**
 * Second screen of the image picker: the images of one album (extra "bucketId") in a grid; taps
 * select and unselect, and Done returns the chosen paths in the extra "paths".
 */
public class GalleryPhotoActivity extends BaseActivity {

	ArrayList<String> selected = new ArrayList<>();
	PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_video);
		// Initialises the loader only when it is not yet set up, since every cell in PhotoAdapter
		// uses it.
		if (!imageLoader.isInited()) {
			MyGridImageAdapter.initImageLoader(this);
		}
		((AnyTextView) findViewById(R.id.textView1)).setText("Select Images");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ArrayList<String> paths = new ArrayList<>();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.BUCKET_ID + "=?",
				new String[] { String.valueOf(getIntent().getLongExtra("bucketId", 0)) },
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		while (c != null && c.moveToNext()) {
			paths.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}

		GridView gv = (GridView) findViewById(R.id.gridView1);
		adapter = new PhotoAdapter();
		gv.setAdapter(adapter);
		adapter.setItems(paths);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = adapter.getItem(position);
				// remove returns false when the path was not selected, so one call both unselects
				// and decides whether to add; taps on A, B, A leave [B].
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(getApplicationContext(), "must select atleast One Image", Toast.LENGTH_LONG).show();
				} else {
					Intent it = new Intent();
					// Paths come back in the order they were selected.
					it.putStringArrayListExtra("paths", selected);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	class PhotoAdapter extends CommonAdapter<String> {
		/**
		 * Cell side is a third of the screen width minus 2 pixels; for example, 1080 gives 358.
		 */
		int w = getResources().getDisplayMetrics().widthPixels / 3 - 2;

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.raw_item_multi_video, null);
				// The size is set only on new views; recycled views keep it.
				v.findViewById(R.id.rllll).setLayoutParams(new RelativeLayout.LayoutParams(w, w));
			}
			imageLoader.displayImage("file://" + getItem(position), (ImageView) v.findViewById(R.id.imageView1),
					ImageOption.GALLERY_OPTIONS.getDisplayImageOptions());
			((ToggleButton) v.findViewById(R.id.toggleButton1)).setChecked(selected.contains(getItem(position)));
			return v;
		}
	}
}
