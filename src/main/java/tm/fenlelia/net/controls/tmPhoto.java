/*
 * Draws a square picture tile that widens into a strip of choosable pictures and narrows back to
 * store the choice. A tap on the tile goes through the owning tmPhoName, which hides its other
 * controls and calls setPhoto here. setPhoto animates the width on a background thread and, at the
 * end, builds the strip or saves the pick. Every picture in the strip uses this object as its
 * touch listener, so onTouch sends the chosen bitmap back to the owner to collapse the tile. The
 * chosen picture lives in foto.png in the app's files directory and is cached, decoded, in
 * photoBitmap for onDraw.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static app.fenlelia.net.NetworkHub.addFrameLayout;
import static app.fenlelia.net.NetworkHub.addImage;
import static app.fenlelia.net.NetworkHub.addScrollH;
import static app.fenlelia.net.NetworkHub.decodeFileScaled;
import static app.fenlelia.net.NetworkHub.drawCorners;
import static app.fenlelia.net.NetworkHub.femaleAvatar;
import static app.fenlelia.net.NetworkHub.fitRect;
import static app.fenlelia.net.NetworkHub.game;
import static app.fenlelia.net.NetworkHub.listPhotoPaths;
import static app.fenlelia.net.NetworkHub.maleAvatar;
import static app.fenlelia.net.NetworkHub.reportDebug;
import static app.fenlelia.net.NetworkHub.playerGender;
import static app.fenlelia.net.NetworkHub.buttonSize;

// tmPHOTO CLASS
// -> give photo view
public final class tmPhoto extends RelativeLayout implements View.OnTouchListener {
    // -> initial attributes
    public boolean expanded = false; // alternator
    /**
     * Receives taps from the tile and the strip, and its width is the target width when expanding.
     */
    private tmPhoName nameView = null; // owner
    /**
     * Decoded copy of foto.png, or null when no file exists; null makes onDraw fall back to the
     * gender avatar.
     */
    private Bitmap photoBitmap = null;
    private final Rect bounds = new Rect();
    private int animation = 0; // counts setPhoto's animations; only the latest one's posts act

    // -> constructor
    public tmPhoto(Context context) {
        super(context);
    }
    public tmPhoto(tmPhoName owner, final float fixWidth) {
        super(game.getContext());
        // init
        try {
            setX(0);
            setY(0);
            setLayoutParams(new RelativeLayout.LayoutParams((int)fixWidth, (int)fixWidth));
            // The immediate layout gives the view its height before savePhoto, which sizes the
            // decoded file from getHeight(). The null argument only loads an existing file.
            layout(0,0,(int)fixWidth,(int)fixWidth);
            setBackgroundColor(Color.TRANSPARENT);
            nameView = owner;
            savePhoto(null);
        }catch(Throwable ex){
            reportDebug("tP_", ex.getMessage());
        }
    }

    // -> overrides
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // init
            int w = getWidth();
            int h = getHeight();

            // Collapsed: draws the saved photo, or the avatar chosen by playerGender, fitted inside a
            // buttonSize/4 inset. The 50 x 50 size only gives the default avatar a square aspect.
            // Expanded: only the corners are drawn here, and the strip children draw themselves.
            if (!expanded) {
                bounds.set(buttonSize/4, buttonSize/4, w-buttonSize/4, h-buttonSize/4);
                if (photoBitmap != null) {
                    canvas.drawBitmap(photoBitmap, null, fitRect(bounds, photoBitmap.getWidth(), photoBitmap.getHeight()), null);
                } else {
                    canvas.drawBitmap((playerGender == 1)?maleAvatar:femaleAvatar, null, fitRect(bounds, 50.0, 50.0), null);
                }
            }

            // corners
            drawCorners(0, 0, w, h, canvas, bounds);
        }catch(Throwable ex){
            reportDebug("tP_D", ex.getMessage());
        }
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            boolean pass = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pass = true;
                    break;

                case MotionEvent.ACTION_UP:
                    // open the photo list
                    if (nameView != null) {
                        // Any non-null bitmap makes the owner toggle, so this tap expands a
                        // collapsed tile. If the tile is already expanded, the same call collapses
                        // it with maleAvatar, which savePhoto treats as a built-in avatar and so
                        // removes foto.png.
                        nameView.setPhoto(maleAvatar, true);
                    }
                    pass = true;
            }
            if (pass) {
                return true;
            }
        }catch(Throwable ex){
            reportDebug("tP_Te", ex.getMessage());
        }

        // no
        performClick();
        return false;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            boolean pass = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pass = true;
                    break;

                case MotionEvent.ACTION_UP:
                    // v is one of the strip's images made by addImage, and the cast requires it to
                    // be a tmImgView holding a bitmap. A non-null bitmap while expanded makes the
                    // owner collapse the tile and save that bitmap.
                    v.performClick();
                    if (nameView != null) {
                        nameView.setPhoto(((tmImgView)v).bitmap, false);
                    }
                    pass = true;
            }
            if (pass) {
                return true;
            }
        }catch(Throwable ex){
            reportDebug("tP_T", ex.getMessage());
        }

        // no
        return false;
    }

    // -> methods
    public void setPhoto(final Bitmap photo, final boolean doExpand) {
        try {
            if (doExpand != expanded) {
                // Removing all views drops the strip when collapsing. When expanding there is
                // nothing to remove yet, and the strip is built at the end.
                removeAllViews();
                // expanded changes at once, before the width animation, so from their next draw
                // on, onDraw here and the owner's caption check already see the new state.
                expanded = doExpand;

                // animate
                final int fullWidth = nameView.getWidth();
                final int height = getHeight();
                // A background thread steps the width by height/2 every 30 ms and posts each size
                // to the main thread in order. A final post sets the exact size. For example,
                // height 200 and owner width 700 give 200, 300, 400, 500, 600, then 700 when
                // expanding. A later call's animation takes over: the posts of this one do nothing.
                final int current = ++animation;
                new Thread() {
                    public void run() {
                        try {
                            int start = expanded?height:fullWidth;
                            for (int n = start; expanded?(n < fullWidth):(n > height); n+=expanded?(height/2):-(height/2)) {
                                final int stepWidth = n;
                                new Handler(getContext().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (current != animation) return;
                                            setLayoutParams(new RelativeLayout.LayoutParams(stepWidth, height));
                                        } catch (Throwable ex) {
                                            reportDebug("tP_SM4", ex.getMessage());
                                        }
                                    }
                                });
                                try {
                                    // An interrupt only shortens one pause; it does not stop the
                                    // animation.
                                    Thread.sleep(30);
                                }catch(InterruptedException ex){
                                    // void
                                }
                            }
                            new Handler(getContext().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (current != animation) return;
                                        setLayoutParams(new RelativeLayout.LayoutParams(expanded ? fullWidth : height, height));

                                        // list/save
                                        if (expanded) {
                                            showPhotoList();
                                        } else {
                                            // save photo
                                            savePhoto(photo);
                                        }
                                    } catch (Throwable ex) {
                                        reportDebug("tP_SM3", ex.getMessage());
                                    }
                                }
                            });
                        } catch (Throwable ex) {
                            reportDebug("tP_SM2", ex.getMessage());
                        }
                    }
                }.start();
            }
        }catch(Throwable ex){
            reportDebug("tP_SM", ex.getMessage());
        }
    }

    // -> internal
    private void showPhotoList() {
        // Built-in avatars come first, then at most 20 files from listPhotoPaths, each decoded to
        // a square of height minus buttonSize/2. A file that decodes to null or throws an Error is
        // skipped. An Exception ends the loop in the outer catch, and the images already added are
        // kept.
        try {
            // init
            int layoutWidth = (((ViewGroup)getParent()).getWidth() - buttonSize/2);
            int photoWidth = getHeight() - buttonSize/2;
            final HorizontalScrollView panel = addScrollH(this, null, buttonSize/4, buttonSize/4, layoutWidth, photoWidth);
            LinearLayout container = addFrameLayout(panel, photoWidth, false);

            // internal photos
            addImage(container, 0, 0, photoWidth, photoWidth, 0, maleAvatar, false).setOnTouchListener(this);
            addImage(container, 0, 0, photoWidth, photoWidth, 0, femaleAvatar, false).setOnTouchListener(this);

            ArrayList<String> pathList = listPhotoPaths();
            int maxRead = 20;
            for(int n = 0; n < pathList.size(); n++) {
                if (n < maxRead) {
                    try {
                        Bitmap avatar = decodeFileScaled(pathList.get(n), photoWidth, photoWidth);
                        if (avatar != null) {
                            addImage(container, 0, 0, photoWidth, photoWidth, 0, avatar, false).setOnTouchListener(this);
                        }
                    } catch (Error ex0) {
                        // void
                    }
                }
            }

            container.requestLayout();
            container.computeScroll();
        }catch(Throwable ex){
            reportDebug("tP_I", ex.getMessage());
        }
    }
    private void savePhoto(Bitmap photo) {
        try {
            if (photo != null) {
                // Built-in avatars are recognised by reference, so only the shared maleAvatar and
                // femaleAvatar objects count. Any other bitmap, even one showing the same picture,
                // is written out as a custom photo.
                if ((photo != maleAvatar) && (photo != femaleAvatar)) {
                    FileOutputStream fos = null;
                    try {
                        File file = new File(getContext().getFilesDir(), "foto.png");
                        fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 90 has no effect.
                        photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    } catch (Throwable ex1) {
                        reportDebug("tP_P2", ex1.getMessage());
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Throwable ex2) {
                                // void
                            }
                        }
                    }
                } else {
                    // Removing the file makes onDraw show the avatar for playerGender from now on,
                    // since the reload below finds nothing.
                    File file = new File(getContext().getFilesDir(), "foto.png");
                    if (file.exists()) {
                        file.delete();
                    }
                    photoBitmap = null;
                }
            }

            // open
            File file = new File(getContext().getFilesDir(), "foto.png");
            if (file.exists()) {
                int photoWidth = getHeight() - buttonSize/2;
                photoBitmap = decodeFileScaled(file.getAbsolutePath(), photoWidth, photoWidth);
            }
        }catch(Throwable ex){
            reportDebug("tP_P", ex.getMessage());
        }
    }
}
