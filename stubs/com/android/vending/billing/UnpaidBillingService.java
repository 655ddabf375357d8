/*
 * Makes the billing bind and store launcher intents resolve under Robolectric, binding to the
 * given service; each billing call gets a fixed answer whatever its arguments.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service, answering as for a user who has paid nothing:
 * billing is supported, nothing is ever owned and a buy request answers 3 (billing unavailable).
 * install registers a billing service with Robolectric (the given one, or this stand-in) and
 * gives the store an activity to launch.
 */
public class UnpaidBillingService extends IInAppBillingService.Stub {

    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    public static void install(Application application) {
        install(application, new UnpaidBillingService());
    }

    public static void install(Application application, IInAppBillingService.Stub service) {
        Intent bind = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        ResolveInfo serviceInfo = new ResolveInfo();
        serviceInfo.serviceInfo = new ServiceInfo();
        serviceInfo.serviceInfo.packageName = STORE_PACKAGE;
        serviceInfo.serviceInfo.name = "BillingService";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, serviceInfo);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(STORE_PACKAGE, "BillingService"), service);

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = STORE_PACKAGE;
        launcher.activityInfo.name = "StoreActivity";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(STORE_PACKAGE), launcher);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        // The Play Store answers a sale it can make with code 0 and a BUY_INTENT; this always
        // gives 3 and no intent.
        answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
