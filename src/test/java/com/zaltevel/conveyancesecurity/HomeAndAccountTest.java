/*
 * Drives the home screen, login, person center, settings and password screens through Robolectric,
 * checking what each one shows and which screen each tap starts. Each test builds its own state,
 * such as a registered or logged-in user, study or payment records, or a published release,
 * through the `AppTest` helpers and the `service` object. It then starts an activity and waits on
 * the main looper until the screen matches. Tests that need a server-side effect check it
 * afterwards with a direct `call`. An example is that a logged-out session id is refused.
 */
package com.zaltevel.conveyancesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.personcenter.LoginActivity;
import com.zaltevel.conveyancesecurity.personcenter.MessageCenterActivity;
import com.zaltevel.conveyancesecurity.personcenter.MessageGatherActivity;
import com.zaltevel.conveyancesecurity.personcenter.PayRecordActivity;
import com.zaltevel.conveyancesecurity.personcenter.PersonCenterActivity;
import com.zaltevel.conveyancesecurity.personcenter.PwdActivity;
import com.zaltevel.conveyancesecurity.personcenter.SettingActivity;
import com.zaltevel.conveyancesecurity.personcenter.StudyRecordActivity;
import com.zaltevel.conveyancesecurity.utils.cst.CST;
import com.zaltevel.conveyancesecurity.view.AutoTextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class HomeAndAccountTest extends AppTest {

	/**
	 * Starts the home screen and returns it only once the notice line has text, so the screen's
	 * first load has finished before a test taps anything.
	 */
	private static MainActivity homeLoaded() throws Exception {
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> !text(main, R.id.tv_announcement).isEmpty());
		return main;
	}

	@Test
	public void loggedOutHomeAsksToLogIn() throws Exception {
		MainActivity main = homeLoaded();
		assertTrue(shown(main.findViewById(R.id.lt_login)));
		assertFalse(shown(main.findViewById(R.id.lt_main_login)));
		assertFalse(shown(main.findViewById(R.id.lt_score)));
		main.findViewById(R.id.lt_policy).performClick();
		waitForToast(main.getString(R.string.login_hint));
		main.findViewById(R.id.lt_exam).performClick();
		waitForToast(main.getString(R.string.login_hint));
		// Neither tile started an activity while the user was logged out: each one only showed the
		// login hint toast.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.lt_login).performClick();
		follow(main, LoginActivity.class);
	}

	@Test
	public void loggedInHomeShowsTheUserCreditsExamAndNotice() throws Exception {
		String sid = logIn();
		// One committed chapter of subject 1 gives the required credit of 0.5 that the assertions
		// below expect, with no elective credit, so the total is 0.5.
		call("https://study.example/subject/study_commit", "sid", sid, "subject_id", "1", "chapter_id", "101");
		final MainActivity main = start(MainActivity.class);
		// The credit line is filled by a separate load from the exam label, so the test waits for
		// both before reading any field.
		waitFor(() -> text(main, R.id.tv_total_score).startsWith("总学分"));
		waitFor(() -> shown(main.findViewById(R.id.tv_exam_status)));
		assertEquals("张建国", text(main, R.id.tv_name));
		assertEquals("13800000001", text(main, R.id.tv_phone));
		assertEquals("必学: 0.5", text(main, R.id.tv_must_score));
		assertEquals("选学: 0.0", text(main, R.id.tv_choice_score));
		assertEquals("总学分: 0.5", text(main, R.id.tv_total_score));
		assertEquals("非会员", text(main, R.id.tv_pay_status));
		assertEquals("2026年度驾驶员安全考试", text(main, R.id.tv_exam_name));
		assertEquals(main.getString(R.string.no_do_exam), text(main, R.id.tv_exam_status).trim());
		assertEquals("第13号公文公告：运输安全通知", text(main, R.id.tv_announcement));
		// The scrolling line starts on the first announcement and changes on a timer, so `turnTo`
		// pushes the clock until the second and then the third text appear.
		assertEquals("本月安全学习已开放，请按时完成。", announcement(main));
		turnTo(main, "年度考试将于月底截止。");
		turnTo(main, "雨季行车请减速慢行。");
		// The service now keeps only one announcement, so the reload that `onResume` triggers must
		// bring the line back to the first text instead of going on cycling.
		service.keepAnnouncements(1);
		main.onResume();
		waitFor(() -> "本月安全学习已开放，请按时完成。".equals(announcement(main)));
		assertFalse(shown(main.findViewById(R.id.lt_login)));
	}

	@Test
	public void aCurrentPaymentShowsMembership() throws Exception {
		logIn();
		// A payment whose end is today still counts as current, which is what turns the status
		// into the member label.
		service.addPayment("driver", "2026-01-01", java.time.LocalDate.now().toString(), "120.00");
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> text(main, R.id.tv_total_score).startsWith("总学分"));
		assertEquals("会员", text(main, R.id.tv_pay_status));
	}

	/** Moves the clock on until the announcement line shows the given text. */
	private static void turnTo(MainActivity main, String text) throws Exception {
		// Each poll moves the main looper on by one second, so the switcher's timed change gets to
		// run between checks; `waitFor` gives up on its own terms if the text never comes.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return text.equals(announcement(main));
		});
	}

	/** The announcement line's text (Robolectric's view switcher always fills the second view). */
	private static String announcement(MainActivity main) {
		// The cast to `AutoTextView` lets the helper read child 1 directly, since that child holds
		// the text on screen here.
		AutoTextView line = (AutoTextView) main.findViewById(R.id.tv_exp_date);
		return ((TextView) line.getChildAt(1)).getText().toString();
	}

	@Test
	public void endedSessionShowsTheLoggedOutHomeAndClearsIt() throws Exception {
		register();
		// Stores a session value that the service refuses, so the home must fall back to its
		// logged-out layout and wipe the stored value; the final assertion checks that.
		prefs().SaveUserInfo("ended-session");
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> shown(main.findViewById(R.id.lt_login)));
		assertFalse(shown(main.findViewById(R.id.lt_main_login)));
		assertEquals("", prefs().GetUserInfo());
	}

	@Test
	public void backOnTheHomeAsksBeforeClosing() throws Exception {
		MainActivity main = homeLoaded();
		main.onBackPressed();
		// The first back press must only open the confirm dialog. Cancel keeps the activity alive,
		// and a second back followed by confirm finishes it.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确认要退出软件吗？", ((TextView) ask.findViewById(R.id.tv_warm_hint_content)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_begin).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionCheckIsSilentOnTheHomeAndToastsInSettings() throws Exception {
		start(MainActivity.class);
		// The first dialog shown at start is the version-check dialog. Once it has hidden, the
		// same dialog is still the latest one, which proves no update prompt or other dialog
		// followed on the home. The same check started from Settings reports its result as a toast
		// instead.
		final Dialog checking = ShadowDialog.getLatestDialog();
		waitFor(() -> !checking.isShowing());
		assertSame(checking, ShadowDialog.getLatestDialog());
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.lt_version).performClick();
		waitForToast("已经是最新版本");
	}

	@Test
	public void newerVersionDownloadsAndDeletesAFileNotSignedLikeTheApp() throws Exception {
		// Publishes version 1.1 whose content is not signed like the app. The home must offer it,
		// download it, and then drop it instead of installing it.
		service.release("1.1", "修复若干问题", "an unsigned file");
		final MainActivity main = start(MainActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_button) != null);
		final Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("新版本：1.1", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
		update.findViewById(R.id.custom_button).performClick();
		waitFor(() -> "下载进度：100%".equals(((TextView) update.findViewById(R.id.tv_update_content)).getText().toString()));
		// `CST.IS_DOWMLOAD` is a static flag that stays set while a download runs. Waiting for it
		// to clear makes sure the post-download check has run before the file is looked for.
		waitFor(() -> !CST.IS_DOWMLOAD);
		// The downloaded file's name is built from `CST.UpdatePath`, the version string and a
		// fixed suffix; it must be gone after the signature mismatch.
		assertFalse(new File(CST.UpdatePath + "1.1yunan.apk").exists());
		Intent next = shadowOf(main).getNextStartedActivity();
		// Some other activity may have been started, so only an `ACTION_VIEW` intent, the install
		// request, fails the test.
		assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
	}

	/**
	 * Fills both fields before clicking, so each call replaces whatever an earlier attempt left in
	 * them.
	 */
	private static void logInWith(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		register();
		LoginActivity login = start(LoginActivity.class);
		logInWith(login, "", "123456");
		waitForToast(login.getString(R.string.username_empty));
		logInWith(login, "driver", "");
		waitForToast(login.getString(R.string.userpwd_empty));
		logInWith(login, "driver", "wrong");
		waitForToast("用户名或密码错误");
		// None of the three refused attempts may leave a session in preferences.
		assertEquals("", prefs().GetUserInfo());
	}

	@Test
	public void loginStoresTheSessionAndShowsTheLoggedInHome() throws Exception {
		register();
		final LoginActivity login = start(LoginActivity.class);
		logInWith(login, "driver", "123456");
		waitFor(login::isFinishing);
		assertFalse(prefs().GetUserInfo().isEmpty());
		assertEquals("13800000001", prefs().GetUserPhone());
		// Masking with `FLAG_ACTIVITY_CLEAR_TOP` checks that the bit is set whatever other flags
		// the login screen adds.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(login).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final MainActivity main = follow(login, MainActivity.class);
		waitFor(() -> shown(main.findViewById(R.id.lt_main_login)));
		assertEquals("张建国", text(main, R.id.tv_name));
	}

	@Test
	public void personCenterShowsTheUserAndOpensEachRow() throws Exception {
		logIn();
		final PersonCenterActivity center = start(PersonCenterActivity.class);
		waitFor(() -> "张建国".equals(text(center, R.id.tv_user_name)));
		assertEquals("12", text(center, R.id.tv_msg_num));
		// Each row holds a view id, the activity class it must start, and the int extra it must
		// pass, or null when none is checked. Study and exam records share one activity and differ
		// only by the extra, 1 or 2. The information rows use 1 and 5.
		Object[][] rows = { { R.id.lt_message_center, MessageCenterActivity.class, null },
				{ R.id.lt_pay_record, PayRecordActivity.class, null },
				{ R.id.lt_study_record, StudyRecordActivity.class, 1 }, { R.id.lt_exam_record, StudyRecordActivity.class, 2 },
				{ R.id.rlt_person_message, MessageGatherActivity.class, 1 },
				{ R.id.rlt_business_insurance, MessageGatherActivity.class, 5 } };
		for (Object[] row : rows) {
			center.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(center).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			if (row[2] != null) {
				// The extra key depends on the target: `CST.RECORD_TYPE` for record screens and
				// `CST.MESSAGE_TYPE` for information screens. A default of 0 makes a missing extra
				// fail the comparison.
				assertEquals(row[2], next.getIntExtra(row[1] == StudyRecordActivity.class ? CST.RECORD_TYPE : CST.MESSAGE_TYPE, 0));
			}
		}
	}

	/**
	 * Checks both sides of a logout. The stored session is empty, and the old session id now gets
	 * status 1 from the service, the same status a wrong-password login returns further down.
	 */
	private void assertLoggedOut(String sid) {
		assertEquals("", prefs().GetUserInfo());
		assertTrue(call("https://service.example/passport/index", "sid", sid, "msg_id", "0").contains("\"status\":1"));
	}

	@Test
	public void topBarLogoutEndsTheSession() throws Exception {
		String sid = logIn();
		final PersonCenterActivity center = start(PersonCenterActivity.class);
		// The top bar's right-hand view acts as the logout control on this screen and finishes the
		// person center.
		center.findViewById(R.id.tv_more).performClick();
		waitFor(center::isFinishing);
		assertLoggedOut(sid);
		follow(center, MainActivity.class);
	}

	@Test
	public void settingsLogoutEndsTheSession() throws Exception {
		String sid = logIn();
		PersonCenterActivity center = start(PersonCenterActivity.class);
		// The settings row is found by its visible label within the window, not by an id.
		tap(center.getWindow().getDecorView(), "设置");
		final SettingActivity setting = follow(center, SettingActivity.class);
		setting.findViewById(R.id.lt_exit).performClick();
		waitForToast("已经成功退出当前账号");
		// Logging out from Settings finishes both Settings and the person center below it.
		assertTrue(setting.isFinishing() && center.isFinishing());
		assertLoggedOut(sid);
	}

	/**
	 * Sets both fields and confirms by tapping the button found by its label, so each call is a
	 * full attempt.
	 */
	private static void changePassword(PwdActivity pwd, String old, String now) {
		((EditText) pwd.findViewById(R.id.et_pwd_old)).setText(old);
		((EditText) pwd.findViewById(R.id.et_pwd_new)).setText(now);
		tap(pwd.getWindow().getDecorView(), "确定");
	}

	@Test
	public void changePasswordRefusesEmptyAndWrongOldThenTheNewOneLogsIn() throws Exception {
		logIn();
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.lt_pwd).performClick();
		final PwdActivity pwd = follow(setting, PwdActivity.class);
		changePassword(pwd, "", "654321");
		waitForToast("旧密码不能为空");
		changePassword(pwd, "123456", "");
		waitForToast("新密码不能为空");
		// A wrong old password is refused before anything changes, so the following attempt still
		// has to use the original password.
		changePassword(pwd, "000000", "654321");
		waitForToast("原密码错误");
		changePassword(pwd, "123456", "654321");
		waitForToast("密码修改成功!");
		assertTrue(pwd.isFinishing());
		// Checked on the service: the new password now yields a session, and the old one is
		// refused with status 1.
		assertTrue(call("https://api.example/passport/login", "name", "driver", "pwd", "654321").contains("\"session\""));
		assertTrue(call("https://api.example/passport/login", "name", "driver", "pwd", "123456").contains("\"status\":1"));
	}
}
