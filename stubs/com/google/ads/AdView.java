package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view: an empty view that serves no ads.
 */
public class AdView extends FrameLayout {

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	/**
	 * This requests nothing, unlike the SDK.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
