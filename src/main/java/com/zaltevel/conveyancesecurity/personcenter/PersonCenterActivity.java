/*
 * Shows the account hub: the user's name, avatar and unread-message count, entry points to record
 * and message screens, and logout. onCreate builds the main-thread handler, reads the stored max
 * message id and session id, wires the clicks, then starts DataThread. DataThread fetches the
 * account in a signed request and posts doSuccess, doGetFail or doError. On success, setUserInfo
 * fills the header. The logout entry sends a signed request through WebServiceUtil. On status 0
 * the handler clears the stored session and returns to MainActivity; otherwise it toasts the
 * server's message.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.MainActivity;
import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.AccountBean;
import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.utils.DownImageLoadBitmapTask;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferenceUtil;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
@SuppressWarnings("unused")
public class PersonCenterActivity extends Activity implements View.OnClickListener {

    private RelativeLayout Person_Center, Work_Record, Car_Record, Insurance,
            Business_Insurance;
    private LinearLayout Message_Center, Pay_Record, Study_Record, Exam_Record;

    /**
     * Points at the most recently created instance. It is set in every onCreate and never cleared
     * in this class.
     */
    public static PersonCenterActivity pcActivity;
    private DataThread dTask;
    private Handler handler;
    private TextView tvName;
    private TextView tvMsgNum;
    private String sid;
    private AccountBean bean;

    // 消息列表最大消息id
    private int max_msg_id;

    private String new_msg;

    /**
     * Set by the logout callback before that callback posts its message, so the logoutFail case
     * can read msg from it.
     */
    private AppBean logoutBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter);
        pcActivity = this;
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

    @SuppressLint("NewApi")
    private void initActivity() {
        dataHandler();
        // Highest message id kept in preferences, or 0 when none is stored. It is sent as msg_id
        // with the account request.
        max_msg_id = new SharePreferenceUtil(this)
                .getPreferences(CST.MAX_MSG_ID).getInt(CST.MAX_MSG_ID, 0);
        sid = new SharePreferencesUser(this).GetUserInfo();
        findView();
        startGetData();
    }

    private void findView() {
        TopBar.setTitle(this, "个人中心");
        TopBar.back(this);

        tvName = (TextView) findViewById(R.id.tv_user_name);
        tvMsgNum = (TextView) findViewById(R.id.tv_msg_num);
        Message_Center = (LinearLayout) findViewById(R.id.lt_message_center);
        Pay_Record = (LinearLayout) findViewById(R.id.lt_pay_record);
        Study_Record = (LinearLayout) findViewById(R.id.lt_study_record);
        Exam_Record = (LinearLayout) findViewById(R.id.lt_exam_record);

        Person_Center = (RelativeLayout) findViewById(R.id.rlt_person_message);
        Work_Record = (RelativeLayout) findViewById(R.id.rlt_work_message);
        Car_Record = (RelativeLayout) findViewById(R.id.rlt_car_message);
        Insurance = (RelativeLayout) findViewById(R.id.rlt_insurance);
        Business_Insurance = (RelativeLayout) findViewById(R.id.rlt_business_insurance);

        // All nine entries and the tv_more view share this activity's onClick, which picks an
        // action by view id.
        Message_Center.setOnClickListener(this);
        Pay_Record.setOnClickListener(this);
        Study_Record.setOnClickListener(this);
        Exam_Record.setOnClickListener(this);
        Person_Center.setOnClickListener(this);
        Work_Record.setOnClickListener(this);
        Car_Record.setOnClickListener(this);
        Insurance.setOnClickListener(this);
        Business_Insurance.setOnClickListener(this);
        View logout = findViewById(R.id.tv_more);
        // Made visible here and used as the logout button.
        logout.setVisibility(View.VISIBLE);
        logout.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lt_message_center:
            // The unread badge is hidden as soon as the message center is opened, without waiting
            // for a new count.
            tvMsgNum.setVisibility(View.GONE);
            Intent messageIntent = new Intent(this, MessageCenterActivity.class);
            startActivity(messageIntent);
            break;
        case R.id.lt_pay_record:
            Intent payrecordIntent = new Intent(this, PayRecordActivity.class);
            startActivity(payrecordIntent);
            break;
        case R.id.lt_study_record:
            Intent studyIntent = new Intent(this, StudyRecordActivity.class);
            Bundle studybundle = new Bundle();
            // Study and exam records share StudyRecordActivity. RECORD_TYPE is 1 here and 2 for
            // the exam entry.
            studybundle.putInt(CST.RECORD_TYPE, 1);
            studyIntent.putExtras(studybundle);
            startActivity(studyIntent);
            break;
        case R.id.lt_exam_record:
            Intent examIntent = new Intent(this, StudyRecordActivity.class);
            Bundle exambundle = new Bundle();
            exambundle.putInt(CST.RECORD_TYPE, 2);
            examIntent.putExtras(exambundle);
            startActivity(examIntent);
            break;

        case R.id.rlt_person_message:
            Intent personIntent = new Intent(this, MessageGatherActivity.class);
            // The five entries from here down all open MessageGatherActivity and differ only in
            // MESSAGE_TYPE, 1 through 5.
            personIntent.putExtra(CST.MESSAGE_TYPE, 1);
            startActivity(personIntent);
            break;
        case R.id.rlt_work_message:
            Intent WorkIntent = new Intent(this, MessageGatherActivity.class);
            WorkIntent.putExtra(CST.MESSAGE_TYPE, 2);
            startActivity(WorkIntent);
            break;
        case R.id.rlt_car_message:
            Intent CarIntent = new Intent(this, MessageGatherActivity.class);
            CarIntent.putExtra(CST.MESSAGE_TYPE, 3);
            startActivity(CarIntent);
            break;
        case R.id.rlt_insurance:
            Intent CompulsoryIntent = new Intent(this,
                    MessageGatherActivity.class);
            CompulsoryIntent.putExtra(CST.MESSAGE_TYPE, 4);
            startActivity(CompulsoryIntent);
            break;
        case R.id.rlt_business_insurance:
            Intent BusinessIntent = new Intent(this, MessageGatherActivity.class);
            BusinessIntent.putExtra(CST.MESSAGE_TYPE, 5);
            startActivity(BusinessIntent);
            break;
        case R.id.tv_more:
            // 退出登录
            clearLogin();

            break;
        }
    }

    /**
     * Sends a signed logout request through WebServiceUtil, which hands the response text to the
     * callback below. The callback reports back only through the handler.
     */
    private void clearLogin() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.SESSIONID, sid);
        long timeStamp = System.currentTimeMillis();
        map.put(CST.TIME_STAMP, timeStamp + "");
        map.put(CST.APP_ID,
                new SharePreferencesUser(getApplicationContext()).getAppID());
        // The sign covers the session, timestamp and app id. SIGN is added after it is computed,
        // so it is not part of its own input.
        String sign = Sign.getSignCode(getApplicationContext(), map);
        map.put(CST.SIGN, sign);

        WebServiceUtil wbs = new WebServiceUtil();
        wbs.getJsonFormNet(this, map, "https://service.example/passport/logout", true,
                new WebServiceUtil.HttpCallBack() {

                    @Override
                    public void callback(String json) {
                        // An empty or unparseable response posts nothing, so neither logout case
                        // runs.
                        if (!TextUtils.isEmpty(json)) {
                            JSONUtil<AppBean> util = new JSONUtil<AppBean>();
                            logoutBean = util.JsonStrToObject(json, AppBean.class);
                            if (logoutBean != null) {
                                // Only status 0 counts as logged out. Any other status goes to
                                // logoutFail, which toasts the server's msg.
                                if (logoutBean.status == 0) {// 成功
                                    Message msg = new Message();
                                    msg.what = R.id.logoutSuccess;
                                    handler.sendMessage(msg);

                                } else {
                                    Message msg = new Message();
                                    msg.what = R.id.logoutFail;
                                    handler.sendMessage(msg);

                                }
                            }

                        }
                    }
                });
    }

    /**
     * When offline, a toast is shown instead of the request, and the name and badge keep their
     * layout defaults.
     */
    private void startGetData() {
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

    class DataThread extends Thread implements Runnable {
        boolean running = true;

        /**
         * The loop runs once per start, because running is cleared before the fetch.
         */
        public void run() {
            Looper.prepare();
            while (running) {
                running = false;
                getDataFromNet();
            }
        }
    }

    private void dataHandler() {
        // Built on the main thread in onCreate before any request starts. Results from DataThread
        // and from the logout callback therefore reach the views here.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case R.id.doGetting:
                    Validate.createProgressDialog(PersonCenterActivity.this,
                            R.string.pleaseWait);
                    break;

                case R.id.doSuccess:
                    Validate.closeProgressDialog();
                    setUserInfo();
                    break;

                case R.id.doError:
                    Validate.closeProgressDialog();
                    break;

                // Like doError, this case only closes the dialog. The name and badge stay unset
                // and no message is shown.
                case R.id.doGetFail:
                    Validate.closeProgressDialog();
                    break;

                case R.id.logoutSuccess:
                    Validate.closeProgressDialog();
                    // The stored session is cleared first. Then MainActivity is started with
                    // FLAG_ACTIVITY_CLEAR_TOP and this screen is finished, so the session is
                    // already gone when the main screen opens.
                    new SharePreferencesUser(PersonCenterActivity.this)
                            .clearSeesionId();
                    // 跳转主页
                    Intent mainIntent = new Intent(PersonCenterActivity.this,
                            MainActivity.class);
                    mainIntent
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    finish();
                    break;

                case R.id.logoutFail:
                    Validate.closeProgressDialog();
                    Validate.Toast(PersonCenterActivity.this, logoutBean.msg);
                    break;
                }
            }
        };
    }

    private void getDataFromNet() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Here the session goes under the literal key sid, not CST.SESSIONID as in the logout
        // request.
        map.put("sid", sid);

        map.put("msg_id", max_msg_id + "");
        long timeStamp = System.currentTimeMillis();
        map.put(CST.TIME_STAMP, timeStamp + "");
        map.put(CST.APP_ID,
                new SharePreferencesUser(getApplicationContext()).getAppID());
        String sign = Sign.getSignCode(getApplicationContext(), map);
        map.put(CST.SIGN, sign);

        String getloadurl = "https://service.example/passport/index";
        String loadjson = NetworkManager.getJson(getloadurl, map);

        JSONUtil<AccountBean> util = new JSONUtil<AccountBean>();
        bean = util.JsonStrToObject(loadjson, AccountBean.class);
        if (bean != null) {
            // Only status 1 is treated as failure. Any other status leads to doSuccess and
            // setUserInfo.
            if (bean.status == 1) {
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
            msg.what = R.id.doError;
            handler.sendMessage(msg);
        }
    }

    private void setUserInfo() {
        RoundedImageView headImg = (RoundedImageView) findViewById(R.id.person_pic);
        tvName.setText(bean.real_name);
        // A count of zero hides the badge. Otherwise the badge shows the number; for example, 3
        // unread shows "3".
        if (bean.msgs == 0) {
            tvMsgNum.setVisibility(View.GONE);
        } else {
            tvMsgNum.setVisibility(View.VISIBLE);
            tvMsgNum.setText(bean.msgs + "");
        }

        // Loads bean.avatars into the round head image in the background, with the launcher icon
        // passed as the drawable argument.
        DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(this,
                headImg, true, null, null, getResources().getDrawable(
                        R.drawable.ic_launcher), true);
        task.execute(bean.avatars);
    }

    /**
     * Public and taking a View, the form used for a layout click handler. It opens SettingActivity
     * through Methods.startActivity, passing false.
     */
    public void btnSetting(View v) {
        Methods.startActivity(this, SettingActivity.class, false);
    }
}
