/*
 * Shows one category of the user's stored records, chosen by the integer MESSAGE_TYPE intent
 * extra. The type sets the top bar title for values 1 to 5 and becomes the last path segment of a
 * signed request, which a one-shot worker thread sends. A reply with status 0 supplies the info
 * list, which SetView binds to a ListView. A reply with status 1 keeps the server's msg for the
 * error toast. GetMessageType must run before ToastTopbar and StartGetData, because both read
 * Message_Type.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.MessageGatherAdapter;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGatherActivity extends Activity {

	private Handler handler;
	private DataThread dTask;
	/**
	 * Defaults to 0 when the extra is absent. Any value outside 1 to 5 leaves the title unset, but
	 * the back action is still set and the value is still sent in the request.
	 */
	private int Message_Type;
	private String SessionId;
	private List<PersonInfoBean.Info> list;
	private MessageGatherAdapter mMessageGatherAdapter;
	/**
	 * Set only when the server returns status 1. Otherwise doError falls back to the built-in
	 * failure text.
	 */
	private String tipMsg;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_gather);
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
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		dataHandler();
		GetMessageType();
		ToastTopbar();
		StartGetData();
	}

	private void StartGetData() {
		if (NetworkManager.isOnLine(this)) {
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

	private void ToastTopbar() {
		if (Message_Type == 1) {
			TopBar.setTitle(this, "个人信息");
		} else if (Message_Type == 2) {
			TopBar.setTitle(this, "从业信息");
		} else if (Message_Type == 3) {
			TopBar.setTitle(this, "道路运输证信息");
		} else if (Message_Type == 4) {
			TopBar.setTitle(this, "交强险");
		} else if (Message_Type == 5) {
			TopBar.setTitle(this, "商业险");
		}
		TopBar.back(this);
	}

	public void getDataFromNet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SESSIONID, SessionId);
		long timestamp = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, timestamp + "");
		map.put(CST.APP_ID,new SharePreferencesUser(getApplicationContext()).getAppID());
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		String info = NetworkManager.getJson("https://api.conveyance.example/passport/common/type/"+ 
		 Message_Type, map);
		JSONUtil<PersonInfoBean> util = new JSONUtil<PersonInfoBean>();
		PersonInfoBean templist = util.JsonStrToObject(info, PersonInfoBean.class);
		if (templist != null) {
			// A parsed reply whose status is neither 0 nor 1 sends no message, so the loading
			// dialog opened by doGetting stays open.
			if (templist.status == 1) {
				tipMsg = templist.msg;
				Message msg = new Message();
				msg.what = R.id.doError;
				handler.sendMessage(msg);
			} else if (templist.status == 0) {
				// The field ends up referring to the response's info list, and SetView binds that
				// list when doSuccess arrives.
				list = new ArrayList<PersonInfoBean.Info>();
				list = templist.info;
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

	private void GetMessageType() {
		Intent intent = getIntent();
		Message_Type = intent.getIntExtra(CST.MESSAGE_TYPE, 0);
	}

	/**
	 * Called only from doSuccess, after list has been set from the reply.
	 */
	private void SetView() {
		mListView = (ListView) findViewById(R.id.lv_message_gather);
		mListView.setDividerHeight(0);
		mListView.setSelector(R.color.transparent);
		mMessageGatherAdapter = new MessageGatherAdapter(this, list);
		mMessageGatherAdapter.notifyDataSetChanged();
		mListView.setAdapter(mMessageGatherAdapter);
	}

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.creatLoadingDialog(MessageGatherActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeLoadingDialog();
					SetView();
					break;
				case R.id.doError:
					Validate.closeLoadingDialog();
					// A message from the server takes priority. An unparsable reply leaves tipMsg
					// empty and shows the default text.
					if (!TextUtils.isEmpty(tipMsg)) {
						Validate.Toast(MessageGatherActivity.this, tipMsg);
					} else {
						Validate.Toast(MessageGatherActivity.this, "获取信息失败");
					}
					break;
				}
			}
		};
	}

	/**
	 * A single request per start, because the flag is cleared before getDataFromNet runs.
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
