/*
 * Lets engine tests read what the wallpaper draws: every surface holder the engine asks for hands
 * out canvases on one shared bitmap, and tests set the preview flag directly.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;

/**
 * Stands in for the phone's wallpaper system, which Robolectric lacks: the engine is in preview
 * when {@link #preview} says so, and its surface draws onto {@link #screen}, a bitmap of the screen's
 * size.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
	public static boolean preview;
	/**
	 * Created on the first getSurfaceHolder call at the display's size and reused until reset, so
	 * every holder in a test draws on the same pixels.
	 */
	public static Bitmap screen;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	@Resetter
	public static void reset() {
		preview = false;
		screen = null;
	}

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		if (screen == null) {
			screen = Bitmap.createBitmap(Resources.getSystem().getDisplayMetrics().widthPixels,
					Resources.getSystem().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		}
		// Each call returns a new proxy. Only lockCanvas does anything; unlockCanvasAndPost,
		// addCallback and the rest are ignored. Any method that returns a primitive, such as
		// isCreating, would throw a NullPointerException when this null is unboxed.
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
	}
}
