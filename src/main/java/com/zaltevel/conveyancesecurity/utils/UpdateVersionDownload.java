/*
 * Checks the server for a newer app version, shows an update dialog, downloads the package and
 * hands it to the installer. CkeckVersion sends the request through WebServiceUtil and its
 * callback stores the parsed CheckVersionBean in a static field. UpdateDialog, the click listener
 * and the download callbacks all read that field. The dialog's views, the context and the download
 * flag CST.IS_DOWMLOAD are static too, so there is one update flow per process. A downloaded file
 * is installed only if it is at least the size last reported by the download and is signed like
 * the installed app.
 */
package com.zaltevel.conveyancesecurity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.bean.CheckVersionBean;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.utils.cst.CST_url;
import com.zaltevel.conveyancesecurity.view.CustomButton;
import com.zaltevel.conveyancesecurity.view.ModelDialog;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateVersionDownload {

	/**
	 * Static state shared by every method and callback here. CkeckVersion sets mContext and
	 * versionbean, and UpdateDialog sets the views, so these must run before any click or download
	 * callback.
	 */
	private static Context mContext;
	private static ModelDialog modeldialog;
	private static ProgressBar progressBar;
	private static TextView tv_cancel, tv_version, tv_update_content;
	private static CustomButton customButton, backgroundDownload;
	private static CheckVersionBean versionbean;

	/**
	 * Handles the three dialog buttons. Only the upgrade button does work; cancel and background
	 * download just close the dialog.
	 */
	static View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_button:// 升级按钮
				File file = new File(getApkPath());
				if (file.exists()) {
					try {
						SharePreferencesUser user = new SharePreferencesUser(
								mContext);
						long totalSize = user.getApkSize();
						long size = FileUtil.getFileSizes(file);
						// The stored size is the total that onLoading last reported. For example,
						// stored 2048 and file 1024 means a partial download, so the file is
						// deleted and fetched again; a full-size file signed differently is also
						// replaced.
						if (size < totalSize || !isSignedLikeInstalledApp(file)) {
							file.delete();
							downloadNewApk();
						} else {
							Methods.APKopenFile(mContext, file);
							modeldialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					downloadNewApk();
				}
				break;

			case R.id.tv_cancel: //取消按钮
				modeldialog.dismiss();
				break;

			// Dismissing does not stop the download. The callbacks keep updating the static views
			// and still open the installer on success.
			case R.id.background_download: //后台下载
				modeldialog.dismiss();
				break;
			}

		}

	};


	/**
	 * Stores the context for later callbacks, then requests the version info for the version
	 * string in the app's resources.
	 */
	public static void CkeckVersion(final Context context, final boolean isHint) {
		mContext = context;

		
		WebServiceUtil wbs = new WebServiceUtil();
		wbs.getJsonFormNet(context, null,
				CST_url.VERSIONUPDATE + context.getResources().getString(R.string.apkVersion), true, new WebServiceUtil.HttpCallBack() {
					
					public void callback(String json) {
						LogUtil.LogE("json--->", json + "");
						versionbean = new JSONUtil<CheckVersionBean>().JsonStrToObject(
								json, CheckVersionBean.class);
						// An unparseable reply gives a null bean and shows nothing. A bean with an
						// empty download_url means no update, and the toast appears only when
						// isHint is true.
						if (versionbean != null) {
							if (!TextUtils
									.isEmpty(versionbean.download_url)) {
								UpdateDialog(context);

							} else {
								if (isHint)
									Validate.Toast(context,"已经是最新版本");
							}
						}

					}
				});

	}

	/**
	 * Needs versionbean to be set already, and the context must be an Activity for the cast. The
	 * parameter shadows the static mContext, which keeps the context given to CkeckVersion.
	 */
	public static void UpdateDialog(final Context mContext) {
		modeldialog = new ModelDialog((Activity) mContext,R.layout.update_dialog, R.style.dialog_tran);
		modeldialog.setCancelable(true);
		modeldialog.show();

		tv_version = (TextView) modeldialog.findViewById(R.id.tv_version);
		tv_cancel = (TextView) modeldialog.findViewById(R.id.tv_cancel);
		tv_update_content = (TextView) modeldialog.findViewById(R.id.tv_update_content);
		customButton = (CustomButton) modeldialog.findViewById(R.id.custom_button);
		customButton.setText("升    级");
		backgroundDownload = (CustomButton) modeldialog.findViewById(R.id.background_download);
		progressBar = (ProgressBar) modeldialog
				.findViewById(R.id.download_progress);

		tv_cancel.setOnClickListener(mOnClickListener);
		customButton.setOnClickListener(mOnClickListener);
		backgroundDownload.setOnClickListener(mOnClickListener);

		tv_version.setText("新版本：" + versionbean.version);
		tv_update_content.setText(Html.fromHtml(versionbean.remark));
		initViewState();
	}

	/**
	 * Uses the shared flag so that reopening the dialog during a download shows progress and
	 * background download instead of upgrade and cancel.
	 */
	private static void initViewState() {
		if (CST.IS_DOWMLOAD) {
			customButton.setVisibility(View.GONE);
			backgroundDownload.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.GONE);
		} else {
			customButton.setVisibility(View.VISIBLE);
			backgroundDownload.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.VISIBLE);
		}
	}

	private static String getApkPath() {
		// getName keeps only the last path segment, so a version string containing a slash still
		// gives a file directly under UpdatePath.
		return CST.UpdatePath + new File(versionbean.version + "yunan.apk").getName();
	}

	/**
	 * Returns true only when the archive parses, has signatures, has the same package name as this
	 * app, and its signature array equals the installed one element by element. Any of these
	 * failing, or an unknown package, gives false.
	 */
	private static boolean isSignedLikeInstalledApp(File file) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 开始下载更新
	 */
	private static void downloadNewApk() {
		// Starts the download and then switches the dialog into its progress layout.
		downloadNewVersion(versionbean.download_url);
		customButton.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		backgroundDownload.setVisibility(View.VISIBLE);
		tv_version.setText("下载中");

	}

	/***
	 * 下载新版本
	 * 
	 * @param download_url
	 *            新版本的下载地址
	 */
	private static void downloadNewVersion(String download_url) {
		FinalHttp fh = new FinalHttp();
		fh.download(download_url, getApkPath(), false, // 是否继续接着下载
				new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Clears the flag first so that the next dialog shows the upgrade button
						// again. A partial file smaller than the stored total is deleted; the
						// signature is not checked here.
						CST.IS_DOWMLOAD = false;
						Validate.Toast(mContext, strMsg);
						File file = new File(getApkPath());
						if (file.exists()) {

							try {
								SharePreferencesUser user = new SharePreferencesUser(
										mContext);
								long totalSize = user.getApkSize();
								long size = FileUtil.getFileSizes(file);
								if (size < totalSize) {
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					/***
					 * 正在下载
					 * 
					 * @param count
					 *            文件总大小
					 * @param current
					 *            当前下载的文件的大小
					 */
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						SharePreferencesUser user = new SharePreferencesUser(
								mContext);
						// Saves the total size on every progress tick; the size checks above
						// compare against it.
						user.setApkSize(count);
						LogUtil.LogE("SettingActivity", "下载进度：" + current + "/"
								+ count);
						CST.IS_DOWMLOAD = true;
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setMax((int) count);
						progressBar.setProgress((int) current);
						// For example, current 512 of count 2048 gives 0.25 × 100, which is 25,
						// and shows "25%".
						tv_update_content.setText("下载进度："
								+ Math.round((float) current / count * 100)
								+ "%");

					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// On success the file goes through the same size and signature check as
						// the upgrade button. A file that fails it is deleted silently and the
						// dialog stays open.
						CST.IS_DOWMLOAD = false;
						File file = new File(getApkPath());
						if (file.exists()) {
							try {
								SharePreferencesUser user = new SharePreferencesUser(
										mContext);
								long totalSize = user.getApkSize();
								long size = FileUtil.getFileSizes(file);
								if (size < totalSize || !isSignedLikeInstalledApp(file)) {
									file.delete();
								} else {
									Methods.APKopenFile(mContext, file); 
									modeldialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public AjaxCallBack<File> progress(boolean progress,
							int rate) {
						return super.progress(progress, rate);
					}

				});

	}

}
