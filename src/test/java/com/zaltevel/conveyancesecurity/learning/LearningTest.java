package com.zaltevel.conveyancesecurity.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevel.conveyancesecurity.AppTest;
import com.zaltevel.conveyancesecurity.MainActivity;
import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.web.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.YearMonth;

public class LearningTest extends AppTest {

	private String sid;

	private static final String CONTENT = "https://study.example/subject/content/id/";

	private static StudyMaterialsActivity courseFromTheHome() throws Exception {
		// The home screen shows tv_exam_status once its data has loaded; waiting for it before the
		// click means the policy tile opens a screen that is ready. follow then returns the
		// activity that the click started.
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> shown(main.findViewById(R.id.tv_exam_status)));
		main.findViewById(R.id.lt_policy).performClick();
		return follow(main, StudyMaterialsActivity.class);
	}

	private static PullDownView list(StudyMaterialsActivity course) {
		return (PullDownView) course.findViewById(R.id.main_pull_refresh_view);
	}

	private static View row(StudyMaterialsActivity course, int position) {
		// Each call builds a new row view with no view to recycle, so two calls never give the
		// same object; read from, and click on, the one view you fetched.
		ListView list = list(course).getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(StudyMaterialsActivity course, int position, int id) {
		return ((TextView) row(course, position).findViewById(id)).getText().toString();
	}

	private static void chooseMonth(StudyMaterialsActivity course, String month) throws Exception {
		// Opens the month dialog and clicks the label equal to month, which callers give in
		// YearMonth's yyyy-MM form. If no label matches, it fails with an AssertionError and never
		// leaves the dialog open silently.
		course.findViewById(R.id.tv_period_start).performClick();
		ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_date);
		for (int i = 0; i < months.getAdapter().getCount(); i++) {
			TextView label = (TextView) months.getAdapter().getView(i, null, months).findViewById(R.id.adapter_tv_date);
			if (label.getText().toString().equals(month)) {
				label.performClick();
				return;
			}
		}
		throw new AssertionError("no month " + month);
	}

	@Test
	public void courseListShowsThisMonthsSubjectsLocksAndOtherMonths() throws Exception {
		logIn();
		final StudyMaterialsActivity course = courseFromTheHome();
		// The list fills after a reply from the service, so the row count is polled rather than
		// read straight away.
		waitFor(() -> rows(list(course)) > 0);
		assertEquals("政策法规学习", text(course, R.id.menu_top_title));
		assertEquals(3, rows(list(course)));
		assertEquals("政策法规（一）", rowText(course, 0, R.id.tv_study_name));
		assertEquals("学分 : 1.0分", rowText(course, 0, R.id.tv_study_time));
		// The service builds this ratio as learned chapters over the subject's chapter count, so
		// 0/2 means neither chapter of subject 1 is learned yet.
		assertEquals("0/2", rowText(course, 0, R.id.tv_completed_rate));
		assertEquals("未学习", rowText(course, 0, R.id.tv_score));
		assertEquals(R.drawable.icon_select_study, shadowOf(((ImageView) row(course, 1).findViewById(R.id.img_study_select)).getDrawable()).getCreatedFromResId());
		// A subject the service sends with is_permit 0 shows a lock; clicking it only shows a
		// toast, and the null next activity proves nothing was started.
		assertTrue(shown(row(course, 2).findViewById(R.id.img_lock)));
		row(course, 2).findViewById(R.id.lt_learning_item).performClick();
		waitForToast("该课程被锁定，您不能学习");
		assertEquals(null, shadowOf(course).getNextStartedActivity());
		row(course, 0).findViewById(R.id.lt_learning_item).performClick();
		Intent study = shadowOf(course).getNextStartedActivity();
		assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("1", study.getStringExtra(CST.STUDY_SUBJECT_ID));
		// The period extra is the current month with the dash removed, so yyyy-MM becomes yyyyMM,
		// which is the service's PERIOD format.
		assertEquals(YearMonth.now().toString().replace("-", ""), study.getStringExtra(CST.PERIOD));

		final String last = YearMonth.now().minusMonths(1).toString();
		chooseMonth(course, last);
		// Both the label and the new count are awaited, so the list from the earlier month is not
		// mistaken for the reload.
		waitFor(() -> last.equals(text(course, R.id.tv_period_start)) && rows(list(course)) == 1);
		assertEquals("政策法规（往期）", rowText(course, 0, R.id.tv_study_name));
		chooseMonth(course, YearMonth.now().minusMonths(2).toString());
		waitFor(() -> rows(list(course)) == 0);
	}

	@Test
	public void theStudyHintShowsUntilItsBoxIsTicked() throws Exception {
		logIn();
		StudyMaterialsActivity course = courseFromTheHome();
		// The course screen shows the hint dialog only after loading, so the wait is for a dialog
		// that has the checkbox, not just any dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.chb_isshow) != null);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		((CheckBox) hint.findViewById(R.id.chb_isshow)).setChecked(true);
		hint.findViewById(R.id.btn_begin).performClick();
		assertFalse(hint.isShowing());
		// Reopening the course after the box was ticked must raise no new hint: the latest dialog
		// is either the old one or a dialog without the checkbox.
		final StudyMaterialsActivity again = courseFromTheHome();
		waitFor(() -> rows(list(again)) > 0);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest == hint || latest.findViewById(R.id.chb_isshow) == null);
	}

	// ---- studying a subject ----

	private static StudyActivity study(String subject) throws Exception {
		// Opens the study screen directly for a subject in the current period. The pager's adapter
		// is set once the question reply has arrived, so that is what the helper waits for.
		Intent intent = new Intent().putExtra(CST.STUDY_SUBJECT_ID, subject).putExtra(CST.STUDY_SUBJECT_NAME, "政策法规（一）")
				.putExtra(CST.PERIOD, YearMonth.now().toString().replace("-", ""));
		final StudyActivity study = start(StudyActivity.class, intent);
		waitFor(() -> ((ViewPager) study.findViewById(R.id.vp_study_page)).getAdapter() != null);
		return study;
	}

	/** The page of a chapter, with its page load played so that its questions show. */
	private static View page(StudyActivity study, int chapter) {
		ViewGroup pager = (ViewGroup) study.findViewById(R.id.vp_study_page);
		// Only pages the pager has created are its children; a chapter whose page does not exist
		// yet ends in the AssertionError below.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			WebView web = (WebView) page.findViewById(R.id.web_study_page);
			if ((CONTENT + chapter).equals(shadowOf(web).getLastLoadedUrl())) {
				// Robolectric's WebView renders nothing, so the chrome client's progress and the
				// view client's page-finished callbacks are played by hand to let the page show
				// its questions.
				shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
				shadowOf(web).getWebViewClient().onPageFinished(web, CONTENT + chapter);
				return page;
			}
		}
		throw new AssertionError("chapter " + chapter + " is not loaded");
	}

	/** Taps options (question, option) on a page, then its confirm button. */
	private static void answer(View page, int... picks) {
		// picks come in pairs of question position and option index 0 to 3. For example,
		// answer(page, 0, 2) taps the third option of the first question and then confirm.
		ListView questions = (ListView) page.findViewById(R.id.lv_job);
		int[] rows = { R.id.lt_choice_1, R.id.lt_choice_2, R.id.lt_choice_3, R.id.lt_choice_4 };
		for (int i = 0; i < picks.length; i += 2) {
			questions.getAdapter().getView(picks[i], null, questions).findViewById(rows[picks[i + 1]]).performClick();
		}
		page.findViewById(R.id.btnCirfirm).performClick();
	}

	private static String warning() {
		// The toast's message is read as the second child of its view, so a toast whose layout
		// differs breaks this helper.
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
	}

	/**
	 * Pairs as for answer: option 1 of question 0, then options 0, 1 and 2 of question 1. The same
	 * picks pass chapter 101 in the first study test and chapter 102.
	 */
	private static final int[] RIGHT = { 0, 1, 1, 0, 1, 1, 1, 2 };

	private static StudyResultActivity result(final StudyActivity study) throws Exception {
		// The study screen opens the result screen after its last commit, so the helper waits
		// until an activity has been started before following it.
		waitFor(() -> shadowOf(study).peekNextStartedActivity() != null);
		return follow(study, StudyResultActivity.class);
	}

	@Test
	public void studyingCommitsEachRightPageAndTheLastOpensTheResult() throws Exception {
		sid = logIn();
		final StudyActivity study = study("1");
		assertEquals("1/2", text(study, R.id.tv_page_num_study));
		View first = page(study, 101);
		answer(first, 0, 2);
		// One wrong pick costs a try; five tries left after the first means six in all, which is
		// why the last-try test loops six times.
		assertEquals("答题错误，请检查 ！还剩 5 次机会", warning());
		answer(first, 0, 1, 1, 0, 1, 1, 1, 2);
		waitFor(() -> "2/2".equals(text(study, R.id.tv_page_num_study)));
		// Going back to a page already committed and confirming again must neither raise a dialog
		// nor move the pager. Idling the looper lets any dialog posted by the click show before
		// the check.
		study.findViewById(R.id.btnPre).performClick();
		View learned = page(study, 101);
		Dialog committed = ShadowDialog.getLatestDialog();
		learned.findViewById(R.id.btnCirfirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(committed, ShadowDialog.getLatestDialog());
		assertEquals("1/2", text(study, R.id.tv_page_num_study));
		study.findViewById(R.id.btnNext).performClick();
		answer(page(study, 102), RIGHT);
		StudyResultActivity result = result(study);
		// 1.0 is the whole subject's credit, the same value the course list shows for subject 1.
		assertEquals("1.0", text(result, R.id.tv_score));
		// The service counts complete_count as the run of learned chapters from the first one, so
		// 2 means both chapters were committed.
		assertTrue(call("https://study.example/subject/question/id/1", "sid", sid, "period", "").contains("\"complete_count\":2"));
	}

	@Test
	public void theLastTryCommitsAWrongPageWithoutItsCredit() throws Exception {
		sid = logIn();
		final StudyActivity study = study("1");
		View first = page(study, 101);
		// The sixth wrong try is the last one; that try commits the page with its wrong answer and
		// moves on to page two.
		for (int i = 0; i < 6; i++) {
			answer(first, 0, 0);
		}
		waitFor(() -> "2/2".equals(text(study, R.id.tv_page_num_study)));
		// The service stores the answer string as the app sent it: option 0 of the first question
		// arrives as "A;".
		assertTrue(call("https://study.example/subject/question/id/1", "sid", sid, "period", "").contains("\"answer\":\"A;\""));
		assertEquals("1/2", text(study("1"), R.id.tv_page_num_study));
	}

	@Test
	public void anUnknownSubjectOpensNoPages() throws Exception {
		logIn();
		// The service answers an unknown subject with a failure reply, so the loading dialog
		// closes and no adapter is ever set.
		final StudyActivity study = start(StudyActivity.class, new Intent().putExtra(CST.STUDY_SUBJECT_ID, "99")
				.putExtra(CST.PERIOD, YearMonth.now().toString().replace("-", "")));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ViewPager) study.findViewById(R.id.vp_study_page)).getAdapter());
	}

	@Test
	public void learnedPagesOpenWithTheirAnswersAndHandInOpensTheResult() throws Exception {
		sid = logIn();
		// The commit goes straight to the service with answer "B;A,B,C" and score 0.5. Because the
		// chapter is now learned, the question reply carries that answer for chapter 101.
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "101", "answer", "B;A,B,C", "score", "0.5");
		final StudyActivity study = study("1");
		ListView questions = (ListView) page(study, 101).findViewById(R.id.lv_job);
		View stored = questions.getAdapter().getView(0, null, questions);
		// The stored pick B of the first question shows solid and the unpicked A shows hollow,
		// which proves the stored answer was applied to the page.
		assertEquals(R.drawable.ic_circle_soild_green,
				shadowOf(stored.findViewById(R.id.btn_choice_item_2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ic_circle_hollow_green,
				shadowOf(stored.findViewById(R.id.btn_choice_item_1).getBackground()).getCreatedFromResId());
		assertTrue(shown(study.findViewById(R.id.btnNext)));
		study.findViewById(R.id.btnNext).performClick();
		waitFor(() -> "2/2".equals(text(study, R.id.tv_page_num_study)));
		study.findViewById(R.id.btnHandIn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(study.getString(R.string.end_study_hint), ((TextView) ask.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		ask.findViewById(R.id.btn_begin).performClick();
		// 0.5 is the only score committed, so the result shows exactly that.
		assertEquals("0.5", text(result(study), R.id.tv_score));
	}

	@Test
	public void backCommitsAPageAlreadyTriedAndTheCourseListShowsTheProgress() throws Exception {
		sid = logIn();
		// The course list is opened first so that it can be resumed after studying and show the
		// new progress.
		final StudyMaterialsActivity course = courseFromTheHome();
		waitFor(() -> rows(list(course)) > 0);
		StudyActivity study = study("1");
		answer(page(study, 101), 0, 0);
		study.onBackPressed();
		assertTrue(study.isFinishing());
		// The commit made on back runs after the activity has finished, so the service's chapter
		// list is polled until it reports the chapter learned.
		waitFor(() -> call("https://study.example/subject/chapter/id/1", "sid", sid).contains("\"learn_status\":1"));
		// The test calls onResume directly to make the list reload; the reloaded row must show 1/2
		// and the in-progress label.
		course.onResume();
		waitFor(() -> "1/2".equals(rowText(course, 0, R.id.tv_completed_rate)));
		assertEquals("学习中", rowText(course, 0, R.id.tv_score));
	}

	// ---- chapters and timed study ----

	private static CatalogueActivity chapters() throws Exception {
		// Opens the chapter list of subject 1 by intent and waits for its adapter, which is set
		// once the chapters reply has arrived.
		final CatalogueActivity catalogue = start(CatalogueActivity.class, new Intent().putExtra(CST.STUDY_SUBJECT_ID, "1")
				.putExtra(CST.STUDY_SUBJECT_NAME, "政策法规（一）").putExtra(CST.STUDY_COURSE, "政策法规学习"));
		waitFor(() -> ((ListView) catalogue.findViewById(R.id.lv_catalogue)).getAdapter() != null);
		return catalogue;
	}

	private static View chapter(CatalogueActivity catalogue, int position) {
		ListView list = (ListView) catalogue.findViewById(R.id.lv_catalogue);
		return list.getAdapter().getView(position, null, list);
	}

	private static int doneIcon(CatalogueActivity catalogue, int position) {
		// Returns the resource id the completion image was made from, so callers can compare it
		// with icon_complete or icon_uncomplete.
		return shadowOf(((ImageView) chapter(catalogue, position).findViewById(R.id.img_whether_complete)).getDrawable())
				.getCreatedFromResId();
	}

	private static WebActivity openChapter(CatalogueActivity catalogue, int position) {
		chapter(catalogue, position).findViewById(R.id.rlt_catalogue_item).performClick();
		return follow(catalogue, WebActivity.class);
	}

	@Test
	public void timedStudyAsksFirstCountsDownAndCommitsAtTheEnd() throws Exception {
		sid = logIn();
		CatalogueActivity catalogue = chapters();
		assertEquals("政策法规（一）", text(catalogue, R.id.tv_subject_name));
		assertEquals("学分 ： 0.5分", ((TextView) chapter(catalogue, 0).findViewById(R.id.tv_score)).getText().toString());
		assertEquals(R.drawable.icon_uncomplete, doneIcon(catalogue, 0));
		WebActivity web = openChapter(catalogue, 0);
		// Opening a chapter first asks with study_hint; the page is loaded only after begin, as
		// the next check shows.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(web.getString(R.string.study_hint), ((TextView) ask.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		ask.findViewById(R.id.btn_begin).performClick();
		assertEquals(CONTENT + "101", shadowOf((WebView) web.findViewById(R.id.webView_study)).getLastLoadedUrl());
		// One second in, the countdown must read between 00:50 and 00:59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(web, R.id.tv_study_time).matches("00:5\\d"));

		web.onBackPressed();
		Dialog back = ShadowDialog.getLatestDialog();
		assertEquals("学习未完成,您确定要退出本次学习吗？", ((TextView) back.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		// Cancelling the quit dialog keeps the countdown running.
		back.findViewById(R.id.btn_cancel).performClick();

		// Thirty seconds later a new prompt appears, distinct from the quit dialog. Pressing begin
		// answers it, and the next thirty seconds end the countdown and commit the chapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotSame(back, prompt);
		prompt.findViewById(R.id.btn_begin).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForToast("学习成功!");
		assertEquals(web.getString(R.string.completed), text(web, R.id.tv_study_time));
		assertFalse(web.isFinishing());
		// A fresh chapter list must now show chapter 101 as complete.
		assertEquals(R.drawable.icon_complete, doneIcon(chapters(), 0));
		assertEquals("1/2", text(study("1"), R.id.tv_page_num_study));
	}

	@Test
	public void aCommitThatFailsAtTheEndOfTimedStudyIsTold() throws Exception {
		sid = logIn();
		WebActivity web = openChapter(chapters(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_begin).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_begin).performClick();
		System.setProperty("https.proxyPort", "1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForToast("学习失败,请重试!");
		service.useAsProxy();
		assertEquals(R.drawable.icon_uncomplete, doneIcon(chapters(), 0));
	}

	@Test
	public void anUnansweredPromptGivesUpAndALearnedChapterOpensCompleted() throws Exception {
		sid = logIn();
		WebActivity web = openChapter(chapters(), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_begin).performClick();
		// The prompt comes after thirty seconds; left unanswered for another twenty-five, the
		// activity finishes and nothing is committed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertTrue(web.isFinishing());
		assertTrue(call("https://study.example/subject/chapter/id/1", "sid", sid).contains("\"learn_status\":0"));

		// Committing chapter 102 with no answer or score still marks it learned. Opening it then
		// shows completed at once, and back finishes it without a quit dialog.
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "102");
		WebActivity learned = openChapter(chapters(), 1);
		assertEquals(learned.getString(R.string.completed), text(learned, R.id.tv_study_time));
		learned.onBackPressed();
		assertTrue(learned.isFinishing());
	}
}
