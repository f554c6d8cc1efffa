/*
 * Plays the app against GameServer on port 16760, with Peer objects as the other players. Each
 * Peer asks the server on that port for a port of its own and connects there; a reader thread
 * answers the handshake prompts, confirms relayed actions and keeps every message. lobby opens the
 * Internet join dialog through the Options buttons, and table seats peers at the app's table
 * through invitations. The tests then play, chat, decline invites, drop a partner or read a split
 * message. Messages end with <X> in both directions; leave closes every peer socket and
 * disconnects the app after each test.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.dlg.dlgChat;
import tm.fenlelia.net.dlg.dlgInvite;
import tm.fenlelia.net.go.GameO;
import tm.fenlelia.net.go.dlgJoinO;

/**
 * Internet play (jobs 17 and 20): the app talks to the game server's stand-in on port 16760, the
 * port the app dials; the test is the other players, plain socket clients of the same protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetGameTest {

    /** Names differ per run, so two runs against one server never pick each other's players. */
    private final String run = Long.toString(System.nanoTime() % 1000);
    /**
     * Each Peer adds itself here so leave can close its socket.
     */
    private final List<Peer> peers = new ArrayList<>();

    /** Another player: answers the profile handshake, the photo and conf_ prompts; keeps what came. */
    final class Peer {
        final String id, name;
        final Socket socket;
        final List<String> got = new CopyOnWriteArrayList<>();
        /** The seat this player plays in the app's game, 0 before the game. */
        volatile int seat;
        /**
         * state, since and acted are used only by move on the test thread: the last table
         * snapshot, when it was first seen, and whether this peer has acted on it.
         */
        private String state = "";
        private long since;
        private boolean acted;

        /**
         * The name gets the run suffix and the id is built from it, so the lobby lists this exact
         * name.
         */
        Peer(String name) throws IOException, InterruptedException {
            this.name = name + run;
            id = "id" + this.name;
            int port;
            // The first connection sends the id and reads back a port number, then closes; all
            // game traffic uses a second socket to that port.
            try (Socket coordinator = new Socket("127.0.0.1", 16760)) {
                coordinator.getOutputStream().write((id + "<X>").getBytes());
                port = Integer.parseInt(read(coordinator.getInputStream(), new StringBuilder()));
            }
            socket = new Socket("127.0.0.1", port);
            peers.add(this);
            // The loop adds each message to got after answering it, prompts included; got is a
            // CopyOnWriteArrayList so the test thread can scan it while the reader adds.
            Thread reader = new Thread(() -> {
                StringBuilder buf = new StringBuilder();
                try {
                    for (String m; (m = read(socket.getInputStream(), buf)) != null; got.add(m)) {
                        if (m.equals("name_")) send("name_" + this.name);
                        else if (m.equals("coun_")) send("coun_Latvia");
                        else if (m.equals("gend_")) send("gend_1");
                        else if (m.equals("foto_")) send("foto_0_");
                        else if (m.startsWith("play_")) send("foto_");
                        else if (m.matches("(move|answ|addd|pere|aper|nmov|nadd|take|chat)_.*")) send("conf_");
                        // Once seated, an attack from the app is beaten at once; the card id is
                        // the third field, so move_1_13_ gives 13. seat is volatile so this thread
                        // sees the value the test thread sets.
                        if (m.startsWith("move_") && seat > 0) cover(Integer.parseInt(m.split("_")[2]));
                    }
                } catch (IOException closed) { }
            });
            // A daemon thread, so a reader still blocked on its socket cannot keep the JVM
            // running.
            reader.setDaemon(true);
            reader.start();
            // Waits up to five seconds, 50 times 100 ms, for foto_; the constructor returns even
            // if it never arrives.
            for (int i = 0; i < 50 && !got.contains("foto_"); i++) Thread.sleep(100);
        }

        /**
         * Appends the <X> end marker and encodes in UTF-8; a failed write is rethrown unchecked so
         * callers need no throws clause.
         */
        void send(String message) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((message + "<X>").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) { throw new IllegalStateException(e); }
        }

        boolean got(String prefix) {
            return got.stream().anyMatch(m -> m.startsWith(prefix));
        }

        /** Beats an attack card at once, as fast as a player can, with the first card that can. */
        void cover(int attack) {
            // The suit is the card id modulo 4, and a higher id of the same suit beats; a trump
            // beats any plain card. For attack 13 (suit 1), 17 beats it, as does any trump; a
            // trump attack is beaten only by a higher trump. With no such card nothing is sent,
            // and move may later take.
            int trump = NetworkHub.game.trumpSuit, suit = attack % 4;
            for (Card c : TablePlay.hand(seat))
                if (c.cardId % 4 == suit && c.cardId > attack || c.cardId % 4 == trump && suit != trump) {
                    send("answ_" + seat + "_" + c.cardId + "_");
                    return;
                }
        }

        /**
         * Plays this seat from the app's own view of the table (the app holds every hand): attacks
         * with its first card, then passes; takes what it can't beat at once; adds nothing. Acts
         * once the view has been still for a second, and once per change.
         */
        void move() {
            // The snapshot joins every value whose change restarts the one-second wait; after more
            // than a second without change, if this peer has not acted on that state, it acts
            // once.
            Game g = NetworkHub.game;
            int t = NetworkHub.tableZone.size();
            String now = t + "/" + g.attacker + "/" + g.defender + "/" + g.attackLimit + "/" + NetworkHub.deckZone.size()
                    + "/" + NetworkHub.getSeat(seat).size() + "/" + g.turnReady + "/" + g.busy;
            if (!now.equals(state)) {
                state = now;
                since = System.currentTimeMillis();
                acted = false;
            } else if (!acted && g.turnReady && !g.gameOver && System.currentTimeMillis() - since > 1000) {
                String m = null;
                // In order: as attacker with attackLimit above 0 it adds nothing; as attacker with
                // an even number of table cards it leads its first card on an empty table and
                // passes otherwise; as defender facing an odd count with attackLimit 0 it takes.
                if (g.attacker == seat && g.attackLimit > 0) m = "nadd_1_1_";
                else if (g.attacker == seat && t % 2 == 0)
                    m = t > 0 ? "nmov_1_1_" : "move_" + seat + "_" + NetworkHub.getSeat(seat).getCard(0).cardId + "_";
                else if (g.defender == seat && t % 2 == 1 && g.attackLimit == 0) m = "take_1_1_";
                if (m != null) send(m);
                // acted stays false when no message applied, so the same state is checked again on
                // later calls.
                acted = m != null;
            }
        }
    }

    /**
     * Reads a byte at a time and appends each as one char, which matches the text for ASCII
     * messages. Bytes past a marker stay in buf for the next call, and end of stream returns null,
     * dropping any partial message.
     */
    static String read(InputStream in, StringBuilder buf) throws IOException {
        while (buf.indexOf("<X>") < 0) {
            int b = in.read();
            if (b < 0) return null;
            buf.append((char) b);
        }
        String m = buf.substring(0, buf.indexOf("<X>"));
        // Removes the message together with its three-character marker.
        buf.delete(0, m.length() + 3);
        return m;
    }

    @Before
    public void server() throws IOException {
        try {
            GameServer.start(16760);
        } catch (BindException running) {
            // a stand-in started earlier in this JVM or by the README's command serves as well
        }
    }

    @After
    public void leave() throws IOException {
        // Closing each socket also ends that peer's reader thread.
        for (Peer p : peers) p.socket.close();
        NetworkHub.disconnect(0);
    }

    /** Starts the app and opens the Internet dialog through Options: mode button to Internet, Apply. */
    static Game lobby(String name) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("app.fenlelia.net.MainActivity", 0).edit()
                .putString("G.servDs", "127.0.0.1").putString("G.name", name).putInt("G.anim", 100).putInt("G.perevod", 0).commit();
        StartTest.start();
        Game game = NetworkHub.game;
        // Presses every tmButOpts child of the game view to open Options.
        for (int i = 0; i < game.getChildCount(); i++)
            if (game.getChildAt(i) instanceof tmButOpts) TablePlay.press(game.getChildAt(i));
        StartTest.runUntil(() -> game.optionsDialog != null, 3000);
        TablePlay.press(find(game.optionsDialog, 12, null));
        TablePlay.press(find(game.optionsDialog, 15, null));
        // Apply (type 3) is searched only under the parent of button 14, so no other type-3 button
        // in the dialog is pressed.
        TablePlay.press(find((View) find(game.optionsDialog, 14, null).getParent(), 3, null));
        assertTrue(StartTest.runUntil(() -> game.joinDialog instanceof dlgJoinO, 3000));
        return game;
    }

    /** Each peer asks to join the app's table and the app accepts; then the app starts the game. */
    static Game table(Game lobby, Peer... peers) throws InterruptedException {
        // Every peer's name must be listed in the lobby before any invite is sent.
        for (Peer p : peers) assertTrue(StartTest.runUntil(() -> find(lobby.joinDialog, 0, p.name) != null, 15000));
        for (Peer p : peers) {
            // An answered invite keeps its place until it has slid out, and the lobby declines
            // while it is there.
            assertTrue(StartTest.runUntil(() -> lobby.inviteDialog == null, 5000));
            // The join message carries the peer's id, then the app's user name.
            p.send("join_" + p.id + "_" + NetworkHub.userName + "_");
            assertTrue(StartTest.runUntil(() -> lobby.inviteDialog instanceof dlgInvite, 5000));
            // Button 51 accepts the invite; the peer then receives stol_.
            TablePlay.press(find(lobby.inviteDialog, 51, null));
            assertTrue(StartTest.runUntil(() -> p.got("stol_"), 5000));
        }
        // Type 3 is the start button, present once someone sits at the table.
        assertTrue(StartTest.runUntil(() -> find(lobby.joinDialog, 3, null) != null, 3000));
        TablePlay.press(find(lobby.joinDialog, 3, null));
        // The game is ready once the app has switched to a GameO, dealt six cards to seat 1 and is
        // ready for a turn.
        assertTrue(StartTest.runUntil(() -> NetworkHub.game instanceof GameO && NetworkHub.seat1.size() == 6
                && NetworkHub.game.turnReady && !NetworkHub.game.busy, 20000));
        return NetworkHub.game;
    }

    @Test
    public void playsAGameWithAnotherPlayerToItsEnd() throws Exception {
        Game lobby = lobby("Ann");
        Peer bob = new Peer("Bob");
        assertTrue(StartTest.runUntil(() -> find(lobby.joinDialog, 0, bob.name) != null, 15000));
        bob.send("list_");
        // The app's entry in list_ shows its name, country and user name separated by bars.
        assertTrue(StartTest.runUntil(() -> bob.got.stream().anyMatch(m -> m.startsWith("list_")
                && m.contains("Ann|United States|" + NetworkHub.userName)), 5000));

        bob.send("join_" + bob.id + "_" + NetworkHub.userName + "_");
        assertTrue(StartTest.runUntil(() -> lobby.inviteDialog instanceof dlgInvite, 5000));
        assertNotNull(find(lobby.inviteDialog, 0, bob.name + "  would like to join for a game."));
        TablePlay.press(find(lobby.inviteDialog, 51, null));
        assertTrue(StartTest.runUntil(() -> bob.got("stol_2_Ann_" + bob.name + "_") && find(lobby.joinDialog, 3, null) != null, 5000));
        // Buttons 16 and 17 each change a game option, sent to the peer as game_0_1_ and
        // game_0_0_.
        TablePlay.press(find(lobby.joinDialog, 16, null));
        assertTrue(StartTest.runUntil(() -> bob.got("game_0_1_"), 3000));
        TablePlay.press(find(lobby.joinDialog, 17, null));
        assertTrue(StartTest.runUntil(() -> bob.got("game_0_0_"), 3000));

        int games = MainActivity.claMixedGames;
        TablePlay.press(find(lobby.joinDialog, 3, null));
        assertTrue(StartTest.runUntil(() -> NetworkHub.game instanceof GameO && NetworkHub.seat1.size() == 6, 20000));
        // The peer is told seat 3 in play_, while the app sits at seat 1.
        assertTrue(bob.got("play_3_0_0_"));
        Game game = NetworkHub.game;
        assertEquals(1, game.seat);
        assertEquals(bob.name, game.seat3Label.getLabelText());

        TablePlay ann = new TablePlay();
        bob.seat = 3;
        // Each poll gives the app's player and the peer one chance to act; polling stops at game
        // over or after four minutes.
        StartTest.runUntil(() -> {
            ann.move();
            bob.move();
            return game.gameOver;
        }, 240000);
        System.out.println("Internet game: Ann " + NetworkHub.seat1.size() + " cards, " + bob.name + " " + NetworkHub.seat3.size()
                + ", deck " + NetworkHub.deckZone.size() + "; moves relayed to " + bob.name + ": "
                + bob.got.stream().filter(m -> m.matches("(move|addd|nadd|nmov)_.*")).count() + "; toast " + ShadowToast.getTextOfLatestToast());
        assertTrue(game.gameOver);
        assertTrue(StartTest.runUntil(() -> "Game Over".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals(games + 1, MainActivity.claMixedGames);
        // The relayed moves must include an attack from seat 1 and a pass.
        assertTrue(bob.got("move_1_") && bob.got("nmov_1_1_"));
    }

    @Test
    public void chatsToAllAndToOneSeat() throws Exception {
        Game lobby = lobby("Ann");
        Peer bob = new Peer("Bob"), cid = new Peer("Cid");
        Game game = table(lobby, bob, cid);

        // Button 38 sends to everyone, seen as chat_1_0_; button 37 sends to one seat, here seat
        // 4.
        chat(game, 38, "Hello all");
        assertTrue(StartTest.runUntil(() -> bob.got("chat_1_0_Hello all") && cid.got("chat_1_0_Hello all"), 5000));
        chat(game, 37, "Hi Cid");
        assertTrue(StartTest.runUntil(() -> cid.got("chat_1_4_Hi Cid"), 5000));

        // A message between peers is relayed to the other peer but not shown by the app; one
        // addressed to 0 shows as a toast with the sender's name, two line breaks and the text.
        cid.send("chat_4_3_psst");
        assertTrue(StartTest.runUntil(() -> bob.got("chat_4_3_psst"), 5000));
        bob.send("chat_3_0_Hi Ann");
        assertTrue(StartTest.runUntil(() -> (bob.name + ":\r\n\r\nHi Ann").equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(ShadowToast.showedToast(cid.name + ":\r\n\r\npsst"));
    }

    /** Opens the chat with its button, types the text and taps a send button. */
    static void chat(Game game, int button, String text) throws InterruptedException {
        TablePlay.press(game.secondaryButton);
        assertTrue(StartTest.runUntil(() -> game.optionsDialog instanceof dlgChat, 3000));
        View dialog = game.optionsDialog;
        ((EditText) find(dialog, -1, null)).setText(text);
        TablePlay.press(find(dialog, button, null));
        assertTrue(StartTest.runUntil(() -> game.optionsDialog == null, 5000));
    }

    @Test
    public void declinedInvitesLeaveBothInTheLobby() throws Exception {
        Game lobby = lobby("Ann");
        Peer bob = new Peer("Bob");
        assertTrue(StartTest.runUntil(() -> find(lobby.joinDialog, 0, bob.name) != null, 15000));
        // Tapping a listed name offers an invite, and button 52 sends it; the peer's reply ending
        // 0_ declines, and the app shows Rejected.
        TablePlay.press(find(lobby.joinDialog, 0, bob.name));
        assertTrue(StartTest.runUntil(() -> find(lobby.joinDialog, 52, null) != null, 3000));
        TablePlay.press(find(lobby.joinDialog, 52, null));
        String asked = "join_" + NetworkHub.userName + "_" + bob.id + "_";
        assertTrue(StartTest.runUntil(() -> bob.got(asked + "1Ann_"), 5000));
        bob.send(asked + "0_");
        assertTrue(StartTest.runUntil(() -> "Rejected".equals(ShadowToast.getTextOfLatestToast()), 5000));

        bob.send("join_" + bob.id + "_" + NetworkHub.userName + "_");
        assertTrue(StartTest.runUntil(() -> lobby.inviteDialog instanceof dlgInvite, 5000));
        // Button 61 declines the peer's invite, answered with 0 at the end, and the lobby shows no
        // start button.
        TablePlay.press(find(lobby.inviteDialog, 61, null));
        assertTrue(StartTest.runUntil(() -> bob.got("join_" + bob.id + "_" + NetworkHub.userName + "_0_"), 5000));
        assertNull(find(lobby.joinDialog, 3, null));
        assertTrue(lobby.joinDialog instanceof dlgJoinO);
    }

    @Test
    public void lostPartnerEndsTheGameAndTheLobbyReadsTheServerAgain() throws Exception {
        Game lobby = lobby("Ann");
        Peer bob = new Peer("Bob");
        Game game = table(lobby, bob);
        // Closing the peer's socket drops it; the app ends the game, shows the lost-partner toast
        // and returns to the lobby.
        bob.socket.close();
        assertTrue(StartTest.runUntil(() -> game.joinDialog instanceof dlgJoinO, 5000));
        assertTrue(game.gameOver);
        assertEquals("The partner has gone fishing.", ShadowToast.getTextOfLatestToast());

        Peer cid = new Peer("Cid");
        assertTrue(StartTest.runUntil(() -> find(game.joinDialog, 0, cid.name) != null, 15000));
        for (int i = 1; i <= 3; i++) { // each invite reaches the lobby; the old game reads no more
            int answers = i;
            cid.send("join_" + cid.id + "_" + NetworkHub.userName + "_");
            assertTrue(StartTest.runUntil(() -> game.inviteDialog instanceof dlgInvite, 5000));
            TablePlay.press(find(game.inviteDialog, 61, null));
            // Counts replies ending _0_, so each round must add exactly one decline.
            assertTrue(StartTest.runUntil(() -> game.inviteDialog == null && cid.got.stream().filter(m -> m.endsWith("_0_")).count() == answers, 5000));
        }
    }

    /** The first view under v that is a button of this type, a text showing this text, or (type -1) a text field. */
    static View find(View v, int type, String text) {
        // A match on any of the three tests ends the search at that view, parents before children;
        // a null text turns the text test off.
        if (v instanceof tmButton && ((tmButton) v).getButtonType() == type || type == -1 && v instanceof EditText
                || text != null && v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aMessageThatArrivesInPiecesIsReadWhole() throws Exception {
        try (java.net.ServerSocket listener = new java.net.ServerSocket(0);
             Socket out = new Socket("127.0.0.1", listener.getLocalPort()); Socket in = listener.accept()) {
            // The message is written in two pieces 300 ms apart, so readMessage must keep reading
            // after the first two bytes.
            out.getOutputStream().write("na".getBytes());
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                    out.getOutputStream().write("me_Ann<X>".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            byte[] message = NetworkHub.readMessage(in);
            // Only the part before any NUL character is compared.
            assertEquals("name_Ann", new String(message, StandardCharsets.UTF_8).split("\0")[0]);
        }
    }
}
