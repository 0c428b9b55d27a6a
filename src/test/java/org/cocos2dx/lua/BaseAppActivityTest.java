/*
 * Checks that launching BaseAppActivity sets up each helper, and that the NativeHelper calls Lua
 * uses for key storage, UUIDs and the Gotyp token work.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class BaseAppActivityTest extends ActivityTestBase {

	@Test
	public void startInitialisesEveryHelper() {
		assertTrue(activity.getApplication() instanceof Application);
		assertEquals("1", IAPHelper.canMakePayments());
		assertTrue(logged("GoogleAnalytics", "&cd=AppActivity, &t=screenview"));
		assertTrue(logged("GoogleAnalytics", "&ea=App Launched"));
		assertTrue(logged("AppEventsLogger", "activateApp"));
		assertSame(activity, VKHelper._activity);
		// Before any sign-in, the Google Play auth info reports authed 0.
		assertTrue(NativeHelper.getGooglePlayAuthInfo().contains("\"authed\":0"));
	}

	@Test
	public void keyChainReadsBackWhatWasSet() {
		NativeHelper.setToKeyChain("token", "abc");
		assertEquals("abc", NativeHelper.getFromKeyChain("token"));
		// A key that was never set reads back as an empty string, not null.
		assertEquals("", NativeHelper.getFromKeyChain("missing"));
	}

	@Test
	public void generateUUIDGivesNewUUIDs() {
		String first = NativeHelper.generateUUID();
		// Round-tripping through UUID.fromString proves the format, and the second call must give
		// a different value.
		assertEquals(first, UUID.fromString(first).toString());
		assertNotEquals(first, NativeHelper.generateUUID());
	}

	@Test
	public void initGotypAPIReachesTheActivity() {
		NativeHelper.initGotypAPI("gotyp-token");
		assertTrue(logged(BaseAppActivity.TAG, "initGotypApi : gotyp-token"));
	}
}
