/*
 * Runs the card table as a full-screen RelativeLayout that draws the table background and holds
 * the 36 shared card views, the seat labels, the menu button and any open dialog. The deck, the
 * table slots and the four seat hands live in NetworkHub statics; this class moves cards between
 * them, places them with setX/setY and animates each move. Play state sits in fields such as
 * roundOpener, attacker, defender, skipSeat and attackLimit, and a turn runs from loadGameState
 * through beginRound and endTurn, then through touch or caller actions that lead to
 * switchAttacker, advanceAttacker, passTurn, giveUp, collectTable or fadeOutTable, which end in
 * beginRound again. Most of these steps sleep on short-lived background threads and post view work
 * to the main looper, so the play fields are read and written from several threads. When
 * checkGameOver finds the game finished it records the result, and a later touch on seat 1's
 * device goes to startNewGame.
 */
package app.fenlelia.net;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmLabel;
import tm.fenlelia.net.dlg.dlg;
import tm.fenlelia.net.dlg.dlgAbout;
import tm.fenlelia.net.dlg.dlgChat;
import tm.fenlelia.net.dlg.dlgInvite;
import tm.fenlelia.net.dlg.dlgMssg;
import tm.fenlelia.net.dlg.dlgOpts;
import tm.fenlelia.net.dlg.dlgStats;
import app.fenlelia.net.rules.BasicStrategy;
import app.fenlelia.net.rules.dlgJoinA;
import tm.fenlelia.net.go.GameO;
import tm.fenlelia.net.go.dlgJoinB;
import tm.fenlelia.net.go.dlgJoinO;
import tm.fenlelia.net.go.dlgJoinW;

/**
 * Seat numbers run from 1 to 4, and 0 in seat, attacker, defender, roundOpener or skipSeat stands
 * for no seat. The network branches of startNewGame cast this view to GameO, so when
 * connectionType is 1, 2 or 3 the instance has to be a GameO; otherwise the ClassCastException is
 * caught there and reported, and no game starts.
 */
public class Game extends RelativeLayout {
    /**
     * Starts true so touches do nothing until loadGameState clears it. checkGameOver sets it when
     * the hands run out, startNewGame sets it while a local game waits to load, and showJoinDialog
     * sets it when a join dialog opens; most turn methods return at once while it is true.
     */
    public boolean gameOver = true;
    /**
     * Gate for the local player's touches. canAttack, canDefend, canAddCard and canPlaceAt set it
     * to whether the local seat holds the role they just checked, and several hand-over methods
     * clear it before moving a role, so a touch during the pause is ignored.
     */
    public boolean awaitingInput = false;
    /**
     * Marks a game start in progress. startNewGame and loadGameState set it, startNewGame will not
     * start another game while it is true, endTurn clears it after opening the first attack, and
     * while it is set endTurn skips the playHi clip.
     */
    public boolean busy = false;
    /**
     * endTurn polls this every 500 ms, with no time limit, before fanning hands and opening the
     * attack; the photo step of startNewGame sets it to true once the remote players' photos are
     * placed.
     */
    public boolean readyToAdvance = true;

    /**
     * The local player's seat, set by the constructor from seatNo. Comparing it with attacker and
     * defender decides whether this device takes touches, shows cards enlarged and face up, and
     * which clips play.
     */
    public int seat = 0;
    /**
     * Index into NetworkHub.suitBitmaps for the opener's label icon, taken in loadGameState from
     * the suit of the last card of the dealt deck.
     */
    public int trumpSuit = 0;
    /**
     * Seat whose turn it is to put cards down as attack or add-on cards. switchAttacker,
     * advanceAttacker and passTurn rotate it within a turn, giveUp returns it to roundOpener, and
     * updateRoles or updateRolesOnDefend set it for each new turn.
     */
    public int attacker = 0;
    /**
     * Seat that must answer the cards on the table or take them. passTurn and updateRoles move it
     * to a seat that still holds cards; when no seat qualifies it keeps its earlier value.
     */
    public int defender = 0;
    /**
     * Number of cards that may still be added after the defender chose to take. giveUp computes
     * it, beginRound resets it to 0, and while it is above 0 a short tap inside the table passes
     * the add-on turn through advanceAttacker.
     */
    public int attackLimit = 0;

    /**
     * Seat that opened the current exchange. A hand-over that brings attacker back to it ends the
     * exchange: switchAttacker then discards the table and advanceAttacker gives it to the
     * defender. passTurn sets it to the old defender, and updateRoles moves it on between turns.
     */
    protected int roundOpener = 0;

    /**
     * Seat that took the table this turn, or 0. giveUp and collectTable set it, advanceAttacker
     * steps over it, and updateRoles and updateRolesOnDefend read it to keep that seat from
     * opening the next turn and then reset it to 0.
     */
    private int skipSeat = 0;
    /**
     * Y of the last ACTION_DOWN, kept between events so ACTION_UP can tell a tap from a downward
     * swipe.
     */
    private int touchDownY;

    /**
     * Name and photo labels for seats 1 to 4; layout, arrangement and icon updates skip a null
     * label.
     */
    public tmLabel seat1Label = null;
    public tmLabel seat2Label = null;
    public tmLabel seat3Label = null;
    public tmLabel seat4Label = null;

    /**
     * Each show method fills its field only while it is null, and dismissDialogs and
     * bringDialogsToFront treat a non-null field as an open dialog. showChat also stores its
     * dialog here, so the options and chat dialogs cannot both be created.
     */
    public dlg optionsDialog = null;
    /**
     * showAbout stores its dialog here too, so a join dialog and the about dialog exclude each
     * other.
     */
    public dlg joinDialog = null;
    public dlg statsDialog = null;
    public dlg messageDialog = null;
    public dlg inviteDialog = null;

    /**
     * Optional second button; onLayout places it, 2 * buttonSize square, when it is not null.
     */
    protected tmButOpts secondaryButton = null;

    protected boolean confirmed = true;
    protected boolean turnReady = true;
    protected boolean pickedUp = false;
    protected boolean attackDone = false;
    protected boolean turnEnding = false;

    /**
     * Created and added only by the three-argument constructor after the seat check; onLayout
     * keeps it in the top-right corner, 2 * buttonSize on each side.
     */
    private tmButOpts menuButton = null;
    /**
     * Selects which of the two pile points getPileX and getPileY return. beginRound centres the
     * pile while it deals, and endTurn moves it back to the corner through setPileCentred.
     */
    private boolean pileCentred = false;

    /**
     * Slot positions for the 12 table cards. Filled in the constructor and rewritten by
     * arrangeCards and giveUp.
     */
    private final PointF[] cardPositions = new PointF[12];
    /**
     * Reused by onDraw so no Rect is allocated for each frame.
     */
    private final Rect drawRect = new Rect();

    /**
     * Builds only the base layout, without the background colour, slot points, menu button or
     * cards that the three-argument constructor sets up.
     */
    public Game(Context context) {
        super(context);
    }

    /**
     * joinType is clamped to 0..3 and stored in NetworkHub.connectionType. A seatNo outside 1..4
     * returns early with no menu button and no cards added.
     */
    public Game(Context context, int joinType, int seatNo) {
        super(context);

        try {
            // -1 is MATCH_PARENT, so the table fills its parent in both directions and onLayout
            // receives the full parent size.
            setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            setBackgroundColor(0xFF006000);

            // The 12 slot points are created before the seat check, so they exist even when a bad
            // seatNo makes the constructor return early.
            for (int i = 0; i < 12; i++)
                cardPositions[i] = new PointF();

            if ((seatNo < 1) || (seatNo > 4))
                return;
            if ((joinType < 0) || (joinType > 3))
                joinType = 0;

            // Deck, table and hands are global in NetworkHub and shared between Game instances, so
            // the new table starts empty whatever an earlier instance left.
            NetworkHub.deckZone.clear();
            NetworkHub.tableZone.clear();

            NetworkHub.seat1.clearCards();
            NetworkHub.seat2.clearCards();
            NetworkHub.seat3.clearCards();
            NetworkHub.seat4.clearCards();

            // The rest of the class reads the connection type from NetworkHub, not from a field
            // here, so this store makes it visible everywhere.
            NetworkHub.connectionType = joinType;
            seat = seatNo;

            menuButton = new tmButOpts(context, R.drawable.but_opts);
            addView(menuButton);

            // Moves all 36 shared card views into this layout and into deckZone, in cards[] order.
            // A null card, a card without faceBitmap, or an Error from the view stops the loop, so
            // only the cards before it are added; the reason is reported with the card index.
            final int toAdd = 36;
            for (int i = 0; i < toAdd; i++) {
                try {
                    if (NetworkHub.cards[i] == null) {
                        NetworkHub.reportException("G_", "c_" + i + "_null");
                        break;
                    }

                    // A View may have only one parent, and addView throws IllegalStateException
                    // for a child that already has one, so each card is first removed from the
                    // layout of an earlier Game.
                    final ViewParent parent = NetworkHub.cards[i].getParent();
                    if (parent != null) ((ViewGroup) parent).removeView(NetworkHub.cards[i]);

                    if (NetworkHub.cards[i].faceBitmap == null) {
                        NetworkHub.reportException("G_", "c_" + i + "_bmp_null");
                        break;
                    }

                    NetworkHub.deckZone.add(NetworkHub.cards[i]);
                    addView(NetworkHub.cards[i]);
                }
                catch (Error err) {
                    NetworkHub.reportException("G_2", err.getMessage());
                    break;
                }
            }

            // When the analytics tracker exists, a screen view named from the connection type is
            // sent for this game.
            if (MainActivity.analyticsTracker != null) {
                MainActivity.analyticsTracker.setScreenName(NetworkHub.describeConnection(joinType));
                MainActivity.analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        catch (final Throwable err) {
            // A failure anywhere in the constructor is reported and leaves a partly built table
            // instead of throwing to the caller.
            NetworkHub.reportException("G_", err.getMessage());
        }
    }

    /**
     * Paints NetworkHub.background stretched over the full screen size that onLayout stored. If
     * the bitmap is null or recycled nothing is drawn here and the green background colour set by
     * the constructor shows instead.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            if ((NetworkHub.background != null) && (!NetworkHub.background.isRecycled())) {
                drawRect.set(0, 0, NetworkHub.screenWidth, NetworkHub.screenHeight);
                canvas.drawBitmap(NetworkHub.background, null, drawRect, null);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_D", err.getMessage());
        }
    }

    /**
     * Arranges the whole table. When the size changes it stores r and b as screen width and
     * height, which matches when the layout starts at the parent's origin, derives the table
     * rectangle and tilt, and rearranges every card. On every pass it lays out each button,
     * dialog, card and label at its own size with its top-left at 0,0; their places on screen come
     * from setX and setY, set by arrangeCards, the dialog centring below or the animations.
     */
    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        try {
            if (changed) {
                NetworkHub.screenWidth = r;
                NetworkHub.screenHeight = b;

                // tableLeft/Right are the left and right edges of the table area, and tableTop/Bottom the
                // top and bottom. Example: width 1080 and cardHeight 300 give 100 and 980.
                NetworkHub.tableLeft = NetworkHub.cardHeight / 3;
                NetworkHub.tableRight = NetworkHub.screenWidth - NetworkHub.tableLeft;

                // tableTop uses the same third of a card height as tableLeft, while tableBottom
                // leaves a full card height below it. Example: height 1920 and cardHeight 300 give
                // 100 and 1620.
                NetworkHub.tableTop = NetworkHub.cardHeight / 3;
                NetworkHub.tableBottom = NetworkHub.screenHeight - NetworkHub.cardHeight;

                // tableTilt is the rotationX used for deck and table cards: 0 when there is no
                // background bitmap, 18 degrees in portrait and 26 in landscape. Cards already on
                // the table get the new value further down in this same pass.
                if (null == NetworkHub.background)
                    NetworkHub.tableTilt = 0f;
                else if (NetworkHub.screenWidth < NetworkHub.screenHeight)
                    NetworkHub.tableTilt = 18f;
                else NetworkHub.tableTilt = 26f;

                // Runs after the new screen and table sizes are stored, because every slot and
                // pile position is derived from them.
                arrangeCards();
            }

            if (menuButton != null)
                menuButton.place(NetworkHub.screenWidth - (NetworkHub.buttonSize * 2), 0, NetworkHub.buttonSize * 2, NetworkHub.buttonSize * 2);

            // In portrait the second button sits right below the menu button; in landscape its top
            // is 1.3 * buttonSize above the bottom edge. Example: landscape height 720 and
            // buttonSize 60 give a top of 720 - 78 = 642.
            if (secondaryButton != null)
                secondaryButton.place(NetworkHub.screenWidth - (NetworkHub.buttonSize * 2),
                        NetworkHub.screenWidth < NetworkHub.screenHeight ? (NetworkHub.buttonSize * 2) : NetworkHub.screenHeight - (int) (1.3 * NetworkHub.buttonSize),
                        NetworkHub.buttonSize * 2, NetworkHub.buttonSize * 2);

            // Dialogs are centred only on a size change, then laid out at their current size on
            // every pass. Example: screen 1080 x 1920 and a dialog 800 x 600 give x 140 and y 660.
            // The same steps follow for the other four dialog fields.
            if (optionsDialog != null) {
                if (changed) {
                    optionsDialog.setX((NetworkHub.screenWidth - optionsDialog.getWidth()) / 2);
                    optionsDialog.setY((NetworkHub.screenHeight - optionsDialog.getHeight()) / 2);
                }
                optionsDialog.layout(0, 0, optionsDialog.getWidth(), optionsDialog.getHeight());
            }

            if (joinDialog != null) {
                if (changed) {
                    joinDialog.setX((NetworkHub.screenWidth - joinDialog.getWidth()) / 2);
                    joinDialog.setY((NetworkHub.screenHeight - joinDialog.getHeight()) / 2);
                }
                joinDialog.layout(0, 0, joinDialog.getWidth(), joinDialog.getHeight());
            }

            if (statsDialog != null) {
                if (changed) {
                    statsDialog.setX((NetworkHub.screenWidth - statsDialog.getWidth()) / 2);
                    statsDialog.setY((NetworkHub.screenHeight - statsDialog.getHeight()) / 2);
                }
                statsDialog.layout(0, 0, statsDialog.getWidth(), statsDialog.getHeight());
            }

            if (messageDialog != null) {
                if (changed) {
                    messageDialog.setX((NetworkHub.screenWidth - messageDialog.getWidth()) / 2);
                    messageDialog.setY((NetworkHub.screenHeight - messageDialog.getHeight()) / 2);
                }
                messageDialog.layout(0, 0, messageDialog.getWidth(), messageDialog.getHeight());
            }

            if (inviteDialog != null) {
                if (changed) {
                    inviteDialog.setX((NetworkHub.screenWidth - inviteDialog.getWidth()) / 2);
                    inviteDialog.setY((NetworkHub.screenHeight - inviteDialog.getHeight()) / 2);
                }
                inviteDialog.layout(0, 0, inviteDialog.getWidth(), inviteDialog.getHeight());
            }

            Card card;
            int cCount;

            // Deck cards only get their size here; their places come from arrangeCards and
            // setPileCentred.
            cCount = NetworkHub.deckZone.size();
            for (int i = 0; i < cCount; i++) {
                card = NetworkHub.deckZone.get(i);
                if (card != null)
                    card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
            }

            // tableZone is read by slot index 0 to 11, with null for an empty slot, so the loop
            // walks all 12 slots rather than size(). Each table card also gets the current tilt.
            cCount = 12;
            for (int i = 0; i < cCount; i++) {
                card = NetworkHub.tableZone.get(i);
                if (card != null) {
                    card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
                    card.setRotationX(NetworkHub.tableTilt);
                }
            }

            // Each label is cardWidth * 3 wide and photoSize high; its place comes from
            // arrangeCards.
            if (NetworkHub.seat1 != null) {
                if (seat1Label != null)
                    seat1Label.layout(0, 0, NetworkHub.cardWidth * 3, NetworkHub.photoSize);

                // Only occupied seats have their cards laid out.
                if (NetworkHub.seat1.occupied) {
                    cCount = NetworkHub.seat1.size();
                    for (int i = 0; i < cCount; i++) {
                        card = NetworkHub.seat1.getCard(i);
                        if (card != null)
                            card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
                    }
                }
            }

            if (NetworkHub.seat2 != null) {
                if (seat2Label != null)
                    seat2Label.layout(0, 0, NetworkHub.cardWidth * 3, NetworkHub.photoSize);

                if (NetworkHub.seat2.occupied) {
                    cCount = NetworkHub.seat2.size();
                    for (int i = 0; i < cCount; i++) {
                        card = NetworkHub.seat2.getCard(i);
                        if (card != null)
                            card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
                    }
                }
            }

            if (NetworkHub.seat3 != null) {
                if (seat3Label != null)
                    seat3Label.layout(0, 0, NetworkHub.cardWidth * 3, NetworkHub.photoSize);

                if (NetworkHub.seat3.occupied) {
                    cCount = NetworkHub.seat3.size();
                    for (int i = 0; i < cCount; i++) {
                        card = NetworkHub.seat3.getCard(i);
                        if (card != null)
                            card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
                    }
                }
            }

            if (NetworkHub.seat4 != null) {
                if (seat4Label != null)
                    seat4Label.layout(0, 0, NetworkHub.cardWidth * 3, NetworkHub.photoSize);

                if (NetworkHub.seat4.occupied) {
                    cCount = NetworkHub.seat4.size();
                    for (int i = 0; i < cCount; i++) {
                        card = NetworkHub.seat4.getCard(i);
                        if (card != null)
                            card.layout(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
                    }
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_L", err.getMessage());
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return false;
    }

    /**
     * Turns touches into play. A DOWN inside the table rectangle is accepted only when the local
     * seat can act, an UP then decides between a tap and a downward swipe, and MOVE is consumed in
     * between. Taps end an attack or an add-on turn; the swipe makes the defender take the table.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        try {
            // The order of these checks matters: a touch that closes a dialog stops here and never
            // reaches startNewGame, and a touch that starts a game never reaches play.
            // dismissDialogs closes at most one dialog per touch.
            if (dismissDialogs() || startNewGame() || (!awaitingInput) || gameOver)
                return false;

            // tCount counts attack and answer cards together: an even count means every attack is
            // answered and an odd count means one is open. Example: 3 cards are one answered pair
            // and one open attack.
            final int tCount = NetworkHub.tableZone.size();
            final float touchDownX;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = (int) e.getY();
                    touchDownX = e.getX();

                    // Touches count only inside the table rectangle from onLayout, shrunk by
                    // buttonSize / 2 on each side. Returning true asks for the matching UP, and
                    // only when a tap or swipe could act.
                    if ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2) < touchDownY) && (touchDownY < NetworkHub.tableBottom - (NetworkHub.buttonSize / 2)) &&
                            (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2) < touchDownX) && (touchDownX < NetworkHub.tableRight - (NetworkHub.buttonSize / 2))) {
                        // After the defender has taken, any touch inside the table is accepted so
                        // the tap can end the local seat's add-on turn.
                        if (attackLimit > 0)
                            return true;

                        // The local attacker may stop only when at least one pair lies and every
                        // attack is answered, which is an even count from 2 to 10.
                        if ((seat == attacker) && (tCount > 0) && (tCount < 12) && (tCount % 2 == 0))
                            return true;
                        // The defender may take while an attack is unanswered (odd count under
                        // 12). With passingMode == 1, the defender may take whenever the table is
                        // not empty.
                        if ((seat == defender) && (tCount > 0) && ((NetworkHub.passingMode == 1) || ((tCount < 12) && (tCount % 2 > 0))))
                            return true;
                    }
                    // Outside the table, or with nothing the local seat may do, DOWN is declined
                    // so the rest of the gesture is not delivered here.
                    return false;
                case MotionEvent.ACTION_UP:
                    final int touchUpY = (int) e.getY();

                    // A gesture shorter than 1.5 * buttonSize counts as a tap; that includes any
                    // upward move, since only downward distance is positive. Example: buttonSize 60
                    // sets the limit at 90 px. A longer downward swipe by the defender takes the
                    // table. UP only arrives if DOWN returned true.
                    if (touchUpY - touchDownY < 1.5 * NetworkHub.buttonSize) {
                        // During an add-on phase the tap ends the local seat's additions. Example:
                        // a take with attackLimit 2 leaves the phase open, and the tap hands it to
                        // the next seat.
                        if (attackLimit > 0)
                            advanceAttacker();
                        else if (attacker == seat) {
                            // The count is checked again here; a tap passes the attack on only
                            // when every attack is answered.
                            if ((tCount > 0) && (tCount < 12) && (tCount % 2 == 0)) {
                                // When the round opener itself stops, attackDone is set before
                                // switchAttacker hands the attack on.
                                if (attacker == roundOpener) attackDone = true;
                                switchAttacker();
                            }
                        }
                    }
                    else if ((seat == defender) && (tCount > 0) && ((NetworkHub.passingMode == 1) || ((tCount < 12) && (tCount % 2 > 0))))
                        giveUp();

                    // UP is consumed even when neither branch acted, such as a long swipe by the
                    // attacker.
                    return true;
                // MOVE is consumed so the gesture keeps being delivered until UP.
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_T", err.getMessage());
        }
        // Reached for other actions such as ACTION_CANCEL, and after an exception in the code
        // above.
        performClick();
        return false;
    }

    public void prepare() {}

    /**
     * Returns true only when a dialog was open and asked to close, so the back key is consumed
     * only then.
     */
    public boolean onBackPressed() {
        return dismissDialogs();
    }

    /**
     * Places every deck, table and hand card from the current screen sizes with setX and setY,
     * without animation. It first lays the deck as a staircase at the pile point, then recomputes
     * all 12 cardPositions for portrait or landscape and moves the filled slots onto them.
     * onLayout calls it after a size change, and collectTable and loadGameState post it to the
     * main thread before a new round; playCard later uses the same cardPositions as targets.
     */
    protected void arrangeCards() {
        try {
            final float pileX, pileY;

            pileX = getPileX();
            pileY = getPileY();

            // Deck cards are placed in deckZone order, so later indices end further right and
            // lower in the staircase.
            int cCount = NetworkHub.deckZone.size();
            Card card;
            float x, y;

            for (int i = 0; i < cCount; i++) {
                card = NetworkHub.deckZone.get(i);

                if (card == null)
                    NetworkHub.reportDebug("G_Or", "c_null");
                else {
                    // The deck forms a staircase that moves density to the right and 2 * density
                    // down every three cards, from an origin offset by (-0.7, -0.4) * buttonSize.
                    // Example: i = 7 gives i / 3 = 2. The last card, which loadGameState turns
                    // face up, sits exactly at the pile point.
                    x = (float) (pileX - (0.7 * NetworkHub.buttonSize) + (NetworkHub.density * (i / 3)));
                    y = (float) (pileY - (0.4 * NetworkHub.buttonSize) + (2 * NetworkHub.density * (i / 3)));

                    if (i == cCount - 1) {
                        x = pileX;
                        y = pileY;
                    }

                    card.setX(x);
                    card.setY(y);
                    // Deck cards get the table tilt so they lie at the same angle as the table
                    // cards.
                    card.setRotationX(NetworkHub.tableTilt);
                }
            }

            float semiW, semiH, delta, extraX;
            // In portrait there are three rows of two pairs: slots 0/2 in the middle, 4/6 above,
            // 8/10 below. Each odd slot sits extraX (buttonSize / 3) right and down from its
            // attack.
            float centerX = NetworkHub.screenWidth / 2;
            // centerY sits buttonSize / 2 above the screen middle. Example: height 1920 and
            // buttonSize 60 give 930.
            float centerY = (NetworkHub.screenHeight / 2) - (NetworkHub.buttonSize / 2);

            if (NetworkHub.screenWidth < NetworkHub.screenHeight) {
                // semiW and semiH are one card plus half a button, the room one attack slot takes
                // with its margin. Example: cardWidth 200 and buttonSize 60 give semiW 230.
                semiW = NetworkHub.cardWidth + (NetworkHub.buttonSize / 2);
                semiH = NetworkHub.cardHeight + (NetworkHub.buttonSize / 2);
                extraX = (NetworkHub.buttonSize / 3);

                // In portrait the gap between pairs is the smaller of the free width split three
                // ways and the free height split four ways. It never exceeds buttonSize / 2.
                delta = Math.min((NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2) + (2 * semiW))) / 3,
                        (NetworkHub.tableBottom - (NetworkHub.tableTop + (NetworkHub.buttonSize / 2) + (3 * semiH))) / 4);
                // Example in portrait: 1080 x 1920, cardWidth 200, cardHeight 300 and buttonSize
                // 60 give a table from 100 to 980 across and 100 to 1620 down; the width term is
                // (980 - 590) / 3 = 130, the height term (1620 - 1120) / 4 = 125, and the cap
                // lowers delta to 30.
                if (delta > NetworkHub.buttonSize / 2)
                    delta = NetworkHub.buttonSize / 2;

                // Slots 0 and 2 straddle centerX with delta between them. With the numbers above,
                // slot 0 is at x 540 - 245 = 295 and slot 2 at 555, both at y 930 - 165 = 765.
                cardPositions[0].set(centerX - (semiW + (delta / 2)), centerY - (semiH / 2));
                cardPositions[1].set(cardPositions[0].x + extraX, cardPositions[0].y + extraX);
                cardPositions[2].set(centerX + (delta / 2), centerY - (semiH / 2));
                cardPositions[3].set(cardPositions[2].x + extraX, cardPositions[2].y + extraX);
                // The upper row is semiH + delta above the middle row; with the numbers above
                // slots 4 and 6 sit at y 405, which is 360 above 765.
                cardPositions[4].set(centerX - (semiW + (delta / 2)), (float) (centerY - (1.5 * semiH + delta)));
                cardPositions[5].set(cardPositions[4].x + extraX, cardPositions[4].y + extraX);
                cardPositions[6].set(centerX + (delta / 2), (float) (centerY - (1.5 * semiH + delta)));
                cardPositions[7].set(cardPositions[6].x + extraX, cardPositions[6].y + extraX);
                // The lower row is semiH + delta below the middle row; with the numbers above
                // slots 8 and 10 sit at y 1125.
                cardPositions[8].set(centerX - (semiW + (delta / 2)), (semiH / 2) + delta + centerY);
                cardPositions[9].set(cardPositions[8].x + extraX, cardPositions[8].y + extraX);
                cardPositions[10].set(centerX + (delta / 2), delta + (semiH / 2) + centerY);
                cardPositions[11].set(cardPositions[10].x + extraX, cardPositions[10].y + extraX);
            }
            else {
                semiW = NetworkHub.cardWidth + (NetworkHub.buttonSize / 2);
                semiH = NetworkHub.cardHeight + (NetworkHub.buttonSize / 2);
                extraX = (NetworkHub.buttonSize / 3);

                // In landscape six pairs share one row, so the free width is split seven ways,
                // capped at buttonSize / 2.
                delta = (NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2) + (6 * semiW))) / 7;
                // Example in landscape: 1920 x 1080 with the same card and button sizes gives
                // (1820 - 1510) / 7, about 44, which the cap lowers to 30.
                if (delta > NetworkHub.buttonSize / 2)
                    delta = NetworkHub.buttonSize / 2;

                // All six attack slots share one row 0.8 * semiH above centerY. Slots 0 and 2
                // straddle the centre, 4 and 6 are next outward and 8 and 10 outermost, each step
                // semiW + delta further out. With the numbers above, slot 0 sits at x 960 - 245 =
                // 715 and slot 4 at 960 - 505 = 455.
                cardPositions[0].set(centerX - (semiW + (delta / 2)), centerY - (float) (0.8 * semiH));
                cardPositions[1].set(cardPositions[0].x + extraX, cardPositions[0].y + extraX);
                cardPositions[2].set(centerX + (delta / 2), centerY - (float) (0.8 * semiH));
                cardPositions[3].set(cardPositions[2].x + extraX, cardPositions[2].y + extraX);
                cardPositions[4].set(centerX - (float) (2 * semiW + 1.5 * delta), centerY - (float) (0.8 * semiH));
                cardPositions[5].set(cardPositions[4].x + extraX, cardPositions[4].y + extraX);
                cardPositions[6].set(centerX + (float) (semiW + 1.5 * delta), centerY - (float) (0.8 * semiH));
                cardPositions[7].set(cardPositions[6].x + extraX, cardPositions[6].y + extraX);
                cardPositions[8].set(centerX - (float) (3 * semiW + 2.5 * delta), centerY - (float) (0.8 * semiH));
                cardPositions[9].set(cardPositions[8].x + extraX, cardPositions[8].y + extraX);
                cardPositions[10].set(centerX + (float) (2 * semiW + 2.5 * delta), centerY - (float) (0.8 * semiH));
                cardPositions[11].set(cardPositions[10].x + extraX, cardPositions[10].y + extraX);
            }

            // Only filled slots move; empty slots keep their new points until playCard animates a
            // card there.
            cCount = 12;
            for (int i = 0; i < cCount; i++) {
                card = NetworkHub.tableZone.get(i);
                if (card != null) {
                    card.setX(cardPositions[i].x);
                    card.setY(cardPositions[i].y);
                }
            }

            // Hands and seat labels are arranged here only when the local seat is 1. Seat 1's
            // label goes just above the bottom of the table, seat 2's on the left, seat 3's at the
            // top and seat 4's on the right.
            if (seat == 1) {
                if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied) {
                    // The hand's own fanned flag is passed back, so its layout is redone without
                    // changing whether it is fanned.
                    NetworkHub.seat1.arrange(NetworkHub.seat1.fanned);
                    if (seat1Label != null) {
                        seat1Label.setX((NetworkHub.screenWidth / 2) - (2 * NetworkHub.cardBaseSize));
                        seat1Label.setY(NetworkHub.tableBottom - (NetworkHub.cardBaseSize / 2) - NetworkHub.photoSize);
                    }
                }
                if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied) {
                    NetworkHub.seat2.arrange(NetworkHub.seat2.fanned);
                    if (seat2Label != null) {
                        seat2Label.setX(NetworkHub.tableLeft + (NetworkHub.cardBaseSize / 2) + NetworkHub.photoSize);
                        seat2Label.setY((NetworkHub.screenHeight / 2) - NetworkHub.photoSize);
                    }
                }
                if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied) {
                    NetworkHub.seat3.arrange(NetworkHub.seat3.fanned);
                    if (seat3Label != null) {
                        seat3Label.setX((NetworkHub.screenWidth / 2) - NetworkHub.photoSize);
                        seat3Label.setY(NetworkHub.tableTop + (NetworkHub.cardBaseSize / 2));
                    }
                }
                if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied) {
                    NetworkHub.seat4.arrange(NetworkHub.seat4.fanned);
                    if (seat4Label != null) {
                        seat4Label.setX(NetworkHub.tableRight - (NetworkHub.cardBaseSize / 2) - NetworkHub.photoSize);
                        seat4Label.setY((NetworkHub.screenHeight / 2) + NetworkHub.photoSize);
                    }
                }
                // Dialogs are raised again after the hands are rearranged, keeping them above the
                // cards.
                bringDialogsToFront();
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Or", err.getMessage());
        }
    }

    /**
     * Checks that a new attack card may go down: the game is running, the table holds an even
     * count under 12 so every attack is answered, and attacker is a seat. On success it also sets
     * awaitingInput for the local attacker, which is how the hand-over threads reopen input by
     * calling it with null. A failed check is reported with the current roles and count; for
     * example, 3 cards on the table fail as G_M1.
     */
    protected boolean canAttack(final Card c) {
        boolean result = false;
        try {
            if (!gameOver) {
                final int tCount = NetworkHub.tableZone.size();

                if ((tCount < 12) && (tCount % 2 == 0)) {
                    if ((attacker < 1) || (attacker > 4)) {
                        NetworkHub.reportException("G_M2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                        return false;
                    }
                    result = true;
                    awaitingInput = (seat == attacker);
                }
                else NetworkHub.reportException("G_M1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + tCount);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Mo", err.getMessage());
        }
        return result;
    }

    /**
     * Checks that a defence may follow: the game is running, the table holds 1 to 11 cards and
     * defender is a seat. On success it opens input when the local seat defends; passTurn calls it
     * with null after handing the defence on.
     */
    protected boolean canDefend(final Card c) {
        boolean result = false;
        try {
            if (!gameOver) {
                final int tCount = NetworkHub.tableZone.size();

                if ((tCount < 1) || (tCount >= 12))
                    NetworkHub.reportException("G_An1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + tCount);
                else if ((defender < 1) || (defender > 4))
                    NetworkHub.reportException("G_An2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    result = true;
                    awaitingInput = (seat == defender);
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_An", err.getMessage());
        }
        return result;
    }

    /**
     * Checks that another card may be added during an attack or the add-on phase: the table is not
     * full and attacker is a seat. Unlike canAttack it accepts any count under 12, odd or even.
     * giveUp and advanceAttacker call it with null to reopen input for the local seat.
     */
    protected boolean canAddCard(final Card c) {
        boolean result = false;
        try {
            if (!gameOver) {
                final int cCount = NetworkHub.tableZone.size();

                if (cCount >= 12) {
                    NetworkHub.reportException("G_Ad1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + cCount);
                    return false;
                }
                if ((attacker < 1) || (attacker > 4)) {
                    NetworkHub.reportException("G_Ad2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                    return false;
                }
                result = true;
                awaitingInput = (seat == attacker);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Ad", err.getMessage());
        }
        return result;
    }

    /**
     * Looks for the first empty even slot among 2, 4 and 6, accepted only while the table holds 1
     * to 3 cards and defender is a seat. It returns that slot, or -1 when the checks fail or none
     * is empty, and unlike the can methods it leaves awaitingInput alone. Example: cards in slots
     * 0 and 1 give 2.
     */
    protected int findFreeSlot(final Card c) {
        int result = -1;
        try {
            if (!gameOver) {
                final int cCount = NetworkHub.tableZone.size();

                if ((cCount < 1) || (cCount >= 4))
                    NetworkHub.reportException("G_Pe1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + cCount);
                else if ((defender < 1) || (defender > 4))
                    NetworkHub.reportException("G_Pe2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    for (int i = 2; i < 8; i += 2) {
                        if (NetworkHub.tableZone.get(i) == null)
                            return i;
                    }
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Pe", err.getMessage());
        }
        return result;
    }

    /**
     * Accepts a card while the game runs, the table holds 1 to 7 cards and defender is a seat, and
     * then opens input when the local seat defends.
     */
    protected boolean canPlaceAt(final Card c, final int loc) {
        boolean result = false;
        try {
            if (!gameOver) {
                final int cCount = NetworkHub.tableZone.size();

                if ((cCount < 1) || (cCount >= 8))
                    NetworkHub.reportException("G_AP1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + cCount);
                else if ((defender < 1) || (defender > 4))
                    NetworkHub.reportException("G_AP2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    result = true;
                    awaitingInput = (seat == defender);
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Ap", err.getMessage());
        }
        return result;
    }

    /**
     * Hands the attack to the next seat after the current attacker stops. When the new attacker
     * equals roundOpener the exchange has gone all the way round and fadeOutTable discards the
     * table; otherwise a background thread waits animationDuration, refans the hands, waits twice
     * that, and reopens the attack through canAttack. An attacker outside 1 to 4 is only reported.
     */
    protected void switchAttacker() {
        try {
            if (!gameOver) {
                if ((attacker < 1) || (attacker > 4))
                    NetworkHub.reportException("G_Nm1", " f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    awaitingInput = false;
                    // The outgoing attacker's hand is folded before the role moves, so
                    // updateFannedHands later fans only the new one.
                    collapseHand(attacker);

                    // The seat that passed is kept for fadeOutTable, which receives it as the
                    // passer.
                    final int oldAttacker = attacker;

                    // With pairsMode > 0, seats 1/3 and 2/4 are partner pairs, so the attack
                    // passes to the partner seat, provided that Hand exists. Otherwise the next
                    // active seat clockwise that is not the defender attacks. If nothing
                    // qualifies, the attacker stays the same.
                    if (NetworkHub.pairsMode > 0)
                        switch (attacker) {
                            case 1:
                                if (NetworkHub.seat3 != null)
                                    attacker = 3;
                                break;
                            case 3:
                                if (NetworkHub.seat1 != null)
                                    attacker = 1;
                                break;
                            case 2:
                                if (NetworkHub.seat4 != null)
                                    attacker = 4;
                                break;
                            case 4:
                                if (NetworkHub.seat2 != null)
                                    attacker = 2;
                                break;
                        }
                    else
                        switch (attacker) {
                            // Example: attacker 1, defender 2, seat 3 empty and seat 4 occupied
                            // give attacker 4.
                            case 1:
                                if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (2 != defender))
                                    attacker = 2;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (3 != defender))
                                    attacker = 3;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (4 != defender))
                                    attacker = 4;
                                break;
                            case 2:
                                if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (3 != defender))
                                    attacker = 3;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (4 != defender))
                                    attacker = 4;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (1 != defender))
                                    attacker = 1;
                                break;
                            case 3:
                                if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (4 != defender))
                                    attacker = 4;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (1 != defender))
                                    attacker = 1;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (2 != defender))
                                    attacker = 2;
                                break;
                            case 4:
                                if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (1 != defender))
                                    attacker = 1;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (2 != defender))
                                    attacker = 2;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (3 != defender))
                                    attacker = 3;
                                break;
                        }

                    // Example: seats 1 to 3 occupied and seat 4 empty, with roundOpener 1 and
                    // defender 2: attacker 1 passes to 3, and when 3 passes the search lands on 1,
                    // which equals roundOpener, so the table is discarded.
                    if (attacker == roundOpener)
                        fadeOutTable(oldAttacker);
                    else {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    try {
                                        Thread.sleep(NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    updateFannedHands();

                                    try {
                                        Thread.sleep(2 * NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    // turnReady is set before canAttack so the turn is marked
                                    // ready by the time input opens.
                                    turnReady = true;
                                    canAttack(null);
                                }
                                catch (final Throwable er) {
                                    NetworkHub.reportException("G_Nm2", er.getMessage());
                                }
                            }
                        }.start();
                    }
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Nm", err.getMessage());
        }
    }

    /**
     * Moves the add-on turn during the phase after the defender has taken. When the turn comes
     * back to roundOpener every other seat has had its chance and collectTable gives the table to
     * the defender; otherwise a background thread waits, refans the hands and reopens input
     * through canAddCard.
     */
    protected void advanceAttacker() {
        try {
            if (!gameOver) {
                if ((attacker < 1) || (attacker > 4))
                    NetworkHub.reportException("G_NAd1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    awaitingInput = false;
                    collapseHand(attacker);

                    // In partner mode the turn flips straight to the partner seat, 1 and 3 or 2
                    // and 4.
                    if (NetworkHub.pairsMode > 0)
                        switch (attacker) {
                            case 1:
                                attacker = 3;
                                break;
                            case 3:
                                attacker = 1;
                                break;
                            case 2:
                                attacker = 4;
                                break;
                            case 4:
                                attacker = 2;
                                break;
                        }
                    else {
                        Hand hand;

                        // At most four steps, so the loop ends even when no seat is occupied.
                        for (int i = 0; i < 4; i++) {
                            attacker++;
                            if (attacker > 4)
                                attacker = 1;

                            // One extra step skips the seat that took (skipSeat) or the defender.
                            // The loop stops at the first seat whose Hand is occupied, after at
                            // most four steps.
                            if ((attacker == skipSeat) || (attacker == defender)) {
                                attacker++;
                                if (attacker > 4)
                                    attacker = 1;
                            }

                            // Example: attacker 1, defender 2 and skipSeat 2 with every seat
                            // occupied: the step reaches 2, the extra step moves to 3, and seat 3
                            // being occupied ends the loop.
                            hand = NetworkHub.getSeat(attacker);
                            if ((hand != null) && hand.occupied)
                                break;
                        }
                    }
                    // Coming back to roundOpener ends the add-on phase, so the table goes to the
                    // defender.
                    if (attacker == roundOpener)
                        collectTable();
                    else {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    try {
                                        Thread.sleep(NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    updateFannedHands();

                                    try {
                                        Thread.sleep(2 * NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    turnReady = true;
                                    canAddCard(null);
                                }
                                catch (final Throwable er) {
                                    NetworkHub.reportException("G_NAd2", er.getMessage());
                                }
                            }
                        }.start();
                    }
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_NAd", err.getMessage());
        }
    }

    /**
     * Makes the current defender the new roundOpener and attacker, chooses a new defender among
     * seats that still hold cards, updates the seat labels, and after the hand animations calls
     * canDefend so the new defender can answer. Roles outside 1 to 4 are only reported.
     */
    protected void passTurn() {
        try {
            if (!gameOver) {
                if ((attacker < 1) || (attacker > 4))
                    NetworkHub.reportException("G_NAn1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else if ((defender < 1) || (defender > 4))
                    NetworkHub.reportException("G_NAn2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                else {
                    // switchAttacker and advanceAttacker detect a full cycle by comparing against
                    // roundOpener.
                    roundOpener = defender;

                    // In partner mode the new defender comes from the other pair, and the old
                    // attacker decides which of that pair is tried first. Example: new opener 1
                    // with attacker 4 tries seat 2 before 4, while any other attacker tries 4
                    // before 2; a seat needs cards to qualify.
                    if (NetworkHub.pairsMode > 0) {
                        switch (roundOpener) {
                            case 1:
                                if (4 == attacker) {
                                    if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                        defender = 2;
                                    else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                        defender = 4;
                                }
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    defender = 4;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    defender = 2;
                                break;
                            case 3:
                                if (2 == attacker) {
                                    if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                        defender = 4;
                                    else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                        defender = 2;
                                }
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    defender = 2;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    defender = 4;
                                break;
                            case 2:
                                if (1 == attacker) {
                                    if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                        defender = 3;
                                    else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                        defender = 1;
                                }
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    defender = 1;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    defender = 3;
                                break;
                            case 4:
                                if (3 == attacker) {
                                    if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                        defender = 1;
                                    else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                        defender = 3;
                                }
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    defender = 3;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    defender = 1;
                                break;
                        }
                    }
                    else {
                        // Without partners the new defender is the next clockwise seat after the
                        // new opener that is occupied and holds cards. Example: opener 2 with seat
                        // 3 empty and seat 4 holding cards gives 4. If none qualifies, defender
                        // keeps its old value, the same seat as the new opener.
                        switch (roundOpener) {
                            case 1:
                                if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    defender = 2;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    defender = 3;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    defender = 4;
                                break;
                            case 2:
                                if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    defender = 3;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    defender = 4;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    defender = 1;
                                break;
                            case 3:
                                if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    defender = 4;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    defender = 1;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    defender = 2;
                                break;
                            case 4:
                                if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    defender = 1;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    defender = 2;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    defender = 3;
                                break;
                        }
                    }
                    // attacker is assigned only now because the partner branch above reads the old
                    // attacker.
                    attacker = roundOpener;

                    // The opener changed, so the trump icon moves to the new opener's label.
                    updateSeatLabels();

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    Thread.sleep(NetworkHub.animationDuration);
                                }
                                catch (final Throwable err) {}

                                updateFannedHands();

                                try {
                                    Thread.sleep(2 * NetworkHub.animationDuration);
                                }
                                catch (final Throwable err) {}

                                // canDefend opens input only when the local seat is the new
                                // defender.
                                canDefend(null);
                            }
                            catch (final Throwable er) {
                                NetworkHub.reportException("G_NAn3", er.getMessage());
                            }
                        }
                    }.start();

                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_NAn", err.getMessage());
        }
    }

    /**
     * The defender takes the table. It sets skipSeat and, on a background thread, folds the
     * defender's hand, plays the take and laugh clips and computes attackLimit. With nothing left
     * to add, or four equal unanswered ranks in passing mode, the table goes straight to
     * collectTable; otherwise the free slots are stacked beside the last card and attacker returns
     * to roundOpener, so the other seats may add cards through canAddCard until advanceAttacker
     * brings the turn back round.
     */
    protected void giveUp() {
        try {
            if (!gameOver) {
                final int cCount = NetworkHub.tableZone.size();

                //This shouldn't happen.
                if ((cCount < 1) || (cCount >= 12))
                    NetworkHub.reportException("G_La1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_Tb_" + cCount);
                else if ((defender < 1) || (defender > 4))
                    NetworkHub.reportException("G_La2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_Tb_" + cCount);
                else {
                    // Input closes and skipSeat marks the taker, so advanceAttacker steps over
                    // this seat and the next updateRoles does not make it opener.
                    awaitingInput = false;
                    skipSeat = defender;

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                try {
                                    Thread.sleep(NetworkHub.animationDuration);
                                }
                                catch (final Throwable err) {}

                                collapseHand(defender);

                                // The extra pause is made only when connectionType is above zero.
                                if (NetworkHub.connectionType > 0)
                                    try {
                                        Thread.sleep(2 * NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                // A missing Hand ends the thread here with the table left as it
                                // was.
                                final Hand defenderHand = NetworkHub.getSeat(defender);
                                if (defenderHand == null) {
                                    NetworkHub.reportException("G_La3", "hand" + defender + "_null");
                                    return;
                                }

                                // On the defender's own device only playLaugh runs, with the flag
                                // from isSeatMale(attacker). On other devices playTake runs with
                                // the defender Hand's isMale flag, then playLaugh too unless this
                                // device is the attacker. The 1500 ms and 2000 ms sleeps space the
                                // clips out.
                                if (seat == defender) {
                                    ((MainActivity) getContext()).playLaugh(NetworkHub.isSeatMale(attacker));
                                    try {
                                        Thread.sleep(2000);
                                    }
                                    catch (final Throwable err) {}
                                }
                                else {
                                    ((MainActivity) getContext()).playTake(defenderHand.isMale);

                                    try {
                                        Thread.sleep(1500);
                                    }
                                    catch (final Throwable err) {}

                                    if (seat != attacker) {
                                        ((MainActivity) getContext()).playLaugh(NetworkHub.isSeatMale(attacker));
                                        try {
                                            Thread.sleep(2000);
                                        }
                                        catch (final Throwable err) {}
                                    }
                                }

                                // Both flags record that the table was taken in this turn.
                                pickedUp = true;
                                attackDone = true;

                                // attackLimit counts the cards still allowed, computed before the
                                // defender's hand receives the table. With isPostSovietCountry
                                // true it is min(6, hand) - cCount: a hand of 8 and 3 table cards
                                // give 3. Otherwise it is 6 - (cCount / 2 + 1), capped at hand -
                                // 1: 3 table cards give 4, and a hand of 3 lowers that to 2.
                                if (NetworkHub.isPostSovietCountry())
                                    attackLimit = Math.min(6, defenderHand.size()) - cCount;
                                else {
                                    attackLimit = 6 - ((cCount / 2) + 1);
                                    if (defenderHand.size() - 1 < attackLimit)
                                        attackLimit = defenderHand.size() - 1;
                                }

                                // Zero or less means nothing more may be added, so the table goes
                                // to the defender at once.
                                if (attackLimit <= 0)
                                    collectTable();
                                else {
                                    // With passingMode set, exactly four table cards means slots
                                    // 0, 2, 4 and 6 hold unanswered attacks. If all four share a
                                    // rank, the table is collected straight away instead of
                                    // opening the add-on phase.
                                    if ((NetworkHub.passingMode > 0) && (NetworkHub.tableZone.size() == 4)) {
                                        final Card slot0, slot2, slot4, slot6;

                                        slot0 = NetworkHub.tableZone.get(0);
                                        slot2 = NetworkHub.tableZone.get(2);
                                        slot4 = NetworkHub.tableZone.get(4);
                                        slot6 = NetworkHub.tableZone.get(6);

                                        if ((slot0 != null) && (slot2 != null) && (slot4 != null) && (slot6 != null)) {
                                            final int rank = BasicStrategy.getRank(slot0.cardId);
                                            if ((rank == BasicStrategy.getRank(slot2.cardId)) &&
                                                    (rank == BasicStrategy.getRank(slot4.cardId)) && (rank == BasicStrategy.getRank(slot6.cardId))) {
                                                collectTable();
                                                return;
                                            }
                                        }
                                    }

                                    // The defender has taken, so every slot from cCount to 11 is
                                    // moved onto a diagonal stack that starts at the last occupied
                                    // slot and steps buttonSize / 2 on both axes. Example: cCount 3
                                    // and buttonSize 60 put slot 3 at +30,+30 and slot 4 at +60,+60
                                    // from slot 2. These positions hold only until arrangeCards
                                    // recomputes the grid.
                                    for (int i = cCount, j = 1; i < 12; i++, j++) {
                                        cardPositions[i].x = cardPositions[cCount - 1].x + (j * (NetworkHub.buttonSize / 2));
                                        cardPositions[i].y = cardPositions[cCount - 1].y + (j * (NetworkHub.buttonSize / 2));
                                    }

                                    // The add-on phase starts with roundOpener again;
                                    // advanceAttacker ends it when the turn comes back round to
                                    // that seat.
                                    attacker = roundOpener;
                                    try {
                                        Thread.sleep(NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    updateFannedHands();

                                    try {
                                        Thread.sleep(NetworkHub.animationDuration);
                                    }
                                    catch (final Throwable err) {}

                                    // turnReady is set before canAddCard opens input for the local
                                    // seat.
                                    turnReady = true;
                                    canAddCard(null);
                                }
                            }
                            catch (final Throwable er) {
                                NetworkHub.reportException("G_La4", er.getMessage());
                            }
                        }
                    }.start();
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_La", err.getMessage());
        }
    }

    /**
     * Gives the whole table to the defender. The rest runs on a background thread: fold the
     * attacker's hand, turn the cards face down on devices other than the defender's, move each
     * card into the defender's Hand with an animation, and finally post arrangeCards and
     * beginRound(false) to the main thread. A bad table count or defender is reported and nothing
     * moves.
     */
    protected void collectTable() {
        if (!gameOver) {
            final int cCount = NetworkHub.tableZone.size();

            //This shouldn't happen.
            if ((cCount < 1) || (cCount >= 12)) {
                NetworkHub.reportException("G_T1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + cCount);
                return;
            }
            else if ((defender < 1) || (defender > 4)) {
                NetworkHub.reportException("G_T2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender);
                return;
            }

            // turnReady stays false from here until endTurn reopens the next attack.
            turnReady = false;

            new Thread() {
                @Override
                public void run() {
                    try {
                        try {
                            Thread.sleep(2 * NetworkHub.animationDuration);
                        }
                        catch (final Throwable err) {}

                        collapseHand(attacker);

                        try {
                            Thread.sleep(NetworkHub.animationDuration);
                        }
                        catch (final Throwable err) {}

                        // Set again here because collectTable can be reached without giveUp,
                        // through advanceAttacker.
                        skipSeat = defender;
                        Hand defenderHand;

                        // Only devices other than the defender's turn the faces down, and they
                        // wait for both halves of the flip; on the defender's device the cards
                        // stay face up and grow to hand size on arrival.
                        if (seat != defender) {
                            flipCards();
                            try {
                                Thread.sleep(NetworkHub.animationDuration * 2);
                            }
                            catch (final Throwable err) {}
                        }

                        defenderHand = NetworkHub.getSeat(defender);
                        if (defenderHand == null) {
                            NetworkHub.reportException("G_T", "hand" + defender + "_null");
                            return;
                        }

                        float degrees = 180f;
                        float toX, toY;

                        // toX and toY start at the defender hand's posX and posY; the side-seat
                        // cases below shift them from there.
                        toX = defenderHand.posX;
                        toY = defenderHand.posY;

                        // A defender in the same parity group as the local seat (1/3 or 2/4) ends
                        // at 180 degrees. The other group ends at 90 degrees with a sideOffset
                        // shift to match that side's hand.
                        switch (seat) {
                            case 1:
                            case 3:
                                switch (defender) {
                                    case 2:
                                    case 4:
                                        // Example: local seat 1 and defender 2 end the cards at 90
                                        // degrees, sideOffset right of and sideOffset above the
                                        // hand's posX and posY.
                                        degrees = 90f;
                                        toX = toX + NetworkHub.sideOffset;
                                        toY = toY - NetworkHub.sideOffset;
                                        break;
                                    case 1:
                                    case 3:
                                        degrees = 180f;
                                        break;
                                    default:
                                        degrees = 0f;
                                }
                                break;
                            case 2:
                            case 4:
                                switch (defender) {
                                    case 1:
                                    case 3:
                                        degrees = 90f;
                                        toX = toX + NetworkHub.sideOffset;
                                        toY = toY - NetworkHub.sideOffset;
                                        break;
                                    case 2:
                                    case 4:
                                        degrees = 180f;
                                        break;
                                    default:
                                        degrees = 0f;
                                }
                                break;
                            default:
                                degrees = 0f;
                        }

                        Card card;
                        // Slots are walked from 11 down to 0, and each card leaves tableZone and
                        // enters the defender's Hand before its animation. A animationDuration / 2 pause
                        // between cards staggers the moves.
                        for (int i = 11; i >= 0; i--) {
                            card = NetworkHub.tableZone.get(i);

                            if (card == null) continue;

                            NetworkHub.tableZone.remove(card);
                            defenderHand.takeCard(card);
                            // The move starts from the card's current rotation and the table tilt
                            // and ends flat, with rotationX 0.
                            animateCard(card, toX, toY, card.getRotation(), degrees, (seat == defender), NetworkHub.tableTilt, 0f);
                            try {
                                Thread.sleep(NetworkHub.animationDuration / 2);
                            }
                            catch (final Throwable err) {}
                        }

                        try {
                            Thread.sleep(NetworkHub.animationDuration);
                        }
                        catch (final Throwable err) {}

                        // Layout calls belong on the main thread, so the rearrangement and the
                        // next round are posted there after the last card has moved.
                        new Handler(getContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    arrangeCards();
                                    beginRound(false);
                                }
                                catch (final Throwable err) {
                                    NetworkHub.reportException("G_T2", err.getMessage());
                                }
                            }
                        });
                    }
                    catch (final Throwable err) {
                        NetworkHub.reportException("G_T", err.getMessage());
                    }
                }
            }.start();
        }
    }

    /**
     * Discards the table once the attack has gone round every seat. On a background thread it
     * folds the attacker's hand, calls playOtboy for the passer on other devices when the passer
     * and the defender both still hold cards, flips the table cards face down, fades them to
     * transparent over 2 * animationDuration, and then calls beginRound(false). The cards stay in
     * tableZone until beginRound or checkGameOver clears it.
     */
    protected void fadeOutTable(final int passer) {
        try {
            if (!gameOver) {
                final int cCount = NetworkHub.tableZone.size();
                if ((cCount < 1) || (cCount > 12)) {
                    NetworkHub.reportException("G_Ot1", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_T_" + cCount);
                    return;
                }

                // Input and turn readiness close before the delay so no touch acts on a table that
                // is about to go.
                awaitingInput = false;
                turnReady = false;

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(NetworkHub.animationDuration);
                        }
                        catch (final Throwable err) {}

                        try {
                            collapseHand(attacker);

                            // The passer's own device does not play the clip; the 300 ms and 500
                            // ms sleeps put the clip between the fold and the flip.
                            if (passer != seat) {
                                final Hand passerHand = NetworkHub.getSeat(passer);
                                if ((passerHand != null) && (passerHand.size() > 0)) {
                                    final Hand defenderHand = NetworkHub.getSeat(defender);
                                    if ((defenderHand != null) && (defenderHand.size() > 0)) {
                                        try {
                                            Thread.sleep(300);
                                        }
                                        catch (final Throwable err) {}

                                        ((MainActivity) getContext()).playOtboy(NetworkHub.isSeatMale(passer));

                                        try {
                                            Thread.sleep(500);
                                        }
                                        catch (final Throwable err) {}
                                    }
                                }
                            }

                            try {
                                Thread.sleep(NetworkHub.animationDuration);
                            }
                            catch (final Throwable err) {}

                            // flipCards posts its animation and returns, so the sleep of 2 *
                            // animationDuration covers both of its halves before the fade starts.
                            flipCards();

                            try {
                                Thread.sleep(NetworkHub.animationDuration * 2);
                            }
                            catch (final Throwable err) {}

                            // The fade runs on the main thread while this thread sleeps for the
                            // same 2 * animationDuration, so beginRound follows about when the
                            // cards have faded.
                            new Handler(getContext().getMainLooper()).post(new Runnable() {
                                public void run() {
                                    try {
                                        final AnimatorSet fadeSet = new AnimatorSet();
                                        fadeSet.setDuration(2 * NetworkHub.animationDuration);

                                        Card card;
                                        ObjectAnimator fade;
                                        final int cCount = 12;

                                        for (int i = 0; i < cCount; i++) {
                                            card = NetworkHub.tableZone.get(i);
                                            if (card == null) continue;

                                            try {
                                                fade = ObjectAnimator.ofFloat(card, "alpha", 1, 0);
                                                fadeSet.play(fade);
                                            }
                                            catch (Throwable err0) {
                                                card.setVisibility(INVISIBLE);
                                            }
                                        }
                                        fadeSet.start();
                                    }
                                    catch (final Throwable err) {
                                        NetworkHub.reportException("G_Ot2", err.getMessage());
                                    }
                                }
                            });

                            try {
                                Thread.sleep(2 * NetworkHub.animationDuration);
                            }
                            catch (final Throwable err) {}

                            beginRound(false);
                        }
                        catch (final Throwable er) {
                            NetworkHub.reportException("G_Ot4", er.getMessage());
                        }
                    }
                }.start();
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Ot", err.getMessage());
        }
    }

    /**
     * Moves, turns and tilts a card over animationDuration ms. A card bound for the local hand is enlarged
     * to 1.7x, and any other scaled card is shrunk back. It may be called from any thread.
     */
    protected void animateCard(final Card card, final float toX, final float toY, final float initialDeg, final float finalDeg, final boolean enlarge, final float initialDegX, final float finalDegX) {
        // All view work is posted to the main thread, which is why background threads can call it;
        // the call returns before the animation starts.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (card == null) {
                        NetworkHub.reportException("G_MC1", "c_null");
                        return;
                    }

                    // bringChildToFront puts the moving card above every other child, and
                    // requestLayout lets the new order take effect.
                    bringChildToFront(card);
                    requestLayout();

                    if (enlarge) {
                        // Growth starts only from an unscaled card, so a card already enlarged is
                        // not scaled again. Example: a card dealt to the local hand goes from 1 to
                        // 1.7.
                        if ((card.getScaleX() == 1f) || (card.getScaleY() == 1f)) {
                            final ObjectAnimator growX, growY;
                            final AnimatorSet grow;

                            growX = ObjectAnimator.ofFloat(card, "scaleX", 1, 1.7f);
                            growY = ObjectAnimator.ofFloat(card, "scaleY", 1, 1.7f);

                            grow = new AnimatorSet();
                            grow.setDuration(NetworkHub.animationDuration);
                            grow.playTogether(growX, growY);

                            grow.start();
                        }
                    }
                    else if ((card.getScaleX() != 1f) || (card.getScaleY() != 1f)) {
                        final ObjectAnimator shrinkX, shrinkY;
                        final AnimatorSet shrink;

                        shrinkX = ObjectAnimator.ofFloat(card, "scaleX", 1.7f, 1f);
                        shrinkY = ObjectAnimator.ofFloat(card, "scaleY", 1.7f, 1f);

                        shrink = new AnimatorSet();
                        shrink.setDuration(NetworkHub.animationDuration);
                        shrink.playTogether(shrinkX, shrinkY);

                        shrink.start();
                    }

                    final ObjectAnimator moveX, moveY, turn, tilt;
                    final AnimatorSet move;

                    // Move, turn and tilt share one AnimatorSet and run for animationDuration
                    // alongside the scale set started above. X and Y are the View properties
                    // behind setX and setY, so the move needs no new layout.
                    moveX = ObjectAnimator.ofFloat(card, "X", card.getX(), toX);
                    moveY = ObjectAnimator.ofFloat(card, "Y", card.getY(), toY);
                    turn = ObjectAnimator.ofFloat(card, "rotation", initialDeg, finalDeg);
                    tilt = ObjectAnimator.ofFloat(card, "rotationX", initialDegX, finalDegX);

                    move = new AnimatorSet();
                    move.setDuration(NetworkHub.animationDuration);
                    move.playTogether(moveX, moveY, turn, tilt);

                    move.start();
                }
                catch (final Throwable er) {
                    // If the animators could not be set up, the card jumps straight to its end
                    // position, angles and scale.
                    NetworkHub.reportException("G_MC", er.getMessage());

                    if (card == null)
                        return;

                    card.setX(toX);
                    card.setY(toY);
                    card.setRotation(finalDeg);
                    card.setRotationX(finalDegX);

                    if (enlarge) {
                        try {
                            card.setScaleX(1.7f);
                            card.setScaleY(1.7f);
                        }
                        catch (final Throwable err) {}
                    }
                    else {
                        try {
                            card.setScaleX(1f);
                            card.setScaleY(1f);
                        }
                        catch (final Throwable err) {}
                    }
                }
            }
        });
    }

    /**
     * Plays card c from seat who onto table slot loc, or onto the first empty slot when loc is -1.
     * The card goes face up, is passed to the seat's Hand with addCard, is stored in the slot and
     * is animated from its hand angle to that slot's cardPositions point with the table tilt. It
     * then waits, polling every 500 ms for up to 30 tries, until tableZone holds more cards than
     * before, and returns true only in that case.
     */
    protected boolean playCard(final int who, final Card c, int loc) {
        boolean result = false;
        try {
            if ((who < 1) || (who > 4)) {
                NetworkHub.reportException("G_TT", "who_" + who);
                return false;
            }
            if (c == null) {
                NetworkHub.reportException("G_TT", "c_null");
                return false;
            }

            // loc -1 asks for the first empty slot; 0 to 11 names a slot directly.
            if ((loc < -1) || (loc > 11)) {
                NetworkHub.reportException("G_TT", "ind_" + loc);
                return false;
            }

            // prevCnt is the table count before this card; the wait below compares against it to
            // see the table grow.
            final int prevCnt = NetworkHub.tableZone.size();
            if (prevCnt >= 12) {
                NetworkHub.reportException("G_TT", "cntT_" + prevCnt);
                return false;
            }

            final Hand hand = NetworkHub.getSeat(who);
            if (hand == null) {
                NetworkHub.reportException("G_TT", "h_null");
                return false;
            }

            // Example: a card from seat 2 at rotation -90, the angle dealToHand leaves side-seat
            // cards at, starts the turn at 0 and ends between -12 and 12; seats 1 and 3 add 180
            // instead.
            float initialDeg = c.getRotation();

            switch (who) {
                case 1:
                case 3:
                    initialDeg += 180f;
                    break;
                case 2:
                case 4:
                    initialDeg += 90f;
                    break;
            }

            // The final in-plane rotation. Attack cards (even prevCnt) end turned 0 to -12
            // degrees and answers 0 to +12, so the two cards of a pair never line up exactly.
            float finalDeg = (prevCnt % 2) == 0 ? (float) (Math.random() * 12 * (-1)) : (float) (Math.random() * 12);

            // Example: slots 0, 1 and 2 filled and slot 3 empty give loc 3.
            if (loc < 0)
                for (int i = 0; i < 12; i++) {
                    if (NetworkHub.tableZone.get(i) == null) {
                        loc = i;
                        break;
                    }
                }
            if (loc < 0) {
                NetworkHub.reportException("G_TT5", "ind2_" + loc);
                return false;
            }

            c.setFaceUp(true);
            hand.addCard(c);
            NetworkHub.tableZone.set(c, loc);

            ((MainActivity) getContext()).playRawResource(R.raw.flip);
            // The animation ends with rotationX at the table tilt, so the card lies at the same
            // angle as the others.
            animateCard(c, cardPositions[loc].x, cardPositions[loc].y, initialDeg, finalDeg, false, 0, NetworkHub.tableTilt);

            // Dialogs are raised again because animateCard brings the card to the front.
            bringDialogsToFront();

            // 30 polls of 500 ms allow up to 15 s for the table count to rise; a timeout is
            // reported and the method returns false.
            int waitCnt = 30;
            while ((waitCnt > 0) && (NetworkHub.tableZone.size() <= prevCnt)) {
                try {
                    Thread.sleep(500);
                }
                catch (final Throwable err) {}

                waitCnt--;
            }
            if (NetworkHub.tableZone.size() <= prevCnt) {
                NetworkHub.reportMemory("G_TT2", "f_" + roundOpener + "_M_" + attacker + "_A_" + defender + "_cnt1_" + prevCnt + "_cnt2_" + NetworkHub.tableZone.size());
                return false;
            }
            result = true;
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_TT", err.getMessage());
        }
        return result;
    }

    /**
     * Deals deckZone's first card to seat who when that seat is occupied and holds fewer than six
     * cards, and animates it to the next place in that hand. Seats 1 and 3 line up across from the
     * screen centre at the hand's posY; seats 2 and 4 line up down from the screen middle at posX
     * + sideOffset and end turned -90 degrees. Each card already in the hand moves the place
     * cardWidth / 6 further.
     */
    protected void dealToHand(int who) {
        try {
            if ((who < 1) || (who > 4)) {
                NetworkHub.reportException("g_Gc", "who_" + who);
                return;
            }

            float initialDeg = -180f;
            float finalDeg = 0;
            float toX, toY;
            final float deltaX = NetworkHub.cardWidth / 6;

            switch (who) {
                case 1:
                    if ((NetworkHub.seat1 == null) || (!NetworkHub.seat1.occupied) || (NetworkHub.seat1.size() >= 6))
                        return;

                    // Example: width 1080, cardWidth 150 and a seat-1 hand of 2 cards give deltaX
                    // 25 and toX 465 + 25 = 490.
                    toX = (int) (((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2) + (deltaX * (NetworkHub.seat1.size() - 1)));
                    toY = NetworkHub.seat1.posY;
                    break;
                case 2:
                    if ((NetworkHub.seat2 == null) || (!NetworkHub.seat2.occupied) || (NetworkHub.seat2.size() >= 6))
                        return;

                    toX = NetworkHub.seat2.posX + NetworkHub.sideOffset;
                    // toY is cut to whole pixels, as toX is for seats 1 and 3.
                    toY = (((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2) - NetworkHub.sideOffset) + (deltaX * (NetworkHub.seat2.size() - 1));
                    toY = (int) toY;
                    initialDeg = 180f;
                    finalDeg = -90f;
                    break;
                case 3:
                    if ((NetworkHub.seat3 == null) || (!NetworkHub.seat3.occupied) || (NetworkHub.seat3.size() >= 6))
                        return;

                    toX = (int) (((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2) + (deltaX * (NetworkHub.seat3.size() - 1)));
                    toY = NetworkHub.seat3.posY;
                    break;
                case 4:
                    if ((NetworkHub.seat4 == null) || (!NetworkHub.seat4.occupied) || (NetworkHub.seat4.size() >= 6))
                        return;

                    toX = NetworkHub.seat4.posX + NetworkHub.sideOffset;
                    toY = (((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2) - NetworkHub.sideOffset) + (deltaX * (NetworkHub.seat4.size() - 1));
                    toY = (int) toY;
                    initialDeg = 180f;
                    finalDeg = -90f;
                    break;
                default:
                    return;
            }

            // An empty deck deals nothing even though the seat qualified.
            if (NetworkHub.deckZone.size() == 0)
                return;

            // Cards are dealt from index 0, the card that loadGameState leaves on top of the deck.
            final Card card = NetworkHub.deckZone.get(0);

            if (card != null) {
                NetworkHub.deckZone.remove(card);
                // When this card empties the deck it is the card loadGameState turned face up as
                // trump, and it goes face down as it is dealt.
                if (NetworkHub.deckZone.size() == 0)
                    card.setFaceUp(false);

                final Hand hand = NetworkHub.getSeat(who);
                if (hand != null)
                    hand.takeCard(card);

                // Only cards for the local seat grow to 1.7x; every dealt card starts at the table
                // tilt and ends flat.
                animateCard(card, toX, toY, initialDeg, finalDeg, (seat == who), NetworkHub.tableTilt, 0);
            }
        }
        catch (final Throwable er) {
            NetworkHub.reportException("g_Gc", er.getMessage());
        }
    }

    /**
     * Finds the seat that would defend next, by the same choice passTurn makes with the current
     * defender as opener, and reports whether that seat holds more cards than the table. Example:
     * 3 table cards and a next defender with 4 cards give true. No qualifying seat, or a defender
     * outside 1 to 4, gives false.
     */
    @SuppressWarnings("all")
    protected boolean nextDefenderHasMoreCards() {
        boolean result = false;
        try {
            if ((defender < 1) || (defender > 4))
                NetworkHub.reportException("G_PC", "M_" + attacker + "_A_" + defender);
            else {
                Hand hand = null;
                int nextDefender = 0;

                if (NetworkHub.pairsMode > 0) {
                    switch (defender) {
                        case 1:
                            if (4 == attacker) {
                                if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    nextDefender = 2;
                                else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    nextDefender = 4;
                            }
                            else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                nextDefender = 4;
                            else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                nextDefender = 2;
                            break;
                        case 3:
                            if (2 == attacker) {
                                if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                    nextDefender = 4;
                                else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                    nextDefender = 2;
                            }
                            else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                nextDefender = 2;
                            else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                nextDefender = 4;
                            break;
                        case 2:
                            if (1 == attacker) {
                                if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    nextDefender = 3;
                                else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    nextDefender = 1;
                            }
                            else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                nextDefender = 1;
                            else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                nextDefender = 3;
                            break;
                        case 4:
                            if (3 == attacker) {
                                if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                    nextDefender = 1;
                                else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                    nextDefender = 3;
                            }
                            else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                nextDefender = 3;
                            else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                nextDefender = 1;
                            break;
                    }
                }
                else {
                    switch (defender) {
                        case 1:
                            if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                nextDefender = 2;
                            else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                nextDefender = 3;
                            else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                nextDefender = 4;
                            break;
                        case 2:
                            if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                nextDefender = 3;
                            else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                nextDefender = 4;
                            else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                nextDefender = 1;
                            break;
                        case 3:
                            if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                                nextDefender = 4;
                            else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                nextDefender = 1;
                            else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                nextDefender = 2;
                            break;
                        case 4:
                            if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                                nextDefender = 1;
                            else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                                nextDefender = 2;
                            else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                                nextDefender = 3;
                            break;
                    }
                }

                if (nextDefender >= 1) {
                    hand = NetworkHub.getSeat(nextDefender);
                    if (hand == null)
                        NetworkHub.reportException("G_PC", "hand" + nextDefender + "_null");
                    else result = (hand.size() > NetworkHub.tableZone.size());
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_PC", err.getMessage());
        }
        return result;
    }

    /**
     * Picks the roles for a new turn. Without partners roundOpener moves to the next clockwise
     * seat that is occupied, holds cards and is not skipSeat; attacker becomes that seat and
     * defender the next clockwise seat with cards after it. Partner mode goes to
     * updateRolesOnDefend instead.
     */
    private void updateRoles() {
        try {
            if (NetworkHub.pairsMode > 0)
                updateRolesOnDefend();
            else {
                // If no seat qualifies, roundOpener stays; an out-of-range value becomes 1.
                switch (roundOpener) {
                    case 1:
                        // Example: opener 1 with skipSeat 2 and seats 2 to 4 holding cards gives
                        // 3, so the seat that took does not open.
                        if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0) && (2 != skipSeat))
                            roundOpener = 2;
                        else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0) && (3 != skipSeat))
                            roundOpener = 3;
                        else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0) && (4 != skipSeat))
                            roundOpener = 4;
                        break;
                    case 2:
                        if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0) && (3 != skipSeat))
                            roundOpener = 3;
                        else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0) && (4 != skipSeat))
                            roundOpener = 4;
                        else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0) && (1 != skipSeat))
                            roundOpener = 1;
                        break;
                    case 3:
                        if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0) && (4 != skipSeat))
                            roundOpener = 4;
                        else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0) && (1 != skipSeat))
                            roundOpener = 1;
                        else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0) && (2 != skipSeat))
                            roundOpener = 2;
                        break;
                    case 4:
                        if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0) && (1 != skipSeat))
                            roundOpener = 1;
                        else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0) && (2 != skipSeat))
                            roundOpener = 2;
                        else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0) && (3 != skipSeat))
                            roundOpener = 3;
                        break;
                    default:
                        roundOpener = 1;
                }

                attacker = roundOpener;
                // skipSeat has been used and is cleared for the next turn.
                skipSeat = 0;

                // Example: attacker 3 with seat 4 empty and seat 1 holding cards gives defender 1.
                // If no seat qualifies, defender keeps its earlier value.
                switch (attacker) {
                    case 1:
                        if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                            defender = 2;
                        else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                            defender = 3;
                        else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                            defender = 4;
                        break;
                    case 2:
                        if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                            defender = 3;
                        else if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                            defender = 4;
                        else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                            defender = 1;
                        break;
                    case 3:
                        if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && (NetworkHub.seat4.size() > 0))
                            defender = 4;
                        else if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                            defender = 1;
                        else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                            defender = 2;
                        break;
                    case 4:
                        if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && (NetworkHub.seat1.size() > 0))
                            defender = 1;
                        else if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && (NetworkHub.seat2.size() > 0))
                            defender = 2;
                        else if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && (NetworkHub.seat3.size() > 0))
                            defender = 3;
                        break;
                    default:
                        NetworkHub.reportException("G_SM1", "M_" + attacker);
                        defender = 3;
                }
            }
        }
        catch (final Throwable er) {
            NetworkHub.reportException("G_SM", er.getMessage());
        }
    }

    /**
     * Partner-mode turn change. The opener moves to the next seat clockwise, or two seats on to
     * its partner when skipSeat belongs to the pair the next seat is in. attacker becomes the
     * opener, or its partner when the opener's hand is empty, and defender the seat after the
     * opener, or that seat's partner when it is empty; each stays unchanged when the seat is not
     * occupied.
     */
    private void updateRolesOnDefend() {
        try {
            switch (roundOpener) {
                case 1:
                    // Example: opener 1 with skipSeat 4 moves to 3, since 2 and 4 form the pair
                    // that took; with skipSeat 0, 1 or 3 it moves to 2.
                    if ((skipSeat != 2) && (skipSeat != 4))
                        roundOpener = 2;
                    else roundOpener = 3;
                    break;
                case 2:
                    if ((skipSeat != 1) && (skipSeat != 3))
                        roundOpener = 3;
                    else roundOpener = 4;
                    break;
                case 3:
                    if ((skipSeat != 2) && (skipSeat != 4))
                        roundOpener = 4;
                    else roundOpener = 1;
                    break;
                case 4:
                    if ((skipSeat != 1) && (skipSeat != 3))
                        roundOpener = 1;
                    else roundOpener = 2;
                    break;
            }

            // Covers an opener that was 0 or out of range before the switch.
            if ((roundOpener < 1) || (roundOpener > 4))
                roundOpener = 1;

            switch (roundOpener) {
                case 1:
                    if (NetworkHub.seat1 == null) {
                        NetworkHub.reportException("G_SM221", "f_1_h1_null");
                        break;
                    }
                    if (NetworkHub.seat1.occupied) {
                        if (NetworkHub.seat1.size() > 0)
                            attacker = 1;
                        else attacker = 3;
                    }
                    if (NetworkHub.seat2 == null) {
                        NetworkHub.reportException("G_SM222", "f_1_h2_null");
                        break;
                    }
                    if (NetworkHub.seat2.occupied) {
                        if (NetworkHub.seat2.size() > 0)
                            defender = 2;
                        else defender = 4;
                    }
                    break;
                case 2:
                    if (NetworkHub.seat2 == null) {
                        NetworkHub.reportException("G_SM223", "f_2_h2_null");
                        break;
                    }
                    if (NetworkHub.seat2.occupied) {
                        if (NetworkHub.seat2.size() > 0)
                            attacker = 2;
                        else attacker = 4;
                    }
                    if (NetworkHub.seat3 == null) {
                        NetworkHub.reportException("G_SM224", "f_2_h3_null");
                        break;
                    }
                    if (NetworkHub.seat3.occupied) {
                        if (NetworkHub.seat3.size() > 0)
                            defender = 3;
                        else defender = 1;
                    }
                    break;
                case 3:
                    if (NetworkHub.seat3 == null) {
                        NetworkHub.reportException("G_SM225", "f_3_h3_null");
                        break;
                    }
                    if (NetworkHub.seat3.occupied) {
                        if (NetworkHub.seat3.size() > 0)
                            attacker = 3;
                        else attacker = 1;
                    }
                    if (NetworkHub.seat4 == null) {
                        NetworkHub.reportException("G_SM226", "f_3_h4_null");
                        break;
                    }
                    if (NetworkHub.seat4.occupied) {
                        if (NetworkHub.seat4.size() > 0)
                            defender = 4;
                        else defender = 2;
                    }
                    break;
                case 4:
                    if (NetworkHub.seat4 == null) {
                        NetworkHub.reportException("G_SM227", "f_4_h4_null");
                        break;
                    }
                    if (NetworkHub.seat4.occupied) {
                        if (NetworkHub.seat4.size() > 0)
                            attacker = 4;
                        else attacker = 2;
                    }
                    if (NetworkHub.seat1 == null) {
                        NetworkHub.reportException("G_SM228", "f_4_h1_null");
                        break;
                    }
                    if (NetworkHub.seat1.occupied) {
                        if (NetworkHub.seat1.size() > 0)
                            defender = 1;
                        else defender = 3;
                    }
                    break;
            }
            // skipSeat is cleared even when a missing Hand cut the assignment short.
            skipSeat = 0;
        }
        catch (final Throwable er) {
            NetworkHub.reportException("G_SM22", er.getMessage());
        }
    }

    /**
     * Fans the occupied hands of attacker and defender and folds the other occupied hands. arrange
     * runs only where the flag differs, so unchanged hands are not laid out again.
     */
    private void updateFannedHands() {
        try {
            if ((null != NetworkHub.seat1) && NetworkHub.seat1.occupied) {
                final boolean fan1 = (1 == attacker) || (1 == defender);
                if (NetworkHub.seat1.fanned != fan1)
                    NetworkHub.seat1.arrange(fan1);
            }

            if ((null != NetworkHub.seat2) && NetworkHub.seat2.occupied) {
                final boolean fan2 = (2 == attacker) || (2 == defender);
                if (NetworkHub.seat2.fanned != fan2)
                    NetworkHub.seat2.arrange(fan2);
            }

            if ((null != NetworkHub.seat3) && NetworkHub.seat3.occupied) {
                final boolean fan3 = (3 == attacker) || (3 == defender);
                if (NetworkHub.seat3.fanned != fan3)
                    NetworkHub.seat3.arrange(fan3);
            }

            if ((null != NetworkHub.seat4) && (NetworkHub.seat4.occupied)) {
                final boolean fan4 = (4 == attacker) || (4 == defender);
                if (NetworkHub.seat4.fanned != fan4)
                    NetworkHub.seat4.arrange(fan4);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_E", err.getMessage());
        }
    }

    /**
     * Folds one seat's hand, or all four when who is 0; only fanned, occupied hands are
     * rearranged. A value outside 0 to 4 is reported and then matches no case.
     */
    @SuppressWarnings("all")
    private void collapseHand(final int who) {
        try {
            if ((who < 0) || (who > 4))
                NetworkHub.reportException("G_Sr1", "who_" + who);

            switch (who) {
                case 1:
                    if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && NetworkHub.seat1.fanned)
                        NetworkHub.seat1.arrange(false);
                    break;
                case 2:
                    if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && NetworkHub.seat2.fanned)
                        NetworkHub.seat2.arrange(false);
                    break;
                case 3:
                    if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && NetworkHub.seat3.fanned)
                        NetworkHub.seat3.arrange(false);
                    break;
                case 4:
                    if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && NetworkHub.seat4.fanned)
                        NetworkHub.seat4.arrange(false);
                    break;
                case 0:
                    if ((NetworkHub.seat1 != null) && NetworkHub.seat1.occupied && NetworkHub.seat1.fanned)
                        NetworkHub.seat1.arrange(false);
                    if ((NetworkHub.seat2 != null) && NetworkHub.seat2.occupied && NetworkHub.seat2.fanned)
                        NetworkHub.seat2.arrange(false);
                    if ((NetworkHub.seat3 != null) && NetworkHub.seat3.occupied && NetworkHub.seat3.fanned)
                        NetworkHub.seat3.arrange(false);
                    if ((NetworkHub.seat4 != null) && NetworkHub.seat4.occupied && NetworkHub.seat4.fanned)
                        NetworkHub.seat4.arrange(false);
                    break;
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_Sr", err.getMessage());
        }
    }

    /**
     * Turns every table card face down behind an edge-on moment: the cards rotate about Y from 0
     * to 90 degrees, are set face down while edge-on, then rotate from -90 back to 0. Each half
     * lasts animationDuration, so callers sleep 2 * animationDuration after calling it. It posts
     * through NetworkHub.game's context, so that static has to refer to a live Game.
     */
    private void flipCards() {
        new Handler(NetworkHub.game.getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    final AnimatorSet turnAway = new AnimatorSet();
                    turnAway.setDuration(NetworkHub.animationDuration);

                    Card card;
                    final int cCount = 12;

                    for (int i = 0; i < cCount; i++) {
                        card = NetworkHub.tableZone.get(i);
                        if (card == null) continue;

                        try {
                            turnAway.play(ObjectAnimator.ofFloat(card, "rotationY", 0, 90));
                        }
                        catch (Throwable err) {
                            card.setRotationY(90);
                        }
                    }

                    // The second half is built in the end listener so the face change happens only
                    // once the cards are edge-on.
                    turnAway.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            try {
                                final AnimatorSet turnBack = new AnimatorSet();
                                turnBack.setDuration(NetworkHub.animationDuration);

                                Card card;
                                final int cCount = 12;

                                for (int i = 0; i < cCount; i++) {
                                    card = NetworkHub.tableZone.get(i);
                                    if (card == null) continue;

                                    try {
                                        card.setFaceUp(false);
                                        turnBack.play(ObjectAnimator.ofFloat(card, "rotationY", -90, 0));
                                    }
                                    catch (Throwable err) {
                                        card.setRotationY(0);
                                    }
                                }
                                turnBack.start();
                            }
                            catch (final Throwable er) {
                                NetworkHub.reportException("G_FD1", er.getMessage());
                            }
                        }
                    });

                    turnAway.start();
                }
                catch (final Throwable err) {
                    NetworkHub.reportException("G_FD", err.getMessage());
                }
            }
        });
    }

    /**
     * Only the label of roundOpener shows the trump-suit icon; the others get null, which clears
     * any earlier icon.
     */
    private void updateSeatLabels() {
        Bitmap icon;

        if ((NetworkHub.seat1 != null) && (NetworkHub.seat1.occupied) && (seat1Label != null)) {
            icon = null;
            if (1 == roundOpener)
                icon = NetworkHub.suitBitmaps[trumpSuit];

            seat1Label.setIconAsync(icon);
        }
        if ((NetworkHub.seat2 != null) && (NetworkHub.seat2.occupied) && (seat2Label != null)) {
            icon = null;
            if (2 == roundOpener)
                icon = NetworkHub.suitBitmaps[trumpSuit];

            seat2Label.setIconAsync(icon);
        }
        if ((NetworkHub.seat3 != null) && (NetworkHub.seat3.occupied) && (seat3Label != null)) {
            icon = null;
            if (3 == roundOpener)
                icon = NetworkHub.suitBitmaps[trumpSuit];

            seat3Label.setIconAsync(icon);
        }
        if ((NetworkHub.seat4 != null) && (NetworkHub.seat4.occupied) && (seat4Label != null)) {
            icon = null;
            if (4 == roundOpener)
                icon = NetworkHub.suitBitmaps[trumpSuit];

            seat4Label.setIconAsync(icon);
        }
    }

    /**
     * When not centred, the pile sits just outside the top-left corner of the table area. When
     * centred, it moves into the table area near the centre.
     */
    private float getPileX() {
        // Example: width 1080, cardWidth 150, buttonSize 60 and tableLeft 100 give 495 when
        // centred and -50 otherwise, partly left of the screen edge.
        return (pileCentred ? ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2) + (NetworkHub.buttonSize / 2) : (NetworkHub.tableLeft - NetworkHub.cardWidth));
    }

    /**
     * Example: tableTop 100, tableBottom 1620, cardHeight 300 and buttonSize 60 give 100 + 610 +
     * 30 = 740 when centred and -200 otherwise, partly above the top edge.
     */
    private float getPileY() {
        return (pileCentred ? NetworkHub.tableTop + ((NetworkHub.tableBottom - NetworkHub.tableTop - NetworkHub.cardHeight) / 2) + (NetworkHub.buttonSize / 2) : (NetworkHub.tableTop - NetworkHub.cardHeight));
    }

    /**
     * Stores the flag and slides every deck card, on the main thread over animationDuration, to
     * the same staircase arrangeCards uses around the new pile point. After the game is over it
     * does nothing, not even store the flag.
     */
    private void setPileCentred(final boolean state) {
        if (!gameOver) {
            pileCentred = state;

            new Handler(getContext().getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        final int cCount = NetworkHub.deckZone.size();

                        if (cCount > 0) {
                            float pileX, pileY, x, y;

                            pileX = getPileX();
                            pileY = getPileY();

                            final AnimatorSet slide = new AnimatorSet();
                            slide.setDuration(NetworkHub.animationDuration);

                            for (int i = 0; i < cCount; i++) {
                                x = (float) (pileX - (0.7 * NetworkHub.buttonSize) + (NetworkHub.density * (i / 3)));
                                y = (float) (pileY - (0.4 * NetworkHub.buttonSize) + (2 * NetworkHub.density * (i / 3)));

                                if (i == cCount - 1) {
                                    x = pileX;
                                    y = pileY;
                                }

                                final Card card = NetworkHub.deckZone.get(i);
                                if (card != null)
                                    try {
                                        slide.playTogether(ObjectAnimator.ofFloat(card, "X", card.getX(), x),
                                                ObjectAnimator.ofFloat(card, "Y", card.getY(), y));
                                    }
                                    catch (Throwable err) {
                                        card.setX(x);
                                        card.setY(y);
                                    }
                            }
                            slide.start();
                        }
                    }
                    catch (final Throwable er) {
                        NetworkHub.reportException("G_DO", er.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts the next turn after a deal. It sets the roles through updateRoles, turns the local
     * hand face up, calls releaseCards on each occupied hand, moves the pile back and refreshes
     * the opener icon. A background thread then waits for the table to empty and for
     * readyToAdvance, fans the hands of the new attacker and defender, plays playHi on the
     * attacker's own device and opens the attack with canAttack.
     */
    private void endTurn() {
        try {
            if (!gameOver) {
                updateRoles();

                if ((null != NetworkHub.seat1) && NetworkHub.seat1.occupied) {
                    // Only the local player's own hand is turned face up.
                    if (1 == seat)
                        for (int i = 0; i < NetworkHub.seat1.size(); i++)
                            NetworkHub.seat1.getCard(i).setFaceUp(true);
                    NetworkHub.seat1.releaseCards();
                    // A hand outside both roles is marked fanned without being rearranged. The
                    // next updateFannedHands wants false for it and only calls arrange when the
                    // flag differs, so this forces arrange(false) and a fresh layout for that
                    // hand.
                    if ((1 != attacker) && (1 != defender))
                        NetworkHub.seat1.fanned = true;
                }

                if ((null != NetworkHub.seat2) && NetworkHub.seat2.occupied) {
                    if (2 == seat)
                        for (int i = 0; i < NetworkHub.seat2.size(); i++)
                            NetworkHub.seat2.getCard(i).setFaceUp(true);
                    NetworkHub.seat2.releaseCards();
                    if ((2 != attacker) && (2 != defender))
                        NetworkHub.seat2.fanned = true;
                }

                if ((null != NetworkHub.seat3) && NetworkHub.seat3.occupied) {
                    if (3 == seat)
                        for (int i = 0; i < NetworkHub.seat3.size(); i++)
                            NetworkHub.seat3.getCard(i).setFaceUp(true);
                    NetworkHub.seat3.releaseCards();
                    if ((3 != attacker) && (3 != defender))
                        NetworkHub.seat3.fanned = true;
                }

                if ((null != NetworkHub.seat4) && NetworkHub.seat4.occupied) {
                    if (4 == seat)
                        for (int i = 0; i < NetworkHub.seat4.size(); i++)
                            NetworkHub.seat4.getCard(i).setFaceUp(true);
                    NetworkHub.seat4.releaseCards();
                    if ((4 != attacker) && (4 != defender))
                        NetworkHub.seat4.fanned = true;
                }

                // gameOver is read again because other threads and dialogs can set it while roles
                // and hands update.
                if (gameOver)
                    return;

                // The deck slides back to its corner and the opener's label gets the trump icon
                // before the background wait.
                setPileCentred(false);
                updateSeatLabels();

                bringDialogsToFront();

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            int waitCnt = 30;

                            // 30 polls of 500 ms allow up to 15 s for the table to empty; a
                            // timeout is reported and the turn does not open.
                            while ((waitCnt > 0) && (NetworkHub.tableZone.size() != 0)) {
                                try {
                                    Thread.sleep(500);
                                }
                                catch (final Throwable err) {}

                                waitCnt--;
                            }

                            if (gameOver)
                                return;

                            if (NetworkHub.tableZone.size() != 0)
                                NetworkHub.reportMemory("G_HD1", "T_" + NetworkHub.tableZone.size() + "_M_" + attacker + "_A_" + defender);
                            else if ((attacker < 1) || (attacker > 4))
                                NetworkHub.reportMemory("G_HD2", "M_" + attacker + "_A_" + defender);
                            else {
                                // A fresh turn begins, so attackDone from the last turn is
                                // cleared.
                                turnEnding = true;
                                attackDone = false;

                                try {
                                    Thread.sleep(NetworkHub.animationDuration);
                                }
                                catch (final Throwable err) {}

                                // This wait has no time limit; it holds the turn until
                                // readyToAdvance is true.
                                while (!readyToAdvance)
                                    try {
                                        Thread.sleep(500);
                                    }
                                    catch (final Throwable err) {}

                                updateFannedHands();

                                // playHi needs the local seat to attack with cards in hand. With
                                // seat 4 unoccupied it plays about half the time, since (int) (2 *
                                // Math.random()) is 0 or 1 with equal chance; while busy it does
                                // not play.
                                if (attacker == seat) {
                                    final Hand hand = NetworkHub.getSeat(attacker);
                                    if ((hand != null) && (hand.size() > 0)) {
                                        try {
                                            Thread.sleep(NetworkHub.animationDuration);
                                        }
                                        catch (final Throwable err) {}

                                        if (!NetworkHub.seat4.occupied) {
                                            if (((int) (2 * Math.random()) != 0) && (!busy))
                                                ((MainActivity) getContext()).playHi();
                                        }
                                        else if (!busy)
                                            ((MainActivity) getContext()).playHi();
                                    }
                                }

                                try {
                                    Thread.sleep(2 * NetworkHub.animationDuration);
                                }
                                catch (final Throwable err) {}

                                // Input opens before turnReady and busy are reset.
                                canAttack(null);
                                turnReady = true;

                                busy = false;
                            }
                        }
                        catch (final Throwable er) {
                            NetworkHub.reportException("G_HD2", er.getMessage());
                        }
                    }
                }.start();
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_HD", err.getMessage());
        }
    }

    /**
     * Starts a new game from an underscore-separated string: passingMode, pairsMode, opening
     * seat, deck. With fewer than 4 fields or a deck under 72 characters it returns without
     * changing the table.
     */
    public void loadGameState(final String sessionData) {
        try {
            // busy goes up first so startNewGame refuses a second start while this one loads;
            // endTurn clears it when the first turn opens. Example input: "1_0_2_" followed by 72
            // digits sets passingMode 1, pairsMode 0 and roundOpener 2.
            busy = true;
            // String.split drops trailing empty fields, so "1_0_2_" alone gives 3 fields and is
            // rejected by the count check.
            final String[] fields = sessionData.split("_");

            if (fields.length < 4) {
                NetworkHub.reportException("G_NG1", "da_" + sessionData);
                return;
            }

            NetworkHub.passingMode = Integer.parseInt(fields[0]);
            NetworkHub.pairsMode = Integer.parseInt(fields[1]);

            roundOpener = Integer.parseInt(fields[2]);
            // The deck needs two characters for each of the 36 cards.
            if (fields[3].length() < 72) {
                NetworkHub.reportException("G_NG2", "de_" + fields[3]);
                return;
            }

            // Roles and skipSeat start at 0; beginRound and endTurn fill them in through
            // updateRoles.
            NetworkHub.loserSeat = 0;
            attacker = 0;
            defender = 0;
            skipSeat = 0;

            gameOver = false;
            awaitingInput = false;

            NetworkHub.tableZone.clear();
            NetworkHub.deckZone.clear();

            // Every card view goes back to the pile point, unscaled, unrotated, face down and
            // opaque before the new deck is built.
            resetCardPositions();

            if (NetworkHub.seat1 != null) NetworkHub.seat1.clearCards();
            if (NetworkHub.seat2 != null) NetworkHub.seat2.clearCards();
            if (NetworkHub.seat3 != null) NetworkHub.seat3.clearCards();
            if (NetworkHub.seat4 != null) NetworkHub.seat4.clearCards();

            int i = 0;
            // fields[3] holds 36 two-digit indices into NetworkHub.cards, read in pairs. For example
            // "05" places cards[5]. Characters beyond 72 are ignored. A non-numeric pair throws
            // NumberFormatException, which the outer catch reports.
            for (; i < 72; i += 2)
                NetworkHub.deckZone.add(NetworkHub.cards[Integer.parseInt(fields[3].substring(i, i + 2))]);
            if (i != 72) {
                NetworkHub.reportException("G_NG3", "i_" + i + "_arr_" + sessionData);
                return;
            }

            // Bringing cards forward from index 35 down to 0 leaves deckZone[0] on top, the card
            // dealToHand takes first.
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        for (int j = 35; j >= 0; j--)
                            bringChildToFront(NetworkHub.deckZone.get(j));
                        requestLayout();
                    }
                    catch (final Throwable err) {
                        NetworkHub.reportException("G_NG4", err.getMessage());
                    }
                }
            });

            int cCount = NetworkHub.deckZone.size();
            // The last card of the deck string is the trump: its suit sets trumpSuit and it is the
            // one deck card shown face up.
            Card trumpCard = NetworkHub.deckZone.get(cCount - 1);

            if (trumpCard != null) {
                trumpSuit = BasicStrategy.getSuit(trumpCard.cardId);
                trumpCard.setFaceUp(true);
            }

            // The first round starts 1 s later on the main thread, after arrangeCards has placed
            // the new deck.
            new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    try {
                        arrangeCards();
                        beginRound(true);
                        // Which of the texts 16 to 19 are shown depends on whether pairsMode
                        // and passingMode equal 1.
                        final String message = LanguageTexts.localize((NetworkHub.pairsMode == 1) ? 19 : 18) + "\r\n" + LanguageTexts.localize((NetworkHub.passingMode == 1) ? 17 : 16);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    catch (final Throwable err) {
                        NetworkHub.reportException("G_NG5", err.getMessage());
                    }
                }
            }, 1000);
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_NG", err.getMessage());
        }
    }

    /**
     * Decides whether the game has ended. With cards left in the deck it returns false. With an
     * empty deck it checks the hands, and on a finished game it clears the table and roles, works
     * out whether the local player won, adds to MainActivity's counters for the mode and plays the
     * result clip; it returns gameOver in that case.
     */
    private boolean checkGameOver() {
        boolean result = true;
        try {
            if (NetworkHub.deckZone.size() > 0)
                result = false;
            else {
                // In partner mode the game ends when one pair has no cards. loserSeat then
                // names a seat in the pair that still holds cards.
                if (NetworkHub.pairsMode > 0) {
                    // In partner mode a missing Hand ends the game at once.
                    if ((NetworkHub.seat1 == null) || (NetworkHub.seat2 == null) || (NetworkHub.seat3 == null) || (NetworkHub.seat4 == null))
                        gameOver = true;
                    else if (((NetworkHub.seat1.size() > 0) || (NetworkHub.seat3.size() > 0)) && (NetworkHub.seat2.size() == 0) && (NetworkHub.seat4.size() == 0)) {
                        if (NetworkHub.seat1.size() > 0)
                            NetworkHub.loserSeat = 1;
                        else NetworkHub.loserSeat = 3;
                        gameOver = true;
                    }
                    else if (((NetworkHub.seat2.size() > 0) || (NetworkHub.seat4.size() > 0)) && (NetworkHub.seat1.size() == 0) && (NetworkHub.seat3.size() == 0)) {
                        if (NetworkHub.seat2.size() > 0)
                            NetworkHub.loserSeat = 2;
                        else NetworkHub.loserSeat = 4;
                        gameOver = true;
                    }
                    else if ((NetworkHub.seat1.size() == 0) && (NetworkHub.seat2.size() == 0) && (NetworkHub.seat3.size() == 0) && (NetworkHub.seat4.size() == 0))
                        gameOver = true;
                }
                else {
                    // Otherwise the game ends when fewer than two active seats hold cards.
                    // loserSeat ends as the last such seat.
                    int checkCount = 0;
                    // Example: only seats 2 and 4 holding cards gives checkCount 2 and play goes
                    // on; only seat 4 gives loserSeat 4 and ends the game; no seat with cards
                    // leaves loserSeat 0.
                    NetworkHub.loserSeat = 0;

                    if ((NetworkHub.seat1 != null) && (NetworkHub.seat1.occupied) && (NetworkHub.seat1.size() > 0)) {
                        NetworkHub.loserSeat = 1;
                        checkCount = 1;
                    }
                    if ((NetworkHub.seat2 != null) && (NetworkHub.seat2.occupied) && (NetworkHub.seat2.size() > 0)) {
                        NetworkHub.loserSeat = 2;
                        checkCount++;
                    }
                    if ((NetworkHub.seat3 != null) && (NetworkHub.seat3.occupied) && (NetworkHub.seat3.size() > 0)) {
                        NetworkHub.loserSeat = 3;
                        checkCount++;
                    }
                    if ((NetworkHub.seat4 != null) && (NetworkHub.seat4.occupied) && (NetworkHub.seat4.size() > 0)) {
                        NetworkHub.loserSeat = 4;
                        checkCount++;
                    }
                    gameOver = (checkCount < 2);
                }

                if (gameOver) {
                    // Leaving input enabled lets the next touch reach startNewGame.
                    awaitingInput = true;
                    // Roles go back to 0 and the table is emptied so no turn method acts on the
                    // old state.
                    roundOpener = 0;
                    attacker = 0;
                    NetworkHub.tableZone.clear();
                    turnReady = true;

                    // The result is judged for the local seat; a missing own Hand returns before
                    // any counter changes.
                    final Hand ownHand = NetworkHub.getSeat(seat);
                    if (ownHand == null) {
                        NetworkHub.reportException("G_GO2", "h_" + seat + "_null");
                        return result;
                    }

                    boolean won = false;

                    // In partner mode the local player wins only when both the own hand and the
                    // partner's are empty; otherwise an empty own hand is enough.
                    if (NetworkHub.pairsMode > 0) {
                        Hand partner = null;

                        switch (seat) {
                            case 1:
                                partner = NetworkHub.getSeat(3);
                                break;
                            case 2:
                                partner = NetworkHub.getSeat(4);
                                break;
                            case 3:
                                partner = NetworkHub.getSeat(1);
                                break;
                            case 4:
                                partner = NetworkHub.getSeat(2);
                                break;
                        }
                        if ((partner != null) && (ownHand.size() == 0) && (partner.size() == 0))
                            won = true;
                    }
                    else won = (ownHand.size() == 0);

                    // With connectionType 0, results are counted per computerLevel value (1 to 3), split by
                    // passingMode. Other modes use the mixed counters.
                    if (NetworkHub.connectionType == 0) {
                        if (NetworkHub.passingMode > 0) {
                            switch (NetworkHub.computerLevel) {
                                case 1:
                                    MainActivity.per1Games++;
                                    if (won)
                                        MainActivity.per1Wins++;
                                    break;
                                case 2:
                                    MainActivity.per2Games++;
                                    if (won)
                                        MainActivity.per2Wins++;
                                    break;
                                case 3:
                                    MainActivity.per3Games++;
                                    if (won)
                                        MainActivity.per3Wins++;
                                    break;
                            }
                        }
                        else {
                            switch (NetworkHub.computerLevel) {
                                case 1:
                                    MainActivity.cla1Games++;
                                    if (won)
                                        MainActivity.cla1Wins++;
                                    break;
                                case 2:
                                    MainActivity.cla2Games++;
                                    if (won)
                                        MainActivity.cla2Wins++;
                                    break;
                                case 3:
                                    MainActivity.cla3Games++;
                                    if (won)
                                        MainActivity.cla3Wins++;
                                    break;
                            }
                        }
                    }
                    else {
                        // Only seat 1 reports the finished game. The player count comes from which
                        // seats are occupied.
                        if (1 == seat) {
                            // desc is 4pl when seat 2 is occupied, else 3pl when seat 4 is, else
                            // 2pl. The prefix comes from connectionType: 1 and 2 have their own
                            // prefixes and any other value gets the last one.
                            String desc = "2pl";

                            if (NetworkHub.seat2.occupied)
                                desc = "4pl";
                            else if (NetworkHub.seat4.occupied)
                                desc = "3pl";
                            NetworkHub.sendLog("over", "Android", 1 == NetworkHub.connectionType ? "Bluetooth_" + desc : (2 == NetworkHub.connectionType ? "Online_" + desc : "WiFi_" + desc));
                        }

                        if (NetworkHub.passingMode == 0) {
                            MainActivity.claMixedGames++;
                            if (won)
                                MainActivity.claMixedWins++;
                        }
                        else {
                            MainActivity.perMixedGames++;
                            if (won)
                                MainActivity.perMixedWins++;
                        }
                    }

                    ((MainActivity) getContext()).playLostOrWon(won);
                    NetworkHub.showToast(30, 1);

                    if (won)
                        NativeAdLoader.fetchServerUpdates();
                }
                result = gameOver;
            }
        }
        catch (final Throwable er) {
            NetworkHub.reportException("G_GO", er.getMessage());
        }
        return result;
    }

    /**
     * Handles a touch that may start the next game. Only seat 1's device starts games, and only
     * while busy is false; the connection type picks the way. It returns true when it used the
     * touch, which makes onTouchEvent stop there, and false so play goes on.
     */
    private boolean startNewGame() {
        try {
            if (1 != seat)
                return false;
            if (busy)
                return false;

            // connectionType 0 starts a local game after 2 s, or shows the message when an upgrade is
            // available.
            switch (NetworkHub.connectionType) {
                case 0:
                    // A running local game with cards in seat 1's hand is left alone.
                    if ((NetworkHub.seat1.size() > 0) && (!gameOver))
                        return false;

                    if (NetworkHub.upgradeAvailable) {
                        showMessage();
                        return true;
                    }

                    // gameOver and busy go up at once so touches during the 2 s delay neither play
                    // nor start a second game.
                    busy = true;
                    gameOver = true;
                    awaitingInput = false;

                    new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // NetworkHub.generateSessionId supplies the string that
                                // loadGameState parses.
                                NetworkHub.game.loadGameState(NetworkHub.generateSessionId());
                            }
                            catch (final Throwable err) {
                                NetworkHub.reportException("G_TN1", err.getMessage());
                            }
                        }
                    }, 2000);
                    return true;
                case 1:
                // Packs the connected remote players into seats 3, 4 and 2 in that order, moving
                // connections along so each name and photo matches the connection that will get
                // its seat. Example: with only connectionTwo set, that player moves to seat 3;
                // with connectionTwo and connectionFour set, connectionFour moves to seat 3 and
                // connectionTwo to seat 4, leaving seat 2 empty.
                case 3:
                    if (!gameOver) return false;

                    String seat2Name = "", seat4Name = "", seat3Name = "";
                    Bitmap seat2Photo = null, seat4Photo = null, seat3Photo = null;

                    if (NetworkHub.connectionThree != null) {
                        seat3Name = (NetworkHub.seat3.isMale ? "1" : "0") + seat3Label.getLabelText();
                        seat3Photo = seat3Label.getRotatingIcon();
                    }
                    else if (NetworkHub.connectionFour != null) {
                        seat3Name = (NetworkHub.seat4.isMale ? "1" : "0") + seat4Label.getLabelText();
                        seat3Photo = seat4Label.getRotatingIcon();
                        NetworkHub.connectionThree = NetworkHub.connectionFour;
                        NetworkHub.connectionFour = null;
                    }
                    else if (NetworkHub.connectionTwo != null) {
                        seat3Name = (NetworkHub.seat2.isMale ? "1" : "0") + seat2Label.getLabelText();
                        seat3Photo = seat2Label.getRotatingIcon();
                        NetworkHub.connectionThree = NetworkHub.connectionTwo;
                        NetworkHub.connectionTwo = null;
                    }

                    if (NetworkHub.connectionFour != null) {
                        seat4Name = (NetworkHub.seat4.isMale ? "1" : "0") + seat4Label.getLabelText();
                        seat4Photo = seat4Label.getRotatingIcon();
                    }
                    else if (NetworkHub.connectionTwo != null) {
                        seat4Name = (NetworkHub.seat2.isMale ? "1" : "0") + seat2Label.getLabelText();
                        seat4Photo = seat2Label.getRotatingIcon();
                        NetworkHub.connectionFour = NetworkHub.connectionTwo;
                        NetworkHub.connectionTwo = null;
                    }

                    if (NetworkHub.connectionTwo != null) {
                        seat2Name = (NetworkHub.seat2.isMale ? "1" : "0") + seat2Label.getLabelText();
                        seat2Photo = seat2Label.getRotatingIcon();
                    }

                    // Without a player for seat 3 no game starts and the touch goes on to play.
                    if (seat3Name.length() == 0) return false;

                    busy = true;
                    awaitingInput = false;
                    final String sessionString = NetworkHub.generateSessionId() + "_";

                    // The session string is the generated id, then one flag digit followed by
                    // playerName, then the names for seats 2, 3 and 4. Each name is prefixed with
                    // "1" or "0" from that Hand's isMale flag. Every field ends with "_".
                    String playData = sessionString + (NetworkHub.playerGender == 1 ? "1" : "0") + NetworkHub.playerName + "_";
                    playData = playData + seat2Name + "_";
                    playData = playData + seat3Name + "_";
                    playData = playData + seat4Name + "_";

                    NetworkHub.photoAckThree = false;
                    NetworkHub.photoAckTwo = false;
                    NetworkHub.photoAckOne = false;

                    ((GameO) this).startGame(("1_" + playData).split("_"));
                    ((GameO) this).writeToSocket("play_2_" + playData, false, NetworkHub.connectionTwo);
                    ((GameO) this).writeToSocket("play_3_" + playData, false, NetworkHub.connectionThree);
                    ((GameO) this).writeToSocket("play_4_" + playData, false, NetworkHub.connectionFour);

                    // Photos follow the packed seats 2, 3 and 4, and are shown at 270, 0 and 90
                    // degrees.
                    final Bitmap photo2 = seat2Photo;
                    final Bitmap photo3 = seat3Photo;
                    final Bitmap photo4 = seat4Photo;

                    // Photos are sent off the main thread; 3.5 * animationDuration later the
                    // labels show them and readyToAdvance is set, releasing the wait in endTurn.
                    new Thread() {
                        public void run() {
                            try {
                                NetworkHub.sendPhotos(photo2, photo3, photo4);
                                ((GameO) Game.this).sendToAll("foto_", false);

                                new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            if (photo2 != null)
                                                NetworkHub.game.seat2Label.setRotatingIcon(photo2, 270);

                                            if (photo3 != null)
                                                NetworkHub.game.seat3Label.setRotatingIcon(photo3, 0);

                                            if (photo4 != null)
                                                NetworkHub.game.seat4Label.setRotatingIcon(photo4, 90);

                                            NetworkHub.game.readyToAdvance = true;
                                        }
                                        catch (final Throwable err) {
                                            NetworkHub.reportDebug("G_Tn2", err.getMessage());
                                        }
                                    }
                                }, (long) (3.5 * NetworkHub.animationDuration));
                            }
                            catch (final Throwable er) {
                                NetworkHub.reportDebug("G_Tn33", er.getMessage());
                            }
                        }
                    }.start();
                    return true;
                case 2:
                    // connectionType 2 builds no deck here; it sends the modes and the last
                    // loserSeat to the connections in a play_ message.
                    if (!gameOver)
                        return false;

                    busy = true;
                    awaitingInput = false;

                    ((GameO) this).sendToAll("play_" + NetworkHub.passingMode + "_" + NetworkHub.pairsMode + "_" + NetworkHub.loserSeat + "_", false);
                    return true;
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_Tn", err.getMessage());
        }
        return false;
    }

    /**
     * Returns all 36 card views to the pile point with scale 1, no rotation on any axis, full
     * opacity and face down, and calls setPlace(0) on each.
     */
    private void resetCardPositions() {
        try {
            Card card;

            for (int i = 0; i < 36; i++) {
                card = NetworkHub.cards[i];

                if (null != card) {
                    card.setX(getPileX());
                    card.setY(getPileY());
                    card.setScaleX(1f);
                    card.setScaleY(1f);
                    card.setRotationX(0);
                    card.setRotationY(0);
                    card.setRotation(0);
                    card.setFaceUp(false);
                    card.setAlpha(1f);
                    card.setPlace(0);
                }
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_RC", err.getMessage());
        }
    }

    /**
     * Starts a round. Unless checkGameOver ends the game it resets attackLimit, clears the table
     * and folds every hand. If the deck has cards and an occupied hand is under six, a background
     * thread centres the pile and deals before calling endTurn; otherwise endTurn runs at once.
     * init only decides whether the deck clip plays.
     */
    private void beginRound(final boolean init) {
        try {
            if (!checkGameOver()) {
                attackLimit = 0;

                NetworkHub.tableZone.clear();

                int drawCount = 0;
                // drawCount counts occupied hands under six cards; 0 means nobody needs a card.
                if ((NetworkHub.seat1 != null) && (NetworkHub.seat1.occupied) && (NetworkHub.seat1.size() < 6))
                    drawCount = 1;

                if ((NetworkHub.seat2 != null) && (NetworkHub.seat2.occupied) && (NetworkHub.seat2.size() < 6))
                    drawCount++;

                if ((NetworkHub.seat3 != null) && (NetworkHub.seat3.occupied) && (NetworkHub.seat3.size() < 6))
                    drawCount++;

                if ((NetworkHub.seat4 != null) && (NetworkHub.seat4.occupied) && (NetworkHub.seat4.size() < 6))
                    drawCount++;

                collapseHand(0);

                if ((NetworkHub.deckZone.size() == 0) || (drawCount == 0)) {
                    endTurn();
                    return;
                }

                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(NetworkHub.animationDuration);
                        }
                        catch (final Throwable err) {}

                        try {
                            if (init)
                                ((MainActivity) getContext()).playRawResource(R.raw.deck);

                            setPileCentred(true);

                            try {
                                Thread.sleep(2 * NetworkHub.animationDuration);
                            }
                            catch (final Throwable err) {}

                            boolean dealt;
                            int who, attempt;
                            Hand hand;

                            // Each outer pass starts at roundOpener and walks four seats, dealing
                            // one card to every active hand under six. Passes repeat while
                            // something was dealt. Example: roundOpener 3, seat 3 holding 3 cards
                            // and seat 1 holding 4 deals 3, 1, then 3, 1, then 3, then stops.
                            dealt = true;

                            //Each seat keeps drawing until it fills up or deck runs out.
                            while (dealt && (NetworkHub.deckZone.size() > 0)) {
                                who = roundOpener;
                                if ((who < 1) || (who > 4))
                                    who = 1;

                                attempt = 0;
                                dealt = false;

                                // Each pass tries four seats starting at roundOpener, wrapping
                                // from 4 to 1, and stops early when the deck empties.
                                while (attempt < 4) {
                                    if (who > 4)
                                        who = 1;

                                    if (NetworkHub.deckZone.size() == 0)
                                        break;

                                    hand = NetworkHub.getSeat(who);

                                    // A missing Hand ends this pass; the outer loop starts another
                                    // only if this one dealt.
                                    if (hand == null) {
                                        NetworkHub.reportException("G_D1", "hand" + who + "_null");
                                        break;
                                    }

                                    if ((hand.occupied) && (hand.size() < 6)) {
                                        dealToHand(who);
                                        dealt = true;
                                        try {
                                            // 200 ms between cards staggers the deal animations.
                                            Thread.sleep(200);
                                        }
                                        catch (final Throwable err) {}
                                    }

                                    attempt++;
                                    who++;
                                }
                            }

                            // A game that ended during the deal ends this thread without opening a
                            // turn.
                            if (gameOver)
                                return;

                            try {
                                Thread.sleep(NetworkHub.animationDuration);
                            }
                            catch (final Throwable err) {}

                            endTurn();
                        }
                        catch (final Throwable er) {
                            NetworkHub.reportException("G_D2", er.getMessage());
                        }
                    }
                }.start();
            }
        }
        catch (final Throwable er) {
            NetworkHub.reportException("G_D", er.getMessage());
        }
    }

    /**
     * Creates dlgOpts only while optionsDialog is null; showChat uses the same field, so one
     * blocks the other.
     */
    public void showOptions() {
        try {
            if (optionsDialog == null) {
                optionsDialog = new dlgOpts();
                optionsDialog.animate(true);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_O", err.getMessage());
        }
    }

    /**
     * Builds a join dialog on the main thread for joinType 12 to 15, setting gameOver first so
     * touches stop reaching play. Other values create no dialog but still set gameOver, and
     * nothing happens while joinDialog is already set.
     */
    public void showJoinDialog(final int joinType) {
        if (joinDialog != null)
            return;

        new Handler(getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    gameOver = true;

                    switch (joinType) {
                        case 15:
                            joinDialog = new dlgJoinW();
                            break;
                        case 12:
                            joinDialog = new dlgJoinA();
                            break;
                        case 14:
                            joinDialog = new dlgJoinO();
                            break;
                        case 13:
                            joinDialog = new dlgJoinB();
                            break;
                    }

                    if (joinDialog != null)
                        joinDialog.animate(true);
                }
                catch (final Throwable err) {
                    NetworkHub.reportDebug("G_J", err.getMessage());
                }
            }
        });
    }

    /**
     * The about dialog is stored in joinDialog, so it opens only while no join dialog is set.
     */
    public void showAbout() {
        try {
            if (joinDialog == null) {
                joinDialog = new dlgAbout();
                ((MainActivity) getContext()).playRawResource(R.raw.rotation);
                joinDialog.animate(true);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_Ab", err.getMessage());
        }
    }

    /**
     * Opens dlgStats with the full flag passed through, only while statsDialog is null.
     */
    public void showStats(final boolean full) {
        try {
            if (statsDialog == null) {
                statsDialog = new dlgStats(full);
                ((MainActivity) getContext()).playRawResource(R.raw.rotation);
                statsDialog.animate(true);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_St", err.getMessage());
        }
    }

    /**
     * Posted to the main thread so any thread can call it; it shares optionsDialog with
     * showOptions.
     */
    public void showChat() {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (optionsDialog == null) {
                        optionsDialog = new dlgChat();
                        optionsDialog.animate(true);
                    }
                }
                catch (final Throwable err) {
                    NetworkHub.reportDebug("G_Ch4", err.getMessage());
                }
            }
        });
    }

    public void showMessage() {
        try {
            if (messageDialog == null) {
                messageDialog = new dlgMssg(2);
                messageDialog.animate(true);
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportDebug("G_Up", err.getMessage());
        }
    }

    /**
     * Posted to the main thread; the ding plays only when a new dialog is created.
     */
    public void showInvite(final boolean introduce, final String artefact) {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (inviteDialog == null) {
                        inviteDialog = new dlgInvite(introduce, artefact);
                        inviteDialog.animate(true);

                        ((MainActivity) getContext()).playRawResource(R.raw.ding);
                    }
                }
                catch (final Throwable err) {
                    NetworkHub.reportDebug("G_Ch4", err.getMessage());
                }
            }
        });
    }

    /**
     * Asks the first open dialog to close, in the order invite, message, stats, join, options, and
     * returns true. It closes at most one dialog per call and does not clear the field itself.
     */
    public boolean dismissDialogs() {
        try {
            if (inviteDialog != null) {
                inviteDialog.animate(false);
                return true;
            }
            if (messageDialog != null) {
                messageDialog.animate(false);
                return true;
            }
            if (statsDialog != null) {
                statsDialog.animate(false);
                return true;
            }
            if (joinDialog != null) {
                joinDialog.animate(false);
                return true;
            }
            if (optionsDialog != null) {
                optionsDialog.animate(false);
                return true;
            }
        }
        catch (final Throwable err) {
            NetworkHub.reportException("G_DC", err.getMessage());
        }
        return false;
    }

    /**
     * Raises the open dialogs in the reverse of dismissDialogs' order, so inviteDialog ends on top
     * and is the one dismissDialogs closes first.
     */
    protected void bringDialogsToFront() {
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    if (optionsDialog != null)
                        bringChildToFront(optionsDialog);

                    if (joinDialog != null)
                        bringChildToFront(joinDialog);

                    if (statsDialog != null)
                        bringChildToFront(statsDialog);

                    if (messageDialog != null)
                        bringChildToFront(messageDialog);

                    if (inviteDialog != null)
                        bringChildToFront(inviteDialog);
                }
                catch (final Throwable err) {
                    NetworkHub.reportDebug("G_DTT", err.getMessage());
                }
            }
        });
    }
}
