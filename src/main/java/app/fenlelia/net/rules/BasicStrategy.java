/*
 * Holds copies of one seat's hand and of the table as card-id arrays and answers the basic choices
 * for seats 2 to 4: which card to lead, add, throw in or beat with. A card id from 0 to 35 splits
 * into rank id/4 and suit id%4. The public methods refill the copies through loadHand before
 * scanning, except findBeatCard when told not to; removeBeatenCards uses that to strike beaters
 * from the local copy while checking the whole table. Results are indexes into handCards, or -1
 * when no card fits, and caught exceptions are reported with a short tag.
 */
package app.fenlelia.net.rules;

import app.fenlelia.net.Card;
import app.fenlelia.net.Hand;
import app.fenlelia.net.NetworkHub;

/** Level 1: card container and basic hand analysis. */
public class BasicStrategy {

    /**
     * Hand card ids ended by -1; 37 slots fit 36 cards plus the sentinel, which the shift in
     * removeBeatenCards copies down.
     */
    final int[] handCards = new int[36 + 1];
    /**
     * Up to 12 table cards, six attack and defence pairs, plus one extra slot.
     */
    final int[] tableCards = new int[6 * 2 + 1];
    int handCount, tableCount;

    /** Returns rank (0..8) or -1. */
    public static int getRank(int c) {
        try {
            // Ids outside 0..35 give -1. Example: card 22 has rank 22/4 = 5.
            if (c < 0 || c > (6 * 6 - 1))
                return -1;
            return c / 4;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_V", e.getMessage());
        }
        return -1;
    }

    /** Returns suit (0..3) or -1. */
    public static int getSuit(int c) {
        try {
            if (c < 0 || c > (6 * 6 - 1))
                return -1;
            // Example: card 22 has suit 22%4 = 2.
            return c % 4;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_Mt", e.getMessage());
        }
        return -1;
    }

    /** Counts the hands still holding cards that take part in the game. */
    static int countReadyHands() {
        int count = 0;
        try {
            // With pairsMode set, seats play as pairs 1+3 and 2+4. The own pair always counts
            // as 2, and the opposite pair adds 1 only while both its seats hold cards.
            if (NetworkHub.pairsMode > 0) {
                // An attacker outside 1..4 matches no case and leaves the count at 0.
                switch (NetworkHub.game.attacker) {
                    case 1: case 3:
                        // Attacker in pair 1+3: adds 1 when seats 2 and 4 both hold cards, giving
                        // 2 or 3.
                        count = (NetworkHub.seat2.size() > 0 && (NetworkHub.seat4.size() > 0) ? 1 : 0) + 2;
                        break;
                    case 2: case 4:
                        count = (NetworkHub.seat1.size() > 0 && (NetworkHub.seat3.size() > 0) ? 1 : 0) + 2;
                        break;
                }
            } else {
                // Otherwise only occupied seats that still hold cards are counted.
                if ((NetworkHub.seat1 != null) && (NetworkHub.seat1.occupied) && (NetworkHub.seat1.size() > 0))
                    ++count;
                if (NetworkHub.seat2 != null && (NetworkHub.seat2.occupied) && (NetworkHub.seat2.size() > 0))
                    ++count;
                if (NetworkHub.seat3 != null && (NetworkHub.seat3.occupied) && (NetworkHub.seat3.size() > 0))
                    ++count;
                if (NetworkHub.seat4 != null && (NetworkHub.seat4.occupied) && (NetworkHub.seat4.size() > 0))
                    ++count;
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_CP", e.getMessage());
        }
        return count;
    }

    /** True when table contains a card of the same rank. */
    boolean matchesTable(int cardId) {
        // Only the first tableCount slots are scanned; an invalid id has rank -1 and so matches no
        // valid table card.
        boolean matches = false;
        try {
            int rank = getRank(cardId);
            for (int i = 0; i < tableCount; i++)
                if (rank == getRank(tableCards[i]))
                    return true;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_OT", e.getMessage());
        }
        return matches;
    }

    void loadHand(int who) {
        try {
            int i;
            // Seats outside 2..4 are not loaded, and the copies keep their previous contents and
            // counts.
            if ((who >= 2) && (who <= 4)) {
                // Counts are cleared first, so a missing hand leaves empty copies.
                handCount = tableCount = 0;
                tableCards[0] = handCards[0] = -1;
                Hand h = NetworkHub.getSeat(who);
                if (h == null) {
                    NetworkHub.reportDebug("L1_SHT", "h_null_who_" + who);
                    return;
                }
                handCount = h.size();
                for (i = 0; i < handCount; i++)
                    handCards[i] = h.getCard(i).cardId;
                handCards[i] = -1;
                tableCount = 0;
                // All 12 table positions are read and empty ones skipped, packing the cards to the
                // front in position order.
                for (i = 0; i < 6 * 2; i++) {
                    Card c = NetworkHub.tableZone.get(i);
                    if (c == null)
                        continue;
                    tableCards[tableCount++] = c.cardId;
                }
                // After the loop i is 12, so this writes the last slot; later scans are bounded by
                // tableCount.
                tableCards[i] = -1;
            } else
                NetworkHub.reportDebug("L1_SHT", "who_" + who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_SHT", e.getMessage());
        }
    }

    /** Picks the card to lead an attack with, preferring non-trumps. */
    public int findLowCard(int who) {
        int i = -1;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.attacker;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                if (handCount < 1)
                    return -1;
                // The highest-index non-trump is led.
                for (i = handCount - 1; i >= 0; --i)
                    if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit)
                        break;
                if (i < 0) { // only trumps
                    // With only trumps, the highest-index trump is led instead.
                    i = (handCount > 0) ? handCount - 1 : -1;
                    return i;
                }
            } else
                NetworkHub.reportDebug("L1_M", "mo_" + who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_M", e.getMessage());
            return -1;
        }
        return i;
    }

    /** Picks a card matching a rank on the table to add to the attack. */
    public int findAttackCard(int who) {
        int i = -1;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.attacker;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                if (handCount < 1)
                    return -1;
                // Scans downwards for a card whose rank lies on the table; a matching non-trump
                // ends the scan at once.
                for (i = handCount - 1; i >= 0; --i) {
                    if (!matchesTable(handCards[i]))
                        continue;
                    if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit)
                        break;
                    // A matching trump is taken only when it is the last card and the deck is
                    // empty; otherwise the scan passes it and ends at -1 if nothing else fits.
                    if (NetworkHub.deckZone.size() == 0 && handCount == 1)
                        break;
                }
                return i;
            } else
                NetworkHub.reportDebug("L1_Ad", "mo_" + who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_Ad", e.getMessage());
            return -1;
        }
        return i;
    }

    /** Attack card for a later addition; by default the same as {@link #findAttackCard}. */
    public int findAttackCardSafe(int who) {
        int i = -1;
        try {
            // Dispatches to a subclass override of findAttackCard when one exists.
            i = findAttackCard(who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_Ad2", e.getMessage());
            return -1;
        }
        return i;
    }

    /**
     * Returns index in hand of the card that beats the target.
     * @param who responder seat index
     * @param target card we must beat, or -1 for the most recent
     * @param load reload the hand before scanning
     */
    public int findBeatCard(int who, int target, boolean load) {
        int i = -1;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.defender;
            if ((who >= 2) && (who <= 4)) {
                if (load)
                    loadHand(who);
                if (tableCount == 0) {
                    NetworkHub.reportDebug("L1_An", "cntT_0");
                    return -1;
                }
                // By default the last table card, the most recent one, is to be beaten.
                if (target < 0)
                    target = tableCards[tableCount - 1];
                for (i = handCount - 1; i >= 0; --i) // same suit higher
                    if ((getSuit(handCards[i]) == getSuit(target)) && (getRank(handCards[i]) > getRank(target)))
                        return i;
                if (getSuit(target) == NetworkHub.game.trumpSuit) // a trump only falls to a higher trump
                    return -1;
                for (i = handCount - 1; i >= 0; --i) // any trump
                    if (getSuit(handCards[i]) == NetworkHub.game.trumpSuit)
                        return i;
            } else {
                NetworkHub.reportDebug("L1_An", "ans_" + who);
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_An", e.getMessage());
            return -1;
        }
        return i;
    }

    /** Checks whether every table card can be beaten, removing each beater from the local hand copy. */
    public boolean removeBeatenCards(int who) {
        boolean done = false;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.defender;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                // Only 2 to 7 table cards are checked; any other count gives false.
                if (tableCount < 2 || tableCount >= 8) {
                    NetworkHub.reportDebug("L1_AA", "cntT_" + tableCount);
                    return done;
                }
                int i;
                // Table cards are matched in order with earlier beaters already removed, so one
                // hand card never covers two targets; a single missing beater gives false.
                for (i = 0; i < tableCount; i++) {
                    int beater = findBeatCard(who, tableCards[i], false);
                    if (beater < 0)
                        return done;
                    // Shifts the cards above the beater down one slot until the -1 sentinel has
                    // been copied, keeping the copy terminated.
                    for (int q = beater; q < 36; q++) {
                        handCards[q] = handCards[q + 1];
                        if (handCards[q] < 0)
                            break;
                    }
                    --handCount;
                }
                // True means every table card found its own beater in this hand.
                return true;
            } else
                NetworkHub.reportDebug("L1_AA", "ans_" + who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_AA", e.getMessage());
        }
        return done;
    }

    /** Looks for a non-trump card valid for table throw-in. */
    public int findThrowInCard(int who) {
        int i = -1;
        try {
            if ((who < 2) || (who > 4)) {
                NetworkHub.reportDebug("L1_T", "add_" + who);
                return -1;
            }
            loadHand(who);
            if (tableCount == 0) {
                NetworkHub.reportDebug("L1_T", "cntT_0_w_" + who + "_M_" + NetworkHub.game.attacker + "_A_" + NetworkHub.game.defender);
                return -1;
            }
            final int talonSize = NetworkHub.deckZone.size();
            // The highest rank allowed rises as the deck empties: a talon of 0 allows up to 8
            // (every rank), 1 to 6 cards up to 7, more cards up to 6.
            int maxThrowRank = talonSize == 0 ? 8 : (talonSize <= 6 ? 7 : 6);
            for (i = handCount - 1; i >= 0; --i)
                if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit && matchesTable(handCards[i]) && getRank(handCards[i]) <= maxThrowRank)
                    return i;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_T", e.getMessage());
        }
        return -1;
    }

    /**
     * Returns the index of a hand card whose rank matches every card on the table, or -1.
     * Of two neighbouring cards of that rank the non-trump one is preferred.
     */
    public int findPairCard(int who) {
        int i = -1;
        int tableRank;
        int k;
        try {
            if ((who < 2) || (who > 4)) {
                NetworkHub.reportDebug("L1_P", "ans_" + who);
                return i;
            } else {
                loadHand(who);
                if (tableCount == 0) {
                    NetworkHub.reportDebug("L1_P", "cntT_0");
                    return i;
                }
                if (handCount == 0) {
                    NetworkHub.reportDebug("L1_P", "cntH_0");
                    return i;
                }
                // Every table card must share the first card's rank; one differing rank ends with
                // -1.
                tableRank = getRank(tableCards[0]);
                for (k = 1; k < tableCount; k++)
                    if (tableRank != getRank(tableCards[k]))
                        return i;
                // Scans downwards for the first hand card of the table rank.
                for (k = handCount - 1; k >= 0; k--)
                    if ((tableRank == getRank(handCards[k]))) {
                        if (k > 0) {

                            // When the card below also has that rank, one of the two is chosen so
                            // that the trump stays in the hand.
                            if ((tableRank == getRank(handCards[k - 1]))) {
                                if (NetworkHub.game.trumpSuit == getSuit(handCards[k])) // keep the trump
                                    return k - 1;
                                else return k;
                            }
                        }
                        return k;
                    }
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L1_P", e.getMessage());
            return i;
        }
        return i;
    }
}
