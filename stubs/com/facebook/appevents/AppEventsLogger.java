// Stand-in for Facebook app events: each event that would be sent is logged under the tag
// "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	static final String TAG = "AppEventsLogger";

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		Log.d(TAG, "activateApp " + context.getPackageName());
	}

	public void logEvent(String eventName) {
		Log.d(TAG, "event " + eventName);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.d(TAG, "purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
	}
}
