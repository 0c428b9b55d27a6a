// Stand-in for the cocos2d-x engine's activity: the engine is not rebuilt here. There is no GL
// thread, so runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.support.v4.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

	public void runOnGLThread(final Runnable runnable) {
		runOnUiThread(runnable);
	}
}
