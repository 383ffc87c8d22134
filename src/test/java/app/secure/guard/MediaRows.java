/*
 * Serves media rows to the picker tests and holds their shared helpers for waiting on a background
 * scan, making sized files and tapping views.
 */
package app.secure.guard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/** MediaStore rows (any Uri of the "media" authority) and helpers for the pickers' screens. */
public class MediaRows extends ContentProvider {

	/** Rows in the order of the picker's projection. */
	ArrayList<Object[]> rows = new ArrayList<>();

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Uri, selection and order are ignored, and every row is returned in the caller's
		// projection; synchronized lets a test hold this monitor to stall a scan.
		MatrixCursor c = new MatrixCursor(projection);
		for (Object[] row : rows)
			c.addRow(row);
		return c;
	}

	/** Waits for a background scan to fill the grid, then lets it lay out. */
	static GridView await(Activity a, int count) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gridView1);
		// Polls up to 500 × 10 ms, about 5 s, idling the main looper each round so posted adapter
		// updates land; it returns even if the count is never reached.
		for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() < count); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A further 100 ms of looper time lets the grid lay out its children for getChildAt.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return grid;
	}

	static File file(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// setLength gives a file of exactly size bytes without writing any data.
		new RandomAccessFile(f, "rw").setLength(size);
		return f;
	}

	static void touch(View v) {
		// A down-and-up pair reaches touch listeners, which performClick would bypass.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	public boolean onCreate() { return true; }
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues values) { return null; }
	public int delete(Uri uri, String selection, String[] args) { return 0; }
	public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
