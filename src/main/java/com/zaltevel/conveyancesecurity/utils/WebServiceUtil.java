/*
 * Runs one HTTP request for a JSON string on a background thread and returns the result on the
 * calling thread. getJsonFormNet stores the arguments in fields, builds a Handler, and starts a
 * DataThread. The thread writes the json field and posts a success or failure message, and the
 * Handler then closes the loading dialog and calls the callback. Because the request state lives
 * in instance fields, each request needs its own instance.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltevel.conveyancesecurity.R;

import java.util.Map;

/**
 * Http请求连接
 */
public class WebServiceUtil {

	private Handler handler;
	private Context context;
	private String url;
	private DataThread dTask;
	private String json;
	private Map<String, String> map;
	private Boolean isOpen;
	/**
	 * Controls showing and closing the loading dialog. isOpen only decides whether the show
	 * message is sent.
	 */
	public boolean isShowDialog = true;

	/**
	 * 创建网络请求<br>
	 * 
	 * @param context
	 *            关联对应的 {@link Context}
	 * @param map
	 *            传递的参数 {@link Map}
	 * @param url
	 *            请求的url {@link String}
	 * @param isopen
	 *            是否显示loading
	 * @param httpCallBack
	 *            请求结束时调用 {@link HttpCallBack}
	 **/
	public void getJsonFormNet(final Context context, Map<String, String> map,
			String url, Boolean isopen, final HttpCallBack httpCallBack) {
		this.context = context;
		this.url = url;
		this.map = map;
		this.isOpen = isopen;
		// The Handler is created with no arguments, so it binds to the caller's Looper; the
		// callback therefore runs on the thread that made the request.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					if (isShowDialog)
						Validate.createProgressDialog(context,R.string.pleaseWait);
					break;
				case R.id.doSuccess:
					if (isShowDialog) {
						Validate.closeProgressDialog();
					}
					// Reads the json field that the worker thread wrote before it sent this
					// message.
					httpCallBack.callback(json);
					break;
				// On failure the callback is never called, so callers get no notice of an empty
				// reply.
				case R.id.doGetFail:
					if (isShowDialog) {
						Validate.closeProgressDialog();
					}
					break;
				}
			}
		};
		startGetData();
	}

	class DataThread extends Thread implements Runnable {

		boolean running = true;

		public void run() {
			Looper.prepare();
			// The flag is cleared on the first pass, so the loop body always runs exactly once.
			while (running) {
				this.running = false;
				json = NetworkManager.getJson(url, map);
				// An empty or null reply counts as failure.
				if (TextUtils.isEmpty(json)) {
					Message msg = new Message();
					msg.what = R.id.doGetFail;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				}
			}
		};
	}

	private void startGetData() {
		if (NetworkManager.isOnLine(context)) {
			if (isOpen) {
				Message msg = new Message();
				msg.what = R.id.doGetting;
				handler.sendMessage(msg);
			}

			this.dTask = new DataThread();
			this.dTask.running = true;
			this.dTask.start();
		} else {
			// When offline, only a toast is shown; no thread starts and the callback never runs.
			Validate.Toast(context,context.getResources().getString(R.string.checkNetwork));
		}
	}

	/**
	 * 请求结束时 调用的接口
	 */
	public interface HttpCallBack {
		/**
		 * 网络请求结束后调用方法<br>
		 * 
		 * @param json
		 *            网络请求返回的数据
		 */
		public void callback(String json);
	}

}
