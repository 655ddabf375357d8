/*
 * Runs BillingHelper end to end over IabHelper under Robolectric. PaidBillingService answers as
 * the billing service and signs its purchases with a key pair made for the run. What BillingHelper
 * passes to native code is read from ShadowBillingHelper.CALLS, whose entries the assertions show
 * as response code, message and purchase JSON joined by colons. The tests cover a refused buy, a
 * device without the service, purchases owned at setup and after a PURCHASES_UPDATED broadcast,
 * and a purchase whose result is accepted or refused by its signature.
 */
package com.lansaren.ball.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.lansaren.ball.nativegame.ShadowBillingHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /**
     * A fresh RSA key pair per run. Its X.509-encoded public key, in Base64 without line breaks,
     * is the form IabHelper.verifies decodes.
     */
    private static final KeyPair KEYS = generateKeys();
    private static final String PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    /**
     * Each purchase JSON carries its sku as productId and token-<sku> as purchaseToken, so
     * consumed tokens name their sku.
     */
    private static final String GOLD = json("gold"), NO_AD = json("no_ad"), VIP = json("vip"), GEMS = json("gems");

    /** A test-only billing service whose user has paid: it owns purchases signed with KEYS. */
    private static class PaidBillingService extends IInAppBillingService.Stub {
        /**
         * Mutable, so a test can start with no owned in-app items.
         */
        final List<String> inapp = new ArrayList<>(Arrays.asList(GOLD, NO_AD));
        final List<String> consumed = new ArrayList<>();

        /**
         * OK for both item types, so setup also queries subscriptions.
         */
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        /**
         * No RESPONSE_CODE is put in, which IabHelper reads as OK.
         */
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("buy " + sku), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        /**
         * Subscriptions always hold VIP. Each entry is signed on the fly, and no continuation
         * token is given, so one page answers the query.
         */
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            List<String> owned = type.equals("subs") ? Arrays.asList(VIP) : inapp;
            List<String> signatures = new ArrayList<>();
            owned.forEach(purchase -> signatures.add(sign(purchase)));
            Bundle answer = new Bundle();
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            return answer;
        }

        public int consumePurchase(int apiVersion, String packageName, String token) {
            consumed.add(token);
            return 0;
        }
    }

    private static KeyPair generateKeys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String json(String sku) {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
    }

    /**
     * Signs with the same SHA1withRSA algorithm and UTF-8 bytes that IabHelper verifies with.
     */
    private static String sign(String json) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(json.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the result data of a completed purchase activity: code 0 with the given JSON and
     * signature.
     */
    private static Intent bought(String json, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    private final PaidBillingService paid = new PaidBillingService();

    @Before
    public void clearNativeCalls() {
        // CALLS is static, so entries from earlier tests are cleared first.
        ShadowBillingHelper.CALLS.clear();
    }

    @Test
    public void anUnpaidBuyIsRefusedAndOpensTheStore() throws Exception {
        AppActivity activity = TestApp.launch().get();
        BillingHelper.setup(PUBLIC_KEY);
        TestApp.settle();
        BillingHelper.purchase("no_ad");
        // getBuyIntent answered code 3 here, so launchPurchaseFlow reports "Unable to buy item"
        // with no purchase. The next assertion expects an activity in the com.android.vending
        // package to have been started.
        assertEquals(Arrays.asList("3:Unable to buy item no_ad:null"), ShadowBillingHelper.CALLS);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void withoutTheStoreBillingIsUnavailable() throws Exception {
        // The activity is built without TestApp.launch. The expected call shows purchase failing
        // in service() with code 3 because no service is connected.
        Robolectric.buildActivity(AppActivity.class).setup();
        BillingHelper.setup(PUBLIC_KEY);
        TestApp.settle();
        BillingHelper.purchase("gold");
        assertEquals(Arrays.asList("3:Billing service is not connected.:null"), ShadowBillingHelper.CALLS);
    }

    @Test
    public void ownedPurchasesReachNativeCodeAndOnlyConsumablesAreConsumed() throws Exception {
        // A first activity is destroyed before the second launch, so setup must still work after
        // BillingHelper.destroy has run.
        TestApp.launch(paid).destroy();
        TestApp.launch(paid);
        BillingHelper.setup(PUBLIC_KEY);
        TestApp.settle();
        // In-app items come before the subscription, the order in which queryInventoryAsync fills
        // the inventory. Only gold's token is consumed, so no_ad and vip stay owned.
        assertEquals(Arrays.asList("-2000::" + GOLD, "-2000::" + NO_AD, "-2000::" + VIP), ShadowBillingHelper.CALLS);
        assertEquals(Arrays.asList("token-gold"), paid.consumed);

        // The relaunched activity's receiver still queries again.
        ShadowBillingHelper.CALLS.clear();
        // The broadcast triggers a new inventory query that reports all three purchases again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        TestApp.settle();
        assertEquals(3, ShadowBillingHelper.CALLS.size());
    }

    @Test
    public void aVerifiedPurchaseIsReportedAndConsumedAndAForgedOneRefused() throws Exception {
        // With no owned in-app items, setup reports only VIP, and the clear below discards it.
        paid.inapp.clear();
        AppActivity activity = TestApp.launch(paid).get();
        BillingHelper.setup(PUBLIC_KEY);
        TestApp.settle();
        ShadowBillingHelper.CALLS.clear();

        BillingHelper.purchase("gems");
        // The second buy arrives while the gems flow is still open. The assertions expect no call
        // to native code for it, and the launched intent sender carries RC_REQUEST.
        BillingHelper.purchase("gold");
        assertEquals(0, ShadowBillingHelper.CALLS.size());
        assertEquals(BillingHelper.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A signature made over the same JSON verifies, so the purchase is reported with code 0
        // and its token is consumed.
        shadowOf(activity).callOnActivityResult(BillingHelper.RC_REQUEST, Activity.RESULT_OK, bought(GEMS, sign(GEMS)));
        TestApp.settle();
        assertEquals(Arrays.asList("0:Success:" + GEMS), ShadowBillingHelper.CALLS);
        assertEquals(Arrays.asList("token-gems"), paid.consumed);

        ShadowBillingHelper.CALLS.clear();
        BillingHelper.purchase("gold");
        // GOLD data under a signature of GEMS fails verification. Native code gets -1003 with no
        // purchase, and nothing more is consumed.
        shadowOf(activity).callOnActivityResult(BillingHelper.RC_REQUEST, Activity.RESULT_OK, bought(GOLD, sign(GEMS)));
        TestApp.settle();
        assertEquals(Arrays.asList("-1003:Signature verification failed: " + GOLD + ":null"), ShadowBillingHelper.CALLS);
        assertEquals(Arrays.asList("token-gems"), paid.consumed);
    }
}
