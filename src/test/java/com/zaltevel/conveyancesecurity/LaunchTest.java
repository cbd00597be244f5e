/*
 * Checks that the launcher activity hands over to the home after its delay, and that the launch
 * stores a non-empty app id and app key in preferences.
 */
package com.zaltevel.conveyancesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensTheHomeAfterItsDelay() throws Exception {
		final IndexActivity index = start(IndexActivity.class);
		waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		MainActivity main = follow(index, MainActivity.class);
		assertEquals("运  安", text(main, R.id.menu_top_title));
		// Registration finishes after the home opens, so the app id is waited for; the key is read
		// after that.
		waitFor(() -> !prefs().getAppID().isEmpty());
		assertFalse(prefs().getAppKey().isEmpty());
	}
}
