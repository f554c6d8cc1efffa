/*
 * Lays out the table for a player at seat 4, with seat 4 at the bottom, seat 1 on the left, seat 2
 * at the top and seat 3 on the right. The constructor names the labels from the
 * underscore-separated list and turns each occupied one toward its side. arrangeCards lets GameO
 * lay out, then arranges each occupied hand again and places its label. dealToHand pulls the first
 * deck card into one hand and animates it to a position that follows from the hand's size. Every
 * method catches Throwable and reports it under its own tag.
 */
package tm.fenlelia.net.go;

import android.content.Context;

import app.fenlelia.net.Card;
import app.fenlelia.net.Hand;
import app.fenlelia.net.NetworkHub;

public class Game4 extends GameO {

    public Game4(Context context) {
        super(context);

    }

    public Game4(Context context, int joinType, String playerNames) {
        super(context, joinType, 4);
        try {
            // Index i holds the name for seat i + 1, so this view's own name must be the fourth
            // entry.
            String[] names = playerNames.split("_");
            if (names.length < 3) {
                // Reporting does not stop the constructor, and names[0] to names[2] below throw on
                // a shorter array.
                NetworkHub.reportException("GaO4_", "arr_" + names.length);
            }

            // With only three names, this view's own seat gets an empty label.
            NetworkHub.setSeatLabel(this, 4, names.length >= 4 ? names[3] : "");
            NetworkHub.setSeatLabel(this, 1, names[0]);
            NetworkHub.setSeatLabel(this, 2, names[1]);
            NetworkHub.setSeatLabel(this, 3, names[2]);

            // Unlike the other seats, the own label is cleared of its icon only when a fourth name
            // was given.
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied && names.length >=4 &&
                    seat4Label != null )
            {
                seat4Label.setRotatingIcon(null, 0);
            }
            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied &&
                    seat1Label != null )
            {
                // The pivot sits at the top-left corner for the 90-degree turn of the left-hand
                // label, and the icon's 270 makes a full turn with it.
                seat1Label.setPivotX(0);
                seat1Label.setPivotY(0);
                seat1Label.setRotation(90);
                seat1Label.setRotatingIcon(NetworkHub.seat1.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 270);
            }
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied &&
                    seat2Label != null )
            {
                // The opposite seat is top-aligned and its icon is not turned.
                seat2Label.alignTop();
                seat2Label.setRotatingIcon(NetworkHub.seat2.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar,  0);
            }
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied &&
                    seat3Label != null )
            {
                // The right-hand label mirrors the left: 270 for the label and 90 for the icon.
                seat3Label.setPivotX(0);
                seat3Label.setPivotY(0);
                seat3Label.setRotation(270);
                seat3Label.setRotatingIcon(NetworkHub.seat3.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 90);
            }


        } catch (Throwable ex) {
            NetworkHub.reportException("GaO4_", ex.getMessage());
        }


    }

    @Override
    protected void arrangeCards()
    {
        try {
            // The base layout runs first, and the per-hand arrange calls below then set the final
            // positions from each hand's fanned flag.
            super.arrangeCards();
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied) {
                NetworkHub.seat4.arrange(NetworkHub.seat4.fanned);
                if (seat4Label != null)
                {
                    // Screen width 1080 and cardBaseSize 100 place this label at x = 340.
                    seat4Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.cardBaseSize * 2) ;
                    seat4Label.setY(NetworkHub.tableBottom - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied) {
                NetworkHub.seat1.arrange(NetworkHub.seat1.fanned);
                if (seat1Label != null)
                {
                    // With height 1920 and photoSize 80, the left label is placed at y = 960 - 80
                    // = 880.
                    seat1Label.setX(NetworkHub.tableLeft + NetworkHub.cardBaseSize / 2 +NetworkHub.photoSize);
                    seat1Label.setY(NetworkHub.screenHeight / 2 -NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied) {
                NetworkHub.seat2.arrange(NetworkHub.seat2.fanned);
                if (seat2Label != null)
                {
                    // Half the width minus photoSize, half a card below tableTop.
                    seat2Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.photoSize);
                    seat2Label.setY(NetworkHub.tableTop + NetworkHub.cardBaseSize/2);
                }
            }
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied) {
                NetworkHub.seat3.arrange(NetworkHub.seat3.fanned);
                if (seat3Label != null)
                {
                    seat3Label.setX(NetworkHub.tableRight - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                    // Sits photoSize below mid-height, at y = 1040 in the same example.
                    seat3Label.setY(NetworkHub.screenHeight / 2 +NetworkHub.photoSize);
                }
            }

            // Runs last, once every hand and label is in place.
            bringDialogsToFront();

        } catch (Throwable ex) {
            NetworkHub.reportException("GaO4_OR", ex.getMessage());
        }


    }

    @Override
    protected void dealToHand(int seat) {
        try {
            float toX, toY;
            float initialDeg = -180, finalDeg = 0; // side seats override these
            // Out-of-range seats are reported and nothing is dealt.
            if (seat < 1 || seat > 4) {
                NetworkHub.reportException("g4_Gc", "who_" + seat);
                return;
            }
             // The gap per card is a fortieth of the shorter side, 27 on a 1080 by 1920 screen.
             float step = Math.min(NetworkHub.screenWidth, NetworkHub.screenHeight) / 40.0F;
            // No card moves when the deck is empty.
            if (NetworkHub.deckZone.size() != 0) {
                switch (seat) {
                    case 4: {
                        // Empty seats get no card, and a hand that already holds six or more cards
                        // does not grow.
                        if (NetworkHub.seat4 == null || !NetworkHub.seat4.occupied || NetworkHub.seat4.size() > 5) {
                            return;
                        }
                         toY = NetworkHub.seat4.posY;
                        // The hand size is taken before the new card: width 1080, cardWidth 120
                        // and 3 cards give toX = 480 + 2 * 27 = 534.
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat4.size() - 1));
                        break;
                    }
                    case 1: {
                        if (NetworkHub.seat1 == null || !NetworkHub.seat1.occupied || NetworkHub.seat1.size() > 5) {
                            return;
                        }
                        // Columns fan downward from posX plus sideOffset, using the angles 180 and
                        // -90 instead of the defaults.
                        toX = NetworkHub.seat1.posX + NetworkHub.sideOffset;
                        // Height 1920, cardWidth 120, sideOffset 30 and 2 cards held give toY =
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
                    case 2: {
                        if (NetworkHub.seat2 == null || !NetworkHub.seat2.occupied || NetworkHub.seat2.size() > 5) {
                            return;
                        }
                         toY = NetworkHub.seat2.posY;
                        // The top seat uses the same centred row formula as the own seat.
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat2.size()-1));
                        break;
                    }
                    // This branch cannot be reached after the range check. It exists so toX and toY
                    // are definitely assigned for Java.
                    default: {
                        initialDeg = 0;
                        toX = 0;
                        toY = 0;
                        break;
                    }
                }
                // Dealing always starts from the front of deckZone.
                Card card = NetworkHub.deckZone.get(0); // take a card from the deck
                if (card != null) {
                    NetworkHub.deckZone.remove(card); // remove from deck
                    if (NetworkHub.deckZone.size() == 0) {
                        // The card that leaves the deck empty is set face down.
                        card.setFaceUp(false);
                    }
                    Hand hand = NetworkHub.getSeat(seat);
                    // The same seat number chooses the hand here as in the switch.
                    if (hand != null) {
                        hand.takeCard(card);
                    }
                    // Only a card going to this view's own seat passes true as the boolean.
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
            NetworkHub.reportException("g4_Gc", ex.getMessage());
        }
    }


}
