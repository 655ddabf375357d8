/*
 * Checks three links of AppActivity: DebugHelper starts DebugActivity for a result, work given to
 * runOnGLThreadWhenResume while paused waits for resume, and AdPlayer's native ad callbacks
 * arrive, here recorded by ShadowAdPlayer as "method:placementId".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansaren.ball.DebugHelper;
import com.lansaren.ball.ad.AdPlayer;
import com.lansaren.ball.nativegame.ShadowAdPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsTheDebugScreenForResult() {
        AppActivity activity = TestApp.launch().get();
        DebugHelper.startDebugActivity();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DebugActivity.class.getName(), started.intent.getComponent().getClassName());
        // DebugActivityTest opens the debug screen from this same started intent.
        assertEquals(999999, started.requestCode);
    }

    @Test
    public void glWorkWaitsForResume() {
        ActivityController<AppActivity> controller = TestApp.launch();
        List<String> ran = new ArrayList<>();
        controller.pause();
        controller.get().runOnGLThreadWhenResume(() -> ran.add("paused"));
        // Idling shows the paused work was held back, not just waiting for the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.size());
        controller.resume();
        controller.get().runOnGLThreadWhenResume(() -> ran.add("resumed"));
        shadowOf(Looper.getMainLooper()).idle();
        // On resume the held work runs before the work added after it.
        assertEquals(Arrays.asList("paused", "resumed"), ran);
    }

    @Test
    public void adCallbacksReachTheNativeGame() {
        // CALLS is static and outlives each test, so it is emptied before counting.
        ShadowAdPlayer.CALLS.clear();
        // Each call goes to the shadow method instead of native code.
        AdPlayer.nativeOnInterstitialAdLoaded("a");
        AdPlayer.nativeOnRewardAdReward("b");
        AdPlayer.nativeOnAdShowed("c");
        AdPlayer.nativeOnAdClosed("d");
        AdPlayer.nativeOnAdClicked("e");
        assertEquals(Arrays.asList("nativeOnInterstitialAdLoaded:a", "nativeOnRewardAdReward:b",
                "nativeOnAdShowed:c", "nativeOnAdClosed:d", "nativeOnAdClicked:e"), ShadowAdPlayer.CALLS);
    }
}
