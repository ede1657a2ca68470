/*
 * Runnable that the engine's Handler posts; each run draws one frame, and drawFrame then reposts
 * this runnable.
 */
package com.lanralor.livewallpaper.hotchick1;

class FrameRunnable implements Runnable
{

	final LiveWallpaperEngine engine;

	FrameRunnable(LiveWallpaperEngine engine)
	{
		this.engine = engine;
	}

	public void run()
	{
		engine.drawFrame();
	}
}
