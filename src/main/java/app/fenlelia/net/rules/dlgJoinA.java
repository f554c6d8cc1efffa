/*
 * Builds a setup dialog with two spinners, a button whose type follows the player count, a 16/17
 * passing toggle, a square button with code 3 and a stats button, and draws an icon and four
 * localized labels to their left. Clicks arrive in onButtonClick, which writes
 * NetworkHub.passingMode or NetworkHub.pairsMode and flips a button's type, or with code 3
 * switches MainActivity to a new GameA screen. onChanged clamps numPlayers to 2 to 4, resets
 * pairsMode to 0 and sets the stored button's type to match.
 */
package app.fenlelia.net.rules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.dlg.dlg;

public final class dlgJoinA extends dlg implements NetworkHub.VoidCallback {
    public dlgJoinA() {
        super(2);
        try {
            // The layout unit is a ninth of the width; controls start 4 units from the left and
            // span 3, e.g. width 900 gives margin 100, so controls run from x 400 to 700 and the
            // first row sits at y 230.
            float margin = (float) getWidth() / 9;
            float rowY = (float) (margin * 2.3);

            // Spinner codes 4 and 5; only the second receives this dialog as its callback, the
            // first gets null.
            NetworkHub.addSpinner(this, null, margin * 4, rowY, margin * 3, (float) (NetworkHub.buttonSize * 1.1), 4);
            rowY = rowY + (float) (NetworkHub.buttonSize * 1.2);
            NetworkHub.addSpinner(this, this, margin * 4, rowY, margin * 3, (float) (NetworkHub.buttonSize * 1.1), 5);
            rowY = rowY + (float) (NetworkHub.buttonSize * 1.2);

            // Kept so onChanged and codes 18 and 19 can switch its type.
            button = NetworkHub.addButton(this, this, margin * 4, rowY, margin * 3, NetworkHub.buttonSize, 1, R.drawable.but1);
            rowY = rowY + (float) (NetworkHub.buttonSize * 1.1);
            // Shows 17 when passingMode is 1, matching the toggle in onButtonClick.
            NetworkHub.addButton(this, this, margin * 4, rowY, margin * 3, NetworkHub.buttonSize, (NetworkHub.passingMode == 1 ? 17 : 16), R.drawable.but2);

            // A square button on the same row, right of the toggle; rowY is not advanced.
            NetworkHub.addButton(this, this, margin * 7 + (NetworkHub.buttonSize / 5), rowY, NetworkHub.buttonSize, NetworkHub.buttonSize, 3, R.drawable.but_r);
            rowY = rowY + (float) (NetworkHub.buttonSize * 1.1);
            // Code 41 asks the game to show its stats.
            NetworkHub.addButton(this, this, margin * 4, rowY, margin * 3, NetworkHub.buttonSize, 41, R.drawable.but1);
            // Must follow the assignment of button, which onChanged dereferences.
            onChanged();
        } catch (Throwable err) {
            NetworkHub.reportDebug("dJa_", err.getMessage());
        }
    }

    /**
     * Builds no controls, so button stays null.
     */
    public dlgJoinA(Context context) {
        super(context);
    }

    /**
     * Decoded once per instance and drawn on every onDraw.
     */
    private final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_andr);
    private tmButton button;

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // getWidth() / 9 divides ints here before widening, unlike the float division in the
            // constructor, so width 905 gives 100 here and about 100.6 there.
            float margin = getWidth() / 9;
            // The icon is scaled into a box from (margin, 0.8 margin) to (2.5 margin, 2.5 margin),
            // using the bounds and paint inherited from dlg.
            bounds.set((int) margin, (int) (margin * 0.8), (int) (margin * 2.5), (int) (margin * 2.5));
            canvas.drawBitmap(icon, null, bounds, null);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(NetworkHub.cardBaseSize);
            paint.setColor(Color.rgb(255, 224, 176));
            // The baseline y of each label, 1.1 units apart.
            float labelY = (float) (margin * 2.5 + NetworkHub.buttonSize * 0.5);
            // Labels 21, 20, 49 and 11 go at the left margin, one per control row.
            canvas.drawText(LanguageTexts.localize(21), margin, labelY, paint);
            labelY = (float) (labelY + NetworkHub.buttonSize * 1.1);
            canvas.drawText(LanguageTexts.localize(20), margin, labelY, paint);
            labelY = (float) (labelY + NetworkHub.buttonSize * 1.1);
            canvas.drawText(LanguageTexts.localize(49), margin, labelY, paint);
            labelY = (float) (labelY + NetworkHub.buttonSize * 1.1);
            canvas.drawText(LanguageTexts.localize(11), margin, labelY, paint);
        } catch (Throwable err) {
            NetworkHub.reportDebug("dJa_D", err.getMessage());
        }
    }

    @Override
    public void onChanged() {
        try {
            // Any count outside 2 to 4 becomes 2.
            if (NetworkHub.numPlayers < 2 || NetworkHub.numPlayers > 4) NetworkHub.numPlayers = 2;
            NetworkHub.pairsMode = 0;
            // Only a count of 4 turns the button into the 18/19 toggle, reset to pairsMode 0.
            if (NetworkHub.numPlayers < 4) button.setButtonType(1);
            else button.setButtonType(18);
        } catch (Throwable err) {
            NetworkHub.reportDebug("dJa_S", err.getMessage());
        }
    }

    @Override
    public void onButtonClick(View source, int btCode) {
        // Any other code is ignored.
        switch (btCode) {
            case 16:
            case 17: {
                try {
                    // Pressing 17 sets passingMode 0 and shows 16, pressing 16 sets 1 and shows
                    // 17, so the shown code matches the constructor's choice of 17 for mode 1.
                    NetworkHub.passingMode = btCode == 17 ? 0 : 1;
                    ((tmButton) source).setButtonType(btCode == 17 ? 16 : 17);
                } catch (Throwable err) {
                    NetworkHub.reportDebug("dJa_B", err.getMessage());
                }
                break;
            }
            case 18:
            case 19: {
                try {
                    // Flips the stored button rather than source: 19 clears pairsMode and shows
                    // 18, matching the reset in onChanged, while 18 sets pairsMode 1 and shows 19.
                    NetworkHub.pairsMode = btCode == 19 ? 0 : 1;
                    button.setButtonType(btCode == 19 ? 18 : 19);
                } catch (Throwable err) {
                    NetworkHub.reportDebug("dJa_B", err.getMessage());
                }
                break;
            }
            case 3: {
                // The pressed button is reset to type 1 before the screen is swapped for a new
                // GameA with an id from generateSessionId.
                try {
                    ((tmButton) source).setButtonType(1);
                    ((MainActivity) getContext()).showScreen(new GameA(getContext()), NetworkHub.generateSessionId());
                } catch (Throwable err) {
                    NetworkHub.reportDebug("dJa_B", err.getMessage());
                }
                break;
            }
            case 41: {
                try {
                    NetworkHub.game.showStats(false);
                } catch (Throwable err) {
                    NetworkHub.reportDebug("dJa_B", err.getMessage());
                }
                break;
            }
        }
    }
}
