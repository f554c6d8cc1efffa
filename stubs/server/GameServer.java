// Stand-in for the game's Internet server (coordinator on 16760, one game port per player), as go/dlgJoinO and go/GameO speak to it. JDK only.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Every message, either way, is one write ending in "<X>". The client's NetworkHub.readMessage
 * reads until a read ends in "<X>" and cannot split two messages, so each player gets its own
 * writer thread that sends one message at a time, a short pause apart, and waits for the
 * client's "conf_" after a relayed move or chat and for its bare "foto_" after "play_" or a photo.
 */
public final class GameServer {

    /** dlgJoinO.connectToHost accepts only game ports 16761..17760. */
    private static final int FIRST_GAME_PORT = 16761, LAST_GAME_PORT = 17760;
    /** Seats in join order: host 1, then 3, 4, 2 (as Game.startNewGame and dlgJoinW pack them). */
    private static final int[] SEATS = {1, 3, 4, 2};
    private static final int NONE = 0, CONF = 1, FOTO = 2;
    private static final long GAP_MS = 100;

    private final ServerSocket coordinator;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private int nextGamePort = FIRST_GAME_PORT;
    private volatile boolean running = true;

    private static final class Out {
        final byte[] data; final int waitFor;
        Out(byte[] data, int waitFor) { this.data = data; this.waitFor = waitFor; }
    }

    private static final class Table {
        final List<Player> members = new ArrayList<>();
        boolean started;
    }

    private final class Player {
        final String id;
        Socket socket;
        String name = "", country = "", gender = "0";
        byte[] photo;
        boolean ready;
        Table table;
        byte[] buf = new byte[0];
        final LinkedBlockingQueue<Out> out = new LinkedBlockingQueue<>();
        final Semaphore conf = new Semaphore(0), foto = new Semaphore(0);

        Player(String id) { this.id = id; }

        void send(String text, int waitFor) { send(bytes(text), waitFor); }
        void send(byte[] message, int waitFor) {
            byte[] data = Arrays.copyOf(message, message.length + 3);
            System.arraycopy(bytes("<X>"), 0, data, message.length, 3);
            out.add(new Out(data, waitFor));
        }
    }

    private GameServer(int port) throws IOException {
        coordinator = new ServerSocket(port);
    }

    public static GameServer start(int coordinatorPort) throws IOException {
        GameServer server = new GameServer(coordinatorPort);
        Thread t = new Thread(server::acceptCoordinator, "coordinator");
        t.setDaemon(true);
        t.start();
        log("coordinator listening on " + server.getPort());
        return server;
    }

    public int getPort() { return coordinator.getLocalPort(); }

    public void stop() {
        running = false;
        close(coordinator);
        synchronized (this) {
            for (ServerSocket l : listeners) close(l);
            for (Player p : players.values()) close(p.socket);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 16760);
        Thread.currentThread().join();
    }

    // ---- coordinator: "<userName><X>" in, "<game port><X>" out, then the client connects there

    private void acceptCoordinator() {
        while (running) {
            try {
                Socket c = coordinator.accept();
                daemon(() -> handOutPort(c));
            } catch (IOException e) {
                if (running) log("coordinator: " + e.getMessage());
            }
        }
    }

    private void handOutPort(Socket c) {
        try (c) {
            c.setSoTimeout(20000);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream id = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0 && id.size() < 100) {
                id.write(b);
                if (endsWithX(id.toByteArray(), id.size())) break;
            }
            byte[] raw = id.toByteArray();
            String userName = text(raw, 0, endsWithX(raw, raw.length) ? raw.length - 3 : raw.length);
            log("coordinator <- " + userName);
            ServerSocket game = openGamePort();
            if (game == null) { log("coordinator: no free game port"); return; }
            String reply = game.getLocalPort() + "<X>";
            c.getOutputStream().write(bytes(reply));
            c.getOutputStream().flush();
            log("coordinator -> " + reply.substring(0, reply.length() - 3));
            daemon(() -> runPlayer(userName, game));
        } catch (IOException e) {
            log("coordinator: " + e.getMessage());
        }
    }

    private synchronized ServerSocket openGamePort() {
        for (int i = 0; i <= LAST_GAME_PORT - FIRST_GAME_PORT; i++) {
            int port = nextGamePort;
            nextGamePort = port == LAST_GAME_PORT ? FIRST_GAME_PORT : port + 1;
            try {
                ServerSocket s = new ServerSocket(port);
                listeners.add(s);
                return s;
            } catch (IOException busy) { }
        }
        return null;
    }

    // ---- one player: accept on its game port, profile handshake, then messages until it leaves

    private void runPlayer(String id, ServerSocket game) {
        Player p = new Player(id);
        try {
            game.setSoTimeout(30000);
            p.socket = game.accept();
        } catch (IOException e) {
            log(id + ": no connection on game port " + game.getLocalPort());
            return;
        } finally {
            close(game);
            synchronized (this) { listeners.remove(game); }
        }
        Player old;
        synchronized (this) { old = players.put(id, p); }
        if (old != null) close(old.socket);
        daemon(() -> writeLoop(p));
        try {
            // dlgJoinO's reader answers "name", "coun", "gend" and "foto" one at a time, and
            // starts its "list_" polling after the photo.
            p.name = clean(ask(p, "name_"));
            p.country = clean(ask(p, "coun_"));
            p.gender = ask(p, "gend_").startsWith("1") ? "1" : "0";
            p.send("foto_", NONE);
            byte[] photo = next(p);
            if (photo == null) throw new IOException("closed");
            p.photo = photo.length > 7 ? Arrays.copyOfRange(photo, 5, photo.length) : null;
            synchronized (this) { p.ready = true; }
            for (byte[] m; (m = next(p)) != null; ) handle(p, m);
        } catch (IOException e) {
            log(id + ": " + e.getMessage());
        }
        synchronized (this) {
            leaveTable(p);
            if (players.get(id) == p) players.remove(id);
        }
        close(p.socket);
        p.out.add(new Out(null, NONE));
        log(id + " left");
    }

    /** Sends a bare keyword and returns the text of the answer after its 5-character prefix. */
    private String ask(Player p, String keyword) throws IOException {
        p.send(keyword, NONE);
        byte[] m = next(p);
        if (m == null) throw new IOException("closed");
        return m.length > 5 ? text(m, 5, m.length - 5) : "";
    }

    private void writeLoop(Player p) {
        try {
            for (Out o; (o = p.out.take()).data != null; ) {
                Semaphore ack = o.waitFor == CONF ? p.conf : o.waitFor == FOTO ? p.foto : null;
                if (ack != null) ack.drainPermits();
                log(p.id + " -> " + show(o.data, o.data.length - 3));
                OutputStream os = p.socket.getOutputStream();
                os.write(o.data);
                os.flush();
                if (ack != null && !ack.tryAcquire(o.waitFor == CONF ? 20 : 10, TimeUnit.SECONDS))
                    log(p.id + ": no " + (o.waitFor == CONF ? "conf_" : "foto_") + " in time");
                Thread.sleep(GAP_MS);
            }
        } catch (Exception e) {
            log(p.id + " writer: " + e.getMessage());
            close(p.socket);
        }
    }

    // ---- messages from a player after the handshake

    private void handle(Player p, byte[] m) {
        String s = text(m, 0, m.length);
        String kind = s.length() >= 5 ? s.substring(0, 5) : s;
        String[] f = s.length() > 5 ? s.substring(5).split("_") : new String[0];
        switch (kind) {
            case "list_": sendList(p); break;
            case "join_": join(p, f); break;
            case "game_": relayToggles(p, m); break;
            case "play_": deal(p, f); break;
            case "fish_": synchronized (this) { leaveTable(p); } break;
            case "conf_": p.conf.release(); break;
            case "foto_": if (m.length == 5) p.foto.release(); break;
            case "over_": break;
            case "move_": case "answ_": case "addd_": case "pere_": case "aper_":
            case "nmov_": case "nadd_": case "take_": case "chat_":
                relayMove(p, m); break;
            default: log(p.id + ": ignored " + s);
        }
    }

    /** "list_" + name|country|id triples of players free or hosting a table with room, the asker included. */
    private synchronized void sendList(Player p) {
        StringBuilder sb = new StringBuilder("list_");
        for (Player o : players.values()) {
            if (!available(o)) continue;
            if (sb.length() > 5) sb.append('|');
            sb.append(o.name).append('|').append(o.country).append('|').append(o.id);
        }
        p.send(sb.toString(), NONE);
    }

    private boolean available(Player o) {
        return o.ready && (o.table == null
                || (o.table.members.get(0) == o && !o.table.started && o.table.members.size() < 4));
    }

    /** Request "join_A_B_" goes to B with A's gender flag and name; answer "join_A_B_1_" seats A at B's table. */
    private synchronized void join(Player p, String[] f) {
        if (f.length < 2) return;
        Player a = players.get(f[0]), b = players.get(f[1]);
        if (f.length == 2) {
            if (a == p && p.table == null && b != null && b != p && available(b))
                b.send("join_" + f[0] + "_" + f[1] + "_" + p.gender + p.name + "_", NONE);
            else
                p.send("join_" + f[0] + "_" + f[1] + "_0_", NONE);
            return;
        }
        boolean yes = f[2].startsWith("1");
        if (yes && b == p && a != null && a.ready && a.table == null && available(p)) {
            if (p.table == null) {
                p.table = new Table();
                p.table.members.add(p);
            }
            p.table.members.add(a);
            a.table = p.table;
            sendRoster(p.table);
            return;
        }
        if (a != null && a != p) a.send("join_" + f[0] + "_" + f[1] + "_0_", NONE);
        if (yes && b == p && p.table == null) p.send("stol_", NONE); // accepted a player who is gone
    }

    /** "stol_<count>_<name seat 1>_<name>_..._" to everyone at the table, host first, then join order. */
    private void sendRoster(Table t) {
        StringBuilder sb = new StringBuilder("stol_" + t.members.size() + "_");
        for (Player o : t.members) sb.append(o.name).append('_');
        for (Player o : t.members) o.send(sb.toString(), NONE);
    }

    private synchronized void relayToggles(Player p, byte[] m) {
        Table t = p.table;
        if (t == null || t.members.get(0) != p) return;
        for (Player o : t.members) if (o != p) o.send(m, NONE);
    }

    /** "play_A_B_C_" from the host: every seat gets "play_<seat>_A_B_C_<deck>_<g+name seat 1..4>_", then the others' photos. */
    private synchronized void deal(Player p, String[] f) {
        Table t = p.table;
        if (t == null || t.members.get(0) != p || t.members.size() < 2) {
            log(p.id + ": play_ ignored (not the host of a table of two or more)");
            return;
        }
        int size = t.members.size();
        String a = f.length > 0 && f[0].equals("1") ? "1" : "0";
        String b = size == 4 && f.length > 1 && f[1].equals("1") ? "1" : "0";
        String c = f.length > 2 && f[2].matches("[0-4]") ? f[2] : "0";
        List<Integer> cards = new ArrayList<>();
        for (int i = 0; i < 36; i++) cards.add(i);
        Collections.shuffle(cards);
        StringBuilder deck = new StringBuilder();
        for (int card : cards) deck.append(card < 10 ? "0" : "").append(card);
        String[] names = {"", "", "", "", ""};
        for (int i = 0; i < size; i++) {
            Player o = t.members.get(i);
            names[SEATS[i]] = o.gender + o.name;
        }
        String common = a + "_" + b + "_" + c + "_" + deck + "_" + names[1] + "_" + names[2] + "_" + names[3] + "_" + names[4] + "_";
        t.started = true;
        for (int i = 0; i < size; i++) {
            Player o = t.members.get(i);
            o.send("play_" + SEATS[i] + "_" + common, FOTO); // the new GameO answers with a bare "foto_"
            for (int j = 0; j < size; j++) {
                Player other = t.members.get(j);
                if (other == o || other.photo == null) continue;
                byte[] head = bytes("foto_" + SEATS[j] + "_");
                byte[] msg = Arrays.copyOf(head, head.length + other.photo.length);
                System.arraycopy(other.photo, 0, msg, head.length, other.photo.length);
                o.send(msg, FOTO);
            }
        }
    }

    /** A move or chat goes unchanged to the others at the table; the sender gets its "conf_". */
    private synchronized void relayMove(Player p, byte[] m) {
        Table t = p.table;
        if (t == null) { log(p.id + ": not at a table"); return; }
        p.send("conf_", NONE);
        for (Player o : t.members) if (o != p) o.send(m, CONF);
    }

    /**
     * A player who leaves (socket closed, or "fish_" back in the lobby). In the lobby the others
     * get the new roster; in a game a bare "fish_" (game over, the host may deal again). When the
     * host left or one player is left, the table ends with a bare "stol_".
     */
    private void leaveTable(Player p) {
        Table t = p.table;
        if (t == null) return;
        boolean wasHost = t.members.get(0) == p;
        t.members.remove(p);
        p.table = null;
        if (wasHost || t.members.size() < 2) {
            for (Player o : t.members) { o.table = null; o.send("stol_", NONE); }
            t.members.clear();
        } else if (t.started) {
            for (Player o : t.members) o.send("fish_", NONE);
        } else {
            sendRoster(t);
        }
    }

    // ---- framing

    /**
     * The next message without its "<X>", or null when the connection ends. Text messages end at
     * the first "<X>"; a photo ("foto_" + PNG) ends only at an "<X>" that ends what was read, as
     * in NetworkHub.readMessage, since PNG data may hold those bytes.
     */
    private byte[] next(Player p) throws IOException {
        byte[] chunk = new byte[10240];
        for (;;) {
            int end = indexOfX(p.buf);
            if (end >= 0) {
                boolean photo = text(p.buf, 0, Math.min(5, p.buf.length)).equals("foto_") && end != 5
                        && !(end == 7 && p.buf[5] == '0' && p.buf[6] == '_');
                if (!photo || endsWithX(p.buf, p.buf.length)) {
                    int cut = photo ? p.buf.length - 3 : end;
                    byte[] m = Arrays.copyOf(p.buf, cut);
                    p.buf = Arrays.copyOfRange(p.buf, cut + 3, p.buf.length);
                    log(p.id + " <- " + show(m, m.length));
                    return m;
                }
            }
            int n = p.socket.getInputStream().read(chunk);
            if (n < 0) return null;
            byte[] joined = Arrays.copyOf(p.buf, p.buf.length + n);
            System.arraycopy(chunk, 0, joined, p.buf.length, n);
            p.buf = joined;
        }
    }

    private static int indexOfX(byte[] b) {
        for (int i = 0; i + 2 < b.length; i++)
            if (b[i] == '<' && b[i + 1] == 'X' && b[i + 2] == '>') return i;
        return -1;
    }

    private static boolean endsWithX(byte[] b, int len) {
        return len >= 3 && b[len - 3] == '<' && b[len - 2] == 'X' && b[len - 1] == '>';
    }

    // ---- small helpers

    /** Names and countries travel inside '_' and '|' separated lists. */
    private static String clean(String s) { return s.replace('_', ' ').replace('|', ' ').trim(); }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static String text(byte[] b, int from, int len) { return new String(b, from, len, StandardCharsets.UTF_8); }

    private static String show(byte[] b, int len) {
        boolean photo = len > 7 && text(b, 0, 5).equals("foto_") && !text(b, 0, len).equals("foto_0_");
        if (!photo) return text(b, 0, len);
        int head = b[6] == '_' ? 7 : 5;
        return text(b, 0, head) + "<" + (len - head) + " bytes PNG>";
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try { if (c != null) c.close(); } catch (IOException ignored) { }
    }

    private static void log(String s) { System.out.println("GameServer " + s); }
}
