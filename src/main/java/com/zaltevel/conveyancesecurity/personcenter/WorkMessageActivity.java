/*
 * Shows the employment-information screen: it inflates the layout, sets the title and back button,
 * and pairs MobclickAgent calls in onResume and onPause. findView looks up seven text views, but
 * nothing in this class writes text into them.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class WorkMessageActivity extends Activity {
	private TextView work_number,Work_endTime,Group,car_model,drived_number,drived_endTime,Company;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_message);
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
	 * Runs after setContentView in onCreate, which findViewById in findView needs in order to find
	 * the inflated views.
	 */
	private void initActivity(){
		findView();
		TopBar.setTitle(this, "从业信息");
		TopBar.back(this);
	}
	
	private void findView(){
		work_number = (TextView)findViewById(R.id.tv_work_number);
		Work_endTime = (TextView)findViewById(R.id.tv_Work_endTime);
		Group = (TextView)findViewById(R.id.tv_group);
		Company = (TextView)findViewById(R.id.tv_company);
		car_model = (TextView)findViewById(R.id.tv_car_model);	
		drived_number = (TextView)findViewById(R.id.tv_drived_number);
		drived_endTime = (TextView)findViewById(R.id.tv_drived_endTime);
	}
}
