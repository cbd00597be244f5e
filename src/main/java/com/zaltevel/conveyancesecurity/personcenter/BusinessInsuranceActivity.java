/*
 * Shows a read-only screen for four insurance detail fields. onCreate inflates the layout, sets
 * the top bar title and back action, and binds the text views. No code here writes text into those
 * views. onResume and onPause report the page to the Umeng analytics agent.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class BusinessInsuranceActivity extends Activity {
	/**
	 * Looked up in findView only after setContentView has inflated the layout. Nothing in this
	 * class sets their text afterwards.
	 */
	private TextView insurance_company,insurance_number,insurance_money,business_endTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_insurance);
		initActivity();
	}
	private void initActivity(){
		findView();
	}
	private void findView(){
		TopBar.setTitle(this, "商业险");
		TopBar.back(this);
		insurance_company=(TextView)findViewById(R.id.tv_insurance_company);
		insurance_number=(TextView)findViewById(R.id.tv_insurance_number);
		insurance_money=(TextView)findViewById(R.id.tv_insurance_money);
		business_endTime=(TextView)findViewById(R.id.tv_business_endTime);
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
}
