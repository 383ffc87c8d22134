/*
 * Lists the notes in a per-locker DbNotes database and opens ViewNoteActivity to add or view a
 * note. The notes sit in the static list: a background task fills it on create and builds the
 * adapter, and each later resume reloads it. A slide menu switches to the image, video, notes and
 * audio screens by rewriting the hidden-folder path held in DrawerHomeActivity. On pause, a
 * half-second timer checks for a ringing phone, another app on top, or the screen turned off, and
 * finishes the activity chain, starting the lock screen when the screen is off.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import test.drawer.SlideMenu;
import test.drawer.SlideMenuInterface;

public class NotesActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SlideMenuInterface.OnSlideMenuItemClickListener {

	/**
	 * A static handle to this activity, used as the context for NotesAdapter.
	 */
	public static Activity notesAct;
	public static  ArrayList<NotesModel> list = new ArrayList<NotesModel>();
	ListView lv;
	NotesAdapter adapter;
	DbNotes db;
	String tag = "main";
	SlideMenu mSlideMenu;
	String Dbnumber;
	boolean selecting;
	public static String exception = "";
	/**
	 * cls and extras are parallel arrays indexed by the slide-menu item id: item 0 pairs
	 * ImageActivity with "Imgs", and so on.
	 */
	Class<?>[] cls = { ImageActivity.class, VideoActivity.class,
			NotesActivity.class, AudioActivity.class };
	String[] extras = { "Imgs", "Vdos", "Nots", "Odos" };

	PowerManager manager;
	TelephonyManager tmanager;
	ActivityManager amanager;

	@Override
	protected void onPause() {

		if (tmanager != null) {
			// The 500 ms delay lets the next screen reach the front before the top-task check.
			// getRunningTasks(1) returns the top task first.
			final Timer timer = new Timer();
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					timer.cancel(); // one run: the Timer's thread then ends
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !amanager.getRunningTasks(1).get(0).topActivity
									.getPackageName().contains(getPackageName())) {
						DrawerHomeActivity.main.finish();
						StartActivity.act.finish();
						finish();
					}
					// This check is independent of the one above, so both blocks can run in the
					// same pass.
					if (!manager.isScreenOn()) {
						startActivity(new Intent(getApplicationContext(),
								StartLockActivity.class));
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
		setContentView(R.layout.activity_notes);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
	
		    adView.loadAd(adRequest1);

		notesAct = this;
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		mSlideMenu.init(this, R.menu.main, this, 500);

		Button menu = (Button) findViewById(R.id.btn_list);
		menu.setOnClickListener(this);

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		amanager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);

		Dbnumber = DrawerHomeActivity.lockerName;

		db = new DbNotes(NotesActivity.this, Dbnumber);

		// The adapter stays null until this task's onPostExecute runs, so the first onResume,
		// which follows onCreate straight away, skips its refresh.
		new getAllNotesFromDB().execute();

		Button add = (Button) findViewById(R.id.btn_add);
		add.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent it;

		switch (v.getId()) {
		case R.id.btn_list:

			mSlideMenu.show();

			break;
		case R.id.btn_add:
			it = new Intent(getApplicationContext(), ViewNoteActivity.class);
			it.putExtra("Dbnumber", Dbnumber);
			it.putExtra("new", true);
			startActivity(it);

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent it;
		it = new Intent(getApplicationContext(), ViewNoteActivity.class);
		// The note text and date identify the note to ViewNoteActivity. The add button sends "new"
		// instead.
		it.putExtra("message", adapter.getItem(position).note);
		it.putExtra("Dbnumber", Dbnumber);
		it.putExtra("date", adapter.getItem(position).date);

		startActivityForResult(it, 123456);

	}

	private class getAllNotesFromDB extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(NotesActivity.this);
			pd.setCancelable(false);

			pd.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			pd.dismiss();

			lv = (ListView) findViewById(R.id.listView1);
			adapter = new NotesAdapter(notesAct, R.id.textView_note, list,
					Dbnumber);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(NotesActivity.this);

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {

			list = db.getAllNotes();

			return null;
		}

	}

	@Override
	protected void onResume() {

		// Clearing list before reassigning it empties the adapter's backing list. addAll then
		// refills that backing list from the fresh query, which runs here on the main thread.
		if (list != null && adapter != null) {
			list.clear();
			list = db.getAllNotes();
			Log.d(tag, "" + list);
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@Override
	public void onSlideMenuItemClick(int itemId) {

		// Only ids below 4 rewrite the path. Every "Nots" in HIDE_PATH becomes the chosen tag: for
		// example, item 0 turns ".../Nots" into ".../Imgs". The folder is created if it is
		// missing.
		if (itemId < extras.length) {
			DrawerHomeActivity.HIDE_PATH = DrawerHomeActivity.HIDE_PATH.replace("Nots",
					extras[itemId]);
			DrawerHomeActivity.showing = extras[itemId];

			File f = new File(DrawerHomeActivity.HIDE_PATH);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		Intent it = new Intent(getApplicationContext(), cls[itemId]);
		finish();

		startActivity(it);
		// Passing 0 for both animations switches screens with no transition.
		overridePendingTransition(0, 0);

	}
}
