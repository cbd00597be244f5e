/*
 * Runs the app from its launcher activity to the home screen and prints the fields a person would
 * see first. These are the title, the registered app id, whether the login row shows, the first
 * notice, and the exam name with its status. It asserts nothing, and only reports the state
 * reached once the notice has loaded.
 */
package com.zaltevel.conveyancesecurity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/**
 * The start command (see README): runs the launcher activity as Android starts it, follows it to
 * the home screen against the web-service stand-in, and prints what the home screen shows. Its name
 * keeps it out of the normal test run.
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() throws Exception {
		final IndexActivity index = start(IndexActivity.class);
		// The launcher activity starts the home after a delay, so the test waits until a started
		// intent is queued before following it.
		waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		final MainActivity main = follow(index, MainActivity.class);
		waitFor(() -> !text(main, R.id.tv_announcement).isEmpty());
		System.out.println("== " + main.getString(R.string.app_name) + ": home screen ==");
		System.out.println("title:        " + text(main, R.id.menu_top_title));
		// The app id is the one the launch registered and saved in preferences.
		System.out.println("terminal:     registered as " + prefs().getAppID());
		System.out.println("login row:    " + (shown(main.findViewById(R.id.lt_login)) ? "shown" : "hidden"));
		System.out.println("notice:       " + text(main, R.id.tv_announcement));
		System.out.println("exam:         " + text(main, R.id.tv_exam_name) + " [" + text(main, R.id.tv_exam_status).trim() + "]");
	}
}
