/*
 * Creates and migrates the SQLite database that holds user records. onCreate builds T_USER with
 * its base columns and then replays onUpgrade from version 1000, so a fresh install ends up with
 * the same columns as an upgraded one.
 */
package com.obsalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static int DATABASE_VERSION = 1002;

	private final static String DATABASE_NAME = "sdk7477.db.yxkj";

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS T_USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "UID TEXT UNIQUE, USERNAME TEXT, PRINFO TEXT, NICKNAME NVARCHAR, "
				+ "ACCESS_TOKEN TEXT, LAST_LOGIN_TIME INTEGER,ISTOURIST INTEGER)");
		onUpgrade(db, 1000, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// apply each schema step from oldVersion up to newVersion
		for (int i = oldVersion; i < newVersion; i++) {
			// Each case adds the columns for one version step. A fresh install runs cases 1000 and
			// 1001, while an upgrade from 1001 to 1002 runs only case 1001, adding ACCOUNT_TYPE
			// and IDCARD.
			switch (i) {
			case 1000:
				db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE CHAR(11)");
				db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE_TYPE TEXT");
				break;
			case 1001:
				db.execSQL("ALTER TABLE T_USER ADD COLUMN ACCOUNT_TYPE INTEGER");
				db.execSQL("ALTER TABLE T_USER ADD COLUMN IDCARD TEXT");
				break;
			}
		}
	}
}
