package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts BaseAppActivity as Android does, before each test, and reads what was logged.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
	protected ActivityController<BaseAppActivity> controller;
	protected BaseAppActivity activity;

	@Before
	public void startActivity() {
		controller = Robolectric.buildActivity(BaseAppActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void destroyActivity() {
		controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The string that Lua function cb received, or null if it was not called. */
	static String luaReceived(int cb) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith("call " + cb + " : ")) {
				return item.msg.substring(("call " + cb + " : ").length());
			}
		}
		return null;
	}
}
