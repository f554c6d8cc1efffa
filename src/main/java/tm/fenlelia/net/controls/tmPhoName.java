/*
 * Lays out a photo tile, a name field and a gender avatar toggle side by side, and draws two
 * localized captions next to the tile while it is collapsed. Tapping the tile makes tmPhoto call
 * setPhoto here. That hides the field and toggle while the tile widens into a picture strip, and
 * shows them again once a picture is chosen. The toggle flips the shared playerGender value, turns
 * its image edge-on and back with the other avatar, then has the tile redraw. readName filters
 * whatever was typed and writes the result back into the field.
 */
package tm.fenlelia.net.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import static app.fenlelia.net.NetworkHub.addEditText;
import static app.fenlelia.net.NetworkHub.cardBaseSize;
import static app.fenlelia.net.NetworkHub.density;
import static app.fenlelia.net.NetworkHub.femaleAvatar;
import static app.fenlelia.net.NetworkHub.game;
import static app.fenlelia.net.NetworkHub.maleAvatar;
import static app.fenlelia.net.NetworkHub.playerName;
import static app.fenlelia.net.NetworkHub.reportDebug;
import static app.fenlelia.net.NetworkHub.animationDuration;
import static app.fenlelia.net.NetworkHub.playerGender;
import static app.fenlelia.net.NetworkHub.buttonSize;

// tmPHO NAME CLASS
// -> enter photo and name data combined
public final class tmPhoName extends RelativeLayout {
    // -> internal components
    private tmPhoto photo; // photo view
    private tmEditText nameField; // name
    private ImageView toggleButton = null; // alternator
    /**
     * Paint for the onDraw captions, sized to cardBaseSize.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint

    // -> constructor
    public tmPhoName(Context context) {
        super(context);
    }
    /**
     * Splits the width into 7 parts. The photo square takes 3 parts less buttonSize/5, and the name
     * field and onDraw labels start at 3 parts and span 4. For example, with width 700 and
     * buttonSize 50: part 100, square 290, half-square 145, field at (300, 95) sized 400 x 50,
     * toggle at (555, 150) sized 145 x 140.
     */
    public tmPhoName(float width, float height) {
        super(game.getContext());
        // init
        try {
            setLayoutParams(new LinearLayout.LayoutParams((int)width, (int)height));
            // The immediate layout gives the view its size at once, and tmPhoto later reads this
            // width as its full expanded width.
            layout(0,0,(int)width,(int)height);
            setBackgroundColor(Color.TRANSPARENT);

            // paint
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.argb(0xff,0xff,0xe0,0xb0));
            textPaint.setTextSize(cardBaseSize);

            // layout
            float partWidth = width/7;
            float squareSize = 3*partWidth - (buttonSize/5);
            float halfSquare = squareSize/2;

            // photo
            photo = new tmPhoto(this, squareSize);
            addView(photo);

            // edit
            nameField = addEditText(this, 3*partWidth, halfSquare-buttonSize, 4*partWidth, buttonSize, true);
            // Starts the field with the shared playerName; readName later writes the filtered text
            // back.
            nameField.updateText(playerName);

            // photo toggle
            toggleButton = new ImageView(getContext());
            // X plus width reaches the view's right edge, and Y plus height equals squareSize, so
            // the toggle's bottom is level with the tile's: 150 + 140 = 290 and 555 + 145 = 700 in
            // the constructor's example.
            toggleButton.setX((int)(width-halfSquare));
            toggleButton.setY((int)(buttonSize/10+halfSquare));
            toggleButton.setLayoutParams(new RelativeLayout.LayoutParams((int)halfSquare, (int)(halfSquare-buttonSize/10)));
            // playerGender 1 selects the male avatar and any other value the female one. tmPhoto
            // reads the same value for its default picture.
            toggleButton.setImageBitmap((playerGender==1)?maleAvatar:femaleAvatar);
            toggleButton.setClickable(true);
            addView(toggleButton);
            toggleButton.setOnTouchListener(new View.OnTouchListener() {
                public void resetTouch() {
                }
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    try {
                        boolean pass = false;
                        // ACTION_DOWN is claimed so that the same gesture's ACTION_UP arrives; any
                        // other action falls through to return false.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                pass = true;
                                break;

                            case MotionEvent.ACTION_UP:
                                // init
                                playerGender = (playerGender == 1) ? 0 : 1;
                                AnimatorSet firstHalf = new AnimatorSet();
                                firstHalf.setDuration(animationDuration);
                                try {
                                    firstHalf.play(ObjectAnimator.ofFloat(toggleButton, "rotationY", 0, 90));
                                }catch(Throwable ex2){
                                    toggleButton.setRotationY(90);
                                }
                                firstHalf.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        AnimatorSet secondHalf = new AnimatorSet();
                                        secondHalf.setDuration(animationDuration);
                                        try {
                                            toggleButton.setImageBitmap((playerGender==1)?maleAvatar:femaleAvatar);
                                            // The second half starts at -90 rather than 90, so the
                                            // image keeps turning in the same direction instead of
                                            // rocking back.
                                            secondHalf.play(ObjectAnimator.ofFloat(toggleButton, "rotationY", -90, 0));
                                        }catch(Throwable ex2){
                                            toggleButton.setRotationY(0);
                                        }
                                        secondHalf.start();
                                    }
                                });
                                firstHalf.start();
                                // Redraws the photo after both halves, at 2 x animationDuration, so its
                                // default avatar matches the button.
                                new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            photo.invalidate();
                                        } catch (Throwable ex) {
                                            reportDebug("tPN_", ex.getMessage());
                                        }
                                    }
                                }, 2*animationDuration);
                                pass = true;
                        }
                        if (pass) {
                            return true;
                        }
                    }catch(Throwable ex){
                        reportDebug("tPN_Ot", ex.getMessage());
                    }

                    // no
                    resetTouch();
                    return false;
                }
            });
        } catch(Throwable ex){
            reportDebug("tPN_", ex.getMessage());
        }
    }

    // -> overrides
    @Override
    public void onDraw(Canvas canvas) {
        // draw label
        try {
            // Captions show only while the tile is collapsed, since the widened tile spans the
            // whole width. Both start at 3*partWidth after three spaces; with width 700,
            // cardBaseSize 30 and density 2 the baselines fall at y 28 and 180.
            if (!photo.expanded) {
                // Integer division here but float in the constructor, so for a width not divisible
                // by 7 the captions sit slightly left of the field: 703 gives 100 here against
                // 100.43.
                int partWidth = getWidth()/7;
                canvas.drawText("   " + LanguageTexts.localize(29), 3*partWidth, cardBaseSize-density, textPaint);
                canvas.drawText("   " + LanguageTexts.localize(63), 3*partWidth, (int)(cardBaseSize+1.5*partWidth), textPaint);
            }
        }catch(Throwable ex){
            reportDebug("tPN_D", ex.getMessage());
        }
    }

    // -> photo field handling
    public void setPhoto(Bitmap avatar, final boolean save) {
        // Chooses the tile's next state from avatar, save and the current state. A non-null avatar
        // toggles it, null without save collapses only an expanded tile, and null with save
        // expands only a collapsed one. Any other mix returns untouched. The field and toggle are
        // hidden while expanded so the widening tile can cover them.
        try {
            boolean expand;
            if (avatar != null) {
                expand = !photo.expanded;
            } else if ((!save) && (photo.expanded)){
                avatar = null;
                expand = false;
            } else if ((save) && (!photo.expanded)) {
                expand = true;
            } else {
                return;
            }
            if (expand) {
                nameField.setVisibility(INVISIBLE);
                toggleButton.setVisibility(INVISIBLE);
            } else {
                nameField.setVisibility(VISIBLE);
                toggleButton.setVisibility(VISIBLE);
            }
            photo.setPhoto(avatar, expand);
        }catch(Throwable ex){
            reportDebug("tPN_P", ex.getMessage());
        }
    }

    // -> player name return
    public String readName() {
        try {
            // check
            StringBuilder kept = new StringBuilder();
            // Trims first, then keeps only letters, digits and spaces, so inner spaces stay and a
            // leading space can come back: "! Ann" gives " Ann".
            String name = nameField.readText().trim();
            for (int i=0; i < name.length(); i++) {
                char ch = name.charAt(i);
                if ((Character.isDigit(ch)) || (Character.isLetter(ch)) || (ch == ' ')) {
                    kept.append(ch);
                    // i counts positions in the trimmed text, not kept characters, and the break
                    // comes after appending. At most 17 characters are kept: 20 letters give the
                    // first 17, while two leading symbols followed by letters leave 15.
                    if (i > 15) {
                        break;
                    }
                }
            }

            // update
            name = kept.toString();
            // Writing the result back makes the field show exactly the name that is returned.
            nameField.updateText(name);
            return name;
        } catch (Throwable ex) {
            reportDebug("tPN_N", ex.getMessage());
        }
        // Returned when any step throws, for example when nameField was never built because the
        // Context constructor was used.
        return "";
    }
}
