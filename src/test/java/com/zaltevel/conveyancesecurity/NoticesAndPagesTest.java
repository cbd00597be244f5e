/*
 * Opens the notice list from the home's notice tile, then checks that it pages and refreshes and
 * that a row opens its page in a web view. It also checks that the home's more button opens the
 * help page. The paging checks rely on 13 notices on the service, with ten per page and the newest
 * first.
 */
package com.zaltevel.conveyancesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.learning.NoticeActivity;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.cst.CST_url;
import com.zaltevel.conveyancesecurity.web.HelpInfoActivity;
import com.zaltevel.conveyancesecurity.web.WebNewsActivity;

import org.junit.Test;

public class NoticesAndPagesTest extends AppTest {

	private static NoticeActivity noticesFromTheHome() throws Exception {
		register();
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> !text(main, R.id.tv_announcement).isEmpty());
		main.findViewById(R.id.lt_announcement).performClick();
		NoticeActivity notices = follow(main, NoticeActivity.class);
		// The list fills asynchronously, so the helper returns only once at least one row exists.
		waitFor(() -> rows((PullDownView) notices.findViewById(R.id.main_pull_refresh_view)) > 0);
		return notices;
	}

	private static String rowTitle(PullDownView pull, int row) {
		// Asks the adapter for a fresh row view, with no view to reuse, so the title read is the
		// bound data for that position and not whatever happens to be on screen.
		View view = pull.getListView().getAdapter().getView(row, null, pull.getListView());
		return ((TextView) view.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void noticesShowTheNewestPageFirstThenMorePagesAndRefresh() throws Exception {
		NoticeActivity notices = noticesFromTheHome();
		assertEquals("公文公告", text(notices, R.id.menu_top_title));
		final PullDownView pull = (PullDownView) notices.findViewById(R.id.main_pull_refresh_view);
		// The first page holds ten of the 13 notices, newest first, so row 0 is number 13.
		assertEquals(10, rows(pull));
		assertEquals("第13号公文公告：运输安全通知", rowTitle(pull, 0));
		// The footer loads the remaining three, making 13 rows with the oldest, number 1, last at
		// index 12.
		tapFooter(pull);
		waitFor(() -> rows(pull) == 13);
		assertEquals("第1号公文公告：运输安全通知", rowTitle(pull, 12));
		// Tapping the footer again past the last page adds nothing. Its text returns to the "load
		// more" prompt and the count stays at 13.
		final TextView footer = (TextView) tapFooter(pull).findViewById(R.id.pulldown_footer_text);
		waitFor(() -> "点击加载更多".equals(footer.getText().toString()));
		assertEquals(13, rows(pull));
		// Pulling down reloads only the first page, so the count drops back to ten.
		pullDown(pull);
		waitFor(() -> rows(pull) == 10);
		assertEquals("第13号公文公告：运输安全通知", rowTitle(pull, 0));
	}

	/**
	 * Both the notice page and the help page use the same web view id and top-left back control,
	 * so one helper checks the loaded URL and that back finishes the page.
	 */
	private static void assertLoadsAndGoesBack(Activity page, String url) {
		WebView web = (WebView) page.findViewById(R.id.webView_news);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.menu_top_left).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aNoticeOpensItsPage() throws Exception {
		NoticeActivity notices = noticesFromTheHome();
		PullDownView pull = (PullDownView) notices.findViewById(R.id.main_pull_refresh_view);
		// Row 1 is the second newest notice, number 12, so its page URL ends in id 12.
		pull.getListView().getAdapter().getView(1, null, pull.getListView()).performClick();
		WebNewsActivity page = follow(notices, WebNewsActivity.class);
		assertLoadsAndGoesBack(page, "https://api.example/news/content/id/12");
	}

	@Test
	public void theHomesMoreButtonOpensTheHelpPage() throws Exception {
		final MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.img_more).performClick();
		assertLoadsAndGoesBack(follow(main, HelpInfoActivity.class), CST_url.HELP_URL);
	}
}
