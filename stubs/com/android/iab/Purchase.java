// Stand-in for Play billing (com.android.iab): one purchase, with the JSON and signature that the
// store hands to the app.
package com.android.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	final String mOrderId;
	final String mDeveloperPayload;
	final String mOriginalJson;
	final String mSignature;

	/**
	 * Builds its own JSON and hashes it as signature; Play billing's parses store-signed JSON
	 * instead.
	 */
	Purchase(String orderId, String sku, String developerPayload) throws JSONException {
		mOrderId = orderId;
		mDeveloperPayload = developerPayload;
		mOriginalJson = new JSONObject()
				.put("orderId", orderId)
				.put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis())
				.put("developerPayload", developerPayload)
				.toString();
		mSignature = Integer.toHexString(mOriginalJson.hashCode());
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
