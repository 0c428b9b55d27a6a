/*
 * Forwards game analytics to the Adjust SDK. init configures it for the production environment,
 * trackEvent sends a named event with optional revenue, and onResume and onPause pass activity
 * lifecycle changes on to the SDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

public class AdjustHelper {

	public static void init(Activity activity)
	{
		String appToken = "YOUR_ADJUST_APP_TOKEN";
		String environment = "production";
		AdjustConfig config = new AdjustConfig(activity.getApplicationContext(), appToken, environment);
		Adjust.onCreate(config);
	}

	public static void trackEvent(String event, String revenue, String currency)
	{
		
		// Null or empty event names are dropped without any error.
		if(event != null && event.length()>0)
		{

			AdjustEvent adjustEvent = new AdjustEvent(event);
	        // Revenue is attached only when both strings are non-empty, and it must parse as a
	        // double such as "4.99", otherwise parseDouble throws NumberFormatException.
	        if(revenue != null && revenue.length()>0 && currency != null && currency.length()>0)
			{
	        	adjustEvent.setRevenue(Double.parseDouble(revenue), currency);
			}
	        Adjust.trackEvent(adjustEvent);
			
		}
	}
	
	public static void onResume()
	{
		Adjust.onResume();
	}
	
	public static void onPause()
	{
		Adjust.onPause();
	}
}
