/*
 * Covers the person center's record and information screens: the message center, pay, study and
 * exam records, information lists, and the static information screens. Helpers open a row from the
 * person center, wait for its pull-to-refresh list to fill, and read row fields through the
 * adapter. `pagesAndRefresh` checks the footer paging and the pull refresh that the three paged
 * lists share. Page size is ten throughout, so the counts passed in are total rows on the service.
 */
package com.zaltevel.conveyancesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.personcenter.BusinessInsuranceActivity;
import com.zaltevel.conveyancesecurity.personcenter.CarMessageActivity;
import com.zaltevel.conveyancesecurity.personcenter.CompulsoryInsuranceActivity;
import com.zaltevel.conveyancesecurity.personcenter.MessageCenterActivity;
import com.zaltevel.conveyancesecurity.personcenter.MessageGatherActivity;
import com.zaltevel.conveyancesecurity.personcenter.PayRecordActivity;
import com.zaltevel.conveyancesecurity.personcenter.PersonCenterActivity;
import com.zaltevel.conveyancesecurity.personcenter.PersonMessageActivity;
import com.zaltevel.conveyancesecurity.personcenter.StudyRecordActivity;
import com.zaltevel.conveyancesecurity.personcenter.WorkMessageActivity;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.SharePreferenceUtil;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

public class RecordsTest extends AppTest {

	/**
	 * Waits for the user name so the person center's data has loaded before a row is tapped.
	 */
	private static PersonCenterActivity personCenter() throws Exception {
		final PersonCenterActivity center = start(PersonCenterActivity.class);
		waitFor(() -> !text(center, R.id.tv_user_name).isEmpty());
		return center;
	}

	/**
	 * Each call starts a new person center, so a test can open a row without keeping one around.
	 */
	private static <T extends Activity> T openRow(int row, Class<T> cls) throws Exception {
		PersonCenterActivity center = personCenter();
		center.findViewById(row).performClick();
		return follow(center, cls);
	}

	private static View row(PullDownView pull, int position) {
		return pull.getListView().getAdapter().getView(position, null, pull.getListView());
	}

	private static String rowText(PullDownView pull, int position, int id) {
		return ((TextView) row(pull, position).findViewById(id)).getText().toString();
	}

	/** Loads the next page, past the last one too, and refreshes, for the three paged lists. */
	private static void pagesAndRefresh(final PullDownView pull, final int all) throws Exception {
		// A first footer tap must bring the list to `all` rows. With 12 items, it goes from 10 to
		// 12. With one item, it stays at 1.
		tapFooter(pull);
		waitFor(() -> rows(pull) == all);
		final TextView footer = (TextView) tapFooter(pull).findViewById(R.id.pulldown_footer_text);
		waitFor(() -> "点击加载更多".equals(footer.getText().toString()));
		assertEquals(all, rows(pull));
		pullDown(pull);
		// After the refresh, only the first page remains: 12 items give 10 rows, and 1 or 11 items
		// give `Math.min(all, 10)` rows.
		waitFor(() -> rows(pull) == Math.min(all, 10));
	}

	private static PullDownView listOf(final Activity screen) throws Exception {
		final PullDownView pull = (PullDownView) screen.findViewById(R.id.main_pull_refresh_view);
		// Returns only once rows exist, so callers can assert counts right away.
		waitFor(() -> rows(pull) > 0);
		return pull;
	}

	@Test
	public void messageCenterListsNewestFirstWithTheUrgentMarkAndClearsTheUnreadCount() throws Exception {
		logIn();
		PullDownView pull = listOf(openRow(R.id.lt_message_center, MessageCenterActivity.class));
		assertEquals(10, rows(pull));
		// Message 12 is the newest and comes first. Only it has the urgent mark, so row 1 must not
		// show the mark.
		assertEquals("紧急通知 12", rowText(pull, 0, R.id.tv_title));
		assertEquals("运安培训中心", rowText(pull, 0, R.id.tv_pushunit));
		assertTrue(shown(row(pull, 0).findViewById(R.id.img_urgency)));
		assertFalse(shown(row(pull, 1).findViewById(R.id.img_urgency)));
		pagesAndRefresh(pull, 12);
		// Viewing the list saves the highest message id seen, 12. The person center then hides the
		// unread count it showed as 12 before.
		assertEquals(12, storedMaxMessageId());
		PersonCenterActivity again = personCenter();
		assertFalse(shown(again.findViewById(R.id.tv_msg_num)));
	}

	private static int storedMaxMessageId() {
		// The value lives in a preferences file named by `CST.MAX_MSG_ID`, under the same key, and
		// defaults to 0.
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getPreferences(CST.MAX_MSG_ID).getInt(CST.MAX_MSG_ID, 0);
	}

	@Test
	public void informationScreensShowKeyValueRowsButNoAvatarText() throws Exception {
		logIn();
		final MessageGatherActivity info = openRow(R.id.rlt_person_message, MessageGatherActivity.class);
		assertEquals("个人信息", text(info, R.id.menu_top_title));
		final ListView list = (ListView) info.findViewById(R.id.lv_message_gather);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is a label-and-value row. Row 2 is the avatar row, which has an empty label and no
		// divider line.
		View name = list.getAdapter().getView(0, null, list);
		assertEquals("姓名 : ", ((TextView) name.findViewById(R.id.tv_message_name)).getText().toString());
		assertEquals("张建国", ((TextView) name.findViewById(R.id.tv_message_value)).getText().toString());
		View avatar = list.getAdapter().getView(2, null, list);
		assertEquals("", ((TextView) avatar.findViewById(R.id.tv_message_name)).getText().toString());
		assertFalse(shown(avatar.findViewById(R.id.view_line)));
		// Passing the name row as the view to reuse for row 2 must clear its value. A recycled
		// view therefore keeps no text from the row it showed before.
		list.getAdapter().getView(2, name, list);
		assertEquals("", ((TextView) name.findViewById(R.id.tv_message_value)).getText().toString());
	}

	@Test
	public void informationScreenToastsARefusal() throws Exception {
		register();
		prefs().SaveUserInfo("ended-session");
		// Information type 3 with a session the service refuses must surface the refusal as a
		// toast.
		start(MessageGatherActivity.class, new Intent().putExtra(CST.MESSAGE_TYPE, 3));
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void payRecordsPageAndRefresh() throws Exception {
		logIn();
		PullDownView pull = listOf(openRow(R.id.lt_pay_record, PayRecordActivity.class));
		assertEquals(10, rows(pull));
		// The pay list opens with ten of its 11 records.
		assertTrue(rowText(pull, 0, R.id.tv_pay_time).contains("2023-03-01"));
		pagesAndRefresh(pull, 11);
	}

	@Test
	public void studyRecordsShowTheMonthAndItsTotalsAndAnotherMonthReloads() throws Exception {
		String sid = logIn();
		// The first commit is required credit and the second elective, each 0.5. That makes a
		// total of 1.0 over 2 study hours, and the list holds two rows.
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "101");
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "2", "chapter_id", "103");
		final StudyRecordActivity records = openRow(R.id.lt_study_record, StudyRecordActivity.class);
		assertEquals("学习记录", text(records, R.id.menu_top_title));
		PullDownView pull = listOf(records);
		assertEquals(2, rows(pull));
		assertEquals("政策法规（二）", rowText(pull, 0, R.id.tv_title));
		assertEquals("选学", rowText(pull, 0, R.id.tv_subject_type));
		assertEquals("0.5", text(records, R.id.tv_study_must));
		assertEquals("0.5", text(records, R.id.tv_study_select));
		assertEquals("1.0", text(records, R.id.tv_study_all));
		assertEquals("2", text(records, R.id.tv_study_hour));
		// The period ends on the last day of the current month by default.
		assertEquals(YearMonth.now().atEndOfMonth().toString(), text(records, R.id.tv_period_end));

		// Picks the previous month on the two wheels and confirms. No records exist for that
		// month, so the reload toasts the fetch-failure message and empties the list.
		final YearMonth last = YearMonth.now().minusMonths(1);
		records.findViewById(R.id.tv_period_start).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setValue(last.getYear());
		((WheelView) picker.findViewById(R.id.month)).setValue(last.getMonthValue());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> last.toString().equals(text(records, R.id.tv_period_start)));
		waitForToast(records.getString(R.string.getdatafail));
		assertEquals(0, rows(pull));
	}

	@Test
	public void examRecordsShowNameScoreAndTime() throws Exception {
		String sid = logIn();
		// The exam commit with a score of 2 must show in the row title as the exam name followed
		// by the score in brackets.
		call("https://exam-server.example/exam/commit", "sid", sid, "exam_id", "1", "score", "2", "status", "0", "exam_time", "1700000000");
		StudyRecordActivity records = openRow(R.id.lt_exam_record, StudyRecordActivity.class);
		assertEquals("考试记录", text(records, R.id.menu_top_title));
		PullDownView pull = listOf(records);
		assertEquals("2026年度驾驶员安全考试 ( 2 分 )", rowText(pull, 0, R.id.tv_title));
		assertEquals("2023-11-15 06:13", rowText(pull, 0, R.id.tv_study_time));
		// With a single record, both the footer tap and the refresh leave exactly one row.
		pagesAndRefresh(pull, 1);
	}

	@Test
	public void staticInformationScreensOpenWithTitleAndBackArrow() {
		// Each entry holds the screen class, its expected top title, and the id of one text field
		// it must contain.
		Object[][] screens = { { PersonMessageActivity.class, "个人信息", R.id.tv_Address },
				{ WorkMessageActivity.class, "从业信息", R.id.tv_company }, { CarMessageActivity.class, "车辆信息", R.id.tv_car_number },
				{ CompulsoryInsuranceActivity.class, "交  强  险", R.id.tv_endTime },
				{ BusinessInsuranceActivity.class, "商业险", R.id.tv_insurance_money } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = start((Class<Activity>) screen[0]);
			assertEquals(screen[1], text(activity, R.id.menu_top_title));
			assertTrue(activity.findViewById((Integer) screen[2]) instanceof TextView);
			activity.findViewById(R.id.menu_top_left).performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
