// Stand-in for Google Analytics' hit builders: each builds the parameters of one hit.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("&t", "screenview");
			return params;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> mParams = new HashMap<String, String>();
		private int mProducts = 0;

		public EventBuilder() {
			mParams.put("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			mParams.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mParams.put("&ea", action);
			return this;
		}

		public EventBuilder addProduct(Product product) {
			mProducts++;
			mParams.putAll(product.build("&pr" + mProducts));
			return this;
		}

		/**
		 * Keys merge here, so a second call keeps fields the new action lacks; Google Analytics
		 * keeps only the last action set.
		 */
		public EventBuilder setProductAction(ProductAction action) {
			mParams.putAll(action.build());
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
