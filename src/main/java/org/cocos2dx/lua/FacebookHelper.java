/*
 * Logs purchases and custom events to Facebook App Events through a static logger created once by
 * init. init must run before purchaseEvent or logEvent, since both use that logger.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookHelper {
	
	private static Activity _activity = null;
	
	private static AppEventsLogger logger = null;
	
	public static void init(Activity activity)	
	{			
		_activity = activity;
		
		FacebookSdk.sdkInitialize(_activity.getApplicationContext());
		logger = AppEventsLogger.newLogger(_activity);
		AppEventsLogger.activateApp(_activity);
	}
	
	public static void purchaseEvent(String revenue, String currency)	
	{			
		if(revenue != null && revenue.length()>0 && currency != null && currency.length()>0)
		{
			// Revenue text such as "2.99" becomes a BigDecimal by way of a double, and currency
			// must be an ISO 4217 code or Currency.getInstance throws.
			logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(revenue)), Currency.getInstance(currency));	
		}		
	}
	
	public static void logEvent(String event)	
	{			
		logger.logEvent(event);
	}
}
