/*
 * Wraps a Context to open private SharedPreferences files by a name given on each call. Each
 * setter writes one key and commits synchronously before it returns.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称读写SharedPreferences
 */
public class SharePreferenceUtil {

	private Context mContext;

	public SharePreferenceUtil(Context context) {
		this.mContext = context;
	}

	public SharedPreferences getPreferences(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setPreferences(String name, String key, String value) {
		getPreferences(name).edit().putString(key, value).commit();
	}

	public void setPreferences(String name, String key, int value) {
		getPreferences(name).edit().putInt(key, value).commit();
	}

	public void setPreferences(String name, String key, boolean value) {
		getPreferences(name).edit().putBoolean(key, value).commit();
	}
}
