package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * A small wrapper over one SQLiteDatabase: open it with OpenWriteDB, use it, then CloseDB.
 * Values always travel as bound parameters or ContentValues, never inside the SQL text.
 */
public class DK_UseSqlLite {

	private Context mContext;
	private SQLiteOpenHelper mHelper = null;
	private SQLiteDatabase mDb = null;

	public DK_UseSqlLite(Context context) {
		mContext = context;
	}

	/**
	 * Opens (creating when missing) the database file dbName. Each tables[i] is
	 * {tableName, "column definitions"} and is created if it does not exist yet, both when the
	 * file is created and on every open. Errors from opening are thrown to the caller.
	 */
	public void OpenWriteDB(String dbName, int version, final String[][] tables) {
		CloseDB();
		mHelper = new SQLiteOpenHelper(mContext, dbName, null, version) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				CreateTables(db, tables);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				CreateTables(db, tables);
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				super.onOpen(db);
				CreateTables(db, tables);
			}
		};
		mDb = mHelper.getWritableDatabase();
	}

	/**
	 * Returns the cursor of db.query; the caller closes it before CloseDB.
	 */
	public Cursor QueryDB(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void AddDatatoDB(ContentValues values, String table) {
		long rowId = mDb.insert(table, null, values);
		if (rowId == -1) {
			Logs.e("info", "DK_UseSqlLite AddDatatoDB, insert into " + table + " failed");
		}
	}

	/**
	 * Sets values on the rows where column = value.
	 */
	public void UpdateDB(ContentValues values, String table, String column, String value) {
		mDb.update(table, values, column + " = ?", new String[] { value });
	}

	/**
	 * Deletes the rows where column = value. True when at least one row was deleted.
	 */
	public boolean DeleteDataFromDB(String table, String column, String value) {
		int count = mDb.delete(table, column + " = ?", new String[] { value });
		return count > 0;
	}

	/**
	 * Safe to call when nothing is open, and more than once.
	 */
	public void CloseDB() {
		try {
			if (mDb != null) {
				mDb.close();
			}
			if (mHelper != null) {
				mHelper.close();
			}
		} catch (Exception e) {
			Logs.e("info", "DK_UseSqlLite CloseDB, e = " + e);
		}
		mDb = null;
		mHelper = null;
	}

	private static void CreateTables(SQLiteDatabase db, String[][] tables) {
		if (tables == null) {
			return;
		}
		for (int i = 0; i < tables.length; i++) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tables[i][0] + " (" + tables[i][1] + ")");
		}
	}
}
