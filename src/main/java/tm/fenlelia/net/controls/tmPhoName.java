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
            layout(0,0,(int)width,(int)height);
            setBackgroundColor(Color.TRANSPARENT);

            // paint
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(Color.argb(0xff,0xff,0xe0,0xb0));
            textPaint.setTextSize(cardBaseSize);

            // layout
            float pw = width/7;
            float clen = 3*pw - (buttonSize/5);
            float btlen = clen/2;

            // photo
            photo = new tmPhoto(this, clen);
            addView(photo);

            // edit
            nameField = addEditText(this, 3*pw, btlen-buttonSize, 4*pw, buttonSize, true);
            nameField.updateText(playerName);

            // photo toggle
            toggleButton = new ImageView(getContext());
            toggleButton.setX((int)(width-btlen));
            toggleButton.setY((int)(buttonSize/10+btlen));
            toggleButton.setLayoutParams(new RelativeLayout.LayoutParams((int)btlen, (int)(btlen-buttonSize/10)));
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
                        // DOWN is consumed so that UP is delivered; other actions return false.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                pass = true;
                                break;

                            case MotionEvent.ACTION_UP:
                                // init
                                playerGender = (playerGender == 1) ? 0 : 1;
                                AnimatorSet animationPart1A = new AnimatorSet();
                                animationPart1A.setDuration(animationDuration);
                                try {
                                    // The first half turns the button edge-on. The image is
                                    // swapped while it is edge-on, and the second half turns it
                                    // back from -90. If an animator cannot be built, the rotation
                                    // is set directly.
                                    animationPart1A.play(ObjectAnimator.ofFloat(toggleButton, "rotationY", 0, 90));
                                }catch(Throwable ex2){
                                    toggleButton.setRotationY(90);
                                }
                                animationPart1A.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        AnimatorSet animationPart1B = new AnimatorSet();
                                        animationPart1B.setDuration(animationDuration);
                                        try {
                                            toggleButton.setImageBitmap((playerGender==1)?maleAvatar:femaleAvatar);
                                            animationPart1B.play(ObjectAnimator.ofFloat(toggleButton, "rotationY", -90, 0));
                                        }catch(Throwable ex2){
                                            toggleButton.setRotationY(0);
                                        }
                                        animationPart1B.start();
                                    }
                                });
                                animationPart1A.start();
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
            // Labels are drawn only while collapsed, because the expanded photo strip spans the
            // whole width.
            if (!photo.expanded) {
                int pw = getWidth()/7;
                canvas.drawText("   " + LanguageTexts.localize(29), 3*pw, cardBaseSize-density, textPaint);
                canvas.drawText("   " + LanguageTexts.localize(63), 3*pw, (int)(cardBaseSize+1.5*pw), textPaint);
            }
        }catch(Throwable ex){
            reportDebug("tPN_D", ex.getMessage());
        }
    }

    // -> photo field handling
    public void setPhoto(Bitmap avatar, final boolean save) {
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
        String sameName = "";
        try {
            // check
            StringBuilder stringBuffer = new StringBuilder();
            String sb = nameField.readText().trim();
            for (int m=0; m < sb.length(); m++) {
                char ch = sb.charAt(m);
                if ((Character.isDigit(ch)) || (Character.isLetter(ch)) || (ch == ' ')) {
                    stringBuffer.append(ch);
                    // The cut is by source position: it stops after the first kept character at
                    // index 16 or later, so at most 17 characters remain.
                    if (m > 15) {
                        break;
                    }
                }
            }

            // update
            sb = stringBuffer.toString();
            nameField.updateText(sb);
            return sb;
        } catch (Throwable ex) {
            reportDebug("tPN_N", ex.getMessage());
        }
        return sameName;
    }
}
