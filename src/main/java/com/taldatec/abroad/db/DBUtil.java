/*
 * Keeps saved login accounts in the accounts table through one shared instance built on
 * DBOpenHelper. initDataBase must run before any other call, since mHelper starts null and every
 * method reads it. Each method opens the database through the helper and stores the handle in the
 * shared db field. Most close it again before returning, but queryByTimeCursor leaves it open for
 * the caller's cursor. Rows are split by the type column, 0 or 1, and listings come newest first
 * by sorting lastLoginTime descending. Every instance method is synchronized on the single
 * instance, so those calls run one at a time.
 */
package com.taldatec.abroad.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	private static final String TAG = DBUtil.class.getSimpleName();
	/**
	 * Holds the application context, so the singleton keeps no Activity alive; deleteTourist uses
	 * it for shared preferences.
	 */
	private Context mContext;

	/**
	 * Created eagerly when the class loads, but unusable until initDataBase sets the helper.
	 */
	private static DBUtil instance = new DBUtil();

	private DBOpenHelper mHelper;

	/**
	 * Reassigned at the start of most methods. Nested calls, such as isExist inside
	 * queryBindStateByAccount, reassign it again from the same helper.
	 */
	private SQLiteDatabase db;
	private DBUtil() {
	}

	/**
	 * Locks on the class, not the instance. Only the first call's context counts: later calls find
	 * both fields set and change nothing.
	 */
	public static synchronized void initDataBase(Context context) {
		if (instance.mContext == null) {
			instance.mContext = context.getApplicationContext();
		}
		if (instance.mHelper == null) {
			instance.mHelper = new DBOpenHelper(instance.mContext);
		}
	}

	public static DBUtil getInstance() {
		return instance;
	}

	// add all historyUser;
	public synchronized void addAllHistoryUser(List<UserInfo> userHistorys) {
		db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (UserInfo userHistory : userHistorys) {

				if (userHistory.getType() == 0) {
					db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)", new Object[]{
							userHistory.getAccount(),userHistory.getPassword(), userHistory.getType(), 1, 0});
				} else if (userHistory.getType() == 1) {
					db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)", new Object[]{
							userHistory.getAccount(),userHistory.getPassword(), userHistory.getType(), 0, 0});
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// If an insert throws, the transaction was never marked successful, so this rolls back
			// the whole batch and the exception skips the close below.
			db.endTransaction();
		}
		db.close();
	}

	//update userAddUser  by account  name
	public synchronized void updateUserByName(UserInfo userHistory) {
		db = mHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("account", userHistory.getAccount());
			cv.put("password", userHistory.getPassword());
			cv.put("type", userHistory.getType());
			cv.put("bindEmail", userHistory.getBindEmail());
			// A time of 0 leaves the stored lastLoginTime unchanged; any other value overwrites
			// it.
			if (userHistory.getLastLoginTime() != 0) {
				cv.put("lastLoginTime", userHistory.getLastLoginTime());
			}
			db.update("accounts", cv, "account = ?", new String[]{userHistory.getAccount()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存UserInfo对象到本地数据库中
	 */
	public synchronized boolean saveUser(UserInfo userInfo) {
		/** 获取带写入权限的数据库对象 */
		db = mHelper.getWritableDatabase();
		// An id of 0 means a new row: all five columns are inserted and SQLite assigns _id. Any
		// other id overwrites that row's columns, including lastLoginTime. Returns false for a
		// null userInfo or a failed statement, and true otherwise, even when the update matches no
		// _id.
		if (db != null && userInfo != null) {
			String sqlAdd = "insert into accounts (" + "account," + "password," + "type,bindEmail,lastLoginTime) " + "values(?,?,?,?,?)";
			String sqlUpdate = "Update accounts set " + "account=?,password=?,type=?,bindEmail=?,lastLoginTime=? " + "where _id=?";

			/** 开启事务 */
			db.beginTransaction();
			try {
				/** 插入数据 */
				if (userInfo.getId() == 0) {
					db.execSQL(sqlAdd, new Object[]{
							userInfo.getAccount(),
							userInfo.getPassword(),
							userInfo.getType(),
							userInfo.getBindEmail(),
							userInfo.getLastLoginTime()
					});
				} else {
					db.execSQL(sqlUpdate, new Object[]{
							userInfo.getAccount(),
							userInfo.getPassword(),
							userInfo.getType(),
							userInfo.getBindEmail(),
							userInfo.getLastLoginTime(),
							userInfo.getId()
					});

				}
				/** 设置事务标志为成功,当结束事务时就会提交事务 */
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
				// The finally block still ends the transaction without committing and closes the
				// database before false is returned.
				return false;
			} finally {
				/** 结束事务 */
				db.endTransaction();
				/** 关闭数据库 */
				db.close();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the type column of the first row for this account, or 0 when isExist finds none, so
	 * an absent account and a type 0 account give the same result. isExist scans the whole table
	 * before this narrower query runs.
	 */
	@SuppressLint("NewApi")
	public synchronized int queryBindStateByAccount(String account){
		db = mHelper.getReadableDatabase();
		int type = 0;
		if (isExist(account)){
			Cursor cursor = db.rawQuery("SELECT type FROM accounts where account = ?", new String[]{account});
			if (cursor != null){
				// moveToFirst is not checked, because the isExist scan just before means a
				// matching row exists.
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex("type"));
				cursor.close();
			}
		}
		return type;
	}

	/**
	 * Returns type 0 rows, newest lastLoginTime first. The "0" is bound as text but still matches,
	 * because the column declared INTEGER has integer affinity and SQLite converts the argument.
	 * Returns null only if the helper hands back no database; an empty table gives an empty list.
	 */
	public synchronized List<UserInfo> queryAllLkUser(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		List<UserInfo> lkUsers = new ArrayList<UserInfo>();
		Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(0)});
		while(cursor.moveToNext()){
			UserInfo userInfo = new UserInfo();
			userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
			userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
			userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
			lkUsers.add(userInfo);
		}
		cursor.close();
		db.close();
		return  lkUsers;
	}

	/**
	 * Is exist boolean.
	 *
	 * @param passport the passport
	 * @return the boolean
	 */
	public synchronized boolean isExist(String passport){
		// Scans every row in lastLoginTime order and compares account with equals, so matching is
		// exact and case-sensitive. A null passport throws NullPointerException once any row
		// exists. Both return paths close the cursor, but the database stays open.
		boolean isFind = false;
		Cursor c = queryByTimeCursor();
		while (c.moveToNext()){
			if (passport.equals(c.getString(c.getColumnIndex("account")))){
				isFind = true;
				c.close();
				return isFind;
			}
		}
		c.close();
		return isFind;
	}

	/**
	 * Query by time cursor cursor.
	 *
	 * @return the cursor
	 */
	@SuppressLint("NewApi")
	public synchronized Cursor queryByTimeCursor(){
		// The caller owns the returned cursor and must close it. The database is left open because
		// the cursor still reads from it.
		db = mHelper.getReadableDatabase();
		/** 查询用户表，根据时间值降序排列 */
		Cursor cursor = db.rawQuery("select * from accounts order by lastLoginTime desc", null);
		return cursor;
	}

	/**
	 * Returns the first row of all accounts ordered by lastLoginTime descending, or null when the
	 * table is empty; among equal times SQLite picks the row.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryLastTimeUser(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts order by lastLoginTime desc", new String[]{});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return userHistory;
	}

	/**
	 * Same as queryLastTimeUser, but only among type 0 rows.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryLastTimeUserByLK(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=? order by lastLoginTime desc", new String[]{String.valueOf(0)});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return userHistory;
	}

	/**
	 * Gives the same row as queryLastTimeUser; the only difference is passing null instead of an
	 * empty argument array.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryLastTimeAllUser(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo userHistory = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts order by lastLoginTime desc", null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userHistory = new UserInfo();
					userHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
					userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return userHistory;
	}

	/**
	 * Returns the newest type 1 row, or null when there is none.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryTouristUser(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo tourist = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=? order by lastLoginTime desc", new String[]{String.valueOf(1)});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					tourist = new UserInfo();
					tourist.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					tourist.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					tourist.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					tourist.setType(cursor.getInt(cursor.getColumnIndex("type")));
					tourist.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					tourist.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return tourist;
	}

	/**
	 * Returns the first row whose account matches exactly. There is no ORDER BY, so when an
	 * account has duplicate rows, as addAllHistoryUser can create, SQLite decides which one comes
	 * back.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryByPassport(String account){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo userInfo = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where account=?", new String[]{account});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userInfo = new UserInfo();
					userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
					userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return userInfo;
	}

	/**
	 * Like queryTouristUser but unordered, so with several type 1 rows it may not return the
	 * newest one.
	 */
	@SuppressLint("NewApi")
	public synchronized UserInfo queryTourist(){
		db = mHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		UserInfo userInfo = null;
		Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=?", new String[]{String.valueOf(1)});
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					userInfo = new UserInfo();
					userInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
					userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
					userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
					userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
					userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
				}
			} finally {
				cursor.close();
				db.close();
			}
		}
		return userInfo;
	}

	// get allLKHistoryUser;
	public synchronized ArrayList<UserInfo> queryAllLKUserHistory() {
		// Same rows and order as queryAllLkUser, returned as an ArrayList, with no null check on
		// the database.
		db = mHelper.getReadableDatabase();

		ArrayList<UserInfo> userHistories = new ArrayList<UserInfo>();
		Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(0)});
		while(cursor.moveToNext()){
			UserInfo userHistory = new UserInfo();
			userHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
			userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
			userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
			userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
			userHistories.add(userHistory);
		}
		cursor.close();
		db.close();
		return userHistories;
	}

	/**
	 * 查询所有
	 */
	@SuppressLint("NewApi")
	public synchronized ArrayList<UserInfo> queryAllUser() {
		// Returns every row regardless of type, newest lastLoginTime first; an empty table gives
		// an empty list.
		db = mHelper.getReadableDatabase();
		/** 查询用户表，根据时间值降序排列 */
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = db.rawQuery("select * from accounts order by lastLoginTime desc", null);
		while(cursor.moveToNext()){
			UserInfo userHistory = new UserInfo();
			userHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
			userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
			userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
			userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
			list.add(userHistory);
		}
		cursor.close();
		db.close();
		return list;
	}

	/** 删除本地游客信息 */
	public synchronized boolean deleteTourist() {
		// The isFirstGuest flag is set to true before the database is opened, so it stays set even
		// when the delete fails or no database is returned.
		LKLog.i("已绑定，删除本地游客信息并设置为初次游客登录");
		SharedPrefUtil.putBoolean(mContext,"isFirstGuest",true);
		// This local variable shadows the db field, which this method leaves untouched.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db == null) {
			return false;
		}
		String sql = "DELETE FROM accounts WHERE type=?";
		try {
			// Removes every type 1 row. Matching nothing is not an error, so the method still
			// returns true.
			db.execSQL(sql, new String[]{String.valueOf(1)});
			LKLog.i("游客信息删除成功");
		} catch (Exception e) {
			LKLog.i("游客信息删除失败");
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/** 按账号删除数据 */
	public synchronized boolean deleteByPassport(String passport) {
		SQLiteDatabase db = mHelper.getWritableDatabase();

		// A null or empty passport returns false without running any SQL.
		if (TextUtils.isEmpty(passport)) {
			return false;
		}

		if (db == null) {
			return false;
		}
		String sql = "DELETE FROM accounts WHERE account=?";
		try {
			// Deletes all rows with this exact account, so duplicate rows go together; returns
			// true even if none matched.
			db.execSQL(sql, new String[]{passport});
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}
}
