package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComputerGameTest {

    static void settings(int players, int level, int passing, int teams) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app.fenlelia.net.MainActivity", 0).edit();
        e.putInt("G.igrokov", players).putInt("G.level", level).putInt("G.perevod", passing)
                .putInt("G.n22", teams).putInt("G.anim", 100).putString("G.name", "Ann").commit();
    }

    @Test
    public void classicTwoPlayerGameRunsToGameOver() throws Exception {
        settings(2, 1, 0, 0);
        StartTest.start();
        assertEquals(2, NetworkHub.spareIntM);
        TablePlay human = new TablePlay();
        int moves = human.playToEnd(240000);
        System.out.println("moves " + moves + " takes " + human.takes + " passes " + human.passes
                + " hands " + NetworkHub.seat1.size() + "/" + NetworkHub.seat3.size() + " deck " + NetworkHub.deckZone.size());
        assertTrue(NetworkHub.game.gameOver);
        assertEquals(1, MainActivity.cla1MaleGames);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
    }
}
