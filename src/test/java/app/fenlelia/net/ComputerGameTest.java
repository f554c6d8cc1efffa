/*
 * Plays one full game against the computer through the app's touch handling. settings writes the
 * game preferences, StartTest.start launches the app and TablePlay makes the human's moves until
 * the game ends. The test then checks the final state, the counters and that a tap deals a new
 * game.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A whole game against the computer, played through touches from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ComputerGameTest {

    /**
     * Writes the parameters under the app's preference keys with commit, so they are stored before
     * StartTest.start runs; the animation value is always 100 and the name always the same.
     */
    static void settings(int players, int level, int passing, int teams) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app.fenlelia.net.MainActivity", 0).edit();
        e.putInt("G.igrokov", players).putInt("G.level", level).putInt("G.perevod", passing)
                .putInt("G.n22", teams).putInt("G.anim", 100).putString("G.name", "Ann").commit();
    }

    @Test
    public void aClassicTwoPlayerGameRunsToGameOverAndATapDealsTheNext() throws Exception {
        settings(2, 1, 0, 0);
        StartTest.start();
        TablePlay human = new TablePlay();
        int moves = human.playToEnd(300000);
        System.out.println("Classic, 2 players: " + moves + " moves, " + human.takes + " takes; hands at the end "
                + NetworkHub.seat1.size() + " and " + NetworkHub.seat3.size());
        // At game over the deck must be empty, so every card was drawn before the game could end.
        assertTrue(NetworkHub.game.gameOver);
        assertEquals(0, NetworkHub.deckZone.size());
        assertTrue(StartTest.runUntil(() -> "Game Over".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(1, MainActivity.cla1Games);
        // A win is counted only when seat 1, the human's hand, is empty at the end; with cards
        // left the win counter stays 0.
        assertEquals(NetworkHub.seat1.size() == 0 ? 1 : 0, MainActivity.cla1Wins);

        // A tap after game over must deal a new game: six cards to each of the two seats.
        TablePlay.stroke(0);
        assertTrue(StartTest.runUntil(() -> !NetworkHub.game.gameOver && NetworkHub.seat1.size() == 6
                && NetworkHub.seat3.size() == 6, 20000));
    }
}
