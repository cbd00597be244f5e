/*
 * Serves as the app's home screen: it makes sure an app ID and key are stored, fetching them from
 * the server when either is missing, then shows either a login prompt or the signed-in user's
 * name, credits, exam state and announcements. Results arrive on background threads or HTTP
 * callbacks, which parse JSON into the bean and checkBean fields and post doSuccess, doGetFail or
 * doError messages to the main-thread handler that applies them to the views. Every request is
 * signed by putting a timestamp and the app ID into the parameter map before Sign adds the sign
 * entry. A countdown timer rotates the rich-text announcements every three seconds, and a version
 * path downloads an APK to external storage and offers to install it.
 */
package com.zaltevel.conveyancesecurity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.bean.IndexPageBean;
import com.zaltevel.conveyancesecurity.bean.IndexPageBean.InfoSet;
import com.zaltevel.conveyancesecurity.bean.IndexPageCheckTermBean;
import com.zaltevel.conveyancesecurity.bean.UpdateVersionBean;
import com.zaltevel.conveyancesecurity.exam.ExamActivity;
import com.zaltevel.conveyancesecurity.learning.NoticeActivity;
import com.zaltevel.conveyancesecurity.learning.StudyMaterialsActivity;
import com.zaltevel.conveyancesecurity.personcenter.LoginActivity;
import com.zaltevel.conveyancesecurity.personcenter.PersonCenterActivity;
import com.zaltevel.conveyancesecurity.personcenter.StudyRecordActivity;
import com.zaltevel.conveyancesecurity.utils.DownImageLoadBitmapTask;
import com.zaltevel.conveyancesecurity.utils.FileUtil;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.LogUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.UpdateVersionDownload;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil.HttpCallBack;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.AutoTextView;
import com.zaltevel.conveyancesecurity.view.ModelDialog;
import com.zaltevel.conveyancesecurity.view.RoundedImageView;
import com.zaltevel.conveyancesecurity.web.HelpInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * Acts as the click listener for the study tiles, the exam tile and the top-right menu, all of
 * which need a session; the login row, user row, notice row and help button use the separate
 * loginClick listener instead.
 */
public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Both hold the display width in pixels; ItemWidth sizes the banner.
	 */
	private int ScreenWidth, ItemWidth;

	private Dialog dialog;
	private TextView tvChoiceScore;
	/**
	 * Session ID read from preferences in findTopView; empty means logged out, and it is reset to
	 * "" whenever the server answers with status 1.
	 */
	private String sid;
	private String headUrl = "";

	private TextView tvExamStatus, tvExamName;
	private ModelDialog dialogHint;
	private LinearLayout lt_UnLogin;
	private RoundedImageView userHead;
	private TextView tvName, tvPhone;
	private String userName;
	private String userPhone;
	private LinearLayout ltUserInfo;
	private LinearLayout lt_exp_date;
	private TextView tvScore;
	private LinearLayout ltBanner;
	private AutoTextView tvDate;// 富文本轮播信息
	private TextView tvDate2;
	private TextView tvDate3;
	private TextView tvDate4;
	private TextView tvDate5;
	private TextView tvDate6;
	private TextView tvDate7;
	private TextView tvDate8;
	private TextView tvDate9;
	private TextView tvMustScore;
	private TextView tvTotalScore;
	private LayoutParams bannerParam;
	private LinearLayout lt_Policy, lt_Safety_Knowledge, lt_Accident, lt_Emergency_Knowledge, lt_Exam, lt_Drive, lt_Morality, lt_Announcement;

	/**
	 * Worker that runs the check_term request once; a new one is made on every startGetData call.
	 */
	private DataThread dTask;
	/**
	 * Parsed index_info response, written in the HTTP callback and read by the doSuccess handler,
	 * startPlay and TimeUI; stays null until that response arrives.
	 */
	private IndexPageBean bean;
	/**
	 * Parsed check_term response, written on DataThread and read on the main thread by the handler
	 * and the exam tile; null when parsing fails.
	 */
	private IndexPageCheckTermBean checkBean;
	/**
	 * Created in dataHandler before any request starts, so worker threads and callbacks always
	 * have a target for their messages.
	 */
	private Handler handler;
	private ModelDialog BackDialog;
	private PopupWindow popselect;
	private int screenWidth;
	private int screenHeight;
	private LinearLayout ltUpdateButtons;
	private LinearLayout notUpdate, Update, CanceldownLoad;
	private TextView WhetherUpdate, Ensure, UpdateExplain;
	private String download_Url, Version, remark;
	private ImageButton imgMore, img_Close;
	private VersionThread vthread;
	/**
	 * APK location, set by getVersionFormat or by startDownLoad's success callback and used by the
	 * openApk check and the install button.
	 */
	private File file;
	private SharePreferencesUser spUser;
	private ImageView menu_top_right;
	private View viewLoginLine;
	private LinearLayout lt_score;
	private ImageView img_trumpet;
	private AnimationDrawable animationDrawable;
	private ScheduledExecutorService scheduledExecutorService;
	private TextView tv_pay_status, tv_Announcement;
	private String appID, appKey;
	private HttpHandler httphandler;
	private TimeUI timeUI;
	Handler h = new Handler();
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initActivity must run before appReg, because appReg's initTopInfo touches views found in
		// findTopView and findView, and startanimation needs img_trumpet from findView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initActivity();
		appReg();
		startanimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.e("Main", "onResume");
		// Runs on every resume, so user info and check_term are requested again each time the
		// screen returns; sid is only read from preferences in onCreate, so the login state used
		// here is the field's current value.
		appReg();
	}

	/**
	 * If the stored app ID or key is empty it asks the server for both without a progress dialog,
	 * stores them and only then loads the page; otherwise it loads straight away. An empty or
	 * unparsable response calls nothing, so no data load happens on that pass.
	 */
	private void appReg() {
		final SharePreferencesUser sp = new SharePreferencesUser(this);
		appID = sp.getAppID();
		appKey = sp.getAppKey();
		if (Validate.IsEmpty(appID) || Validate.IsEmpty(appKey)) {
			WebServiceUtil wbs = new WebServiceUtil();
			wbs.isShowDialog = false;
			wbs.getJsonFormNet(this, null, "https://server.example/about/registere", true, new HttpCallBack() {

				@Override
				public void callback(String json) {
					if (!Validate.IsEmpty(json)) {
						AppBean bean = new JSONUtil<AppBean>().JsonStrToObject(json, AppBean.class);
						if (bean != null) {
							sp.setAppID(bean.app_id);
							sp.setAppKey(bean.key);
							initTopInfo();
						}
					}
				}
			});
		} else {
			initTopInfo();
		}
	}

	/**
	 * The trumpet background is set to an animation drawable and started from a posted runnable,
	 * which runs after the view is attached; starting it directly in onCreate may not animate.
	 */
	private void startanimation() {
		img_trumpet.setBackgroundResource(R.drawable.trumpet);
		animationDrawable = (AnimationDrawable) img_trumpet.getBackground();
		img_trumpet.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		// Cancels the announcement timer so it stops rotating while hidden; startPlay restarts it
		// on the next doSuccess.
		stopPlay();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Order matters: the handler must exist before the version check and any request can post to
	 * it, and the views must be found before they are filled.
	 */
	private void initActivity() {
		spUser = new SharePreferencesUser(this);
		dataHandler();
		findTopView();
		findView();
		UpdateVersionDownload.CkeckVersion(this, false);
	}

	private void findView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels; // 获取分辨率宽度
		ItemWidth = dm.widthPixels;
		// The banner height is integer math with division first: a width of 1080 gives 1080 / 75 =
		// 14, then 14 * 30 = 420 pixels.
		bannerParam = new LayoutParams(ItemWidth, ItemWidth / 75 * 30);
		TopBar.setTitle(this, "运  安");
		viewLoginLine = findViewById(R.id.view_login_line);
		img_trumpet = (ImageView) findViewById(R.id.img_trumpet);
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		tv_Announcement = (TextView) findViewById(R.id.tv_announcement);
		imgMore = (ImageButton) findViewById(R.id.img_more);
		imgMore.setVisibility(View.VISIBLE);
		lt_exp_date = (LinearLayout) findViewById(R.id.lt_exp_date);
		lt_UnLogin = (LinearLayout) findViewById(R.id.lt_login);
		lt_Policy = (LinearLayout) findViewById(R.id.lt_policy);
		ltUserInfo = (LinearLayout) findViewById(R.id.lt_main_login);
		lt_Safety_Knowledge = (LinearLayout) findViewById(R.id.lt_safety_knowledge);
		lt_Accident = (LinearLayout) findViewById(R.id.lt_accident);
		lt_Emergency_Knowledge = (LinearLayout) findViewById(R.id.lt_emergency_knowledge);
		lt_Exam = (LinearLayout) findViewById(R.id.lt_exam);
		lt_Drive = (LinearLayout) findViewById(R.id.lt_drive);
		lt_Morality = (LinearLayout) findViewById(R.id.lt_morality_knowledge);
		lt_Announcement = (LinearLayout) findViewById(R.id.lt_announcement);
		ltBanner = (LinearLayout) findViewById(R.id.lt_main_banner);
		lt_score = (LinearLayout) findViewById(R.id.lt_score);
		ltBanner.setLayoutParams(bannerParam);

		menu_top_right = (ImageView) findViewById(R.id.menu_top_right);
		// The top-right menu is hidden, but its listener stays wired to onClick.
		menu_top_right.setVisibility(View.GONE);
		menu_top_right.setOnClickListener(this);

		lt_Policy.setOnClickListener(this);
		lt_Safety_Knowledge.setOnClickListener(this);
		lt_Accident.setOnClickListener(this);
		lt_Emergency_Knowledge.setOnClickListener(this);
		// These targets go through loginClick, so they open even without a session, unlike the
		// tiles wired to this.
		lt_Announcement.setOnClickListener(loginClick);
		lt_Exam.setOnClickListener(this);
		lt_Drive.setOnClickListener(this);
		lt_Morality.setOnClickListener(this);
		imgMore.setOnClickListener(loginClick);

		ltUserInfo.setOnClickListener(loginClick);
		lt_UnLogin.setOnClickListener(loginClick);
	}

	private void findTopView() {
		// Session, avatar URL, name and phone are read once here; later changes in preferences are
		// not picked up until the activity is recreated.
		sid = new SharePreferencesUser(this).GetUserInfo();
		headUrl = new SharePreferencesUser(this).GetUserHead();
		userName = new SharePreferencesUser(this).GetUserName();
		userPhone = new SharePreferencesUser(this).GetUserPhone();
		userHead = (RoundedImageView) findViewById(R.id.img_user_head);
		tvDate = (AutoTextView) findViewById(R.id.tv_exp_date);
		tvScore = (TextView) findViewById(R.id.tv_credit);
		tvMustScore = (TextView) findViewById(R.id.tv_must_score);
		tvChoiceScore = (TextView) findViewById(R.id.tv_choice_score);
		tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
		tvExamStatus = (TextView) findViewById(R.id.tv_exam_status);
		tvExamStatus.setVisibility(View.GONE);
		tvExamName = (TextView) findViewById(R.id.tv_exam_name);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
	}

	/**
	 * Chooses the layout from sid: no session shows the login row and hides scores; a session
	 * shows name and phone and also requests user info. check_term is requested in both cases,
	 * with sid left out of the request when empty.
	 */
	private void initTopInfo() {
		if (Validate.IsEmpty(sid)) {
			lt_UnLogin.setVisibility(View.VISIBLE);
			ltUserInfo.setVisibility(View.GONE);
			lt_score.setVisibility(View.GONE);
			viewLoginLine.setVisibility(View.GONE);
			lt_Announcement.setBackgroundColor(getResources().getColor(R.color.transparent));
		} else {
			lt_UnLogin.setVisibility(View.GONE);
			ltUserInfo.setVisibility(View.VISIBLE);
			lt_score.setVisibility(View.VISIBLE);
			viewLoginLine.setVisibility(View.VISIBLE);
			tvName.setText(userName);
			tvPhone.setText(userPhone);
			lt_Announcement.setBackgroundColor(getResources().getColor(R.color.white));
				startGetUserInfo();			 
		}
		startGetData();
	}
	
	/**
	 * 获取用户信息
	 */
	private void startGetUserInfo(){
		// Builds the sid, timestamp and app ID entries first, then signs them, so the sign is
		// computed over those three and never over itself. Status 1 is treated as an expired
		// session: doGetFail is posted and both the sid field and the stored session are cleared;
		// any other status posts doSuccess. An empty or unparsable response posts nothing.
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.SESSIONID, sid);
		long currentTimeMillis = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, currentTimeMillis + "");
		String AppID = new SharePreferencesUser(getApplicationContext()).getAppID();
		map.put(CST.APP_ID, AppID);
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		new WebServiceUtil().getJsonFormNet(this, map,
				"https://server.example/passport/index_info", false,
				new HttpCallBack() {
					@Override
					public void callback(String json) {
						if (!TextUtils.isEmpty(json)) {
							bean = new JSONUtil<IndexPageBean>().JsonStrToObject(json, IndexPageBean.class);
						if (bean != null){
						if (bean.status == 1) {
							Message msg = new Message();
							msg.what = R.id.doGetFail;
							handler.sendMessage(msg);
							sid = "";
							new SharePreferencesUser(MainActivity.this).SaveUserInfo("");
						} else {
							Message msg = new Message();
							msg.what = R.id.doSuccess;
							handler.sendMessage(msg);
						}
						}
						}
					}
				});
	}

	/**
	 * Handles the targets that need no session: login, personal center, notices and help.
	 */
	OnClickListener loginClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.lt_login:
				Methods.startActivity(MainActivity.this, LoginActivity.class, false);
				break;
			case R.id.lt_main_login:
				Methods.startActivity(MainActivity.this, PersonCenterActivity.class, false);
				break;
			case R.id.lt_announcement:
				Methods.startActivity(MainActivity.this, NoticeActivity.class, false);
				break;
			case R.id.img_more:
				Methods.startActivity(MainActivity.this, HelpInfoActivity.class, false);			
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Without a session every tile here only shows the login hint.
		if (Validate.IsEmpty(sid)) {
			Validate.Toast(this, R.string.login_hint);
		} else {
			switch (v.getId()) {
			// Each study tile sends a course title and a fixed course ID string, "2" to "7", to
			// StudyMaterialsActivity.
			case R.id.lt_policy:
				Intent policyIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle policybundle = new Bundle();
				policybundle.putString(CST.STUDY_COURSE, "政策法规学习");
				policybundle.putString(CST.STUDY_COURSE_ID, "2");
				policyIntent.putExtras(policybundle);
				startActivity(policyIntent);
				break;
			case R.id.lt_safety_knowledge:
				Intent saftIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle saftbundle = new Bundle();
				saftbundle.putString(CST.STUDY_COURSE, "安全知识学习");
				saftbundle.putString(CST.STUDY_COURSE_ID, "3");
				saftIntent.putExtras(saftbundle);
				startActivity(saftIntent);
				break;
			case R.id.lt_accident:
				Intent accidentIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle accidentbundle = new Bundle();
				accidentbundle.putString(CST.STUDY_COURSE, "警示案例学习");
				accidentbundle.putString(CST.STUDY_COURSE_ID, "4");
				accidentIntent.putExtras(accidentbundle);
				startActivity(accidentIntent);
				break;
			case R.id.lt_emergency_knowledge:
				Intent emergencyIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle emergencybundle = new Bundle();
				emergencybundle.putString(CST.STUDY_COURSE, "应急常识学习");
				emergencybundle.putString(CST.STUDY_COURSE_ID, "5");
				emergencyIntent.putExtras(emergencybundle);
				startActivity(emergencyIntent);
				break;
			case R.id.lt_drive:
				Intent driveIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle drivebundle = new Bundle();
				drivebundle.putString(CST.STUDY_COURSE, "文明驾驶");
				drivebundle.putString(CST.STUDY_COURSE_ID, "6");
				driveIntent.putExtras(drivebundle);
				startActivity(driveIntent);
				break;
			case R.id.lt_morality_knowledge:
				Intent moralityIntent = new Intent(this, StudyMaterialsActivity.class);
				Bundle moralitybundle = new Bundle();
				moralitybundle.putString(CST.STUDY_COURSE, "道德教育");
				moralitybundle.putString(CST.STUDY_COURSE_ID, "7");
				moralityIntent.putExtras(moralitybundle);
				startActivity(moralityIntent);
				break;
			case R.id.lt_exam:
				if (Validate.IsEmpty(sid)) {
					Validate.Toast(this, R.string.cant_exam);
				} else {
					// Exam status decides the target: 1 and 3 open ExamActivity with exam_id, 2
					// opens the study record screen with record type 2, 0 and 4 show a hint, and 5
					// does nothing. While checkBean is null, because check_term has not returned
					// or failed, the tap does nothing.
					if (checkBean != null) {
						if (checkBean.exam_status == 1) {
							Intent examIntent = new Intent(this, ExamActivity.class);
							examIntent.putExtra(CST.EXAM_ID, checkBean.exam_id);
							startActivity(examIntent);
						} else if (checkBean.exam_status == 0) {
							Validate.Toast(this, R.string.no_exam_hint);
						} else if (checkBean.exam_status == 2) {
							Intent examIntent = new Intent(this, StudyRecordActivity.class);
							Bundle exambundle = new Bundle();
							exambundle.putInt(CST.RECORD_TYPE, 2);
							examIntent.putExtras(exambundle);
							startActivity(examIntent);
						} else if (checkBean.exam_status == 3) {
							Intent examIntent = new Intent(this, ExamActivity.class);
							examIntent.putExtra(CST.EXAM_ID, checkBean.exam_id);
							startActivity(examIntent);
						} else if (checkBean.exam_status == 4) {
							Validate.Toast(this, R.string.score_fail_hint);
						} else if (checkBean.exam_status == 5) {

						}
					}
				}
				break;
			case R.id.menu_top_right:
				if (Validate.IsEmpty(sid)) {
					Methods.startActivity(this, LoginActivity.class, false);
				} else {
					Methods.startActivity(this, PersonCenterActivity.class, false);
				}
				break;
			}
		}
	}

	/**
	 * Runs getDataFromNet exactly once off the main thread, since the flag is cleared before the
	 * call. It prepares a Looper but never loops, so the thread ends when the request returns.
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

	/**
	 * Offline it only shows a toast; online each call starts a fresh worker thread.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this, getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread and
		// is the place where worker and callback results reach the views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Posted by both startGetUserInfo and getDataFromNet, so it can run twice per
				// refresh; each run fills in whichever of bean and checkBean is already non-null.
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					if (bean != null) {
						tv_pay_status.setVisibility(View.GONE);
						if (bean.is_pay == 1) {
							tv_pay_status.setText("会员");
							tv_pay_status.setBackground(getResources().getDrawable(R.drawable.bg_blue));
						} else {
							tv_pay_status.setText("非会员");
							tv_pay_status.setBackground(getResources().getDrawable(R.drawable.bg_orange));
						}
						startPlay();
						// Blank scores default to "0" so parseFloat does not throw; for example
						// "12.5" and "3" give 15.5, shown as "15.5", and two zeros show "0.0"
						// because the pattern keeps one integer and one decimal digit.
						if (Validate.IsEmpty(bean.must_score)) {
							bean.must_score = "0";
						}
						if (Validate.IsEmpty(bean.optional_score)) {
							bean.optional_score = "0";
						}
						tvMustScore.setText("必学: " + bean.must_score);
						tvChoiceScore.setText("选学: " + bean.optional_score);
						float totalScore = Float.parseFloat(bean.must_score) + Float.parseFloat(bean.optional_score);
						DecimalFormat fnum = new DecimalFormat("##0.0");
						String dd = fnum.format(totalScore);
						tvTotalScore.setText("总学分: " + dd);
						// Loads the avatar asynchronously, with the default user icon as the
						// fallback drawable.
						new DownImageLoadBitmapTask(MainActivity.this, userHead, true, null, null, getResources().getDrawable(R.drawable.icon_user_default), true).execute(bean.avatars);
					}
					if (checkBean != null) {
						lt_Exam.setVisibility(View.VISIBLE);
						tvExamName.setText(checkBean.exam_name);
						setExamStatus(checkBean.exam_status);
						// The announcement row is shown only when a news title exists.
						if (TextUtils.isEmpty(checkBean.news_title)) {
							lt_Announcement.setVisibility(View.GONE);
						} else {
							lt_Announcement.setVisibility(View.VISIBLE);
						}
						tv_Announcement.setText(checkBean.news_title);
					}
					break;
				case R.id.doUpdateSuccess:// 已是最新版本
					Validate.closeProgressDialog();
					break;
				case R.id.doError:
					Validate.closeProgressDialog();
					break;
				// Reverts the top area to the logged-out layout after the server rejects the
				// session.
				case R.id.doGetFail:
					Validate.closeProgressDialog();
					tvScore.setVisibility(View.GONE);
					lt_UnLogin.setVisibility(View.VISIBLE);
					ltUserInfo.setVisibility(View.GONE);
					lt_score.setVisibility(View.GONE);
					viewLoginLine.setVisibility(View.GONE);
					lt_Announcement.setBackgroundColor(getResources().getColor(R.color.transparent));
					break;

				case R.id.openApk:
					Validate.closeProgressDialog();
					try {
						// Compares the existing APK's size with the total recorded during the last
						// download: a mismatch, such as 3,200,000 bytes against a recorded
						// 5,000,000, means a partial file, which is deleted and downloaded again;
						// equal sizes go straight to the install prompt.
						long apkSize = spUser.getApkSize();
						long size = FileUtil.getFileSizes(file);
						if (size != apkSize) {
							file.delete();
							startDownLoad();
						} else {
							showUpdateDialog();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.doUpdate:
					startDownLoad();
					break;
				case R.id.scrolltoupdate:
					// Advances the view and shows the item at currentItem without changing the
					// index.
					tvDate.next();
					tvDate.setText(Html.fromHtml(bean.infoSet.get(currentItem).info));
					break;
				}
			}

		};

	}

	/**
	 * Used as a one-shot three-second delay: onTick does nothing, and onFinish advances the
	 * announcement and restarts the same timer, forming a loop that only cancel() in startPlay or
	 * stopPlay ends.
	 */
	class TimeUI extends CountDownTimer {

		public TimeUI(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (bean.infoSet != null) {
				// Wraps the index, so with three announcements it goes 0, 1, 2, 0.
				currentItem = (currentItem + 1) % bean.infoSet.size();
				tvDate.next();
				tvDate.setText(Html.fromHtml(bean.infoSet.get(currentItem).info));
				timeUI.start();
			}
		}

	}

	/**
	 * Runs on DataThread and blocks on the request. sid is sent only when non-empty, so the sign
	 * covers just the timestamp and app ID for logged-out users. Status 1 clears the session and
	 * posts doGetFail, another status posts doSuccess, and an unparsable response posts doError.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(sid)) {
			map.put("sid", sid);
		}
		long currentTimeMillis = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, currentTimeMillis + "");
		String AppID = new SharePreferencesUser(getApplicationContext()).getAppID();
		map.put(CST.APP_ID, AppID);
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		String json = NetworkManager.getJson("https://server.example/exam/check_term", map);
		checkBean = new JSONUtil<IndexPageCheckTermBean>().JsonStrToObject(json, IndexPageCheckTermBean.class);
		if (checkBean != null) {
			if (checkBean.status == 1) {
				Message msg = new Message();
				msg.what = R.id.doGetFail;
				handler.sendMessage(msg);
				sid = "";
				new SharePreferencesUser(MainActivity.this).SaveUserInfo("");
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
	 * Maps codes 0 to 5 to a label padded with two spaces on each side and a colored background;
	 * any other code makes the view visible without changing its text. Without a session it sets
	 * the not-logged-in text unpadded but leaves visibility alone, so the view hidden in
	 * findTopView stays hidden.
	 */
	private void setExamStatus(int status) {
		if (!TextUtils.isEmpty(sid)) {
			tvExamStatus.setVisibility(View.VISIBLE);
			switch (status) {
			case 0:// 无考试
				tvExamStatus.setText("  " + getResources().getString(R.string.no_exam) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_green_angle);
				break;
			case 1:// 未考试
				tvExamStatus.setText("  " + getResources().getString(R.string.no_do_exam) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_tellow_angle);
				break;
			case 2:// 已合格
				tvExamStatus.setText("  " + getResources().getString(R.string.exam_pass) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_bkue_angle);
				break;
			case 3:// 不合格
				tvExamStatus.setText("  " + getResources().getString(R.string.no_pass) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_red_angle);
				break;
			case 4:// 学分不足
				tvExamStatus.setText("  " + getResources().getString(R.string.score_not_enough) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_grey_angle);
				break;
			case 5:// 用户未登录
				tvExamStatus.setText("  " + getResources().getString(R.string.user_not_login) + "  ");
				tvExamStatus.setBackgroundResource(R.drawable.bg_orange_angle);
				break;
			}
		} else {
			tvExamStatus.setText(getResources().getString(R.string.user_not_login));
			tvExamStatus.setBackgroundResource(R.drawable.bg_orange_angle);
		}
	}

	/**
	 * Starts a VersionThread when online, otherwise shows a network toast.
	 */
	private void startCheckVersion() {
		if (NetworkManager.isOnLine(this)) {
			vthread = new VersionThread();
			vthread.running = true;
			vthread.start();
		} else {
			Validate.Toast(this, "网络连接失败,请检查网络!");
		}

	}

	/**
	 * Same run-once pattern as DataThread, here for the release check.
	 */
	class VersionThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				getVersionFormat();
			}
		}
	}

	/**
	 * Requests release info for the version string resource. A non-empty download URL means an
	 * update exists: URL, remark and version are kept, and the handler is told either to check an
	 * existing APK or to download one. An empty URL posts doUpdateSuccess, and an unparsable
	 * response posts nothing.
	 */
	public void getVersionFormat() {
		String updateInfo = NetworkManager.getJson("https://server.example/about/release/v/" + getResources().getString(R.string.apkVersion), null);
		System.out.println("信息-------->" + updateInfo);
		UpdateVersionBean templist = new JSONUtil<UpdateVersionBean>().JsonStrToObject(updateInfo, UpdateVersionBean.class);
		if (templist != null) {
			if (!TextUtils.isEmpty(templist.download_url)) {
				download_Url = templist.download_url;
				remark = templist.remark;
				Version = templist.version;
				System.out.println("downloadUrl----->" + download_Url);
				// java.io.File drops the trailing separator, so this names the same file that
				// startDownLoad writes.
				file = new File(Environment.getExternalStorageDirectory() + "/yunan.apk/");
				if (file.exists()) {
					Message msg = new Message();
					msg.what = R.id.openApk;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = R.id.doUpdate;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * The dialog spans the screen width and half of the height left below the status bar; a
	 * 1920-pixel screen with a 72-pixel status bar gives (1920 - 72) / 2 = 924. It can't be
	 * cancelled, so only its buttons close it.
	 */
	private void WhetherDownLoad() {
		View view = getLayoutInflater().inflate(R.layout.dialog_exit_log, null);
		dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		initWhetherDownLoad(view);
		dialog.show();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		p.height = (d.getHeight() - statusBarHeight) / 2; // 高度设置为屏幕可用高度的1/2
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
	}

	private void initWhetherDownLoad(View view) {
		// Uses the exit-log layout: lt_notLogIn declines the update, lt_exitLogIn starts the
		// download, and the remark from getVersionFormat becomes the explanation text.
		notUpdate = (LinearLayout) view.findViewById(R.id.lt_notLogIn);
		ltUpdateButtons = (LinearLayout) view.findViewById(R.id.lt_botom_choose);
		WhetherUpdate = (TextView) view.findViewById(R.id.tv_whether_exit); // 文字
		img_Close = (ImageButton) view.findViewById(R.id.img_close);
		WhetherUpdate.setText("是否更新版本?");
		UpdateExplain = (TextView) view.findViewById(R.id.tv_UpdateExplain);
		UpdateExplain.setVisibility(View.VISIBLE);
		UpdateExplain.setText(remark);
		Update = (LinearLayout) view.findViewById(R.id.lt_exitLogIn);
		CanceldownLoad = (LinearLayout) view.findViewById(R.id.lt_CancelDownLoad);// 取消下载
		Ensure = (TextView) view.findViewById(R.id.tv_ensure);
		notUpdate.setOnClickListener(Whetherupdate);
		Update.setOnClickListener(Whetherupdate);
		CanceldownLoad.setOnClickListener(Whetherupdate);
		img_Close.setOnClickListener(Whetherupdate);
	}

	/**
	 * Handles the update dialog; the cancel row stops the download held in this listener's own
	 * httphandler field, which is only set once the update row has been pressed and the cancel row
	 * made visible.
	 */
	OnClickListener Whetherupdate = new OnClickListener() {
		HttpHandler httphandler;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_close:
				dialog.dismiss();
				break;
			case R.id.lt_notLogIn:
				dialog.dismiss();
				break;
			case R.id.lt_exitLogIn:
				{
					// Swaps the choice buttons for the cancel row before the download starts, so
					// the user can only cancel from now on.
					ltUpdateButtons.setVisibility(View.GONE);
					notUpdate.setVisibility(View.GONE);
					CanceldownLoad.setVisibility(View.VISIBLE);
					img_Close.setVisibility(View.VISIBLE);
					Ensure.setText("继续");
					FinalHttp fh = new FinalHttp();
					// Downloads into a file named with the version prefix, separate from the fixed
					// path used by startDownLoad.
					httphandler = fh.download(download_Url.trim(), Environment.getExternalStorageDirectory() + "/" + Version + "yunan.apk/", true, new AjaxCallBack<File>() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							LogUtil.LogE("SettingActivity", "下载进度：" + current + "/" + count);
							float countNum = count;
							float currentNum = current;
							// Stores the total size on every progress tick so the openApk check
							// can later tell a complete file from a partial one; 2,500,000 of
							// 10,000,000 bytes shows 25%.
							spUser.setApkSize(count);
							WhetherUpdate.setText("下载进度：" + Math.round((currentNum / countNum) * 100) + "%");

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Validate.Toast(MainActivity.this, strMsg);
						}

						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							// Rebuilds the target path instead of using the callback's file, and
							// opens the installer only when the file has a size above zero.
							File file = new File(Environment.getExternalStorageDirectory() + "/" + Version + "yunan.apk/");
							try {
								if (FileUtil.getFileSizes(file) > 0) {
									Methods.APKopenFile(MainActivity.this, file);
								} else {
									Validate.Toast(MainActivity.this, "下载失败，请重新下载。");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.lt_CancelDownLoad:
				httphandler.stop();
				break;
			}

		}
	};

	/**
	 * Downloads the update silently to the fixed path, recording the total size as it goes, and on
	 * success keeps the file and shows the install prompt.
	 */
	private void startDownLoad() {
		FinalHttp fh = new FinalHttp();
		httphandler = fh.download(download_Url.trim(), Environment.getExternalStorageDirectory() + "/yunan.apk/", true, new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				LogUtil.LogE("SettingActivity", "下载进度：" + current + "/" + count);
				spUser.setApkSize(count);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Validate.Toast(MainActivity.this, strMsg);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				file = t;
				showUpdateDialog();
			}
		});
	}

	/**
	 * Install prompt; it can't be cancelled, so the user must choose cancel or install.
	 */
	private void showUpdateDialog() {
		dialogHint = new ModelDialog(this, R.layout.dialog_warm_hint, R.style.Theme_dialog);
		dialogHint.setCancelable(false);
		TextView tvContent = (TextView) dialogHint.findViewById(R.id.tv_warm_hint_content);
		tvContent.setText(getResources().getString(R.string.is_install));
		Button btnCancel = (Button) dialogHint.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) dialogHint.findViewById(R.id.btn_begin);
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnBegin.setText(getResources().getString(R.string.install));
		btnCancel.setOnClickListener(onClickHint);
		btnBegin.setOnClickListener(onClickHint);
		dialogHint.show();
	}

	/**
	 * Install opens the APK held in file, which the openApk check or the download callback set.
	 */
	OnClickListener onClickHint = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dialogHint.dismiss();
				break;
			case R.id.btn_begin:
				dialogHint.dismiss();
				Methods.APKopenFile(MainActivity.this, file);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Filters out blank announcements, then wraps currentItem in case the list shrank, so index 4
	 * with three items becomes 1. The rotation timer starts only for more than one item, and any
	 * earlier timer is cancelled first so only one loop runs.
	 */
	private void startPlay() {
		initInfoSet();
		if (!isDataEmpty(bean.infoSet)) {
			currentItem %= bean.infoSet.size();
			tvDate.setVisibility(View.VISIBLE);
			lt_exp_date.setVisibility(View.VISIBLE);
			tvDate.setText(Html.fromHtml(bean.infoSet.get(currentItem).info));
			if (bean.infoSet.size() > 1) {
				if (timeUI != null) timeUI.cancel();
				timeUI = new TimeUI(3 * 1000, 1000);
				timeUI.start();
			}
		} else {
			tvDate.setVisibility(View.GONE);
			lt_exp_date.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the list with only the entries whose info is non-empty; a null list stays null.
	 */
	private void initInfoSet() {
		List<InfoSet> infos = new ArrayList<InfoSet>();
		if (bean.infoSet != null) {
			for (int i = 0; i < bean.infoSet.size(); i++) {
				if (!TextUtils.isEmpty(bean.infoSet.get(i).info)) {
					infos.add(bean.infoSet.get(i));
				}
			}
			bean.infoSet = infos;
		}
	}

	/**
	 * True when the list is null or has no entry with non-empty info; after initInfoSet this is
	 * the same as the list being empty.
	 */
	private boolean isDataEmpty(List<InfoSet> infios) {
		boolean isEmpty = true;
		if (infios != null) {
			for (int i = 0; i < infios.size(); i++) {
				if (!TextUtils.isEmpty(infios.get(i).info)) {
					isEmpty = false;
				}
			}
			return isEmpty;
		} else {
			return true;
		}
	}

	/**
	 * Stops the announcement rotation; startPlay starts it again on the next doSuccess.
	 */
	private void stopPlay() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		if (timeUI != null) {
			timeUI.cancel();
		}
	}

	/**
	 * Index into bean.infoSet of the shown announcement, kept across refreshes and wrapped in
	 * startPlay.
	 */
	private int currentItem = 0;

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks for confirmation first.
		backActivity();
	}

	/**
	 * The dialog is shown before its views are looked up; confirming finishes the activity, and
	 * cancelling only dismisses the dialog.
	 */
	private void backActivity() {
		BackDialog = new ModelDialog(this, R.layout.dialog_warm_hint, R.style.Theme_dialog);
		BackDialog.setCancelable(false);
		BackDialog.show();
		TextView tipContent = (TextView) BackDialog.findViewById(R.id.tv_warm_hint_content);
		Button btnCancel = (Button) BackDialog.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) BackDialog.findViewById(R.id.btn_begin);
		tipContent.setText("您确认要退出软件吗？");
		btnBegin.setText("确认");
		btnCancel.setOnClickListener(backlistener);
		btnBegin.setOnClickListener(backlistener);
	}

	OnClickListener backlistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				BackDialog.dismiss();
				break;
			case R.id.btn_begin:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dims the window to 40% opacity, then dismisses and returns if a popup already exists;
	 * otherwise it builds one through initPopupWindow.
	 */
	private void getSelectPopupWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		if (popselect != null) {
			popselect.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

	/**
	 * The popup is half the screen wide and the full height, and focusable. Touch and key
	 * listeners both restore full opacity before dismissing, since the window's dimming is not
	 * undone automatically.
	 */
	private void initPopupWindow() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth(); // 获得屏幕宽度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 获得屏幕高
		final View popupWindow_view = getLayoutInflater().inflate(R.layout.dialog_more_menu, null, false);
		popselect = new PopupWindow(popupWindow_view, screenWidth / 2, screenHeight, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popselect.setBackgroundDrawable(cd);
		findPopView(popupWindow_view);
		LinearLayout ltMenu = (LinearLayout) popupWindow_view.findViewById(R.id.lt_layout);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popupWindow_view.findViewById(R.id.lt_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Any release whose y differs from the menu's top edge closes the popup; the
					// listener consumes every touch.
					if (y > height || y < height) {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1;
						getWindow().setAttributes(lp);
						popselect.dismiss();
					}
				}
				return true;
			}
		});
		ltMenu.setFocusable(true);
		ltMenu.setFocusableInTouchMode(true);
		// The menu must be focusable in touch mode to receive the back key, which restores opacity
		// and dismisses the popup.
		ltMenu.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				System.out.println("onKey");
				if (arg2.getAction() == KeyEvent.ACTION_DOWN) {
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1;
						getWindow().setAttributes(lp);
						popselect.dismiss();
					}
				}
				return false;
			}
		});
	}

	private void findPopView(View v) {
		LinearLayout ltHelp = (LinearLayout) v.findViewById(R.id.lt_help);
		LinearLayout ltFinish = (LinearLayout) v.findViewById(R.id.lt_finish);
		ltHelp.setOnClickListener(popClick);
		ltFinish.setOnClickListener(popClick);
	}

	/**
	 * Restores full opacity before acting; the finish item goes through the same exit confirmation
	 * as the back key.
	 */
	OnClickListener popClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1;
			getWindow().setAttributes(lp);
			switch (v.getId()) {
			case R.id.lt_help:
				popselect.dismiss();

				Methods.startActivity(MainActivity.this, HelpInfoActivity.class, false);
				break;
			case R.id.lt_finish:
				popselect.dismiss();
				backActivity();
				break;
			}
		}
	};
}
