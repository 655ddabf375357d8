/*
 * Holds one owned item: the item type IabHelper passed in, the exact JSON the signature was
 * checked against, and the product id and purchase token read from that JSON.
 */
package com.lansaren.ball.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the billing service reports it: its type and the purchase JSON.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSku;
	private final String mToken;

	public Purchase(String itemType, String json) throws JSONException {
		mItemType = itemType;
		mOriginalJson = json;
		// Non-JSON input throws JSONException from the constructor. optString gives an empty
		// string for a missing productId or purchaseToken, so getSku and getToken never return
		// null.
		JSONObject object = new JSONObject(json);
		mSku = object.optString("productId");
		mToken = object.optString("purchaseToken");
	}

	public String getItemType() { return mItemType; }
	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "): " + mOriginalJson;
	}
}
