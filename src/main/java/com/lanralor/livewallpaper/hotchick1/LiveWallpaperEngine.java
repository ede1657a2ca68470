/*
 * Plays a bundled video as a wallpaper through the native decoder and, in preview mode, shows an
 * ad banner in an overlay window. On the first surface creation, the decoder is initialised and
 * the video is copied to storage, opened, and paired with a byte buffer handed to initBmpPixel.
 * drawFrame copies that buffer into an RGB_565 bitmap, stretches it to the service's screenWidth
 * and screenHeight, and reposts itself through the Handler about every frameDelay milliseconds.
 * Hiding the wallpaper removes the pending frame, and showing it again restarts the loop. Ad
 * callbacks re-add the banner window so that changed layout params take effect.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

import java.nio.ByteBuffer;

class LiveWallpaperEngine extends WallpaperService.Engine implements AdListener {
	final FFMpegService service;

	private final Handler handler=new Handler();
	/**
	 * This is the target frame interval in milliseconds, so 40 gives at most about 25 frames per
	 * second.
	 */
	private long frameDelay=40;
	private Bitmap frameBitmap;
	private Paint paint=new Paint();

	private int videoWidth=0;
	private int videoHeight=0;

	/**
	 * This flag ensures that the decoder and video are set up only once per engine, even when the
	 * surface is created again.
	 */
	private boolean initialized=false;
	private boolean paused=false;
	public boolean active=false;

	private int 		frameCounter=0;

	private byte[] pixelBuffer;
	private Runnable frameRunnable=new FrameRunnable(this);
	
	private WindowManager windowManager=null;
    private WindowManager.LayoutParams adLayoutParams=null;
    private AdView adView=null;
	
	private void initDecoder()
	{
		Native_FFMpegPlayer.initFFMpeg(service);		
	}

	// Copies the bundled video out of the assets, opens it and allocates the RGB_565 frame buffer.
	private void openVideo() {
		FFMpegService.filePath=service.copyAssetToStorage("chick1.mp4","chick1.dat");
		if(Native_FFMpegPlayer.open(FFMpegService.filePath)) {
			videoWidth = Native_FFMpegPlayer.getVideoWidth();
			videoHeight = Native_FFMpegPlayer.getVideoHeight();
			// The buffer holds two bytes per pixel, to match RGB_565: for example, a 320x240 video
			// needs 153,600 bytes.
			pixelBuffer=new byte[videoWidth*videoHeight * 2];
			frameBitmap=Bitmap.createBitmap(videoWidth,videoHeight, android.graphics.Bitmap.Config.RGB_565);
			Native_FFMpegPlayer.initBmpPixel(pixelBuffer);
		}
	}

	final void drawFrame() {
		// Until openVideo succeeds there is no bitmap, so nothing is drawn and no next frame is
		// scheduled.
		if(frameBitmap==null)
		{
			return;
		}
		SurfaceHolder holder=getSurfaceHolder();
		Rect srcRect;
		Rect dstRect;
		Canvas c=null;
		long t=System.currentTimeMillis();
		try {			
			if ((c=holder.lockCanvas())!=null) {
				c.drawColor(Color.BLACK);
				paint.setColor(Color.BLACK);
				// This is called on every frame before the buffer is copied, and its return value
				// is ignored.
				Native_FFMpegPlayer.setPlayOrPause();
				ByteBuffer buffer=ByteBuffer.wrap(pixelBuffer);
				frameBitmap.copyPixelsFromBuffer(buffer);
				// The source is the whole video and the destination the whole screen, so the
				// aspect ratio is not kept: 320x240 drawn onto 480x854 scales x by 1.5 and y by
				// about 3.56.
				srcRect=new Rect(0,0,frameBitmap.getWidth(),frameBitmap.getHeight());
		        dstRect=new Rect(0,0,service.screenWidth,service.screenHeight);					
				c.drawBitmap(frameBitmap, srcRect, dstRect, paint);
			} else {
				// no canvas available: stop the frame loop
				return;
			}
		} catch(Exception e) {
		} finally {
			// Each locked canvas is posted, even when drawing threw, so the surface is not left
			// locked.
			if (c!=null) holder.unlockCanvasAndPost(c);
		}
		// Removing before posting keeps at most one frame pending, even if scheduleFrame or
		// onVisibilityChanged also started the loop.
		handler.removeCallbacks(frameRunnable);	
		long dt = System.currentTimeMillis() - t;
		
		// The time this frame took is subtracted: with frameDelay 40 and a 15 ms draw, the next
		// frame comes in 25 ms, and a draw of 40 ms or more posts at once.
		if(dt<frameDelay) handler.postDelayed(frameRunnable, frameDelay-dt);
		else              handler.post(frameRunnable);
	}

	/**
	 * This drops any pending frame and waits one full frameDelay before the next one.
	 */
	public void scheduleFrame(){
		handler.removeCallbacks(frameRunnable);
		handler.postDelayed(frameRunnable,frameDelay);
	}	

	LiveWallpaperEngine(FFMpegService service){
		// Engine is an inner class of WallpaperService, so the outer instance is supplied through
		// service.super().
		service.super();
		this.service=service;
	}	

	@Override 
	public void onCreate(SurfaceHolder surfaceHolder) {
		// In preview mode an ad banner is shown as an overlay window at the top of the screen.
		if(isPreview()) {
			windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
			adLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, 
					WindowManager.LayoutParams.WRAP_CONTENT);
			// The window starts fully transparent, and an ad callback raises alpha to 0.5.
			adLayoutParams.alpha = 0.0f;
			adLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			adLayoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			adLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			// The system alert type places the banner above other windows, while
			// FLAG_NOT_FOCUSABLE leaves key input to the windows beneath it.
			adLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			// This is 50 dp converted to pixels: at density 1.5 it gives 75 px.
			adLayoutParams.height = (int)(displayMetrics.density * 50.0f);
			adLayoutParams.gravity = Gravity.TOP;
			adLayoutParams.format = PixelFormat.OPAQUE;
			adLayoutParams.token = null;
			adLayoutParams.x = 0; adLayoutParams.y = 0;
		
			adView = new AdView(service, null);
			adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			adView.setBackgroundColor(Color.BLACK);
			adView.setPrimaryTextColor(Color.WHITE);
			
			adView.setSecondaryTextColor(Color.LTGRAY);
			adView.setKeywords("Android app game wallpaper sex");
			
			// This sets the automatic refresh interval, and onDestroy sets it back to 0.
			adView.setRequestInterval(20);


		}
	}

	@Override 
	public void onDestroy() {
	    super.onDestroy();
	    // adView exists only when the engine was created in preview mode.
	    if(adView!=null) {
	    	// Refresh is stopped and the listener cleared before cleanup, so no ad callback
	    	// arrives on a destroyed engine.
	    	adView.setRequestInterval(0);
	    	adView.setAdListener(null);
	    	adView.cleanup();
			if(windowManager!=null) {
				try {
					windowManager.removeView(adView);
					windowManager = null;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			adView=null;
	    }
	}

	@Override public void onFailedToReceiveAd(AdView arg0) {
    }

    @Override public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	/**
	 * A received ad makes the window half opaque, and the view is removed and re-added so the new
	 * alpha in adLayoutParams is applied.
	 */
	@Override public void onReceiveAd(AdView arg0) {
		if(isPreview()) {
			if(adLayoutParams!=null) {
			    adLayoutParams.alpha = 0.5f;
			}
			if(windowManager!=null && adView!=null) {
				try {
					windowManager.removeView(adView);
				} catch(Exception e) {
					return;
				} finally {
					windowManager.addView(adView, adLayoutParams);
				}
			}
		}
	}

    /**
     * This handles refreshed ads exactly as onReceiveAd handles new ones.
     */
    @Override public void onReceiveRefreshedAd(AdView arg0) {
		if(isPreview()) {
			if(adLayoutParams!=null) {
			    adLayoutParams.alpha = 0.5f;
			}
			if(windowManager!=null && adView!=null) {
				try {
					windowManager.removeView(adView);
				} catch(Exception e) {
					return;
				} finally {
					windowManager.addView(adView, adLayoutParams);
				}
			}
		}
	}	

	@Override	
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// Frames are stretched to the surface's new size, for example after the phone rotates.
		service.screenWidth=width;
		service.screenHeight=height;
	}

	@Override	
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		// The native side is told on every surface creation, but decoder and video setup run only
		// the first time.
		Native_FFMpegPlayer.onSurfaceCreated();
		if(!initialized) {
			initDecoder();   
			openVideo();
			initialized=true;
		}
		
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
	}

	@Override 
	public void onVisibilityChanged(boolean visible){
		super.onVisibilityChanged(visible);
		if(visible){
			// The buffer is handed to the native side again each time the wallpaper is shown, and
			// then drawFrame draws at once and restarts the loop.
			Native_FFMpegPlayer.initBmpPixel(pixelBuffer);
			paused=false;
			drawFrame();
			if(isPreview()) {
				if(windowManager!=null && adView!=null) {
					// The listener is set only while the wallpaper is visible, so ad callbacks
					// stop once it is hidden.
					adView.setAdListener(this);
					adView.requestFreshAd();
					try {
						windowManager.removeView(adView);
					}
					catch(Exception e) {
						return;
					} finally {
						windowManager.addView(adView, adLayoutParams);
					}
				}
			}
		} else{
			// Removing the pending frame stops the draw loop until the wallpaper becomes visible
			// again.
			handler.removeCallbacks(frameRunnable);
			paused=true;
			if(isPreview()) {
				if(windowManager!=null && adView!=null) {
					try {
						adView.setAdListener(null);
						windowManager.removeView(adView);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}	
}
