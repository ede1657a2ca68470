/*
 * Builds a settings screen from a vertical LinearLayout that holds a banner ad above the
 * preference list, then fills that list from R.xml.libx264_setting. Taps on the preferences keyed
 * "more", "rec1", "rec2" and "rec3" open store pages through market: URIs. Every tap, whether
 * handled here or not, is then passed on to PreferenceActivity's own handling. The banner is
 * created in onCreate and destroyed in onDestroy.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class FFMpegSetting extends PreferenceActivity {
	private LinearLayout layout = null;
	private AdView adView=null;

    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);

        layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        // The banner gets the standard banner size, and loadAd requests its first ad at once.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));        
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        // Children of a vertical layout stack in the order they are added, so the banner sits
        // above the preference list.
        layout.addView(adView);

        // The preference list must use android.R.id.list to be picked up by PreferenceActivity.
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        list.setDrawSelectorOnTop(false);
        layout.addView(list);        

		// The content view is set before addPreferencesFromResource, so the preferences are bound
		// into the custom list with the android.R.id.list id.
		setContentView(this.layout);	    
		addPreferencesFromResource(R.xml.libx264_setting);        
    }            

    @Override
    protected void onDestroy() {
    	// adView is always set in onCreate, so it is non-null here, and it is destroyed before the
    	// activity is torn down.
    	adView.destroy();
    	super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	// This quoted search filter is used only by the "more" entry.
    	String marketFilter="pub:\"Example Studio\"";
    	Uri marketUri;
        Intent marketIntent;

        // A preference without a key gives null here, and equals is called on the literal, so a
        // null key matches no branch and goes straight to super.
        String key=preference.getKey();

        if ("more".equals(key)) {
        	// A market: URI needs an installed store app. Without one, the tap does nothing.
        	marketUri=Uri.parse("market://search?q="+marketFilter);
            marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
            try { startActivity(marketIntent); } catch (ActivityNotFoundException e) {}
        }
        else if ("rec1".equals(key)) {
        	// Each "rec" key opens the details page of one package id, and catches a missing store
        	// app the same way.
        	marketUri=Uri.parse("market://details?id=com.example.livewallpaper.hotchick2");
            marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
            try { startActivity(marketIntent); } catch (ActivityNotFoundException e) {}
        }
        else if ("rec2".equals(key)) {
        	marketUri=Uri.parse("market://details?id=com.example.livewallpaper.hotchick3");
            marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
            try { startActivity(marketIntent); } catch (ActivityNotFoundException e) {}
        }
        else if ("rec3".equals(key)) {
        	marketUri=Uri.parse("market://details?id=com.example.livewallpaper.hotchick4");
            marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
            try { startActivity(marketIntent); } catch (ActivityNotFoundException e) {}
        }
        // The super result is returned, so nested PreferenceScreens and other default clicks still
        // behave as usual.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }     
}
