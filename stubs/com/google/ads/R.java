package com.google.ads;

/**
 * Stand-in for the ad SDK's resource ids: the one id ImageOptionPreference shows as its default
 * image, a framework placeholder.
 */
public final class R {
	public static final class layout {
		public static final int admob_320_50_test = android.R.drawable.ic_menu_gallery;
	}
}
