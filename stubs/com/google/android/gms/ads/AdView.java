// Stand-in for AdMob's banner: a plain grey placeholder view in which no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Does nothing, unlike AdMob, which requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
