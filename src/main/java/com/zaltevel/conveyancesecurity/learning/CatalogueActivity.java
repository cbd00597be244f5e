/*
 * Lists the chapters of one subject and opens a chapter's web page when a row is tapped. Subject
 * id, course type and subject name come from the Intent; every onResume starts a DataThread that
 * fetches the signed chapter data. The worker stores the parsed result in bean and posts a message
 * to a Handler on the main thread, which shows or closes the progress dialog and, on success,
 * builds the list. Row clicks read tags on the row view and pass them to WebActivity.
 */
package com.zaltevel.conveyancesecurity.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.CatalogueAdapter;
import com.zaltevel.conveyancesecurity.bean.SubjectsBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.web.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatalogueActivity extends Activity {

	private List list = new ArrayList();
	/**
	 * Written by the worker thread and read by setView on the main thread only after the doSuccess
	 * message arrives.
	 */
	private SubjectsBean bean;
	private String subject_id;
	private String subject_name;
	private String courseType;
	private TextView tvSubjectName;
	private ListView mListView;
	private CatalogueAdapter catalogueAdapter;
	private DataThread dTask;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalogue);
		initActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Data is fetched again on every resume, so returning from a chapter page reloads the
		// list.
		startGetData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	private void initActivity() {
		subject_id = getIntent().getStringExtra(CST.STUDY_SUBJECT_ID);
		courseType = getIntent().getStringExtra(CST.STUDY_COURSE);
		subject_name = getIntent().getStringExtra(CST.STUDY_SUBJECT_NAME);
		// The handler is created here because onCreate runs before onResume, and startGetData in
		// onResume posts to it.
		dataHandler();
		findView();
	}

	private void findView() {
		TopBar.back(this);
		TopBar.setTitle(this, courseType);
		tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
		tvSubjectName.setText(subject_name);
	}

	private void setView() {
		mListView = (ListView) findViewById(R.id.lv_catalogue);
		mListView.setDividerHeight(0);
		mListView.setSelector(R.color.transparent);
		// A new adapter over bean.chapter is built on each successful fetch; the shared click
		// listener handles every row.
		catalogueAdapter = new CatalogueAdapter(this, bean.chapter,
				mOnClickListener);
		catalogueAdapter.notifyDataSetChanged();
		mListView.setAdapter(catalogueAdapter);
	}

	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			// The progress dialog is requested through the handler, which runs it on the main
			// thread where the handler was created.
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
		// A Handler built without a Looper binds to the creating thread's Looper, here the main
		// thread, so handleMessage may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(CatalogueActivity.this,R.string.pleaseWait);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					setView();
					break;
				case R.id.doError:
					Validate.closeProgressDialog();
					break;
				// Closes the dialog and falls into the empty default case; the list is left as it
				// was.
				case R.id.doGetFail:
					Validate.closeProgressDialog();
				default:
					break;
				}
			}
		};
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clicked row must carry these tags; a missing tag makes toString throw a
			// NullPointerException.
			String chapterID = v.getTag(R.id.tag_chapter_id).toString();
			v.getTag(R.id.tag_chapter_name).toString();
			String totalTime = v.getTag(R.id.tag_chapter_time).toString();
			String status = v.getTag(R.id.tag_chapter_status).toString();
			Intent WebIntent = new Intent(CatalogueActivity.this,
					WebActivity.class);
			WebIntent.putExtra(CST.STUDY_CHAPTER_ID, chapterID);
			WebIntent.putExtra(CST.STUDY_CHAPTER_TIME, totalTime);
			WebIntent.putExtra(CST.STUDY_CHAPTER_NAME, subject_name);
			WebIntent.putExtra(CST.STUDY_CHAPTER_STATUS, status);
			WebIntent.putExtra(CST.STUDY_SUBJECT_ID, subject_id);
			CatalogueActivity.this.startActivity(WebIntent);
		}
	};

	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			// running is cleared before the fetch, so each started thread loads once.
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", new SharePreferencesUser(this).GetUserInfo());
		long time_stamp = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, time_stamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext())
				.getAppID());
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		// The subject id goes in the URL path; the sid, time stamp, app id and signature go in the
		// map.
		String jsonStr = NetworkManager.getJson(
				"https://api.example/subject/chapter/id/" + subject_id, map);
		bean = new JSONUtil<SubjectsBean>().JsonStrToObject(jsonStr,
				SubjectsBean.class);

		if (bean != null) {
			// A status of 1 is treated as failure and any other status as success; a null bean,
			// from a failed request or parse, posts doError instead.
			if (bean.status == 1) {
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
}
