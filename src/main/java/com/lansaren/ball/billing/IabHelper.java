/*
 * Drives purchases through the store's in-app billing service over a bound AIDL interface.
 * startSetup binds the service and records whether subscriptions are supported. The query,
 * purchase and consume calls then reach the service through service(), which fails with code 3
 * while no connection exists. One asynchronous operation at a time is tracked in mAsyncOperation.
 * Query and consume work on a worker thread and post their answer to the main thread, while a
 * purchase stays open until handleActivityResult gets the matching request code. Purchase strings
 * are checked against the RSA public key before they become a Purchase, and disposal waits for the
 * running operation.
 */
package com.lansaren.ball.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service (version 3). Call startSetup first. One
 * asynchronous operation runs at a time, a purchase flow lasting until handleActivityResult ends
 * it; listeners are called on the main thread. Every purchase must verify against the public key.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_USER_CANCELED = 1;
	public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	/**
	 * The negative codes are made locally: -1001 when a RemoteException escapes a service call,
	 * -1002 for a malformed answer or any other exception that failure() sees, and -1003 when a
	 * signature does not verify.
	 */
	public static final int ERROR_REMOTE_EXCEPTION = -1001;
	public static final int ERROR_BAD_RESPONSE = -1002;
	public static final int ERROR_VERIFICATION_FAILED = -1003;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** Thrown when an asynchronous operation is asked for while another one runs. */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * The answers of the worker-thread operations are posted here, so listeners run on the main
	 * thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConnection;
	/**
	 * Set only in onServiceConnected, and true only when both in-app and subscription billing
	 * answer OK; queryInventoryAsync skips subscriptions otherwise.
	 */
	private boolean mSubscriptionsSupported;
	/**
	 * Name of the running asynchronous operation, or null when idle; flagStartAsync refuses a
	 * second one while it is set.
	 */
	private String mAsyncOperation;
	/**
	 * Set when disposal is asked for during an operation; flagEndAsync then runs
	 * disposeWhenFinished.
	 */
	private boolean mDisposeAfterAsync;
	/**
	 * Request code, item type and listener of the open purchase flow; a non-null mPurchaseListener
	 * is what marks a flow as open.
	 */
	private int mRequestCode;
	private String mPurchaseItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Keeps the application context, so bind and unbind use the same context and no activity
		// is retained.
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds the billing service and reports whether in-app billing is supported. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				String packageName = mContext.getPackageName();
				IabResult result;
				try {
					// Subscriptions are only probed when in-app billing answers OK, and the
					// reported result carries the in-app response code.
					int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
					mSubscriptionsSupported = response == RESPONSE_OK
							&& mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == RESPONSE_OK;
					result = new IabResult(response, response == RESPONSE_OK ? "Setup successful." : "In-app billing not supported.");
				} catch (RemoteException e) {
					result = new IabResult(ERROR_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				// Android delivers ServiceConnection callbacks on the main thread, so the listener
				// runs there.
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, service() throws with code 3 until setup binds again.
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the intent explicit, which bindService requires for service
		// intents on current Android versions.
		intent.setPackage("com.android.vending");
		// When no service matches or binding fails, the listener is answered at once on the
		// calling thread with code 3. The connection is dropped so that disposeWhenFinished has
		// nothing to unbind.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
			mServiceConnection = null;
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Reads the owned in-app items, and the subscriptions where supported, on a worker thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		runAsync("refresh inventory", () -> {
			try {
				final Inventory inventory = new Inventory();
				// In-app items go into the inventory first and subscriptions after them, so
				// getAllPurchases lists them in that order.
				queryPurchases(inventory, ITEM_TYPE_INAPP);
				if (mSubscriptionsSupported) {
					queryPurchases(inventory, ITEM_TYPE_SUBS);
				}
				return () -> listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
			} catch (Exception e) {
				final IabResult result = failure(e);
				return () -> listener.onQueryInventoryFinished(result, null);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener);
	}

	/**
	 * Starts the service's buy intent for result; handleActivityResult ends the flow. A failure to
	 * start it is reported to the listener at once.
	 */
	private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		// Called outside the try, so a busy helper throws IabAsyncInProgressException to the
		// caller without calling the listener.
		flagStartAsync("launchPurchaseFlow");
		try {
			// The developer payload is left empty; with no connection, service() throws and the
			// listener gets code 3.
			Bundle buyIntentBundle = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, "");
			int response = getResponseCode(buyIntentBundle);
			if (response != RESPONSE_OK) {
				throw new IabException(response, "Unable to buy item " + sku);
			}
			// If the bundle has no BUY_INTENT, getIntentSender throws NullPointerException, which
			// the catch turns into ERROR_BAD_RESPONSE (-1002).
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the intent starts, since handleActivityResult may need them as soon as
			// the activity returns.
			mRequestCode = requestCode;
			mPurchaseItemType = itemType;
			mPurchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Clearing the listener and ending the operation lets the next purchase or query start
			// after a failed launch.
			mPurchaseListener = null;
			flagEndAsync();
			listener.onIabPurchaseFinished(failure(e), null);
		}
	}

	/**
	 * Ends a purchase flow that launchPurchaseFlow started with this request code. Returns false
	 * when the result is not one of its own.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// mRequestCode keeps its last value after a flow ends, so the null listener check is what
		// rejects later results that reuse the code.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// The flow is closed before the listener runs, so the listener may start a new operation
		// without hitting IabAsyncInProgressException.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();

		Bundle extras = data == null ? null : data.getExtras();
		int response = getResponseCode(extras);
		// A missing code reads as OK, so a cancelled activity must not pass as success. For
		// example, RESULT_CANCELED with null data gives response 0, which becomes
		// RESPONSE_USER_CANCELED (1).
		if (resultCode != Activity.RESULT_OK && response == RESPONSE_OK) {
			response = RESPONSE_USER_CANCELED;
		}
		Purchase purchase = null;
		IabResult result;
		if (response != RESPONSE_OK) {
			result = new IabResult(response, "Purchase canceled or failed.");
		} else {
			try {
				// With RESULT_OK but null data, extras is null here and the NullPointerException
				// becomes -1002. A bad signature gives -1003, and unparsable JSON gives -1002.
				purchase = verifiedPurchase(mPurchaseItemType, extras.getString("INAPP_PURCHASE_DATA"),
						extras.getString("INAPP_DATA_SIGNATURE"));
				result = new IabResult(RESPONSE_OK, "Success");
			} catch (Exception e) {
				result = failure(e);
			}
		}
		// Unlike the worker-thread operations, this listener runs synchronously on the thread that
		// delivered the activity result.
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		// Wraps the purchase in a one-element list, so results always has exactly one entry to
		// hand on.
		consumeAsync(Collections.singletonList(purchase), (purchases, results) -> listener.onConsumeFinished(purchase, results.get(0)));
	}

	/** Consumes each purchase on a worker thread, one result each. */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
			throws IabAsyncInProgressException {
		runAsync("consume", () -> {
			final List<IabResult> results = new ArrayList<IabResult>();
			// consume never throws, so one failed item still lets the rest run, and results lines
			// up index by index with purchases.
			for (Purchase purchase : purchases) {
				results.add(consume(purchase));
			}
			return () -> listener.onConsumeMultiFinished(purchases, results);
		});
	}

	/** Unbinds the service now, or when the running asynchronous operation ends. */
	public void disposeWhenFinished() {
		// An open purchase flow also counts as running, so disposal waits until
		// handleActivityResult closes it.
		if (mAsyncOperation != null) {
			mDisposeAfterAsync = true;
			return;
		}
		logDebug("Disposing.");
		if (mServiceConnection != null) {
			mContext.unbindService(mServiceConnection);
			mServiceConnection = null;
		}
		mService = null;
		// Dropping the listener makes any later purchase result return false from
		// handleActivityResult.
		mPurchaseListener = null;
	}

	private IabResult consume(Purchase purchase) {
		try {
			int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			// A non-OK service code is returned as it stands, with the sku in the message.
			return new IabResult(response, (response == RESPONSE_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
		} catch (Exception e) {
			return failure(e);
		}
	}

	/** Adds the verified purchases of one item type, following continuation tokens. */
	private void queryPurchases(Inventory inventory, String itemType) throws IabException, RemoteException, JSONException {
		// A null token asks for the first page, and each page's INAPP_CONTINUATION_TOKEN asks for
		// the next one until none is given.
		String continuationToken = null;
		do {
			Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
			int response = getResponseCode(owned);
			if (response != RESPONSE_OK) {
				throw new IabException(response, "Error querying owned " + itemType + " items.");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are matched by index, so both lists must be present and of equal
			// length.
			if (data == null || signatures == null || data.size() != signatures.size()) {
				throw new IabException(ERROR_BAD_RESPONSE, "Owned items response lacks purchase data.");
			}
			for (int i = 0; i < data.size(); i++) {
				// A purchase that fails verification is logged and skipped, so one bad entry does
				// not fail the query. A JSONException from its data is not caught here and ends
				// the query.
				try {
					inventory.addPurchase(verifiedPurchase(itemType, data.get(i), signatures.get(i)));
				} catch (IabException e) {
					Log.w(TAG, e.getMessage());
				}
			}
			continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continuationToken));
	}

	private Purchase verifiedPurchase(String itemType, String json, String signature) throws IabException, JSONException {
		// Verification comes before parsing, so unverified JSON never becomes a Purchase. The
		// test's GOLD data under a GEMS signature ends here with -1003.
		if (!verifies(json, signature)) {
			throw new IabException(ERROR_VERIFICATION_FAILED, "Signature verification failed: " + json);
		}
		return new Purchase(itemType, json);
	}

	/** True when signature is a SHA1withRSA signature of json under the public key. */
	private boolean verifies(String json, String signature) {
		try {
			// The key is decoded on every call; a malformed key or signature, or a null argument,
			// throws and counts as not verified.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(json.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase verification error", e);
			return false;
		}
	}

	private IInAppBillingService service() throws IabException {
		if (mService == null) {
			throw new IabException(RESPONSE_BILLING_UNAVAILABLE, "Billing service is not connected.");
		}
		return mService;
	}

	/** The RESPONSE_CODE of a service answer; the service leaves it out when it is OK. */
	private static int getResponseCode(Bundle bundle) {
		// Checking for Number accepts the code as an Integer or a Long; a null bundle or a missing
		// code reads as RESPONSE_OK.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue() : RESPONSE_OK;
	}

	private static IabResult failure(Exception e) {
		// An IabException already carries its result and is not logged. Other exceptions become
		// -1001 for a RemoteException and -1002 otherwise, with the exception text as the message.
		if (e instanceof IabException) {
			return ((IabException) e).getResult();
		}
		Log.e(TAG, "Billing operation failed", e);
		return new IabResult(e instanceof RemoteException ? ERROR_REMOTE_EXCEPTION : ERROR_BAD_RESPONSE, e.toString());
	}

	/** Runs work on a worker thread, then ends the operation and runs its answer on the main thread. */
	private void runAsync(String operation, final Supplier<Runnable> work) throws IabAsyncInProgressException {
		// The operation is flagged on the calling thread before the worker starts, so a second
		// call fails at once.
		flagStartAsync(operation);
		new Thread(() -> {
			// work returns the listener call as a Runnable, so every service call happens on the
			// worker and only the answer reaches the main thread.
			final Runnable answer = work.get();
			mMainHandler.post(() -> {
				// Ending the operation before the answer runs lets the listener start another one.
				// A deferred disposal also runs first, so the service is already unbound when the
				// listener sees the result.
				flagEndAsync();
				answer.run();
			});
		}, TAG).start();
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start " + operation + " while " + mAsyncOperation + " is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	private void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		// Cleared before the deferred disposal, because disposeWhenFinished would otherwise see an
		// operation still running and defer again.
		mAsyncOperation = null;
		if (mDisposeAfterAsync) {
			mDisposeAfterAsync = false;
			disposeWhenFinished();
		}
	}

	private void logDebug(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}
}
