/*
 * Sets a ListView's height to the sum of all its rows plus the dividers between them, so it shows
 * every row inside a scrolling parent.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌套的ListView显示全部行
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView, Context context) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Each row is measured at most screen width wide with unspecified height, so it reports
		// its full height.
		int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers count only between rows: 3 rows of 50 px with a 2 px divider give 150 + 4 =
		// 154, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
