/*
 * Keeps one row per package in the table "apps", with state 1 for locked and 0 for unlocked.
 * setState inserts or replaces the row by package name, and getApsHasStateTrue returns only the
 * packages whose state is 1.
 */
package b.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The lock state of each app, by package name.
 */
public class AppDBHelper extends SQLiteOpenHelper {

	static final String TABLE = "apps";

	public AppDBHelper(Context context) {
		super(context, "applock", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// package is the primary key, so CONFLICT_REPLACE in setState overwrites the old row
		// instead of adding one.
		db.execSQL("CREATE TABLE " + TABLE + " (package TEXT PRIMARY KEY, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setState(String packageName, boolean locked) {
		ContentValues values = new ContentValues();
		values.put("package", packageName);
		values.put("state", locked ? 1 : 0);
		// Example: setState("x", true) then setState("x", false) leaves a single row for "x" with
		// state 0.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The package names of the locked apps.
	 */
	public ArrayList<String> getApsHasStateTrue() {
		ArrayList<String> packages = new ArrayList<String>();
		// Unlocked rows stay in the table but are filtered out here; with no ORDER BY, the order
		// is not fixed.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "package" }, "state=1", null, null, null, null);
		while (c.moveToNext()) {
			packages.add(c.getString(0));
		}
		c.close();
		return packages;
	}
}
