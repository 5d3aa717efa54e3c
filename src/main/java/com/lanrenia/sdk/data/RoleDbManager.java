package com.lanrenia.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Role infos not yet submitted, kept in SQLite so they survive the process. {@link #save} adds one;
 * {@link #load} takes the newest for submission and empties the table, since a later role info
 * replaces the earlier ones. Called from the caller's thread and from the agent's timer thread.
 */
public class RoleDbManager {

	private static final String DB_NAME = "analy_role.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "role_info";

	private static RoleDbManager instance;

	private final SQLiteOpenHelper helper;

	private RoleDbManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, role_id TEXT,"
						+ " role_name TEXT, server_id TEXT, role_level TEXT, server_name TEXT, timestamp TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
	}

	public static synchronized RoleDbManager getInstance(Context context) {
		if (instance == null) {
			instance = new RoleDbManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void save(RoleInfo info) {
		ContentValues values = new ContentValues();
		values.put("role_id", info.getRoleId());
		values.put("role_name", info.getRoleName());
		values.put("server_id", info.getServerId());
		values.put("role_level", info.getRoleLevel());
		values.put("server_name", info.getServerName());
		values.put("timestamp", info.getTimestamp());
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * @return the newest saved role info, or null when none is waiting
	 */
	public synchronized RoleInfo load() {
		SQLiteDatabase db = helper.getWritableDatabase();
		RoleInfo info = null;
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				info = new RoleInfo();
				info.setRoleId(cursor.getString(cursor.getColumnIndexOrThrow("role_id")));
				info.setRoleName(cursor.getString(cursor.getColumnIndexOrThrow("role_name")));
				info.setServerId(cursor.getString(cursor.getColumnIndexOrThrow("server_id")));
				info.setRoleLevel(cursor.getString(cursor.getColumnIndexOrThrow("role_level")));
				info.setServerName(cursor.getString(cursor.getColumnIndexOrThrow("server_name")));
				info.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
			}
		} finally {
			cursor.close();
		}
		if (info != null) {
			db.delete(TABLE, null, null);
		}
		return info;
	}
}
