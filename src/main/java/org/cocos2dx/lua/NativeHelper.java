/*
 * Exposes Google Play Games sign-in, player info, random UUIDs and key-value storage to Lua as
 * static calls. A lazily created singleton serves as the GooglePlayHelper listener, so a finished
 * sign-in reaches onConnected and delivers the pending Lua callback. init must run first, since
 * the methods use `_activity` or `_gameHelper`. Activity lifecycle and result calls are forwarded
 * to GooglePlayHelper.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeHelper implements GooglePlayHelper.GooglePlayHelperListener {

	private static NativeHelper _ins = null;
	private static Activity _activity = null;
	/**
	 * Pending Lua callback for authentication, 0 meaning none; cleared after one delivery in
	 * onConnected.
	 */
	private static int _cbAuth = 0;
	private static GooglePlayHelper _gameHelper = null;
	
	public static NativeHelper getIns()  {
		if (_ins == null) {
			_ins = new NativeHelper();
		}
		return _ins;
	}
	
	public static void init(Activity activity)  {
		_activity = activity;
		_gameHelper = new GooglePlayHelper();
		_gameHelper.init(_activity, NativeHelper.getIns());
	}
	
	/**
	 * If the client is already connected, the result is delivered at once through onConnected;
	 * otherwise signIn starts and the listener delivers it later. A nonzero cb releases and
	 * replaces the previous callback.
	 */
	public static void googlePlayAuthenticate(boolean bAutoSignIn, final int cb) {
		if (cb != 0) {
			if (_cbAuth != 0) {
				((BaseAppActivity)_activity).releaseLua(_cbAuth);
			}
			_cbAuth = cb;
		}
		
		GoogleApiClient gac = _gameHelper.getApiClient();
		if (gac != null && gac.isConnected()) {
			NativeHelper.getIns().onConnected();
		}
		else {
			_gameHelper.signIn(bAutoSignIn);
		}
	}
	
	/**
	 * Returns a JSON string in which authed is 1 only when a non-empty player id was read. When
	 * not connected it is {"authed":0,"playerID":"","displayName":"","alias":""}. alias repeats
	 * the display name, and null is returned if building the JSON fails.
	 */
	public static String getGooglePlayAuthInfo() {
		String strPlayerID = null;
		String strDisplayName = null;
		GoogleApiClient gac = _gameHelper.getApiClient();
		if (gac != null && gac.isConnected()) {
			Player curPlayer = Games.Players.getCurrentPlayer(gac);
			strPlayerID = curPlayer.getPlayerId();
			strDisplayName = curPlayer.getDisplayName();
		}

		String strRet = null;
		try {
			JSONObject retJson = new JSONObject();
			retJson.put("authed", (strPlayerID == null || strPlayerID.isEmpty()) ? 0 : 1);
			retJson.put("playerID", strPlayerID != null ? strPlayerID : "");
			retJson.put("displayName", strDisplayName != null ? strDisplayName : "");
			retJson.put("alias", strDisplayName != null ? strDisplayName : "");
			strRet = retJson.toString();
		} catch (JSONException e) {
			Log.e(NativeHelper.class.getSimpleName(), String.format("===============getGooglePlayAuthInfo : JSONException : %s", e.toString()));
		}
		return strRet;
	}

	public static String generateUUID() {
		String strUUID = UUID.randomUUID().toString();
		Log.d(NativeHelper.class.getSimpleName(), String.format("===============generateUUID : %s", strUUID));
		return strUUID;
	}
	
	/**
	 * Values go to the app-private SharedPreferences file "private"; commit writes synchronously
	 * before returning.
	 */
	public static void setToKeyChain(String strKey, String strValue) {
		Log.d(NativeHelper.class.getSimpleName(), String.format("===============setToKeyChain : %s", strKey));
		SharedPreferences prefs = _activity.getSharedPreferences("private", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(strKey, strValue);
		editor.commit();
		Log.d(NativeHelper.class.getSimpleName(), "===============setToKeyChain : save succeed!");
	}

	/**
	 * A key never stored yields the empty string, not null.
	 */
	public static String getFromKeyChain(String strKey) {
		SharedPreferences sharedPreferences = _activity.getSharedPreferences("private", Context.MODE_PRIVATE);
		String strValue = sharedPreferences.getString(strKey, "");
		Log.d(NativeHelper.class.getSimpleName(), String.format("===============getFromKeyChain : %s", strKey));
		return strValue;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		_gameHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	protected static void onStart() {
		_gameHelper.onStart();
	}

	@Override
	public void onConnected() {
		if (_cbAuth != 0)
		{
			String strInfo = getGooglePlayAuthInfo();
			((BaseAppActivity)_activity).callLua(_cbAuth, strInfo);
			_cbAuth = 0;
		}
	}

	/**
	 * The token is handed unchanged to the activity, which does the actual setup.
	 */
	public static void initGotypAPI(String token) {
		Log.d(NativeHelper.class.getSimpleName(), String.format("===============initGotypAPI : %s", token));
		((BaseAppActivity)_activity).initGotypApi(token);
	}

	protected static void onStop() {
		_gameHelper.onStop();
	}

	protected static void onResume() {

	}

	protected static void onPause() {

	}
}
