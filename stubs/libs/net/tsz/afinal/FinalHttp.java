// Stand-in for afinal's FinalHttp (afinal is not served by Maven Central): a real download over a
// plain HttpURLConnection, so the JVM's proxy setting applies, with progress and the end reported
// on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/**
	 * Downloads url into the file target; with isResume a partly written file is continued from its
	 * length.
	 */
	public HttpHandler download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final HttpHandler handler = new HttpHandler();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					long done = isResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
						fail(main, callBack, null, code, "download failed: HTTP " + code);
						return;
					}
					if (code == HttpURLConnection.HTTP_OK) {
						done = 0;
					}
					final long count = done + conn.getContentLengthLong();
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, done > 0);
					byte[] buffer = new byte[8192];
					long lastReport = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (handler.isStopped()) {
							break;
						}
						out.write(buffer, 0, n);
						done += n;
						long now = SystemClock.uptimeMillis();
						if (callBack.isProgress() && now - lastReport >= callBack.getRate()) {
							lastReport = now;
							loading(main, callBack, count, done);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					if (handler.isStopped()) {
						fail(main, callBack, null, 0, "download stopped");
						return;
					}
					if (callBack.isProgress()) {
						loading(main, callBack, count, done);
					}
					final File result = file;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (Exception e) {
					fail(main, callBack, e, 0, e.toString());
				}
			}
		}.start();
		return handler;
	}

	private static void loading(Handler main, final AjaxCallBack<File> callBack, final long count, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void fail(Handler main, final AjaxCallBack<File> callBack, final Throwable t, final int code,
			final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}
}
