/*
 * Checks Google Play sign-in through NativeHelper. A signed-in player's info reaches the Lua
 * callback as JSON. A missing player is signed in through a resolution screen started for
 * RC_RESOLVE. Failed results show the app's own messages, and stopping the activity drops the
 * sign-in. GoogleApiClient.signInPlayer sets which player the client reports, and the After step
 * clears that player between tests.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.zaltavel.dragonsaga.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class GooglePlaySignInTest extends ActivityTestBase {
	/**
	 * The JSON Lua gets for player p1 named Hero, and the info reported when no one is signed in.
	 */
	static final String SIGNED_IN = "{\"authed\":1,\"playerID\":\"p1\",\"displayName\":\"Hero\",\"alias\":\"Hero\"}";
	static final String NOT_SIGNED_IN = "{\"authed\":0,\"playerID\":\"\",\"displayName\":\"\",\"alias\":\"\"}";

	@After
	public void signOut() {
		GoogleApiClient.signInPlayer(null);
	}

	@Test
	public void authenticateWithSignedInPlayerCallsLuaWithPlayerInfo() {
		GoogleApiClient.signInPlayer(new Player("p1", "Hero"));
		NativeHelper.googlePlayAuthenticate(true, 7);
		idle();
		assertEquals(SIGNED_IN, luaReceived(7));
	}

	@Test
	public void authenticateWithoutPlayerSignsInThroughTheResolution() {
		ShadowActivity shadow = shadowOf(activity);
		// Passing false with no player starts no sign-in screen, yet callback 8 is kept: it is the
		// one answered once sign-in succeeds below.
		NativeHelper.googlePlayAuthenticate(false, 8);
		idle();
		assertNull(shadow.getNextStartedActivityForResult());

		// Passing true with no player starts the sign-in screen for RC_RESOLVE, and callback 8
		// stays unanswered until that screen returns.
		NativeHelper.googlePlayAuthenticate(true, 0);
		idle();
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals(ConnectionResult.ACTION_SIGN_IN, signIn.intent.getAction());
		assertEquals(GooglePlayHelper.RC_RESOLVE, signIn.requestCode);
		assertNull(luaReceived(8));

		// With a player now reported, an OK result for the resolution answers callback 8 with the
		// player's info.
		GoogleApiClient.signInPlayer(new Player("p1", "Hero"));
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		idle();
		assertEquals(SIGNED_IN, luaReceived(8));
	}

	@Test
	public void failedSignInResultsShowTheAppsMessages() {
		ShadowActivity shadow = shadowOf(activity);
		// A cancelled resolution shows no dialog.
		shadow.callOnActivityResult(GooglePlayHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Each pair is a result code and the string its dialog must show; RESULT_FIRST_USER has no
		// message of its own and gets unknown_error.
		int[][] cases = {
			{GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, R.string.sign_in_failed},
			{GamesActivityResultCodes.RESULT_LICENSE_FAILED, R.string.license_failed},
			{GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, R.string.app_misconfigured},
			{Activity.RESULT_FIRST_USER, R.string.unknown_error},
		};
		for (int[] c : cases) {
			shadow.callOnActivityResult(GooglePlayHelper.RC_RESOLVE, c[0], null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(c[1]), shadowOf(dialog).getMessage().toString());
			// Dismissing keeps only one dialog showing at a time.
			dialog.dismiss();
		}
	}

	@Test
	public void stopDisconnects() {
		GoogleApiClient.signInPlayer(new Player("p1", "Hero"));
		NativeHelper.googlePlayAuthenticate(true, 9);
		idle();
		assertEquals(SIGNED_IN, NativeHelper.getGooglePlayAuthInfo());

		// Stopping must report no sign-in. Start and resume then return the activity to the
		// resumed state that the base class's After step pauses, stops and destroys.
		controller.pause().stop();
		assertEquals(NOT_SIGNED_IN, NativeHelper.getGooglePlayAuthInfo());
		controller.start().resume();
	}
}
