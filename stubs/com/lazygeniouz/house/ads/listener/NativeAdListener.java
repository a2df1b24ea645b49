// Stand-in for the house-ads library's listener (see HouseAdsNative).
package com.lazygeniouz.house.ads.listener;

public interface NativeAdListener {
    void onAdLoaded();

    void onAdLoadFailed(Exception e);
}
