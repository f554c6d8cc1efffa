// Stand-in for the ad service (not rebuilt): it holds no ad unless a caller adds one with addAd.
// cache() reports onNativeLoaded when it holds one and onNativeFailedToLoad when it holds none.
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int NATIVE = 256;
    private static final List<NativeAd> ads = new ArrayList<>();
    private static NativeCallbacks callbacks;

    public static void addAd(NativeAd ad) {
        ads.add(ad);
    }

    public static void setAutoCacheNativeIcons(boolean enabled) {
    }

    public static void setAutoCacheNativeMedia(boolean enabled) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static void setNativeAdType(Native.NativeAdType type) {
    }

    public static void setNativeCallbacks(NativeCallbacks nativeCallbacks) {
        callbacks = nativeCallbacks;
    }

    public static void cache(Activity activity, int adTypes, int count) {
        if (callbacks == null) return;
        if (ads.isEmpty()) callbacks.onNativeFailedToLoad();
        else callbacks.onNativeLoaded();
    }

    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> taken = new ArrayList<>();
        while (taken.size() < count && !ads.isEmpty()) taken.add(ads.remove(0));
        return taken;
    }
}
