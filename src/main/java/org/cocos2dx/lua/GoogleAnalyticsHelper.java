/*
 * Sends Google Analytics hits through the default Tracker held by the app's Application class.
 * init stores the activity, turns on advertising-ID collection, and sends a screen view and a
 * launch event. The other two methods fetch the tracker again from that stored activity, so init
 * must run first. Purchases go out as an enhanced-ecommerce event carrying one product and a
 * purchase action.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class GoogleAnalyticsHelper {
	
	private static Activity _activity = null;
	
	public static void init(Activity act)	
	{			
		_activity = act;
		
		Application application = (Application)_activity.getApplication();		
		Tracker mTracker = application.getDefaultTracker();	
		
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("AppActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		trackingNormalEvent("App Launched", "App Launched");

	}
	
	public static void trackingNormalEvent(String category, String action)	
	{	
		Application application = (Application)_activity.getApplication();		
		Tracker mTracker = application.getDefaultTracker();

		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.build());

	}
	
	public static void trackingPurchaseEvent(String name, String orderId, String revenue)	
	{			
		Application application = (Application)_activity.getApplication();		
		Tracker tracker = application.getDefaultTracker();
		
		// The revenue string is parsed three times here, and a non-numeric value throws
		// NumberFormatException before any hit is sent.
		Product product = new Product()
		.setName(name)
		.setPrice(Double.parseDouble(revenue));
		
		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
        .setTransactionId(orderId)
        .setTransactionRevenue(Double.parseDouble(revenue));
		
		Log.d("purchase", String.format("revenue is %f", Double.parseDouble(revenue)));
		
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
		.setCategory("Purchase")
		.setAction(name)
		.addProduct(product)
		.setProductAction(productAction);

		// The currency is set on the tracker itself rather than on this hit, so it stays "RUB" for
		// every later hit from the same tracker, whatever the purchase currency was.
		tracker.set("&cu", "RUB");
		tracker.send(builder.build());
	}
}
