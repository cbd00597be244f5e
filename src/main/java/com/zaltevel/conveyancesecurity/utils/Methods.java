/*
 * Static helpers shared by the screens, with no state of their own. They start activities, hand an
 * APK or a video to other apps, download a URL into the cache directory, clip a bitmap to rounded
 * corners, format millisecond durations and relax the thread policy.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 常用方法
 */
public class Methods {

	/**
	 * 打开页面
	 * 
	 * @param finishCaller
	 *            是否关闭当前页面
	 */
	public static void startActivity(Activity activity, Class<?> cls, boolean finishCaller) {
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are closed.
		activity.startActivity(new Intent(activity, cls).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (finishCaller) {
			activity.finish();
		}
	}

	/** 交给系统安装程序安装apk */
	public static void APKopenFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 下载文件到应用缓存目录，返回文件路径
	 * 
	 * @param clearCache
	 *            true时重新下载已有的文件
	 * @param isPicture
	 *            下载的是图片
	 */
	public static String downloadFile(Activity activity, String url, boolean clearCache, boolean isPicture)
			throws Exception {
		// The file name is the URL's hash in hex, so the same URL always maps to the same file. A
		// hash of 255 gives "ff", or "ff.img" for a picture; a negative hash prints unsigned, so
		// -1 gives "ffffffff".
		File file = new File(activity.getCacheDir(), Integer.toHexString(url.hashCode()) + (isPicture ? ".img" : ""));
		// An empty file counts as missing, so a zero-length earlier download is fetched again.
		if (file.exists() && file.length() > 0 && !clearCache) {
			return file.getAbsolutePath();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			// An error status makes getInputStream throw; the exception reaches the caller after
			// the finally block disconnects.
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
		return file.getAbsolutePath();
	}

	/** 圆角图片 */
	public static Bitmap createFramedPhoto(int w, int h, Bitmap image, float radius) {
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps image pixels only
		// where the mask is opaque, and the whole image is scaled to w by h.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), rect, paint);
		return output;
	}

	/** 毫秒转为 mm:ss */
	public static String getTimeFromInt(long ms) {
		long seconds = ms / 1000;
		// 125000 ms gives 125 s, which prints as "02:05". Minutes are not capped, so 3600000 ms
		// prints as "60:00".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 毫秒转为整秒 */
	public static long getTimeSecond(long ms) {
		// Truncates, so 1999 gives 1.
		return ms / 1000;
	}

	/** 播放视频的Intent */
	public static Intent getVideoFileIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(url), "video/*");
		return intent;
	}

	/** 允许主线程访问网络 */
	public static void solveThreadProblem() {
		// Replaces the calling thread's policy with one that permits everything.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
