/*
 * Base for Robolectric tests that run screens against a local web service built from stub data and
 * reached through proxy settings. Tests start activities, tap views found by their text, drive the
 * pull-down list with synthetic touches, and wait by running the main looper until a condition
 * holds. register and logIn repeat the app's own sign-up and login calls and store the results in
 * the user preferences, so later signed calls and screens see a logged-in user.
 */
package com.zaltevel.conveyancesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.bean.AccountBean;
import com.zaltevel.conveyancesecurity.bean.AppBean;
import com.zaltevel.conveyancesecurity.pullrefresh.PullDownView;
import com.zaltevel.conveyancesecurity.utils.JSONUtil;
import com.zaltevel.conveyancesecurity.utils.NetworkManager;
import com.zaltevel.conveyancesecurity.utils.SharePreferencesUser;
import com.zaltevel.conveyancesecurity.utils.Sign;
import com.zaltevel.conveyancesecurity.utils.cst.CST;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.WebServiceStandIn;

/**
 * Runs each test against a fresh web-service stand-in, reached through the proxy settings. Conscrypt
 * stays out, so that the JVM's own TLS speaks to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

	protected WebServiceStandIn service;

	@Before
	public void startService() throws Exception {
		// A new service per test, so no state carries from one test to the next.
		service = new WebServiceStandIn(new File("stubs/server/data.json")).start(0);
		service.useAsProxy();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A ten-second wall-clock deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs posted work such as RefreshComplete's runnable before each check;
			// the 20 ms sleep gives background threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		// Only the latest toast counts, so an earlier matching toast followed by another one does
		// not satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through create, start and resume, so requests made in onCreate
		// have already begun.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one started last, started in turn. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Compares the class name of the last started intent's component with the expected class.
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", started: " + next);
		}
		return start(cls, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view that shows the given text, as a finger would. */
	protected static void tap(View root, String label) {
		View found = find(root, label);
		if (found == null) {
			throw new AssertionError("nothing shows " + label);
		}
		// Calls the click listener directly, with no touch events.
		found.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first view whose whole text matches
	 * exactly.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** Registers the terminal as MainActivity does. */
	protected static void register() {
		AppBean app = new JSONUtil<AppBean>().JsonStrToObject(
				NetworkManager.getJson("https://server.example/about/registere", null), AppBean.class);
		// A failed request gives null JSON, so app is null here and the test fails with an
		// exception.
		prefs().setAppID(app.app_id);
		prefs().setAppKey(app.key);
	}

	/** A signed call as the screens make it: sid, time stamp, app id, then the sign. */
	protected static String call(String url, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments come in key, value pairs, so ("a", "1") gives {a=1}; an odd count makes
		// params[i + 1] throw.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		map.put(CST.TIME_STAMP, System.currentTimeMillis() + "");
		map.put(CST.APP_ID, prefs().getAppID());
		// The sign is computed from the map after the time stamp and app id are in, and is added
		// last.
		map.put(CST.SIGN, Sign.getSignCode(RuntimeEnvironment.getApplication(), map));
		return NetworkManager.getJson(url, map);
	}

	/** Registers and logs in as the data's driver, storing what LoginActivity stores. */
	protected static String logIn() {
		register();
		AccountBean account = new JSONUtil<AccountBean>().JsonStrToObject(
				call("https://api.example/passport/login", "name", "driver", "pwd", "123456"), AccountBean.class);
		// A failed login gives a null account, and the test fails here.
		prefs().SaveUserInfo(account.session);
		prefs().SaveUserName(account.real_name);
		prefs().SaveUserPhone(account.mobile);
		return account.session;
	}

	/** Pulls the list down past the refresh distance and lets go, as a finger would. */
	protected static void pullDown(PullDownView pull) {
		long t = SystemClock.uptimeMillis();
		// The press at y 10 arms the pull only if the list is at its top. The move to y 300 gives
		// 290 > 120, so the release starts a refresh when a listener is set.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Taps the list's footer, which loads the next page, and gives the footer back. */
	protected static View tapFooter(PullDownView pull) {
		ListView list = pull.getListView();
		ListAdapter adapter = list.getAdapter();
		// addFooterView appends the footer after the rows, so the adapter's last position returns
		// the footer view itself.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		return footer;
	}

	/** The rows of a pull-down list, without its footer. */
	protected static int rows(PullDownView pull) {
		ListAdapter adapter = pull.getListView().getAdapter();
		// Gives 0 before any adapter is set; otherwise the footer is subtracted from the count.
		return adapter == null ? 0 : adapter.getCount() - pull.getListView().getFooterViewsCount();
	}

	protected static SharePreferencesUser prefs() {
		// A new wrapper over the application context on each call, so it reads whatever was last
		// committed.
		return new SharePreferencesUser(RuntimeEnvironment.getApplication());
	}
}
