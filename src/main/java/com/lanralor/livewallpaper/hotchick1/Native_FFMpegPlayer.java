/*
 * Declares the JNI entry points of the native library, which is loaded when the class is first
 * used. Every method is static and native, so a call fails with UnsatisfiedLinkError if the
 * library or the matching symbol is missing. The engine calls initFFMpeg, open, both size getters,
 * initBmpPixel, setPlayOrPause and onSurfaceCreated.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.service.wallpaper.WallpaperService;

public class Native_FFMpegPlayer {

    static {
	    // System.loadLibrary maps "ffmpeg" to libffmpeg.so, and this block runs once before any
	    // native method here can be called.
	    System.loadLibrary("ffmpeg");
    }

    public static native void	initFFMpeg(FFMpegService player);    
    public static native boolean 	open(String sourcePath);    
    public static native void	init(WallpaperService lwp);
	public static native void   	setScreen(int w,int h);    
    public static native int 	getVideoHeight();
	public static native void    	setSleep(boolean value);    
    public static native int 	getVideoWidth();
    public static native void    	initBmpPixel(byte[] pixels);    
	public static native boolean setPlayOrPause();
	public static native void    	setPref();
	public static native void 	setNext();
	public static native void 	onSurfaceCreated();
	public static native void 	onSurfaceChanged(int width, int height);
	public static native void 	onSurfaceDestroyed();
	public static native int     	getDuration();
	public static native String         getAlbum();
	public static native String         getArtist();
	public static native String         getName();	    
}
