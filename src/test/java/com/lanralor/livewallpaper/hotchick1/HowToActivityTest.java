/*
 * Checks the activity the launcher opens. When the package manager can resolve the live wallpaper
 * chooser action, the activity starts the chooser, shows a toast saying an application must be
 * selected, and finishes. With no match it starts nothing, shows a toast saying live wallpapers
 * are not available, and still finishes. addChooser is shared with Start.
 */
package com.lanralor.livewallpaper.hotchick1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {
	static final String CHOOSER = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";

	/** Registers a live wallpaper chooser, as a phone that has one does. */
	static void addChooser() {
		// Robolectric's package manager resolves nothing for this action by default, so only this
		// registration makes the chooser look present. The package and class names only need to
		// fill in the ActivityInfo.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "LiveWallpaperChooser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(CHOOSER), chooser);
	}

	@Test
	public void startsTheChooserWhenThePhoneHasOne() {
		addChooser();
		// setupActivity runs the activity through create, start and resume, so whatever it starts
		// or toasts there has happened by the next line.
		HowToActivity activity = Robolectric.setupActivity(HowToActivity.class);
		assertEquals(CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(activity.getString(R.string.application_must_be_selected), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saysLiveWallpapersAreNotAvailableWithoutAChooser() {
		HowToActivity activity = Robolectric.setupActivity(HowToActivity.class);
		// getNextStartedActivity gives null when no intent was started, which proves the activity
		// did not try a chooser it could not resolve.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.application_wallpaper_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
