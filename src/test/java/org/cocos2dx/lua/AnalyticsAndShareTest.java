/*
 * Checks the analytics and share helpers by reading what the SDKs log under their tags: Google
 * Analytics hits, Facebook events, Adjust's revenue parsing, and VK sharing, which must log in
 * before it shows a dialog. Each test drives a helper through its static methods. A log count
 * taken before a call, compared with one taken after, shows whether that call logged anything.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsAndShareTest extends ActivityTestBase {

	/**
	 * Runs after each test, so the logged-in state set by the share test does not carry into the
	 * next test.
	 */
	@After
	public void logOut() {
		VKSdk.setLoggedIn(false);
	}

	private static int count(String tag) {
		return ShadowLog.getLogsForTag(tag).size();
	}

	@Test
	public void analyticsEventsAndPurchaseCarryTheirFields() {
		GoogleAnalyticsHelper.trackingNormalEvent("Battle", "Won");
		// The tracker logs its fields sorted by key, so &ea, &ec and &t appear side by side in
		// that order.
		assertTrue(logged("GoogleAnalytics", "&ea=Won, &ec=Battle, &t=event"));

		GoogleAnalyticsHelper.trackingPurchaseEvent("gems", "order-1", "99.5");
		// The purchase hit is the newest entry, so it is read at index count minus one.
		String hit = ShadowLog.getLogsForTag("GoogleAnalytics").get(count("GoogleAnalytics") - 1).msg;
		for (String field : new String[] {"&cu=RUB", "&ea=gems", "&pa=purchase", "&pr1nm=gems", "&pr1pr=99.5", "&ti=order-1", "&tr=99.5"}) {
			assertTrue(hit, hit.contains(field));
		}
		// The test requires the purchase's currency to stay set on the tracker, so the next plain
		// event still carries it; &cu sorts right before &ea.
		GoogleAnalyticsHelper.trackingNormalEvent("Battle", "Lost");
		assertTrue(logged("GoogleAnalytics", "&cu=RUB, &ea=Lost"));

		int sent = count("GoogleAnalytics");
		// A price that is not a number throws, and the unchanged count shows that no hit went out
		// before the throw.
		assertThrows(NumberFormatException.class, () -> GoogleAnalyticsHelper.trackingPurchaseEvent("gems", "order-2", "free"));
		assertEquals(sent, count("GoogleAnalytics"));
	}

	@Test
	public void facebookLogsEventsAndPurchasesWithAnAmount() {
		FacebookHelper.logEvent("level_up");
		assertTrue(logged("AppEventsLogger", "event level_up"));
		FacebookHelper.purchaseEvent("4.99", "USD");
		assertTrue(logged("AppEventsLogger", "purchase 4.99 USD"));

		int logged = count("AppEventsLogger");
		// An empty amount must log no purchase, so the count stays the same.
		FacebookHelper.purchaseEvent("", "USD");
		assertEquals(logged, count("AppEventsLogger"));
	}

	@Test
	public void adjustParsesRevenueOnlyForANamedEvent() {
		// A named event parses its revenue, so "lots" throws NumberFormatException.
		assertThrows(NumberFormatException.class, () -> AdjustHelper.trackEvent("abc123", "lots", "EUR"));
		// Without an event name nothing is parsed or sent.
		AdjustHelper.trackEvent("", "lots", "EUR");
		// An empty revenue with a named event must not throw either.
		AdjustHelper.trackEvent("abc123", "", "EUR");
	}

	@Test
	public void vkShareLogsInFirstThenShowsTheShareDialog() {
		// While not logged in, the first share asks VK to log in with this scope list and shows no
		// dialog yet.
		VKHelper.share("Join me", "https://example.org/game", "My game", "1_2");
		assertTrue(logged("VKSdk", "login scope : friends,wall,photos,messages,docs"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		int vkLogs = count("VKSdk");

		// Once logged in, the dialog appears after the looper runs. It holds the text, the title
		// and link joined by one space, and the photo id behind "photo". The unchanged VK log
		// count shows no second login.
		VKSdk.setLoggedIn(true);
		VKHelper.share("Join me", "https://example.org/game", "My game", "1_2");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.contains("Join me"));
		assertTrue(message.contains("My game https://example.org/game"));
		assertTrue(message.contains("photo1_2"));
		assertEquals(vkLogs, count("VKSdk"));
	}
}
