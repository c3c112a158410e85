/*
 * Wraps a SQLite table of saved name and address pairs. open() builds the helper and a writable
 * handle, queryAllData() reads every row in insertion-id order, and close() releases the handle.
 * open() must come before queries and close(), since both use db as is. The inner helper creates
 * the table on first use, at schema version 1.
 */
package com.elvedor.SQLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 本地收藏表（我的最爱）
public class DBAdapter_MyLike {
	public static final String DB_NAME = "mybike.db";
	public static final String DB_TABLE = "mylike";
	private Context context;
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public DBAdapter_MyLike(Context context) {
		this.context = context;
	}

	public void open() {
		helper = new DBOpenHelper(context);
		// getWritableDatabase creates the file and runs onCreate when the database does not exist
		// yet.
		db = helper.getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	public People_MyLike[] queryAllData() {
		Cursor c = db.query(DB_TABLE, new String[] { "name", "address" }, null, null, null, null, "_id");
		try {
			int n = c.getCount();
			// An empty table yields null rather than an empty array, so callers must check for
			// null.
			if (n == 0)
				return null;
			People_MyLike[] peoples = new People_MyLike[n];
			// Rows come back in _id order. Column 0 is name and column 1 is address, matching the
			// projection.
			for (int i = 0; c.moveToNext(); i++) {
				peoples[i] = new People_MyLike();
				peoples[i].Name = c.getString(0);
				peoples[i].Address = c.getString(1);
			}
			return peoples;
		} finally {
			// The cursor is closed on every path, including the early null return.
			c.close();
		}
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {
		DBOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + DB_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
