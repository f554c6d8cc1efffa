/*
 * Shows a busy indicator by cycling eight resource frames, stretched over its bounds, while
 * running. setRunning(true) starts a worker thread that posts an invalidate to the main thread
 * every 200 ms and then advances frameIndex. setRunning(false) zeroes the index, which ends the
 * worker and blanks the view. The worker, the main thread and setRunning all use frameIndex, and
 * the worker's increment holds the same lock as setRunning.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;

import app.fenlelia.net.R;

import static app.fenlelia.net.NetworkHub.game;
import static app.fenlelia.net.NetworkHub.reportDebug;

// tmPROG CLASS
// -> give progress view
public final class tmProg extends tmCtrl {
    // -> initial attributes
    private final Bitmap frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.cur1);
    private final Bitmap frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.cur2);
    private final Bitmap frame3 = BitmapFactory.decodeResource(getResources(), R.drawable.cur3);
    private final Bitmap frame4 = BitmapFactory.decodeResource(getResources(), R.drawable.cur4);
    private final Bitmap frame5 = BitmapFactory.decodeResource(getResources(), R.drawable.cur5);
    private final Bitmap frame6 = BitmapFactory.decodeResource(getResources(), R.drawable.cur6);
    private final Bitmap frame7 = BitmapFactory.decodeResource(getResources(), R.drawable.cur7);
    private final Bitmap frame8 = BitmapFactory.decodeResource(getResources(), R.drawable.cur8);
    /**
     * 0 means stopped and draws nothing, and 1 to 8 pick a frame. It is volatile because the
     * worker writes it while the main thread reads it in onDraw.
     */
    private volatile int frameIndex = 0;
    /**
     * Holds the last setRunning argument only; a failed invalidate stops the frames but leaves
     * this true.
     */
    private boolean running = false;
    /**
     * The thread that advances the frames; an earlier one ends once a newer one replaces it.
     */
    private volatile Thread worker = null;

    // -> constructor
    public tmProg(Context context) {
        super(context);
    }
    public tmProg(final float x, final float y, final float width, final float height) {
        super(game.getContext(), null, x, y, width, height);
        // init
        try {
            // Frames are drawn into this rectangle, which covers the whole view from its own
            // origin.
            bounds.set(0, 0, (int) width, (int) height);
        } catch(Throwable ex){
            reportDebug("tPr_", ex.getMessage());
        }
    }

    // -> overrides
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // draw
            Bitmap bmp = null;
            // Any value outside 1 to 8, including the stopped 0, returns without drawing, so the
            // view is left blank.
            switch (frameIndex) {
                case 1:
                    bmp = frame1;
                    break;
                case 2:
                    bmp = frame2;
                    break;
                case 3:
                    bmp = frame3;
                    break;
                case 4:
                    bmp = frame4;
                    break;
                case 5:
                    bmp = frame5;
                    break;
                case 6:
                    bmp = frame6;
                    break;
                case 7:
                    bmp = frame7;
                    break;
                case 8:
                    bmp = frame8;
                    break;

                default:
                    return;
            }
            if (bmp != null) {
                canvas.drawBitmap(bmp, null, bounds, null);
            }
        } catch(Throwable ex){
            reportDebug("tPr_D", ex.getMessage());
        }
    }

    // -> public
    public boolean isRunning() {
        return running;
    }
    /**
     * true restarts at frame 1 and starts a thread that invalidates every 200 ms and advances 1 to
     * 8 and back to 1, a full cycle every 1.6 s. The loop ends when frameIndex drops to 0, either
     * through setRunning(false) or a failed invalidate, or when a later setRunning(true) starts
     * its own thread.
     */
    public synchronized void setRunning(boolean param) {
        try {
            running = param;
            if (running) {
                frameIndex = 1;
                worker = new Thread() {
                    public void run() {
                        try {
                            while ((worker == this) && (frameIndex >= 1) && (frameIndex <= 8)) {
                                // The invalidate is posted before the pause, so frame 1 shows
                                // right after starting.
                                new Handler(getContext().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            invalidate();
                                        } catch (Throwable ex) {
                                            // Zeroing here ends the loop at its next check, as if
                                            // setRunning(false) had been called.
                                            frameIndex = 0;
                                            reportDebug("tPr_O3", ex.getMessage());
                                        }
                                    }
                                });
                                try {
                                    Thread.sleep(200);
                                }catch(InterruptedException ex){
                                    // void
                                }
                                // Holding the same lock as setRunning keeps a stop from landing
                                // between the check and the increment, and the frameIndex > 0 test
                                // keeps a stopped index at 0. Frame 8 goes to 9 and wraps back to
                                // 1.
                                synchronized (tmProg.this) {
                                    if ((worker == this) && (frameIndex > 0)) {
                                        frameIndex += 1;
                                        if (frameIndex > 8) {
                                            frameIndex = 1;
                                        }
                                    }
                                }
                            }
                        } catch (Throwable ex) {
                            reportDebug("tPr_O2", ex.getMessage());
                        }
                    }
                };
                worker.start();
            } else {
				// Zero ends the worker at its next check, and invalidate redraws the view blank at
				// once.
				frameIndex = 0;
				invalidate();
            }
        } catch(Throwable ex){
            reportDebug("tPr_O", ex.getMessage());
        }
    }
}
