// Stand-in for the house-ads library: no house-ads server can be reached, so every load fails.
package com.lazygeniouz.house.ads;

import android.content.Context;
import android.view.View;

import com.lazygeniouz.house.ads.listener.NativeAdListener;

public class HouseAdsNative {
    private final String url;
    private NativeAdListener listener;

    public HouseAdsNative(Context context, String url) {
        this.url = url;
    }

    public void setNativeAdView(View view) {
    }

    public void usePalette(boolean usePalette) {
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener != null) listener.onAdLoadFailed(new Exception("No house-ads server can be reached: " + url));
    }
}
