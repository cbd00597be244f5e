/*
 * Shows a finished exam's result passed in through the Intent: right and wrong counts, score, and
 * a pass or fail hint with matching colour and image. initData reads the extras, findView binds
 * the views and listeners, and setResult fills the views. Leaving by the back arrow, the analysis
 * button or the back key always returns RESULT_OK with a flag asking the caller to show the answer
 * analysis, then finishes. The class also holds a signed request builder that sends the exam id,
 * score and pass status.
 */
package com.zaltevel.conveyancesecurity.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;

import java.util.HashMap;

public class ExamResultActivity extends Activity {

	private String sid;
	private String exam_id;
	private String score;
	private String rightNum;
	private String wrongNum;
	private boolean isPass = false;
	private int status = 0;
	private TextView tvRightNum, tvWrongNum, tvScroe,tvPassHint;
	private ImageView imgPass;
	private Button btnShowAnalysis;
	private DataThread dTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		initActivity();
	}
	
	private void initData(){
		// The stored user identifier from preferences, later sent as the "sid" parameter.
		sid = new SharePreferencesUser(this).GetUserInfo();
		exam_id = getIntent().getStringExtra(CST.EXAM_ID);
		// Score arrives as an int extra, defaulting to 0 when absent, and is turned into a string
		// (85 becomes "85") because both the TextView and the request map take strings.
		score = getIntent().getIntExtra(CST.SCORE, 0)+"";
		// Counts are read as String extras; a missing extra gives null, which the concatenation in
		// setResult shows as the text null.
		rightNum = getIntent().getStringExtra(CST.RIGHT_NUM);
		wrongNum = getIntent().getStringExtra(CST.WRONG_NUM);
		isPass = getIntent().getBooleanExtra(CST.IS_PASS, false);
		// status mirrors isPass as 1 or 0 for the request's status field.
		if(isPass){
			status = 1;
		}else{
			status = 0;
		}
		
	}

	private void initActivity(){
		// Order matters: setResult reads the fields set by initData and the views bound by
		// findView.
		initData();
		findView();
		setResult();
	}
	
	private void startGetData(){
		if(NetworkManager.isOnLine(this)){
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		}else{
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}
	
	private void findView() {
		TopBar.setTitle(this, getResources().getString(R.string.bar_title_exam_result));
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(onClick);

		btnShowAnalysis = (Button) findViewById(R.id.btn_show_analysis);
		tvRightNum = (TextView) findViewById(R.id.tv_right_num);
		tvWrongNum = (TextView) findViewById(R.id.tv_wrong_num);
		tvScroe = (TextView) findViewById(R.id.tv_score);
		tvPassHint = (TextView) findViewById(R.id.tv_pass_hint);
		imgPass = (ImageView) findViewById(R.id.img_pass);
		btnShowAnalysis.setOnClickListener(onClick);

	}

	private void setResult() {
		String strRightNum = getResources().getString(R.string.tv_right_num);
		String strWrongNum = getResources().getString(R.string.tv_wrong_num);
		String strQue = getResources().getString(R.string.tv_question);
		// Label, four spaces, count, four spaces, unit; for example a count of 18 reads as label +
		// "    18    " + unit.
		tvRightNum.setText(strRightNum+"    "+rightNum+"    "+strQue);
		tvWrongNum.setText(strWrongNum+"    "+wrongNum+"    "+strQue);
		tvScroe.setText(score);
		if(isPass){
			tvPassHint.setTextColor(getResources().getColor(R.color.blue_border));
			tvPassHint.setText(getResources().getString(R.string.pass_hint));
			imgPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_pass));
		}else{
			tvPassHint.setTextColor(getResources().getColor(R.color.text_fail_red));
			tvPassHint.setText(getResources().getString(R.string.not_pass_hint));
			imgPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_not_pass));
		}
	}
	
	/*
	 * 显示答案分析页
	 */
	private void showAnalysis(){
		Intent i = new Intent();
		i.putExtra(CST.IS_SHOW_ANALYSIS, true);
		// This is Activity's two-argument setResult, not the private no-argument method of the
		// same name that fills the views.
		setResult(RESULT_OK, i);
		finish();
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both cases fall through to the same call, so the back arrow behaves like the
			// analysis button.
			case R.id.menu_top_left:
			case R.id.btn_show_analysis:
				showAnalysis();
				break;
			}
		}
	};

	/**
	 * Overridden so the back key never finishes without a result; it always returns the analysis
	 * flag.
	 */
	@Override 
	public void onBackPressed() {
		showAnalysis();
	}
	
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();       
			// running is cleared before the fetch, so the loop body runs exactly once per start.
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}
	
	private void getDataFromNet() {
		long time_stamp = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("sid", sid);
		map.put("exam_id", exam_id);
		map.put("score", score);
		map.put("status", status+"");
		// exam_time is in whole seconds, e.g. 12345678 ms becomes "12345", while the time stamp
		// parameter keeps milliseconds.
		map.put("exam_time", (time_stamp/1000)+"");
		map.put(CST.TIME_STAMP, time_stamp+"");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());
		// The signature is computed over every parameter already in the map, so all other fields
		// must be put before this line and the sign itself is added after.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		
		// The response of the commit request is not read.
		NetworkManager.getJson(
				"https://api.example/exam/commit", map);
	}
}
