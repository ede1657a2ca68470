/*
 * Opens the system live wallpaper chooser when some activity handles its action, and shows a long
 * toast with R.string.application_must_be_selected. Otherwise it shows
 * R.string.application_wallpaper_not_available. The activity finishes at once either way, so it
 * never shows a screen of its own.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

public class HowToActivity extends Activity {

    private boolean hasActivityFor (Context context, String action) {  
        // This is true only if at least one activity matches the bare action under
        // MATCH_DEFAULT_ONLY, and checking first keeps startActivity from throwing
        // ActivityNotFoundException.
        return context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if(hasActivityFor(this, "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")) {
            startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
        
			Toast.makeText(this, R.string.application_must_be_selected, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(this, R.string.application_wallpaper_not_available, Toast.LENGTH_LONG).show();
		}

        finish();
    }

}
