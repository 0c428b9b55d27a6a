// Stand-in for the Facebook SDK: nothing leaves the machine.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	static final String TAG = "FacebookSdk";

	public static void sdkInitialize(Context context) {
		Log.d(TAG, "sdkInitialize " + context.getPackageName());
	}
}
