/*
 * Runs the app's three entry points in a single test and prints one line for each. The launcher
 * step relies on HowToActivityTest's chooser registration, and the wallpaper step uses
 * LiveWallpaperEngineTest.show in preview mode. It then renders the settings screen's views
 * off-screen, and saves both the wallpaper and the settings screen as PNG files under
 * target/start.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would, playing the launcher's and the wallpaper system's part:
 * mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Creates target/start if needed and returns a path relative to the working directory. PNG is
	 * lossless, so the quality value of 100 has no effect.
	 */
	static String save(Bitmap bitmap, String name) throws Exception {
		File file = new File("target/start", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void start() throws Exception {
		// Without this registration the toast would be the not-available message instead.
		HowToActivityTest.addChooser();
		Robolectric.setupActivity(HowToActivity.class);
		System.out.println("1. launcher opened HowToActivity, toast: " + ShadowToast.getTextOfLatestToast());

		// Preview mode also creates the ad window, as in the preview test.
		ShadowEngine.preview = true;
		LiveWallpaperEngineTest.show(Robolectric.setupService(FFMpegService.class));
		// show has already moved the clock 200 ms; these 2 s more let playback run before the
		// screen is saved.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		System.out.println("2. wallpaper preview played 2 s: " + save(ShadowEngine.screen, "wallpaper.png"));

		View settings = Robolectric.setupActivity(FFMpegSetting.class).getWindow().getDecorView();
		// No real display exists, so the decor view is drawn into a bitmap of its own laid-out
		// size.
		Bitmap screen = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Bitmap.Config.ARGB_8888);
		settings.draw(new Canvas(screen));
		System.out.println("3. settings opened: " + save(screen, "settings.png"));
	}
}
