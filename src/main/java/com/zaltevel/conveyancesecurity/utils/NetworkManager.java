/*
 * Checks connectivity and makes form-encoded POST requests that return the response body as text.
 * getJson writes the encoded parameters when there are any, then reads the whole response into
 * memory. Any status other than 200, and any exception, gives null, and the connection is
 * disconnected in every case.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络状态与请求
 */
public class NetworkManager {

	public static boolean isOnLine(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POST请求，参数以UTF-8表单编码，返回应答文本，失败时返回null
	 */
	public static String getJson(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			// A null map sends the POST with no body.
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// '&' goes only between pairs, so {a=1, b="x y"} encodes as "a=1&b=x+y", in
					// the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					// A null value is sent as an empty one, "k=".
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Only 200 exactly counts, so 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			while ((n = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
