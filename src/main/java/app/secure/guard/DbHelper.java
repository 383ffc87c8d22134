package app.secure.guard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The original path of each file moved into the vault, by its file name, so that it can be
 * restored there.
 */
public class DbHelper extends SQLiteOpenHelper {

	static final String TABLE = "paths";

	public DbHelper(Context context) {
		// Database version 1; onUpgrade is empty, so a higher version would keep the old table
		// unchanged.
		super(context, "hidden_paths", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The name is the primary key, so a file name holds only one original path.
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addPath(String fileName, String realPath) {
		ContentValues values = new ContentValues();
		values.put("name", fileName);
		values.put("path", realPath);
		// Hiding a second file with the same name replaces the earlier record.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Returns null when no path is recorded for the name.
	 */
	public String getRealPathFromFileName(String fileName) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "path" }, "name=?", new String[] { fileName }, null, null, null);
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}

	public void removePath(String fileName) {
		getWritableDatabase().delete(TABLE, "name=?", new String[] { fileName });
	}
}
