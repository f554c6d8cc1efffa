package app.fenlelia.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.fenlelia.net.rules.BasicStrategy;

/**
 * The other end of the app's table: plain code speaking the app's protocol (messages ending in
 * "<X>", as dlgJoinW, dlgJoinB and GameO write and read them) over a socket's streams. It answers
 * as the app's guest side does. Its moves follow the app's copy of its hand and of the turn, the
 * state its own app would hold after the same deal.
 */
final class Peer extends Thread {
    final int seat;
    final List<String> got = new CopyOnWriteArrayList<>();
    private final InputStream in;
    private final OutputStream out;
    volatile boolean playing, closed;
    private String last = "", done = "";
    private long since;

    Peer(int seat, InputStream in, OutputStream out) {
        this.seat = seat;
        this.in = in;
        this.out = out;
        start();
    }

    /** The app reads one message per read, so a pause follows each one. */
    void send(String message) {
        synchronized (out) {
            try {
                out.write((message + "<X>").getBytes());
                out.flush();
                Thread.sleep(150);
            } catch (Exception e) {
                System.out.println("peer " + seat + " could not send " + message + ": " + e);
            }
        }
    }

    /** The next message, or null at the end. A pipe whose last writer thread ended is read on. */
    private String read() {
        StringBuilder sb = new StringBuilder();
        while (!closed) {
            try {
                int c = in.read();
                if (c < 0) return null;
                sb.append((char) c);
                if (sb.length() >= 3 && sb.lastIndexOf("<X>") == sb.length() - 3) return sb.substring(0, sb.length() - 3);
            } catch (IOException e) {
                if (!"Write end dead".equals(e.getMessage()) && !"Pipe broken".equals(e.getMessage())) return null;
            }
        }
        return null;
    }

    @Override
    public void run() {
        String m;
        while ((m = read()) != null) {
            got.add(m);
            if (m.equals("foto_") && !playing) send("foto_0_");   // the host asks for a photo: none
            else if (m.startsWith("game_")) send("conf_");
            else if (m.startsWith("play_")) {
                playing = true;
                send("over_");
                send("foto_");
            } else if (playing && m.length() > 5 && m.startsWith("foto_")) send("foto_");
            else if (m.matches("(move|answ|addd|nmov|nadd|take|pere|aper|chat)_.*")) send("conf_");
        }
    }

    /**
     * Makes this seat's move once the app has waited on it for half a second: attack with its
     * first card, pass, cover the last card or take, end adding. True when a move was sent.
     */
    boolean act() {
        Game g = NetworkHub.game;
        Hand hand = NetworkHub.getSeat(seat);
        int t = NetworkHub.tableZone.size();
        String state = g.attacker + "," + g.defender + "," + t + "," + g.attackLimit + "," + hand.size();
        if (!state.equals(last)) {
            last = state;
            since = System.currentTimeMillis();
        }
        if (!playing || g.gameOver || g.busy || !g.turnReady || hand.size() == 0 || state.equals(done)
                || System.currentTimeMillis() - since < 500) return false;
        String move = null;
        if (g.attacker == seat && g.attackLimit > 0) move = "nadd_1_1_";
        else if (g.attacker == seat && t % 2 == 0) move = t == 0 ? "move_" + seat + "_" + hand.getCard(0).cardId + "_" : "nmov_1_1_";
        else if (g.defender == seat && t % 2 == 1) {
            int a = NetworkHub.tableZone.get(t - 1).cardId, as = BasicStrategy.getSuit(a);
            move = "take_1_1_";
            for (int i = 0; i < hand.size(); i++) {
                int c = hand.getCard(i).cardId, s = BasicStrategy.getSuit(c);
                if (s == as && BasicStrategy.getRank(c) > BasicStrategy.getRank(a) || s == g.trumpSuit && as != g.trumpSuit) {
                    move = "answ_" + seat + "_" + c + "_";
                    break;
                }
            }
        }
        if (move == null) return false;
        done = state;
        send(move);
        return true;
    }

    void close() throws IOException {
        closed = true;
        in.close();
        out.close();
    }
}
