/*
 * Picks card indexes for a computer seat, overriding the AdvancedStrategy choices for leading a
 * low card, adding an attack card, attacking safely and beating a table card. Each public method
 * checks the seat (2 to 4, otherwise the game's attacker or defender), loads that seat's hand into
 * the inherited handCards and handCount, and scans from the end of the hand, returning an index or
 * -1. When its own rules find nothing, or a Throwable is caught and reported, each method except
 * findAttackCard falls back to the superclass. The helpers share the inherited targetCards and
 * targetCount, loaded from the defender's hand.
 */
package app.fenlelia.net.rules;

import app.fenlelia.net.NetworkHub;

public class ComputerAi extends AdvancedStrategy {
    // True when the card is weaker than the first of targetCards: a lower card of the same suit,
    // or any non-trump card against a trump.
    private boolean isWeakerThanTarget(int card) {
        // Starts false, so an out-of-range card, more than one target card or a caught error all
        // give false.
        boolean weaker = false;
        try {
            // Only values 0 to 35 are compared; any other value is reported with the value and
            // counts as not weaker.
            if (card >= 0 && card <= 35) {
                // With more than one target card this always returns false.
                if (targetCount <= 1) {
                    if (BasicStrategy.getSuit(targetCards[0]) == NetworkHub.game.trumpSuit) {
                        if (BasicStrategy.getSuit(card) != NetworkHub.game.trumpSuit) {
                            weaker = true;
                        } else if (BasicStrategy.getRank(card) < BasicStrategy.getRank(targetCards[0])) {
                            weaker = true;
                        }
                    } else if (BasicStrategy.getSuit(card) == BasicStrategy.getSuit(targetCards[0]) && BasicStrategy.getRank(card) < BasicStrategy.getRank(targetCards[0])) {
                        weaker = true;
                    }
                }
            } else {
                NetworkHub.reportDebug("L3_SM", "val_" + card);
            }
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_SM", err.getMessage());
        }
        return weaker;
    }

    /**
     * Scans non-trumps from the end of the hand before trumps, skipping cards weaker than the
     * single target card.
     */
    private int findLowestSafeCard(int playerIdx) {
        try {
            // Index handCount - 1 is tried first, so the first non-trump found from the end that
            // is not weaker wins; with one non-trump target, a lower card of the target's suit is
            // skipped.
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) != NetworkHub.game.trumpSuit) {
                    if (isWeakerThanTarget(handCards[x])) {
                        continue;
                    }
                    return x;
                }
            }
            // Reached only when every non-trump is weaker or there are none; trumps face the same
            // weaker check.
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) == NetworkHub.game.trumpSuit) {
                    if (isWeakerThanTarget(handCards[x])) {
                        continue;
                    }
                    return x;
                }
            }
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_LM", err.getMessage());
        }
        // Also reached when every card is weaker, so the AdvancedStrategy choice decides.
        return super.findLowCard(playerIdx);
    }

    @Override
    public int findLowCard(int playerIdx) {
        try {
            // Only seats 2 to 4 are valid; anything else falls back to the attacker and then gives
            // -1.
            if (playerIdx < 2 || playerIdx > 4) playerIdx = NetworkHub.game.attacker;
            if (playerIdx < 2 || playerIdx > 4) {
                NetworkHub.reportDebug("L3_M", "mov_" + playerIdx);
                return -1;
            }
            // loadHand fills handCards and handCount for this seat; loadTargetHand then fills
            // targetCards and targetCount from the defender, which the checks below read.
            super.loadHand(playerIdx);
            if (handCount < 1) return -1;
            super.loadTargetHand(NetworkHub.game.defender);
            // With exactly one target card and two ready hands, the safe-card scan decides.
            if (targetCount == 1 && countReadyHands() == 2) {
                return findLowestSafeCard(playerIdx);
            }
            // nonTrumpRank holds the rank of the last non-trump in hand order; it stays -1 when
            // every card is trump.
            int nonTrumpRank = -1;
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) != NetworkHub.game.trumpSuit) {
                    nonTrumpRank = BasicStrategy.getRank(handCards[x]);
                    break;
                }
            }
            // Scans from the end again; a card passes only when no target card of its suit has a
            // higher rank.
            for (int x = handCount - 1; x >= 0; x--) {
                int suitX = BasicStrategy.getSuit(handCards[x]);
                int rankX = BasicStrategy.getRank(handCards[x]);

                boolean allLower = true;
                for (int y = 0; y < targetCount; y++)
                    if (BasicStrategy.getSuit(targetCards[y]) == suitX && BasicStrategy.getRank(targetCards[y]) > rankX) {
                        allLower = false;
                        break;
                    }

                // Keeps non-trumps no target card of the same suit outranks, within 3 ranks of
                // nonTrumpRank.
                if (allLower && suitX != NetworkHub.game.trumpSuit && (nonTrumpRank == -1 || rankX - nonTrumpRank <= 3)) {
                    // Skips high non-trumps while the talon is large: rank 6 with talonSize 4
                    // gives 6*2+4 = 16, so the card is skipped; with talonSize 3 it gives 15 and
                    // the card is returned.
                    if (rankX > 5 && rankX * 2 + talonSize >= 16) continue;
                    return x;
                }
            }
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_M", err.getMessage());
        }
        // Reached when no card passes, which includes every hand made only of trumps.
        return super.findLowCard(playerIdx);
    }

    /**
     * Chooses a card to add to the attack, returning -1 when nothing fits or on error instead of
     * asking the superclass.
     */
    @Override
    public int findAttackCard(int playerIdx) {
        try {
            if (playerIdx < 2 || playerIdx > 4) playerIdx = NetworkHub.game.attacker;
            if (playerIdx < 2 || playerIdx > 4) {
                NetworkHub.reportDebug("L3_Ad", "mov_" + playerIdx);
                return -1;
            }
            loadHand(playerIdx);
            if (handCount < 1) return -1;
            int lastSuit = -1;
            int firstSuit = -1;
            // Looks at adjacent table pairs and stops at tableCount - 1 so tableCards[x + 1] stays
            // in range; a pair counts when the first card is a non-trump below rank 8 and the next
            // card is a trump.
            for (int x = 0; x < tableCount - 1; x++) {
                if (BasicStrategy.getRank(tableCards[x]) >= 8) continue;
                if (BasicStrategy.getSuit(tableCards[x]) == NetworkHub.game.trumpSuit) continue;
                if (BasicStrategy.getSuit(tableCards[x + 1]) != NetworkHub.game.trumpSuit) continue;
                // The first non-trump below rank 8 followed by a trump fills firstSuit; later
                // ones overwrite lastSuit.
                if (firstSuit < 0) firstSuit = BasicStrategy.getSuit(tableCards[x]);
                else lastSuit = BasicStrategy.getSuit(tableCards[x]);
            }
            // First choice: the last card of a remembered suit that matchesTable accepts and that
            // ranks below 8.
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) == firstSuit || BasicStrategy.getSuit(handCards[x]) == lastSuit) {
                    if (super.matchesTable(handCards[x]) && BasicStrategy.getRank(handCards[x]) < 8) return x;
                }
            }
            // Second choice: the last non-trump that matchesTable accepts; loadTargetHand is rerun
            // for each such card before the suit check.
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) != NetworkHub.game.trumpSuit && super.matchesTable(handCards[x])) {
                    super.loadTargetHand(NetworkHub.game.defender);
                    // A single target card's suit is not repeated.
                    if (targetCount == 1 && BasicStrategy.getSuit(handCards[x]) == BasicStrategy.getSuit(targetCards[0])) continue;
                    return x;
                }
            }
            // The trump count gates the spending of cards in the last pass.
            int trumps = 0;
            for (int x = 0; x < handCount; x++)
                if (BasicStrategy.getSuit(handCards[x]) == NetworkHub.game.trumpSuit) trumps = trumps + 1;
            for (int x = handCount - 1; x >= 0; x--) {
                if (!super.matchesTable(handCards[x])) continue;
                // With two or more trumps, a matching card goes if its rank is at most 4 or rank*2
                // + talonSize is under 16, e.g. rank 5 with talonSize 5 gives 15; with an empty
                // talon any matching card goes.
                if (trumps > 1 && (BasicStrategy.getRank(handCards[x]) <= 4 || BasicStrategy.getRank(handCards[x]) * 2 + talonSize < 16)) return x;
                if (talonSize == 0) return x;
            }
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_Ad", err.getMessage());
        }
        return -1;
    }

    @Override
    public int findAttackCardSafe(int playerIdx) {
        try {
            if (playerIdx < 2 || playerIdx > 4) playerIdx = NetworkHub.game.attacker;
            if (playerIdx < 2 || playerIdx > 4) {
                NetworkHub.reportDebug("L3_Ad2", "mov_" + playerIdx);
                return -1;
            }
            super.loadHand(playerIdx);
            if (handCount < 1) return -1;
            // With more than 2 cards in the talon the superclass decides at once; otherwise the
            // last non-trump that matchesTable accepts is taken.
            if (talonSize > 2) return super.findAttackCardSafe(playerIdx);
            for (int x = handCount - 1; x >= 0; x--)
                if (BasicStrategy.getSuit(handCards[x]) != NetworkHub.game.trumpSuit && super.matchesTable(handCards[x])) return x;
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_Ad2", err.getMessage());
        }
        // Reached when no non-trump matches or an error was caught.
        return super.findAttackCardSafe(playerIdx);
    }

    @Override
    public int findBeatCard(int playerIdx, int lastCard, boolean getHand) {
        // Working copies, so the replaced seat and target are what the fallback call receives.
        int answerIdx = playerIdx;
        int target = lastCard;
        try {
            if (answerIdx < 2 || answerIdx > 4) answerIdx = NetworkHub.game.defender;
            if (answerIdx < 2 || answerIdx > 4) {
                NetworkHub.reportDebug("L3_An", "ans_" + answerIdx);
                return -1;
            }
            // When getHand is false, handCards and handCount are used as an earlier load left
            // them.
            if (getHand) loadHand(answerIdx);
            if (tableCount == 0) {
                NetworkHub.reportDebug("L3_An", "cntT_0");
                return -1;
            }
            // A negative lastCard means the last card on the table is the one to beat.
            if (target < 0) target = tableCards[tableCount - 1];
            // First pass: the last same-suit, higher-ranked card that matchesTable accepts; a
            // trump is taken only when its rank is at most 5 or the talon holds at most 2 cards.
            for (int x = handCount - 1; x >= 0; x--) {
                if (BasicStrategy.getSuit(handCards[x]) == BasicStrategy.getSuit(target) && BasicStrategy.getRank(handCards[x]) > BasicStrategy.getRank(target) && super.matchesTable(handCards[x])) {
                    if (BasicStrategy.getSuit(handCards[x]) != NetworkHub.game.trumpSuit) return x;
                    if (BasicStrategy.getRank(handCards[x]) <= 5) return x;
                    if (talonSize <= 2) return x;
                }
            }
            // The second pass drops the matchesTable test; lowestResult keeps the first candidate
            // found from the end, or -1.
            int lowestResult = -1;
            for (int x = handCount - 1; x >= 0; x--) {
                int suitX = BasicStrategy.getSuit(handCards[x]);
                int targetSuit = BasicStrategy.getSuit(target);
                if (suitX == targetSuit && BasicStrategy.getRank(handCards[x]) > BasicStrategy.getRank(target)) {
                    if (BasicStrategy.getSuit(handCards[x]) == NetworkHub.game.trumpSuit && BasicStrategy.getRank(handCards[x]) > 5 && talonSize > 2) continue;
                    // A candidate with the same rank as the card before it ends the scan: with a
                    // kept candidate, it wins only when its rank gap from that candidate is no
                    // larger than that candidate's gap from the target and its rank is below 7,
                    // e.g. target 2, kept 4, this 5 gives 1 <= 2 and 5 < 7, so x is returned.
                    if (x > 0 && BasicStrategy.getRank(handCards[x]) == BasicStrategy.getRank(handCards[x - 1])) {
                        if (lowestResult > 0) {
                            if (BasicStrategy.getRank(handCards[x]) - BasicStrategy.getRank(handCards[lowestResult]) <= BasicStrategy.getRank(handCards[lowestResult]) - BasicStrategy.getRank(target) && BasicStrategy.getRank(handCards[x]) < 7) return x;
                            return lowestResult;
                        } else return x;
                    }
                    if (lowestResult == -1) lowestResult = x;
                }
            }
            if (lowestResult >= 0) return lowestResult;
        } catch (Throwable err) {
            NetworkHub.reportDebug("L3_An", err.getMessage());
        }
        // Reached with no candidate or after an error, passing the resolved seat and target.
        return super.findBeatCard(answerIdx, target, getHand);
    }
}
