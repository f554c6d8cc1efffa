/*
 * Starts the app in Robolectric, and gives the other tests start and runUntil for that. start can
 * first write server preferences, then builds MainActivity and waits for a GameA whose seat 1
 * holds six cards and awaits input. The test describes every card, label and menu button in the
 * view tree, asks for exactly one menu button, and saves the window's drawing as a PNG under
 * target.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.fenlelia.net.rules.GameA;
import server.BackupHost;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmLabel;

/** The app's start: MainActivity deals a game against the computer. Prints the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Advances the paused main looper while the app's own threads run in real time. */
    static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Each pass sleeps 10 ms of real time and moves the looper on 40 ms, while t grows by 10.
        // With millis 5000 there are up to 500 checks and 20 s of looper time. The check after the
        // loop still reports a condition that the last idle met.
        for (long t = 0; t < millis; t += 10) {
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        return done.getAsBoolean();
    }

    /**
     * Starts the app as a person does. With -Dserver=host:port the app's own settings point it at
     * the stand-in host (G.server) and game server (G.servDs) first, and the host's key in
     * -Ddata (default target/host) is trusted.
     */
    static MainActivity start() throws InterruptedException {
        String server = System.getProperty("server");
        // G.servDs gets only the part before the first colon, so "h:9000" stores "h" there and the
        // whole string in G.server.
        if (server != null && !server.isEmpty()) {
            BackupHost.trust(new File(System.getProperty("data", "target/host")));
            RuntimeEnvironment.getApplication().getSharedPreferences("app.fenlelia.net.MainActivity", 0).edit()
                    .putString("G.server", server).putString("G.servDs", server.split(":")[0]).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is not checked here, so a timeout does not fail start; callers assert on the
        // state afterwards.
        runUntil(() -> NetworkHub.game instanceof GameA && NetworkHub.seat1.size() == 6
                && NetworkHub.game.awaitingInput, 20000);
        return activity;
    }

    @Test
    public void startDealsAGameAgainstTheComputer() throws Exception {
        MainActivity activity = start();
        Game game = NetworkHub.game;
        assertTrue(game instanceof GameA);
        assertEquals(6, NetworkHub.seat1.size());
        assertTrue(NetworkHub.deckZone.size() > 0);
        StringBuilder screen = new StringBuilder();
        // There must be exactly one tmButOpts in the whole tree.
        int menus = describe(game, screen, "");
        System.out.println("First screen:\n" + screen);
        assertEquals(1, menus);

        View root = activity.getWindow().getDecorView();
        // createBitmap throws when the decor view has zero width or height, so the window must
        // already be laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        assertNotNull(shot);
    }

    /**
     * Cards are compared by identity: first seats 1 to 4, then table slots 0 to 11. Any other card
     * is called the trump when it is the deck's last card, otherwise "in the deck".
     */
    static String where(Card c) {
        for (int seat = 1; seat <= 4; seat++) {
            Hand hand = NetworkHub.getSeat(seat);
            for (int i = 0; i < hand.size(); i++)
                if (hand.getCard(i) == c) return " in seat " + seat + "'s hand";
        }
        for (int i = 0; i < 12; i++)
            if (NetworkHub.tableZone.get(i) == c) return " on the table";
        return NetworkHub.deckZone.get(NetworkHub.deckZone.size() - 1) == c ? " trump under the deck" : " in the deck";
    }

    /** Writes one line per card, label and button on screen; returns the menu buttons seen. */
    static int describe(View view, StringBuilder out, String indent) {
        // Recurses with an unchanged indent. Cards, labels and menu buttons are leaves, and since
        // they are checked before ViewGroup, no children below them are visited. Coordinates are
        // cut to whole pixels.
        int menus = 0;
        if (view instanceof Card) {
            Card c = (Card) view;
            out.append(indent).append(c.isShown() ? "card " : "hidden card ").append(c.cardId)
                    .append(" at ").append((int) c.getX()).append(',').append((int) c.getY())
                    .append(where(c)).append('\n');
        } else if (view instanceof tmLabel) {
            out.append(indent).append("label \"").append(((tmLabel) view).getLabelText()).append("\"\n");
        } else if (view instanceof tmButOpts) {
            out.append(indent).append("menu button\n");
            menus++;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                menus += describe(((ViewGroup) view).getChildAt(i), out, indent);
        }
        return menus;
    }
}
