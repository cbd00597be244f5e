// Stand-in for the Umeng push SDK's obfuscated exception holder, which PushAgent.addAlias declares.
package com.umeng.message.proguard;

public class aD {

	public static class e extends Exception {
		public e(String message) {
			super(message);
		}
	}
}
