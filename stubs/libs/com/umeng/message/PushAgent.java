// Stand-in for the Umeng push SDK, an outside service that can't be had here: it keeps the
// switch the app sets, binds no alias and delivers no messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.proguard.aD;

import org.json.JSONException;

public class PushAgent {

	private static PushAgent instance;
	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
		enabled = true;
	}

	public boolean addAlias(String alias, String type) throws aD.e, JSONException {
		return enabled;
	}
}
