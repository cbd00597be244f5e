/*
 * Displays a vehicle details page. onCreate inflates the layout, then findView sets the top bar
 * and binds eleven text views that this class never fills. The onResume and onPause overrides
 * forward each lifecycle change to MobclickAgent, so the analytics agent sees when the page starts
 * and stops being visible.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class CarMessageActivity extends Activity {
	/**
	 * Field handles for the layout's labels. They stay null until findView runs.
	 */
	private TextView car_type_number,car_type,limit_weight,person_name,car_number,vehicle_frame_NO;
	private TextView engine_number,operation_number,operation_endTime,whether_qualified,two_maintain_time; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_message);
		initActivity();
	}
	/**
	 * Each onResume is paired with an onPause call to MobclickAgent, so that page time is counted
	 * per visit.
	 */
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
	private void initActivity(){
		findView();
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and returns
	 * null for ids it cannot find. The title string is passed to TopBar as given.
	 */
	private void findView(){
		TopBar.setTitle(this, "车辆信息");
		TopBar.back(this);
		car_type_number=(TextView)findViewById(R.id.tv_car_type_number);
		car_type=(TextView)findViewById(R.id.tv_car_type);
		limit_weight=(TextView)findViewById(R.id.tv_limit_weight);
		person_name=(TextView)findViewById(R.id.tv_person_name);
		car_number=(TextView)findViewById(R.id.tv_car_number);
		vehicle_frame_NO=(TextView)findViewById(R.id.tv_vehicle_frame_NO);
		engine_number=(TextView)findViewById(R.id.tv_engine_number);
		operation_number=(TextView)findViewById(R.id.tv_operation_number);
		operation_endTime=(TextView)findViewById(R.id.tv_operation_endTime);
		whether_qualified=(TextView)findViewById(R.id.tv_whether_qualified);
		two_maintain_time=(TextView)findViewById(R.id.tv_two_maintain_time);
		
	}

}
