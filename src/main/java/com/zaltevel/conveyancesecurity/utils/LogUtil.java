/*
 * Thin wrappers around the Android Log levels and System.out that emit only when CST.DEBUG_MODEL
 * is true, so all debug output can be switched off in one place.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.util.Log;

import com.zaltevel.conveyancesecurity.utils.cst.CST;

/**
 * 记录log,通过CST.DEBUG_MODEL来控制日志的输出,true是输出,false是不输出
 * 
 * String TAG = ClassName.class.getSimpleName();
 * */
public class LogUtil {
	public static void LogE(String TAG, String msg) {
		if (CST.DEBUG_MODEL) {
			Log.e(TAG, msg);
		}
	}

	public static void LogV(String TAG, String msg) {
		if (CST.DEBUG_MODEL) {
			Log.v(TAG, msg);
		}
	}

	public static void LogD(String TAG, String msg) {
		if (CST.DEBUG_MODEL) {
			Log.d(TAG, msg);
		}
	}

	public static void LogI(String TAG, String msg) {
		if (CST.DEBUG_MODEL) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Writes to standard output rather than the Android log, with no tag.
	 */
	public static void SystemOut(String msg) {
		if (CST.DEBUG_MODEL) {
			System.out.println(msg);
		}
	}
}
