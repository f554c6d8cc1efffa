package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import app.fenlelia.net.rules.BasicStrategy;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules a game against the computer rests on, each on a dealt deck. Cards are rank * 4 + suit;
 * the last card of the deck is the trump. Seats are dealt one card each in turn, starting at the
 * session's seat, and the seat after it opens the attack.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static Card card(int id) {
        return NetworkHub.cards[id];
    }

    /** Deals A_B_C_deck: the given cards first, the rest in order, the trump last. */
    static void deal(String abc, int trump, int... first) throws InterruptedException {
        List<Integer> order = new ArrayList<>();
        for (int id : first) order.add(id);
        for (int id = 0; id < 36; id++) if (!order.contains(id) && id != trump) order.add(id);
        order.add(trump);
        StringBuilder deck = new StringBuilder(abc);
        for (int id : order) deck.append(String.format("%02d", id));
        NetworkHub.game.loadGameState(deck.toString());
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.awaitingInput && !NetworkHub.game.busy
                && (NetworkHub.game.seat == NetworkHub.game.attacker || NetworkHub.tableZone.size() > 0), 20000));
    }

    @Test
    public void aDefenderBeatsWithAHigherCardOfTheSuitOrATrumpOnly() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        StartTest.start();
        // Seat 1 holds 0, 4, 8 (suit 0), 33 (suit 1), 3 (trump); seat 3 only suit 0 from rank 3 up.
        deal("0_0_1_", 35, 0, 12, 4, 16, 8, 20, 33, 24, 3, 28, 1, 32);
        assertEquals(1, NetworkHub.game.defender);
        assertFalse(TablePlay.drag(card(0)));
        assertFalse(TablePlay.drag(card(8)));
        assertFalse(TablePlay.drag(card(33)));
        assertEquals(1, NetworkHub.tableZone.size());
        assertTrue(TablePlay.drag(card(3)));
        assertTrue(StartTest.runUntil(() -> NetworkHub.tableZone.get(1) == card(3), 5000));
    }

    @Test
    public void onlyPassingLetsTheDefenderTransferWithACardOfTheAttackedRank() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        StartTest.start();
        // Seat 3 holds ranks 3 and 4 but no trump; seat 1 holds the trumps 15 (rank 3), 19 (rank 4).
        for (String variant : new String[] {"0_0_1_", "1_0_1_"}) {
            deal(variant, 35, 15, 12, 19, 13, 0, 14, 1, 16, 2, 17, 4, 18);
            Card attack = NetworkHub.tableZone.get(0);
            Card same = card(BasicStrategy.getRank(attack.cardId) == 3 ? 15 : 19);
            assertTrue(TablePlay.drag(same));
            int slot = variant.startsWith("1") ? 2 : 1;
            assertTrue(StartTest.runUntil(() -> NetworkHub.tableZone.get(slot) == same, 5000));
            StartTest.runUntil(() -> NetworkHub.game.awaitingInput && !NetworkHub.game.busy, 20000);
        }
    }

    @Test
    public void afterATakeTheAttackersMayAddUpToTheLimitOfCardsOfTheRanksOnTheTable() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        StartTest.start();
        // Seat 1 attacks with the rank 8 cards 32, 33, 34; seat 3 holds low cards and no trump.
        deal("0_0_3_", 35, 4, 32, 5, 33, 6, 34, 8, 0, 9, 1, 10, 2);
        assertEquals(1, NetworkHub.game.attacker);
        assertTrue(TablePlay.drag(card(32)));
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.attackLimit > 0 && NetworkHub.game.awaitingInput, 20000));
        assertEquals(5, NetworkHub.game.attackLimit);
        assertTrue(TablePlay.drag(card(33)));
        StartTest.runUntil(() -> NetworkHub.game.awaitingInput, 5000);
        assertFalse(TablePlay.drag(card(0)));
        assertEquals(4, NetworkHub.game.attackLimit);
        TablePlay.stroke(0);
        assertTrue(StartTest.runUntil(() -> NetworkHub.seat3.size() == 8 && NetworkHub.tableZone.size() == 0, 20000));
        // With one card gone the fanned hand is odd: its middle card stands straight like the seat.
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.awaitingInput && !NetworkHub.game.busy, 20000));
        NetworkHub.seat3.addCard(NetworkHub.seat3.getCard(0));
        NetworkHub.seat3.arrange(true);
        StartTest.runUntil(() -> false, 100);
        assertEquals(0f, NetworkHub.seat3.getCard(3).getRotation(), 0.01f);
    }

    static List<Integer> handIds(int seat) {
        List<Integer> ids = new ArrayList<>();
        for (Card c : TablePlay.hand(seat)) ids.add(c.cardId);
        return ids;
    }

    @Test
    public void theHandIsSortedByValueOrBySuitWithTrumpsFirstAsTheLayoutSays() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        StartTest.start();
        int[] deck = {0, 12, 5, 13, 10, 14, 15, 20, 16, 21, 33, 22};
        NetworkHub.layoutMode = 0;
        deal("0_0_1_", 35, deck);
        assertEquals(List.of(33, 16, 15, 10, 5, 0), handIds(1));
        NetworkHub.layoutMode = 1;
        deal("0_0_1_", 35, deck);
        assertEquals(List.of(15, 10, 33, 5, 16, 0), handIds(1));
    }

    @Test
    public void inTwoByTwoAPairWinsWhenBothItsHandsAreEmptyAndTheDeckIsOut() throws Exception {
        ComputerGameTest.settings(4, 1, 0, 1);
        Sounds.listen();
        StartTest.start();
        deal("0_1_4_", 35);
        assertEquals(1, NetworkHub.game.attacker);
        NetworkHub.deckZone.clear();
        NetworkHub.seat3.clearCards();
        List<Card> hand = TablePlay.hand(1);
        for (Card c : hand.subList(1, hand.size())) NetworkHub.seat1.addCard(c);
        assertTrue(TablePlay.drag(hand.get(0)));
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.gameOver, 30000));
        assertTrue(StartTest.runUntil(() -> "Game Over".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(1, MainActivity.cla1Games);
        assertEquals(1, MainActivity.cla1Wins);
        assertTrue(NetworkHub.loserSeat == 2 || NetworkHub.loserSeat == 4);
        assertTrue(Sounds.played.toString(), Sounds.heard("won"));
    }
}
