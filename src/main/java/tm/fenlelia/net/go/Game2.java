/*
 * Lays out the table for a player at seat 2, with that seat at the bottom: seat 3 sits on the
 * left, seat 4 at the top and seat 1 on the right. The constructor names and turns the seat
 * labels. arrangeCards lets GameO lay out first, then places every occupied hand and its label
 * again. dealToHand moves the deck's first card into one seat's hand and animates it to a slot
 * worked out from that hand's current size. Each of the three catches any Throwable and reports it
 * under its own tag, so a failure leaves the view partly set up instead of crashing.
 */
package tm.fenlelia.net.go;

import android.content.Context;

import app.fenlelia.net.Card;
import app.fenlelia.net.Hand;
import app.fenlelia.net.NetworkHub;

public class Game2 extends GameO {

    public Game2(Context context) {
        super(context);

    }

    public Game2(Context context, int joinType, String playerNames) {
        super(context, joinType, 2);
        try {
            // Names go by position, so names[0] always belongs to seat 1 whichever seat this view
            // is.
            String[] names = playerNames.split("_");
            if (names.length < 3) {
                // This only reports and carries on: with fewer than three names, names[2] below
                // throws and lands in the catch.
                NetworkHub.reportException("GaO2_", "arr_" + names.length);
            }
            // Labels are set starting from this view's own seat, but each still takes the name at
            // index seat minus one.
            NetworkHub.setSeatLabel(this, 2, names[1]);
            NetworkHub.setSeatLabel(this, 3, names[2]);
            NetworkHub.setSeatLabel(this, 4, names.length >= 4 ? names[3] : "");
            NetworkHub.setSeatLabel(this, 1, names[0]);

             if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied &&
                    seat2Label != null )
            {
                // The own seat, drawn at the bottom, gets no avatar and no turn.
                seat2Label.setRotatingIcon(null, 0);
            }
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied &&
                    seat3Label != null )
            {
                // A pivot at the top-left corner turns the left-hand label 90 degrees about that
                // corner, and the icon angle 270 adds up to a full turn with it.
                seat3Label.setPivotX(0);
                seat3Label.setPivotY(0);
                seat3Label.setRotation(90);
                seat3Label.setRotatingIcon(NetworkHub.seat3.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 270);
            }
            // Without a fourth name, seat 4 gets no avatar even when the seat is occupied.
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied && names.length >=4 &&
                    seat4Label != null )
            {
                // The opposite seat is only aligned to the top, and its icon stays unturned.
                seat4Label.alignTop();
                seat4Label.setRotatingIcon(NetworkHub.seat4.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 0);
            }

            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied &&
                    seat1Label != null )
            {
                // The right-hand seat turns the other way: label 270 and icon 90.
                seat1Label.setPivotX(0);
                seat1Label.setPivotY(0);
                seat1Label.setRotation(270);
                seat1Label.setRotatingIcon(NetworkHub.seat1.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 90);
            }

        } catch (Throwable ex) {
            NetworkHub.reportException("GaO2_", ex.getMessage());
        }


    }

    @Override
    protected void arrangeCards()
    {
        try {
            // GameO places everything first, and each occupied hand is then arranged again with
            // its own fanned flag, so the placements below take effect last.
            super.arrangeCards();
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied) {
                NetworkHub.seat2.arrange(NetworkHub.seat2.fanned);
                if (seat2Label != null)
                {
                    // With screen width 1080 and cardBaseSize 100, the own label sits at x = 540 -
                    // 200 = 340.
                    seat2Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.cardBaseSize * 2) ;
                    seat2Label.setY(NetworkHub.tableBottom - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied) {
                NetworkHub.seat3.arrange(NetworkHub.seat3.fanned);
                if (seat3Label != null)
                {
                    // With screen height 1920 and photoSize 80, the left label sits at y = 960 -
                    // 80 = 880.
                    seat3Label.setX(NetworkHub.tableLeft + NetworkHub.cardBaseSize / 2 +NetworkHub.photoSize);
                    seat3Label.setY(NetworkHub.screenHeight / 2 -NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied) {
                NetworkHub.seat4.arrange(NetworkHub.seat4.fanned);
                if (seat4Label != null)
                {
                    seat4Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.photoSize);
                    seat4Label.setY(NetworkHub.tableTop + NetworkHub.cardBaseSize / 2);
                }

            }
            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied) {
                NetworkHub.seat1.arrange(NetworkHub.seat1.fanned);
                if (seat1Label != null)
                {
                    seat1Label.setX(NetworkHub.tableRight - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                    // In the same example, the right label sits at y = 960 + 80 = 1040, below
                    // mid-height while the left one sits above it.
                    seat1Label.setY(NetworkHub.screenHeight / 2 +NetworkHub.photoSize);
                }
            }

            // Called only after every hand and label has been moved.
            bringDialogsToFront();


        } catch (Throwable ex) {
            NetworkHub.reportException("GaO2_R", ex.getMessage());
        }


    }

    @Override
    protected void dealToHand(int seat) {
        try {
            float toX, toY;
            float initialDeg = -180, finalDeg = 0; // side seats override these
            // Only seats 1 to 4 are dealt to, and any other number is reported.
            if (seat < 1 || seat > 4) {
                NetworkHub.reportException("g2_Gc", "who_" + seat);
                return;
            }
            // The gap between cards is one fortieth of the shorter screen side, so a 1080 by 1920
            // screen gives 27.
            float step = Math.min(NetworkHub.screenWidth, NetworkHub.screenHeight) / 40.0F;
            // When the deck is empty, no case runs and nothing is dealt.
            if (NetworkHub.deckZone.size() != 0) {
                switch (seat) {
                    case 2: {
                        // A missing or empty seat gets no card, and neither does a hand that
                        // already holds more than five cards.
                        if (NetworkHub.seat2 == null || !NetworkHub.seat2.occupied || NetworkHub.seat2.size() > 5) {
                            return;
                        }
                        // The hand size is read before the new card is added. With width 1080,
                        // cardWidth 120 and 3 cards held, toX = 480 + 2 * 27 = 534.
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat2.size() - 1));
                        toY = NetworkHub.seat2.posY;
                        break;
                    }
                    case 4: {
                        if (NetworkHub.seat4 == null || !NetworkHub.seat4.occupied || NetworkHub.seat4.size() > 5) {
                            return;
                        }
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat4.size() - 1));
                        toY = NetworkHub.seat4.posY;
                        break;
                    }
                    case 1: {
                        if (NetworkHub.seat1 == null || !NetworkHub.seat1.occupied || NetworkHub.seat1.size() > 5) {
                            return;
                        }
                        // Columns fan downward from posX shifted by sideOffset, and they replace
                        // the default angles with 180 and -90.
                        toX = NetworkHub.seat1.posX + NetworkHub.sideOffset;
                        // With height 1920, cardWidth 120, sideOffset 30 and 2 cards held, toY =
                        // 900 - 30 + 27 = 897.
                        toY = (int) ((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2 - NetworkHub.sideOffset + step * (NetworkHub.seat1.size() - 1));
                        initialDeg = 180;
                        finalDeg = -90;
                        break;
                    }
 
                    case 3: {
                        if (NetworkHub.seat3 == null || !NetworkHub.seat3.occupied || NetworkHub.seat3.size() > 5) {
                            return;
                        }

                        toX = NetworkHub.seat3.posX + NetworkHub.sideOffset;
                        toY = (int) ((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2 - NetworkHub.sideOffset + step * (NetworkHub.seat3.size() - 1));
                        initialDeg = 180;
                        finalDeg = -90;
                        break;
                    }
                    // This branch is unreachable after the range check, but Java needs toX and toY
                    // definitely assigned before use.
                    default: {
                        initialDeg = 0;
                        toX = 0;
                        toY = 0;
                        break;
                    }
                }
                Card card = NetworkHub.deckZone.get(0); // take a card from the deck
                if (card != null) {
                    NetworkHub.deckZone.remove(card); // remove from deck
                    if (NetworkHub.deckZone.size() == 0) {
                        // The card that empties the deck is turned face down.
                        card.setFaceUp(false);
                    }
                    // The hand is looked up by the same seat number that chose the switch case.
                    Hand hand = NetworkHub.getSeat(seat);
                    if (hand != null) {
                        hand.takeCard(card);
                    }
                    // The boolean argument is true only when the card goes to this view's own
                    // seat.
                    animateCard(
                            card,
                            toX,
                            toY,
                            initialDeg,
                            finalDeg,
                            seat == this.seat,
                            NetworkHub.tableTilt,
                            0);
                }
            }
        } catch (Throwable ex) {
            NetworkHub.reportException("g2_Gc", ex.getMessage());
        }
    }


}
