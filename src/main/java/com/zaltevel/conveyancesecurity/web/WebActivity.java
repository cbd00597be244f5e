/*
 * Shows one study chapter in a WebView and runs a timed study session before recording the chapter
 * as studied. The intent supplies the chapter id, name, minutes and status. Status "1" means
 * already completed, so the page just opens; any other status first asks the user to begin. During
 * a session three CountDownTimers share state: TimeCount counts the whole duration and then
 * submits, TimePart periodically asks whether the user is still studying, and GiveUpCount closes
 * the screen if that question goes unanswered. The submission runs on a DataThread and reports
 * back to the main-thread handler, which marks the chapter complete.
 */
package com.zaltevel.conveyancesecurity.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.learning.StudyMaterialsActivity;
import com.zaltevel.conveyancesecurity.utils.DateUtil;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.ModelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Study and exam activities WEB
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {
	private WebView wView;
	private WebSettings settings;
	private String chapterName;
	private String chapterId;
	private String url = "";
	private String errorHtml = "";
	private String currentURL;
	/**
	 * Whole-session timer. It stays null when the chapter is already complete or when no minutes
	 * were passed in the intent.
	 */
	private TimeCount Totaltime;
	/**
	 * Recurring still-studying prompt timer, restarted after each confirmation.
	 */
	private TimePart timepart;

	private ModelDialog dialogHint;
	private Handler handler;
	private ModelDialog BackDialog;
	private ModelDialog TenMinutesdialog;
	/**
	 * Points at the content text of whichever prompt dialog opened last. GiveUpCount writes its
	 * countdown into it.
	 */
	private TextView tipContent;
	private String totalTime;
	private LinearLayout lt_Time;
	private ImageView img_time;
	private TextView tv_time;

	private GiveUpCount giveUpCount;
	private String sid;

	private String subject_id;
	private String status;
	private DataThread dTask;

	/**
	 * Error message from the server. DataThread writes it and the handler shows it on doError.
	 */
	private String info;
	private String title;
	private boolean isPush = false;
	/**
	 * Session length in minutes, parsed from totalTime. It stays 0 when no value was passed.
	 */
	private int totaltime;
	
    private PowerManager powerManager = null;
    private WakeLock wakeLock = null;

	/**
	 * Handles navigation inside the study page. Dial links go to the phone app; everything else
	 * stays in this WebView.
	 */
	class webViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading：   " + url);
			currentURL = url;
			// For example, "tel:123" becomes a dial intent for 123. Returning true stops the
			// WebView from trying to load the tel scheme itself.
			if (url.startsWith("tel:")) {
				String Num = url.substring(4);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ Num));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebActivity.this.startActivity(intent);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished:   " + url);
			currentURL = url;
			// Images were blocked in initWeb so text renders first. They are released once a page
			// has finished loading.
			settings.setBlockNetworkImage(false);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {
			// Cancelling makes the WebView stop loading any page whose certificate check fails.
			handler.cancel();
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the WebView's own error page with an empty document.
			wView.loadData("", "text/html", "UTF-8");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_study);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock keeps the screen on while this page is in front. It is acquired in
        // onResume and released in onPause, so those two calls must stay paired.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		GetInfo();
		// The intent must carry a status, because it is dereferenced directly. A completed chapter
		// opens at once; otherwise the user must confirm before any timer starts.
		if (status.equals("1")) {
			initActivity();
		} else {
			showHintDialog();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        wakeLock.release();
    }

	private void initActivity() {
		// The handler is created first so it exists before any timer can finish and submit.
		dataHandler();
		sid = new SharePreferencesUser(this).GetUserInfo();
		tv_time = (TextView) findViewById(R.id.tv_study_time);
		lt_Time = (LinearLayout) findViewById(R.id.lt_time);
		img_time = (ImageView) findViewById(R.id.img_time);
		if (status.equals("1")) {
			lt_Time.setBackgroundColor(getResources().getColor(
					R.color.greenSelect));
			tv_time.setText(R.string.completed);
			img_time.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(totalTime)) {
				try {
					// A non-numeric minutes value falls back to 60 minutes.
					totaltime = Integer.valueOf(totalTime);
				} catch (Exception e) {
					totaltime = 60;
				}
				// Converts minutes to milliseconds and ticks every second. For example, 30 minutes
				// gives 1,800,000 ms.
				Totaltime = new TimeCount(totaltime * 60 * 1000, 1 * 1000); // 总的时间
				Totaltime.start();
			}

			// For sessions over 10 minutes, the prompt interval is totaltime × 10 seconds: 30
			// minutes gives 300 s, one sixth of the session. Otherwise it is totaltime × 30
			// seconds: 8 minutes gives 240 s, half the session.
			if (totaltime > 10) {
				timepart = new TimePart(totaltime * 10 * 1000, 1 * 1000);
				timepart.start();
			} else {
				timepart = new TimePart(totaltime * 30 * 1000, 1 * 1000);
				timepart.start();
			}
			// Created here but started only when TimePart fires, which gives the user 25 seconds
			// to answer.
			giveUpCount = new GiveUpCount(25 * 1000, 1 * 1000);

		}

		TopBar.setTitle(this, chapterName);

		initWeb();
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backActivity();
			}
		});

		// The content address is built from the chapter id passed in the intent.
		url = "https://study.example/subject/content/id/" + chapterId;

		if (!TextUtils.isEmpty(url)) {
			wView.loadUrl(url);
		}

	}

	/**
	 * Reads the intent extras. Any of them is null if the caller did not put it in the intent.
	 */
	private void GetInfo() {
		Intent WebIntent = getIntent();
		this.chapterId = WebIntent.getStringExtra(CST.STUDY_CHAPTER_ID);
		this.totalTime = WebIntent.getStringExtra(CST.STUDY_CHAPTER_TIME);
		this.chapterName = WebIntent.getStringExtra(CST.STUDY_CHAPTER_NAME);
		this.status = WebIntent.getStringExtra(CST.STUDY_CHAPTER_STATUS);
		this.subject_id = WebIntent.getStringExtra(CST.STUDY_SUBJECT_ID);
	}

	private void initWeb() {
		wView = (WebView) findViewById(R.id.webView_study);
		errorHtml = "<html><body><h1></h1></body></html>";
		wView.clearHistory();
		settings = wView.getSettings();
		settings.setBlockNetworkImage(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);

		settings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小为8M
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		// Serves cached copies when they exist and goes to the network only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		wView.requestFocus();
		wView.setBackgroundColor(Color.TRANSPARENT);
		wView.setWebViewClient(new webViewClient());
		wView.setWebChromeClient(new WebChromeClient() {

			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback callback) {
				super.onShowCustomView(view, callback);

				Canvas canvas = new Canvas();
				view.draw(canvas);

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	@Override
	public void onBackPressed() {
		backActivity();
	}

	/**
	 * While a session is unfinished, leaving needs confirmation. Once status is "1", either from
	 * the intent or after a successful submit, the screen closes directly.
	 */
	private void backActivity() {
		if (status.equals("1")) {
			finish();
		} else {
			BackDialog = new ModelDialog(this, R.layout.dialog_warm_hint,
					R.style.Theme_dialog);
			BackDialog.setCancelable(false);
			BackDialog.show();

			tipContent = (TextView) BackDialog
					.findViewById(R.id.tv_warm_hint_content);

			Button btnCancel = (Button) BackDialog.findViewById(R.id.btn_cancel);
			Button btnBegin = (Button) BackDialog.findViewById(R.id.btn_begin);

			// Asks whether to quit the unfinished study and relabels the begin button as a confirm
			// button.
			tipContent.setText("学习未完成,您确定要退出本次学习吗？");
			btnBegin.setText("确认");

			btnCancel.setOnClickListener(backlistener);
			btnBegin.setOnClickListener(backlistener);
		}
	}

	/**
	 * Cancel keeps studying. Confirm closes the activity without submitting, and onDestroy then
	 * stops the timers.
	 */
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timers so none can open dialogs or call finish after the activity is
		// destroyed.
		if (Totaltime != null) {
			Totaltime.cancel();
			timepart.cancel();
			giveUpCount.cancel();
		}
	}

	/* 学习流程 */
	public void startGetData() {

		// When offline, only a toast is shown and no thread starts.
		if (!NetworkManager.isOnLine(this)) {
			Validate.Toast(this,
					this.getResources().getString(R.string.checkNetwork));
		} else {

			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		}
	}

	/**
	 * Runs one submission off the main thread. The loop body clears running first, so it executes
	 * once per start.
	 */
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	/**
	 * Posts the chapter and its end time, parses the reply into PersonInfoBean and reports to
	 * handler. Status 0 sends doSuccess. Any other status stores the server's msg in info and
	 * sends doError. An unparseable reply sends doError with info unchanged.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("subject_id", subject_id);
		map.put("chapter_id", chapterId);
		map.put("end_time", DateUtil.getCurrentTime());
		String json = NetworkManager.getJson("https://study.example/subject/study_commit", map);
		PersonInfoBean templist = new JSONUtil<PersonInfoBean>()
				.JsonStrToObject(json, PersonInfoBean.class);
		if (templist != null) {
			if (templist.status == 0) {
				Message msg = new Message();
				msg.what = R.id.doSuccess;
				handler.sendMessage(msg);
			} else {
				info = templist.msg;
				Message msg = new Message();
				msg.what = R.id.doError;
				handler.sendMessage(msg);
			}

		} else {
			Message msg = new Message();
			msg.what = R.id.doError;
			handler.sendMessage(msg);
		}
	}

	private void dataHandler() {
		// Created on the main thread from initActivity, so messages sent by DataThread are handled
		// on the UI thread, where views may be changed.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case R.id.doSuccess:
					// Flags the materials list for refresh and sets status to "1", so back now
					// closes without a prompt. The time panel then switches to the completed look.
					StudyMaterialsActivity.isReflesh = true;
					status = "1";
					Validate.Toast(WebActivity.this, "学习成功!");

					lt_Time.setBackgroundColor(getResources().getColor(
							R.color.greenSelect));
					tv_time.setText(R.string.completed);
					img_time.setVisibility(View.GONE);
					break;
				case R.id.doError:

					// Falls back to a generic retry message when the server sent none.
					if (!TextUtils.isEmpty(info)) {
						Validate.Toast(WebActivity.this, info);
					} else {
						Validate.Toast(WebActivity.this, "学习失败,请重试!");
					}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Answers the start prompt from showHintDialog. Cancel leaves the screen; begin starts the
	 * session through initActivity.
	 */
	OnClickListener onClickHint = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				dialogHint.dismiss();
				finish();
				break;
			case R.id.btn_begin:
				dialogHint.dismiss();
				initActivity();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 学习未完成提示
	 */
	private void showHintDialog() {
		dialogHint = new ModelDialog(this, R.layout.dialog_warm_hint,
				R.style.Theme_dialog);
		dialogHint.setCancelable(false);
		TextView tvContent = (TextView) dialogHint
				.findViewById(R.id.tv_warm_hint_content);
		tvContent.setText(getResources().getString(R.string.study_hint));

		Button btnCancel = (Button) dialogHint.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) dialogHint.findViewById(R.id.btn_begin);

		btnCancel.setText(getResources().getString(R.string.cancel));
		btnBegin.setText(getResources().getString(R.string.continue_study));

		btnCancel.setOnClickListener(onClickHint);
		btnBegin.setOnClickListener(onClickHint);
		dialogHint.show();
	}

	/*
	 * 定时器，弹出继续学习对话框
	 */
	class TimePart extends CountDownTimer {

		public TimePart(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Opens the still-studying prompt and starts the 25-second GiveUpCount. tipContent now
		 * points at this dialog, so GiveUpCount's ticks update its text.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			TenMinutesdialog = new ModelDialog(WebActivity.this,
					R.layout.dialog_warm_hint, R.style.Theme_dialog);
			TenMinutesdialog.setCancelable(false);
			TenMinutesdialog.show();

			tipContent = (TextView) TenMinutesdialog
					.findViewById(R.id.tv_warm_hint_content);

			Button btnCancel = (Button) TenMinutesdialog
					.findViewById(R.id.btn_cancel);
			Button btnBegin = (Button) TenMinutesdialog
					.findViewById(R.id.btn_begin);

			tipContent.setText("您确定要继续学习吗？");
			btnBegin.setText("确认");

			btnCancel.setOnClickListener(StudingTipListener);
			btnBegin.setOnClickListener(StudingTipListener);
			giveUpCount.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Cancel closes the activity. Begin dismisses the prompt, restarts TimePart for its full
	 * interval and stops the pending give-up countdown.
	 */
	OnClickListener StudingTipListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				finish();
				timepart.cancel();
				break;
			case R.id.btn_begin:
				TenMinutesdialog.dismiss();
				timepart.start();
				giveUpCount.cancel();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 计时，倒数结束后放弃本次学习
	 */
	class GiveUpCount extends CountDownTimer {

		public GiveUpCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// tipContent is normally set by a dialog before this timer starts; the check guards
			// against null anyway.
			if (null != tipContent) {
				tipContent.setText("您确定要继续学习吗？ " + "将在 "
						+ Methods.getTimeSecond(millisUntilFinished) + " 秒后放弃本次学习！");
			}
		}

	}

	/*
	 * 总学习时间倒计时，结束后提交学习记录
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Stops the other timers so no prompt or give-up can interrupt while the record is
			// being submitted.
			Totaltime.cancel();

			if (null != giveUpCount) {
				giveUpCount.cancel();
			}
			if (null != timepart) {
				timepart.cancel();
			}

			startGetData();

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the remaining session time in the time panel once per second.
			tv_time.setText(Methods.getTimeFromInt(millisUntilFinished));
		}

	}
}
