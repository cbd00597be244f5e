/*
 * Follows the exam from the home's exam tile through sitting it, handing it in, the result screen
 * and the answer review. It also covers leaving an exam without handing it in. Server state is set
 * up with direct study and exam commits under the logged-in sid, and `service.withdrawExam`
 * removes the exam. The pass mark is 3 points, and the countdown runs for 30 minutes. Robolectric
 * does not launch `startActivityForResult` targets, so `result` starts the result screen from the
 * captured request and `receiveResult` feeds its answer back to the exam screen.
 */
package com.zaltevel.conveyancesecurity.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.AppTest;
import com.zaltevel.conveyancesecurity.MainActivity;
import com.zaltevel.conveyancesecurity.R;
import com.zaltevel.conveyancesecurity.personcenter.StudyRecordActivity;
import com.zaltevel.conveyancesecurity.utils.cst.CST;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ExamTest extends AppTest {

	/**
	 * Holds the session id of the current test, set by `logIn`, so commits and record checks use
	 * the same user.
	 */
	private String sid;
	/**
	 * Kept from `result` so the same request can be passed back to `receiveResult` later and
	 * matched to the exam's request.
	 */
	private static Intent request;

	/** Logs in with the required credit that the exam needs. */
	private void eligible() {
		sid = logIn();
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "101");
	}

	/**
	 * Every commit uses exam 1 and the same exam time, so only the score differs between calls.
	 */
	private void commitExam(int score) {
		call("https://exam-server.example/exam/commit", "sid", sid, "exam_id", "1", "score", score + "", "status", "0",
				"exam_time", "1700000000");
	}

	/** The home once its exam label is shown, and what its exam tile does. */
	private static MainActivity tapExamTile() throws Exception {
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> shown(main.findViewById(R.id.tv_exam_status)));
		main.findViewById(R.id.lt_exam).performClick();
		return main;
	}

	/**
	 * The exam screen must get the exam id as the string "1". The pass case instead opens the
	 * records screen with record type 2, the exam records.
	 */
	private static void assertOpens(MainActivity main, Class<?> cls) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		if (cls == ExamActivity.class) {
			assertEquals("1", next.getStringExtra(CST.EXAM_ID));
		} else {
			assertEquals(2, next.getIntExtra(CST.RECORD_TYPE, 0));
		}
	}

	@Test
	public void theExamTileFollowsTheExamStatus() throws Exception {
		sid = logIn();
		MainActivity main = tapExamTile();
		assertEquals(main.getString(R.string.score_not_enough), text(main, R.id.tv_exam_status).trim());
		waitForToast(main.getString(R.string.score_fail_hint));

		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "101");
		main = tapExamTile();
		assertEquals(main.getString(R.string.no_do_exam), text(main, R.id.tv_exam_status).trim());
		assertOpens(main, ExamActivity.class);

		commitExam(2);
		main = tapExamTile();
		assertEquals(main.getString(R.string.no_pass), text(main, R.id.tv_exam_status).trim());
		assertOpens(main, ExamActivity.class);

		commitExam(3);
		main = tapExamTile();
		assertEquals(main.getString(R.string.exam_pass), text(main, R.id.tv_exam_status).trim());
		assertOpens(main, StudyRecordActivity.class);

		service.withdrawExam();
		main = tapExamTile();
		assertEquals(main.getString(R.string.no_exam), text(main, R.id.tv_exam_status).trim());
		waitForToast(main.getString(R.string.no_exam_hint));
	}

	/** The exam screen with its details dialog shown. */
	private static ExamActivity openExam() throws Exception {
		// The details dialog appears after the exam data loads; its grade field is what marks it
		// as the details dialog and not an earlier one.
		final ExamActivity exam = start(ExamActivity.class, new Intent().putExtra(CST.EXAM_ID, "1"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_grade) != null);
		return exam;
	}

	private static void begin(ExamActivity exam) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_begin).performClick();
	}

	/** Taps the given options of the question shown now. */
	private static void choose(ExamActivity exam, int... options) {
		for (int option : options) {
			// Each question has its own `choiceAdapter` entry, indexed by the pager's current
			// item, so taps go to the question on screen.
			ChoiceAdapter adapter = exam.choiceAdapter[((ViewPager) exam.findViewById(R.id.vp_ex_page)).getCurrentItem()];
			adapter.getView(option, null, null).findViewById(R.id.lt_choice_item).performClick();
		}
	}

	/**
	 * Hand-in asks first. Confirming leads to the result screen.
	 */
	private static ExamResultActivity handIn(ExamActivity exam) throws Exception {
		exam.findViewById(R.id.btnHandIn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(exam.getString(R.string.handin_exam_hint),
				((TextView) ask.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		ask.findViewById(R.id.btn_begin).performClick();
		return result(exam);
	}

	private static ExamResultActivity result(final ExamActivity exam) throws Exception {
		// Waits until the exam has queued its start-for-result request, then starts the result
		// screen from that intent.
		waitFor(() -> shadowOf(exam).peekNextStartedActivityForResult() != null);
		request = shadowOf(exam).getNextStartedActivityForResult().intent;
		return start(ExamResultActivity.class, request);
	}

	/**
	 * The first three question titles in exam order, used to find question pages by title.
	 */
	private static final String[] TITLES = { "道路运输车辆应定期进行哪项检测？", "发生交通事故后首先应当？", "以下哪些属于危险驾驶行为？" };

	/** The page of the given question among those the pager holds now. */
	private static View page(ExamActivity exam, int index) {
		// The pager keeps only a few pages as children and their order is not the question order,
		// so pages are found by matching the title text.
		ViewPager pager = (ViewPager) exam.findViewById(R.id.vp_ex_page);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (TITLES[index].equals(((TextView) page.findViewById(R.id.tv_page_exma_title)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError("no page for question " + index);
	}

	@Test
	public void sittingTheExamCountsWrongAndPartlyRightAnswersAndPassesAtThePassMark() throws Exception {
		eligible();
		ExamActivity exam = openExam();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("30分钟", ((TextView) details.findViewById(R.id.tv_exam_time)).getText().toString());
		assertEquals("3分", ((TextView) details.findViewById(R.id.tv_exam_grade)).getText().toString());
		assertEquals("运安培训中心", ((TextView) details.findViewById(R.id.tv_exam_unit)).getText().toString());
		begin(exam);
		// One second after the start, the clock shows 29:59 out of 30 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("29:59", text(exam, R.id.tv_time));
		assertEquals(exam.getString(R.string.type_single), ((TextView) page(exam, 0).findViewById(R.id.tv_page_exma_type)).getText().toString());

		// Two taps on a single-choice question leave the last one, option A. The review below
		// shows that answer as right.
		choose(exam, 1, 0);
		exam.findViewById(R.id.btnNext).performClick();
		assertTrue(shown(page(exam, 1).findViewById(R.id.img_page_exam_pic)));
		choose(exam, 2);
		exam.findViewById(R.id.btnNext).performClick();
		assertEquals(exam.getString(R.string.type_mult), ((TextView) page(exam, 2).findViewById(R.id.tv_page_exma_type)).getText().toString());
		choose(exam, 0, 1);
		exam.findViewById(R.id.btnNext).performClick();
		choose(exam, 1);
		exam.findViewById(R.id.btnNext).performClick();
		choose(exam, 0, 1, 2, 3, 3);
		exam.findViewById(R.id.btnNext).performClick();
		// Next on the fifth and last question only toasts that this is the last one.
		waitForToast(exam.getString(R.string.last_question_hint));

		// Of the five questions, two are counted wrong and the score is 3. That equals the pass
		// mark, so the pass hint shows.
		ExamResultActivity result = handIn(exam);
		assertEquals("3", text(result, R.id.tv_score));
		assertTrue(text(result, R.id.tv_wrong_num).contains("2"));
		assertEquals(result.getString(R.string.pass_hint), text(result, R.id.tv_pass_hint));

		result.findViewById(R.id.btn_show_analysis).performClick();
		assertTrue(result.isFinishing());
		// Sending the result screen's intent back switches the exam screen to review mode. The
		// title changes, hand-in is hidden, and each page shows the right answer and a right or
		// wrong mark.
		shadowOf(exam).receiveResult(request, Activity.RESULT_OK, shadowOf(result).getResultIntent());
		assertEquals(exam.getString(R.string.bar_title_exam_analysis), text(exam, R.id.menu_top_title));
		assertFalse(shown(exam.findViewById(R.id.btnHandIn)));
		assertEquals("A  ", ((TextView) page(exam, 0).findViewById(R.id.tv_right_answer)).getText().toString());
		assertEquals(R.drawable.ic_answer_right,
				shadowOf(((ImageView) page(exam, 0).findViewById(R.id.img_page_answer_result)).getDrawable()).getCreatedFromResId());

		// The countdown runs out after hand-in. It must neither start another result screen nor
		// commit a second attempt, so the exam record list stays the same.
		String records = call("https://api.example/passport/exam/p/1", "sid", sid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(exam).getNextStartedActivityForResult());
		assertEquals(records, call("https://api.example/passport/exam/p/1", "sid", sid));
		exam.onBackPressed();
		assertTrue(exam.isFinishing());
	}

	@Test
	public void theCountdownHandsInAndAFailIsShownAsSuch() throws Exception {
		eligible();
		ExamActivity exam = openExam();
		begin(exam);
		// Letting the 30 minutes pass with no answers hands the exam in by itself. The score is 0
		// and the fail hint shows in red. The home then shows the not-passed status.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		ExamResultActivity result = result(exam);
		assertEquals("0", text(result, R.id.tv_score));
		assertEquals(result.getString(R.string.not_pass_hint), text(result, R.id.tv_pass_hint));
		assertEquals(result.getColor(R.color.text_fail_red), ((TextView) result.findViewById(R.id.tv_pass_hint)).getCurrentTextColor());
		MainActivity main = tapExamTile();
		assertEquals(main.getString(R.string.no_pass), text(main, R.id.tv_exam_status).trim());
	}

	@Test
	public void backBeforeHandInAsksAndALeftExamCommitsNothing() throws Exception {
		eligible();
		ExamActivity exam = openExam();
		// Cancelling the details dialog leaves the exam screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(exam.isFinishing());

		String records = call("https://api.example/passport/exam/p/1", "sid", sid);
		// An exam that is started and then destroyed before its time ends must commit nothing when
		// the timer would have run out. The records are compared before and after.
		ActivityController<ExamActivity> left = Robolectric.buildActivity(ExamActivity.class,
				new Intent().putExtra(CST.EXAM_ID, "1")).setup();
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_grade) != null);
		begin(left.get());
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(left.get()).getNextStartedActivityForResult());
		assertEquals(records, call("https://api.example/passport/exam/p/1", "sid", sid));

		exam = openExam();
		begin(exam);
		// Back during a running exam asks first, and cancelling keeps the exam open.
		exam.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(exam.getString(R.string.back_exam_hint),
				((TextView) ask.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(exam.isFinishing());
	}
}
