/*
 * Builds a request signature. Parameters are copied into a key-sorted map and serialized as
 * key=value& pairs with empty values dropped. The result is suffixed with key= and the stored app
 * key, MD5-hashed and uppercased.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.util.Log;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名方法
 */
public class Sign {

	/**
	 * 计算sign值
	 * 
	 * @param map
	 *            参数
	 * @return 计算结果
	 */
	public static String getSignCode(Context context, Map map) {
		// Uses natural String order, so keys sort by char code; for example "B" comes before "a".
		Map<String, String> mapOrderby = new TreeMap<String, String>(
				new Comparator<String>() {
					@Override
					public int compare(String obj1, String obj2) {
						return obj1.compareTo(obj2);
					}
				});
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object val = map.get(key);
			// A null key or value throws a NullPointerException here.
			mapOrderby.put(key.toString(), val.toString());
		}

		String strSign = mapToString(mapOrderby) + "key="
				+ new SharePreferencesUser(context).getAppKey();
		String strMD5 = MD5Util.MD5(strSign);
		String strResult = strMD5.toUpperCase();
		Log.e("SIGN : ", strResult);

		return strResult;
	}

	public static String mapToString(Map map) {
		String stringResult = "";
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object tkey = it.next();
			Object tval = map.get(tkey);

			if (tval == null)
				tval = "";

			// Empty values are skipped after the null-to-empty step, so the sorted map {a=, b=2,
			// c=3} yields "b=2&c=3&". A value of only spaces passes this check and is emitted as
			// "a=&".
			if (tval != null && !"".equals(tval)) {
				stringResult += tkey.toString().trim() + "="
						+ tval.toString().trim() + "&";
			}
		}

		System.out.println("mapToString:  " + stringResult);
		return stringResult;
	}
}
