/*
 * Reads and writes app and user settings in two private SharedPreferences files.
 * CST.SHARE_SESSION_ID holds the session id, while CST.USERS_INFO holds everything else: APK size,
 * app id and key, head picture, account, password, name and phone. Every call looks the
 * preferences up afresh from the stored context, and every write commits synchronously, so a value
 * written is visible to the next getter. Getters differ in their defaults: 0 for the size, empty
 * string for app id, app key, head and session, and null for account, password, name and phone, so
 * callers must check for the right one.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltevel.conveyancesecurity.utils.cst.CST;

public class SharePreferencesUser {
	/**
	 * Context used for every preferences lookup; it is held for the life of this object.
	 */
	private Context mcontext;

	public SharePreferencesUser(Context context) {
		this.mcontext = context;
	}

	/**
	 * 设置apk安装包大小
	 * */
	public void setApkSize(long appsize) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		// commit() writes to disk synchronously on the calling thread, unlike apply(); its boolean
		// result is not checked.
		UserInfo.edit().putLong(CST.APK_SIZE, appsize).commit();
	}

	/**
	 * 设置参数appid
	 * */
	public void setAppID(String appid) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.APP_ID, appid).commit();
	}

	/**
	 * 设置参数appkey
	 * */
	public void setAppKey(String appkey) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.APP_KEY, appkey).commit();
	}

	/**
	 * 获取apk大小
	 * */
	public long getApkSize() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		// Returns 0 when no size has been saved, so a stored 0 cannot be told apart from an unset
		// value.
		long size = spf.getLong(CST.APK_SIZE, 0);
		return size;
	}

	/**
	 * 获取参数appid
	 * */
	public String getAppID() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		String appid = spf.getString(CST.APP_ID, "");
		return appid;
	}

	/**
	 * 获取参数appkey
	 * */
	public String getAppKey() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		// Sign.getSignCode appends this key to every signature string; an empty string is used
		// when none is stored.
		String appkey = spf.getString(CST.APP_KEY, "");
		return appkey;
	}

	/**
	 * 保存用户头像地址
	 */
	public void SaveUserHead(String head) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.USER_HEAD_PIC, head).commit();
	}

	/**
	 * 获取用户头像地址
	 */
	public String GetUserHead() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		// Despite the local name, this reads the head picture entry, or an empty string when it is
		// unset.
		String sessionId = spf.getString(CST.USER_HEAD_PIC, "");
		return sessionId;
	}

	/**
	 * 保存sessionid
	 */
	public void SaveUserInfo(String sessionid) {
		SharedPreferences UserInfo = mcontext
				.getSharedPreferences(CST.SHARE_SESSION_ID, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.SESSION_ID, sessionid).commit();
	}

	/**
	 * 获取sessionid
	 */
	public String GetUserInfo() {
		SharedPreferences spf = mcontext.getSharedPreferences(CST.SHARE_SESSION_ID,
				Context.MODE_PRIVATE);
		String sessionId = spf.getString(CST.SESSION_ID, "");
		return sessionId;
	}

	/**
	 * 清空sessionId
	 */
	public void clearSeesionId() {
		SharedPreferences clearInfo = mcontext.getSharedPreferences(CST.SHARE_SESSION_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = clearInfo.edit();
		// clear() removes every key in the session file, to which this class writes only
		// SESSION_ID.
		editor.clear().commit();
	}
	
	/**
	 * 清空用户信息
	 */
	public void clearUserInfo() {
		SharedPreferences clearInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = clearInfo.edit();
		// Wipes the whole USERS_INFO file, so it also drops the APK size and the app id and key,
		// not only the personal fields. All their getters then return their defaults.
		editor.clear().commit();
	}

	/**
	 * 保存用户账号
	 */
	public void saveUserAccount(String useraccount) {
		SharedPreferences UserAccount = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserAccount.edit().putString(CST.USERACCOUNT, useraccount).commit();
	}

	/**
	 * 获取用户账号
	 */
	public String GetUserAccount() {
		SharedPreferences spfAccount = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		// Returns null, not an empty string, when no account was saved.
		String account = spfAccount.getString(CST.USERACCOUNT, null);
		return account;
	}

	/**
	 * 保存用户密码
	 */
	public void SaveUserPassword(String userPassword) {
		SharedPreferences UserPassword = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserPassword.edit().putString(CST.USERPASSWORD, userPassword)
				.commit();
	}

	/**
	 * 获取用户密码
	 */
	public String GetUserPassword() {
		SharedPreferences spfPassword = mcontext.getSharedPreferences(CST.USERS_INFO,
				Context.MODE_PRIVATE);
		String password = spfPassword.getString(CST.USERPASSWORD, null);
		return password;
	}

	/**
	 * 保存用户姓名
	 */
	public void SaveUserName(String userName) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.USER_NAME, userName).commit();
	}

	/**
	 * 保存用户手机号
	 */
	public void SaveUserPhone(String userPhone) {
		SharedPreferences UserInfo = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		UserInfo.edit().putString(CST.USER_PHONE, userPhone).commit();
	}
	
	/**
	 * 获取用户姓名
	 */
	public String GetUserName() {
		SharedPreferences spfName = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		String name = spfName.getString(CST.USER_NAME, null);
		return name;
	}

	/**
	 * 获取用户手机号
	 */
	public String GetUserPhone() {
		SharedPreferences spfPhone = mcontext.getSharedPreferences(CST.USERS_INFO, Context.MODE_PRIVATE);
		String phone = spfPhone.getString(CST.USER_PHONE, null);
		return phone;
	}
}
