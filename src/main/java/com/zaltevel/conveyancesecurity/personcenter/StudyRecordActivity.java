/*
 * Shows either study records (type 1) or exam records (type 2), chosen by the int extra stored
 * under CST.RECORD_TYPE. Worker threads call getDataFromNet, which builds a signed request, parses
 * the reply into PersonInfoBean and posts a message to the handler. The handler opens or closes
 * the loading dialog, fills the study summary and rebuilds the list adapter in SetView. For exams,
 * pull-down refresh restarts at page 0 and pull-up load more appends the next page, with isMore
 * choosing between replacing and appending. For study records the month picker sets period and
 * reloads.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.StudyRecordAdapter;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean.Exam;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean.Study;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView.OnPullDownListener;
import com.zaltevel.conveyancesecurity.utils.DateUtil;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.wheel.JudgeDate;
import com.zaltevel.conveyancesecurity.view.wheel.ScreenInfo;
import com.zaltevel.conveyancesecurity.view.wheel.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyRecordActivity extends Activity implements OnPullDownListener{
	
	private ListView mlistView;
	private PullDownView plistView;
	
	private StudyRecordAdapter studyrecordAdapter;
	
	private TextView tvEnd,tvStart,tv_all,tv_must,tv_select,tvHour;
	private LinearLayout study_record,ltStudyPeriod;
	private Handler handler;
	private String SessionId;
	private int type;	//1：学习记录；	2：考试记录
	private String info;
	/**
	 * Holds the last parsed response. On doSuccess the handler reads its score, hour and end-time
	 * fields, and the picker's confirm button reuses its study list.
	 */
	private PersonInfoBean templist;
	/**
	 * Fresh copies of the accumulated lists, handed to the adapter on MoreSuccess.
	 */
	private List<Exam> ExamList ;
	private List<Study> StudyList;
	/**
	 * These accumulated lists are replaced by a normal load and appended to by load more. SetView
	 * passes them to each new adapter.
	 */
	private List<Exam> examList=new ArrayList<Exam>();
	private List<Study> studyList=new ArrayList<Study>();
	/**
	 * The exam page index, appended to the exam request path. It starts at 0, is incremented
	 * before a load more and is stepped back when that page returns no list.
	 */
	private int pageCount = 0 ;
	
	private WheelMain wheelMain;
	private String tipMsg;
	/**
	 * onRefresh and onMore set this before their threads start. The first load runs with it false.
	 */
	private boolean isMore = false; // 是否是加载更多
	
	/**
	 * Used only to parse tvStart's text when JudgeDate accepts it as yyyy-MM-dd. Otherwise the
	 * picker starts from the current date.
	 */
	DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Sent as the "period" parameter of the study request. findView sets it from
	 * DateUtil.getCurrentMonth, and the picker's getTimeData replaces it on confirm.
	 */
	private String period = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_record);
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
	
	/**
	 * The order matters. The handler must exist before StartGetData posts doGetting, type must be
	 * read before the branch below, and findView sets period before the first request.
	 */
	private void initActivity(){
		SessionId = new SharePreferencesUser(StudyRecordActivity.this).GetUserInfo();
		dataHandler();
		GetType();
		findView();
		if(type == 1){
			TopBar.setTitle(StudyRecordActivity.this, "学习记录");
			study_record.setVisibility(View.VISIBLE);
			ltStudyPeriod.setVisibility(View.VISIBLE);
		}else{
			TopBar.setTitle(StudyRecordActivity.this, "考试记录");
			study_record.setVisibility(View.GONE);
		}
		StartGetData();
	}

	private void StartGetData(){
		// When offline, only a toast is shown: no thread starts and no loading dialog opens.
		if(NetworkManager.isOnLine(StudyRecordActivity.this)){
			Message msg = new Message();
			// doGetting is queued before the thread starts, so the loading dialog is handled
			// before any result message from that thread.
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		}else{
			Validate.Toast(StudyRecordActivity.this, getResources().getString(R.string.checkNetwork));
		}
	}
	
	// 数据线程
	private DataThread dTask;
	/**
	 * running is cleared at the top of the loop, so getDataFromNet runs once unless another thread
	 * sets running back to true during the call. Looper.prepare gives this thread a Looper, but
	 * loop() is never called.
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
	
	// 获取类型，1：学习记录；	2：考试记录
	private void GetType(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing key yields 0, which initActivity handles through its exam branch.
		type = bundle.getInt(CST.RECORD_TYPE);
	}
	
	// 获取数据
	public void getDataFromNet() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SESSIONID, SessionId);
		long ts = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, ts + "");
		map.put(CST.APP_ID,
				new SharePreferencesUser(getApplicationContext()).getAppID());
		// The study request signs period together with the session, timestamp and app id. The exam
		// request signs only those three and carries the page number in its path instead, so page
		// 2 is requested as the path ending in /p/2.
		String sign ;
		if(type == 1){
			map.put("period", period);
			sign = Sign.getSignCode(getApplicationContext(), map);
			map.put(CST.SIGN, sign);
			info = NetworkManager.getJson("https://api.example/passport/study", map);
		}else if(type == 2){
			sign = Sign.getSignCode(getApplicationContext(), map);
			map.put(CST.SIGN, sign);
			info = NetworkManager.getJson("https://api.example/passport/exam/p/" + pageCount, map);
		}
		
		templist = new JSONUtil<PersonInfoBean>()
				.JsonStrToObject(info, PersonInfoBean.class);
		if(null != templist)
		{
			// A normal load replaces each list with the response's list, keeping the old list when
			// the response has none. It posts doSuccess even when both lists are absent.
			if (!isMore) {
				if(type == 1){
					if(null != templist.study){
						// The old list object is emptied before the field is pointed at the
						// response's list.
						if(studyList.size() != 0){
							studyList.clear();
						}
						studyList = templist.study;
					}
				}else if (type == 2) {
					if(null != templist.exam){
						if(examList.size() != 0){
							examList.clear();
						}
						examList = templist.exam;
					}
				}
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			} else {
				// During load more, an absent list steps pageCount back and posts no message. For
				// example, onMore raises 3 to 4, page 4 has no exams, pageCount returns to 3 and
				// the next load more asks for page 4 again.
				if(type == 1){
					if(null == templist.study){
						pageCount--;
					}else{
						studyList.addAll(templist.study);
						Message msg = new Message();
						msg.what = R.id.MoreSuccess;
						handler.sendMessage(msg);
					}
				}else if (type == 2) {
					if(null == templist.exam){
						pageCount--;
					}else{
						examList.addAll(templist.exam);
						Message msg = new Message();
						msg.what = R.id.MoreSuccess;
						handler.sendMessage(msg);
					}
				}
			}
		}
		else
		{
			// A null parse result posts doError, which closes the loading dialog and shows a
			// failure toast.
			Message msg = new Message();
			msg.what = R.id.doError;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Builds a new adapter over the current lists on every doSuccess, replacing the previous one.
	 * Study records hide both header and footer, overriding the setShowFooter call above, while
	 * exams show both.
	 */
	private void SetView(){
		plistView = (PullDownView) findViewById(R.id.main_pull_refresh_view);
		plistView.setOnPullDownListener(this);
		mlistView = plistView.getListView();
		mlistView.setDividerHeight(0);
		mlistView.setSelector(R.color.transparent);
		
		studyrecordAdapter = new StudyRecordAdapter(this, examList, studyList, type);
		studyrecordAdapter.notifyDataSetChanged();
		mlistView.setAdapter(studyrecordAdapter);
		plistView.setShowFooter();
		if (type == 1) {
			plistView.setHideHeader();
			plistView.setHideFooter();
		} else {
			plistView.setShowFooter();
			plistView.setShowHeader();
		}
	}
	
	
	private void findView() {
		TopBar.back(this);
		study_record = (LinearLayout) findViewById(R.id.lt_study_record);

		ltStudyPeriod = (LinearLayout) findViewById(R.id.lt_study_period);
		tv_all = (TextView) findViewById(R.id.tv_study_all);
		tv_must = (TextView) findViewById(R.id.tv_study_must);
		tv_select = (TextView) findViewById(R.id.tv_study_select);
		tvStart = (TextView) findViewById(R.id.tv_period_start);
		tvEnd = (TextView) findViewById(R.id.tv_period_end);
		tvHour = (TextView) findViewById(R.id.tv_study_hour);
		
		tvStart.setOnClickListener(mOnClickListener);
		
		// Calendar.MONTH is zero-based, so 1 is added and the result padded to two digits: month
		// index 4 is shown as 05 after the year.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-").append(String.format("%02d", month));
		tvStart.setText(sb.toString());
		
		// The request period comes from DateUtil, not from the text just placed in tvStart.
		period = DateUtil.getCurrentMonth();
		
	}

	private void dataHandler() {
		// Created on the UI thread during onCreate, so messages posted from worker threads are
		// handled on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.creatLoadingDialog(StudyRecordActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeLoadingDialog();
					
					if(type == 1){
						// An empty list only adds a toast. The summary fields and the list view
						// are still refreshed.
						if(studyList.size() == 0){
							Validate.Toast(StudyRecordActivity.this, getResources().getString(R.string.getdatafail));
						}
						ltStudyPeriod.setVisibility(View.VISIBLE);
						tv_must.setText(templist.must_score+"");
						tv_select.setText(templist.optional_score+"");
						// The total shows the must and optional scores summed, with one or two
						// decimals: 12.5 plus 3.25 displays 15.75, and 10 plus 5 displays 15.0.
						DecimalFormat df = new DecimalFormat("####0.0#");
						String all = df.format(templist.optional_score+templist.must_score);
						tv_all.setText(all);
						
						tvHour.setText(templist.study_hour+"");
						tvEnd.setText(templist.endTime);
					}else{
						if(examList.size() == 0){
							Validate.Toast(StudyRecordActivity.this, getResources().getString(R.string.getdatafail));
						}
						ltStudyPeriod.setVisibility(View.GONE);
					}
					
					SetView();
					break;
				case R.id.doError:
					Validate.closeLoadingDialog();
					Validate.Toast(StudyRecordActivity.this, "获取信息失败");
					break;
				case R.id.MoreSuccess:

					// Passes fresh copies of the accumulated lists to the existing adapter. No
					// dialog is closed, because onMore never posts doGetting.
					ExamList = new ArrayList<Exam>();
					StudyList = new ArrayList<Study>();
					ExamList.addAll(examList);
					StudyList.addAll(studyList);
					studyrecordAdapter.addData(StudyList, ExamList);
					break;
				}
			}
		};
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(StudyRecordActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(StudyRecordActivity.this);
			
			// A new WheelMain is created on each click and kept in the field so the confirm
			// handler can read its selection.
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = tvStart.getText().toString();
			Calendar calendar = Calendar.getInstance();
			if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
				try {
					calendar.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			wheelMain.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(StudyRecordActivity.this)
					.setTitle("选择时间")
					
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									
									// Confirm shows the picked time and stores the new request
									// period. It then restores studyList from the last response
									// and reloads through StartGetData, which opens the loading
									// dialog.
									tvStart.setText(wheelMain.getTime());
									period = wheelMain.getTimeData(); 
									if(templist != null && templist.study != null){
										if(studyList.size() != 0){
											studyList.clear();
										}
										studyList = templist.study;
									}
									StartGetData();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
		}
		
	};
	


	@Override
	public void onRefresh() {
		isMore = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (type != 1) {
					pageCount=0;
					if(NetworkManager.isOnLine(StudyRecordActivity.this)){
						getDataFromNet();
					}
					plistView.RefreshComplete();
				}
			}
		}).start();
	}
	
	@Override
	public void onMore() {
		isMore = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (type != 1) {
					
					if(NetworkManager.isOnLine(StudyRecordActivity.this)){
						pageCount++;
						getDataFromNet();
					}
					plistView.notifyDidMore();
				}
			}
		}).start();
	}

}
