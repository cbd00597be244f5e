// Stand-in for the Umeng analytics SDK, an outside service that can't be had here: it records
// nothing and sends nothing; only the members that the app calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
