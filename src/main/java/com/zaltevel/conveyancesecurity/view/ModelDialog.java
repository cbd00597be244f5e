/*
 * A Dialog built with the given theme and its content layout set in the constructor, ready to
 * show.
 */
package com.zaltevel.conveyancesecurity.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 以指定布局和主题显示的对话框
 */
public class ModelDialog extends Dialog {

	public ModelDialog(Context context, int layout, int theme) {
		super(context, theme);
		setContentView(layout);
	}
}
