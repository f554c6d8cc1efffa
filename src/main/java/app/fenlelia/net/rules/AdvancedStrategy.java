/*
 * Chooses lead, add and defence cards for seats 2 to 4 by refining the level 1 rules it extends.
 * The public methods refill the inherited hand and table copies through the overridden loadHand,
 * which also records the talon size; findBeatCard does so only when asked. Each applies its own
 * preferences, and three of the four then defer to the level 1 method. With an empty talon, the
 * lead also consults a copy of the defender's hand in targetCards. Results are indexes into the
 * hand copy, or -1.
 */
package app.fenlelia.net.rules;

import app.fenlelia.net.Hand;
import app.fenlelia.net.NetworkHub;

/** Level 2: refined choices for leading, adding and beating cards, falling back to level 1. */
public class AdvancedStrategy extends BasicStrategy {

    /**
     * Cards left in the deck zone, refreshed by every loadHand call, and compared against rank
     * arithmetic in the thresholds below.
     */
    int talonSize;
    int targetCount;
    /**
     * Card ids of the hand read by loadTargetHand, ended by -1; 37 slots leave room for the
     * sentinel after a full 36-card hand.
     */
    final int[] targetCards = new int[36 + 1];

    /** Copies the hand of the given seat into targetCards. */
    void loadTargetHand(int who) {
        try {
            // Reset first, so an invalid seat or a missing hand leaves an empty copy instead of
            // the previous seat's cards.
            targetCount = 0;
            targetCards[0] = -1;
            // Unlike loadHand, seat 1 is accepted here, so the defender's hand can be read for any
            // of the four seats.
            if ((who < 1) || (who > 4)) {
                NetworkHub.reportDebug("L2_Sp", "ans_" + who);
                return;
            }
            Hand h = NetworkHub.getSeat(who);
            if (h == null) {
                NetworkHub.reportDebug("L2_Sp", "h_null_ans_" + who);
                return;
            }
            targetCount = h.size();
            int i;
            for (i = 0; i < targetCount; i++)
                targetCards[i] = h.getCard(i).cardId;
            // After the loop i equals targetCount, so the -1 marks the end of the copy.
            targetCards[i] = -1;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_Sp", e.getMessage());
        }
    }

    /**
     * Counts cards of the given rank in the own hand copy, not in targetCards.
     */
    private int countRank(int rank) {
        int count = 0;
        try {
            // Ranks outside 0..8 never come from getRank, so the count is simply 0.
            if ((rank < 0) || (rank > 8)) {
                NetworkHub.reportDebug("L2_BC", "val_" + rank);
                return 0;
            }
            for (int i = 0; i < handCount; i++)
                if (getRank(handCards[i]) == rank)
                    ++count;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_BC", e.getMessage());
        }
        return count;
    }

    /**
     * Returns the lowest index whose card has exactly this rank and suit, or -1; the rank check
     * admits 9, which getRank never yields, so such a call finds nothing.
     */
    private int indexOfCard(int rank, int suit) {
        try {
            if ((rank < 0) || (rank > 9)) {
                NetworkHub.reportDebug("L2_Se", "val_" + rank);
                return -1;
            }
            if ((suit < 0) || (suit > 3)) {
                NetworkHub.reportDebug("L2_Se", "mas_" + suit);
                return -1;
            }
            for (int i = 0; i < handCount; i++)
                if (getRank(handCards[i]) == rank && getSuit(handCards[i]) == suit)
                    return i;
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_Se", e.getMessage());
            return -1;
        }
        return -1;
    }

    /** Picks a trump to lead with, or -1. */
    private int pickAttackIndex() {
        try {
            // A trump lead is only considered when at most two hands still hold cards.
            if (countReadyHands() > 2)
                return -1;
            int targetRank = -1;
            // Scanning downwards, the last assignment wins. So targetRank is the rank of the
            // lowest-indexed trump in targetCards, or -1 when that hand has none.
            for (int i = targetCount - 1; i >= 0; --i)
                if (getSuit(targetCards[i]) == NetworkHub.game.trumpSuit)
                    targetRank = getRank(targetCards[i]);
            int selected = -1;
            int fallback = -1;
            int distinctRanks = 1;
            // After this loop fallback holds the rank of the lowest-index trump and selected the
            // next one up; with a single trump only selected is set. Example: trumps at indexes 7,
            // 4, 1 give selected=r7, then fallback=r4, then selected=r4 and fallback=r1.
            for (int a = handCount - 1; a >= 0; --a) {
                if (getSuit(handCards[a]) == NetworkHub.game.trumpSuit) {
                    if (selected < 0)
                        selected = getRank(handCards[a]);
                    else if (fallback < 0)
                        fallback = getRank(handCards[a]);
                    else {
                        selected = fallback;
                        fallback = getRank(handCards[a]);
                    }
                }
                // distinctRanks starts at 1 and grows at each rank change between neighbouring
                // cards, so a hand with its ranks grouped gives its number of ranks.
                if (a > 0 && getRank(handCards[a]) != getRank(handCards[a - 1]))
                    ++distinctRanks;
            }
            // selected is led when it outranks the defender's lowest-index trump (any trump does
            // when targetRank is -1), the own cards of that rank do not outnumber the defender's
            // cards, and the hand has few rank changes.
            if ((selected > targetRank) && (countRank(selected) <= targetCount) && (countReadyHands() < 3)) {
                if (distinctRanks < 3)
                    return indexOfCard(selected, NetworkHub.game.trumpSuit);
                // With exactly three ranks, selected is led only when a second trump exists.
                if (distinctRanks <= 3 && fallback >= 0)
                    return indexOfCard(selected, NetworkHub.game.trumpSuit);
            }
            // Otherwise the lower trump, fallback, is tried under similar limits, where a single
            // own card of the selected rank also allows selected.
            if (fallback > targetRank) {
                if (distinctRanks <= 2 && (countRank(fallback) <= targetCount))
                    return indexOfCard(fallback, NetworkHub.game.trumpSuit);
                if (distinctRanks <= 3) {
                    if (selected > targetRank && (countRank(selected) <= targetCount || countRank(selected) == 1))
                        return indexOfCard(selected, NetworkHub.game.trumpSuit);
                    else if ((countRank(selected) == 1) && (countRank(fallback) <= targetCount))
                        return indexOfCard(fallback, NetworkHub.game.trumpSuit);
                }
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_TE", e.getMessage());
        }
        return -1;
    }

    @Override
    void loadHand(int who) {
        try {
            super.loadHand(who);
            // Recorded after the base load; level 1 methods that call loadHand also reach this
            // override, so they refresh talonSize too.
            talonSize = NetworkHub.deckZone.size();
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_SHT", e.getMessage());
        }
    }

    @Override
    public int findLowCard(int who) {
        int i = -1;
        try {
            // An invalid seat is replaced by the attacker; if that is still outside 2..4 the
            // method returns -1 without the level 1 fallback.
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.attacker;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                if (handCount < 1)
                    return -1;
                // Only with an empty talon is a trump lead against the defender's hand tried
                // first.
                if (talonSize == 0) {
                    loadTargetHand(NetworkHub.game.defender);
                    i = pickAttackIndex();
                    if (i >= 0)
                        return i;
                }
                // targetIndex is the highest index holding a non-trump; pair ranks are compared
                // against that card's rank.
                for (i = handCount - 1; i >= 0; --i)
                    if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit)
                        break;
                int targetIndex = i;
                int trumps = 0;
                for (int a = 0; a < handCount; a++)
                    if (getSuit(handCards[a]) == NetworkHub.game.trumpSuit)
                        ++trumps;
                // Scans downwards for two neighbouring cards of equal rank and leads one of them;
                // a break or a finished loop passes the choice to level 1.
                for (i = handCount - 1; i >= 1; --i) {
                    // prefer leading pairs instead of singles
                    if (getRank(handCards[i]) != getRank(handCards[i - 1]))
                        continue;
                    if (getRank(handCards[i]) - getRank(handCards[targetIndex]) > 2)
                        break;
                    // High pairs are kept while the deck is large: rank 4 with a talon of 9 gives
                    // 4*2 + (9/2)*2 = 16 > 14 and stops the search, while rank 3 with a talon of 6
                    // gives 12 and goes on.
                    if ((getRank(handCards[i]) * 2 + (talonSize / 2) * 2) > 14)
                        break;
                    if (getSuit(handCards[i]) == NetworkHub.game.trumpSuit || getSuit(handCards[i - 1]) == NetworkHub.game.trumpSuit) {
                        // A pair containing a trump is skipped when the hand holds at most one
                        // trump.
                        if (trumps <= 1)
                            continue;
                        else if ((getRank(handCards[i]) * 2 + (talonSize / 2) * 2) > 14)
                            continue;
                    }
                    // Only one card per rank has the trump suit, so when card i is the trump its
                    // non-trump partner at i-1 is led.
                    if (getSuit(handCards[i]) == NetworkHub.game.trumpSuit)
                        --i;
                    return i;
                }
            } else {
                NetworkHub.reportDebug("L2_M", "mov_" + who);
                return -1;
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_M", e.getMessage());
        }
        // Reached when no pair qualified or an exception was caught; level 1 reloads the hand
        // itself.
        return super.findLowCard(who);
    }

    @Override
    public int findAttackCard(int who) {
        try {
            int i;
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.attacker;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                if (handCount < 1)
                    return -1;
                int firstSuit = -1;
                int lastSuit = -1;
                // firstSuit and lastSuit are the suits of non-trump table cards below rank 8
                // whose next table card is a trump. Only the first and the last such suit are
                // kept.
                for (i = 0; i < tableCount - 1; i++) {
                    if ((getRank(tableCards[i]) < 8) && (getSuit(tableCards[i]) != NetworkHub.game.trumpSuit) && (getSuit(tableCards[i + 1]) == NetworkHub.game.trumpSuit))
                        if (firstSuit < 0)
                            firstSuit = getSuit(tableCards[i]);
                        else
                            lastSuit = getSuit(tableCards[i]);
                }
                // First choice: a table-matching card below rank 8 in one of those suits, highest
                // index first.
                for (i = handCount - 1; i >= 0; --i)
                    if ((getSuit(handCards[i]) == firstSuit || (getSuit(handCards[i]) == lastSuit)) && matchesTable(handCards[i]) && (getRank(handCards[i]) < 8))
                        return i;
                // Then any table-matching non-trump; after this, every matching card left is a
                // trump.
                for (i = handCount - 1; i >= 0; --i)
                    if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit && matchesTable(handCards[i]))
                        return i;
                int trumps = 0;
                for (int a = 0; a < handCount; a++)
                    if (getSuit(handCards[a]) == NetworkHub.game.trumpSuit)
                        ++trumps;
                // A matching trump is added when the hand has at least two trumps and it is low:
                // rank at most 4, or rank*2 + talonSize < 16, e.g. rank 5 with a talon of 4 gives
                // 14. Failing that, it is added only once the talon is empty.
                for (i = handCount - 1; i >= 0; --i)
                    if (matchesTable(handCards[i]))
                        if ((trumps > 1) && ((getRank(handCards[i]) <= 4) || (getRank(handCards[i]) * 2 + talonSize) < 16)) // low trumps
                            return i;
                        else if (talonSize == 0)
                            return i;
                // No level 1 fallback here: -1 means nothing is added.
                return -1;
            } else
                NetworkHub.reportDebug("L2_Ad", "mov_" + who);
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_Ad", e.getMessage());
        }
        return -1;
    }

    @Override
    public int findAttackCardSafe(int who) {
        int i;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.attacker;
            if ((who >= 2) && (who <= 4)) {
                loadHand(who);
                if (handCount < 1)
                    return -1;
                // Only low non-trumps, below rank 6 and matching the table, are added here.
                for (i = handCount - 1; i >= 0; --i)
                    if (getSuit(handCards[i]) != NetworkHub.game.trumpSuit)
                        if (getRank(handCards[i]) < 6 && matchesTable(handCards[i]))
                            return i;
            } else {
                NetworkHub.reportDebug("L2_Ad2", "mov_" + who);
                return -1;
            }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_Ad2", e.getMessage());
        }
        // The level 1 version calls findAttackCard, which dispatches to the level 2 override
        // above.
        return super.findAttackCardSafe(who);
    }

    @Override
    public int findBeatCard(int who, int target, boolean load) {
        int i;
        try {
            if ((who < 2) || (who > 4))
                who = NetworkHub.game.defender;
            if ((who >= 2) && (who <= 4)) {
                // With load false the current copies and talonSize are used as they are, which
                // removeBeatenCards relies on while it removes beaters one by one.
                if (load)
                    loadHand(who);
            } else {
                NetworkHub.reportDebug("L2_An", "ans_" + who);
                return -1;
            }
            if (tableCount == 0) {
                NetworkHub.reportDebug("L2_An", "cntT_0");
                return -1;
            }
            if (target < 0)
                target = tableCards[tableCount - 1];
            // A non-trump target falls to any trump; a trump whose rank also lies on the table is
            // used when it is below rank 6 or the talon holds at most 2 cards.
            for (i = handCount - 1; i >= 0; --i)
                if (getSuit(handCards[i]) == NetworkHub.game.trumpSuit && (getSuit(target) != NetworkHub.game.trumpSuit) && matchesTable(handCards[i]))
                    if (getRank(handCards[i]) < 6 || talonSize <= 2)
                        return i;
            int loneTrump = -1;
            // Scanning trumps downwards against a non-trump target, the scan stops at the first
            // trump of rank 6 or more while the talon has more than 2 cards.
            for (i = handCount - 1; i >= 0; --i)
                if (getSuit(handCards[i]) == NetworkHub.game.trumpSuit && getSuit(target) != NetworkHub.game.trumpSuit) {
                    if (getRank(handCards[i]) >= 6 && talonSize > 2)
                        break;
                    // a trump without a neighbour of the same rank is only remembered
                    if ((i <= 0 || getRank(handCards[i]) != getRank(handCards[i - 1])) && (i >= handCount - 1 || getRank(handCards[i]) != getRank(handCards[i + 1]))) {
                        if (loneTrump == -1)
                            loneTrump = i;
                        continue;
                    }
                    // A paired trump above the target's rank is played, unless the remembered lone
                    // trump is more than 2 ranks lower: a pair of rank 5 against a lone rank 2
                    // returns the lone trump.
                    if (getRank(handCards[i]) > getRank(target)) {
                        if (loneTrump >= 0 && (getRank(handCards[i]) - getRank(handCards[loneTrump])) > 2)
                            return loneTrump;
                        return i;
                    }
                }
        } catch (Throwable e) {
            NetworkHub.reportDebug("L2_An", e.getMessage());
        }
        // Trump targets and anything not chosen above go to the level 1 rule, which reloads again
        // when load is true.
        return super.findBeatCard(who, target, load);
    }
}
