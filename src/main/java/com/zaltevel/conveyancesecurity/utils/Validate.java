/*
 * Input checks, toasts, and two waits: a ProgressDialog and a layout-based loading dialog. Each
 * wait lives in a static field, so at most one of each exists. Creating one closes the previous
 * one first, and closing one nulls its field, so repeated closes do nothing.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.view.ModelDialog;

/**
 * 校验、提示与等待框
 */
public class Validate {

	private static ProgressDialog progressDialog;
	private static Dialog loadingDialog;

	public static boolean IsEmpty(String str) {
		// Null, empty or whitespace-only text counts as empty, so "  " gives true.
		return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void Toast(Context context, int resId) {
		Toast(context, context.getResources().getString(resId));
	}

	public static void createProgressDialog(Context context, int message) {
		closeProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(message));
		// Back cannot dismiss it; only closeProgressDialog does.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void closeProgressDialog() {
		if (progressDialog != null) {
			try {
				// Any exception from dismiss is printed, and the field is cleared anyway.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public static void creatLoadingDialog(Context context) {
		closeLoadingDialog();
		// Built from ModelDialog with the loading layout and dialog theme.
		loadingDialog = new ModelDialog(context, R.layout.loading_dialog, R.style.Theme_dialog);
		loadingDialog.show();
	}

	public static void closeLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}
}
