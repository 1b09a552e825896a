package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * The local user database: one table, Brasaria_UserInfo.TABLE_NAME, with the columns of
 * Brasaria_UserInfo.Columns.
 */
public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Brasaria_UserInfo.db";
	/**
	 * Version 3 stores the user name, nick, email and phone encrypted.
	 */
	private static final int DATABASE_VERSION = 3;

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ");
		sql.append(Brasaria_UserInfo.TABLE_NAME);
		sql.append(" (");
		sql.append(Brasaria_UserInfo.Columns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append(Brasaria_UserInfo.Columns.USERID).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERPWD).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERTOKEN).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERAUTOLOGIN).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERID_OTHER).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERTOKEN_OTHER).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERNAME).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERNICK).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USEREMAIL).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERPHONE).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERHEADURL).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERETYPE).append(" INTEGER,");
		sql.append(Brasaria_UserInfo.Columns.USERLOGINTYPE).append(" TEXT,");
		sql.append(Brasaria_UserInfo.Columns.USERLOGINFLAG).append(" INTEGER,");
		sql.append(Brasaria_UserInfo.Columns.UPDATETIME).append(" TEXT");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * Before version 3 the name, nick, email and phone were kept as plain text; SqlUpdateVer3
	 * encrypts them in place. The table is ensured first so that the update always has one to
	 * read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logs.i("info", "Brasaria_SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);
		onCreate(db);
		if (oldVersion < 3) {
			Brasaria_UserInfo.SqlUpdateVer3(db);
		}
	}
}
