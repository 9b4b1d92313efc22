/*
 * Keeps a login session blob in an SQLite table opened with a null database name, which
 * SQLiteOpenHelper holds in memory, so the stored session does not outlive the database. Session
 * reads and writes are synchronized on the helper.
 */
package cn.com.melrevik.nfcos.client.libs.general.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.melrevik.tsm.business.LocalDataHandler;

/**
 * 本地数据库, 保存登录会话; 数据库名为null, 即在内存中
 */
public class DBHelper extends SQLiteOpenHelper implements LocalDataHandler {

	private static final String TABLE_SESSION = "login_session";

	public DBHelper(Context context, int version) {
		// The version passed here is what triggers onUpgrade.
		super(context, null, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SESSION + " (session BLOB NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards any stored session instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
		onCreate(db);
	}

	@Override
	public synchronized void saveSession(byte[] session) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting keeps at most one row, so getSession's first row is the latest
		// session.
		db.delete(TABLE_SESSION, null, null);
		ContentValues values = new ContentValues();
		values.put("session", session);
		db.insert(TABLE_SESSION, null, values);
	}

	@Override
	public synchronized byte[] getSession() {
		Cursor cursor = getReadableDatabase().query(TABLE_SESSION, new String[] { "session" }, null, null, null, null, null);
		try {
			// Returns null when no session is stored, and the cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public synchronized void clearSession() {
		getWritableDatabase().delete(TABLE_SESSION, null, null);
	}
}
