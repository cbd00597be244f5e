/*
 * Reuses the web page screen with a fixed title and the help address in place of one from the
 * intent.
 */
package com.zaltevel.conveyancesecurity.web;

import com.zaltevel.conveyancesecurity.utils.cst.CST_url;

/**
 * 帮助页，与公告内容页同一布局
 */
public class HelpInfoActivity extends WebNewsActivity {

	@Override
	protected String getPageTitle() {
		return "帮助";
	}

	@Override
	protected String getPageUrl() {
		return CST_url.HELP_URL;
	}
}
