/*
 * Exercises the vault: the home grid and drawer that switch between the image, video, notes and
 * audio sections, the per-locker notes store, and the notes list and editor screens. Each section
 * switch sets the DrawerHomeActivity statics HIDE_PATH and addFolder, and check reads them back.
 * Work posted to the main looper is run through idle. Lists that are filled later are reached
 * through list, which polls until an adapter is set. Notes are written both through DbNotes for
 * locker1234 and through ViewNoteActivity, which saves when back is pressed.
 */
package app.secure.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every section folder lives under this locker directory in the app's files.
	 */
	String root = app.getFilesDir() + "/locker1234/";
	/**
	 * The same locker name is passed to the note editor as its Dbnumber extra.
	 */
	DbNotes db = new DbNotes(app, "locker1234");
	/**
	 * Index i of folders and titles belongs to the same section, in the order of the home tiles
	 * and drawer items.
	 */
	String[] folders = { "Imgs", "Vdos", "Nots", "Odos" };
	String[] titles = { "Images", "Videos", "Notes", "Audio" };

	@Before
	public void appInFront() {
		// Reports DrawerHomeActivity as the top running task before each test.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, DrawerHomeActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
	}

	static Fragment shown(DrawerHomeActivity home) {
		// Fragment transactions commit on the main looper, so the looper is drained before the
		// frame is read.
		idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	static void drawer(Activity home, int item) {
		((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
	}

	/**
	 * Checks the shown fragment, the HIDE_PATH it set, that its folder exists on disk, and the
	 * title shown as the first child of addFolder's parent.
	 */
	void check(DrawerHomeActivity home, Class section, String folder, String title) {
		assertEquals(section, shown(home).getClass());
		assertEquals(root + folder, DrawerHomeActivity.HIDE_PATH);
		assertTrue(new File(root + folder).isDirectory());
		assertEquals(title, ((TextView) ((ViewGroup) DrawerHomeActivity.addFolder.getParent()).getChildAt(0)).getText());
	}

	static ListView list(Activity a) throws InterruptedException {
		idle();
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// Polls up to 500 × 10 ms for the adapter. Idling each round runs whatever the load posted
		// back.
		for (int i = 0; i < 500 && lv.getAdapter() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return lv;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView lv, int i) {
		// Binds a fresh row with no recycled view, so it reflects the adapter's current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void save(Intent it, String text) {
		ViewNoteActivity note = Robolectric.buildActivity(ViewNoteActivity.class, it).setup().get();
		((EditText) note.findViewById(R.id.textView_note)).setText(text);
		// A back press saves the typed text and must finish the editor.
		note.onBackPressed();
		assertTrue(note.isFinishing());
	}

	@Test
	public void tilesAndDrawerOpenSectionsBackGoesHome() {
		DrawerHomeActivity home = Robolectric.setupActivity(DrawerHomeActivity.class);
		int[] tiles = { R.id.lay_images, R.id.lay_video, R.id.lay_notes, R.id.lay_audio };
		int[] items = { R.id.d_image, R.id.d_video, R.id.d_notes, R.id.d_Audio };
		Class[] sections = { FragmentImages.class, FragmentVideo.class, FragmentNotes.class, FragmentAudio.class };
		// For each section: open it from its home tile, delete its folder, and reopen it from the
		// drawer to see the folder made again. Then return home through the header.
		for (int i = 0; i < 4; i++) {
			HomeFragment grid = (HomeFragment) shown(home);
			// Calls the tile's ripple completion callback directly, as a finished tap would.
			grid.onComplete((RippleView) grid.getView().findViewById(tiles[i]));
			check(home, sections[i], folders[i], titles[i]);
			new File(root + folders[i]).delete();
			drawer(home, items[i]);
			check(home, sections[i], folders[i], titles[i]);
			home.findViewById(R.id.header_click).performClick();
		}
		drawer(home, R.id.d_notes);
		shown(home);
		// Back from a section returns to the home grid and hides addFolder.
		home.onBackPressed();
		assertEquals(HomeFragment.class, shown(home).getClass());
		assertEquals(View.GONE, DrawerHomeActivity.addFolder.getVisibility());
		// HomeFragment hands back to the activity, whose next back leaves
		home.onBackPressed();
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void notesAreKeyedByTextInTheLockersStore() {
		assertTrue(db.createNote("a", "d1"));
		assertTrue(db.createNote("b", "d1"));
		// Creating 'a' in another locker still succeeds, so each locker keeps its own store of
		// notes keyed by text.
		assertTrue(new DbNotes(app, "other").createNote("a", "d2"));
		// Renaming a to c succeeds. Renaming c to the existing b fails, and so does renaming the
		// now-gone a.
		assertTrue(db.updateNote("a", "c", "d3"));
		assertFalse(db.updateNote("c", "b", "d4"));
		assertFalse(db.updateNote("a", "e", "d4"));
		db.removeNote("b");
		NotesModel c = db.getAllNotes().get(0);
		// After b is removed, one note remains: text c carrying the date from its update.
		assertEquals("c d3 1", c.note + " " + c.date + " " + db.getAllNotes().size());
	}

	@Test
	public void notesSectionListsAddsDeletesOnOkAndEdits() throws Exception {
		db.createNote("Shopping list for Monday", "Jan 1,10:00 AM");
		ActivityController<DrawerHomeActivity> c = Robolectric.buildActivity(DrawerHomeActivity.class).setup();
		DrawerHomeActivity home = c.get();
		drawer(home, R.id.d_notes);
		ListView lv = list(home);
		// The bar view stays hidden in the notes section.
		assertEquals(View.GONE, home.findViewById(R.id.bar).getVisibility());
		// Long text is cut in the list to its first ten characters plus five dots.
		assertEquals("Shopping l.....", text(row(lv, 0), R.id.textView1));
		assertEquals("Jan 1,10:00 AM", text(row(lv, 0), R.id.textView2));

		// In the notes section, addFolder starts the editor for a new note.
		DrawerHomeActivity.addFolder.performClick();
		save(shadowOf(home).getNextStartedActivity(), "Call Ann");
		assertEquals("note has been created.", ShadowToast.getTextOfLatestToast());
		// The list reloads on resume, so a pause and resume shows the new note.
		c.pause().resume();
		assertEquals(2, lv.getAdapter().getCount());

		// Delete asks first. Cancel keeps both notes, while OK removes one from the store and from
		// the list.
		row(lv, 0).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(2, db.getAllNotes().size());
		row(lv, 0).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertEquals(1, lv.getAdapter().getCount());

		// Tapping a row opens the editor with that note's text in the message extra.
		shadowOf(lv).performItemClick(0);
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals("Call Ann", edit.getStringExtra("message"));
		save(edit, "Call Ann at 5");
		assertEquals("note was updated.", ShadowToast.getTextOfLatestToast());
		// Saving edited text replaces the stored note.
		assertEquals("Call Ann at 5", db.getAllNotes().get(0).note);
	}

	@Test
	public void duplicateAndEmptyNotesAreNotSaved() {
		db.createNote("Call Ann", "d");
		// A new-note intent for the same locker that db uses.
		Intent add = new Intent(app, ViewNoteActivity.class).putExtra("Dbnumber", "locker1234").putExtra("new", true);
		save(add, "Call Ann");
		// Text equal to an existing note is refused with a duplicate toast.
		assertEquals("Error saving note. Duplicate Entry not allowed with same note", ShadowToast.getTextOfLatestToast());
		save(add, "  ");
		// Whitespace-only text saves nothing and shows no toast, so the count stays at the first
		// toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, db.getAllNotes().size());
	}

	@Test
	public void notesActivitySlideMenuOpensSection() throws Exception {
		db.createNote("Call Ann", "d");
		// HIDE_PATH is set to the notes folder before NotesActivity is built.
		DrawerHomeActivity.HIDE_PATH = root + "Nots";
		NotesActivity notes = Robolectric.setupActivity(NotesActivity.class);
		assertEquals("Call Ann", text(row(list(notes), 0), R.id.textView1));
		notes.findViewById(R.id.btn_add).performClick();
		assertTrue(shadowOf(notes).getNextStartedActivity().getBooleanExtra("new", false));

		// The slide menu starts hidden, and the list button shows it with a 500 ms animation.
		View menu = notes.findViewById(R.id.slideMenu);
		assertEquals(View.GONE, menu.getVisibility());
		notes.findViewById(R.id.btn_list).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(500, menu.getAnimation().getDuration());
		for (int i = 0; i < 4; i++) {
			// Its first four children carry the section titles in order.
			assertEquals(titles[i], text(menu, i));
		}
		// Menu children have their section index as view id, so id 1 is videos. Choosing it hides
		// the menu, points HIDE_PATH at Vdos and starts VideoActivity.
		menu.findViewById(1).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(root + "Vdos", DrawerHomeActivity.HIDE_PATH);
		assertTrue(notes.isFinishing());

		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
		// VideoActivity stores itself in the static videoAct, and check accepts it as a
		// DrawerHomeActivity.
		assertSame(video, VideoActivity.videoAct);
		check(video, FragmentVideo.class, "Vdos", "Videos");
	}
}
