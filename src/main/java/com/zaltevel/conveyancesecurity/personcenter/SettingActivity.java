/*
 * Shows the system settings screen, whose single click handler opens the password screen, runs a
 * version check or logs the user out. Logout sends a signed request made of the session id, a
 * timestamp and the app id. On status 0 it finishes the person-center screen, clears the stored
 * session and returns to MainActivity. The onResume and onPause pair keep MobclickAgent session
 * tracking balanced for this screen.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltevel.conveyancesecurity.MainActivity;
import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.Methods;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.UpdateVersionDownload;
import com.zaltevel.conveyancesecurity.utils.Validate;
import com.zaltevel.conveyancesecurity.utils.WebServiceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TopBar.back(this);
		TopBar.setTitle(this, "系统设置");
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
	 * Dispatches on the clicked view's id. Any id not listed falls through the switch and does
	 * nothing.
	 */
	public void btnSetting(View v) {
		switch (v.getId()) {
		// 修改密码
		case R.id.lt_pwd:
			Methods.startActivity(SettingActivity.this, PwdActivity.class,
					false);
			break;
		// 软件版本
		case R.id.lt_version:
			UpdateVersionDownload.CkeckVersion(SettingActivity.this, true);
			break;
		// 退出当前账号
		case R.id.lt_exit:
			clearLogin();
			break;
		}
	}

	// 退出当前账号
	private void clearLogin() {
		Map<String, String> map = new HashMap<String, String>();
		SharePreferencesUser mPreUser = new SharePreferencesUser(
				SettingActivity.this);
		// The stored session id is sent as the logout credential. The app id is read through a
		// second preferences helper built on the application context.
		String session = mPreUser.GetUserInfo();
		map.put(CST.SESSIONID, session);
		long ts = System.currentTimeMillis();
		map.put(CST.TIME_STAMP, ts + "");
		map.put(CST.APP_ID,
				new SharePreferencesUser(getApplicationContext()).getAppID());
		// The signature is computed over the three entries already in the map. SIGN is added only
		// afterwards, so any field put into the map after this line would not be covered by the
		// signature.
		String sign = Sign.getSignCode(getApplicationContext(), map);
		map.put(CST.SIGN, sign);

		new WebServiceUtil().getJsonFormNet(SettingActivity.this, map,
				"https://api.example/passport/logout", true,
				new WebServiceUtil.HttpCallBack() {
					@Override
					public void callback(String json) {
						// An empty response or an unparsable body (null bean) ends the callback
						// silently and leaves the user logged in. Only a nonzero status shows the
						// failure toast.
						if (!(TextUtils.isEmpty(json))) {
							AppBean logoutBean = new JSONUtil<AppBean>()
									.JsonStrToObject(json, AppBean.class);
							if (null != logoutBean) {
								int status = logoutBean.status;
								switch (status) {
								case 0:
									Validate.Toast(SettingActivity.this,
											"已经成功退出当前账号");
									// Finishes the person-center screen through the static
									// reference PersonCenterActivity holds, before the session is
									// cleared.
									PersonCenterActivity.pcActivity.finish();
									new SharePreferencesUser(
											SettingActivity.this)
											.clearSeesionId();
									Intent intent = new Intent(
											SettingActivity.this,
											MainActivity.class);
									// CLEAR_TOP removes any activities above an existing
									// MainActivity in the task. This screen then finishes itself
									// as well.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									SettingActivity.this.finish();
									break;
								default:
									Validate.Toast(SettingActivity.this,
											"退出账号失败，请重试");
									break;
								}
							}
						}
					}
				});
	}
}
