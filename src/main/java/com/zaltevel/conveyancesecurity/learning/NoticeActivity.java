/*
 * Shows a paged, pull-to-refresh list of news notices and opens a notice's page on tap. The first
 * page is fetched on a background thread from initActivity; getDataFromNet builds a signed request
 * for the current pageCount, parses it into NewsBean, updates newslist and posts a message to the
 * main-thread handler. isMore decides whether the result replaces the list (doSuccess, which
 * rebuilds the adapter in setView) or is appended (MoreSuccess, which adds to the adapter).
 * onRefresh resets to page 0 and onMore moves to the next page, each after a 500 ms pause, then
 * tells the PullDownView it is done.
 */
package com.zaltevel.conveyancesecurity.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.NewsAdapter;
import com.zaltevel.conveyancesecurity.bean.NewsBean;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.web.WebNewsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeActivity extends Activity implements PullDownView.OnPullDownListener {
	private ListView lv_learning;
	private TextView menu_title;
	private String sid;
	private NewsAdapter adapter;
	private PullDownView plistView;
	private Handler handler;
	private String CourseType;
	private String course_id;
	private List list = new ArrayList();
	/**
	 * Set by onRefresh or onMore before their thread starts, and read by getDataFromNet to choose
	 * between replacing and appending.
	 */
	private boolean isMore = false;
	/**
	 * Zero-based page index put in the request path; the first onMore asks for page 1.
	 */
	private int pageCount = 0;
	private NewsBean bean;
	private List<NewsBean.News> newslist = new ArrayList<NewsBean.News>();
	private List<NewsBean.News> mlist;
	/**
	 * Reset to false in onCreate; nothing else in this class reads it.
	 */
	public static boolean isReflesh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_lists);
		isReflesh = false;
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
	 * 初始化Activity
	 */
	private void initActivity() {
		// The handler must exist before the fetch thread below posts its result.
		DataHandler();
		sid = new SharePreferencesUser(this).GetUserInfo();
		findView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDataFromNet();
			}
		}).start();
	}

	/**
	 * 初始化View
	 */
	private void findView() {
		TopBar.setTitle(this, "公文公告");
		TopBar.back(this);

	}

	private void getDataFromNet() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		long time_stamp = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, time_stamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext())
				.getAppID());
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);
		String jsonStr = NetworkManager.getJson("https://api.example/news/to_list/id/" + pageCount, map);
		bean = new JSONUtil<NewsBean>().JsonStrToObject(jsonStr, NewsBean.class);
		if (bean != null) {
			// Initial load or refresh: newslist is replaced by the fetched page; if news is null
			// no message is posted and the list stays as it was.
			if (!isMore) {
				if (bean.news != null) {
					if (newslist.size() != 0)
						newslist.clear();
					newslist = bean.news;
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				}
			} else {
				if (bean.news == null) {
					// An empty "more" page steps pageCount back, so with pageCount at 2, onMore
					// asks for 3, gets nothing, returns to 2, and the next onMore asks for 3
					// again.
					pageCount--;
				} else {
					newslist.addAll(bean.news);
					Message msg = new Message();
					msg.what = R.id.MoreSuccess;
					handler.sendMessage(msg);
				}
			}
		} else {
			// doError has no case in the handler, so it falls to default and nothing on screen
			// changes.
			Message msg = new Message();
			msg.what = R.id.doError;
			handler.sendMessage(msg);
		}
	}

	private void setView() {
		plistView = (PullDownView) findViewById(R.id.main_pull_refresh_view);
		plistView.setOnPullDownListener(this);
		lv_learning = plistView.getListView();
		lv_learning.setDividerHeight(0);
		lv_learning.setSelector(R.color.transparent);
		// The adapter is built over newslist, so a refresh always starts a fresh adapter from page
		// 0 data.
		adapter = new NewsAdapter(this, newslist, mOnclickListener);
		adapter.notifyDataSetChanged();
		lv_learning.setAdapter(adapter);
		plistView.setShowFooter();
	}

	@Override
	public void onRefresh() {
		isMore = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 500 ms before loading; an interrupt only prints the trace and the load
					// goes on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// pageCount is reset on the worker thread, after the pause, just before the
				// request that uses it.
				pageCount = 0;
				if (NetworkManager.isOnLine(NoticeActivity.this)) {
					getDataFromNet();
				}
				// Called even when offline, so the refresh indicator always stops.
				plistView.RefreshComplete();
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
				// Incremented before the request, so getDataFromNet reads the new page number.
				pageCount += 1;
				if (NetworkManager.isOnLine(NoticeActivity.this)) {
					getDataFromNet();
				}
				// Called even when offline or when the page was empty, so the footer always leaves
				// its loading state.
				plistView.notifyDidMore();
			}
		}).start();
	}

	private void DataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doSuccess:
					Validate.closeLoadingDialog();
					setView();
					break;
				case R.id.MoreSuccess:
					Validate.closeLoadingDialog();
					// The adapter receives a new list holding every item in newslist rather than
					// newslist itself.
					mlist = new ArrayList<NewsBean.News>();
					mlist.addAll(newslist);
					adapter.addData(mlist);
					break;
				default:
					break;
				}
			}
		};
	}

	View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's tag holds the news id, which is appended to the content URL passed to
			// WebNewsActivity.
			String id = v.getTag(R.id.tag_subject_id).toString();
			String url = "https://api.example/news/content/id/" + id;
			Intent WebIntent = new Intent(NoticeActivity.this,
					WebNewsActivity.class);
			WebIntent.putExtra(CST.NEWS_URL, url);
			startActivity(WebIntent);
		}
	};
}
