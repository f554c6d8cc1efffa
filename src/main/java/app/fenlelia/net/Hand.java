/*
 * Lays out, moves and turns the cards of one seat's hand at a four-seat table. takeCard and
 * addCard move cards into and out of the CardPile and set each card's place. arrange records
 * whether the hand is fanned and picks one of four layout methods by the local seat; that method
 * writes posX, posY and spacing. arrange then posts jobs to the main looper that move the cards to
 * their slots, rotate them and, for a single fanned card, pulse it. The posted jobs read the
 * layout fields when they run, not when they were queued. The local hand sits below the table, the
 * next seat left of it, the opposite seat above and the previous seat to the right.
 */
package app.fenlelia.net;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Handler;

/**
 * One player's hand: its card pile, the on-screen origin of card 0 and the step between cards.
 * Seats are 1 to 4, and the layout depends on where this seat sits relative to
 * NetworkHub.game.seat.
 */
public final class Hand {
    /**
     * arrange writes fanned before any layout runs. When set, side hands spread and rotateCards
     * fans the cards, and a lone card gets the pulse. When clear, side hands use defaultSpacing
     * and the local hand drops by 30% of a card height. occupied starts false.
     */
    public boolean occupied, fanned;
    public boolean isMale;
    /**
     * Screen origin of card 0. The layout methods write these on the caller's thread, and the
     * Runnable from animateCards reads them later on the main thread, so it uses whatever values
     * are current when it runs.
     */
    public float posX, posY;

    /**
     * Fixed at construction and compared with NetworkHub.game.seat to choose this hand's side of
     * the table, its axis, its base angle and which way its fan opens.
     */
    private int seat;
    /**
     * Step between neighbouring cards along the hand's axis. With fewer than two cards the local
     * hand keeps the previous value, which has no effect because only card 0 is placed, at offset
     * zero.
     */
    private float spacing;
    /**
     * Set by arrange to cardWidth / 6 with integer division, so a cardWidth of 100 gives 16.
     * Unfanned side hands stack their cards at this step.
     */
    private int defaultSpacing = 0;
    /**
     * The pile is named "hand" followed by the seat number, so seat 3 gives hand3.
     */
    private CardPile cards = null;

    // Konstruktor nowej ręki
    public Hand(int seatNo) {
        // Any failure while building the pile is reported as H_ and swallowed, so the Hand object
        // is still returned to the caller.
        try {
            occupied = false;
            fanned = false;
            isMale = true;
            seat = seatNo;
            cards = new CardPile("hand" + seat);
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_", e.getMessage());
        }
    }

    // Czyści karty
    public void clearCards() { cards.clear(); }

    // Zwraca rozmiar talii
    public int size() { return cards.size(); }

    // Zwraca kartę w rzędzie
    public Card getCard(int index) { return cards.get(index); }

    // Pakuje talię
    public void releaseCards() { cards.refresh(); }

    // Zeruje miejsce karty i przekazuje ją do stosu
    public void addCard(Card c) {
        // Failures inside setPlace or the pile removal are reported as H_R instead of being thrown
        // to the caller.
        try {
            if(c == null) NetworkHub.reportError("H_R1", "c_null");
            else {
                // addCard resets the card's place to 0 and removes it from the hand, while
                // takeCard sets it to seat. A null card is reported as H_R1.
                c.setPlace(0);
                // The card's place is cleared before it leaves the pile, so if the removal throws,
                // the card is already unplaced.
                cards.remove(c);
            }
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_R", e.getMessage());
        }
    }

    // Podnosi kartę do talii
    public void takeCard(Card c) {
        // Unlike addCard, a null card here is dropped silently, with no error report.
        if(c != null) {
            // setPlace runs before the insert, so if the pile throws, the card is marked with this
            // seat but is missing from the hand. Either failure is reported as H_I.
            try {
                c.setPlace(seat);
                cards.insertSorted(c);

                // Only the local player's hand gets the full sort, and only when layoutMode is 1;
                // other hands keep the insertSorted order.
                if(seat == NetworkHub.game.seat) {
                    if(NetworkHub.layoutMode == 1) {
                        cards.sort();
                    }
                }
            }
            catch(Throwable e) {
                // Błąd
                NetworkHub.reportError("H_I", e.getMessage());
            }
        }
    }

    // Przesuwa karty
    private void animateCards(final int count) {
        // The work is posted to the main looper so the animators run on the UI thread. count was
        // fixed in arrange, but cards, posX, posY and spacing are read when this Runnable runs.
        Handler handler = new Handler(NetworkHub.game.getContext().getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    // One set collects the X and Y animators of every card so that all cards start
                    // moving together.
                    AnimatorSet push = new AnimatorSet();
                    for(int i = 0; i < count; i++) {
                        // Null entries are skipped and their slot is left empty, so the cards
                        // after them do not close the gap.
                        Card c = cards.get(i);
                        if(c != null) {
                            Point screen = null;
                            // Seats with the same parity as the local seat (the local hand and the one
                            // opposite) lay cards along x. The other two lay them along y, shifted
                            // by sideOffset right and up, which matches the 270 degree turn in
                            // rotateCards.
                            switch(NetworkHub.game.seat) {
                                case 1: case 3:
                                    if(seat != 1 && seat != 3) {
                                        // Side hand example: with posX 50, posY 200, sideOffset 20
                                        // and spacing 30, card 2 goes to (70, 240).
                                        screen = new Point((int)(posX + NetworkHub.sideOffset), (int)(posY + (i * spacing) - NetworkHub.sideOffset));
                                    }
                                    else {
                                        // Local axis example: with posX 187, posY 749 and spacing
                                        // 60, card 3 goes to (367, 749). The int casts drop any
                                        // fraction.
                                        screen = new Point((int)(posX + (i * spacing)), (int)posY);
                                    }
                                    break;
                                case 2: case 4:
                                    if(seat != 2 && seat != 4) {
                                        screen = new Point((int)(posX + NetworkHub.sideOffset), (int)(posY + (i * spacing) - NetworkHub.sideOffset));
                                    }
                                    else {
                                        screen = new Point((int)(posX + (i * spacing)), (int)posY);
                                    }
                                    break;
                            }
                            // Only the local hand records homePoint. It is null if the local seat is
                            // outside 1 to 4, because then no case sets screen.
                            if(NetworkHub.game.seat == seat) {
                                c.homePoint = screen;
                            }

                            // screen is null only when the local seat is outside 1 to 4. Such
                            // cards are neither animated nor moved.
                            if(screen != null) {
                                // Animuj kartę
                                try{
                                    // Each call adds two more animators to the same set. Each
                                    // starts from the card's current position, so a card caught
                                    // mid-move carries on from where it is.
                                    push.playTogether(
                                        ObjectAnimator.ofFloat(c, "X", c.getX(), screen.x),
                                        ObjectAnimator.ofFloat(c, "Y", c.getY(), screen.y)
                                    );
                                }
                                // Przestaw kartę
                                catch(Throwable e){
                                    // If building the animators throws, the card jumps straight to
                                    // its slot instead.
                                    c.setX(screen.x);
                                    c.setY(screen.y);
                                }
                            }
                        }
                    }
                    // With no cards the set is empty, and starting it moves nothing.
                    push.start();
                }
                catch(Throwable e) {
                    // Błąd
                    NetworkHub.reportError("H_Ss", e.getMessage());
                }
            }
        });
    }

    // Obraca karty
    private void rotateCards(final int count) {
        // This is posted right after animateCards on the same main looper, so it runs after the
        // move job. Rotation is set directly, not animated.
        Handler handler = new Handler(NetworkHub.game.getContext().getMainLooper());
        handler.post(new Runnable(){
            public void run() {
                try {
                    Card c;
                    // These defaults, angle 0 and up true, stay in force when the local seat is
                    // outside 1 to 4.
                    float angleFromCentre = 0f;
                    boolean up = true;
                    float angleStep = 0f;
                    float increment = 0f;
                    int offset = 0;

                    // Określ kąt obrotu
                    switch(NetworkHub.game.seat) {
                        case 1: case 3:
                            switch(seat) {
                                case 1: case 3: angleFromCentre = 0f; break;
                                case 2: case 4: angleFromCentre = 270f; break;
                            }
                            break;
                        case 2: case 4:
                            switch(seat) {
                                case 1: case 3: angleFromCentre = 270f; break;
                                case 2: case 4: angleFromCentre = 0f; break;
                            }
                            break;
                    }
                    // Taken side by side, this table sets up for the local hand and the hand on
                    // its left, and clears it for the top and right hands. When up is true, cards
                    // before the middle get minus the angle and cards after it get plus; when
                    // false, the signs swap.
                    switch(NetworkHub.game.seat) {
                        case 1:
                            switch(seat) {
                                case 1: up = true; break;
                                case 2: up = true; break;
                                case 3: up = false; break;
                                case 4: up = false; break;
                            }
                            break;
                        case 2:
                            switch(seat) {
                                case 1: up = false; break;
                                case 2: up = true; break;
                                case 3: up = true; break;
                                case 4: up = false; break;
                            }
                            break;
                        case 3:
                            switch(seat) {
                                case 1: up = false; break;
                                case 2: up = false; break;
                                case 3: up = true; break;
                                case 4: up = true; break;
                            }
                            break;
                        case 4:
                            switch(seat) {
                                case 1: up = true; break;
                                case 2: up = false; break;
                                case 3: up = false; break;
                                case 4: up = true; break;
                            }
                            break;
                    }

                    // Obracaj
                    if(count >= 2 && fanned) {
                        // The step shrinks as the hand grows. Traced through the loop, the
                        // outermost card leans 16 degrees with 8 cards, 15 with 11 and 12 with 13.
                        angleStep = 4f;
                        if(count >= 9) angleStep = 3f;
                        if(count >= 12) angleStep = 2f;
                        // offset walks left from the middle and offset2 walks right. For an odd
                        // count, offset2 starts one past the middle card, which is set straight
                        // to angleFromCentre. Both reach the ends in the same pass, so getCard is
                        // only asked for indexes 0 to count-1.
                        offset = count / 2 - 1;
                        int offset2 = offset + 1;
                        if((count % 2) > 0) {
                            offset2++;
                            // For 5 cards, offset starts at 1, offset2 at 3, and card 2 is the
                            // middle.
                            c = getCard(count / 2);
                            if(c != null) c.setRotation(angleFromCentre);
                        }
                        // Pierwsza para od środka dostaje połowę kąta
                        int step = 0;

                        // increment is a running total, so angles grow outward. With 6 cards and angleStep
                        // = 4, cards 2 and 3 get 2 degrees either side of angleFromCentre, cards 1
                        // and 4 get 8, and cards 0 and 5 get 12.
                        increment = angleStep;
                        while(offset >= 0) {
                            // For an odd count, the pair beside the middle card still gets the
                            // half step. With 5 cards and a step of 4, the cards lean 8, 2, 0, 2
                            // and 8 degrees away from angleFromCentre.
                            if(up) {
                                c = getCard(offset);
                                if(c != null) c.setRotation(angleFromCentre - (increment / (step == 0 ? 2f : 1f)));
                                c = getCard(offset2);
                                if(c != null) c.setRotation(angleFromCentre + (increment / (step == 0 ? 2f : 1f)));
                            }
                            else {
                                // This mirrors the branch above for the top and right hands, so
                                // their fans open the opposite way.
                                c = getCard(offset);
                                if(c != null) c.setRotation(angleFromCentre + (increment / (step == 0 ? 2f : 1f)));
                                c = getCard(offset2);
                                if(c != null) c.setRotation(angleFromCentre - (increment / (step == 0 ? 2f : 1f)));
                            }

                            // step only decides whether the halving applies, and that holds for
                            // the first pass alone.
                            step++;
                            offset--;
                            increment += angleStep;
                            offset2++;
                        }
                    }
                    else {
                        // Without a fan, every card takes the hand's base angle, which also undoes
                        // any earlier fan.
                        for(int i = 0; i < count; i++) {
                            c = cards.get(i);
                            if(c != null) c.setRotation(angleFromCentre);
                        }
                    }
                }
                catch(Throwable e) {
                    // Błąd
                    NetworkHub.reportError("H_Sv", e.getMessage());
                }
            }
        });
    }

    // Pulsuje pierwszą kartą
    private void pulseFirstCard() {
        Handler handler = new Handler(NetworkHub.game.getContext().getMainLooper());
        handler.post(new Runnable(){
            public void run() {
                try {
                    // This job is queued only when arrange saw one card in a fanned hand. The card
                    // is read again here, on the main thread.
                    Card c = getCard(0);
                    if(c != null) {
                        final Card card = c;
                        // The current scale is captured as the value to return to. A card at scale
                        // 1.0 grows to 1.4 and then shrinks back to 1.0.
                        final float scale = card.getScaleX();
                        final float bigScale = (float)(1.4 * scale);

                        AnimatorSet pulsate = new AnimatorSet();
                        try{
                            pulsate.playTogether(
                                ObjectAnimator.ofFloat(card, "scaleX", scale, bigScale),
                                ObjectAnimator.ofFloat(card, "scaleY", scale, bigScale)
                            );
                        }
                        catch(Throwable e){
                            // If the grow animators cannot be built, the card is set straight to
                            // the big scale.
                            card.setScaleX(bigScale);
                            card.setScaleY(bigScale);
                        }
                        // The shrink set is built only when the grow set ends, so the two halves
                        // play one after the other.
                        pulsate.addListener(new AnimatorListenerAdapter(){
                            public void onAnimationEnd(Animator animation){
                                try {
                                    AnimatorSet deflate = new AnimatorSet();
                                    deflate.playTogether(
                                        ObjectAnimator.ofFloat(card, "scaleX", bigScale, scale),
                                        ObjectAnimator.ofFloat(card, "scaleY", bigScale, scale)
                                    );
                                    deflate.start();
                                }
                                catch(Throwable e){
                                    // If the shrink cannot be animated, the captured scale is
                                    // restored at once.
                                    card.setScaleX(scale);
                                    card.setScaleY(scale);
                                }
                            }
                        });
                        pulsate.start();
                    }
                }
                catch(Throwable e) {
                    // Debug
                    NetworkHub.reportDebug("H_Sc", e.getMessage());
                }
            }
        });
    }

    // Układa karty
    public void arrange(boolean fan) {
        try {
            // fanned must be set first, because every layout method and both posted jobs read it.
            fanned = fan;
            // This is recomputed on each call, so a changed cardWidth takes effect at the next
            // arrange.
            defaultSpacing = NetworkHub.cardWidth / 6;
            // A layout runs only for local seats 1 to 4. Any other value leaves posX, posY and
            // spacing as they were.
            switch(NetworkHub.game.seat) {
                case 1: layoutOrientation1(); break;
                case 2: layoutOrientation2(); break;
                case 3: layoutOrientation3(); break;
                case 4: layoutOrientation4(); break;
            }
            // The pile is refreshed before the count is read, so the count and the posted jobs
            // both see the refreshed pile.
            releaseCards();
            int count = size();
            // Both jobs are queued on the main looper in this order and use the count taken here.
            animateCards(count);
            rotateCards(count);
            // The pulse needs exactly one card in a fanned hand; no other count triggers it.
            if(count == 1 && fanned) pulseFirstCard();
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_L", e.getMessage());
        }
    }

    // Układa karty, gdy lokalny gracz siedzi na miejscu 1
    private void layoutOrientation1() {
        // This runs on the caller's thread, and the jobs that arrange posts later read the fields
        // it writes.
        try {
            // The count is read once. Every division by count - 1 below sits inside a count >= 2
            // branch, so zero or one card never divides by zero.
            int count = size();
            float shiftX = 0f;
            // With local seat 1, seat 1 is below the table, seat 2 on the left, seat 3 above and
            // seat 4 on the right.
            switch(seat) {
                case 1:
                    // The row starts below tableBottom by half the extra height of a card 1.7
                    // times cardHeight. A cardHeight of 140 gives tableBottom + 49, or tableBottom
                    // + 91 when not fanned.
                    posY = NetworkHub.tableBottom + (((NetworkHub.cardHeight * 1.7f) - NetworkHub.cardHeight) / 2f);
                    if(!fanned) posY += (NetworkHub.cardHeight * 0.3f); // Przesunięcie o 30% wysokości karty, gdy karty nie są rozłożone
                    // shiftX is 1.2 times half the extra width of a 1.7x card: cardWidth 100 gives 42.
                    shiftX = (((NetworkHub.cardWidth * 1.7f) - NetworkHub.cardWidth) / 2f) * 1.2f;
                    // spacing is tried in three ways. First it fits between the table edges,
                    // capped at buttonSize. Otherwise it spreads over the screen width. If that is
                    // still under buttonSize, only half a 1.7x card width is kept for the last
                    // card. Example: screen 1000, table 100 to 900, cardWidth 100, buttonSize 60.
                    // With 10 cards, spacing is 60 and posX is 187. With 20 cards, spacing is
                    // about 48.2 and posX is 42.
                    if(count >= 2) {
                        spacing = (NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.cardWidth * 1.7f))) / (count - 1);
                        if(spacing >= NetworkHub.buttonSize) {
                            spacing = NetworkHub.buttonSize;
                            posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                        else {
                            spacing = (NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / (count - 1);
                            if(spacing < NetworkHub.buttonSize) {
                                spacing = (NetworkHub.screenWidth - ((NetworkHub.cardWidth * 1.7f) / 2f)) / (count - 1);
                                posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + ((NetworkHub.cardWidth * 1.7f) / 2f))) / 2f) + shiftX;
                            }
                            else posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                    }
                    else posX = ((NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / 2f) + shiftX;
                    break;
                case 2:
                    // The left hand starts one card height left of the table edge, so tableLeft
                    // 200 and cardHeight 140 give posX 60.
                    posX = NetworkHub.tableLeft - NetworkHub.cardHeight;
                    // Fanned side hands spread over the table height minus a buttonSize/2 top
                    // margin, capped at buttonSize, and are centred on the screen. If the centred
                    // run leaves that band, it is spread again to fill the band from the top
                    // margin.
                    if(count >= 2 && fanned) {
                        // Example: tableTop 100, tableBottom 700, buttonSize 60, cardWidth 100,
                        // screenHeight 800. 8 cards give 470/7 = 67.1, capped to 60, and posY 140
                        // fits. 13 cards give 39.2 and a centred posY of 115, which is above 130,
                        // so the run restarts at 130.
                        spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < (NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        // This branch covers an unfanned hand or a single card. The step is fixed
                        // and the start does not depend on count: screenHeight 800 and cardWidth
                        // 100 give posY 300.
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 3:
                    // Top hand: the same rule as the left hand but along x, with a buttonSize/2
                    // left margin.
                    posY = NetworkHub.tableTop - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        // Example: tableLeft 100, tableRight 900, screenWidth 1000, buttonSize 60,
                        // cardWidth 100, 12 cards. 670/11 = 60.9 is capped to 60, and the centred
                        // posX of 120 is left of 130, so spacing returns to 60.9 from posX 130.
                        spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posX = (NetworkHub.screenWidth - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posX < (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) || (posX + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableRight) {
                            spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posX = NetworkHub.tableLeft + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        // With the same numbers, posX is 450, the start that would centre one
                        // card, and further cards extend right from there.
                        posX = (NetworkHub.screenWidth - NetworkHub.cardWidth) / 2;
                    }
                    break;
                case 4:
                    // Right hand: like the left hand, but without the buttonSize/2 top margin.
                    posX = NetworkHub.tableRight;
                    if(count >= 2 && fanned) {
                        // Example: tableTop 100, tableBottom 700, screenHeight 800, cardWidth 100,
                        // 13 cards. spacing 500/12 = 41.7 and the centred posY of 100 fill the
                        // band exactly, so the re-spread is skipped.
                        spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < NetworkHub.tableTop || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop;
                        }
                    }
                    else {
                        // An unfanned right hand uses the same fixed start as the left hand, so
                        // both side stacks begin at the same height.
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
            }
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_L1", e.getMessage());
        }
    }

    // Układa karty, gdy lokalny gracz siedzi na miejscu 2
    private void layoutOrientation2() {
        try {
            int count = size();
            float shiftX = 0f;
            // With local seat 2, seat 2 is below the table, seat 3 on the left, seat 4 above and
            // seat 1 on the right. Each branch repeats the rule used for that side when the local
            // seat is 1.
            switch(seat) {
                case 1:
                    // Seat 1 is the right hand here, so its x is tableRight itself and it has no
                    // top margin.
                    posX = NetworkHub.tableRight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        // When the table is centred on the screen, the capped spacing never makes
                        // the centred run longer than the band, so this re-spread matters only for
                        // a table that sits off centre.
                        if(posY < NetworkHub.tableTop || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop;
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 2:
                    // The local hand's posY depends only on fanned, while posX below depends on
                    // count.
                    posY = NetworkHub.tableBottom + (((NetworkHub.cardHeight * 1.7f) - NetworkHub.cardHeight) / 2f);
                    if(!fanned) posY += (NetworkHub.cardHeight * 0.3f); // Przesunięcie o 30% wysokości karty, gdy karty nie są rozłożone
                    shiftX = (((NetworkHub.cardWidth * 1.7f) - NetworkHub.cardWidth) / 2f) * 1.2f;
                    // A single card skips the spacing search and is centred on its own plus
                    // shiftX, so screenWidth 1000 and cardWidth 100 give posX 457.
                    if(count >= 2) {
                        spacing = (NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.cardWidth * 1.7f))) / (count - 1);
                        if(spacing >= NetworkHub.buttonSize) {
                            spacing = NetworkHub.buttonSize;
                            posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                        else {
                            spacing = (NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / (count - 1);
                            if(spacing < NetworkHub.buttonSize) {
                                spacing = (NetworkHub.screenWidth - ((NetworkHub.cardWidth * 1.7f) / 2f)) / (count - 1);
                                posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + ((NetworkHub.cardWidth * 1.7f) / 2f))) / 2f) + shiftX;
                            }
                            else posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                    }
                    else posX = ((NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / 2f) + shiftX;
                    break;
                case 3:
                    // Seat 3 is the left hand here and stays below the buttonSize/2 top margin.
                    posX = NetworkHub.tableLeft - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        // With tableTop 100, tableBottom 700 and buttonSize 60, the centred run
                        // may start no higher than 130 and end no lower than 700.
                        if(posY < (NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 4:
                    // Seat 4 is the top hand here, placed one card height above tableTop.
                    posY = NetworkHub.tableTop - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posX = (NetworkHub.screenWidth - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        // A run that crosses either edge is re-spread so it starts at tableLeft +
                        // buttonSize/2 and its last card ends exactly at tableRight.
                        if(posX < (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) || (posX + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableRight) {
                            spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posX = NetworkHub.tableLeft + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        // The unfanned top hand starts where a single card would be centred,
                        // whatever the count.
                        posX = (NetworkHub.screenWidth - NetworkHub.cardWidth) / 2;
                    }
                    break;
            }
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_L2", e.getMessage());
        }
    }

    // Układa karty, gdy lokalny gracz siedzi na miejscu 3
    private void layoutOrientation3() {
        try {
            int count = size();
            float shiftX = 0f;
            // With local seat 3, seat 3 is below the table, seat 4 on the left, seat 1 above and
            // seat 2 on the right.
            switch(seat) {
                case 1:
                    // Seat 1 is the top hand here.
                    posY = NetworkHub.tableTop - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        // A short hand keeps the buttonSize cap: with the same table, 3 cards give
                        // 670/2 = 335, capped to 60, and a centred posX of 390.
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posX = (NetworkHub.screenWidth - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posX < (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) || (posX + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableRight) {
                            spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posX = NetworkHub.tableLeft + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posX = (NetworkHub.screenWidth - NetworkHub.cardWidth) / 2;
                    }
                    break;
                case 2:
                    // Seat 2 is the right hand here.
                    posX = NetworkHub.tableRight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < NetworkHub.tableTop || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            // Example: with tableTop 100, tableBottom 700 and 20 cards, the spread
                            // step is 500/19 = 26.3 pixels.
                            spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop;
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 3:
                    // Seat 3 is the local hand here, so it takes the 1.7x card row below the
                    // table.
                    posY = NetworkHub.tableBottom + (((NetworkHub.cardHeight * 1.7f) - NetworkHub.cardHeight) / 2f);
                    if(!fanned) posY += (NetworkHub.cardHeight * 0.3f); // Przesunięcie o 30% wysokości karty, gdy karty nie są rozłożone
                    shiftX = (((NetworkHub.cardWidth * 1.7f) - NetworkHub.cardWidth) / 2f) * 1.2f;
                    if(count >= 2) {
                        spacing = (NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.cardWidth * 1.7f))) / (count - 1);
                        if(spacing >= NetworkHub.buttonSize) {
                            spacing = NetworkHub.buttonSize;
                            // With enough room the step is buttonSize, and the row is centred with
                            // the extra shiftX to the right.
                            posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                        else {
                            spacing = (NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / (count - 1);
                            if(spacing < NetworkHub.buttonSize) {
                                spacing = (NetworkHub.screenWidth - ((NetworkHub.cardWidth * 1.7f) / 2f)) / (count - 1);
                                posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + ((NetworkHub.cardWidth * 1.7f) / 2f))) / 2f) + shiftX;
                            }
                            else posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                    }
                    else posX = ((NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / 2f) + shiftX;
                    break;
                case 4:
                    // Seat 4 is the left hand here.
                    posX = NetworkHub.tableLeft - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < (NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        // As in the other unfanned side hands, cards run down from half the screen
                        // height minus one card width.
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
            }
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_L3", e.getMessage());
        }
    }

    // Układa karty, gdy lokalny gracz siedzi na miejscu 4
    private void layoutOrientation4() {
        try {
            int count = size();
            float shiftX = 0f;
            // With local seat 4, seat 4 is below the table, seat 1 on the left, seat 2 above and
            // seat 3 on the right.
            switch(seat) {
                case 1:
                    // Seat 1 is the left hand here.
                    posX = NetworkHub.tableLeft - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < (NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - ((NetworkHub.tableTop + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 2:
                    // Seat 2 is the top hand here.
                    posY = NetworkHub.tableTop - NetworkHub.cardHeight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posX = (NetworkHub.screenWidth - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posX < (NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) || (posX + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableRight) {
                            spacing = (NetworkHub.tableRight - ((NetworkHub.tableLeft + (NetworkHub.buttonSize / 2)) + NetworkHub.cardWidth)) / (count - 1);
                            posX = NetworkHub.tableLeft + (NetworkHub.buttonSize / 2);
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posX = (NetworkHub.screenWidth - NetworkHub.cardWidth) / 2;
                    }
                    break;
                case 3:
                    // Seat 3 is the right hand here; unlike the left hand, it gets no top margin.
                    posX = NetworkHub.tableRight;
                    if(count >= 2 && fanned) {
                        spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                        if(spacing > NetworkHub.buttonSize) spacing = NetworkHub.buttonSize;
                        posY = (NetworkHub.screenHeight - (((count - 1) * spacing) + NetworkHub.cardWidth)) / 2f;
                        if(posY < NetworkHub.tableTop || (posY + ((count - 1) * spacing) + NetworkHub.cardWidth) > NetworkHub.tableBottom) {
                            spacing = (NetworkHub.tableBottom - (NetworkHub.tableTop + NetworkHub.cardWidth)) / (count - 1);
                            posY = NetworkHub.tableTop;
                        }
                    }
                    else {
                        spacing = defaultSpacing;
                        posY = (NetworkHub.screenHeight / 2) - NetworkHub.cardWidth;
                    }
                    break;
                case 4:
                    // Seat 4 is the local hand here.
                    posY = NetworkHub.tableBottom + (((NetworkHub.cardHeight * 1.7f) - NetworkHub.cardHeight) / 2f);
                    if(!fanned) posY += (NetworkHub.cardHeight * 0.3f); // Przesunięcie o 30% wysokości karty, gdy karty nie są rozłożone
                    shiftX = (((NetworkHub.cardWidth * 1.7f) - NetworkHub.cardWidth) / 2f) * 1.2f;
                    if(count >= 2) {
                        spacing = (NetworkHub.tableRight - (NetworkHub.tableLeft + (NetworkHub.cardWidth * 1.7f))) / (count - 1);
                        if(spacing >= NetworkHub.buttonSize) {
                            spacing = NetworkHub.buttonSize;
                            posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                        else {
                            spacing = (NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / (count - 1);
                            if(spacing < NetworkHub.buttonSize) {
                                // In this last fallback only half a 1.7x card width is kept for
                                // the last card, so with 20 cards on a 1000 pixel screen the step
                                // is 915/19 = 48.2.
                                spacing = (NetworkHub.screenWidth - ((NetworkHub.cardWidth * 1.7f) / 2f)) / (count - 1);
                                posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + ((NetworkHub.cardWidth * 1.7f) / 2f))) / 2f) + shiftX;
                            }
                            else posX = ((NetworkHub.screenWidth - (((count - 1) * spacing) + (NetworkHub.cardWidth * 1.7f))) / 2f) + shiftX;
                        }
                    }
                    else posX = ((NetworkHub.screenWidth - (NetworkHub.cardWidth * 1.7f)) / 2f) + shiftX;
                    break;
            }
        }
        catch(Throwable e) {
            // Błąd
            NetworkHub.reportError("H_L4", e.getMessage());
        }
    }
}
