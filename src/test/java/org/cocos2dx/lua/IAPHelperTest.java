/*
 * Checks in-app payments end to end against the billing store and a local ReceiptServer. A paid
 * purchase's receipt is posted with the user id, consumed and handed to Lua. Unpaid, foreign or
 * refused purchases are neither consumed nor reported to Lua. setPaymentData gives IAPHelper the
 * user id and receipt URL, doPayment opens the store's purchase screen, and answerPurchaseScreen
 * returns that screen's result. The receipt post runs off the main thread, so tests poll with
 * waitFor while running the main looper. The store's records are static, so the After step empties
 * them for the next test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.iab.IabHelper;
import com.android.iab.Purchase;

import gameserver.ReceiptServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class IAPHelperTest extends ActivityTestBase {
	private ReceiptServer server;

	@Before
	public void startServer() throws Exception {
		server = new ReceiptServer(0);
	}

	@After
	public void clearStore() {
		// Hides any wait screen still showing and turns payments off. It then consumes every owned
		// purchase, because the store keeps purchases in static state shared across tests.
		IAPHelper.setWaitScreen(false);
		IabHelper.setStorePays(false);
		IabHelper store = new IabHelper(activity, null);
		for (Purchase p : IabHelper.ownedPurchases()) {
			store.consume(p);
		}
		server.stop();
	}

	/** Lua's doPayment, answered by the store's purchase screen. */
	private void pay(String sku, int cb) {
		IAPHelper.doPayment(sku, cb);
		answerPurchaseScreen();
	}

	private void answerPurchaseScreen() {
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IAPHelper.RC_REQUEST, buy.requestCode);
		// An OK result makes the store create a purchase only if setStorePays(true) was called;
		// otherwise the flow ends with a declined result.
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, new Intent());
	}

	/** Runs the main looper until the receipt post's thread has brought about cond. */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// At most 250 rounds of 20 ms, about five seconds, before the final assert fails.
		for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(cond.getAsBoolean());
	}

	@Test
	public void paidPaymentPostsTheReceiptConsumesAndCallsLua() throws Exception {
		IabHelper.setStorePays(true);
		IAPHelper.setPaymentData("u1", server.url());
		// Runs whatever setPaymentData posted to the main looper before the payment starts.
		idle();
		pay("gems", 11);
		// The wait screen shows while the receipt is posted; the last assert checks that it is
		// hidden once Lua is called.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> luaReceived(11) != null);

		List<Map<String, String>> posts = server.posts();
		assertEquals(1, posts.size());
		// The post carries the user id, platform "2" and the store's original purchase JSON as
		// receiptdata.
		assertEquals("u1", posts.get(0).get("userid"));
		assertEquals("2", posts.get(0).get("platform"));
		JSONObject receipt = new JSONObject(posts.get(0).get("receiptdata"));
		assertEquals("gems", receipt.getString("productId"));
		JSONObject lua = new JSONObject(luaReceived(11));
		// Lua gets the order id as transactionIdentifier and the same JSON as transactionReceipt.
		assertEquals(receipt.getString("orderId"), lua.getString("transactionIdentifier"));
		assertEquals(posts.get(0).get("receiptdata"), lua.getString("transactionReceipt"));
		// The purchase was consumed, so the store no longer owns it.
		assertTrue(IabHelper.ownedPurchases().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unpaidPaymentPostsNothing() {
		IAPHelper.setPaymentData("u1", server.url());
		idle();
		// Without setStorePays(true) the store declines. No purchase exists to post, Lua is not
		// called and no wait screen is shown.
		pay("gems", 12);
		assertTrue(IabHelper.ownedPurchases().isEmpty());
		assertTrue(server.posts().isEmpty());
		assertNull(luaReceived(12));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void purchaseForAnotherUserIsNotConsumed() {
		IabHelper.setStorePays(true);
		IAPHelper.setPaymentData("u1", server.url());
		// The payload u1 is fixed when the flow starts. Switching to u2 before the answer leaves a
		// purchase for a user other than the current one, so it is not posted or consumed and gets
		// no wait screen.
		IAPHelper.doPayment("gems", 13);
		IAPHelper.setPaymentData("u2", server.url());
		idle();
		answerPurchaseScreen();

		assertEquals("u1", IabHelper.ownedPurchases().get(0).getDeveloperPayload());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(server.posts().isEmpty());
	}

	@Test
	public void refusedReceiptStaysOwnedUntilSetPaymentDataResendsIt() throws Exception {
		IabHelper.setStorePays(true);
		// A path the server does not serve, so the receipt post is refused and the purchase must
		// stay owned.
		IAPHelper.setPaymentData("u1", server.url() + "/missing");
		idle();
		pay("gems", 14);
		Dialog waitScreen = ShadowDialog.getLatestDialog();
		// The wait screen hiding is the sign that the refused post has finished.
		waitFor(() -> !waitScreen.isShowing());
		assertEquals(1, IabHelper.ownedPurchases().size());
		String owned = IabHelper.ownedPurchases().get(0).getOriginalJson();

		// Setting payment data again resends the owned purchase: the same JSON is posted, then
		// consumed.
		IAPHelper.setPaymentData("u1", server.url());
		idle();
		waitFor(() -> IabHelper.ownedPurchases().isEmpty());
		assertEquals(owned, server.posts().get(0).get("receiptdata"));
	}

	@Test
	public void waitScreenHidesOnBackKeyAndAfterEachTimeout() {
		IAPHelper.setWaitScreen(true);
		Dialog waitScreen = ShadowDialog.getLatestDialog();
		// The back key hides the wait screen.
		waitScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(waitScreen.isShowing());

		// Done twice to show that each new showing restarts its timeout: still shown after 40
		// seconds, hidden by 81.
		for (int shown = 0; shown < 2; shown++) {
			IAPHelper.setWaitScreen(true);
			Dialog timed = ShadowDialog.getLatestDialog();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
			assertTrue(timed.isShowing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
			assertFalse(timed.isShowing());
		}
	}

	@Test
	public void storeBroadcastAfterEnterGameDoPayResendsNewPurchases() throws Exception {
		IAPHelper.setPaymentData("u1", server.url());
		// After enterGameDoPay, a PURCHASES_UPDATED broadcast must make IAPHelper resend purchases
		// it did not start.
		IAPHelper.enterGameDoPay();
		idle();
		// A purchase made outside the game, in the store itself.
		IabHelper.setStorePays(true);
		// A separate helper buys with payload u1 and request code 1, outside IAPHelper; its empty
		// listener ignores the result.
		IabHelper store = new IabHelper(activity, null);
		store.launchPurchaseFlow(activity, "gems", 1, (result, purchase) -> { }, "u1");
		store.handleActivityResult(1, Activity.RESULT_OK, null);

		// The broadcast leads to exactly one post, after which the purchase is consumed.
		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();
		waitFor(() -> IabHelper.ownedPurchases().isEmpty());
		assertEquals(1, server.posts().size());

		// A later activity that never registered the receiver is destroyed cleanly.
		controller.pause().stop().destroy();
		// The fields point at the fresh activity, so the base class's After step destroys it
		// rather than the one already destroyed.
		controller = Robolectric.buildActivity(BaseAppActivity.class).setup();
		activity = controller.get();
	}
}
