package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner view: an empty view that serves no ads, so every request is
 * answered with onFailedToReceiveAd.
 */
public class AdView extends FrameLayout {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void requestFreshAd() {
		// This always reports failure; the real SDK view requests an ad from the network.
		if (adListener != null) adListener.onFailedToReceiveAd(this);
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void cleanup() {
	}
}
