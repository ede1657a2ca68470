/*
 * Preference row that shows an image and, optionally, text, taken from the XML attributes img and
 * txt, which have no namespace and are read as resource ids. When img is missing, it falls back to
 * an id from the ad library's R class. When txt is 0, the text view is left as it is. The
 * preference never stores a value.
 */
package com.lanralor.livewallpaper.hotchick1;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageOptionPreference extends Preference {

    private int iconRes = com.google.ads.R.layout.admob_320_50_test;
    private int textRes = 0;
    
    public ImageOptionPreference (Context context) {
        super(context);
    }
    
    public ImageOptionPreference (Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a null namespace, the bare attribute name is read, and 0 comes back when the
        // attribute is absent or is not a resource reference.
        iconRes = attrs.getAttributeResourceValue(null, "img", 0);
        if(iconRes == 0) iconRes = com.google.ads.R.layout.admob_320_50_test;
        textRes = attrs.getAttributeResourceValue(null, "txt", 0);
    }


    public ImageOptionPreference (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconRes = attrs.getAttributeResourceValue(null, "img", 0);
        if(iconRes == 0) iconRes = com.google.ads.R.layout.admob_320_50_test;
        textRes = attrs.getAttributeResourceValue(null, "txt", 0);
    }

    /**
     * Returning false keeps this preference from writing anything to SharedPreferences.
     */
    public boolean isPersistent () {  
        return false;  
    }

    protected void onBindView (View view) {
        super.onBindView(view);
       
        // The bound row view must contain pref_img, and pref_txt when text is set, because
        // findViewById would otherwise return null.
        ImageView imageview = view.findViewById(R.id.pref_img);
        imageview.setImageResource(iconRes);
        if(textRes != 0) {
        	TextView textview = view.findViewById(R.id.pref_txt);
        	textview.setText(textRes);
        }
    }
}
