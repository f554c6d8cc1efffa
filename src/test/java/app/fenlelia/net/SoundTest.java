package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice and sound effects on the game's events, and none with sound off. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /** Seat 1 attacks with a rank 8; seat 3 holds only low cards and no trump, so it takes. */
    static void attackThatIsTaken() throws Exception {
        RulesTest.deal("0_0_3_", 35, 4, 32, 5, 33, 6, 34, 8, 0, 9, 1, 10, 2);
        assertTrue(TablePlay.drag(RulesTest.card(32)));
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.attackLimit > 0, 20000));
    }

    @Test
    public void theGameGreetsDealsAndTalksOnATake() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        Sounds.listen();
        StartTest.start();
        assertTrue(Sounds.played.toString(), Sounds.heard("hello_"));
        assertTrue(Sounds.heard("deck"));
        attackThatIsTaken();
        assertTrue(Sounds.played.toString(), Sounds.heard("take_"));
    }

    @Test
    public void nothingPlaysWithSoundOff() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("app.fenlelia.net.MainActivity", 0)
                .edit().putInt("G.sound", 0).commit();
        Sounds.listen();
        StartTest.start();
        attackThatIsTaken();
        assertEquals(0, Sounds.played.size());
    }
}
