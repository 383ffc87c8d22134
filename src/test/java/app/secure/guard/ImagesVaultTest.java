/*
 * Covers the image section: hiding images chosen through the album and photo pickers, and opening
 * a hidden image in the pager to restore or move it. It also covers making and browsing vault
 * folders. MediaStore image queries are served by the nested Media provider from an in-memory
 * SQLite table, and images are real PNGs so the screens can decode them. Files under the vault are
 * paired with DbHelper entries holding their original paths, and FragmentImages.list_dirs is read
 * as the section's current listing.
 */
package app.secure.guard;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import test.multiImage.GalleryAlbumActivity;
import test.multiImage.GalleryPhotoActivity;
import test.multiImage.GalleryPhotoAlbum;

@RunWith(RobolectricTestRunner.class)
public class ImagesVaultTest {

	/** Serves MediaStore image rows from a table. */
	public static class Media extends ContentProvider {
		/**
		 * Shared by the provider and the test; the first test sets it to an in-memory database
		 * with table i.
		 */
		static SQLiteDatabase db;
		public boolean onCreate() { return true; }
		/**
		 * Every Uri reads table i with no grouping, so each row is one image.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("i", p, s, a, null, null, o); }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	File ext = Environment.getExternalStorageDirectory();
	File vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1234/Imgs");

	/**
	 * Writes a real 2×2 PNG after creating the parent folders.
	 */
	static File png(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/**
	 * Makes the image under external storage and adds its row: path, bucket id, parent folder as
	 * bucket name, and time taken.
	 */
	File media(String path, int bucket, int taken) throws Exception {
		File f = png(new File(ext, path));
		Media.db.execSQL("INSERT INTO i VALUES(?,?,?,?)", new Object[] { f.getPath(), bucket, f.getParentFile().getName(), taken });
		return f;
	}

	/**
	 * Records the original path in DbHelper and puts the image in the vault, as hiding would; the
	 * original file itself is not created.
	 */
	File hidden(String name, File from) throws Exception {
		new DbHelper(RuntimeEnvironment.getApplication()).addPath(name, from.getPath());
		return png(new File(vault, name));
	}

	ImageActivity open() {
		return Robolectric.buildActivity(ImageActivity.class).setup().get();
	}

	@Test
	public void hidesTwoImagesOfAnAlbum() throws Exception {
		// Only this test registers Media; the other tests start from files already in the vault.
		Media.db = SQLiteDatabase.create(null);
		Media.db.execSQL("CREATE TABLE i (_data, bucket_id INT, bucket_display_name, datetaken)");
		Robolectric.setupContentProvider(Media.class, "media");
		// Two images go in bucket 7 (Trip) and one in bucket 8 (Other).
		File a = media("Trip/a.png", 7, 2), b = media("Trip/b.png", 7, 1), c = media("Other/c.png", 8, 3);

		ImageActivity home = open();
		home.findViewById(R.id.btn_add).performClick();
		Intent toAlbums = shadowOf(home).getNextStartedActivityForResult().intent;
		GalleryAlbumActivity albums = Robolectric.buildActivity(GalleryAlbumActivity.class, toAlbums).setup().get();
		GridView list = (GridView) albums.findViewById(R.id.gridView1);
		assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(albums).getLastRequestedPermission().requestedPermissions[0]);
		// A denied answer shows a toast and leaves the album list empty; granting afterwards fills
		// it with both buckets.
		albums.onRequestPermissionsResult(123, null, new int[] { PERMISSION_DENIED });
		assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		albums.onRequestPermissionsResult(123, null, new int[] { PERMISSION_GRANTED });
		assertEquals(2, list.getCount());
		// Trip is expected at position 1, with both its images counted.
		GalleryPhotoAlbum trip = (GalleryPhotoAlbum) list.getItemAtPosition(1);
		assertEquals("Trip", trip.bucketName);
		assertEquals(2, trip.totalCount);

		list.performItemClick(null, 1, 1);
		Intent toPhotos = shadowOf(albums).getNextStartedActivityForResult().intent;
		GalleryPhotoActivity photos = Robolectric.buildActivity(GalleryPhotoActivity.class, toPhotos).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.gridView1);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		photos.findViewById(R.id.button1).performClick();
		// Results are passed by hand: the photos go to the albums screen, which then finishes, and
		// its result goes to the home screen.
		shadowOf(albums).receiveResult(toPhotos, RESULT_OK, shadowOf(photos).getResultIntent());
		assertTrue(albums.isFinishing());
		shadowOf(home).receiveResult(toAlbums, RESULT_OK, shadowOf(albums).getResultIntent());

		// Hiding removed a and b from external storage and left Other untouched; list_dirs then
		// holds the two vault copies, a.png first.
		assertFalse(a.exists() || b.exists());
		assertTrue(c.exists());
		assertEquals(2, FragmentImages.list_dirs.size());
		assertEquals(new File(vault, "a.png").getPath(), FragmentImages.list_dirs.get(0).path);
		assertEquals(b.getPath(), new DbHelper(home).getRealPathFromFileName("b.png"));
	}

	@Test
	public void emptyChoiceIsRefused() {
		GalleryPhotoActivity photos = Robolectric.buildActivity(GalleryPhotoActivity.class).setup().get();
		photos.findViewById(R.id.button1).performClick();
		assertEquals("must select atleast One Image", ShadowToast.getTextOfLatestToast());
		assertFalse(photos.isFinishing());
	}

	@Test
	public void pagerOpensTappedImageAndRestoresIt_selectionRestoresToo() throws Exception {
		// The single subfolder is listed ahead of the images and shifts grid positions by one, so
		// grid position 3 is z.png at pager index 2.
		new File(vault, "Sub").mkdirs();
		File x = new File(ext, "Pics/x.png"), y = new File(ext, "Pics/y.png"), z = new File(ext, "Pics/z.png");
		hidden("x.png", x);
		hidden("y.png", y);
		hidden("z.png", z);
		ImageActivity home = open();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		grid.performItemClick(null, 3, 3);
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewPager);
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(2, vp.getCurrentItem());

		// swiped back to y, which is restored; the viewer goes on with the next image
		vp.setCurrentItem(1);
		pager.findViewById(R.id.btn_restore).performClick();
		// Restoring asks for confirmation, and btnOK accepts it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(y.exists());
		assertNull(new DbHelper(home).getRealPathFromFileName("y.png"));
		// Sub, x.png and z.png remain in the section listing.
		assertEquals(3, FragmentImages.list_dirs.size());
		assertFalse(pager.isFinishing());
		// The pager view is looked up again after the restore before the shown item is read.
		vp = (ViewPager) pager.findViewById(R.id.viewPager);
		assertEquals("z.png", pager.newList.get(vp.getCurrentItem()).fileName);

		pager.findViewById(R.id.btn_restore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(z.exists());
		assertTrue(pager.isFinishing());

		// A long click on position 1 (x.png) enters select mode with it chosen; restore brings it
		// back, leaving only Sub.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		home.findViewById(R.id.btn_restore).performClick();
		assertTrue(x.exists());
		assertEquals(1, FragmentImages.list_dirs.size());
	}

	@Test
	public void pagerMovesImageIntoAFolder_backMovesNothing() throws Exception {
		new File(vault, "Sub").mkdirs();
		File x = hidden("x.png", new File(ext, "x.png"));
		ImageActivity home = open();
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Move starts MoveActivity for result, and the same intent is replayed for a cancelled run
		// and a completed one.
		pager.findViewById(R.id.btn_move).performClick();
		Intent toMove = shadowOf(pager).getNextStartedActivityForResult().intent;

		MoveActivity cancel = Robolectric.buildActivity(MoveActivity.class, toMove).setup().get();
		cancel.onBackPressed();
		assertTrue(x.exists());
		// Back neither moves the file nor sets RESULT_OK.
		assertFalse(shadowOf(cancel).getResultCode() == RESULT_OK);

		MoveActivity move = Robolectric.buildActivity(MoveActivity.class, toMove).setup().get();
		// MoveActivity's content is a bare ListView of vault folders, named relative to the vault
		// root; Sub is the only one.
		ListView dirs = (ListView) ((ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, dirs.getCount());
		assertEquals("Imgs/Sub", dirs.getItemAtPosition(0));
		dirs.performItemClick(null, 0, 0);
		assertTrue(new File(vault, "Sub/x.png").exists() && !x.exists());
		assertEquals(RESULT_OK, shadowOf(move).getResultCode());
		// The pager finishes on an OK result, and Sub is then the only entry because x.png now
		// lives inside it.
		shadowOf(pager).receiveResult(toMove, RESULT_OK, null);
		assertTrue(pager.isFinishing());
		assertEquals(1, FragmentImages.list_dirs.size());
	}

	@Test
	public void makesAFolderListedFirst_opensIt_backGoesUpThenHome() throws Exception {
		hidden("a.png", new File(ext, "a.png"));
		ImageActivity home = open();
		DrawerHomeActivity.addFolder.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("zoo");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the section listing refresh after the folder is made.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(vault, "zoo").isDirectory());
		// zoo is listed first, ahead of the earlier a.png.
		assertEquals("zoo", FragmentImages.list_dirs.get(0).fileName);

		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		// Opening zoo lists its contents, which are none; back goes up to the root with zoo and
		// a.png.
		assertEquals(0, FragmentImages.list_dirs.size());
		home.onBackPressed();
		assertEquals(2, FragmentImages.list_dirs.size());
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = home.getComponentName();
		// With home as the top task, the second back leaves the section for HomeFragment.
		shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
		Thread.sleep(700); // the paused section's relock check runs on a Timer thread after 500 ms
	}
}
