/*
 * Builds a horizontally paged picker: a tmScrollH whose content row gets one full-size image per
 * choice, with its settled offset snapped to the nearest cell and stored in selected. The
 * constructor reads the current choice from NetworkHub (backgroundIndex in mode 1, cardBackIndex
 * in mode 2). After a delay it fills the row and scrolls to that choice. The view acts as its own
 * scroll listener, so tmScrollH calls onScrollSettled once dragging stops, and in mode 1 the
 * snapped index is written back to NetworkHub.backgroundIndex.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.fenlelia.net.R;
import app.fenlelia.net.NetworkHub;

public final class tmSet extends RelativeLayout implements NetworkHub.IntCallback {

    public tmSet(float aWidth, float aHeight, int aMode) {
        super(NetworkHub.game.getContext());
        try {
            setBackgroundColor(Color.TRANSPARENT);
            mode = aMode;
            // Cells are inset by a quarter of buttonSize on each side. For example, aWidth 400 with
            // buttonSize 40 gives cellWidth 380, and the scroller sits at (10, 10).
            cellWidth = (int) (aWidth - NetworkHub.buttonSize / 2);
            cellHeight = (int) (aHeight - NetworkHub.buttonSize / 2);
            // Passing this as the listener is what routes settled scroll positions from tmScrollH
            // to onScrollSettled.
            scroller = NetworkHub.addScrollH(this, this, NetworkHub.buttonSize / 4, NetworkHub.buttonSize / 4, cellWidth, cellHeight);
            content = NetworkHub.addFrameLayout(scroller, cellHeight, false);
            switch (mode) {
                case 1:
                    selected = NetworkHub.backgroundIndex;
                    // Mode 1 has five cells, 0 to 4, so an out-of-range stored index falls back to
                    // cell 1.
                    if (selected < 0 || selected > 4)
                        selected = 1;
                    // The cells are added on the main looper 500 ms later rather than here. The
                    // scroll to the stored cell is posted once more, so it runs in a later message
                    // than the layout request; cell 0 needs no scroll.
                    new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                drawBackgrounds();
                                content.requestLayout();
                                content.computeScroll();
                                if (selected > 0){
                                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            try {
                                                // Cell k starts at k times cellWidth, so selected 2
                                                // with cellWidth 380 scrolls the row to x 760.
                                                scroller.scrollTo(selected * (int) cellWidth, 0);
                                            } catch (Throwable t) {
                                                NetworkHub.reportDebug("tS_8", t.getMessage());
                                            }
                                        }
                                    } );
                                }
                            } catch (Throwable t) {
                                NetworkHub.reportDebug("tS_7", t.getMessage());
                            }
                        }
                    }, 500L);
                    break;
                case 2:
                    selected = NetworkHub.cardBackIndex;
                    // Mode 2 has four cells, 0 to 3, and falls back to cell 0.
                    if (selected < 0 || selected >= 4)
                        selected = 0;
                    // This follows the same sequence as mode 1, but with a 1000 ms delay and the
                    // card set images.
                    new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                drawSetImages();
                                content.requestLayout();
                                content.computeScroll();
                                if (selected > 0) {
                                    new Handler(getContext().getMainLooper()).post(new Runnable() {
                                        public void run() {
                                            try {
                                                scroller.scrollTo(selected * (int) cellWidth, 0);
                                            } catch (Throwable t) {
                                                NetworkHub.reportDebug("tS_6", t.getMessage());
                                            }
                                        }
                                    } );
                                }
                            } catch (Throwable t) {
                                NetworkHub.reportDebug("tS_5", t.getMessage());
                            }
                        }
                    }, 1000L);
                    break;
            }
        } catch (Throwable t) {
            NetworkHub.reportDebug("tS_", t.getMessage());
        }
    }

    public tmSet(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Draws the corners over the whole current view size through NetworkHub.drawCorners,
            // passing bounds along.
            NetworkHub.drawCorners(0, 0, getWidth(), getHeight(), canvas, bounds);
        } catch (Throwable t) {
            NetworkHub.reportDebug("tS_D", t.getMessage());
        }
    }

    /**
     * Adds the five mode 1 cells in index order. Cell 0 is a generated bitmap of cell size filled
     * with one colour, and cells 1 to 4 are bg1 to bg4. This order is what the indexes in
     * backgroundIndex refer to.
     */
    private void drawBackgrounds() {
        try {
            Bitmap bmp = Bitmap.createBitmap((int) cellWidth, (int) cellHeight, Bitmap.Config.RGB_565);
            bmp.eraseColor(0xFF006000);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, 0, bmp, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.bg1, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.bg2, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.bg3, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.bg4, null, false);
        } catch (Throwable t) {
            NetworkHub.reportDebug("tS_B", t.getMessage());
        }
    }

    /**
     * Adds the four mode 2 cells, set_b to set_e, as indexes 0 to 3.
     */
    private void drawSetImages() {
        try {
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.set_b, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.set_c, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.set_d, null, false);
            NetworkHub.addImage(content, 0, 0, cellWidth, cellHeight, R.drawable.set_e, null, false);
        } catch (Throwable t) {
            NetworkHub.reportDebug("tS_D", t.getMessage());
        }
    }

    // Snaps the scroller to the nearest cell once scrolling has settled.
    @Override
    public void onScrollSettled(int scrollX) {
        try {
            if (mode <= 2) {
                // The bands split at half-cell points, so the nearest cell wins. With cellWidth
                // 380, scrollX 600 passes 570 but not 950, so cell 2 is chosen and the row scrolls
                // to 760.
                if (scrollX > 3.5 * cellWidth) {
                    // Each branch scrolls with smoothScrollTo, which produces further scroll
                    // changes. tmScrollH then settles again at the exact cell start, and that
                    // offset maps back to the same index.
                    selected = 4;
                    scroller.smoothScrollTo((int) cellWidth * 4, 0);
                } else if (scrollX > 2.5 * cellWidth) {
                    selected = 3;
                    scroller.smoothScrollTo((int) cellWidth * 3, 0);
                } else if (scrollX > 1.5 * cellWidth) {
                    selected = 2;
                    scroller.smoothScrollTo((int) cellWidth * 2, 0);
                } else if (scrollX > 0.5 * cellWidth) {
                    selected = 1;
                    scroller.smoothScrollTo((int) cellWidth, 0);
                } else {
                    selected = 0;
                    scroller.smoothScrollTo(0, 0);
                }
                // Only mode 1 saves the choice to NetworkHub. In mode 2 it stays in the public
                // selected field.
                if (1 == mode) {
                    NetworkHub.backgroundIndex = selected;
                    if (NetworkHub.backgroundIndex < 0 || NetworkHub.backgroundIndex > 4)
                        NetworkHub.backgroundIndex = 1;
                }
            }
        } catch (Throwable t) {
            NetworkHub.reportDebug("tS_SC", t.getMessage());
        }
    }

    private tmScrollH scroller;
    private LinearLayout content;
    private int mode;
    private final Rect bounds = new Rect();
    /**
     * Index of the current cell, set from NetworkHub on construction and again by each snap.
     */
    public int selected;
    /**
     * Width of one cell, also passed to addScrollH when the scroller is created. It stays 0 in a
     * view built from a plain Context.
     */
    private float cellWidth = 0;
    private float cellHeight = 0;

}
