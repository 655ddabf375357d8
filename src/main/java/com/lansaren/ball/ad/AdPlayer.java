/*
 * Native callbacks that report ad events to the C++ side by placement id; each is declared only
 * here and implemented natively.
 */
package com.lansaren.ball.ad;

public class AdPlayer {

	public static native void nativeOnInterstitialAdLoaded(String placementId);
	public static native void nativeOnRewardAdReward(String placementId);
	public static native void nativeOnAdShowed(String placementId);
	public static native void nativeOnAdClosed(String placementId);
	public static native void nativeOnAdClicked(String placementId);

}
