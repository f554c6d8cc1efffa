/*
 * Turns the stream of horizontal scroll callbacks into one settled event. Each change records the
 * position and time, and a delayed checker polls until scrolling has gone quiet. The listener
 * given to the constructor then receives the final x offset through
 * NetworkHub.IntCallback.onScrollSettled.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.fenlelia.net.NetworkHub;

public class tmScrollH extends HorizontalScrollView {

    public tmScrollH(View listener) {
        super(NetworkHub.game.getContext());
        try {
            scrollListener = listener;
        } catch (Throwable t) {
            NetworkHub.reportDebug("tSh_", t.getMessage());
        }
    }

    public tmScrollH(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
            scrollX = l;
            // A lastScrollTime of -1 means no checker is pending, so only the first change of a
            // burst posts one. Later changes just refresh the time that the checker compares
            // against.
            if (lastScrollTime == -1)
                postDelayed(new IdleChecker(), 200L);
            lastScrollTime = System.currentTimeMillis();
        } catch (Throwable e) {
            NetworkHub.reportDebug("tSh_C", e.getMessage());
        }
    }

    // Reports the scroll position once no scroll event arrived for more than 100 ms.
    private class IdleChecker implements Runnable {

        @Override
        public void run() {
            try {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastScrollTime > 100)
                    notifyScrollSettled();
                else
                    postDelayed(this, 100L);
            } catch (Throwable e) {
                NetworkHub.reportDebug("tSh_H", e.getMessage());
            }
        }

    }

    private void notifyScrollSettled() {
        try {
            // Resetting to -1 before the callback lets the next scroll post a new checker,
            // including a scroll the listener starts itself.
            lastScrollTime = -1;
            // The listener is held as a View but must implement NetworkHub.IntCallback. Otherwise
            // the cast throws and the error is only reported.
            if (scrollListener != null)
                ((NetworkHub.IntCallback) scrollListener).onScrollSettled(scrollX);
        } catch (Throwable t) {
            NetworkHub.reportDebug("tSh_E", t.getMessage());
        }
    }

    private View scrollListener;
    private long lastScrollTime = -1;
    private int scrollX = 0;

}
