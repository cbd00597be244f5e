/*
 * Shows a personal-info screen: it inflates the layout, sets the top-bar title and back action,
 * and reports resume and pause to MobclickAgent. The five text fields are looked up, but this
 * class never sets text on them.
 */
package com.zaltevel.conveyancesecurity.personcenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.umeng.analytics.MobclickAgent;

public class PersonMessageActivity extends Activity {

    /**
     * Held only as references from findView; their contents come from the layout.
     */
    private TextView tv_sex, tv_age, tv_ID_number, tv_phone_number, tv_adress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_message);
        initActivity();
    }

    /**
     * Paired with onPause so MobclickAgent sees each time this screen is visible.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initActivity() {
        findView();
        TopBar.setTitle(this, "个人信息");
        TopBar.back(this);
    }

    private void findView() {
        tv_sex = (TextView) findViewById(R.id.tv_Sex);
        tv_age = (TextView) findViewById(R.id.tv_Age);
        tv_ID_number = (TextView) findViewById(R.id.tv_ID_number);
        tv_phone_number = (TextView) findViewById(R.id.tv_Phone_Number);
        tv_adress = (TextView) findViewById(R.id.tv_Address);
    }

}
