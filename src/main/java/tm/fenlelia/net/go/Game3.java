/*
 * Lays out the table for a player at seat 3, with that seat at the bottom, seat 4 on the left,
 * seat 1 at the top and seat 2 on the right. The constructor gives every label a name and turns
 * the occupied ones to their side. arrangeCards runs GameO's layout and then moves each occupied
 * hand and its label. dealToHand takes the first deck card, gives it to the chosen hand and
 * animates it to a slot that depends on how many cards that hand already holds. Exceptions in any
 * of the three are caught as Throwable and reported under a per-method tag.
 */
package tm.fenlelia.net.go;

import android.content.Context;

import app.fenlelia.net.Card;
import app.fenlelia.net.Hand;
import app.fenlelia.net.NetworkHub;

public class Game3 extends GameO {

    public Game3(Context context) {
        super(context);

    }

    public Game3(Context context, int joinType, String playerNames) {
        super(context, joinType, 3);
        try {
            // A name's index is its seat minus one, so "A_B_C" puts A at seat 1 and C at this
            // view's own seat.
            String[] names = playerNames.split("_");
            if (names.length < 3) {
                // The method goes on after reporting, and a short array then fails at names[2]
                // inside the try.
                NetworkHub.reportException("GaO3_", "arr_" + names.length);
            }
            // The order starts at this view's seat, but each name is still taken by its seat's
            // index.
            NetworkHub.setSeatLabel(this, 3, names[2]);
            NetworkHub.setSeatLabel(this, 4, names.length >= 4 ? names[3] : "");
            NetworkHub.setSeatLabel(this, 1, names[0]);
            NetworkHub.setSeatLabel(this, 2, names[1]);

            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied &&
                    seat3Label != null )
               {
                // The own label, at the bottom, shows no avatar and stays unrotated.
                seat3Label.setRotatingIcon(null, 0);
            }
            // Without a fourth name, seat 4 gets no avatar even when the seat is occupied.
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied && names.length >=4 &&
                    seat4Label != null )
            {
                // Pivoting at the top-left corner turns the left-hand label 90 degrees around that
                // corner, and the icon's 270 completes a full turn.
                seat4Label.setPivotX(0);
                seat4Label.setPivotY(0);
                seat4Label.setRotation(90);
                seat4Label.setRotatingIcon(NetworkHub.seat4.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 270);
            }

            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied &&
                    seat1Label != null )
            {
                // The seat across the table is aligned to the top with an unturned icon.
                seat1Label.alignTop();
                seat1Label.setRotatingIcon(NetworkHub.seat1.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar,  0);
            }
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied &&
                    seat2Label != null )
            {
                // The right-hand label uses the mirror turn: 270 for the label and 90 for the
                // icon.
                seat2Label.setPivotX(0);
                seat2Label.setPivotY(0);
                seat2Label.setRotation(270);
                seat2Label.setRotatingIcon(NetworkHub.seat2.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 90);
            }


        } catch (Throwable ex) {
            NetworkHub.reportException("GaO3_", ex.getMessage());
        }


    }

    @Override
    protected void arrangeCards()
    {
        try {
            // Running the base layout first lets the re-arrangement below, which uses each hand's
            // fanned flag, decide the final positions.
            super.arrangeCards();
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied) {
                NetworkHub.seat3.arrange(NetworkHub.seat3.fanned);
                if (seat3Label != null)
                {
                    // With screen width 1080 and cardBaseSize 100, the label's x is 540 - 200 =
                    // 340.
                    seat3Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.cardBaseSize * 2) ;
                    seat3Label.setY(NetworkHub.tableBottom - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied) {
                NetworkHub.seat4.arrange(NetworkHub.seat4.fanned);
                if (seat4Label != null)
                {
                    // Offset inward from tableLeft by half a card plus photoSize; with height 1920
                    // and photoSize 80, y = 880.
                    seat4Label.setX(NetworkHub.tableLeft + NetworkHub.cardBaseSize / 2 +NetworkHub.photoSize);
                    seat4Label.setY(NetworkHub.screenHeight / 2 -NetworkHub.photoSize);
                }
            }
            if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied) {
                NetworkHub.seat1.arrange(NetworkHub.seat1.fanned);
                if (seat1Label != null)
                {
                    // Centred by subtracting photoSize from half the width, and placed half a card
                    // below tableTop.
                    seat1Label.setX(NetworkHub.screenWidth / 2 - NetworkHub.photoSize);
                    seat1Label.setY(NetworkHub.tableTop + NetworkHub.cardBaseSize/2);
                }
            }
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied) {
                NetworkHub.seat2.arrange(NetworkHub.seat2.fanned);
                if (seat2Label != null)
                {
                    // Mirrors the left label from tableRight and sits photoSize below mid-height,
                    // at 1040 in the same example.
                    seat2Label.setX(NetworkHub.tableRight - NetworkHub.cardBaseSize / 2-NetworkHub.photoSize);
                    seat2Label.setY(NetworkHub.screenHeight / 2 +NetworkHub.photoSize);
                }
            }

            // Comes after all layout so it is the final step.
            bringDialogsToFront();

        } catch (Throwable ex) {
            NetworkHub.reportException("GaO3_R", ex.getMessage());
        }


    }

    @Override
    protected void dealToHand(int seat) {
        try {
            float toX, toY;
            float initialDeg = -180, finalDeg = 0; // side seats override these
            // Seat numbers outside 1 to 4 are reported and skip dealing.
            if (seat < 1 || seat > 4) {
                NetworkHub.reportException("g3_Gc", "who_" + seat);
                return;
            }
            // One fortieth of the shorter screen side: 27 on a 1080 by 1920 screen.
            float step = Math.min(NetworkHub.screenWidth, NetworkHub.screenHeight) / 40.0F;
            // An empty deck leaves every hand unchanged.
            if (NetworkHub.deckZone.size() != 0) {
                switch (seat) {
                    case 3: {
                        // A card is dealt only to an occupied seat whose hand holds five cards or
                        // fewer.
                        if (NetworkHub.seat3 == null || !NetworkHub.seat3.occupied || NetworkHub.seat3.size() > 5) {
                            return;
                        }
                        // The slot uses the size before the card is added: width 1080, cardWidth
                        // 120 and 3 cards give 480 + 54 = 534.
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat3.size() - 1));
                        toY = NetworkHub.seat3.posY;
                        break;
                    }
                    case 4: {
                        if (NetworkHub.seat4 == null || !NetworkHub.seat4.occupied || NetworkHub.seat4.size() > 5) {
                            return;
                        }
                        // Columns fan downward from posX plus sideOffset and use the angles 180 and
                        // -90 instead of the defaults.
                        toX = NetworkHub.seat4.posX + NetworkHub.sideOffset;
                        // With height 1920, cardWidth 120, sideOffset 30 and 2 cards held, toY =
                        // 900 - 30 + 27 = 897.
                        toY = (int) ((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2 - NetworkHub.sideOffset + step * (NetworkHub.seat4.size() - 1));
                        initialDeg = 180;
                        finalDeg = -90;
                        break;
                    }
                    case 1: {
                        if (NetworkHub.seat1 == null || !NetworkHub.seat1.occupied || NetworkHub.seat1.size() > 5) {
                            return;
                        }
                        // The seat across the table fans horizontally, like the own seat.
                        toX = (int) ((NetworkHub.screenWidth - NetworkHub.cardWidth) / 2 + step * (NetworkHub.seat1.size() - 1));
                        toY = NetworkHub.seat1.posY;
                        break;
                    }
                    case 2: {
                        if (NetworkHub.seat2 == null || !NetworkHub.seat2.occupied || NetworkHub.seat2.size() > 5) {
                            return;
                        }
                        toX = NetworkHub.seat2.posX + NetworkHub.sideOffset;
                        toY = (int) ((NetworkHub.screenHeight - NetworkHub.cardWidth) / 2 - NetworkHub.sideOffset + step * (NetworkHub.seat2.size() - 1));
                        initialDeg = 180;
                        finalDeg = -90;
                        break;
                    }
                    // This branch is unreachable after the range check. It only satisfies Java's
                    // definite assignment of toX and toY.
                    default: {
                        initialDeg = 0;
                        toX = 0;
                        toY = 0;
                        break;
                    }
                }
                // Cards always leave from the front of deckZone.
                Card card = NetworkHub.deckZone.get(0); // take a card from the deck
                if (card != null) {
                    NetworkHub.deckZone.remove(card); // remove from deck
                    if (NetworkHub.deckZone.size() == 0) {
                        // The deck's last card is set face down.
                        card.setFaceUp(false);
                    }
                    // The hand is fetched with the same seat number the switch used.
                    Hand hand = NetworkHub.getSeat(seat);
                    if (hand != null) {
                        hand.takeCard(card);
                    }
                    // The boolean is true only for a card dealt to this view's own seat.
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
            NetworkHub.reportException("g3_Gc", ex.getMessage());
        }
    }


}
