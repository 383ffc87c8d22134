/*
 * Shows one note for editing and saves it when the user leaves through back or the save button.
 * The "new" extra chooses between creating a note and editing the one passed in "message" and
 * "date". A DbNotes built from the "Dbnumber" extra does the write, and a created note is also
 * appended to NotesActivity.list. The result code tells the caller whether a save succeeded. Each
 * pause schedules a 500 ms check that closes this and the screens behind it on a ringing call, a
 * foreign top task or a screen turned off.
 */
package app.secure.guard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalraria.StartActivity;
import com.dalraria.StartLockActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ViewNoteActivity extends Activity implements OnClickListener {

	EditText note;
	DbNotes db;
	/**
	 * True when the caller passed "new"; then text_note stays "" and leaving creates a note
	 * instead of updating one.
	 */
	boolean isNew;
	/**
	 * The text as opened; leaving compares against it to detect edits and passes it to updateNote
	 * with the new text.
	 */
	String text_note = "";
	PowerManager manager;
	TelephonyManager tmanager;
	ActivityManager amanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view_note);
		AnyTextView tv = (AnyTextView) findViewById(R.id.tv_for_Date);

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/h.ttf");
		tv.setTypeface(face);

		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		Button save = (Button) findViewById(R.id.btn_save);
		save.setOnClickListener(this);
		note = (EditText) findViewById(R.id.textView_note);
		Intent it = this.getIntent();
		isNew = it.getBooleanExtra("new", false);

		// The header shows the current time for a new note; for an existing note it is replaced by
		// the "date" extra.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d,hh:mm a");

		String date = sdf.format(Calendar.getInstance().getTime());
		tv.setText(date);

		if (!isNew) {
			text_note = it.getStringExtra("message");
			note.setText("" + text_note);
			tv.setText("" + it.getStringExtra("date"));

		}

		// Puts the cursor after the existing text, or at position 0 for a new note.
		note.setSelection(text_note.length());
		note.setTypeface(face);

		db = new DbNotes(this.getApplicationContext(), getIntent()
				.getStringExtra("Dbnumber"));

	}

	@Override
	protected void onPause() {

		if (tmanager != null) {
			final Timer timer = new Timer();
			TimerTask tt = new TimerTask(){

				@Override
				public void run() {
					timer.cancel(); // one run: the Timer's thread then ends
					// This has the same rules as the settings screen, and it also closes
					// DrawerHomeActivity and NotesActivity, when that was opened (a note opened from
					// the vault's notes section has none). Exceptions from the static references are
					// caught only in this first branch.
					if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| !amanager.getRunningTasks(1).get(0).topActivity
									.getPackageName().contains(getPackageName())) {
						try{
						DrawerHomeActivity.main.finish();
						if (NotesActivity.notesAct != null)
						NotesActivity.notesAct.finish();
						StartActivity.act.finish();
						finish();
						}catch(Exception e){
							e.printStackTrace();
						}

					}
					if(!manager.isScreenOn()){
						startActivity(new Intent(getApplicationContext(), StartLockActivity.class));
						DrawerHomeActivity.main.finish();
						if (NotesActivity.notesAct != null)
						NotesActivity.notesAct.finish();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			onBackPressed();

			break;
		}

	}

	@Override
	public void onBackPressed() {

		// Saves are stamped with the time of leaving, as abbreviated month, day and 12-hour time
		// with AM/PM.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d,hh:mm a");

		String date = sdf.format(Calendar.getInstance().getTime());

		if (isNew) {
			// A blank or whitespace-only new note is dropped: nothing is written and no result is
			// set.
			if (note.getText().toString().trim().length() > 0) {
				// A false return is reported as a duplicate, and that message is stored in
				// NotesActivity.exception for later error toasts.
				if (db.createNote("" + note.getText().toString(), date)) {

					// The in-memory list gets the same text and date that were written, with false
					// as the flag.
					NotesActivity.list.add(new NotesModel("" + note.getText()
							.toString(), false, date));
					Toast.makeText(getApplicationContext(),
							"note has been created.", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);

				} else {
					NotesActivity.exception = "Duplicate Entry not allowed with same note";
					Toast.makeText(
							getApplicationContext(),
							"Error saving note. " + NotesActivity.exception,
							Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
				}

			}

		} else {

			// An unchanged note skips the database and sets no result.
			if (!text_note.equals(note.getText().toString())) {
				if (db.updateNote("" + text_note, ""
						+ note.getText().toString(), date)) {
					Toast.makeText(getApplicationContext(),
							
							"note was updated.", Toast.LENGTH_LONG).show();

					setResult(RESULT_OK);

				} else {
					// Shows whatever message NotesActivity.exception last held, which may come
					// from an earlier failure.
					Toast.makeText(
							getApplicationContext(),
							"Error updating note."
									+ NotesActivity.exception,
							Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);

				}

			} 

		}
		// Finishes the screen, so the caller receives any result set above.
		super.onBackPressed();
	}

}
