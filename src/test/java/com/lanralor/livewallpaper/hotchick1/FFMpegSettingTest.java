/*
 * Checks the settings screen in a Robolectric activity: its list has four rows, each with a label
 * and a plain colour image, and tapping a row starts an activity whose data is a store link.
 * Native graphics give the image bitmaps real pixels, so one pixel per row can be compared. The
 * last tap runs with intent resolution switched on, where nothing can handle the link.
 */
package com.lanralor.livewallpaper.hotchick1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FFMpegSettingTest {

	@Test
	public void showsTheRowsAndOpensTheStore() {
		FFMpegSetting activity = Robolectric.setupActivity(FFMpegSetting.class);
		ListView list = activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		String[] texts = {"More wallpapers", "Wallpaper 2", "Wallpaper 3", "Wallpaper 4"};
		int[] colors = {0xF0A020, 0xE03050, 0x30A0E0, 0x40C060};
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.pref_txt)).getText().toString());
			BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.pref_img)).getDrawable();
			assertEquals(Color.BLACK | colors[i], image.getBitmap().getPixel(0, 0));
		}

		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// intent from the tap just before it. Row 1 must open one app's details page, while row 0
		// opens a publisher search.
		list.performItemClick(adapter.getView(1, null, list), 1, adapter.getItemId(1));
		assertEquals("market://details?id=com.example.livewallpaper.hotchick2",
				shadowOf(activity).getNextStartedActivity().getDataString());
		list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
		assertEquals("market://search?q=pub:\"Example Studio\"",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// A phone without a store app: the tap finds no activity and the screen stays open.
		shadowOf(activity.getApplication()).checkActivities(true);
		list.performItemClick(adapter.getView(2, null, list), 2, adapter.getItemId(2));
		assertFalse(activity.isFinishing());
	}
}
