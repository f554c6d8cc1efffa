/*
 * Opens the options from the game's menu button, uses them to open the set-up dialog for a game
 * against the computer, changes its controls, then presses play and checks that a fresh game is
 * dealt with the chosen settings. child finds controls by class and position among a view's direct
 * children, and TablePlay.button finds them by button type anywhere below a view. Between steps,
 * runUntil lets the app's threads and the main looper move on.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fenlelia.net.rules.AdvancedStrategy;
import app.fenlelia.net.rules.dlgJoinA;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmSpin;
import tm.fenlelia.net.dlg.dlgStats;

/** The game set-up dialog against the computer, opened from the options as a person does. */
@RunWith(RobolectricTestRunner.class)
public class SetUpDialogTest {

    /**
     * Returns the nth match, counting from zero, among direct children only; nth counts down only
     * on a match, so nth 1 skips the first control of that class. When too few children match, it
     * throws rather than returning null, so a changed layout fails the test here.
     */
    static <T extends View> T child(ViewGroup parent, Class<T> type, int nth) {
        for (int i = 0; i < parent.getChildCount(); i++)
            if (type.isInstance(parent.getChildAt(i)) && nth-- == 0) return type.cast(parent.getChildAt(i));
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void levelPlayersTeamsAndPassingStartAGameWithThose() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        StartTest.start();
        Game first = NetworkHub.game;
        TablePlay.press(child(first, tmButOpts.class, 0));
        assertTrue(StartTest.runUntil(() -> first.optionsDialog != null, 5000));
        View mode = TablePlay.button(first.optionsDialog, 12);
        // The type 12 button is only a landmark: the press goes to the type 3 button among its
        // parent's children.
        TablePlay.press(TablePlay.button((View) mode.getParent(), 3));
        assertTrue(StartTest.runUntil(() -> first.joinDialog instanceof dlgJoinA, 5000));

        dlgJoinA setUp = (dlgJoinA) first.joinDialog;
        // The asserts at the end expect level 2, four players, passing and pairs on, so these
        // presses must move the dialog from the values that settings(2, 1, 0, 0) stored to those.
        TablePlay.press(TablePlay.button(child(setUp, tmSpin.class, 0), 3));
        tmSpin players = child(setUp, tmSpin.class, 1);
        TablePlay.press(TablePlay.button(players, 3));
        TablePlay.press(TablePlay.button(players, 3));
        TablePlay.press(TablePlay.button(setUp, 18));
        TablePlay.press(TablePlay.button(setUp, 16));
        TablePlay.press(TablePlay.button(setUp, 41));
        assertTrue(first.statsDialog instanceof dlgStats);

        // TablePlay.button returns the view itself when it matches, so only a direct child that is
        // itself a type 3 button equals its own result; type 3 buttons inside the spinners are
        // passed over. The last such child wins, and play stays null when there is none.
        View play = null;
        for (int i = 0; i < setUp.getChildCount(); i++)
            if (setUp.getChildAt(i) == TablePlay.button(setUp.getChildAt(i), 3)) play = setUp.getChildAt(i);
        TablePlay.press(play);
        // A new Game object alone is not enough: seats 1, 2 and 4 each need six cards, which shows
        // a four-seat deal has finished.
        assertTrue(StartTest.runUntil(() -> NetworkHub.game != first && NetworkHub.seat4.size() == 6
                && NetworkHub.seat2.size() == 6 && NetworkHub.seat1.size() == 6, 20000));
        assertNotSame(first, NetworkHub.game);
        assertEquals(2, NetworkHub.computerLevel);
        assertEquals(4, NetworkHub.numPlayers);
        assertEquals(1, NetworkHub.passingMode);
        assertEquals(1, NetworkHub.pairsMode);
        assertTrue(NetworkHub.cardRules instanceof AdvancedStrategy);
    }
}
