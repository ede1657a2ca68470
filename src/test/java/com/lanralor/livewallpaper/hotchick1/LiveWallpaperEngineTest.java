/*
 * Drives the wallpaper engine against ShadowEngine's bitmap screen and a fake main-looper clock.
 * show replays the engine callbacks in the order the system calls them, then moves the clock
 * forward so posted frame draws run. The tests check that the video fills the surface and stops
 * reaching the screen while hidden, and that preview adds an ad window that appears when an ad
 * arrives and is removed when hidden. They also cover that an existing copy of the video is kept,
 * and that the native player rejects a missing file and loops a short clip.
 */
package com.lanralor.livewallpaper.hotchick1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.admob.android.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperEngineTest {

	/** Attaches a new engine of the service to a surface and shows it, as the wallpaper system does. */
	static LiveWallpaperEngine show(FFMpegService service) {
		// The service must already be set up by Robolectric; ShadowEngine replaces the real
		// surface, so this engine draws into ShadowEngine.screen.
		LiveWallpaperEngine engine = (LiveWallpaperEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		// The surface size is the whole screen bitmap, and RGB_565 is the format frames are
		// expected in.
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, ShadowEngine.screen.getWidth(), ShadowEngine.screen.getHeight());
		engine.onVisibilityChanged(true);
		// Without moving the clock, no frame posted to the main looper would run and the screen
		// would stay blank.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return engine;
	}

	static void assertNear(int expected, int actual) {
		// Alpha is ignored, and each colour channel may differ by up to 15, which leaves room for
		// decoding and rounding to formats such as RGB_565. For example, 0xE444A5 passes against
		// 0xE040A0 with differences of 4, 4 and 5. The failure message is the actual pixel in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	@Test
	public void playsTheVideoOverTheWholeScreenWhileVisible() {
		FFMpegService service = Robolectric.setupService(FFMpegService.class);
		LiveWallpaperEngine engine = show(service);
		// Checking two opposite corners shows each frame is stretched over the whole surface
		// rather than drawn at the video's own size.
		assertNear(0xE040A0, ShadowEngine.screen.getPixel(0, 0));
		assertNear(0xE040A0, ShadowEngine.screen.getPixel(ShadowEngine.screen.getWidth() - 1, ShadowEngine.screen.getHeight() - 1));

		// A surface of half the size: frames fill it and draw nothing beyond it.
		int width = ShadowEngine.screen.getWidth() / 2, height = ShadowEngine.screen.getHeight() / 2;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, width, height);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNear(0xE040A0, ShadowEngine.screen.getPixel(width - 1, height - 1));
		// This pixel held the video colour before the resize, so reading opaque black here means
		// each draw blackens what the smaller frame does not cover.
		assertEquals(Color.BLACK, ShadowEngine.screen.getPixel(width, height));

		engine.onVisibilityChanged(false);
		// Erasing first makes any frame drawn while hidden show up at 0,0.
		ShadowEngine.screen.eraseColor(Color.BLACK);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Color.BLACK, ShadowEngine.screen.getPixel(0, 0));
		// After setInvalid, frames reach the screen again even though the engine is still not
		// visible.
		service.setInvalid();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertNear(0xE040A0, ShadowEngine.screen.getPixel(0, 0));
	}

	@Test
	public void previewShowsTheAdWindowOnceAnAdArrives() {
		// This is a static shared with ShadowEngine; ShadowEngine.reset sets it back to false.
		ShadowEngine.preview = true;
		LiveWallpaperEngine engine = show(Robolectric.setupService(FFMpegService.class));
		// The ad window is found among all root views that Robolectric's window manager holds,
		// because the engine gives no other handle to it.
		View adView = WindowManagerGlobal.getInstance().getWindowViews().stream()
				.filter(view -> view instanceof AdView).findFirst().get();
		// The ad window starts fully transparent until an ad is received.
		assertEquals(0.0f, ((WindowManager.LayoutParams) adView.getLayoutParams()).alpha, 0);

		// The admob AdView here always reports failure, so the test delivers the ad callback
		// itself.
		engine.onReceiveAd((AdView) adView);
		assertEquals(0.5f, ((WindowManager.LayoutParams) adView.getLayoutParams()).alpha, 0);
		assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(adView));
		engine.onVisibilityChanged(false);
		// Hiding the engine may post the removal, so due main-looper tasks are run before
		// checking.
		ShadowLooper.idleMainLooper();
		assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(adView));
	}

	@Test
	public void keepsAnExistingCopyOfTheVideo() throws Exception {
		File copy = new File(Environment.getExternalStorageDirectory(), ".vdata/chick1.dat");
		copy.getParentFile().mkdirs();
		// A three-byte file can never equal the real asset, so its length shows whether it was
		// overwritten.
		Files.write(copy.toPath(), new byte[] {1, 2, 3});
		FFMpegService service = Robolectric.setupService(FFMpegService.class);
		// The returned path is the existing copy, and its length stays 3, so an existing file is
		// returned as it is and not copied over.
		assertEquals(copy.getAbsolutePath(), service.copyAssetToStorage("chick1.mp4", "chick1.dat"));
		assertEquals(3, copy.length());
		// A copy that fails leaves no file behind, so the next run copies again.
		assertFalse(new File(service.copyAssetToStorage("missing.mp4", "missing.dat")).exists());
	}

	@Test
	public void playerOpensOnlyVideosAndLoopsTheirFrames() {
		Native_FFMpegPlayer.initFFMpeg(null);
		assertFalse(Native_FFMpegPlayer.open(new File("missing.mp4").getAbsolutePath()));
		// Once an open has failed, advancing playback reports false.
		assertFalse(Native_FFMpegPlayer.setPlayOrPause());

		assertTrue(Native_FFMpegPlayer.open(new File("src/test/resources/loop.mp4").getAbsolutePath()));
		assertEquals(16, Native_FFMpegPlayer.getVideoWidth());
		// The open succeeded, but with no pixel buffer given yet the player still reports false.
		assertFalse(Native_FFMpegPlayer.setPlayOrPause());
		// 16 by 16 pixels at two bytes each, which is 512 bytes; this assumes the clip is 16
		// pixels high too, though only its width is checked.
		byte[] pixels = new byte[16 * 16 * 2];
		Native_FFMpegPlayer.initBmpPixel(pixels);
		int[] first = new int[4];
		for (int i = 0; i < 4; i++) {
			assertTrue(Native_FFMpegPlayer.setPlayOrPause());
			// Two bytes per pixel read low byte first: bytes 0x20 and 0xE2 give 0xE220.
			first[i] = (pixels[0] & 0xff) | (pixels[1] & 0xff) << 8;
		}
		assertNotEquals(first[0], first[1]);
		assertNotEquals(first[1], first[2]);
		// Frames 0, 1 and 2 each differ from the one before, and the fourth call shows the first
		// frame again, so playback wraps back to the start of the clip.
		assertEquals(first[0], first[3]);
	}
}
