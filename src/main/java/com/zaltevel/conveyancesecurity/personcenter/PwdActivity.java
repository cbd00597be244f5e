/*
 * Lets the user change the login password. btnSend reads and checks the old and new password
 * fields. modifyPwd then sends both with the session id, a timestamp and the app id, in a request
 * signed over those entries. WebServiceUtil passes the response text to a callback, which either
 * toasts success and closes the screen or toasts the server's message.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PwdActivity extends Activity {

    private EditText etOld;
    private EditText etNew;

    private AppBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        TopBar.back(this);
        TopBar.setTitle(this, "修改密码");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The fields are looked up again on each press. Both values are trimmed, so input of only
     * spaces counts as empty. The old password is checked first, so only one toast appears.
     */
    public void btnSend(View v) {
        etOld = (EditText) findViewById(R.id.et_pwd_old);
        etNew = (EditText) findViewById(R.id.et_pwd_new);

        String old = etOld.getText().toString().trim();
        String newPwd = etNew.getText().toString().trim();

        if (TextUtils.isEmpty(old)) {
            Validate.Toast(this, "旧密码不能为空");
        } else if (TextUtils.isEmpty(newPwd)) {
            Validate.Toast(this, "新密码不能为空");
        } else {
            modifyPwd(old, newPwd);
        }

    }

    private void modifyPwd(String old, String newPwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.SESSIONID,
                new SharePreferencesUser(this).GetUserInfo());
        map.put("oldpwd", old);
        map.put("pwd", newPwd);
        long timeStamp = System.currentTimeMillis();
        map.put(CST.TIME_STAMP, timeStamp + "");
        map.put(CST.APP_ID,
                new SharePreferencesUser(getApplicationContext()).getAppID());
        // Signed once the five other entries are in place. SIGN is added last and so is left out
        // of the signature input.
        String sign = Sign.getSignCode(getApplicationContext(), map);
        map.put(CST.SIGN, sign);

        WebServiceUtil wbs = new WebServiceUtil();
        wbs.getJsonFormNet(this, map, "https://service.example/passport/modify", true,
                new WebServiceUtil.HttpCallBack() {

                    @Override
                    public void callback(String json) {
                        JSONUtil<AppBean> util = new JSONUtil<AppBean>();
                        bean = util.JsonStrToObject(json, AppBean.class);
                        // A null parse result shows nothing and keeps the screen open. Status 0
                        // means success. Any other status toasts msg, which appears as "null" when
                        // the server sent none, because of the string concatenation.
                        if (bean != null) {
                            if (bean.status == 0) {
                                Validate.Toast(PwdActivity.this, "密码修改成功!");
                                finish();
                            } else {
                                Validate.Toast(PwdActivity.this, bean.msg + "");
                            }
                        }
                    }
                });

    }

}
