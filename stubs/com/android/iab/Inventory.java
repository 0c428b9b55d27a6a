// Stand-in for Play billing (com.android.iab): the purchases that the store holds as owned.
package com.android.iab;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = new ArrayList<Purchase>(purchases);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
