/*
 * Configures a shared top bar in an activity. It can show the left back icon and make it hide the
 * soft keyboard and finish the activity, show and set the title text, or set the bar's background
 * color. Each method looks views up by id in the given activity, so the activity's layout must
 * contain menu_top_left, menu_top_title or flt_topbar, or a NullPointerException follows.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;

public class TopBar {
	public static String strTopMenuTitle = "";

	public static void back(final Activity activity) {
		ImageView ivTopMenuLeft = (ImageView) activity.findViewById(R.id.menu_top_left);
		ivTopMenuLeft.setVisibility(View.VISIBLE);
		ivTopMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏输入法
					try {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// getCurrentFocus() returns null when nothing has focus; the catch then
						// swallows the exception so that finish() still runs.
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
								0);
					} catch (Exception e) {
					}
				activity.finish();
			}
		});
	}

	public static void setTitle(final Activity activity, String str) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.menu_top_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(str);
	}

	public static void setbackgroundColor(final Activity activity, int resid) {
		FrameLayout flt_topbar = (FrameLayout) activity.findViewById(R.id.flt_topbar);
		// The int is passed to setBackgroundColor as a color value, not as a resource id, so pass
		// an already resolved ARGB color.
		flt_topbar.setBackgroundColor(resid);
	}

	public static void backHideInputMethor(final Activity activity, final EditText edit) {
		ImageView ivTopMenuLeft = (ImageView) activity.findViewById(R.id.menu_top_left);
		ivTopMenuLeft.setVisibility(View.VISIBLE);
		ivTopMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (activity.getCurrentFocus() != null)
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
								0);
				activity.finish();
			}
		});
	}

} // end TopBar
