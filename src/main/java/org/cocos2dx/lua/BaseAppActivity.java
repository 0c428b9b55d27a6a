package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The launcher activity. It initialises every helper and hands the lifecycle calls on to them.
 */
public class BaseAppActivity extends Cocos2dxActivity {
	static final String TAG = "BaseAppActivity";

	private String _gotypToken = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NativeHelper.init(this);
		IAPHelper.init(this);
		AdjustHelper.init(this);
		FacebookHelper.init(this);
		GoogleAnalyticsHelper.init(this);
		VKHelper.init(this);
		CSDKHelper.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NativeHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NativeHelper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdjustHelper.onResume();
		CSDKHelper.onResume();
		VKHelper.onResume();
		NativeHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdjustHelper.onPause();
		CSDKHelper.onPause();
		VKHelper.onPause();
		NativeHelper.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NativeHelper.onActivityResult(requestCode, resultCode, data);
		IAPHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		IAPHelper.onDestroy();
		super.onDestroy();
	}

	/**
	 * Calls the Lua function on the GL thread, then releases it: callers drop the id after this.
	 */
	public void callLua(final int cb, final String value) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cb, value);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(cb);
			}
		});
	}

	public void releaseLua(final int cb) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(cb);
			}
		});
	}

	/**
	 * No Gotyp SDK is part of this project, so the token is only kept and logged.
	 */
	public void initGotypApi(String token) {
		_gotypToken = token;
		Log.d(TAG, "initGotypApi : " + _gotypToken);
	}
}
