/*
 * Lists the study subjects of one course for a chosen month, and opens a subject's study screen
 * when its button is tapped. At startup it reads the course name and id from the launching intent,
 * sets the month to the current one, builds the UI handler, and then starts a background thread
 * that fetches the signed subject list and parses it. The thread reports back through handler
 * messages. The handler runs on the main thread, where it manages the progress dialog, rebuilds
 * the list adapter and shows a hint once. Picking another month, or resuming with isReflesh set,
 * runs the fetch again.
 */
package com.zaltevel.conveyancesecurity.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.LearningAdapter;
import com.zaltevel.conveyancesecurity.bean.SubjectsBean;
import com.zaltevel.conveyancesecurity.datechoose.DateChooseDialog;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferenceUtil;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.ModelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StudyMaterialsActivity extends Activity implements PullDownView.OnPullDownListener{
	private ListView lv_learning;
	private PullDownView plistView;
	private LearningAdapter adapter;
	private TextView tv_period_start,menu_title;
	private int currentYear, currentMonth;
	private List list = new ArrayList();	
	/**
	 * selectDate holds the month as yyyyMM, sent as the PERIOD parameter and passed on to the
	 * study screen.
	 */
	private String CourseType,selectDate,course_id;
	/**
	 * When this static flag is true at onResume, the list is fetched again and the flag is
	 * cleared.
	 */
	public static boolean isReflesh = false;
	private DateChooseDialog dateChooseDialog;
	private DataThread dTask;
	private Handler handler;
	/**
	 * Written by the background thread, then read by setView on the main thread once doSuccess
	 * arrives.
	 */
	private SubjectsBean bean;
	/**
	 * Every successful load reaches doSuccess, so this flag limits showStartHint to once per
	 * activity instance.
	 */
	private boolean isShowHint = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_lists);
		isReflesh = false;
		initActivity();
	}
	@Override
	 protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(isReflesh){
			startGetData();
			isReflesh = false;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * initDate runs first so the month label has values, and GetCourseType fills CourseType for
	 * the title. findView creates the handler that startGetData posts to, so the fetch must come
	 * last.
	 */
	private void initActivity(){
		initDate();
		GetCourseType();
		findView();
		startGetData();
	}
	/*获取课程类型*/
	private void GetCourseType(){
		Intent CourseIntent = getIntent();
		Bundle bundle= CourseIntent.getExtras();
		// getExtras returns null when the intent has no extras, so this screen needs both course
		// extras to start.
		CourseType = bundle.getString(CST.STUDY_COURSE);
		course_id = bundle.getString(CST.STUDY_COURSE_ID);
	}
	/*初始化日期*/
	private void initDate(){
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so an index of 2 becomes 3. %02d formats it as "03", and
		// selectDate becomes the four-digit year followed by "03".
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		selectDate = currentYear + String.format("%02d", currentMonth);
		dateChooseDialog=new DateChooseDialog(this,currentYear,currentMonth);
		dateChooseDialog.setOnChooseDateListener(onChooseDateListener);
	}
	/**每月内容选择**/
	DateChooseDialog.OnChooseDateListener onChooseDateListener=new DateChooseDialog.OnChooseDateListener() {
		@Override
		public void onChoose(String chooseDate) {
			// Removing hyphens turns the year-hyphen-month form used by the label into the same
			// yyyyMM form that initDate builds.
			selectDate = chooseDate.replace("-", "");
			System.out.println(selectDate);
			tv_period_start.setText(chooseDate);
			startGetData();
		}
	};
	/*加载视图*/
	private void findView(){
		// The handler must exist before startGetData sends doGetting to it.
		dataHandler();
		TopBar.setTitle(this, CourseType);
		TopBar.back(this);
		tv_period_start = (TextView) findViewById(R.id.tv_period_start);
		tv_period_start.setText(currentYear + "-" + String.format("%02d", currentMonth));
		tv_period_start.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dateChooseDialog.open();
			}
		});
	}
	/*加载listview控件数据*/
	private void setView(){
		/*调用自定义下滑刷新控件*/
		plistView = (PullDownView) findViewById(R.id.main_pull_refresh_view);
		plistView.setOnPullDownListener(this);
		lv_learning = plistView.getListView();
		/*listview控件中线隐藏*/
		lv_learning.setDividerHeight(0);
		/*listview中点击取消背景色*/
		lv_learning.setSelector(R.color.transparent);
		// Each successful load builds a new adapter over the newly parsed bean.subject, with
		// mOnclickListener attached to its buttons.
		adapter=new LearningAdapter(this , bean.subject, mOnclickListener);
		adapter.notifyDataSetChanged();
		lv_learning.setAdapter(adapter);
	}
	/**下拉刷新**/
	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A pull only waits half a second and then hides the refresh indicator; no
					// data is fetched again.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				plistView.RefreshComplete();
			}
		}).start();
	}
	@Override
	public void onMore() {
		
	}
	/*加载数据*/
	private void startGetData() {
		// When offline, the only result is a toast: no progress dialog and no thread.
		if(NetworkManager.isOnLine(this)){
			Message msg=new Message();
			// doGetting is queued before the thread starts, so the progress dialog is requested
			// ahead of any result message.
			msg.what=R.id.doGetting;
			handler.sendMessage(msg);
			dTask=new DataThread();	
			dTask.running= true;
			dTask.start();  
		}else{
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}
	/**数据子线程**/
	class DataThread extends Thread implements Runnable {
		/**
		 * running is cleared before each call, so the loop runs getDataFromNet exactly once.
		 */
		boolean running=true;
		@Override
		public void run() {
			// Gives this worker thread its own Looper.
			Looper.prepare();  
			while(running==true){
				running=false;
				getDataFromNet();
			}
		}
	}
	private void dataHandler() {
		// A no-arg Handler binds to the Looper of the thread that creates it, here the main thread
		// during onCreate, so every case below updates the UI safely on that thread.
		handler=new Handler(){   
		    @Override   
		    public void handleMessage(Message msg) {   
				switch(msg.what){
					case R.id.doGetting:
						Validate.createProgressDialog(StudyMaterialsActivity.this, R.string.pleaseWait);
						break;
					case R.id.doSuccess:
						Validate.closeProgressDialog();
						setView();
						if(!isShowHint){
							isShowHint = true;
							showStartHint();
						}
						break;		
					// doError (unparseable or empty reply) and doGetFail (status 1) both close the
					// dialog and show the same toast.
					case R.id.doError:
						Validate.closeProgressDialog();
						Validate.Toast(StudyMaterialsActivity.this, "暂无内容");
						break;
					case R.id.doGetFail:
						Validate.closeProgressDialog();
						Validate.Toast(StudyMaterialsActivity.this, "暂无内容");
						break;			
		    	} 
		    }   
		};  	
	}
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", new SharePreferencesUser(this).GetUserInfo());
		long currentTime = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, currentTime + "");
		map.put(CST.PERIOD, selectDate);
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());
		// The signature is computed before SIGN is added, so it covers sid, timestamp, period and
		// app id only.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		String url = "https://study.example/subject/to_list/id/" + course_id;
		// A blocking call, made on DataThread rather than the main thread.
		String json = NetworkManager.getJson(url, map);
		bean = new JSONUtil<SubjectsBean>().JsonStrToObject(json, SubjectsBean.class);
		if (bean != null)
		{
			// Status 1 counts as a failure; every other status is treated as success.
			if (bean.status == 1){
				Message msg=new Message();
				msg.what=R.id.doGetFail;
				handler.sendMessage(msg);
			}else{	
				Message msg=new Message();
				msg.what=R.id.doSuccess;
				handler.sendMessage(msg);
			}
		}
		else
		{
			Message msg=new Message();
			msg.what=R.id.doError;
			handler.sendMessage(msg);
		}
	
	}
	/**按钮点击事件,进入每月学习内容**/
	View.OnClickListener mOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The adapter must tag each button with the subject id and name; if either tag is
			// missing, toString throws.
			String subjectID  = v.getTag(R.id.tag_subject_id).toString();
			String subjectName = v.getTag(R.id.tag_subject_name).toString();
			Intent intent=new Intent(StudyMaterialsActivity.this, StudyActivity.class);
			intent.putExtra(CST.STUDY_SUBJECT_ID, subjectID);
			intent.putExtra(CST.STUDY_COURSE, CourseType);
			intent.putExtra(CST.STUDY_SUBJECT_NAME,subjectName);
			intent.putExtra(CST.PERIOD, selectDate);
			StudyMaterialsActivity.this.startActivity(intent);
		}
	};
	public void showStartHint(){
		final SharePreferenceUtil sp = new SharePreferenceUtil(this);
		// The flag is stored per apkVersion string and defaults to true, so the hint shows until
		// the user opts out for that version key.
		boolean isShowHint = sp.getPreferences(CST.IS_SHOW_STUDY_HINT).getBoolean(getResources().getString(R.string.apkVersion), true);
		final ModelDialog mDialog = new ModelDialog(this,R.layout.dialog_study_hint,R.style.Theme_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		// The button and checkbox listeners are wired even when the dialog is not shown.
		if(isShowHint){
			mDialog.show();
		}
		Button confirm=(Button) mDialog.findViewById(R.id.btn_begin);
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		CheckBox chb = (CheckBox) mDialog.findViewById(R.id.chb_isshow);
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box stores false to suppress the hint, and unchecking it stores
				// true again.
				sp.setPreferences(CST.IS_SHOW_STUDY_HINT, getResources().getString(R.string.apkVersion), !isChecked);
			}
		});
	}
}
