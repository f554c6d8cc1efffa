// Stand-in for the ad service's native ad callbacks (the ad service is not rebuilt).
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd ad);

    void onNativeClicked(NativeAd ad);
}
