/*
 * Implements a two-arrow stepper that edits one shared static setting chosen by kind: 1 is the
 * LanguageTexts language index, 2 the sound switch, 3 the animation duration, 4 the computer level
 * and 5 the player count. The constructor forces the setting into its allowed set and adds left
 * and right arrow buttons that call back into onButtonClick. That method steps the value within
 * its range, invalidates the view and, for kinds 1 and 5, notifies a listener. onDraw reads the
 * static field again on every draw and shows the current value between the arrows.
 */
package tm.fenlelia.net.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import app.fenlelia.net.R;
import app.fenlelia.net.NetworkHub;

public final class tmSpin extends RelativeLayout implements NetworkHub.ViewCallback {

	public tmSpin(View aOwner, float aWidth, int kindSpin) {
        super(NetworkHub.game.getContext());
		try {
            setBackgroundColor(Color.TRANSPARENT);
            owner = aOwner;
            kind = kindSpin;
            switch(kind) {
                case 1:
                    // Only kind 1 has an icon: the marker that slides along the track to show the
                    // language position.
                    icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dot);
                    break;
                case 2:
                    // soundSetting is only 0 or 1. Any other value becomes 1.
                    NetworkHub.soundSetting = (NetworkHub.soundSetting < 0 || NetworkHub.soundSetting > 1) ? 1 : NetworkHub.soundSetting;
                    break;
                case 3:
                    // animationDuration is only 100, 200 or 300. Any other value becomes 300.
                    NetworkHub.animationDuration = (NetworkHub.animationDuration == 100 || NetworkHub.animationDuration == 200 || NetworkHub.animationDuration == 300) ? NetworkHub.animationDuration : 300;
                    break;
                case 4:
                    // computerLevel is kept in 1 to 3, with a fallback of 1.
                    NetworkHub.computerLevel = (NetworkHub.computerLevel >= 1 && NetworkHub.computerLevel <= 3) ? NetworkHub.computerLevel : 1;
                    break;
                case 5:
                    // numPlayers is kept in 2 to 4, with a fallback of 2.
                    NetworkHub.numPlayers = (NetworkHub.numPlayers >= 2 && NetworkHub.numPlayers <= 4) ? NetworkHub.numPlayers : 2;
                    break;
            }
            // Both arrows are buttonSize squares at the two ends. Their ids 2 and 3 are what
            // onButtonClick tests.
            NetworkHub.addButton(this, this, 0, 0, NetworkHub.buttonSize, NetworkHub.buttonSize, 2, R.drawable.but_l);
            NetworkHub.addButton(this, this, aWidth - NetworkHub.buttonSize, 0, NetworkHub.buttonSize, NetworkHub.buttonSize, 3, R.drawable.but_r);
		} catch (Throwable t) {
            NetworkHub.reportDebug("tSp_", t.getMessage());
		}
	}

    public tmSpin(Context context) {
		super(context);
	}

    @Override
    public void onDraw(Canvas canvas) {
		try {
            float w = getWidth();
            float h = NetworkHub.buttonSize;
            // The paint is a shared field and kinds 3 to 5 may switch it to STROKE, so style, size
            // and colour are reset at the start of every draw.
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(0xFFFFE0B0);
            paint.setTextSize(NetworkHub.cardBaseSize);
            paint.setStrokeWidth(NetworkHub.density);
            switch(kind) {
                case 1:
                    float markerHeight = (float) (0.3 * h);
                    float markerWidth = (int) (1.5 * markerHeight);
                    // The free track is the width minus both arrow areas (h + buttonSize/5 each)
                    // minus the marker width.
                    float shift = w - (h + NetworkHub.buttonSize / 5) - markerWidth - (h + NetworkHub.buttonSize / 5);
                    // The index becomes a whole percent of the last index, 27, using integer
                    // division, so index 0 puts the marker at the left end of the track and index
                    // 27 at the right end.
                    shift = (shift * (LanguageTexts.languageIndex * 100 / 27)) / 100.0f;
                    // For buttonSize 50 and width 500, markerHeight is 15, markerWidth 22 and the
                    // track 500 - 60 - 22 - 60 = 358. Index 13 gives 1300/27 = 48 percent, a shift
                    // of 171.84 and a markerX of 231.84.
                    float markerX = h + NetworkHub.buttonSize / 5 + shift;
                    if (icon != null) {
                        // The marker sits on the bottom edge of the button-height row, running
                        // from h - markerHeight down to h.
                        bounds.set((int)markerX, (int)(h - markerHeight), (int)(markerX + markerWidth), (int)h);
                        canvas.drawBitmap(icon, null, bounds, null);
                    }
                    // The text shown is column 1 of the LanguageTexts.languages row for the
                    // current index.
                    String text = LanguageTexts.languages[LanguageTexts.languageIndex][1];
                    canvas.save();
                    // Clipping between the left arrow and 1.2 button sizes from the right edge
                    // keeps long names from drawing over the right arrow. save and restore limit
                    // the clip to this text.
                    canvas.clipRect(NetworkHub.buttonSize, 0, (int) (w - NetworkHub.buttonSize * 1.2), h);
                    canvas.drawText(text, (int) (NetworkHub.buttonSize * 1.2), NetworkHub.cardBaseSize + NetworkHub.buttonSize / 5, paint);
                    canvas.restore();
                    break;
                case 2:
                    // soundSetting 1 shows text 23, and soundSetting 0 shows text 24.
                    text = (NetworkHub.soundSetting == 1) ? LanguageTexts.localize(23) : LanguageTexts.localize(24);
                    // getTextBounds fills bounds with the measured text size, whose width is used
                    // to centre the text horizontally.
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    canvas.drawText(text, (w - bounds.width()) / 2, NetworkHub.cardBaseSize + NetworkHub.buttonSize / 5, paint);
                    break;
                case 3:
                    // Durations 100, 200 and 300 show as 1, 2 and 3. Every duration except 200 is
                    // drawn outlined, and 200 is filled.
                    text = "" + (NetworkHub.animationDuration / 100);
                    if (NetworkHub.animationDuration != 200)
                        paint.setStyle(Paint.Style.STROKE);
                    // The digit is drawn at 0.8 of the button height with its baseline at 0.75 of
                    // it, so h 50 gives text size 40 and baseline 37.5.
                    paint.setTextSize((float) (h * 0.8d));
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    canvas.drawText(text, (w - bounds.width()) / 2, (float) (h * 0.75d), paint);
                    break;
                case 4:
                    text = "" + NetworkHub.computerLevel;
                    // Levels 1 and 3 are outlined and level 2 is filled.
                    if (NetworkHub.computerLevel == 1 || NetworkHub.computerLevel == 3)
                        paint.setStyle(Paint.Style.STROKE);
                    paint.setTextSize((float) (h * 0.8d));
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    canvas.drawText(text, (w - bounds.width()) / 2, (float) (h * 0.75d), paint);
                    break;
                case 5:
                    text = "" + NetworkHub.numPlayers;
                    // Counts 2 and 4 are outlined and count 3 is filled.
                    if (NetworkHub.numPlayers == 2 || NetworkHub.numPlayers == 4)
                        paint.setStyle(Paint.Style.STROKE);
                    paint.setTextSize((float) (h * 0.8d));
                    paint.getTextBounds(text, 0, text.length(), bounds);
                    canvas.drawText(text, (w - bounds.width()) / 2, (float) (h * 0.75d), paint);
                    break;
            }
		} catch (Throwable t) {
            NetworkHub.reportDebug("tSp_D", t.getMessage());
		}
	}
	
    @Override
	public void onButtonClick(View view, int id) {
		try {
			switch(kind) {
                case 1:
                    // Arrow id 2 steps down and id 3 steps up. For kind 1 the index stays within 0
                    // to 27.
                    if (2 == id) {
                        if (LanguageTexts.languageIndex > 0)
                            LanguageTexts.languageIndex--;
                    } else if (3 == id) {
                        if (LanguageTexts.languageIndex < 27)
                            LanguageTexts.languageIndex++;
                    }
                    invalidate();
                    // The options dialog is told about the change only when it implements
                    // NetworkHub.VoidCallback.
                    if (NetworkHub.game != null) {
                        if (NetworkHub.game.optionsDialog instanceof NetworkHub.VoidCallback)
                            ((NetworkHub.VoidCallback) NetworkHub.game.optionsDialog).onChanged();
                    }
                    break;
                case 2:
                    // Either arrow toggles the switch: any positive value becomes 0, and 0 or
                    // below becomes 1.
                    NetworkHub.soundSetting = (NetworkHub.soundSetting > 0) ? 0 : 1;
                    invalidate();
                    break;
                case 3:
                    if (2 == id) {
                        // Steps move only between 100, 200 and 300, so a value that starts in that
                        // set, as the constructor ensures, never leaves it.
                        if (NetworkHub.animationDuration == 200 || NetworkHub.animationDuration == 300)
                            NetworkHub.animationDuration -= 100;
                    } else if (3 == id) {
                        if (NetworkHub.animationDuration == 100 || NetworkHub.animationDuration == 200)
                            NetworkHub.animationDuration += 100;
                    }
                    invalidate();
                    break;
                case 4:
                    if (2 == id) {
                        if (NetworkHub.computerLevel > 1)
                            NetworkHub.computerLevel--;
                    } else if (3 == id) {
                        if (NetworkHub.computerLevel < 3)
                            NetworkHub.computerLevel++;
                    }
                    invalidate();
                    break;
                case 5:
                    if (2 == id) {
                        if (NetworkHub.numPlayers > 2)
                            NetworkHub.numPlayers--;
                    } else if (3 == id) {
                        if (NetworkHub.numPlayers < 4)
                            NetworkHub.numPlayers++;
                    }
                    invalidate();
                    // owner must implement NetworkHub.VoidCallback. Otherwise the cast throws and
                    // the error is only reported.
                    if (owner != null)
                        ((NetworkHub.VoidCallback)owner).onChanged();
                    break;
			}
		} catch (Throwable t) {
            NetworkHub.reportDebug("tSp_B", t.getMessage());
		}
	}
	
    /**
     * Receives onChanged after each change to the player count. Only kind 5 uses it.
     */
    private View owner;
    private int kind;
	
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused as the marker rectangle in kind 1 and as the measured text bounds in the other kinds.
     */
    private final Rect bounds = new Rect();
	/**
	 * Set only for kind 1, and onDraw checks for null before drawing it.
	 */
	private Bitmap icon;

}
