package com.lansaren.ball.nativegame;

import android.util.Log;

import com.lansaren.ball.billing.BillingHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game's purchase callback (a Robolectric shadow, registered in
 * robolectric.properties): each call is logged and kept in CALLS as "code:msg:purchaseJson".
 */
@Implements(BillingHelper.class)
public class ShadowBillingHelper {

    public static final List<String> CALLS = new ArrayList<>();

    @Implementation
    protected static void nativeOnPurchaseResult(int code, String msg, String purchaseJson) {
        String call = code + ":" + msg + ":" + purchaseJson;
        Log.d("NativeGame", "nativeOnPurchaseResult " + call);
        CALLS.add(call);
    }
}
