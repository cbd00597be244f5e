/*
 * Shows a paged list of messages with pull-to-refresh and load-more. The first load and every
 * refresh fetch page 0 and replace list. Each load-more raises pageCount and appends the next page
 * to list. Every parsed reply also stores max_msg_id in preferences. Three pieces of state are
 * shared between the worker threads and the UI Handler: list, pageCount and isMore. On doSuccess,
 * SetView builds a fresh adapter over list. On MoreSuccess, a copy of list is handed to the
 * existing adapter.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.MessageCenterAdapter;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferenceUtil;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends Activity implements PullDownView.OnPullDownListener{
	private String SessionId;
	private Handler handler;
	private DataThread dTask;
	/**
	 * Starts empty. It is replaced by the server's list on a first load or refresh and grown with
	 * addAll on load-more.
	 */
	private List<PersonInfoBean.message> list = new ArrayList<PersonInfoBean.message>();
	private List<PersonInfoBean.message> mlist;
	private ListView mListView;
	private MessageCenterAdapter MessageCenteradapter;
	private PullDownView plistView;
	/**
	 * Page number appended to the request path. It is 0 at start and after each refresh, is
	 * incremented by onMore, and is decremented when a requested page comes back with no messages.
	 */
	private int pageCount = 0;
	/**
	 * Chooses between replacing the list (false) and appending to it (true). onRefresh and onMore
	 * set it before they fetch.
	 */
	private boolean isMore = false;
	private String Tipmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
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

	private void initActivity() {
		// The session is read first because every request puts it into the signed parameters.
		SessionId = new SharePreferencesUser(this).GetUserInfo();
		findView();
		// The Handler must exist before StartGetData sends doGetting to it.
		dataHandler();
		StartGetData();
	}

	private void StartGetData() {
		if (NetworkManager.isOnLine(this)) {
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

	private void findView() {
		TopBar.setTitle(this, "消息中心");
		TopBar.back(this);
	}
	
	public void getDataFromNet() {
		Map<String ,String > map = new HashMap<String, String>();
		map.put(CST.SESSIONID, SessionId);
		long timestamp=System.currentTimeMillis();
		map.put(CST.TIME_STAMP, timestamp + "");
		map.put(CST.APP_ID, new SharePreferencesUser(getApplicationContext()).getAppID());
		String sign=Sign.getSignCode(getApplicationContext(),map);	
		map.put(CST.SIGN, sign);
		String info=NetworkManager.getJson("https://api.conveyance.example/passport/msg/p/"+pageCount, map);
		JSONUtil<PersonInfoBean> util = new JSONUtil<PersonInfoBean>();
		PersonInfoBean templist = util.JsonStrToObject(info, PersonInfoBean.class);
		if (templist != null) {
			SharePreferenceUtil sp=new SharePreferenceUtil(this);
			// Stored whenever the reply parses, including replies whose message list is null.
			sp.setPreferences(CST.MAX_MSG_ID, CST.MAX_MSG_ID, templist.max_msg_id);
				if (!isMore) {
					if (templist.message != null) {
						// The old list is emptied and the field is then pointed at the response's
						// own list. The SetView call triggered by doSuccess builds its adapter on
						// that new object.
						if(list.size()!=0){
							list.clear();
						}
						list = templist.message;
						Message msg = new Message();
						msg.what = R.id.doSuccess;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = R.id.doError;
						handler.sendMessage(msg);
					}
				} else {
					// An empty page sends no handler message. For example, at page 2 a load-more
					// asks for page 3; if page 3 is empty, pageCount returns to 2, so the next
					// load-more asks for page 3 again.
					if (templist.message == null) {
						// no further page, keep the previous page number
						pageCount--;
					} else {
						// After this, list holds every page loaded so far, and that full list is
						// what MoreSuccess copies.
						list.addAll(templist.message);
						Message msg = new Message();
						msg.what = R.id.MoreSuccess;
						handler.sendMessage(msg);
					}
				}
		} else {
			Message msg = new Message();
			msg.what = R.id.doError;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on every doSuccess. It looks up the pull view again, attaches a new adapter built over
	 * the current list, and re-registers this activity as the pull listener.
	 */
	private void SetView() {
		plistView = (PullDownView) findViewById(R.id.main_pull_refresh_view);
		plistView.setOnPullDownListener(this);
		mListView = plistView.getListView();
		mListView.setDividerHeight(0);
		mListView.setSelector(R.color.transparent);
		MessageCenteradapter = new MessageCenterAdapter(this,list, mOnClickListener);
		MessageCenteradapter.notifyDataSetChanged();
		mListView.setAdapter(MessageCenteradapter);
		plistView.setShowFooter();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}		
	};

	private void dataHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.creatLoadingDialog(MessageCenterActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeLoadingDialog();
					SetView();
					break;
				case R.id.doError:
					Validate.closeLoadingDialog();
					Validate.Toast(MessageCenterActivity.this,R.string.getdatafail);
					break;
				// Hands the adapter a new ArrayList holding all loaded messages, so the adapter
				// does not share the list the worker threads keep changing.
				case R.id.MoreSuccess: {
					Validate.closeLoadingDialog();
					mlist = new ArrayList<PersonInfoBean.message>();
					mlist.addAll(list);
					MessageCenteradapter.addData(mlist);
					break;
				}
				}
			}
		};
	}

	/**
	 * Runs getDataFromNet exactly once, because the flag is cleared before the call.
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
	 * The fetch runs on a new thread after a 500 ms pause. pageCount is reset inside that thread,
	 * and RefreshComplete is called even when offline, so the pull view always leaves its
	 * refreshing state.
	 */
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
				pageCount = 0;
				if (NetworkManager.isOnLine(MessageCenterActivity.this)) {
					getDataFromNet();
				}
				plistView.RefreshComplete();
			}
		}).start();
	}

	/**
	 * pageCount is incremented before the online check, so an offline attempt still advances the
	 * page number. notifyDidMore is called whether or not a page was fetched.
	 */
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
				pageCount++;
				if (NetworkManager.isOnLine(MessageCenterActivity.this)) {
					getDataFromNet();
				}
				plistView.notifyDidMore();
			}
		}).start();				
	}

}
