/*
 * Connects the native game to in-app billing through a static IabHelper. The required order is
 * setActivity, then setup(key), which calls resume. When IabHelper setup finishes, resume
 * registers a purchases-updated receiver and queries the inventory. Every owned item and every
 * purchase-flow result is passed to native code through notifyOnPurchaseResult. Purchases other
 * than the two no-ad SKUs and subscriptions are then consumed, so they can be bought again. The
 * activity must forward onActivityResult for purchase flows to finish, and destroy clears the
 * state.
 */
package com.lansaren.ball.billing;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class BillingHelper  {

	private final static String TAG = "BillingHelper";

	/**
	 * Shared by all static methods and listeners; each public entry point checks some of these for
	 * null before use.
	 */
	private static AppActivity sActivity ;
	private static IabHelper sIabHelper;
	private static IabBroadcastReceiver sBroadcastReceiver;

	/**
	 * Items with either of these SKUs are never consumed, so they stay owned.
	 */
	public static final String REMOVE_ADS = "no_ad";
	public static final String REMOVE_ADS_2 = "com.ball.crush.block.bingo.no_ad";
	/**
	 * Passed to both launch flows; handleActivityResult uses it to match the returning result.
	 */
	public static final int RC_REQUEST = 1110001;

	public static void setActivity(AppActivity activity){
		Log.d(TAG, "setActivity sActivity = "+activity);
		sActivity = activity;
	}

	public static void setup(String key) {
		Log.d(TAG, "setup key = "+key + " sActivity = "+sActivity);
		if(sActivity != null) {
			sIabHelper = new IabHelper(sActivity, key);
			sIabHelper.enableDebugLogging(false);
			// Starts IabHelper setup immediately after the helper is created.
			resume();
		}
	}

	public static void resume(){
		Log.d(TAG, "resume sIabHelper = "+sIabHelper);
		if(sIabHelper != null) {
			sIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				// Runs whether or not result reports success: it registers the receiver and then
				// queries the inventory.
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished result = " + result);
					sBroadcastReceiver = new IabBroadcastReceiver(sIabBroadcastListener);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					sActivity.registerReceiver(sBroadcastReceiver, broadcastFilter);
					queryPurchases();
				}
			});
		}
	}

	/**
	 * Only logs failures, including an async operation already running; the result goes to
	 * sConsumeFinishedListener.
	 */
	public static void consume(String type,Purchase purchase){
		Log.d(TAG, "consume type = "+type +" purchase = " + purchase);
		if(sActivity != null && purchase != null){
			try {
				sIabHelper.consumeAsync(purchase, sConsumeFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error consume purchase. Another async operation in progress.");
			}catch (Exception e){
				Log.e(TAG, "Error consume purchase.",e);
			}

		}
	}

	/**
	 * Consumes a batch in one async call; sConsumeMultiFinishedListener only logs the outcome.
	 */
	public static void consume(String type,List<Purchase> purchases){
		Log.d(TAG, "consume type = "+type +" purchases = " + purchases);
		if(sActivity != null && purchases != null){
			try {
				sIabHelper.consumeAsync(purchases, sConsumeMultiFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error consume purchase. Another async operation in progress.");
			}catch (Exception e){
				Log.e(TAG, "Error consume purchase.",e);
			}

		}
	}

	/**
	 * The outcome arrives in sPurchaseFinishedListener after onActivityResult forwards the
	 * activity result.
	 */
	public static void purchase(String sku){
		Log.d(TAG, "purchase sku = "+sku);
		if(sActivity != null){
			try {
				sIabHelper.launchPurchaseFlow(sActivity, sku, RC_REQUEST, sPurchaseFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error purchase. Another async operation in progress.");
			}
			catch (Exception e) {
				Log.e(TAG, "purchase error :", e);
			}
		}
	}

	public static void purchaseSubscription(String sku){
		Log.d(TAG, "purchase sku = "+sku);
		if(sActivity != null){
			try {
				sIabHelper.launchSubscriptionPurchaseFlow(sActivity, sku, RC_REQUEST, sPurchaseFinishedListener);
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error purchase. Another async operation in progress.");
			}
			catch (Exception e){
				Log.e(TAG, "purchase error :",e);
			}
		}
	}

	/**
	 * Inventory results go to sGotInventoryListener; a busy helper makes this call only log.
	 */
	public static void queryPurchases(){
		Log.d(TAG, "queryPurchases()");
		try {
			sIabHelper.queryInventoryAsync(sGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			Log.e(TAG, "Error querying inventory. Another async operation in progress.");
		}catch (Exception e){
			Log.e(TAG, "queryPurchases error :",e);
		}
	}

	/**
	 * The purchase JSON is read inside the runnable, and a null purchase reaches native code as a
	 * null JSON string. The runnable is handed to the activity's runOnGLThreadWhenResume.
	 */
	public static void notifyOnPurchaseResult(final int code, final String msg, final Purchase purchase){
		if(sActivity != null) {
			Log.d(TAG, "notifyOnPurchaseResult code = " + code + " msg = "+msg +" purchase = " + purchase);
			sActivity.runOnGLThreadWhenResume(new Runnable() {
				public void run() {
					String purchaseJson = null;
					if(purchase != null){
						purchaseJson = purchase.getOriginalJson();
					}
					Log.d(TAG, "notifyOnPurchaseResult 22222222222 code = " + code + " msg = "+msg
							+" purchaseJson = " + purchaseJson);
					nativeOnPurchaseResult(code,msg,purchaseJson);
				}
			});
			// When billing is unavailable, the Play Store app is also opened.
			if(code == IabHelper.RESPONSE_BILLING_UNAVAILABLE){
				openGooglePlay();
			}

		}
	}

	private static native void nativeOnPurchaseResult(int code, String msg, String purchaseJson);

	// Listener that's called when the purchases-updated broadcast arrives
	private static IabBroadcastReceiver.IabBroadcastListener sIabBroadcastListener = new IabBroadcastReceiver.IabBroadcastListener() {
		// Requeries the inventory so items bought outside the app get reported and consumed.
		public void receivedBroadcast() {
			// Received a broadcast notification that the inventory of items has changed
			Log.d(TAG, "Received broadcast notification. Querying inventory.");
			queryPurchases();
		}
	};

	// Called when consumption is complete
	private static IabHelper.OnConsumeFinishedListener sConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (sIabHelper == null) return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			else {
				Log.e(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");

		}
	};

	// Called when consumption multi is complete
	private static IabHelper.OnConsumeMultiFinishedListener sConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {

		public void onConsumeMultiFinished(List<Purchase> purchases , List<IabResult> results){
			Log.d(TAG, "Consumption finished. purchases: " + purchases + ", results: " + results);
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	private static IabHelper.QueryInventoryFinishedListener sGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Every owned purchase is reported with the fixed code -2000 and an empty message, unlike
		// flow results, which carry the billing response. Example: a "no_ad" purchase is reported
		// but not consumed, while any other inapp SKU is reported and then queued for consumption.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished. result = "+result+" inventory = "+inventory);

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");

			if(result.isSuccess() && inventory != null) {
				List<Purchase> consumables = inventory.getAllPurchases();
				List<Purchase> array = new ArrayList<Purchase>();
				for (Purchase purchase : consumables) {
					notifyOnPurchaseResult(-2000, "", purchase);
					if(result.isSuccess() && !REMOVE_ADS.equals(purchase.getSku())
							&& !REMOVE_ADS_2.equals(purchase.getSku())
							&& !"subs".equals(purchase.getItemType())){
						array.add(purchase);
					}
				}
				// Consumes only when there is at least one consumable, in a single batch call.
				if(array.size() > 0){
					consume("inapp",array);
				}
			}
		}
	};

	// Callback for when a purchase is finished
	private static IabHelper.OnIabPurchaseFinishedListener sPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (sIabHelper == null) return;

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
			}

			// Failures are reported too; purchase may be null then, which notifyOnPurchaseResult
			// allows.
			notifyOnPurchaseResult(result.getResponse(),result.getMessage(), purchase);

			// isSuccess is tested first, so the SKU checks run only for successful results.
			if(result.isSuccess() && !REMOVE_ADS.equals(purchase.getSku())
					&& !REMOVE_ADS_2.equals(purchase.getSku())
					&& !"subs".equals(purchase.getItemType())){
				consume("inapp",purchase);
			}
		}
	};

	/**
	 * Unregisters the receiver and disposes the helper once pending work ends. Each step's error
	 * is logged alone so the rest still runs. All statics but the broadcast listener are cleared,
	 * so setActivity and setup are needed again.
	 */
	public static void destroy(){
		try {
			if(sActivity != null && sBroadcastReceiver != null) {
				sActivity.unregisterReceiver(sBroadcastReceiver);
			}
		}catch (Exception e){
			Log.e(TAG, "destroyAd", e);
		}

		try {
			if(sIabHelper != null){
				sIabHelper.disposeWhenFinished();
			}
		}catch (Exception e){
			Log.e(TAG, "destroyAd", e);
		}

		sBroadcastReceiver = null;
		sActivity = null;
		sIabHelper = null;
	}

	/**
	 * The activity must call this from its own onActivityResult; otherwise launchPurchaseFlow
	 * never reaches sPurchaseFinishedListener.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Pass on the activity result to the helper for handling
			if (sIabHelper != null) {
				sIabHelper.handleActivityResult(requestCode, resultCode, data);
			}
		}
		catch(Exception e){
			Log.e(TAG,"onActivityResult error",e);
		}
	}

	public static void openGooglePlay() {
		Log.d(TAG,"openGooglePlay");
		if(sActivity != null){
			try {
				// Returns null when the Play Store package has no launch intent, for example when
				// it is not installed; that case is only logged.
				Intent intent = sActivity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					sActivity.startActivity(intent);
				} else {
					Log.e(TAG,"openGooglePlay error intent == null");
				}
			} catch (Exception e) {
				Log.e(TAG,"openGooglePlay error,",e);
			}

		}
	}

}
