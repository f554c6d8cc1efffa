// Stand-in for the ad service's media view (the ad service is not rebuilt): an empty view.
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public class NativeMediaView extends View {
    public NativeMediaView(Context context) {
        super(context);
    }
}
