/*
 * Bridges Google Play in-app billing to Lua through static state. `init` starts billing setup and
 * sets `_iabEnable` only when setup succeeds. `doPayment` launches a purchase with the game user
 * id as developer payload. Verified purchases, and every owned purchase found by an inventory
 * query, go to `consume`. `consume` posts the receipt to `_strReceiptURL` on a worker thread and,
 * only when the server answers "success" or "already", consumes the item and calls the stored Lua
 * callback on the GL thread. `setPaymentData` must supply the user id and URL first, and
 * `onActivityResult` must be forwarded for purchase results to arrive.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.android.iab.IabBroadcastReceiver;
import com.android.iab.IabHelper;
import com.android.iab.IabResult;
import com.android.iab.Inventory;
import com.android.iab.Purchase;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPHelper {
	static final String TAG = "IabHelper";
	/**
	 * Request code handed to launchPurchaseFlow; the purchase listener only runs once
	 * onActivityResult passes this result on to the helper.
	 */
	static final int RC_REQUEST = 10001;
	
	private static Activity _activity = null;
	private static IabHelper _iabHelper = null;
	private static IabBroadcastReceiver _iabBroadcastReceiver = null;
	private static String _strGameUserID = "";
	private static String _strReceiptURL = "";
	/**
	 * Lua function handle for the pending purchase result, 0 meaning none; doPayment replaces it
	 * and consume releases and zeroes it after calling it.
	 */
	private static int _cbPay = 0;
	/**
	 * Read by canMakePayments and enterGameDoPay; true only between a successful setup and
	 * onDestroy.
	 */
	private static boolean _iabEnable = false;
	
	public static void init(Activity activity) {
		_activity = activity;
		_iabHelper = new IabHelper(_activity, null);
		_iabHelper.enableDebugLogging(true);
		
		Log.d(TAG, "start init.");
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				
				if (!result.isSuccess()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}
				
				// Setup finishes asynchronously, so onDestroy may already have nulled the helper;
				// the flag then stays false.
				if (_iabHelper == null) {
					return;
				}

				Log.d(TAG, "Setup successful.");
				
				_iabEnable = true;
			}
		});
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (_iabHelper != null) {
			_iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The receiver is unregistered before the helper is disposed because its callback dereferences
	 * _iabHelper.
	 */
	public static void onDestroy() {
		if (_iabBroadcastReceiver != null) {
			_activity.unregisterReceiver(_iabBroadcastReceiver);
			_iabBroadcastReceiver = null;
		}
		Log.d(TAG, "Destroying helper.");
		if (_iabHelper != null) {
			_iabHelper.dispose();
			_iabHelper = null;
		}
		_iabEnable = false;
	}

	// The payload sent with the purchase is the game user id
	private static boolean verifyDeveloperPayload(Purchase p) {
		return _strGameUserID != null && _strGameUserID.equals(p.getDeveloperPayload());
	}

	/**
	 * The dialog is not cancelable, so only this method, the back key or the timeout close it;
	 * showing again while one exists does nothing and does not restart the timeout.
	 */
	public static void setWaitScreen(boolean bShow) {
		if (bShow) {
			if (_pd == null) {
				_pd = ProgressDialog.show(_activity, "", "", false, false);
				_pd.setOnKeyListener(onKeyListener);
				// Timeout trace: at 40 s runnable sees runCount 0, reposts and sets it to 1; at 80
				// s it sees 1 and hides the screen, so the dialog lasts at most about 80 s.
				handler.postDelayed(runnable, 40 * 1000);
			}
		}
		else if (_pd != null) {
			_pd.dismiss();
			_pd = null;
			handler.removeCallbacks(runnable);
			runCount = 0;
		}
	}

	private static ProgressDialog _pd = null;
	private static int runCount = 0;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that loads this class,
	 * so the timeout runs there.
	 */
	private static Handler handler = new Handler();

	private static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (runCount == 1) {
				Log.d(TAG, "doPay time out.");
				setWaitScreen(false);
				return;
			}

			handler.postDelayed(this, 40 * 1000);
			runCount++;
		}
	};

	private static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back hides the wait screen, and returning false leaves the key event unhandled for
			// the dialog.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setWaitScreen(false);
			}
			return false;
		}
	};

	public static String canMakePayments() {
		// Returned as a string because the Lua side reads "1" for billing available and "0"
		// otherwise.
		return _iabEnable ? "1" : "0";
	}

	/**
	 * Consumes every purchase still owned; since consume only consumes after server acceptance,
	 * receipts whose post failed remain owned and are retried here.
	 */
	static IabHelper.QueryInventoryFinishedListener _iabInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			if (_iabHelper == null) {
				return;
			}
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
			
			for (Purchase p :  inventory.getAllPurchases())
			{
				consume(p);
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};
	
	/**
	 * An inventory query starts only when both values are non-empty; _iabHelper is dereferenced,
	 * so init must have run.
	 */
	public static void setPaymentData(String gameUserID, String receiptURL) {
		_strGameUserID = gameUserID;
		_strReceiptURL = receiptURL;
		Log.d(TAG, "userid : " + _strGameUserID + " receiptURL : " + _strReceiptURL);
		
		if (!TextUtils.isEmpty(_strGameUserID) && !TextUtils.isEmpty(_strReceiptURL)) {
			Log.d(TAG, "query inventory.");
			_iabHelper.queryInventoryAsync(false, _iabInventoryListener);
		}
	}

	/**
	 * A null or empty product id is ignored. A nonzero cb releases the previous callback and
	 * replaces it; cb 0 keeps the current one.
	 */
	public static void doPayment(String strIdentifier, final int cb) {
		if (strIdentifier == null || strIdentifier.isEmpty()) {
			return;
		}
		
		if (cb != 0) {
			if (_cbPay != 0) {
				((BaseAppActivity)_activity).releaseLua(_cbPay);
			}
			_cbPay = cb;
		}

		// A purchase whose payload differs from the current user id is rejected and never sent to
		// the server; failures and rejections do not call Lua.
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

				if (_iabHelper == null) {
					return;
				}

				if (result.isFailure()) {
					Log.e(TAG, "Error purchasing: " + result);
					return;
				}
				
				if (!verifyDeveloperPayload(purchase)) {
					Log.e(TAG, "Error purchasing. verifyDeveloperPayload failed.");
					return;
				}
				Log.d(TAG, "Purchase successful.");
				consume(purchase);
			}
		};

		// 卖的是一次性商品
		_iabHelper.launchPurchaseFlow(_activity, strIdentifier, RC_REQUEST, mPurchaseFinishedListener, _strGameUserID);
	}
	
	/**
	 * A null purchase is ignored; otherwise the wait screen is shown and the network round trip
	 * runs on a new thread so the caller is not blocked.
	 */
	public static void consume(final Purchase purchase) {
		Log.d(TAG, "start consume " + purchase);
		if (purchase == null) {
			Log.d(TAG, "purchase is null.");
			return;
		}
		
		Log.d(TAG, "start consume \uff1a thread id \uff1a" + Thread.currentThread().getId());
		setWaitScreen(true);
		Thread postThread = new Thread(new Runnable() {
			public void run() {
				HttpURLConnection httpConnection = null;
				try {
					{
						//create post data
						String strPostData = null;
						Uri.Builder builder = new Uri.Builder();
						builder.appendQueryParameter("platform", "2");
						builder.appendQueryParameter("userid", _strGameUserID);
						builder.appendQueryParameter("receiptdata", purchase.getOriginalJson());
						// An empty signature is replaced by a fixed marker so the field is never
						// blank.
						builder.appendQueryParameter("signature", TextUtils.isEmpty(purchase.getSignature()) ? "null_signature" : purchase.getSignature());
						// The encoded query string is exactly the form-urlencoded body that the
						// Content-Type header announces.
						strPostData = builder.build().getEncodedQuery();
						Log.d(TAG, String.format("post data : %s", strPostData));

						httpConnection = (HttpURLConnection) new URL(_strReceiptURL).openConnection();
						httpConnection.setDoInput(true);
						httpConnection.setDoOutput(true);
						httpConnection.setRequestMethod("POST");
						httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						httpConnection.setConnectTimeout(30000);
						httpConnection.setReadTimeout(30000);

						OutputStream outStream = new BufferedOutputStream(httpConnection.getOutputStream());
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "utf-8"));
						writer.write(strPostData);
						writer.flush();
						writer.close();
						outStream.close();
					}
					
					httpConnection.connect();
					Log.d(TAG, String.format("post status : %d", httpConnection.getResponseCode()));
					
					// Any status other than 200 just hides the wait screen, leaving the purchase
					// unconsumed for a later inventory query.
					if (httpConnection.getResponseCode() == 200) {
						BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
						StringBuffer stringBuffer = new StringBuffer();
						String line = null;
						boolean bFirstLine = true;
						// Lines are joined with separators but no trailing one, so a one-line body
						// "success" compares exactly.
						while ((line = bufferedReader.readLine()) != null) {
							if (!bFirstLine) {
								stringBuffer.append(System.lineSeparator());
							}
							stringBuffer.append(line);
							bFirstLine = false;
						}
						String strResponse = stringBuffer.toString();
						Log.d(TAG, "post response : " + strResponse);
						
						// "already" counts as accepted so a receipt the server already recorded is
						// still consumed instead of being re-posted on every query.
						if (TextUtils.equals(strResponse, "success") || TextUtils.equals(strResponse, "already"))
						{
							Log.d(TAG, "consume...");

							_iabHelper.consume(purchase);
							Log.d(TAG, "consume success.");

							Cocos2dxActivity ca = (Cocos2dxActivity)_activity;
							// The Lua callback is run on the GL thread where the Lua state is
							// used.
							ca.runOnGLThread(new Runnable() {
								@Override public void run () {
									Log.d(TAG, "handler...");
									Log.d(TAG, "handler consume \uff1a thread id \uff1a" + Thread.currentThread().getId());
									// The callback fires once and is then released and zeroed; if
									// the JSON cannot be built, the handle is kept but the wait
									// screen still closes.
									if (_cbPay != 0) {
										String strRet = null;
										try {
											JSONObject retJson = new JSONObject();
											retJson.put("transactionIdentifier", purchase.getOrderId());
											retJson.put("transactionReceipt", purchase.getOriginalJson());
											strRet = retJson.toString();
										} catch (JSONException e) {
											Log.e(TAG, "consume json error : " + e.toString());
										}

										if (strRet != null) {
											Log.d(TAG, "call and releaseLuaFunction : " + _cbPay);
											Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_cbPay, strRet);
											Cocos2dxLuaJavaBridge.releaseLuaFunction(_cbPay);
											_cbPay = 0;
											Log.d(TAG, "notify lua success.");
										}
									}
									setWaitScreen(false);
								}
							});
						}
					}
					else {
						setWaitScreen(false);
					}

				}
				catch (Exception e) {
					// Any failure, including a bad URL or timeout, leaves the purchase unconsumed
					// so it is picked up again.
					Log.e(TAG, "consume error : " + e.toString());
					setWaitScreen(false);
				}
				finally {
					if (httpConnection != null) {
						httpConnection.disconnect();
					}
				}
			}
		});
		
		postThread.start();
	}

	/**
	 * Runs only after billing setup succeeded; the receiver re-queries inventory when the store
	 * broadcasts updated purchases, under the same non-empty user id and URL condition as
	 * setPaymentData.
	 */
	public static void enterGameDoPay() {
		if (_iabEnable == false) {
			return;
		}
		
		_iabBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
			public void receivedBroadcast() {
				Log.d(TAG, "Received broadcast notification.");

				if (!TextUtils.isEmpty(_strGameUserID) && !TextUtils.isEmpty(_strReceiptURL)) {
					Log.d(TAG, "query inventory.");
					_iabHelper.queryInventoryAsync(false, _iabInventoryListener);
				}
			}
		});

		IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
		_activity.registerReceiver(_iabBroadcastReceiver, broadcastFilter);
	}
}
