/*
 * Parses JSON text into an object of the given class with Gson. Null or empty text gives null, and
 * so does any parse exception, which is printed.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON文本转对象
 */
public class JSONUtil<T> {

	public T JsonStrToObject(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
