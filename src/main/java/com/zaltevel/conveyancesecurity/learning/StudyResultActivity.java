/*
 * Shows the score passed in by the study screen and collects the user's sid and the subject id.
 * getDataFromNet builds a signed request with the subject, score and end time, sends it through
 * WebServiceUtil, and parses any non-empty reply into bean.
 */
package com.zaltevel.conveyancesecurity.learning;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.StudyBookBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StudyResultActivity extends Activity {

	private String subjectID = "";
	private String score;
	private StudyBookBean bean;
	private TextView tvScroe, tv_right_num;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_result);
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

	private void initData() {
		sid = new SharePreferencesUser(this).GetUserInfo();
		subjectID = getIntent().getStringExtra(CST.STUDY_SUBJECT_ID);
		score = getIntent().getStringExtra(CST.SCORE);

	}

	/**
	 * initData must run before findView so that score is set when the label is filled.
	 */
	private void initActivity() {
		initData();
		findView();
	}

	private void findView() {
		TopBar.setTitle(this,
				getResources().getString(R.string.bar_title_Study_result));
		TopBar.back(this);
		tvScroe = (TextView) findViewById(R.id.tv_score);
		// With string concatenation, a missing score extra shows as the text "null".
		tvScroe.setText(score + "");
		tv_right_num = (TextView) findViewById(R.id.tv_right_num);
	}

	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("subject_id", subjectID);
		map.put("score", score + "");
		long currentTime = System.currentTimeMillis();
		map.put("end_time", currentTime + "");
		// end_time and the timestamp share a single clock reading, so the two values are always
		// equal.
		map.put(CST.TIME_STAMP, currentTime + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());
		// The signature is taken before SIGN is inserted, so it covers every other parameter.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(this, map, "https://study.example/subject/study_commit", true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						// An empty reply leaves bean unchanged.
						if (!Validate.IsEmpty(json)) {
							bean = new JSONUtil<StudyBookBean>().JsonStrToObject(
									json, StudyBookBean.class);
						}
					}
				});
	}

}
