package com.lansaren.ball.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that an inventory query found, in-app items and subscriptions alike.
 */
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
