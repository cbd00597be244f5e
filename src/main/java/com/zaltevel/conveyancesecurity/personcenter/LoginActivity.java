/*
 * Logs a user in. After both input fields pass their emptiness checks, a one-shot worker thread
 * posts a signed form to the login endpoint and parses the reply into an AccountBean. The worker
 * and the UI side talk only through message ids sent to a Handler created on the main thread. That
 * Handler opens and closes the progress dialog, saves the session, avatar, real name and phone
 * number, and then opens MainActivity. The dataHandler method must run before any request, because
 * the Handler it creates is used for every message.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltevel.conveyancesecurity.MainActivity;
import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.AccountBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
	private Button btnLogin;
	private EditText etUserName, etPwd;
	private DataThread dTask;
	/**
	 * Created in dataHandler during onCreate, so it is bound to the main thread and handleMessage
	 * runs on the UI thread even when the worker sends the message. It is null before
	 * initActivity.
	 */
	private Handler handler;
	/**
	 * Written by the worker thread in getDataFromNet and read by the handler on doSuccess and
	 * doGetFail. The message send is what hands the parsed result across threads.
	 */
	private AccountBean account;
	private String strUserName, strPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initActivity() {
		findView();
		dataHandler();
	}

	private void findView() {
		TopBar.setTitle(this, getResources().getString(R.string.bar_title_login));
		TopBar.back(this);
		
		btnLogin = (Button) findViewById(R.id.btn_login);
		etUserName = (EditText) findViewById(R.id.et_login_name);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		btnLogin.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			login();
		}
	};

	/**
	 * The checks run in order, and the first empty field shows its own toast and stops. The
	 * entered text is copied into the fields only after both checks pass, so getDataFromNet always
	 * sends non-empty values.
	 */
	private void login() {
		if (Validate.IsEmpty(etUserName.getText().toString())) {
			Validate.Toast(this, R.string.username_empty);
		} else if (Validate.IsEmpty(etPwd.getText().toString())) {
			Validate.Toast(this, R.string.userpwd_empty);
		} else {
			strUserName = etUserName.getText().toString();
			strPassword = etPwd.getText().toString();
			startGetData();
		}
	}

	private void startGetData() {
		// When offline, only a toast is shown: no thread starts and no dialog opens.
		if (NetworkManager.isOnLine(LoginActivity.this)) {
			// The doGetting message is queued before the thread starts, so the progress dialog is
			// requested before any result message can arrive.
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(LoginActivity.this, R.string.loginInnow);
					break;
				// Each value is saved through its own new SharePreferencesUser instance. All four
				// fields come from the account the worker stored just before sending this message.
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					new SharePreferencesUser(LoginActivity.this)
							.SaveUserInfo(account.session);
					new SharePreferencesUser(LoginActivity.this)
							.SaveUserHead(account.avatars);
					new SharePreferencesUser(LoginActivity.this)
					.SaveUserName(account.real_name);
					new SharePreferencesUser(LoginActivity.this)
					.SaveUserPhone(account.mobile);
					Methods.startActivity(LoginActivity.this,
							MainActivity.class, true);
					break;
				// Sent when the reply could not be parsed into an AccountBean. The dialog closes
				// with no message to the user.
				case R.id.doError:
					Validate.closeProgressDialog();
					break;
				case R.id.doGetFail:
					Validate.closeProgressDialog();
					Validate.Toast(LoginActivity.this, account.msg);
					break;
				}
			}
		};
	}

	private void getDataFromNet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", strUserName);
		map.put("pwd", strPassword);
		// The current time in milliseconds is sent as a decimal string; for example, 1234 becomes
		// "1234".
		long timestamp = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, timestamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(this).getAppID());
		// The signature is computed over name, pwd, timestamp and app id. SIGN is put into the map
		// only afterwards, so it is not part of its own input.
		String sign = Sign.getSignCode(this, map);
		map.put(CST.SIGN, sign);
		String json = NetworkManager.getJson("https://api.conveyance.example/passport/login", map);
		JSONUtil<AccountBean> util = new JSONUtil<AccountBean>();
		account = util.JsonStrToObject(json, AccountBean.class);
		// Only status 1 counts as failure and shows the server's msg. Any other status value is
		// treated as success.
		if (account != null) {
			if (account.status == 1) {
				Message msg = new Message();
				msg.what = R.id.doGetFail;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = R.id.doError;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The flag is cleared before the call, so the loop body runs exactly once per started thread.
	 */
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

}
