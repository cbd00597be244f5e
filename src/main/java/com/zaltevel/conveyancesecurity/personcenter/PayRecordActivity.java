/*
 * Shows the user's payment records in a pull-to-refresh list, loaded from the server one page at a
 * time. onCreate reads the session id, builds the main-thread handler and starts DataThread for
 * page 0. The PullDownView callbacks onRefresh and onMore start their own threads, which reset or
 * advance pageCount and call the same getDataFromNet. That method signs the request, parses a
 * PersonInfoBean, replaces or extends list depending on isMore, and posts doSuccess, MoreSuccess
 * or doError. The handler opens and closes the loading dialog, binds the adapter on doSuccess and
 * passes it more rows on MoreSuccess.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.adapters.PayRecordAdapter;
import com.zaltevel.conveyancesecurity.bean.PersonInfoBean;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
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

@SuppressLint("HandlerLeak")
@SuppressWarnings("unused")
public class PayRecordActivity extends Activity implements PullDownView.OnPullDownListener {

    /**
     * A new copy of list, built for each MoreSuccess message and handed to the adapter's addData.
     */
    private List<PersonInfoBean.Payment> plist;
    private String Tipmsg;
    private PayRecordAdapter payrecordAdapter;
    private String SessionId;
    private ListView mListView;
    private PullDownView plistView;
    private Handler handler;
    private DataThread dTask;

    /**
     * Rows the adapter shows. A refresh replaces this reference with the parsed page's list, and
     * loading more appends to it. Worker threads write it and the main-thread handler reads it.
     */
    private List<PersonInfoBean.Payment> list = new ArrayList<PersonInfoBean.Payment>();
    /**
     * Page number added to the end of the request path. It is 0 on the first load and on refresh,
     * onMore increments it, and it steps back when a further page arrives with no payments.
     */
    private int pageCount = 0;
    /**
     * Tells getDataFromNet whether to replace the list (false) or append to it (true). onRefresh
     * and onMore set it before starting their threads.
     */
    private boolean isMore = false;
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        initActivity();

    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initActivity() {
        SessionId = new SharePreferencesUser(this).GetUserInfo();
        // The handler must exist before StartGetData, because StartGetData posts doGetting to it
        // at once.
        dataHandler();
        findView();
        StartGetData();
    }

    private void findView() {
        TopBar.setTitle(this, "缴费记录");
        TopBar.back(this);
    }

    /**
     * When offline, only a toast is shown. SetView runs only on doSuccess, so in that case the
     * pull-down view gets neither a listener nor an adapter.
     */
    private void StartGetData() {
        if (NetworkManager.isOnLine(this)) {
            Message msg = new Message();
            msg.what = R.id.doGetting;
            handler.sendMessage(msg);
            dTask = new DataThread();
            dTask.running = true;
            dTask.start();
        } else {
            Validate.Toast(this, getResources()
                    .getString(R.string.checkNetwork));
        }

    }

    /**
     * Runs on every doSuccess, so each successful first load or refresh binds a new
     * PayRecordAdapter over the current list. It is also where this activity registers for pull
     * and more events.
     */
    private void SetView() {

        plistView = (PullDownView) findViewById(R.id.main_pull_refresh_view);
        plistView.setOnPullDownListener(this);
        mListView = plistView.getListView();
        mListView.setDividerHeight(0);
        mListView.setSelector(R.color.transparent);

        payrecordAdapter = new PayRecordAdapter(this, list, mOnClickListener);
        payrecordAdapter.notifyDataSetChanged();
        mListView.setAdapter(payrecordAdapter);
        plistView.setShowFooter();
    }

    /**
     * running is cleared before the fetch, so the loop body runs once per start. Looper.prepare
     * gives the worker thread its own Looper.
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

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public void getDataFromNet() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.SESSIONID, SessionId);
        long timeStamp = System.currentTimeMillis();
        map.put(CST.TIME_STAMP, timeStamp + "");
        map.put(CST.APP_ID,
                new SharePreferencesUser(getApplicationContext()).getAppID());
        // The sign is computed over the session, timestamp and app id entries. SIGN is therefore
        // put in afterwards and is not part of its own input.
        String sign = Sign.getSignCode(getApplicationContext(), map);
        map.put(CST.SIGN, sign);

        String url = "https://service.example/passport/payment/p/" + pageCount;
        String info = NetworkManager.getJson(url, map);

        JSONUtil<PersonInfoBean> util = new JSONUtil<PersonInfoBean>();
        // A null result posts doError in either mode.
        PersonInfoBean templist = util.JsonStrToObject(info, PersonInfoBean.class);

        if (templist != null) {

            if (isMore == false) {// 下拉刷新
                if (templist.payment != null) {
                    if (list.size() != 0) {
                        list.clear();
                    }
                    list = templist.payment;
                    Message msg = new Message();
                    msg.what = R.id.doSuccess;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = R.id.doError;
                    handler.sendMessage(msg);
                }
            } else {// 上拉加载更多

                // Example: onMore raises pageCount from 2 to 3. If page 3 has no payments,
                // pageCount drops back to 2 and no message is sent, so the next pull asks for page
                // 3 again.
                if (templist.payment == null) {
                    pageCount--;
                } else {
                    list.addAll(templist.payment);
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

    private void dataHandler() {
        // Created on the main thread during onCreate, so handleMessage runs there and can update
        // views and dialogs with results posted from the worker threads.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case R.id.doGetting:
                    Validate.creatLoadingDialog(PayRecordActivity.this);
                    break;
                case R.id.doSuccess:
                    Validate.closeLoadingDialog();
                    SetView();
                    break;
                case R.id.doError:
                    Validate.closeLoadingDialog();
                    Validate.Toast(PayRecordActivity.this, R.string.getdatafail);
                    break;
                case R.id.MoreSuccess:
                    Validate.closeLoadingDialog();
                    // Copies the whole list, which by this point already holds the newly appended
                    // page, into a new list for addData.
                    plist = new ArrayList<PersonInfoBean.Payment>();
                    plist.addAll(list);
                    payrecordAdapter.addData(plist);
                    break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        isMore = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits half a second before fetching. An interruption is only logged, and the
                    // fetch still goes ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pageCount = 0;
                if (NetworkManager.isOnLine(PayRecordActivity.this)) {// 是否存在网络连接
                    getDataFromNet();
                }
                // Called even when offline or when the fetch fails, so the pull header always
                // closes.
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
                pageCount++;
                if (NetworkManager.isOnLine(PayRecordActivity.this)) {// 是否存在网络连接
                    getDataFromNet();
                }

                // Like RefreshComplete in onRefresh, this runs whether or not a page was fetched,
                // so the footer always ends its loading state.
                plistView.notifyDidMore();
            }
        }).start();
    }
}
