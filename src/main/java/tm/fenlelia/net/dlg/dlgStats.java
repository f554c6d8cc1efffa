/*
 * Shows a player statistics dialog: the app icon, the player name, rows of games and wins with a
 * win percentage, and best results saved in the activity's preferences. The boolean constructor
 * splits the "best" preference into bestRecords once. loadStats then fills the string fields, and
 * onDraw only reads them, so a new page needs loadStats before the next draw. In full mode a
 * toggle button flips between two stat sets (types 16 and 17); compact mode shows two mixed rows
 * and no button. Each method and the boolean constructor catch any Throwable and report it under
 * its own tag.
 */
package tm.fenlelia.net.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.MainActivity;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;

public final class dlgStats extends dlg {

    /**
     * Decoded once per dialog and scaled into the square set up in onDraw on every draw.
     */
    private final Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
    /**
     * Set only by the boolean constructor; it picks both the stats loadStats reads and the layout
     * onDraw draws.
     */
    private boolean compact;

    /**
     * All display strings start empty, so anything loadStats does not fill is drawn as nothing.
     */
    private String game1Stat = "", win1Percent = "";
    private String game2Stat = "", win2Percent = "";
    private String game3Stat = "", win3Percent = "";
    private String best1Name = "", best1Percent = "";
    private String best2Name = "", best2Percent = "";
    private String best3Name = "", best3Percent = "";

    /**
     * Fields of the "best" preference, read as name/percent pairs: 0–5 for page 16, 6–7 and 14–15
     * for compact, 8–13 for the other page. It stays null when the Context constructor is used.
     */
    private String[] bestRecords = null;


    public dlgStats(Context context) {
        super(context);
    }

    /**
     * getContext() must be an Activity for the cast and getPreferences to work. With no saved
     * "best" value, "".split gives a one-element array, so every length check in loadStats fails
     * and no best row is filled.
     */
    public dlgStats(boolean compact) {
        super(3);
        try {
            this.compact = compact;
            // Saved best results, separated by '^'
            bestRecords = ((Activity) getContext()).getPreferences(Context.MODE_PRIVATE).getString("best", "").split("\\^");
            if (!this.compact) {
                int w = getWidth();
                int h = getHeight();
                // The dialog uses a nine-column grid. With a width of 900, dx is 100, and the
                // button sits at x 400, is 400 wide, and its top is 100 + buttonSize above the
                // bottom edge.
                float dx = w / 9.0f;

                // Toggle button switching between the two stats pages (types 16 and 17)
                NetworkHub.addButton(this, this,
                        4 * dx, h - dx - NetworkHub.buttonSize, 4 * dx, NetworkHub.buttonSize,
                        NetworkHub.passingMode == 1 ? 17 : 16, R.drawable.but1);
            }
            // Starts on the same type the button was given, so the button type always names the
            // page currently shown.
            loadStats(NetworkHub.passingMode == 1 ? 17 : 16);
        } catch (Throwable err) {
            NetworkHub.reportError("dSs_", err.getMessage());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // Text columns sit at d (label), 4d (games/wins or name) and 7d (percent). Rows within
            // a section are rowGap apart, and sections are 2 × cardBaseSize apart.
            float d = getWidth() / 9.0f;
            float rowGap = (float) (NetworkHub.cardBaseSize*1.1);

            // The icon fills the square from d to 2.5d on both axes, left of the heading at 4d.
            bounds.set((int) d, (int) d, (int) (2.5 * d), (int) (2.5 * d));
            canvas.drawBitmap(icon, null, bounds, null);

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);

            paint.setTextSize(NetworkHub.cardBaseSize);
            paint.setColor(0xFFFFE0B0);
            canvas.drawText(LanguageTexts.localize(41) + ":", 4 * d, d + NetworkHub.cardBaseSize, paint);
            canvas.drawText(NetworkHub.playerName, 4 * d, (int) (d + 2.2 * NetworkHub.cardBaseSize), paint);
            // Only the heading and player name are bold; the column titles and rows use the
            // regular face.
            paint.setTypeface(Typeface.DEFAULT);
            float y = (float) (2.5 * d + NetworkHub.cardBaseSize);
            canvas.drawText(LanguageTexts.localize(42) + "/" + LanguageTexts.localize(43), 4 * d, y, paint);
            canvas.drawText(LanguageTexts.localize(44), 7 * d, y, paint);


            // Full layout has three stat rows and three best rows; compact has two of each,
            // labelled with texts 16 and 17 instead of numbers.
            if (!this.compact) {
                //Draw 1
                y += NetworkHub.cardBaseSize * 2;
                canvas.drawText(LanguageTexts.localize(21) + " 1", d, y, paint);
                canvas.drawText(game1Stat, 4 * d, y, paint);
                canvas.drawText(win1Percent, 7 * d, y, paint);

                //2
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(21) + " 2", d, y, paint);
                canvas.drawText(game2Stat, 4 * d, y, paint);
                canvas.drawText(win2Percent, 7 * d, y, paint);

                //3
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(21) + " 3", d, y, paint);
                canvas.drawText(game3Stat, 4 * d, y, paint);
                canvas.drawText(win3Percent, 7 * d, y, paint);

                //4  Best
                y += NetworkHub.cardBaseSize * 2;
                canvas.drawText(LanguageTexts.localize(45), d, y, paint);

                //Draw 1
                y += NetworkHub.cardBaseSize * 2;
                canvas.drawText(LanguageTexts.localize(21) + " 1", d, y, paint);
                // save/restore limits the clip to the name; without restore, the percentage drawn
                // at 7d would fall outside the clip and vanish.
                canvas.save();
                // The clip ends at 6.8d, just before the percent column at 7d, so a long best
                // name is cut off instead of overlapping the percentage.
                canvas.clipRect(4 * d, y - NetworkHub.cardBaseSize, (float) (6.8 * d), y + 4 * NetworkHub.density);
                canvas.drawText(best1Name, 4 * d, y, paint);
                canvas.restore();
                canvas.drawText(best1Percent, 7 * d, y, paint);


                //2
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(21) + " 2", d, y, paint);
                canvas.save();
                canvas.clipRect(4 * d, y - NetworkHub.cardBaseSize, (float) (6.8 * d), y + 4 * NetworkHub.density);
                canvas.drawText(best2Name, 4 * d, y, paint);
                canvas.restore();
                canvas.drawText(best2Percent, 7 * d, y, paint);

                //3
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(21) + " 3", d, y, paint);
                canvas.save();
                canvas.clipRect(4 * d, y - NetworkHub.cardBaseSize, (float) (6.8 * d), y + 4 * NetworkHub.density);
                canvas.drawText(best3Name, 4 * d, y, paint);
                canvas.restore();
                canvas.drawText(best3Percent, 7 * d, y, paint);

            } else {
                //Draw 1
                y += NetworkHub.cardBaseSize * 2;
                // Compact rows use the mixed counts that loadStats puts into the game1/game2
                // fields.
                canvas.drawText(LanguageTexts.localize(16), d, y, paint);
                canvas.drawText(game1Stat, 4 * d, y, paint);
                canvas.drawText(win1Percent, 7 * d, y, paint);

                //2
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(17), d, y, paint);
                canvas.drawText(game2Stat, 4 * d, y, paint);
                canvas.drawText(win2Percent, 7 * d, y, paint);


                //4  Best
                y += NetworkHub.cardBaseSize * 2;
                canvas.drawText(LanguageTexts.localize(45), d, y, paint);

                //Draw 1
                y += NetworkHub.cardBaseSize * 2;
                // The vertical clip runs from one text size above the baseline to 4 density units
                // below it, so descenders of the name stay visible.
                canvas.drawText(LanguageTexts.localize(16), d, y, paint);
                canvas.save();
                canvas.clipRect(4 * d, y - NetworkHub.cardBaseSize, (float) (6.8 * d), y + 4 * NetworkHub.density);
                canvas.drawText(best1Name, 4 * d, y, paint);
                canvas.restore();
                canvas.drawText(best1Percent, 7 * d, y, paint);


                //2
                y += rowGap;
                canvas.drawText(LanguageTexts.localize(17), d, y, paint);
                canvas.save();
                canvas.clipRect(4 * d, y - NetworkHub.cardBaseSize, (float) (6.8 * d), y + 4 * NetworkHub.density);
                canvas.drawText(best2Name, 4 * d, y, paint);
                canvas.restore();
                canvas.drawText(best2Percent, 7 * d, y, paint);

            }

        } catch (Throwable err) {
            NetworkHub.reportError("dSs_D", err.getMessage());
        }
    }

    @Override
    public void onButtonClick(View v, int viewType) {
        try {
            // Each click flips the button to the other type and loads that page. Any other type
            // only redraws.
            switch (viewType) {
                case 16:
                    ((tmButton) v).setButtonType(17);
                    loadStats(17);
                    break;
                case 17:
                    ((tmButton) v).setButtonType(16);
                    loadStats(16);
                    break;
            }
            invalidate();
        } catch (Throwable err) {
            NetworkHub.reportError("dSs_B", err.getMessage());
        }
    }


    /**
     * Game strings read "games / wins". Type 16 reads the cla counters and best pairs 0–5; any
     * other type reads the per counters and pairs 8–13.
     */
    private void loadStats(int viewType) {
        try {
            //Update data from saved
            if (!this.compact) {
                switch (viewType) {
                    case 16:
                        game1Stat = MainActivity.cla1Games + " / " + MainActivity.cla1Wins;
                        // A percentage is shown only from 20 games on and uses integer division,
                        // so 7 wins in 23 games gives 700 / 23 = 30 " %".
                        if (MainActivity.cla1Games >= 20) {
                            win1Percent = ((MainActivity.cla1Wins * 100) / MainActivity.cla1Games) + " %";
                        } else {
                            win1Percent = "";
                        }


                        game2Stat = MainActivity.cla2Games + " / " + MainActivity.cla2Wins;
                        if (MainActivity.cla2Games >= 20) {
                            win2Percent = ((MainActivity.cla2Wins * 100) / MainActivity.cla2Games) + " %";
                        } else {
                            win2Percent = "";
                        }

                        game3Stat = MainActivity.cla3Games + " / " + MainActivity.cla3Wins;
                        if (MainActivity.cla3Games >= 20) {
                            win3Percent = ((MainActivity.cla3Wins * 100) / MainActivity.cla3Games) + " %";
                        } else {
                            win3Percent = "";
                        }

                        //Best
                        if (bestRecords.length >= 6) {
                            // Needs at least six fields. With fewer, the best strings keep the
                            // values they already held.
                            best1Name = bestRecords[0]; best1Percent = bestRecords[1] + " %";
                            best2Name = bestRecords[2]; best2Percent = bestRecords[3] + " %";
                            best3Name = bestRecords[4]; best3Percent = bestRecords[5] + " %";
                        }
                    break;

                    default:
                        game1Stat = MainActivity.per1Games + " / " + MainActivity.per1Wins;
                        if (MainActivity.per1Games >= 20) {
                            win1Percent = ((MainActivity.per1Wins * 100) / MainActivity.per1Games) + " %";
                        } else {
                            win1Percent = "";
                        }


                        game2Stat = MainActivity.per2Games + " / " + MainActivity.per2Wins;
                        if (MainActivity.per2Games >= 20) {
                            win2Percent = ((MainActivity.per2Wins * 100) / MainActivity.per2Games) + " %";
                        } else {
                            win2Percent = "";
                        }

                        game3Stat = MainActivity.per3Games + " / " + MainActivity.per3Wins;
                        if (MainActivity.per3Games >= 20) {
                            win3Percent = ((MainActivity.per3Wins * 100) / MainActivity.per3Games) + " %";
                        } else {
                            win3Percent = "";
                        }

                        //Best
                        if (bestRecords.length >= 14) {
                            // Needs fourteen fields. Otherwise all best strings are cleared, so
                            // this page shows no best rows.
                            best1Name = bestRecords[8]; best1Percent = bestRecords[9] + " %";
                            best2Name = bestRecords[10]; best2Percent = bestRecords[11] + " %";
                            best3Name = bestRecords[12]; best3Percent = bestRecords[13] + " %";
                        } else {
                            best1Name = ""; best1Percent = "";
                            best2Name = ""; best2Percent = "";
                            best3Name = ""; best3Percent = "";
                        }
                        break;
                }

            } else {
                // Compact percentages have no else branch: below 20 games they keep their previous
                // value, which is initially empty.
                game1Stat = MainActivity.claMixedGames + " / " + MainActivity.claMixedWins;
                if (MainActivity.claMixedGames >= 20) {
                    win1Percent = ((MainActivity.claMixedWins * 100) / MainActivity.claMixedGames)+ " %";
                }
                game2Stat = MainActivity.perMixedGames + " / " + MainActivity.perMixedWins;
                if (MainActivity.perMixedGames >= 20) {
                    win2Percent = ((MainActivity.perMixedWins * 100) / MainActivity.perMixedGames)+ " %";
                }

                //Best
                if (bestRecords.length >= 8) {
                    // The first compact best pair is at indices 6–7, so eight fields are needed.
                    best1Name = bestRecords[6]; best1Percent = bestRecords[7] + " %";
                }

                // The second compact best pair is at indices 14–15, so sixteen fields are needed;
                // with fewer it keeps its previous value.
                if (bestRecords.length >= 16) {
                    best2Name = bestRecords[14]; best2Percent = bestRecords[15] + " %";
                }
            }


            // Asks for a redraw so onDraw paints the new strings.
            invalidate();
        } catch (Throwable err) {
            NetworkHub.reportError("dSs_Sd", err.getMessage());
        }
    }


}
