// Stand-in for Google Analytics' e-commerce product of a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
	private final Map<String, String> mParams = new HashMap<String, String>();

	public Product setName(String name) {
		mParams.put("nm", name);
		return this;
	}

	public Product setPrice(double price) {
		mParams.put("pr", String.valueOf(price));
		return this;
	}

	/** The product's parameters, each name behind the given prefix. */
	public Map<String, String> build(String prefix) {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> param : mParams.entrySet()) {
			params.put(prefix + param.getKey(), param.getValue());
		}
		return params;
	}
}
