package com.admob.android.ads;

/**
 * Stand-in for the ad SDK's listener of ad requests.
 */
public interface AdListener {
	void onFailedToReceiveAd(AdView adView);
	void onFailedToReceiveRefreshedAd(AdView adView);
	void onReceiveAd(AdView adView);
	void onReceiveRefreshedAd(AdView adView);
}
