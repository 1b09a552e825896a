package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

/**
 * The statistics log store: one table of rows {id, logId, logKey, logVal, flag}. Every method
 * opens the database, does its work and closes it again, and all of them are synchronized on
 * this class because the statistics code calls them from several threads. Failures are logged,
 * never thrown.
 */
public class Brasaria_StatisticsDb_Option {

	private static final String DB_NAME = "Brasaria_Statistics.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "StatisticsInfo";

	private static final String COL_ID = "id";
	private static final String COL_LOGID = "logId";
	private static final String COL_LOGKEY = "logKey";
	private static final String COL_LOGVAL = "logVal";
	private static final String COL_FLAG = "flag";

	private static final String[][] DB_TABLES = { { TABLE_NAME, COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
															+ COL_LOGID + " TEXT,"
															+ COL_LOGKEY + " TEXT,"
															+ COL_LOGVAL + " TEXT,"
															+ COL_FLAG + " TEXT" } };

	public static synchronized void addStatisticsInfo(String logId, String logKey, String logVal, String flag, Context ctx) {
		DK_UseSqlLite sqlLite = new DK_UseSqlLite(ctx);
		try {
			sqlLite.OpenWriteDB(DB_NAME, DB_VERSION, DB_TABLES);
			ContentValues values = new ContentValues();
			values.put(COL_LOGID, logId);
			values.put(COL_LOGKEY, logKey);
			values.put(COL_LOGVAL, logVal);
			values.put(COL_FLAG, flag);
			sqlLite.AddDatatoDB(values, TABLE_NAME);
		} catch (Exception e) {
			Logs.e("info", "addStatisticsInfo is error, e = " + e);
		} finally {
			sqlLite.CloseDB();
		}
	}

	/**
	 * The rows with this flag in insertion order, each {id, logId, logKey, logVal}; null when there
	 * is none or the database can't be read.
	 */
	public static synchronized String[][] queryStatisticsInfo(Context ctx, String flag) {
		String[][] result = null;
		DK_UseSqlLite sqlLite = new DK_UseSqlLite(ctx);
		Cursor cursor = null;
		try {
			sqlLite.OpenWriteDB(DB_NAME, DB_VERSION, DB_TABLES);
			cursor = sqlLite.QueryDB(TABLE_NAME,
									new String[] { COL_ID, COL_LOGID, COL_LOGKEY, COL_LOGVAL },
									COL_FLAG + " = ?",
									new String[] { flag },
									null, null, COL_ID + " ASC", null);
			if (cursor != null && cursor.getCount() > 0) {
				String[][] rows = new String[cursor.getCount()][4];
				int i = 0;
				while (cursor.moveToNext() && i < rows.length) {
					for (int col = 0; col < 4; col++) {
						rows[i][col] = cursor.getString(col);
					}
					i++;
				}
				result = rows;
			}
		} catch (Exception e) {
			Logs.e("info", "queryStatisticsInfo is error, e = " + e);
			result = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sqlLite.CloseDB();
		}
		return result;
	}

	public static synchronized void updataStatisticsInfoMore(Context ctx, String[] rowIds, String flag) {
		DK_UseSqlLite sqlLite = new DK_UseSqlLite(ctx);
		try {
			sqlLite.OpenWriteDB(DB_NAME, DB_VERSION, DB_TABLES);
			ContentValues values = new ContentValues();
			values.put(COL_FLAG, flag);
			for (int i = 0; i < rowIds.length; i++) {
				sqlLite.UpdateDB(values, TABLE_NAME, COL_ID, rowIds[i]);
			}
		} catch (Exception e) {
			Logs.e("info", "updataStatisticsInfoMore is error, e = " + e);
		} finally {
			sqlLite.CloseDB();
		}
	}

	public static synchronized void deleteStatisticsInfoMore(Context ctx, String[] rowIds) {
		DK_UseSqlLite sqlLite = new DK_UseSqlLite(ctx);
		try {
			sqlLite.OpenWriteDB(DB_NAME, DB_VERSION, DB_TABLES);
			for (int i = 0; i < rowIds.length; i++) {
				sqlLite.DeleteDataFromDB(TABLE_NAME, COL_ID, rowIds[i]);
			}
		} catch (Exception e) {
			Logs.e("info", "deleteStatisticsInfoMore is error, e = " + e);
		} finally {
			sqlLite.CloseDB();
		}
	}
}
