/*
 * Runs a timed online exam: a background thread fetches a signed question set, then the
 * main-thread handler shows a start dialog and builds one ViewPager page per question. Starting
 * the exam launches a chronometer and a countdown. Option taps record answers on the shared
 * ExamBean, whose Options.isSelected flags outlive the per-page adapters that are rebuilt on every
 * page change. Hand-in, by button or when the countdown ends, scores those flags, posts a signed
 * result and opens the result screen, which may send back a flag that replays the same pages in
 * read-only analysis mode.
 */
package com.zaltevel.conveyancesecurity.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.BaseBean;
import com.zaltevel.conveyancesecurity.exam.ExamBean.Options;
import com.zaltevel.conveyancesecurity.exam.ExamBean.Question;
import com.zaltevel.conveyancesecurity.utils.DownImageLoadBitmapTask;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Utility;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.ModelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 考试</p>
 */

public class ExamActivity extends Activity {
	private static final String TAG = "ExamActivity";

	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private MyOnPageChangeListener pageChangeListener;
	/**
	 * Placeholder until InitViewPager resets it to the number of fetched questions; the Next
	 * button compares against it.
	 */
	private int pageNum = 10;
	private MyPagerAdapter myPagerAdapter;
	private ListView lvChoice;
	private Chronometer timer;
	private TextView tv_time;
	private Button btnPre, btnNext, btnHandIn, btnHide;

	private String exam_id;
	private String sid;
	private ExamBean examBean;
	private ModelDialog dialogHint;
	private Handler handler;
	private DataThread dTask;
	/**
	 * One adapter slot per question, filled as each page is selected; choiceClick refreshes the
	 * slot of the current page.
	 */
	ChoiceAdapter[] choiceAdapter;
	private TimeCount Totaltime;

	private boolean isShowAnalysis = false; // 是否显示解析
	private int dialogType = 0; // 弹出框类型： 0:提示 1：返回提示 2：交卷提示
	/**
	 * Set true only when the user starts the exam from the start dialog, so hand-in and the back
	 * prompt are unavailable before that.
	 */
	private boolean isGetData = false; // 数据是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		initActivity();
	}

	private void initData() {
		sid = new SharePreferencesUser(this).GetUserInfo();
		exam_id = getIntent().getStringExtra(CST.EXAM_ID);
	}

	/**
	 * Order matters: the handler must exist before startGetData posts to it, and the views found
	 * here are used when the success message is handled.
	 */
	private void initActivity() {
		initData();
		dataHandler();
		findView();
		startGetData();
	}

	private void findView() {
		TopBar.setTitle(this, getResources()
				.getString(R.string.bar_title_exam));
		TopBar.back(this);

		// 计时器和底部操作按钮
		timer = (Chronometer) findViewById(R.id.chronometer);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnHandIn = (Button) findViewById(R.id.btnHandIn);
		btnHide = (Button) findViewById(R.id.btnHide);
	}

	private void setMenuClicklinster() {
		btnPre.setOnClickListener(menuClick);
		btnNext.setOnClickListener(menuClick);
		btnHandIn.setOnClickListener(menuClick);
	}

	/**
	 * Shared by the bottom buttons and by the buttons of whichever dialog is showing; both dialog
	 * layouts reuse the btn_cancel and btn_begin ids, so dialogType decides what they do.
	 */
	OnClickListener menuClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPre:
				mPager.setCurrentItem(currIndex - 1);
				break;
			case R.id.btnNext:
				// Moves forward only when not on the last page, otherwise shows a hint.
				if (currIndex < pageNum - 1) {
					mPager.setCurrentItem(currIndex + 1);
				} else {
					Toast.makeText(ExamActivity.this,
							getResources().getString(R.string.last_question_hint), 1000)
							.show();
				}
				break;
			case R.id.btnHandIn:
				if (isGetData) {
					showHintDialog(
							getResources()
									.getString(R.string.handin_exam_hint), 2);
				}
				break;
			case R.id.btn_cancel:
				// Cancelling the start dialog (type 0) leaves the activity; in the back or hand-in
				// prompt it just returns to the exam.
				if (dialogType == 0) {
					dialogHint.dismiss();
					finish();
				} else {
					dialogHint.dismiss();
				}
				break;
			case R.id.btn_begin:
				dialogHint.dismiss();
				// Type 0 starts the exam; any other type hands in, so confirming the back prompt
				// (type 1) submits the paper as well.
				if (dialogType == 0) {
					isGetData = true;
					timer.start();
					timer.setBase(SystemClock.elapsedRealtime());
					// A duration that fails to parse leaves 0, giving a zero-length countdown
					// whose onFinish runs at once and hands in; for "45" the countdown is
					// 45*60*1000 = 2,700,000 ms, ticking every second.
					int time = 0;
					try {
						time = Integer.parseInt(examBean.duration);
					} catch (Exception e) {

					}
					Totaltime = new TimeCount(time * 60 * 1000, 1000);
					Totaltime.start();
				} else {
					handIn();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Scores the selections, decides pass or fail and posts a signed commit request; only a
	 * response with status 0 moves on to the result screen, any other outcome shows a toast and
	 * leaves the exam open for another try.
	 */
	private void handIn() {
		long currTime = System.currentTimeMillis();
		WebServiceUtil wbs = new WebServiceUtil();
		final int wrongNum = getScore();
		// right counts fully correct questions, e.g. 100 questions with 8 wrong gives 92; with
		// norm 90 that passes (status 1), with norm 95 it fails (status 0).
		final int right = this.examBean.question.size() - wrongNum;
		final Intent intent = new Intent();
		int status = 1;
		if (right < this.examBean.norm) {
			intent.putExtra(CST.IS_PASS, false);
			status = 0;
		} else {
			intent.putExtra(CST.IS_PASS, true);
			status = 1;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("exam_id", exam_id);
		map.put("score", right + "");
		map.put("status", status + "");
		// exam_time is in seconds while the timestamp sent next is in milliseconds, both from the
		// same clock reading.
		map.put("exam_time", currTime / 1000 + ""); // 当前时间（秒）
		map.put(CST.TIME_STAMP, currTime + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext())
				.getAppID());
		// The sign is computed over every other entry before it is added, so it never covers its
		// own value.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		wbs.getJsonFormNet(this, map,
				"https://exam-server.example/exam/commit", true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						BaseBean baseData = new JSONUtil<BaseBean>()
								.JsonStrToObject(json, BaseBean.class);
						if (baseData != null) {
							if (baseData.status == 0) {
								// Stops the countdown so it cannot hand in a second time while the
								// result screen is open.
								Totaltime.cancel();
								intent.setClass(ExamActivity.this,
										ExamResultActivity.class);
								intent.putExtra(CST.SCORE, right);
								intent.putExtra(CST.RIGHT_NUM, right + "");
								intent.putExtra(CST.WRONG_NUM, wrongNum + "");
								intent.putExtra(CST.EXAM_ID, exam_id);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The reply from the result screen comes back through
								// onActivityResult, which may switch to analysis mode.
								startActivityForResult(intent, 1);
							} else {
								Validate.Toast(ExamActivity.this, "交卷失败: "
										+ baseData.msg);
							}
						} else {
							Validate.Toast(ExamActivity.this, "交卷失败，请再次交卷");
						}
					}
				});
	}

	/**
	 * Shown once the data arrives and not cancellable, so the user must either start (btn_begin)
	 * or leave (btn_cancel) through menuClick.
	 */
	private void showConfirmDialog() {
		dialogType = 0;
		dialogHint = new ModelDialog(this, R.layout.dialog_exam_hint,
				R.style.Theme_dialog);
		dialogHint.setCancelable(false);
		dialogHint.show();
		TextView tvTime, tvNor, tvUnit, tvMemo;

		tvTime = (TextView) dialogHint.findViewById(R.id.tv_exam_time);
		tvNor = (TextView) dialogHint.findViewById(R.id.tv_exam_grade);
		tvUnit = (TextView) dialogHint.findViewById(R.id.tv_exam_unit);
		tvMemo = (TextView) dialogHint.findViewById(R.id.tv_exam_ps);
		tvTime.setText(examBean.duration + "分钟");
		if (Validate.IsEmpty(examBean.norm + "")) {
			examBean.norm = 0;
		}
		tvNor.setText(examBean.norm + "分");
		tvUnit.setText(examBean.unit);
		tvMemo.setText(examBean.memo);

		Button btnCancel = (Button) dialogHint
				.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) dialogHint
				.findViewById(R.id.btn_begin);
		btnCancel.setOnClickListener(menuClick);
		btnBegin.setOnClickListener(menuClick);

	}

	/**
	 * 弹出提示框
	 * 
	 * @param content
	 */
	private void showHintDialog(String content, int type) {
		// Type 1 is the back prompt and type 2 the hand-in prompt; only the begin button's label
		// differs, and both end in handIn.
		dialogType = type;
		dialogHint = new ModelDialog(this, R.layout.dialog_warm_hint,
				R.style.Theme_dialog);
		dialogHint.setCancelable(false);
		TextView tvContent = (TextView) dialogHint
				.findViewById(R.id.tv_warm_hint_content);
		tvContent.setText(content);

		Button btnCancel = (Button) dialogHint
				.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) dialogHint
				.findViewById(R.id.btn_begin);
		if (type == 1) {
			btnCancel.setText(getResources().getString(R.string.continue_exam));
			btnBegin.setText(getResources().getString(R.string.back_confirm));
		} else {
			btnCancel.setText(getResources().getString(R.string.continue_exam));
			btnBegin.setText(getResources().getString(R.string.handin_confirm));
		}
		btnCancel.setOnClickListener(menuClick);
		btnBegin.setOnClickListener(menuClick);

		dialogHint.show();
	}

	/**
	 * 初始化ViewPager
	 * */
	private void InitViewPager() {
		// From here pageNum tracks the real question count, so navigation and the adapter array
		// match the list.
		pageNum = examBean.question.size();
		choiceAdapter = new ChoiceAdapter[pageNum];
		mPager = (ViewPager) findViewById(R.id.vp_ex_page);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		// Every page is inflated up front, one per question; its contents are filled only when the
		// page is selected.
		for (int i = 0; i < pageNum; i++) {
			listViews.add(mInflater.inflate(R.layout.page_exam, null));
		}

		myPagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(myPagerAdapter);
		pageChangeListener = new MyOnPageChangeListener();
		// Called directly because the listener is not notified for the initial page, which would
		// otherwise stay empty.
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Index of the page on screen; choiceClick and the Previous and Next buttons act on it.
	 */
	private int currIndex = 0;
	private int oldIndex = 0;

	/**
	 * ViewPage页卡滑动监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Rebuilds the page's options and text from the model each time it is shown, so the page
		 * always reflects current selections and the current analysis mode.
		 */
		@Override
		public void onPageSelected(int index) {
			currIndex = index;
			View v = listViews.get(currIndex);

			// 初始化ChoiceItem 选择栏
			initChoiceItemView(v, currIndex);

			initPageView(v, index);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the countdown from calling handIn after the activity is gone; the field
		// is null if the exam was never started.
		if (Totaltime != null) {
			Totaltime.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initPageView(View v, int position) {
		LinearLayout ltAnalysis = (LinearLayout) v
				.findViewById(R.id.lt_page_solution);
		LinearLayout ltMyAnswer = (LinearLayout) v
				.findViewById(R.id.lt_page_my_answer);
		ImageView imgPic = (ImageView) v.findViewById(R.id.img_page_exam_pic);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_page_exma_title);
		TextView tvType = (TextView) v.findViewById(R.id.tv_page_exma_type);
		TextView tvRightAnswer = (TextView) v
				.findViewById(R.id.tv_right_answer);
		TextView tvAnalysis = (TextView) v.findViewById(R.id.tv_analysis);
		ImageView answerImg = (ImageView) v
				.findViewById(R.id.img_page_answer_result);
		// isCorrect is set only by getScore at hand-in, so before that every question carries the
		// wrong icon.
		if (examBean.question.get(position).isCorrect) {
			answerImg.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_answer_right));
		} else {
			answerImg.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_answer_wrong));
		}

		if (Validate.IsEmpty(examBean.question.get(position).pic)) {
			imgPic.setVisibility(View.GONE);
		} else {
			imgPic.setVisibility(View.VISIBLE);
			DownImageLoadBitmapTask dilt = new DownImageLoadBitmapTask(this,
					imgPic, true, null, null, getResources().getDrawable(
							R.drawable.rotate_loading_360), true);
			dilt.execute(examBean.question.get(position).pic);
		}
		// Type 1 is labelled multiple choice, every other value single choice.
		if (examBean.question.get(position).type == 1) {
			tvType.setText(getResources().getString(R.string.type_mult));
		} else {
			tvType.setText(getResources().getString(R.string.type_single));
		}
		tvTitle.setText(examBean.question.get(position).title);

		// Analysis mode reveals the correct letters and the explanation and hides the type label.
		if (isShowAnalysis) {
			ltAnalysis.setVisibility(View.VISIBLE);
			tvType.setVisibility(View.GONE);
			ltMyAnswer.setVisibility(View.VISIBLE);
			if (position == 49) {
				tvRightAnswer.setText(getRightChoice(examBean.question
						.get(position).options));
			} else {
				tvRightAnswer.setText(getRightChoice(examBean.question
						.get(position).options));
			}
			tvAnalysis.setText(examBean.question.get(position).resolve);
		} else {
			ltAnalysis.setVisibility(View.GONE);
			tvType.setVisibility(View.VISIBLE);
			ltMyAnswer.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter is stored under currIndex, which onPageSelected sets to the same value as
	 * postion before calling this.
	 */
	private void initChoiceItemView(View v, int postion) {
		lvChoice = (ListView) v.findViewById(R.id.lv_page_options);
		ChoiceAdapter cAdapter = new ChoiceAdapter(this,
				examBean.question.get(postion).options, choiceClick);
		choiceAdapter[currIndex] = cAdapter;
		lvChoice.setAdapter(choiceAdapter[currIndex]);
		Utility.setListViewHeightBasedOnChildren(lvChoice, this);
	}

	OnClickListener choiceClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the tapped option's position and its current selection state from tags on the
			// row view.
			int options_id = (Integer) v.getTag(R.id.tag_job_id);
			int optp = (Integer) v.getTag(R.id.tag_answer_position);
			int choiceIsSelected = (Integer) v
					.getTag(R.id.tag_option_isSelect);
			// Taps are ignored in analysis mode, so answers stay frozen after hand-in.
			if (!isShowAnalysis) {
				// Single choice (type 0): clear every option, then select the tapped one, so
				// exactly one stays selected; other types toggle the tapped option.
				if (examBean.question.get(currIndex).type == 0) {
					for (int i = 0; i < examBean.question.get(currIndex).options.size(); i++) {
						examBean.question.get(currIndex).options.get(i).isSelected = 0;
					}
					examBean.question.get(currIndex).options.get(optp).isSelected = 1;
				} else {
					if (choiceIsSelected == 1) {
						examBean.question.get(currIndex).options.get(optp).isSelected = 0;
					} else {
						examBean.question.get(currIndex).options.get(optp).isSelected = 1;
					}
				}
				// Refreshes the list so the new isSelected flags are drawn.
				choiceAdapter[currIndex].notifyDataSetChanged();
			}
		}
	};

	/**
	 * A non-null reply dismisses any dialog, stores its analysis flag (false if absent) and, once
	 * the pages exist, returns to page 0 with hand-in, chronometer and countdown text hidden.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (dialogHint != null) {
				dialogHint.dismiss();
			}
			isShowAnalysis = data.getBooleanExtra(CST.IS_SHOW_ANALYSIS, false);

			if (mPager != null && pageChangeListener != null) {
				mPager.setCurrentItem(0);
				pageChangeListener.onPageSelected(0);
				btnHandIn.setVisibility(View.GONE);
				btnHide.setVisibility(View.INVISIBLE);
				timer.setVisibility(View.INVISIBLE);
				tv_time.setVisibility(View.GONE);
				TopBar.setTitle(ExamActivity.this, getResources()
						.getString(R.string.bar_title_exam_analysis));
			}
		}
	}

	/**
	 * Before the exam starts, or in analysis mode, Back just closes; during the exam it asks
	 * first, and confirming that prompt hands in.
	 */
	public void onBackPressed() {
		if (isGetData) {
			if (isShowAnalysis) {
				finish();
			} else {
				showHintDialog(getResources()
						.getString(R.string.back_exam_hint), 1);
			}
		} else {
			finish();
		}
	}

	/**
	 * Without a connection only a toast is shown and nothing is fetched, leaving the activity with
	 * no dialog or pages.
	 */
	private void startGetData() {
		// 判断网络连接是否正常
		if (NetworkManager.isOnLine(this)) {
			// 创建消息对象通知获取数据显示等待框
			Message msg = new Message();
			msg.what = R.id.doGetting;
			// 发送消息到事件处理器
			handler.sendMessage(msg);
			// 启动网络连接线程来获取数据
			dTask = new DataThread();
			dTask.running = true;
			dTask.start();
		} else {
			Validate.Toast(this,
					getResources().getString(R.string.checkNetwork));
		}
	}

	private void dataHandler() {
		// Created on the main thread during onCreate, so messages posted from DataThread are
		// handled on the UI thread, where the views may be touched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(ExamActivity.this,
							R.string.pleaseWait);
					break;
				// The start dialog is shown before the pages are built; both read examBean, which
				// the background thread set before posting.
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					showConfirmDialog();
					InitViewPager();
					setMenuClicklinster();
					break;
				case R.id.doGetFail:
					Validate.closeProgressDialog();
					finish();
					break;
				}
			}
		};
	}

	// 数据进程采用另外一个线程
	class DataThread extends Thread implements Runnable {
		boolean running = true;

		public DataThread() {
		}

		@Override
		public void run() {
			// Prepares a Looper for this thread; loop() is never called, so no messages are
			// processed on it.
			Looper.prepare();
			// running is cleared before the fetch, so the body runs exactly once per start.
			while (running) {
				running = false;
				getDataFromNet();
			}
		}
	}

	/**
	 * Runs on DataThread and blocks on the network call; the parsed bean is handed over through
	 * the examBean field and a message to the handler.
	 */
	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("exam_id", exam_id);
		long currTime = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, currTime + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext())
				.getAppID());
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		String json = NetworkManager.getJson(
				"https://exam-server.example/exam/to_list", map);
		examBean = new JSONUtil<ExamBean>().JsonStrToObject(json,
				ExamBean.class);
		if (examBean != null) {
			// A body that fails to parse, or a status of 1, closes the activity; any other status
			// counts as success.
			if (examBean.status == 1) {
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
			msg.what = R.id.doGetFail;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A question counts as wrong at its first option whose isSelected differs from isAnswer; e.g.
	 * with answer A only and A and B picked, it fails at B. It also records isCorrect for analysis
	 * mode; a question with no options is never counted wrong and keeps its previous isCorrect.
	 */
	private int getScore() {
		int wrongNum = 0;
		List<Question> questions = examBean.question;
		for (int i = 0; i < questions.size(); i++) {
			for (int j = 0; j < questions.get(i).options.size(); j++) {
				if (questions.get(i).options.get(j).isSelected != questions
						.get(i).options.get(j).isAnswer) {
					wrongNum++;
					examBean.question.get(i).isCorrect = false;
					break;
				} else {
					examBean.question.get(i).isCorrect = true;
				}
			}
		}
		return wrongNum;
	}

	/**
	 * Concatenates the letters flagged as answers, each followed by two spaces, e.g. A and C give
	 * "A  C  "; with no answer the result is an empty string.
	 */
	private String getRightChoice(List<Options> question) {
		String answer = "";
		for (int i = 0; i < question.size(); i++) {
			if (question.get(i).isAnswer == 1) {
				answer += question.get(i).letter + "  ";
			}
		}
		return answer;
	}

	/**
	 * Drives the remaining-time display and forces a hand-in when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			Totaltime.cancel();
			Validate.Toast(ExamActivity.this, "考试时间到，正在为您交卷！");
			handIn();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setText(Methods.getTimeFromInt(millisUntilFinished));
		}
	}
}
