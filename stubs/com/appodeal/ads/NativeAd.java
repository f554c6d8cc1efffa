// Stand-in for the ad service's native ad (the ad service is not rebuilt): the texts and images a
// caller gave it.
package com.appodeal.ads;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public class NativeAd {
    private final String title, description, callToAction;
    private final Bitmap icon, image;
    private final float rating;

    public NativeAd(String title, String description, String callToAction, Bitmap icon, Bitmap image, float rating) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.image = image;
        this.rating = rating;
    }

    public Bitmap getIcon() { return icon; }

    public Bitmap getImage() { return image; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getCallToAction() { return callToAction; }

    public float getRating() { return rating; }

    /**
     * Always false in this stub, unlike the ad service, where it tells whether the ad holds video.
     */
    public boolean containsVideo() { return false; }

    public void setNativeMediaView(NativeMediaView view) {
    }

    public void registerViewForInteraction(ViewGroup view) {
    }

    public void unregisterViewForInteraction() {
    }
}
