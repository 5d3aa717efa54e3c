/*
 * Stores and reads login records in T_USER through one shared writable database that the
 * constructor opens. Reads turn rows into UserInfo objects, newest LAST_LOGIN_TIME first, and the
 * tourist and regular-user lookups filter that same list by account type. saveUser chooses between
 * insert and update by UID, and both update methods then call SDK7477.cleanUserInfo. Every
 * database error is printed and swallowed, so callers see null, an empty list or an unchanged
 * table instead of an exception.
 */
package com.obsalio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserDao {

	private static UserDao instance;

	private DatabaseHelper helper;

	private SQLiteDatabase database;

	private final Logger logger = Logger.getInstance();

	private Context context;

	private UserDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(this.context);
		database = helper.getWritableDatabase();
	}

	/**
	 * Creates the instance on the first call under a class lock. The first caller's context is
	 * kept, and contexts passed on later calls are ignored.
	 */
	public static UserDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDao.class) {
				if (instance == null) {
					instance = new UserDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null until getInstance has created the instance; it never opens the database itself.
	 */
	public static UserDao peekInstance() {
		return instance;
	}

	public UserInfo getLastLoggedInUser() {
		UserInfo userInfo = null;
		Cursor cursor = null;
		try {
			// Rows are ordered newest LAST_LOGIN_TIME first, so the first row is the most recently
			// stamped user.
			cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				String uid = cursor.getString(cursor.getColumnIndex("UID"));
				String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
				String prinfo = cursor.getString(cursor.getColumnIndex("PRINFO"));
				String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
				String accessToken = cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN"));
				String lastLoginTime = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_TIME"));
				String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
				int phoneType = cursor.getInt(cursor.getColumnIndex("PHONE_TYPE"));
				int accountType = cursor.getInt(cursor.getColumnIndex("ACCOUNT_TYPE"));
				String idCard = cursor.getString(cursor.getColumnIndex("IDCARD"));

				userInfo = new UserInfo();
				userInfo.setUid(uid);
				userInfo.setUsername(username);
				userInfo.setPrinfo(prinfo);
				// A missing nickname, or the literal text null in any letter case, becomes an
				// empty string.
				if(nickname==null || nickname.equalsIgnoreCase("null")){
					nickname = "";
				}
				userInfo.setNickname(nickname);
				userInfo.setAccessToken(accessToken);
				userInfo.setLastLoginTime(lastLoginTime);
				userInfo.setPhone(phone);
				userInfo.setPhoneType(phoneType);
				userInfo.setAccountType(accountType);
				userInfo.setIdCard(idCard);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null when the table is empty or the query failed.
		return userInfo;
	}

	public List<UserInfo> getAllUsers() {
		List<UserInfo> userList = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// never runs and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String uid = cursor.getString(cursor.getColumnIndex("UID"));
					String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
					String prinfo = cursor.getString(cursor.getColumnIndex("PRINFO"));
					String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
					String accessToken = cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN"));
					String lastLoginTime = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_TIME"));
					String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
					int phoneType = cursor.getInt(cursor.getColumnIndex("PHONE_TYPE"));
					int accountType = cursor.getInt(cursor.getColumnIndex("ACCOUNT_TYPE"));
					String idCard = cursor.getString(cursor.getColumnIndex("IDCARD"));

					UserInfo userInfo = new UserInfo();
					userInfo.setUid(uid);
					userInfo.setUsername(username);
					userInfo.setPrinfo(prinfo);
					if(nickname==null || nickname.equalsIgnoreCase("null")){
						nickname = "";
					}
					userInfo.setNickname(nickname);
					userInfo.setAccessToken(accessToken);
					userInfo.setLastLoginTime(lastLoginTime);
					userInfo.setPhone(phone);
					userInfo.setPhoneType(phoneType);
					userInfo.setAccountType(accountType);
					userInfo.setIdCard(idCard);
					userList.add(userInfo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return userList;
	}

	/**
	 * Matches account type 2. Because getAllUsers is newest first, the most recently logged-in
	 * match is returned; null means there is none.
	 */
	public UserInfo getTouristUser() {
		List<UserInfo> userList = getAllUsers();
		for (UserInfo userInfo : userList) {
			if(userInfo.getAccountType() == 2){
				return userInfo;
			}
		}
		return null;
	}

	/**
	 * Removes every user whose account type is not 1 and keeps the newest-first order of the rest.
	 */
	public List<UserInfo> getRegularUsers() {
		List<UserInfo> userList = getAllUsers();
		Iterator<UserInfo> iterator = userList.iterator();
		while (iterator.hasNext()) {
			UserInfo userInfo = iterator.next();
			if(userInfo.getAccountType() != 1){
				iterator.remove();
			}
		}
		return userList;
	}

	public void saveUser(UserInfo info) {
		StringBuffer sql = new StringBuffer();
		Cursor cursor = null;
		String uid = info.getUid();
		try {
			// The UID is bound as a parameter; String.valueOf turns a null uid into the text null,
			// which is then looked up.
			sql.append("SELECT UID").append(" FROM T_USER").append(" WHERE UID= ?");
			cursor = database.rawQuery(sql.toString(), new String[] { String.valueOf(uid) });
			if ((cursor != null)&&(cursor.getCount() > 0)) {				
				logger.debug("update user");
				updateUserInfo(info);
			} else {
				logger.debug("insert user");
				ContentValues values = new ContentValues();
				values.put("UID", info.getUid());
				values.put("USERNAME", info.getUsername());
				values.put("PRINFO", info.getPrinfo());
				values.put("NICKNAME", info.getNickname());
				values.put("ACCESS_TOKEN", info.getAccessToken());
				// The stored login time is always the current clock, not any time carried in info.
				values.put("LAST_LOGIN_TIME", System.currentTimeMillis());
				values.put("PHONE", info.getPhone());
				values.put("PHONE_TYPE", info.getPhoneType());
				values.put("ACCOUNT_TYPE", info.getAccountType());
				values.put("IDCARD", info.getIdCard());
				database.insert("T_USER", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void updateUserInfo(UserInfo info) {
		try {
			String whereCause = "UID=?";
			String[] whereValue = { info.getUid()};
			ContentValues values = new ContentValues();
			values.put("UID", info.getUid());
			values.put("USERNAME", info.getUsername());
			values.put("PRINFO", info.getPrinfo());
			// An empty nickname, an account type of 0 and an empty ID card are left out, so the
			// stored values survive; for example, an update with account type 0 keeps an existing
			// type 2.
			if(!TextUtils.isEmpty(info.getNickname())) {
				values.put("NICKNAME", info.getNickname());
			}
			values.put("ACCESS_TOKEN", info.getAccessToken());
			// Refreshing the time moves this user to the front of getLastLoggedInUser and
			// getAllUsers.
			values.put("LAST_LOGIN_TIME", System.currentTimeMillis());
			values.put("PHONE", info.getPhone());
			values.put("PHONE_TYPE", info.getPhoneType());
			if(info.getAccountType() != 0){
				values.put("ACCOUNT_TYPE", info.getAccountType());
			}
			if(!TextUtils.isEmpty(info.getIdCard())){
				values.put("IDCARD", info.getIdCard());
			}
			database.update("T_USER", values, whereCause, whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the update threw.
		SDK7477.cleanUserInfo();
	}

	/**
	 * Writes only the given columns for the matching UID and leaves LAST_LOGIN_TIME alone unless
	 * values contains it.
	 */
	public void updateUser(String whereValue,ContentValues values) {
		try {
			database.update("T_USER", values, "UID" + "=?", new String[]{whereValue});
		} catch (Exception e) {
			e.printStackTrace();
		}
		SDK7477.cleanUserInfo();
	}

	/**
	 * Deleting a UID that is not stored changes nothing. Unlike the update methods, this does not
	 * call SDK7477.cleanUserInfo.
	 */
	public void deleteUser(String uid) {
		try {
			database.delete("T_USER", "UID" + "=?", new String[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
