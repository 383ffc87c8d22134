/*
 * Drives the video section and its picker through Robolectric, with MediaRows supplying rows and
 * real files under external Movies or the vault. The picker helper grants storage access and waits
 * for the background scan before tests touch rows. Tests cover hiding chosen videos, playing one,
 * restoring from select mode, relocking when the picker is left during a scan, and the picker's
 * refusals.
 */
package app.secure.guard;

import static app.secure.guard.MediaRows.await;
import static app.secure.guard.MediaRows.file;
import static app.secure.guard.MediaRows.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import test.multiVideo.MultiVideoActivity;
import test.multiVideo.VideoModel;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideoTest {

	MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
	File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
	File vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1234/Vdos");

	MultiVideoActivity p;

	/**
	 * Builds the picker with the given intent (null for a direct start) and runs one second of
	 * looper time. It then waits until every provider row is in the grid and keeps the picker in p
	 * for the test.
	 */
	GridView picker(Intent it) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		p = Robolectric.buildActivity(MultiVideoActivity.class, it).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return await(p, media.rows.size());
	}

	/**
	 * rl_touch is the per-row view the tests touch to toggle a video.
	 */
	static View row(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.rl_touch);
	}

	@Test
	public void hidesTwoVideosChosenInThePicker() throws Exception {
		for (String name : new String[] { "a.mp4", "b.mp4", "c.mp4" })
			media.rows.add(new Object[] { name, 125000, file(movies, name, 10).getPath() });
		VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
		// The section is expected to publish itself in a static field when created.
		assertEquals(home, VideoActivity.videoAct);
		DrawerHomeActivity.addFolder.performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		GridView grid = picker(pick);
		touch(row(grid, 0));
		touch(row(grid, 2));
		p.findViewById(R.id.button1).performClick();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());

		assertEquals(Arrays.asList("b.mp4"), Arrays.asList(movies.list()));
		// Two videos land in the vault, and a.mp4 is mapped back to its Movies path.
		assertEquals(2, vault.list().length);
		assertEquals(new File(movies, "a.mp4").getPath(), new DbHelper(home).getRealPathFromFileName("a.mp4"));
		assertEquals(2, await(home, 2).getChildCount());
	}

	@Test
	public void tapPlaysTheVideoToItsEnd() throws Exception {
		File f = file(vault, "clip.mp4", 10);
		VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
		GridView grid = await(home, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping stores the vault path in a static field and starts PlayVideoActivity with an
		// intent the test replays.
		assertEquals(f.getPath(), VideoActivity.path);
		Intent it = shadowOf(home).getNextStartedActivity();
		PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, it).setup().get();
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.videoView1));
		assertEquals(f.getPath(), video.getVideoPath());
		// The shadow VideoView neither prepares nor completes by itself, so the listeners are
		// called directly: preparing starts playback and completion finishes the player.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(play.isFinishing());
	}

	@Test
	public void selectModeRestoresTheChosenVideo() throws Exception {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "x.mp4", "y.mp4" }) {
			file(vault, name, 10);
			db.addPath(name, new File(movies, name).getPath());
		}
		VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
		GridView grid = await(home, 2);
		View restore = home.findViewById(R.id.btn_restore);
		// Row touch targets stay hidden until a long click enters select mode.
		assertEquals(View.GONE, row(grid, 0).getVisibility());
		grid.getChildAt(0).performLongClick();
		await(home, 2);
		assertEquals(View.VISIBLE, row(grid, 0).getVisibility());
		// After these touches only the video at position 1 is restored, as the checks below show;
		// its name is read before the adapter shrinks.
		touch(row(grid, 0));
		touch(row(grid, 1));
		String name = ((VideoModel) grid.getAdapter().getItem(1)).name;
		restore.performClick();
		assertEquals(Arrays.asList(name), Arrays.asList(movies.list()));
		assertNull(db.getRealPathFromFileName(name));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, restore.getVisibility());

		// Select mode is entered again so that the first back press has a mode to leave.
		grid.getChildAt(0).performLongClick();
		home.onBackPressed(); // leaves select mode, then the section
		assertEquals(View.GONE, restore.getVisibility());
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
	}

	@Test
	public void pickerLeftWithTheScreenOffDuringTheScanRelocks() throws Exception {
		// The fake task list makes the picker look like the top activity while the screen is off.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MultiVideoActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		Robolectric.buildActivity(StartActivity.class).setup();
		Robolectric.buildActivity(VideoActivity.class).setup();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityController<MultiVideoActivity> c = Robolectric.buildActivity(MultiVideoActivity.class).setup();
		// MediaRows.query is synchronized on the provider, so holding its monitor here blocks the
		// scan's query until the picker has been paused and stopped.
		synchronized (media) { // the scan starts, and waits in its query until the screen is left
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			p = c.pause().stop().get();
		}
		// Polls for up to 100 × 50 ms, that is 5 s, for the relock to finish the picker.
		for (int i = 0; i < 100 && !p.isFinishing(); i++)
			Thread.sleep(50);
		assertEquals(StartLockActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		await(p, 0); // the scan ends after the stop
	}

	@Test
	public void pickerRefusesAnEmptyChoiceAndTooLittleSpace() throws Exception {
		// 2 << 20 is 2 MiB and 1 << 20 is 1 MiB.
		media.rows.add(new Object[] { "big", null, file(movies, "big.mp4", 2 << 20).getPath() });
		media.rows.add(new Object[] { "small", null, file(movies, "small.mp4", 1 << 20).getPath() });
		// 256 available blocks of the shadow's 4096-byte blocks give 1 MiB free, so only the small
		// file fits.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 256, 256);
		GridView grid = picker(null);
		View done = p.findViewById(R.id.button1);
		done.performClick();
		assertEquals("must select atleast One Video", ShadowToast.getTextOfLatestToast());
		// Choosing only big.mp4 brings up the no-space dialog and keeps the picker open.
		touch(row(grid, 0));
		done.performClick();
		assertEquals("No Space Available", ((AnyTextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
		assertFalse(p.isFinishing());
		// Touching row 0 again unchooses it, so only small.mp4 comes back in the paths extra.
		touch(row(grid, 0));
		touch(row(grid, 1));
		done.performClick();
		assertEquals(Arrays.asList(movies + "/small.mp4"), shadowOf(p).getResultIntent().getStringArrayListExtra("paths"));
	}
}
