package org.cocos2dx.lua;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application class. It initialises VK and keeps the one analytics tracker of the app.
 */
public class Application extends android.app.Application {

	private Tracker _tracker = null;

	@Override
	public void onCreate() {
		super.onCreate();
		VKHelper.onCreate(this);
	}

	synchronized public Tracker getDefaultTracker() {
		if (_tracker == null) {
			_tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		}
		return _tracker;
	}
}
