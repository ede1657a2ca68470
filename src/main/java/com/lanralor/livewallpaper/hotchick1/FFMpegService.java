package com.lanralor.livewallpaper.hotchick1;

import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Wallpaper service that copies the bundled video to external storage and hands out the engine
 * that plays it.
 */
public class  FFMpegService extends WallpaperService {
	public LiveWallpaperEngine mFFMpegEngine;
	/**
	 * Set by the engine's openVideo and shared by every engine through this static field.
	 */
	static public String filePath;
	/**
	 * Defaults until onCreateEngine reads the display and onSurfaceChanged the surface; every frame
	 * is stretched to this size.
	 */
	int screenWidth=480;
	int screenHeight=854;	
	private String dataDir="/.vdata/";

	// Copies the asset to external storage once and returns the path of the copy.
	final String copyAssetToStorage(String asset, String filename) {
        String mPath = "";
        String outFile = null;
        InputStream mInputStream = null;
        FileOutputStream mOutputStream = null;

        mPath=Environment.getExternalStorageDirectory().getAbsolutePath()+dataDir;
        outFile=mPath+filename;

        try
        {
        	File f = new File(mPath);
			if(!f.exists()){f.mkdirs();}

			f=new File(outFile);
			// An existing file is returned without copying again, so the asset is written only on
			// the first run.
			if(!f.exists()){
				f.createNewFile();
			}
			else{return outFile;}

    		mInputStream = getAssets().open(asset);
            // Copied in chunks until the end, as available() and one read can give less than the
            // whole asset.
            int size;
            byte[] buffer = new byte[8192];

    		mOutputStream = new FileOutputStream(f);
            while((size=mInputStream.read(buffer))>0) {
            	mOutputStream.write(buffer, 0, size);
            }

        	mOutputStream.close(); mOutputStream = null;
        	mInputStream.close(); 
        }
        catch (Exception e) {
        	// A failed copy is deleted, so the next run copies again.
        	new File(outFile).delete();
        }
        finally {
        	try {
        		if(mOutputStream!=null) mOutputStream.close();
        		if(mInputStream!=null) mInputStream.close();
        	} catch (Exception e) {}
        }
		// The path is returned either way.
		return outFile;
	}

	@Override
	public Engine onCreateEngine() {
	    DisplayMetrics metrics=getApplicationContext().getResources().getDisplayMetrics();   
	    screenWidth=metrics.widthPixels;
	    screenHeight=metrics.heightPixels;	    
	    mFFMpegEngine =new LiveWallpaperEngine(this);
		return mFFMpegEngine;
	}			

	public void setInvalid(){
		// Refers only to the most recently created engine, and is null until onCreateEngine has
		// run.
		mFFMpegEngine.scheduleFrame();		
	}
}
