// Stand-in for Google's ad banner, whose SDK Maven Central does not serve: a plain view that
// inflates from a layout and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, where Google's AdView is a ViewGroup that holds the banner it loads.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
