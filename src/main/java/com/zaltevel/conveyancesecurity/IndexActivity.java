/*
 * Shows a splash layout, turns on the Umeng push service and binds an alias to it, then opens
 * MainActivity after a fixed two-second delay on a background thread. Analytics session tracking
 * is paired across onResume and onPause.
 */
package com.zaltevel.conveyancesecurity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.aD;

import org.json.JSONException;

public class IndexActivity extends Activity {

	private String	appID;
	private String	appKey;
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		Methods.solveThreadProblem();
		mPushAgent = PushAgent.getInstance(this);
		// Reports the app start to the push agent before push delivery is enabled.
		mPushAgent.onAppStart();
		//启用推送服务
		mPushAgent.enable();
		// Any failure while binding the alias is only printed, so onCreate carries on and the
		// delayed launch still starts.
		try {
			//绑定别名
			mPushAgent.addAlias("test", CST.APP_ENV);
		} catch (aD.e e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every onCreate, including re-creation of the activity, and each run starts its
		// own delayed launch thread.
		Start();
	}

	private void appReg() {
		final SharePreferencesUser sp = new SharePreferencesUser(IndexActivity.this);
		appID = sp.getAppID();
		appKey = sp.getAppKey();
		if (!Validate.IsEmpty(appID) && !Validate.IsEmpty(appKey)) {
			Start();
		} else {
			// 获取appid
			WebServiceUtil wbs = new WebServiceUtil();
			wbs.getJsonFormNet(IndexActivity.this, null, "https://registry.example/about/registere", true, new WebServiceUtil.HttpCallBack() {

				@Override
				public void callback(String json) {
					if (!Validate.IsEmpty(json)) {
						JSONUtil<AppBean> jsonGet = new JSONUtil<AppBean>();
						AppBean bean = jsonGet.JsonStrToObject(json, AppBean.class);
						if (bean != null) {
							sp.setAppID(bean.app_id);
							sp.setAppKey(bean.key);
							Start();
						}
					}
				}
			});

		}
	}

	/**
	 * 开启线程，延迟进入主页面
	 */
	public void Start() {
		// A separate thread keeps the two-second wait off the UI thread; the anonymous class holds
		// the activity until the thread ends.
		new Thread() {

			@Override
			public void run() {
				// Gives this new worker thread its own message queue; it runs once per thread,
				// because a second call on the same thread throws.
				Looper.prepare();
				try {
					// Waits 2000 ms; if the thread is interrupted, the stack trace is printed and
					// the launch happens at once.
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Methods.startActivity(IndexActivity.this, MainActivity.class, true);

			}

		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause work as a pair to measure session time, so each must
		// stay in its matching lifecycle method.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
