/*
 * Shows a web page as an activity. onCreate sets the top bar title and back action, then loads
 * getPageUrl into the WebView; subclasses change the page by overriding getPageTitle and
 * getPageUrl. onResume and onPause report to MobclickAgent.
 */
package com.zaltevel.conveyancesecurity.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.utils.TopBar;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

/**
 * 公告内容页，加载 intent 中 CST.NEWS_URL 的地址
 */
public class WebNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_news);
		TopBar.setTitle(this, getPageTitle());
		TopBar.back(this);
		WebView webView = (WebView) findViewById(R.id.webView_news);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView rather than handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl());
	}

	protected String getPageTitle() {
		return "公文公告";
	}

	protected String getPageUrl() {
		// Null when the intent has no such extra.
		return getIntent().getStringExtra(CST.NEWS_URL);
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
