/*
 * Loads one study subject's chapters from a web service and shows each chapter as a page holding a
 * web view and choice questions. Selections are checked against each option's answer flag, and
 * each chapter's answer and score are submitted before the study ends on a result screen showing
 * the summed score. After the fetch callback parses the response into bean, attempt counts are
 * set, earlier answers are restored and the pager is built. bean, currIndex, oldIndex and
 * bean.complete_count are shared by every handler: pages below complete_count are read-only, and
 * the next page opens only after the current one is committed.
 */
package com.zaltevel.conveyancesecurity.learning;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.AdapterChoiceQuestion;
import com.zaltevel.conveyancesecurity.bean.StudyBookBean;
import com.zaltevel.conveyancesecurity.exam.MyPagerAdapter;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.LogUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Utility;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.FixedSpeedScroller;
import com.zaltevel.conveyancesecurity.view.IndexViewPager;
import com.zaltevel.conveyancesecurity.view.ModelDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyActivity extends Activity
{
	private IndexViewPager mPager; // 页卡内容
	private List<View> listViews; // Tab页面列表
	/**
	 * Index of the page on screen; every click handler uses it to address bean.page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private TextView tvPage; // 题Page内容
	private LinearLayout ltAnwser;// 答题内容页
	private String sid;
	private String subjectID = "";// 大题ID
	AdapterChoiceQuestion adapter; // adapter适配器
	private WebView webView; // 内容页
	private WebSettings settings;
	private String errorHtml;
	private ModelDialog dialogHint;

	/**
	 * Stays null until the fetch callback parses a response with a page list, so handlers reached
	 * before that must check it or mPager.
	 */
	private StudyBookBean bean;
	private String subjectName;
	private Button btnHandIn;
	private Button btnPre;
	private Button btnNext;
	private MyOnPageChangeListener pageChangeListener;
	/**
	 * Set equal to currIndex on every page selection, so the next selection's calculateScore
	 * scores the page being left.
	 */
	private int oldIndex = 0;
	private MyPagerAdapter myPagerAdapter;
	private int pageNum = 0; // page总数
	private Dialog dialogJob;
	private String selectDate;

	/**
	 * Put into ViewPager's private scroller field by reflection in InitViewPager.
	 */
	private FixedSpeedScroller mScroller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		// initData must run before findView because the title uses subjectName, and datahandler
		// must run before the fetch because the commit callback posts to handler.
		initActivity();
	}

	public void onResume()
	{
		super.onResume();
		// TongJi
		MobclickAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		// TongJi
		MobclickAgent.onPause(this);
	}

	private void initActivity()
	{
		initData();// 初始化数据和view
		findView();
		datahandler();
		getDataFromNet();// 访问网络
	}

	private void findView()
	{
		ImageView back = (ImageView) findViewById(R.id.menu_top_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(onClickMenu);

		// subjectName comes from the intent extra and is null when the extra is absent.
		TopBar.setTitle(this, subjectName);
		tvPage = (TextView) findViewById(R.id.tv_page_num_study);
		ltAnwser = (LinearLayout) findViewById(R.id.study_page_topic);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnHandIn = (Button) findViewById(R.id.btnHandIn);
		btnNext = (Button) findViewById(R.id.btnNext);

		ltAnwser.setOnClickListener(onClickMenu);
		btnPre.setOnClickListener(onClickMenu);
		btnHandIn.setOnClickListener(onClickMenu);
		btnNext.setOnClickListener(onClickMenu);
	}

	private void initJobSecondaryDialog()
	{
		// 真实的Dialog布局，里面包括标题，listView等
		View view = getLayoutInflater().inflate(R.layout.dialog_job, null);

		// 创建自定义Dialog，使用了自定义Style
		dialogJob = new Dialog(this, R.style.Theme_dialog);

		// The content view takes the full display width and the parent's height;
		// showJobSecondaryDialog resizes the window after showing it.
		dialogJob.setContentView(view, new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));

		initJobSecondaryView(view);
	}

	/**
	 * 初始化Dialog上的控件
	 * 
	 * @param view
	 */
	private void initJobSecondaryView(View view)
	{
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.lt_answer_bar);

		ListView lv = (ListView) view.findViewById(R.id.lv_job);

		// Built on the current page's questions with onCLickChoice, so selections edit bean
		// directly; onProgressChanged calls this again after each page load.
		adapter = new AdapterChoiceQuestion(this, bean.page.get(currIndex).question, onCLickChoice);
		lv.setAdapter(adapter);

		Utility.setListViewHeightBasedOnChildren(lv, this);
	}

	/**
	 * 显示DIALOG方法
	 */
	private void showJobSecondaryDialog()
	{
		Window window = dialogJob.getWindow();

		dialogJob.show();

		// 显示Dialog时添加动画
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// 设置窗口高度为依赖父窗口高度减去一定值
		Rect frame = new Rect();
		// The visible frame's top edge is used as the status bar height.
		StudyActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// 设置窗口宽度为充满全屏
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogJob.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度为屏幕宽
		// Worked example: display height 1920 and status bar 72 give a dialog height of 1920 - 72
		// - 120 = 1728 px.
		lp.height = display.getHeight() - statusBarHeight - 120;
		dialogJob.getWindow().setAttributes(lp);
		// 设置窗口位置，相对于整个屏幕
		dialogJob.getWindow().setGravity(Gravity.BOTTOM);
		// 点击窗口外部使其消失,默认为true
		dialogJob.setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化数据data
	 */
	private void initData()
	{
		// Session id sent with every request to the web service.
		sid = new SharePreferencesUser(StudyActivity.this).GetUserInfo();

		Intent intent = getIntent();
		// Any of these extras may be null if the launching intent did not supply them.
		subjectID = intent.getStringExtra(CST.STUDY_SUBJECT_ID);
		subjectName = intent.getStringExtra(CST.STUDY_SUBJECT_NAME);
		selectDate = intent.getStringExtra(CST.PERIOD);
	}

	/**
	 * 获取内容数据
	 */
	private void getDataFromNet()
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put(CST.SESSIONID, sid);
		map.put(CST.PERIOD, selectDate);

		// The request timestamp is in milliseconds and is included in the signature.
		long timeStamp = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, timeStamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());

		// The signature covers every entry put so far, so SIGN must be the last key added.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(StudyActivity.this, map, "https://study.example/subject/question/id/" + subjectID, true, new WebServiceUtil.HttpCallBack()
		{

			@Override
			public void callback(String json)
			{
				// An empty response leaves bean null and the pager unbuilt, so the screen stays
				// empty.
				if (!Validate.IsEmpty(json))
				{

					bean = new JSONUtil<StudyBookBean>().JsonStrToObject(json, StudyBookBean.class);
					if (bean == null || bean.page == null)
						return;
					// Attempt counts must exist before InitViewPager, which triggers the first
					// page's UI.
					initAnswerCount();
					InitViewPager();
				}
			}
		});
	}

	/**
	 * 初始化答题总次数
	 */
	private void initAnswerCount()
	{
		if (bean.page != null)
		{
			for (int i = 0; i < bean.page.size(); i++)
			{
				int qestionOptionCount = 0; // 一个page下的答题次数
				if (bean.page.get(i).question != null)
				{
					for (int j = 0; j < bean.page.get(i).question.size(); j++)
					{
						// Every question must have a non-null options list.
						qestionOptionCount += bean.page.get(i).question.get(j).options.size() - 1;
					}
					bean.page.get(i).AnswerCount = qestionOptionCount;
					bean.page.get(i).OriAnswerCount = qestionOptionCount;
				}
			}
		}
		else
		{
			return;
		}

	}

	/**
	 * 初始化viewPager
	 */
	private void InitViewPager()
	{
		// Selections for already completed pages are restored before any page view is built.
		parserAnswer(bean.complete_count);
		pageNum = bean.page.size(); // page总数
		mPager = (IndexViewPager) findViewById(R.id.vp_study_page);
		mPager.setScanScroll(false);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// One inflated page_study view per chapter, in bean.page order.
		for (int i = 0; i < pageNum; i++)
		{
			listViews.add(mInflater.inflate(R.layout.page_study, null));
		}
		myPagerAdapter = new MyPagerAdapter(listViews);
		mPager.setAdapter(myPagerAdapter);

		// 修改ViewPager切页滚动速度
		try
		{
			// Swaps ViewPager's private mScroller for a FixedSpeedScroller; if the lookup or set
			// fails, the trace is printed and the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(mPager.getContext(), new LinearInterpolator());
			mField.set(mPager, mScroller);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		pageChangeListener = new MyOnPageChangeListener();
		// 初始化第一页UI
		pageChangeListener.onPageSelected(0);
		mPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 计算分数
	 */
	private void calculateScore()
	{
		boolean isWrong = false;
		if (bean.page.get(oldIndex).question != null)
		{

			for (int i = 0; i < bean.page.get(oldIndex).question.size(); i++)
			{
				for (int j = 0; j < bean.page.get(oldIndex).question.get(i).options.size(); j++)
				{
					if (bean.page.get(oldIndex).question.get(i).options.get(j).isAnswer != bean.page.get(oldIndex).question.get(i).options.get(j).isSelected)
					{
						isWrong = true;
						break;
					}
				}

			}
			// 是否答对了，答错了设成0分
			if (isWrong)
			{
				bean.page.get(oldIndex).realScore = 0;
			}
			else
			{
				bean.page.get(oldIndex).realScore = bean.page.get(oldIndex).score;
			}

			System.out.println("score: " + oldIndex + "    " + bean.page.get(oldIndex).realScore);

		}
	}

	/**
	 * 初始化已答题的 答案状态
	 */
	private void initAnswerState(int complete)
	{
		for (int i = 0; i < complete; i++)
		{
			if (bean.page.get(i).question != null)
			{
				for (int j = 0; j < bean.page.get(i).question.size(); j++)
				{
					for (int k = 0; k < bean.page.get(i).question.get(j).options.size(); k++)
					{
						bean.page.get(i).question.get(j).options.get(k).isSelected = bean.page.get(i).question.get(j).options.get(k).isAnswer;
					}
				}
			}
		}
	}

	/**
	 * 解析已答题的 答案状态
	 */
	private void parserAnswer(int complete)
	{
		String[] questionAnswer;
		for (int i = 0; i < complete; i++)
		{
			if (bean.page.get(i).question != null && bean.page.get(i).answer != null)
			{
				// The -1 limit keeps empty trailing segments, so a question with no letters still
				// has its own entry; the string needs at least one segment per question.
				questionAnswer = bean.page.get(i).answer.split(";", -1);
				for (int j = 0; j < bean.page.get(i).question.size(); j++)
				{
					for (int k = 0; k < bean.page.get(i).question.get(j).options.size(); k++)
					{
						// A match only sets isSelected to 1 and never clears it, and the test is a
						// substring test on the option's letter.
						if (questionAnswer[j].contains(bean.page.get(i).question.get(j).options.get(k).letter))
						{
							bean.page.get(i).question.get(j).options.get(k).isSelected = 1;
						}
					}
				}
			}
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			// Scores the page being left (oldIndex) before both indices move to the new position.
			calculateScore();

			currIndex = position;
			oldIndex = currIndex;
			View v = listViews.get(currIndex);
			initPageView(v, position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

	}

	private void initPageView(View v, int position)
	{

		if (bean.page.get(position).question != null)
			ltAnwser.setVisibility(View.GONE);
		else
			ltAnwser.setVisibility(View.GONE);

		// Shows the one-based position over the total, e.g. "3/10" for position 2 of 10 pages.
		tvPage.setText((position + 1) + "/" + pageNum);

		ScrollView scrollPage = (ScrollView) v.findViewById(R.id.scrollPage);

		TextView tvAnswerHint = (TextView) v.findViewById(R.id.tv_answer_hint);
		tvAnswerHint.setText(Html.fromHtml("<font color='#f39c11'>答题</font><font color='#888888'>（您须正确回答以下问题，才能获得相应学分）</font>"));

		Button btnConfirm = (Button) v.findViewById(R.id.btnCirfirm);

		// Pre is hidden until at least one chapter is complete; the branches below refine this per
		// position.
		if (bean.complete_count == 0)
			btnPre.setVisibility(View.GONE);
		else
			btnPre.setVisibility(View.VISIBLE);

		// On the first page, Confirm is active only while nothing is completed; afterwards the
		// page is read-only and Next navigates.
		if (position == 0)
		{
			btnPre.setVisibility(View.GONE);
			btnNext.setVisibility(View.VISIBLE);

			if (bean.complete_count == 0)
			{
				btnConfirm.setBackgroundResource(R.drawable.btn_green);
				btnConfirm.setOnClickListener(onClickHint);
			}
			else
			{
				btnConfirm.setBackgroundResource(R.drawable.bg_grey);
				btnConfirm.setOnClickListener(null);
				btnNext.setOnClickListener(onClickMenu);
			}
		}
		else
		{
			// A position beyond complete_count is unanswered. Example: with complete_count 2,
			// position 2 gives 3 > 2, so Next only shows a warning and Confirm submits through
			// onClickHint.
			if (position + 1 > bean.complete_count)
			{
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setOnClickListener(onClickHint);
				btnConfirm.setBackgroundResource(R.drawable.btn_green);
				btnConfirm.setOnClickListener(onClickHint);
			}
			else
			{
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setOnClickListener(onClickMenu);
				btnPre.setVisibility(View.VISIBLE);
				btnConfirm.setBackgroundResource(R.drawable.bg_grey);
				btnConfirm.setOnClickListener(null);
			}

			// The last page never shows Next; the final commit goes to endStudy instead.
			if ((position + 1) == bean.page.size())
				btnNext.setVisibility(View.GONE);
			else
				btnNext.setVisibility(View.VISIBLE);

		}

		// The webView field always points at the current page's web view, which is the one
		// resize() adjusts.
		webView = (WebView) v.findViewById(R.id.web_study_page);
		final WebView wView = webView;
		webView.setVisibility(View.VISIBLE);
		initWeb(webView);
		webView.clearHistory();
		// 向JavaScript交互窗口（window）添加一个新的Java对象变量.
		webView.addJavascriptInterface(this, "MyApp");
		
		// Replaces the chrome client set in initWeb. When loading reaches 100%, the question list
		// inside this page's view is rebound to the current page.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				super.onShowCustomView(view, callback);
				view.draw(new Canvas());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100)
				{
					initJobSecondaryView(v);
					wView.setVisibility(View.VISIBLE);
				}
			}
		});
		// 访问网页
		webView.loadUrl(bean.page.get(position).url);
		// Cleared for each new page so that onPageFinished reloads it exactly once.
		isWebReflesh = false;

		// Closed again in onPageFinished.
		Validate.creatLoadingDialog(StudyActivity.this);

	}

	private boolean isWebReflesh = false;

	/**
	 * 点击答题事件
	 */
	View.OnClickListener onCLickChoice = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			System.out.println("onCLickChoice");

			// 如果是已答的小于当前小题位置的页就不可以选择
			if ((currIndex + 1) > bean.complete_count)
			{
				int qid = (Integer) v.getTag(R.id.tag_question_id);
				int type = (Integer) v.getTag(R.id.tag_question_type);

				// 单选题清除所有选择
				if (type == 0)
					for (int i = 0; i < bean.page.get(currIndex).question.get(qid).options.size(); i++)
					{
						bean.page.get(currIndex).question.get(qid).options.get(i).isSelected = 0;
					}

				switch (v.getId())
				{
				case R.id.lt_choice_1:
					bean.page.get(currIndex).question.get(qid).options.get(0).isSelected = Math.abs(bean.page.get(currIndex).question.get(qid).options.get(0).isSelected - 1);
					break;

				case R.id.lt_choice_2:
					bean.page.get(currIndex).question.get(qid).options.get(1).isSelected = Math.abs(bean.page.get(currIndex).question.get(qid).options.get(1).isSelected - 1);
					break;

				case R.id.lt_choice_3:
					bean.page.get(currIndex).question.get(qid).options.get(2).isSelected = Math.abs(bean.page.get(currIndex).question.get(qid).options.get(2).isSelected - 1);
					break;

				case R.id.lt_choice_4:
					bean.page.get(currIndex).question.get(qid).options.get(3).isSelected = Math.abs(bean.page.get(currIndex).question.get(qid).options.get(3).isSelected - 1);
					break;
				}
				adapter.notifyDataSetChanged();

			}
		}
	};

	// 返回 和 上一项 按钮事件
	View.OnClickListener onClickMenu = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// 点击上一页 按钮
			case R.id.btnPre:
				// mPager is null until the fetch callback has built the pager.
				if (mPager != null)
				{
					mPager.setCurrentItem(currIndex - 1);
				}
				break;
			case R.id.btnNext:
				// 当前页还没答题时，下一页不可点击，当前页是已做状态时，下一页可点击
				if (currIndex == 0)
				{
					// The first page must be committed at least once before Next advances.
					if (bean.complete_count == 0)
						showWarnToast("请先阅读并答题，点击“确定”提交");
					else
					{
						if (mPager != null)
						{
							if (currIndex < pageNum - 1)
								mPager.setCurrentItem(currIndex + 1);
							else
								Toast.makeText(StudyActivity.this, getResources().getString(R.string.last_page_hint), 1000).show();
						}
					}
				}
				else
				{
					if (mPager != null)
					{
						if (currIndex < pageNum - 1)
							mPager.setCurrentItem(currIndex + 1);
						else
							Toast.makeText(StudyActivity.this, getResources().getString(R.string.last_page_hint), 1000).show();
					}
				}
				break;

			case R.id.btnHandIn:
				showHintDialog();
				break;

			// 答题页面
			case R.id.study_page_topic:
				showJobSecondaryDialog();
				break;

			case R.id.menu_top_left:
				// The back icon submits a partly answered page before closing, the same as the
				// system back key.
				forceUpdate();
				finish();
				break;
			}
		}
	};

	private void initWeb(WebView wv)
	{
		errorHtml = "<html><body>" + "<h1></h1>" + "</body></html>";
		settings = wv.getSettings();
		// Script and DOM storage are enabled because pages report their height through
		// MyApp.resize.
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024 * 8);

		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);

		// LOAD_NO_CACHE makes every load come from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		wv.requestFocus();

		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setBackgroundResource(R.drawable.alphewhiterounded_half_bg);
		wv.getBackground().setAlpha(0);
		// Handles video links, tel: links, the single reload and load errors; see webViewClient.
		wv.setWebViewClient(new webViewClient());
		wv.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				super.onShowCustomView(view, callback);
				view.draw(new Canvas());
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	// 页卡内容被点击事件
	View.OnClickListener onClickHint = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_cancel:
				dialogHint.dismiss();
				break;

			// Confirmed from the hand-in dialog: the study ends with the scores gathered so far.
			case R.id.btn_begin:
				dialogHint.dismiss();
				endStudy();
				break;

			// An attempt is used before checking. While attempts remain, a correct answer commits
			// and a wrong one shows how many are left. The press that brings the count to zero
			// scores the page (possibly 0) and commits anyway. Example: with 6 attempts, the first
			// five presses are checked, and the sixth always submits.
			case R.id.btnCirfirm:
				String answer = getStrAnswer();
				LogUtil.SystemOut("Answer:   " + answer);
				bean.page.get(currIndex).AnswerCount--;

				if (bean.page.get(currIndex).AnswerCount > 0)
				{
					if (isAnswerCorrect())
					{
						updatePage();
					}
					else
						showWarnToast("答题错误，请检查 ！还剩 " + bean.page.get(currIndex).AnswerCount + " 次机会");
				}
				else
				{
					isAnswerCorrect();
					updatePage();
				}
				break;

			case R.id.btnNext:
				showWarnToast("请先阅读并答题，点击“确定”提交");
				break;
			}
		}
	};

	/**
	 * 显示警告信息
	 * 
	 * @param toastText
	 */
	void showWarnToast(String toastText)
	{
		// Custom toast: a wrong-answer icon above white text on a translucent background, centred
		// on screen.
		Toast toast = new Toast(StudyActivity.this);
		LinearLayout linearLayout = new LinearLayout(StudyActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(StudyActivity.this);
		imageView.setImageResource(R.drawable.ic_answer_wrong);
		TextView mTv = new TextView(StudyActivity.this);
		mTv.setText(toastText);
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.color.transparent_half);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示提示框
	 */
	private void showHintDialog()
	{
		// Not cancelable, so it closes only through its two buttons, which are routed to
		// onClickHint.
		dialogHint = new ModelDialog(this, R.layout.dialog_warm_hint, R.style.Theme_dialog);
		dialogHint.setCancelable(false);
		TextView tvContent = (TextView) dialogHint.findViewById(R.id.tv_warm_hint_content);
		tvContent.setText(getResources().getString(R.string.end_study_hint));
		Button btnCancel = (Button) dialogHint.findViewById(R.id.btn_cancel);
		Button btnBegin = (Button) dialogHint.findViewById(R.id.btn_begin);
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnBegin.setText(getResources().getString(R.string.end_study));
		btnCancel.setOnClickListener(onClickHint);
		btnBegin.setOnClickListener(onClickHint);
		dialogHint.show();
	}

	/**
	 * 判断答案是否正确
	 * 
	 * @return
	 */
	private boolean isAnswerCorrect()
	{
		boolean isWrong = false;
		if (bean.page.get(currIndex).question != null)
		{

			for (int i = 0; i < bean.page.get(currIndex).question.size(); i++)
			{
				for (int j = 0; j < bean.page.get(currIndex).question.get(i).options.size(); j++)
				{
					if (bean.page.get(currIndex).question.get(i).options.get(j).isAnswer != bean.page.get(currIndex).question.get(i).options.get(j).isSelected)
					{
						isWrong = true;
						break;
					}
				}

			}
			// 是否答对了，答错了设成0分
			if (isWrong)
			{
				bean.page.get(currIndex).realScore = 0;
				System.out.println("score: " + currIndex + "    " + bean.page.get(currIndex).realScore);
				return false;
			}
			else
			{
				bean.page.get(currIndex).realScore = bean.page.get(currIndex).score;
				System.out.println("score: " + currIndex + "    " + bean.page.get(currIndex).realScore);
				return true;
			}
		}

		return true;
	}

	/**
	 * 获取当前页问题的答案
	 * 
	 * @return
	 */
	private String getStrAnswer()
	{
		String answer = "";
		if (bean.page.get(currIndex).question != null)
		{

			for (int i = 0; i < bean.page.get(currIndex).question.size(); i++)
			{
				for (int j = 0; j < bean.page.get(currIndex).question.get(i).options.size(); j++)
				{
					// 获取答案
					if (bean.page.get(currIndex).question.get(i).options.get(j).isSelected == 1)
					{
						answer += bean.page.get(currIndex).question.get(i).options.get(j).letter + ",";
					}

				}
				if (answer.endsWith(","))
					answer = answer.substring(0, answer.length() - 1);

				answer += ";";
			}
			// Strips the ';' added after the last question.
			answer = answer.substring(0, answer.length() - 1);
			return answer;
		}
		else
			return "";

	}

	// 提交page页结束并获取下一page数据
	private void updatePage()
	{
		float score = 0;
		for (int i = 0; i <= currIndex; i++)
		{
			score += bean.page.get(i).score;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("subject_id", subjectID);
		map.put("chapter_id", bean.page.get(currIndex).id + "");
		map.put("answer", getStrAnswer());
		// realScore was set by isAnswerCorrect just before this commit.
		map.put("score", bean.page.get(currIndex).realScore + "");

		long timeStamp = System.currentTimeMillis();
		map.put(CST.PERIOD, selectDate);
		map.put(CST.TIME_STAMP, timeStamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());

		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(StudyActivity.this, map, "https://study.example/subject/study_commit", true, new WebServiceUtil.HttpCallBack()
		{

			@Override
			public void callback(String json)
			{
				if (!Validate.IsEmpty(json))
				{

					StudyBookBean result = new JSONUtil<StudyBookBean>().JsonStrToObject(json, StudyBookBean.class);

					// Status 0 means the commit was accepted; any other status or an empty reply
					// leaves the page uncommitted and the user on it.
					if (result != null)
						if (result.status == 0)
						{

							// Flags StudyMaterialsActivity to refresh once this screen closes.
							StudyMaterialsActivity.isReflesh = true;
							if (currIndex < (pageNum - 1))
							{
								// The doChange message shows the Pre button, now that at least one
								// page is complete.
								Message msg = new Message();
								msg.what = R.id.doChange;
								handler.sendMessage(msg);

								mPager.setCurrentItem(currIndex + 1);
								// Counts the committed page so that it becomes read-only and the
								// one after it editable.
								bean.complete_count++;
							}
							else
							{
								// Committing the last page ends the study.
								endStudy();
							}

						}
				}
			}
		});
	}

	// 结束学习，进入结束时页面
	private void endStudy()
	{
		float score = 0;
		for (int i = 0; i < bean.page.size(); i++)
		{
			score += bean.page.get(i).realScore;
		}

		// 设置输出格式，保留1位小数
		DecimalFormat fnum = new DecimalFormat("##0.0");
		String dd = fnum.format(score);

		Intent intent = new Intent();
		intent.putExtra(CST.STUDY_SUBJECT_ID, subjectID);
		intent.putExtra(CST.SCORE, dd + "");

		intent.setClass(this, StudyResultActivity.class);
		// CLEAR_TOP and finish() make the result screen replace this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	Handler handler;

	/**
	 * The handler is created on the main thread during onCreate, so commit callbacks can post UI
	 * changes to it.
	 */
	private void datahandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case R.id.doChange:
					btnPre.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	/**
	 * 调整网页大小
	 * 
	 * @param height
	 */
	@JavascriptInterface
	public void resize(final float height)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
			}
		});

	}

	/**
	 * 强插更新
	 */
	private void forceUpdate()
	{
		if (bean != null && bean.page != null)
			if (bean.page.get(currIndex).OriAnswerCount > bean.page.get(currIndex).AnswerCount)
			{
				isAnswerCorrect();
				Map<String, String> map = new HashMap<String, String>();
				map.put("sid", sid);
				map.put("subject_id", subjectID);
				map.put("chapter_id", bean.page.get(currIndex).id + "");
				map.put("answer", getStrAnswer());
				map.put("score", bean.page.get(currIndex).realScore + "");
				map.put(CST.PERIOD, selectDate);
				long currentTime = System.currentTimeMillis();
				map.put("end_time", currentTime / 1000 + "");

				map.put(CST.TIME_STAMP, currentTime + "");
				map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());

				String sign = Sign.getSignCode(getApplicationContext(), map);
				map.put(CST.SIGN, sign);
				WebServiceUtil wbs = new WebServiceUtil();
				wbs.getJsonFormNet(StudyActivity.this, map, "https://study.example/subject/study_commit", true, new WebServiceUtil.HttpCallBack()
				{

					@Override
					public void callback(String json)
					{
					}
				});

			}
		// The refresh flag is set even when nothing was submitted.
		StudyMaterialsActivity.isReflesh = true;
	}

	/**
	 * 点击返回时，强插已答过的page答案
	 */
	@Override
	public void onBackPressed()
	{
		// Same path as the top-left back icon.
		forceUpdate();
		finish();
	}

	/**
	 * 处理Web
	 * 
	 */
	class webViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			System.out.println("shouldOverrideUrlLoading：   " + url);
			// Video links open in an external player instead of the web view.
			if (url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".flv"))
			{
				Intent intent = Methods.getVideoFileIntent(url);
				StudyActivity.this.startActivity(intent);
				return true;
			}

			if (url.startsWith("tel:"))
			{
				// tel: links open the dialer with the number and do not call it directly.
				String Num = url.substring(4);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Num));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				StudyActivity.this.startActivity(intent);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			System.out.println("onPageFinished:   " + url);
			// The first finish of each page triggers one reload; the reload's finish skips this
			// because the flag is now set.
			if (!isWebReflesh)
			{
				isWebReflesh = true;
				view.reload();
			}
			Validate.closeLoadingDialog();

			// Asks the page for its body height, which comes back through resize().
			view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Any certificate error cancels the load.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);

			// A failed load is replaced by an empty document.
			view.loadData("", "text/html", "UTF-8");
		}
	}

}
