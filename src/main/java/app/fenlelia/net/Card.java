/*
 * Shows one playing card as an Android view and lets the seated player drag it from the hand onto
 * the table. A touch passes through onTouch as down, move and up: the card lifts by
 * NetworkHub.buttonSize, follows the finger, and on release is either handed to a game method such
 * as canAddCard, canAttack, canPlaceAt, findFreeSlot or canDefend, or snapped back to homePoint.
 * The private checks read NetworkHub.tableZone, whose even slots hold attack cards and whose odd
 * slots hold their covers. Faces are decoded per card on the main looper by loadFaceBitmap, while
 * the back is one shared bitmap. cardId, homePoint and setPlace must be set before touches can do
 * anything.
 */
package app.fenlelia.net;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import tm.fenlelia.net.controls.tmCtrl;
import app.fenlelia.net.rules.BasicStrategy;

/**
 * The card listens to its own touches. Only the two-argument constructor registers that listener,
 * so a card built with the one-argument constructor ignores drags, keeps cardId at 0 and leaves
 * homePoint null until someone sets them.
 */
public final class Card extends tmCtrl implements View.OnTouchListener
    {
    /**
     * Seat of the hand holding this card, 0 to 4 as enforced by setPlace. onTouch compares it with
     * the game's seat, attacker and defender.
     */
    private int place;
    /**
     * Chooses between face and back in onDraw. It starts false, so a new card shows the shared
     * back until setFaceUp(true) is called, and setFaceUp is the only method here that changes it.
     */
    private boolean faceUp;
    /**
     * Horizontal gap between the raw finger position and homePoint.x, taken at ACTION_DOWN and
     * subtracted on every ACTION_MOVE so that the card keeps the point where it was grabbed. It
     * only holds a meaningful value between the down and up of one gesture.
     */
    private int dragOffsetX;
    /**
     * Vertical counterpart of dragOffsetX. It also includes buttonSize so that the lift made at
     * ACTION_DOWN survives while the card is dragged.
     */
    private int dragOffsetY;
    /**
     * Index of the card, used for two things: picking one of 36 face drawables (0 to 35) in
     * loadFaceBitmap, and giving rank and suit through BasicStrategy.getRank and getSuit in the
     * table checks. An id outside 0 to 35 matches no case, so the face stays null after a load.
     */
    public int cardId;
    /**
     * Owned by this card. loadFaceBitmap recycles it before decoding a replacement, so any other
     * holder of the same reference would be left with a recycled bitmap.
     */
    public Bitmap faceBitmap;
    /**
     * Resting position in the hand, in the same coordinate space as setX and setY. ACTION_DOWN and
     * ACTION_UP both read it, so a null value makes every touch throw into the C_T report and
     * return false.
     */
    public Point homePoint;

    /**
     * Minimal constructor: it only passes the context to tmCtrl. No listener is registered, bounds
     * is not set here, and cardId keeps its default of 0.
     */
    public Card(Context context)
        {
        super(context);
        faceBitmap = null;
        }

    /**
     * Main constructor. The card size is read from NetworkHub once, here, so NetworkHub.cardWidth
     * and cardHeight must already be set, and bounds keeps these values even if they change later.
     * cid is stored as cardId for face loading and rank tests.
     */
    public Card(Context context, int cid)
        {
        super(context, null, -NetworkHub.cardWidth / 2, -NetworkHub.cardHeight / 2, NetworkHub.cardWidth,
                NetworkHub.cardHeight);
        faceBitmap = null;
        // Any failure in this block is reported under C_ and construction still finishes, which
        // can leave the listener or cardId unset.
        try
            {
            setOnTouchListener(this);
            cardId = cid;
            // bounds covers the full card size at the origin; both face and back bitmaps are
            // drawn into this rectangle.
            bounds.set(0, 0, NetworkHub.cardWidth, NetworkHub.cardHeight);
            }
        catch (Throwable ex)
            {
            // ex.getMessage() can be null for some throwables; reportError receives it unchanged.
            NetworkHub.reportError("C_", ex.getMessage());
            }
        }

    /**
     * A face-up card draws its own faceBitmap scaled into bounds. A face-down card draws
     * NetworkHub.suitBitmaps[4], one static back image used by every card. When the needed bitmap
     * is null or recycled, nothing is drawn this frame and showToast(39, 1) is called. For the
     * face, a reload is also posted, and it repaints when done.
     */
    @Override
    public void onDraw(Canvas canvas)
        {
        // onDraw runs on the UI thread, the same thread that runs the Runnable posted by
        // loadFaceBitmap, so a draw never interleaves with a half-finished face swap.
        try
            {
            if (faceUp)
                {
                // loadFaceBitmap(null) falls back to the view's own getResources(). Because the
                // decode is posted, this draw still shows nothing, and the repaint comes from the
                // invalidate at the end of that Runnable.
                if (faceBitmap == null)
                    {
                    loadFaceBitmap(null);
                    NetworkHub.showToast(39, 1);
                    }
                else if (faceBitmap.isRecycled())
                    {
                    // loadFaceBitmap sets the field to null right after it recycles the bitmap, so
                    // this branch sees only a bitmap that was recycled outside that method.
                    loadFaceBitmap(null);
                    NetworkHub.showToast(39, 1);
                    }
                else
                    canvas.drawBitmap(faceBitmap, null, bounds, null);
                }
            else if ((NetworkHub.suitBitmaps[4] == null))
                NetworkHub.showToast(39, 1);
            else if (NetworkHub.suitBitmaps[4].isRecycled())
                NetworkHub.showToast(39, 1);
            else
                canvas.drawBitmap(NetworkHub.suitBitmaps[4], null, bounds, null);
            }
        catch (Throwable ex)
            {
            // Any exception during drawing, face-up or face-down, is reported under C_D and also
            // starts a face reload, because loadFaceBitmap never looks at faceUp.
            NetworkHub.reportError("C_D", ex.getMessage());
            loadFaceBitmap(null);
            }
        }

    /**
     * Calls super so that the standard click handling and accessibility events still run. The
     * result is always true. It is reached from ACTION_UP through view.performClick(), and view is
     * this card because the listener is registered only on itself.
     */
    @Override
    public boolean performClick()
        {
        super.performClick();
        return true;
        }

    @Override
    public boolean onTouch(View view, MotionEvent event)
        {
        // This is the listener's return value. Returning false lets Android pass the event on to
        // the view's own onTouchEvent, which is what happens for every touch outside the turn test
        // below.
        boolean handled = false;
        try
            {
            // Only the card of the player whose turn it is reacts, and only while that player is
            // attacker or defender and awaitingInput is set. Any other touch returns false, and the
            // card neither lifts nor moves.
            if ((place == NetworkHub.game.seat)
                    && ((place == NetworkHub.game.attacker) || (place == NetworkHub.game.defender))
                    && (NetworkHub.game.awaitingInput))
                {
                // Raw screen coordinates are used instead of view-local ones. Local coordinates
                // would shift as setX and setY move the card under the finger, but raw ones stay
                // fixed. Any constant gap between the screen and the parent's space is absorbed
                // into the offsets.
                int mx = (int) event.getRawX();
                int my = (int) event.getRawY();
                // ACTION_MASK removes the pointer index from the action. Actions other than down,
                // up and move, such as a second finger going down, match no case and return false.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                    {
                    case MotionEvent.ACTION_DOWN:
                        // With homePoint.x = 100 and a touch at raw x 130, dragOffsetX is 30. A
                        // later move to raw x 180 then places the card at 150, keeping the 30 px
                        // grip.
                        dragOffsetX = mx - homePoint.x;
                        // The offset adds buttonSize because the next line lifts the card by that
                        // amount, and ACTION_MOVE keeps the lift. With homePoint.y = 500,
                        // buttonSize = 20 and a touch at raw y 520, dragOffsetY is 40. Moving the
                        // finger to 480 puts the card at 440: 40 of finger travel plus the 20
                        // lift.
                        dragOffsetY = my - homePoint.y + NetworkHub.buttonSize;
                        // The lift is relative to the card's current Y, and ACTION_UP later
                        // measures it against homePoint.y.
                        setY(getY() - NetworkHub.buttonSize);
                        // Asks for a new layout pass after the position change so the lifted card
                        // is shown at once. The same call follows each setX and setY below.
                        requestLayout();
                        handled = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Runs the click path on every release, before any play is tried, whether
                        // or not the drop turns into a play.
                        view.performClick();
                        // Card dragged far enough up from its place in the hand: try to play it
                        if ((homePoint.y - getY()) > (2 * NetworkHub.buttonSize))
                            {
                            // The card already starts buttonSize above home, so the test above
                            // passes only after the finger has risen more than one further
                            // buttonSize. With buttonSize = 20 the finger must move over 20 px up,
                            // and the card then sits over 40 px above homePoint.y.
                            int cntCards = NetworkHub.tableZone.size();
                            // Twelve is the number of table slots the checks below read: six even
                            // attack slots, each followed by an odd cover slot. When twelve or
                            // more cards are down, every drop snaps back.
                            if (cntCards < 12)
                                {
                                // The else-if below means that a seat equal to both game.attacker
                                // and game.defender only ever gets the attack branch.
                                if (NetworkHub.game.attacker == place)
                                    {
                                    // matchesTableRank plays R.raw.uhoh when no table card shares
                                    // the rank, so a wrong-rank drop gives that sound and then
                                    // snaps back.
                                    if (matchesTableRank())
                                        {
                                        // While attackLimit is positive, the card goes to
                                        // canAddCard and the even-count test below is not applied.
                                        if (NetworkHub.game.attackLimit > 0)
                                            {
                                            // When canAddCard returns false, control falls out of
                                            // the nested ifs into the snap-back at the end of
                                            // ACTION_UP.
                                            if (NetworkHub.game.canAddCard(this))
                                                {
                                                // A played card skips the snap-back at the end of
                                                // ACTION_UP. The break leaves it where it was
                                                // dropped, and awaitingInput = false blocks further
                                                // drags until the game sets the flag again.
                                                NetworkHub.game.awaitingInput = false;
                                                handled = true;
                                                break;
                                                }
                                            }
                                        else if ((cntCards % 2) == 0)
                                            {
                                            if (NetworkHub.game.canAttack(this))
                                                {
                                                NetworkHub.game.awaitingInput = false;
                                                handled = true;
                                                break;
                                                }
                                            }
                                        }
                                    }

                                else if (NetworkHub.game.defender == place)
                                    {
                                    // With passingMode == 1 the defender tries these in order:
                                    // beating the card it was dropped on, throwing in a card of
                                    // the same rank, then beating through findDefenseSlot. The
                                    // first success ends the gesture. Whatever passingMode holds,
                                    // a defender still gets the canDefend attempt below.
                                    if (NetworkHub.passingMode == 1)
                                        {

                                        // findAttackSlot tests where the card was dropped, because
                                        // its getX and getY are read now, after the last
                                        // ACTION_MOVE. It returns an odd cover slot from 1 to 7,
                                        // or -1, and the range test below turns -1 into a plain
                                        // failure.
                                        int slot = findAttackSlot();
                                        if (((slot > 0) && (slot < 8)))
                                            {
                                            if (NetworkHub.game.canPlaceAt(this, slot))
                                                {
                                                NetworkHub.game.awaitingInput = false;
                                                handled = true;
                                                break;
                                                }
                                            }

                                        // canOpenAttack needs one to three uncovered attack cards
                                        // that all share this card's rank. findFreeSlot must then
                                        // return a positive value; 0 counts as failure, like a
                                        // negative result.
                                        if ((canOpenAttack()))
                                            {
                                            if (NetworkHub.game.findFreeSlot(this) > 0)
                                                {
                                                NetworkHub.game.awaitingInput = false;
                                                handled = true;
                                                break;
                                                }
                                            }
                                        // Only the range of this result is checked; canPlaceAt
                                        // receives -1, not slot.
                                        slot = NetworkHub.findDefenseSlot(this);
                                        if (((slot > 0) && (slot < 8)))
                                            if (NetworkHub.game.canPlaceAt(this, -1))
                                                {
                                                NetworkHub.game.awaitingInput = false;
                                                handled = true;
                                                break;
                                                }
                                        }

                                    // canCoverOnTable passes when any uncovered attack card can be
                                    // beaten; it names no slot, and canDefend receives only the
                                    // card.
                                    if (canCoverOnTable())
                                        if (NetworkHub.game.canDefend(this))
                                            {
                                            NetworkHub.game.awaitingInput = false;
                                            handled = true;
                                            break;
                                            }
                                    }
                                }
                            }

                        // Every release that did not end in a play reaches this point: a short
                        // drag, a failed check, or more than 11 cards on the table. Setting both
                        // coordinates to homePoint also removes the buttonSize lift that
                        // ACTION_DOWN added.
                        setX(homePoint.x);
                        setY(homePoint.y);
                        requestLayout();
                        handled = true;
                        break;

                    // With dragOffsetY = 40 from a down at raw y 520 on homePoint.y = 500 and
                    // buttonSize = 20, a finger at raw y 470 places the card at 430. That is 50 px
                    // of finger travel plus the 20 px lift, measured from 500.
                    case MotionEvent.ACTION_MOVE:
                        setX(mx - dragOffsetX);
                        setY(my - dragOffsetY);
                        requestLayout();
                        handled = true;
                        break;
                    }
                }
            }
        catch (Throwable ex)
            {
            // A throw is reported under C_T. handled keeps whatever value it held at that moment,
            // which is false for any throw before the switch assigns it.
            NetworkHub.reportError("C_T", ex.getMessage());
            }
        return handled;
        }

    /**
     * Decides whether this card may join the attack. Any card may lead when the table is empty and
     * attackLimit is 0. Otherwise its rank must already lie in slots 0 to 10, attack or cover
     * alike. The result is false while game.busy is set or with 12 or more cards down, and a search
     * that finds nothing plays R.raw.uhoh. getContext() must be a MainActivity; otherwise the cast
     * throws, the error goes to reportDebug and the result is false.
     */
    private boolean matchesTableRank()
        {
        try
            {
            // While game.busy is set the method returns false without playing R.raw.uhoh, so a
            // drop during busy time snaps back without sound.
            if (NetworkHub.game.busy) return false;
            int cnt = NetworkHub.tableZone.size();
            // This is the only place where an empty table counts as a match. When attackLimit is
            // non-zero, the empty table falls through to the rank search.
            if ((cnt == 0) && (NetworkHub.game.attackLimit == 0)) return true;
            if (cnt >= 12) return false;
            // Attack cards and cover cards are compared alike. With a rank-9 attack card in slot 0
            // and a rank-11 cover in slot 1, a rank-11 card from the hand matches at i = 1.
            int rank = BasicStrategy.getRank(cardId);
            for (int i = 0; i < 11; i++)
                {
                Card c = NetworkHub.tableZone.get(i);
                if (c != null)
                    if (rank == BasicStrategy.getRank(c.cardId)) return true;
                }
            ((MainActivity) getContext()).playRawResource(R.raw.uhoh);
            }
        catch (Throwable ex)
            {
            NetworkHub.reportDebug("C_CM", ex.getMessage());
            }
        return false;
        }

    /**
     * Table slots pair up: an attack card in even slot i is covered by the card in slot i + 1.
     * Returns true when some attack card with an empty cover slot can be beaten by this card. An
     * empty table or a busy game gives false, and a search that finds nothing plays R.raw.uhoh.
     */
    private boolean canCoverOnTable()
        {
        try
            {
            // A busy game gives false before any search, so no sound is played.
            if (NetworkHub.game.busy) return false;
            if ((NetworkHub.tableZone.size() == 0)) return false;
            // The beat rule takes this card's suit and rank once, then tests them against each
            // uncovered attack card.
            int suit = BasicStrategy.getSuit(cardId);
            int rank = BasicStrategy.getRank(cardId);
            // Only even slots 0 to 10 are attack positions here, and slot i + 1 is the cover read
            // for each one.
            for (int i = 0; i < 11; i += 2)
                {
                Card c = NetworkHub.tableZone.get(i);
                if (c != null)
                    {
                    // Covered pairs are skipped, so a card that would beat an attack card that is
                    // already covered does not count.
                    if (NetworkHub.tableZone.get(i + 1) == null)
                        {
                        int attackSuit = BasicStrategy.getSuit(c.cardId);
                        int attackRank = BasicStrategy.getRank(c.cardId);
                        // Same suit and a higher rank beats any card. Otherwise a trump beats any
                        // non-trump. With trumpSuit 3, an attack card of suit 1 and rank 12 is
                        // beaten by a suit-3 card of rank 2 through the second clause. A trump
                        // attack card can only be beaten by a higher trump.
                        if (((suit == attackSuit) && (rank > attackRank)) || ((suit == NetworkHub.game.trumpSuit)
                                && (attackSuit != NetworkHub.game.trumpSuit)))
                            return true;
                        }
                    }
                }
            ((MainActivity) getContext()).playRawResource(R.raw.uhoh);
            }
        catch (Throwable ex)
            {
            NetworkHub.reportDebug("C_CA", ex.getMessage());
            }
        return false;
        }

    /**
     * True only when all of these hold: the table has 1 to 3 cards; every attack card in slots 0,
     * 2 and 4, up to the first empty one, has this card's rank and is uncovered; and
     * game.nextDefenderHasMoreCards() agrees. Two uncovered rank-7 attack cards in slots 0 and 2 with this
     * card of rank 7 reach nextDefenderHasMoreCards. A cover card in slot 1, or a rank 8 in slot 2, gives
     * false.
     */
    private boolean canOpenAttack()
        {
        try
            {
            // While busy, the method returns false, and the defender path in onTouch moves on to
            // findDefenseSlot.
            if (NetworkHub.game.busy) return false;
            int cnt = NetworkHub.tableZone.size();
            if ((cnt >= 1) && (cnt <= 3))
                {
                int rank = BasicStrategy.getRank(cardId);
                // At most three attack slots are read, 0, 2 and 4, which matches the count limit
                // of 3 just above.
                for (int i = 0; i < 6; i += 2)
                    {
                    Card c = NetworkHub.tableZone.get(i);
                    // The first empty attack slot ends the scan, so the slots after it are never
                    // read.
                    if (c == null) break;
                    if ((rank != BasicStrategy.getRank(c.cardId))
                            || (NetworkHub.tableZone.get(i + 1) != null))
                        return false;
                    }
                // Every card read so far passed the rank test and is uncovered, so the game alone
                // makes the final decision.
                return NetworkHub.game.nextDefenderHasMoreCards();
                }
            }
        catch (Throwable ex)
            {
            NetworkHub.reportDebug("C_CP", ex.getMessage());
            }
        return false;
        }

    // Returns the cover slot of the uncovered table card this card was dropped on and beats, else -1
    private int findAttackSlot()
        {
        try
            {
            // Returns -1 while game.busy is set, once slot 8 holds a card, or when the attack cards in
            // slots 2, 4 and 6 do not all share the rank in slot 0. An empty slot 0 leaves firstRank at
            // -1 and skips the rank test, and the drop search below then finds nothing.
            if (NetworkHub.game.busy) return -1;
            if ((NetworkHub.tableZone.get(8) != null)) return -1;
            Card c0 = NetworkHub.tableZone.get(0);
            int firstRank = -1;
            if (c0 != null) firstRank = BasicStrategy.getRank(c0.cardId);
            if (firstRank >= 0)
                {
                for (int i = 2; i < 8; i += 2)
                    {
                    Card c = NetworkHub.tableZone.get(i);
                    if (c == null) break;
                    if (firstRank != BasicStrategy.getRank(c.cardId)) return -1;
                    }
                }
            // This card's own position is used as the drop point. Nothing is compared with
            // homePoint here.
            int x1 = (int) getX();
            int y1 = (int) getY();

            // Candidates are tested from slot 0 upward, and the first attack card close enough
            // decides the result even if it is covered or cannot be beaten. Only slots 0, 2, 4 and
            // 6 are considered, and an empty slot ends the search.
            for (int i = 0; i < 8; i += 2)
                {
                Card c = NetworkHub.tableZone.get(i);
                if (c == null) break;
                int x2 = (int) c.getX();
                int y2 = (int) c.getY();
                int dx = x1 - x2;
                if (dx < 0) dx *= -1;
                int dy = y1 - y2;
                if (dy < 0) dy *= -1;
                // A hit needs both distances strictly under half a card. With cardWidth 100 and
                // cardHeight 140, dx 40 and dy 60 is a hit, while dx 50 is not.
                if (((dx < NetworkHub.cardWidth / 2) && (dy < NetworkHub.cardHeight / 2)))
                    {
                    int attackSuit = BasicStrategy.getSuit(c.cardId);
                    int attackRank = BasicStrategy.getRank(c.cardId);
                    // A covered target returns -1 at once; other nearby attack cards are not
                    // tried.
                    if ((NetworkHub.tableZone.get(i + 1) != null)) return -1;
                    int suit = BasicStrategy.getSuit(cardId);
                    int rank = BasicStrategy.getRank(cardId);

                    // This is the beat rule from canCoverOnTable. On success it returns the cover
                    // slot next to the target, so a target in slot 2 gives 3.
                    if (((suit == attackSuit) && (rank > attackRank))
                            || ((suit == NetworkHub.game.trumpSuit) && (attackSuit != NetworkHub.game.trumpSuit)))
                        return i + 1;
                    else
                        return -1;
                    }
                }

            }
        catch (Throwable ex)
            {
            NetworkHub.reportDebug("C_IB", ex.getMessage());
            }
        return -1;
        }

    /**
     * Values 0 to 4 replace place. Any other value keeps the previous place and is reported under
     * C_SP, for example "ind_5" for 5. Until the first valid call, place is 0.
     */
    void setPlace(int value)
        {
        try
            {
            if ((value >= 0) && (value <= 4)) place = value;
            else
                NetworkHub.reportError("C_SP", "ind_" + value);
            }
        catch (Throwable ex)
            {
            NetworkHub.reportDebug("C_SP", ex.getMessage());
            }
        }

    /**
     * Makes sure the image the card will show exists before repainting. A missing or recycled face
     * goes through loadFaceBitmap, which posts its decode to the main looper. The invalidate below
     * is posted to the same looper after that decode, so it runs after it. A missing or recycled
     * back image is reloaded through loadCardBack.
     */
    public void setFaceUp(boolean value)
        {
        try
            {
            // faceUp is stored before any load or repaint is queued, so the posted invalidate and
            // any draw after it already see the new side.
            faceUp = value;
            if (faceUp)
                {
                // A face that is present and not recycled is kept, so setFaceUp(true) on a card
                // that already shows its face decodes nothing.
                if ((faceBitmap == null) || (faceBitmap.isRecycled())) loadFaceBitmap(null);

                }
            else if ((NetworkHub.suitBitmaps[4] == null) || (NetworkHub.suitBitmaps[4].isRecycled()))
                NetworkHub.loadCardBack(getContext().getResources());
            // The invalidate is posted even when nothing needed loading, so each call to setFaceUp
            // ends in a repaint on the main looper.
            new Handler(getContext().getMainLooper()).post(new Runnable()
                {
                @Override
                public void run()
                    {
                    try
                        {
                        invalidate();
                        }
                    catch (Throwable ex)
                        {
                        // A failure inside the posted repaint is reported under C_FU2, separately
                        // from failures in the setup above, which go to C_FU.
                        NetworkHub.reportError("C_FU2", ex.getMessage());
                        }
                    }
                });
            }
        catch (Throwable ex)
            {
            NetworkHub.reportError("C_FU", ex.getMessage());
            }
        }

    /**
     * Decodes this card's face for the current NetworkHub.cardBackIndex and card size, always on a
     * later turn of the main looper, even when called from that thread, so faceBitmap is unchanged
     * when the method returns. Each call posts its own decode, and a second decode recycles the
     * bitmap made by the first. A null resources argument makes the Runnable use the view's own
     * getResources(). The Runnable ends with invalidate, so a successful load always repaints the
     * card.
     */
    public void loadFaceBitmap(final Resources resources)
        {
        (new Handler(getContext().getMainLooper())).post(new Runnable()
            {
            @Override
            public void run()
                {
                try
                    {
                    // resources is final because the anonymous Runnable captures it. The local
                    // copy lets the null fallback be applied without changing the captured value.
                    Resources r = resources;
                    if (r == null) r = getResources();

                    // The old face is recycled before the new one is decoded. Setting the field to
                    // null means that a decode which throws leaves null rather than a recycled
                    // bitmap, so onDraw will ask for another load.
                    if (faceBitmap != null)
                        {
                        faceBitmap.recycle();
                        faceBitmap = null;
                        }
                    // cardBackIndex picks one of four drawable families: 1 gives cc, 2 gives cd, 3
                    // gives ce, and any other value, including 0 or a negative, gives cb.
                    if (NetworkHub.cardBackIndex == 1)
                        {
                        // Each family maps ids 0 to 35 to its own drawable by number. Every decode
                        // asks NetworkHub.decodeResourceScaled for cardWidth by cardHeight, the
                        // same size that bounds was given in the constructor.
                        switch (cardId)
                            {
                            // Id 0 takes cc0; the cases after it follow the same pattern up to
                            // cc35.
                            case 0:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc0, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 1:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc1, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 2:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc2, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 3:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc3, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 4:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc4, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 5:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc5, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 6:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc6, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 7:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc7, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 8:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc8, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 9:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc9, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 10:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc10, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 11:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc11, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 12:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc12, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 13:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc13, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 14:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc14, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 15:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc15, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 16:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc16, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 17:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc17, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 18:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc18, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 19:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc19, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 20:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc20, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 21:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc21, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 22:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc22, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 23:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc23, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 24:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc24, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 25:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc25, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 26:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc26, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 27:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc27, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 28:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc28, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 29:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc29, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 30:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc30, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 31:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc31, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 32:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc32, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 33:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc33, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 34:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc34, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 35:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cc35, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            }
                        }
                    else if (NetworkHub.cardBackIndex == 2)
                        {
                        // The cd family uses the same 0 to 35 numbering as the cc switch above, so
                        // a card keeps its identity when cardBackIndex changes and only its
                        // artwork differs.
                        switch (cardId)
                            {
                            // Id 0 takes cd0, and the same ids map onto cd1 through cd35 below.
                            case 0:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd0, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 1:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd1, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 2:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd2, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 3:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd3, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 4:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd4, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 5:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd5, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 6:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd6, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 7:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd7, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 8:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd8, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 9:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd9, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 10:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd10, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 11:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd11, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 12:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd12, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 13:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd13, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 14:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd14, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 15:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd15, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 16:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd16, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 17:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd17, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 18:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd18, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 19:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd19, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 20:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd20, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 21:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd21, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 22:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd22, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 23:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd23, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 24:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd24, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 25:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd25, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 26:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd26, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 27:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd27, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 28:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd28, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 29:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd29, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 30:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd30, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 31:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd31, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 32:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd32, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 33:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd33, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 34:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd34, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 35:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cd35, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            }
                        }
                    else if (NetworkHub.cardBackIndex == 3)
                        {
                        // The ce family follows the same mapping, used when cardBackIndex is 3.
                        switch (cardId)
                            {
                            // Id 0 takes ce0, and the pattern runs to ce35.
                            case 0:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce0, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 1:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce1, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 2:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce2, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 3:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce3, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 4:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce4, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 5:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce5, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 6:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce6, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 7:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce7, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 8:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce8, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 9:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce9, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 10:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce10, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 11:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce11, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 12:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce12, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 13:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce13, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 14:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce14, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 15:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce15, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 16:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce16, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 17:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce17, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 18:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce18, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 19:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce19, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 20:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce20, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 21:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce21, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 22:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce22, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 23:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce23, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 24:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce24, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 25:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce25, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 26:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce26, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 27:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce27, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 28:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce28, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 29:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce29, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 30:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce30, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 31:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce31, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 32:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce32, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 33:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce33, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 34:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce34, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 35:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.ce35, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            }
                        }
                    else
                        {
                        // This fallback switch covers every cardBackIndex other than 1, 2 or 3, so
                        // there is always a family to decode from.
                        switch (cardId)
                            {
                            // Id 0 takes cb0. An id outside 0 to 35 matches no case here, and
                            // faceBitmap stays null.
                            case 0:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb0, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 1:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb1, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 2:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb2, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 3:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb3, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 4:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb4, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 5:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb5, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 6:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb6, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 7:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb7, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 8:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb8, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 9:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb9, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 10:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb10, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 11:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb11, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 12:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb12, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 13:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb13, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 14:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb14, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 15:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb15, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 16:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb16, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 17:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb17, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 18:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb18, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 19:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb19, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 20:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb20, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 21:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb21, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 22:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb22, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 23:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb23, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 24:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb24, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 25:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb25, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 26:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb26, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 27:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb27, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 28:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb28, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 29:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb29, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 30:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb30, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 31:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb31, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 32:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb32, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 33:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb33, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 34:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb34, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            case 35:
                                faceBitmap = NetworkHub
                                        .decodeResourceScaled(r, R.drawable.cb35, NetworkHub.cardWidth,
                                                NetworkHub.cardHeight);
                                break;
                            }
                        }
                    // The repaint runs after the decode in this same Runnable, so onDraw sees the
                    // new face. If the id matched nothing, the face is still null and onDraw posts
                    // another load.
                    invalidate();
                    }
                catch (Throwable ex)
                    {
                    // A decode failure is reported under C_SB. The invalidate above is skipped,
                    // and the field stays null because it was cleared before the switch.
                    NetworkHub.reportError("C_SB", ex.getMessage());
                    }
                }
            });
        }
    }
