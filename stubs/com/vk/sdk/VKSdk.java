// Stand-in for the VK SDK: nothing leaves the machine. The user is logged out unless a test's own
// call to setLoggedIn(true) logs in; login logs the scope that it was asked for under the tag
// "VKSdk".
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class VKSdk {
	static final String TAG = "VKSdk";

	private static boolean sLoggedIn = false;

	public static void initialize(Context context) {
		Log.d(TAG, "initialize " + context.getPackageName());
	}

	/** Called by tests only: whether the user has logged in to VK. */
	public static synchronized void setLoggedIn(boolean loggedIn) {
		sLoggedIn = loggedIn;
	}

	public static synchronized boolean isLoggedIn() {
		return sLoggedIn;
	}

	public static void login(Activity activity, String... scope) {
		Log.d(TAG, "login scope : " + TextUtils.join(",", scope));
	}
}
