package app.secure.guard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The notes of one locker, each with its date string, in a database named after the locker. A
 * note's text is its key.
 */
public class DbNotes extends SQLiteOpenHelper {

	static final String TABLE = "notes";

	public DbNotes(Context context, String name) {
		// Each locker name opens its own database file.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique constraint here; only createNote and updateNote keep note texts unique.
		db.execSQL("CREATE TABLE " + TABLE + " (note TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<NotesModel> getAllNotes() {
		ArrayList<NotesModel> notes = new ArrayList<NotesModel>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "note", "date" }, null, null, null, null, null);
		while (c.moveToNext()) {
			notes.add(new NotesModel(c.getString(0), false, c.getString(1)));
		}
		c.close();
		return notes;
	}

	/**
	 * Returns false, storing nothing, when a note with the same text is already stored.
	 */
	public boolean createNote(String note, String date) {
		SQLiteDatabase db = getWritableDatabase();
		if (DatabaseUtils.queryNumEntries(db, TABLE, "note=?", new String[] { note }) > 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("date", date);
		// Insert returns -1 on failure, which becomes false.
		return db.insert(TABLE, null, values) != -1;
	}

	/**
	 * Returns false, changing nothing, when another note already holds the new text.
	 */
	public boolean updateNote(String oldNote, String note, String date) {
		SQLiteDatabase db = getWritableDatabase();
		// Keeping the same text skips the check, since the note would otherwise find itself.
		if (!note.equals(oldNote) && DatabaseUtils.queryNumEntries(db, TABLE, "note=?", new String[] { note }) > 0) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("note", note);
		values.put("date", date);
		// False when no row held the old text.
		return db.update(TABLE, values, "note=?", new String[] { oldNote }) > 0;
	}

	public void removeNote(String note) {
		getWritableDatabase().delete(TABLE, "note=?", new String[] { note });
	}
}
