package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the README's start does, and waits for billing's worker threads. */
public class TestApp {

    public static ActivityController<AppActivity> launch() {
        return launch(new UnpaidBillingService());
    }

    public static ActivityController<AppActivity> launch(IInAppBillingService.Stub billingService) {
        UnpaidBillingService.install(RuntimeEnvironment.getApplication(), billingService);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs the main looper until no billing worker thread is left and nothing is queued. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean working = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(thread -> thread.getName().equals("IabHelper"));
            if (!working && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("billing did not settle");
    }
}
