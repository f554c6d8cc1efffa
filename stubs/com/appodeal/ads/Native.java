// Stand-in for the ad service's native ad settings (the ad service is not rebuilt).
package com.appodeal.ads;

public class Native {
    public enum NativeAdType { Auto, NoVideo, Video }
}
