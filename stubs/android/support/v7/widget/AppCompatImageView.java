// Stand-in for the support library's AppCompatImageView (served only as an AAR): the framework's ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
