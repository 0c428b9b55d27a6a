// Stand-in for Google Analytics' tracker: each hit that would be sent is logged under the tag
// "GoogleAnalytics", with the fields set on the tracker (screen name, currency, ...) added to it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	static final String TAG = "GoogleAnalytics";

	private final Map<String, String> mFields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		mFields.put("&tid", trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.d(TAG, "advertising id collection : " + enabled);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(mFields);
		hit.putAll(params);
		Log.d(TAG, "send " + hit);
	}
}
