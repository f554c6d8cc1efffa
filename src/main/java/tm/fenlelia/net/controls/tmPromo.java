/*
 * Shows a platform-dependent icon with a localized text label to its right inside a fixed-size
 * transparent row, and fires a click when a touch goes down. The constructor sizes the view, picks
 * the icon by NetworkHub.getPlatformId(), adds the label through NetworkHub.addLabel and fills it
 * through updateLabel. onDraw then scales the icon into the square held in bounds. Errors in
 * construction, touch handling, drawing and label updates are caught and passed to
 * NetworkHub.reportDebug with a short tag instead of being thrown.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fenlelia.net.R;
import app.fenlelia.net.NetworkHub;

public final class tmPromo extends RelativeLayout {

    public tmPromo(float aWidth, float aHeight) {
        super(NetworkHub.game.getContext());
        try {
            setLayoutParams(new LinearLayout.LayoutParams((int) aWidth, (int) aHeight));
            setBackgroundColor(Color.TRANSPARENT);
            // The icon square sits at the top-left corner with a side of 1.4 sevenths of the
            // width, so aWidth 700 gives a 140 by 140 square.
            bounds.set(0, 0, (int) (aWidth / 7.0f * 1.4), (int) (aWidth / 7.0f * 1.4));
            mode = 1;
            // Platforms 0 and 3 get one icon and 1 and 2 get the other. Any other id leaves icon
            // null, so onDraw paints nothing.
            switch (NetworkHub.getPlatformId()) {
                case 0:
                case 3:
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_trefa);
                    break;
                case 1:
                case 2:
                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_pika);
                    break;
            }
            // The label starts three sevenths of the way across, spans the remaining four sevenths
            // and is shifted up by three density units, so for aWidth 700 it covers x 300 to 700.
            // Its text stays empty until updateLabel runs on the next line.
            label = NetworkHub.addLabel(this, 3.0f * (aWidth / 7.0f), -(NetworkHub.density * 3.0f), aWidth / 7.0f * 4.0f, aHeight, "", 0, true);
            updateLabel();
        } catch (Throwable t) {
            NetworkHub.reportDebug("tPm_", t.getMessage());
        }
    }

    /**
     * A view built from a plain Context skips all setup, so label and icon stay null and both
     * updateLabel and onDraw do nothing.
     */
    public tmPromo(Context context) {
        super(context);
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN goes on to performClick. Move, up and every other action are
            // consumed without a click.
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    return true;
            }
        } catch (Exception e) {
            NetworkHub.reportDebug("tPm_T", e.getMessage());
        }
        // This is also reached when reading the action throws, so a click still fires after the
        // error is reported.
        performClick();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (icon != null)
                canvas.drawBitmap(icon, null, bounds, null);
        } catch (Throwable t) {
            NetworkHub.reportDebug("tPm_D", t.getMessage());
        }
    }

    public void updateLabel(){
        try {
            if (label != null) {
                // In mode 1 the text depends on the platform: ids 0, 3 and 4 use text 58, ids 1, 2
                // and 5 use text 57, and any other id keeps the current text. Every other mode
                // uses text 59.
                if (mode == 1) {
                    switch(NetworkHub.getPlatformId()) {
                        case 0:
                        case 3:
                        case 4:
                            label.setText(LanguageTexts.localize(58));
                            break;
                        case 1:
                        case 2:
                        case 5:
                            label.setText(LanguageTexts.localize(57));
                            break;
                    }
                } else {
                    label.setText(LanguageTexts.localize(59));
                }
                invalidate();
            }
        } catch (Throwable t) {
            NetworkHub.reportDebug("tPm_I", t.getMessage());
        }
    }

    private TextView label;
    private Bitmap icon = null;
    private final Rect bounds = new Rect();

    private int mode;

}
