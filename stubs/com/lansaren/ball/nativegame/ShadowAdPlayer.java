/*
 * Replaces AdPlayer's native ad callbacks, so each only logs and appends "method:placementId" to
 * the static CALLS list.
 */
package com.lansaren.ball.nativegame;

import android.util.Log;

import com.lansaren.ball.ad.AdPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game's ad callbacks (a Robolectric shadow, registered in
 * robolectric.properties): each call is logged and kept in CALLS as "method:placementId".
 */
@Implements(AdPlayer.class)
public class ShadowAdPlayer {

    public static final List<String> CALLS = new ArrayList<>();

    private static void record(String call) {
        Log.d("NativeGame", call);
        CALLS.add(call);
    }

    @Implementation
    protected static void nativeOnInterstitialAdLoaded(String placementId) {
        record("nativeOnInterstitialAdLoaded:" + placementId);
    }

    @Implementation
    protected static void nativeOnRewardAdReward(String placementId) {
        record("nativeOnRewardAdReward:" + placementId);
    }

    @Implementation
    protected static void nativeOnAdShowed(String placementId) {
        record("nativeOnAdShowed:" + placementId);
    }

    @Implementation
    protected static void nativeOnAdClosed(String placementId) {
        record("nativeOnAdClosed:" + placementId);
    }

    @Implementation
    protected static void nativeOnAdClicked(String placementId) {
        record("nativeOnAdClicked:" + placementId);
    }
}
