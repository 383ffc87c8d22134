/*
 * Drives the audio section through Robolectric. The picker's rows come from a MediaRows provider
 * registered for the "media" authority, and real files are made on disk under external Music or
 * the app's vault folder. Each test builds AudioActivity or MultiAudioActivity and hands the
 * picker's result back to the home screen by hand. It then checks the files, DbHelper's recorded
 * paths and the grid. The player test advances the main looper's virtual clock to move playback
 * time forward.
 */
package app.secure.guard;

import static app.secure.guard.MediaRows.await;
import static app.secure.guard.MediaRows.file;
import static app.secure.guard.MediaRows.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import test.multiAudio.MultiAudioActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentAudioTest {

	/**
	 * JUnit makes a new instance per test, so each test registers a new provider with an empty row
	 * list.
	 */
	MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
	File music = new File(Environment.getExternalStorageDirectory(), "Music");
	File vault = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locker1234/Odos");

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void hidesTwoFilesChosenInThePicker() throws Exception {
		// Each row is name, album and path, in the picker's projection order; the files are 10
		// bytes.
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" })
			media.rows.add(new Object[] { name, "Album", file(music, name, 10).getPath() });
		// Granting up front lets the picker load at once instead of asking for the permission, as
		// the last test has it do.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		AudioActivity home = Robolectric.buildActivity(AudioActivity.class).setup().get();
		DrawerHomeActivity.addFolder.performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		MultiAudioActivity p = Robolectric.buildActivity(MultiAudioActivity.class, pick).setup().get();
		GridView grid = await(p, 3);
		// Children 0 and 2 are a.mp3 and c.mp3, so b.mp3 stays unchosen.
		touch(grid.getChildAt(0).findViewById(R.id.rl_all));
		touch(grid.getChildAt(2).findViewById(R.id.rl_all));
		p.findViewById(R.id.button1).performClick();
		// Results are not routed between separately built activities, so the picker's result is
		// delivered to the home screen explicitly.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());

		assertEquals(Arrays.asList("b.mp3"), Arrays.asList(music.list()));
		assertEquals(new File(music, "c.mp3").getPath(), new DbHelper(home).getRealPathFromFileName("c.mp3"));
		assertEquals(2, await(home, 2).getChildCount());
	}

	@Test
	public void tapPlaysWithTimesAndBarFromUtilities() throws Exception {
		File f = file(vault, "song.mp3", 10);
		// The track lasts 125500 ms; the total shows 2:05 because the 500 ms remainder is dropped.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(125500, 0));
		AudioActivity home = Robolectric.buildActivity(AudioActivity.class).setup().get();
		GridView grid = await(home, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) d.findViewById(R.id.seekBar1);
		assertEquals("2:05", text(d, R.id.tv_total));
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s.
		assertEquals("1:02:05", new Utilities().milliSecondsToTimer(3725000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("1:02", text(d, R.id.tv_current));
		// 62000 of 125500 ms is 49.4 %, which the bar shows as 49.
		assertEquals(49, bar.getProgress());

		d.findViewById(R.id.btn_play).performClick();
		assertEquals("Play", text(d, R.id.btn_play));
		// 80 % of 125500 ms is 100400 ms, shown as 1:40; with playback paused, five more seconds
		// change neither the time nor the bar.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("1:40", text(d, R.id.tv_current));
		assertEquals(80, bar.getProgress());
	}

	@Test
	public void selectModeRestoresTheChosenFile() throws Exception {
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		file(vault, "x.mp3", 10);
		db.addPath("x.mp3", new File(music, "x.mp3").getPath());
		AudioActivity home = Robolectric.buildActivity(AudioActivity.class).setup().get();
		GridView grid = await(home, 1);
		grid.getChildAt(0).performLongClick();
		home.findViewById(R.id.btn_restore).performClick();
		assertTrue(new File(music, "x.mp3").exists());
		assertNull(db.getRealPathFromFileName("x.mp3"));
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void pickerAsksForStorageAndRefusesAnEmptyChoice() throws Exception {
		media.rows.add(new Object[] { "a.mp3", null, file(music, "a.mp3", 10).getPath() });
		MultiAudioActivity p = Robolectric.buildActivity(MultiAudioActivity.class).setup().get();
		// Without a prior grant the picker requests storage access; the test answers it with
		// request code 123 and a granted result.
		String[] asked = shadowOf(p).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
		p.onRequestPermissionsResult(123, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		GridView grid = await(p, 1);
		p.findViewById(R.id.button1).performClick();
		// Confirming with nothing chosen shows a toast and keeps the picker open.
		assertEquals("must select atleast One Audio", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}
}
