/*
 * Shows a compulsory-insurance page with two text fields. It inflates its layout, sets the top bar
 * title and back button, binds the views, and reports resume and pause to the analytics agent. The
 * bound views are not filled with data here.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class CompulsoryInsuranceActivity extends Activity {
	/**
	 * Bound in findView. This class never assigns their text.
	 */
	private TextView insurance_number,endTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_compulsory_insurance);
		initActivty();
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
	private void initActivty(){
		findView();
	}
	private void findView(){
		TopBar.setTitle(this, "交  强  险");
		TopBar.back(this);
		insurance_number=(TextView)findViewById(R.id.tv_insurance_number);
		endTime=(TextView)findViewById(R.id.tv_endTime);
		
	}

}
