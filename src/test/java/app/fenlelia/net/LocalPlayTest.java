package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmEditText;
import tm.fenlelia.net.dlg.dlgChat;
import tm.fenlelia.net.go.GameO;
import tm.fenlelia.net.go.dlgJoinB;
import tm.fenlelia.net.go.dlgJoinW;

/**
 * Jobs 18 to 20 from the app's start: Ann hosts a table over local Wi-Fi or Bluetooth, or joins
 * one over Wi-Fi; the other seats are peers speaking the app's protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayTest {
    private final List<Peer> peers = new ArrayList<>();
    private MainActivity activity;

    @After
    public void leaveTheTable() throws Exception {
        for (Peer p : peers) p.close();
        NetworkHub.game.dismissDialogs();
        StartTest.runUntil(() -> NetworkHub.primaryConnection == null && NetworkHub.connectionTwo == null
                && NetworkHub.connectionThree == null && NetworkHub.connectionFour == null, 10000);
    }

    static <T extends View> T find(View v, Class<T> kind, String text, int type) {
        if (kind.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))
                && (type == 0 || ((tmButton) v).getButtonType() == type)) return kind.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), kind, text, type);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the button of that type once the dialog shows it. */
    static boolean tapButton(Supplier<View> dialog, int type) throws InterruptedException {
        boolean shown = StartTest.runUntil(() -> dialog.get() != null && find(dialog.get(), tmButton.class, null, type) != null, 10000);
        if (shown) TablePlay.press(find(dialog.get(), tmButton.class, null, type));
        return shown;
    }

    static View invite() {
        return NetworkHub.game.inviteDialog;
    }

    static View table() {
        return NetworkHub.game.joinDialog;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_http._tcp.");
        return info;
    }

    /** The port of Ann's Wi-Fi table, as its registered service gives it. */
    int annsPort() throws InterruptedException {
        NsdManager nsd = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo table = service("fenlelia_Ann");
        assertTrue(StartTest.runUntil(() -> shadowOf(nsd).getRegistrationListener(table) != null, 10000));
        return shadowOf(nsd).getRegisteredServiceInfo(shadowOf(nsd).getRegistrationListener(table)).getPort();
    }

    /** Ann's table is open on Wi-Fi; the guest dials the port of its registered service and asks to join. */
    Peer wifiGuest(int seat, String name) throws Exception {
        if (!(NetworkHub.game.joinDialog instanceof dlgJoinW)) NetworkHub.game.showJoinDialog(15);
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), annsPort());
        return join(new Peer(seat, socket.getInputStream(), socket.getOutputStream()), name);
    }

    Peer join(Peer peer, String name) {
        peers.add(peer);
        peer.send("join_0" + name);
        return peer;
    }

    /** Ann taps Start; true once GameO has dealt and handed out the first turn. */
    static boolean startTable() throws InterruptedException {
        return tapButton(LocalPlayTest::table, 3) && StartTest.runUntil(() -> NetworkHub.game instanceof GameO
                && !NetworkHub.game.busy && NetworkHub.seat1.size() == 6, 30000);
    }

    static boolean playToEnd(Peer peer) throws InterruptedException {
        TablePlay ann = new TablePlay();
        return StartTest.runUntil(() -> {
            ann.move();
            peer.act();
            return NetworkHub.game.gameOver && NetworkHub.tableZone.size() == 0;
        }, 240000);
    }

    /** The cards the deck string of a "play_" message deals to seat 3 when seats 1 and 3 play. */
    static Set<Integer> dealtToSeat3(String play) {
        String[] f = play.split("_");
        Set<Integer> cards = new HashSet<>();
        for (int i = f[4].equals("3") ? 0 : 1; i < 12; i += 2) cards.add(Integer.parseInt(f[5].substring(2 * i, 2 * i + 2)));
        return cards;
    }

    @Test
    public void wifiTableIsHostedJoinedAndPlayedToTheEnd() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        activity = StartTest.start();
        Peer bob = wifiGuest(3, "Bob");
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.inviteDialog != null && texts(NetworkHub.game.inviteDialog).contains("Bob"), 10000));
        assertTrue(tapButton(LocalPlayTest::invite, 51));
        assertTrue(StartTest.runUntil(() -> bob.got.contains("game_0_0_"), 10000));
        assertEquals("stol_2_Ann_Bob_", bob.got.get(0));
        assertTrue(texts(NetworkHub.game.joinDialog).contains("2 - Bob"));
        // Ann turns Passing on and off again: each toggle reaches Bob.
        assertTrue(tapButton(LocalPlayTest::table, 16) && tapButton(LocalPlayTest::table, 17));
        assertTrue(StartTest.runUntil(() -> bob.got.indexOf("game_0_1_") > 0 && bob.got.lastIndexOf("game_0_0_") > bob.got.indexOf("game_0_1_"), 5000));

        assertTrue(startTable());
        String play = bob.got.stream().filter(m -> m.startsWith("play_3_")).findFirst().get();
        assertEquals(dealtToSeat3(play), new HashSet<>(RulesTest.handIds(3)));
        int games = MainActivity.claMixedGames;
        assertTrue(playToEnd(bob));
        System.out.println("Wi-Fi game over, hands " + NetworkHub.seat1.size() + "/" + NetworkHub.seat3.size()
                + "; Bob received " + bob.got.size() + " messages");
        assertEquals(0, NetworkHub.deckZone.size());
        assertTrue(StartTest.runUntil(() -> ShadowToast.showedToast("Game Over"), 5000));
        assertEquals(games + 1, MainActivity.claMixedGames);
        assertTrue(bob.got.stream().anyMatch(m -> m.startsWith("move_1_")));
    }

    @Test
    public void bluetoothTableIsHostedJoinedAndPlayedToTheEnd() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        activity = StartTest.start();
        // dlgJoinB's adapter outlives earlier tests in this JVM: it starts off and unnamed, as on a phone.
        BluetoothAdapter adapter = ReflectionHelpers.getStaticField(dlgJoinB.class, "adapter");
        adapter.disable();
        adapter.setName("Phone");
        NetworkHub.game.showJoinDialog(13);
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.joinDialog instanceof dlgJoinB, 5000));
        // The device's part: Bluetooth reports itself on, and the person allows discovery.
        // Bluetooth on its way up is not on yet: the dialog waits for it to name it and ask for discovery.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        StartTest.runUntil(() -> false, 200);
        assertNotEquals("Ann", adapter.getName());
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        StartTest.runUntil(() -> false, 200);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.intent.getAction());
        assertEquals(600, ask.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        shadowOf(activity).receiveResult(ask.intent, 600, null);
        assertTrue(adapter.isEnabled() && adapter.isDiscovering());
        assertEquals("Ann", adapter.getName());

        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(phone).setName("Bob");
        for (String action : new String[] {BluetoothAdapter.ACTION_DISCOVERY_STARTED, BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_FINISHED})
            activity.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        assertTrue(StartTest.runUntil(() -> find(NetworkHub.game.joinDialog, TextView.class, "Bob", 0) != null, 5000));

        // Bob's phone connects to Ann's RFCOMM socket and asks to join.
        assertTrue(StartTest.runUntil(() -> ReflectionHelpers.getField(NetworkHub.game.joinDialog, "serverSocket") != null, 5000));
        BluetoothServerSocket server = ReflectionHelpers.getField(NetworkHub.game.joinDialog, "serverSocket");
        BluetoothSocket socket = shadowOf(server).deviceConnected(phone);
        Peer bob = join(new Peer(3, shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder()), "Bob");
        assertTrue(tapButton(LocalPlayTest::invite, 51));
        // The toggles follow the grown roster, and again Bob's photo.
        assertTrue(StartTest.runUntil(() -> bob.got.stream().filter("game_0_0_"::equals).count() == 2, 10000));
        assertEquals("stol_2_Ann_Bob_", bob.got.get(0));
        // Seating Bob ended the search; the end of it that Bluetooth reports starts no new one.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        StartTest.runUntil(() -> false, 200);
        assertFalse(adapter.isDiscovering());

        assertTrue(startTable());
        assertEquals(1, NetworkHub.connectionType);
        int games = MainActivity.claMixedGames;
        assertTrue(playToEnd(bob));
        System.out.println("Bluetooth game over, hands " + NetworkHub.seat1.size() + "/" + NetworkHub.seat3.size()
                + "; Bob received " + bob.got.size() + " messages");
        assertTrue(StartTest.runUntil(() -> ShadowToast.showedToast("Game Over"), 5000));
        assertEquals(games + 1, MainActivity.claMixedGames);
    }

    /** Starts the app as a Wi-Fi host and accepts Bob at seat 3. */
    Peer hostSeatingBob() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        activity = StartTest.start();
        Peer bob = wifiGuest(3, "Bob");
        assertTrue(tapButton(LocalPlayTest::invite, 51) && StartTest.runUntil(() -> bob.got.contains("game_0_0_"), 10000));
        return bob;
    }

    @Test
    public void chatGoesToAllOrOneSeatAndTheHostRelaysChatAndMoves() throws Exception {
        Peer bob = hostSeatingBob();
        Peer cid = wifiGuest(4, "Cid");
        assertTrue(tapButton(LocalPlayTest::invite, 51) && StartTest.runUntil(() -> cid.got.contains("game_0_0_"), 10000));
        assertTrue(startTable());

        // Ann writes to everyone, then to Bob alone.
        for (int to : new int[] {38, 36}) {
            assertTrue(StartTest.runUntil(() -> NetworkHub.game.optionsDialog == null, 5000));
            View chat = null;
            for (int i = 0; i < NetworkHub.game.getChildCount(); i++)
                if (NetworkHub.game.getChildAt(i) instanceof tmButOpts) chat = NetworkHub.game.getChildAt(i);   // added after the menu button
            TablePlay.press(chat);
            assertTrue(StartTest.runUntil(() -> NetworkHub.game.optionsDialog instanceof dlgChat, 5000));
            find(NetworkHub.game.optionsDialog, tmEditText.class, null, 0).setText(to == 38 ? "Hello all" : "Hello Bob");
            assertTrue(tapButton(() -> NetworkHub.game.optionsDialog, to));
        }
        assertTrue(StartTest.runUntil(() -> bob.got.containsAll(Arrays.asList("chat_1_0_Hello all", "chat_1_3_Hello Bob"))
                && cid.got.contains("chat_1_0_Hello all"), 10000));

        // Bob writes to Cid alone, then to everyone: the host passes both on and shows only what is Ann's.
        bob.send("chat_3_4_Hi Cid");
        bob.send("chat_3_0_Hi all");
        assertTrue(StartTest.runUntil(() -> ShadowToast.showedToast("Bob:\r\n\r\nHi all"), 10000));
        assertTrue(cid.got.containsAll(Arrays.asList("chat_3_4_Hi Cid", "chat_3_0_Hi all")));
        assertFalse(ShadowToast.showedToast("Bob:\r\n\r\nHi Cid"));

        // Play goes on until one of Bob's cards has been passed on to Cid.
        TablePlay ann = new TablePlay();
        assertTrue(StartTest.runUntil(() -> {
            ann.move();
            bob.act();
            cid.act();
            return cid.got.stream().anyMatch(m -> m.matches("(move|answ|addd)_3_.*"));
        }, 120000));
    }

    @Test
    public void aRejectedJoinGetsNoSeat() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        activity = StartTest.start();
        Peer bob = wifiGuest(3, "Bob");
        assertTrue(tapButton(LocalPlayTest::invite, 61));
        assertTrue(StartTest.runUntil(() -> bob.got.contains("join_0_"), 10000));
        StartTest.runUntil(() -> false, 1000);
        assertEquals(Arrays.asList("join_0_"), bob.got);
        assertFalse(texts(NetworkHub.game.joinDialog).contains("Bob"));
        assertEquals(null, NetworkHub.connectionThree);
        // Ann closes her table: its port takes no one any more.
        int port = annsPort();
        NetworkHub.game.joinDialog.animate(false);
        assertThrows(ConnectException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port).close());
    }

    @Test
    public void guestsWhoLeaveTheLobbyMakeRoomAndEachSeatKeepsOneReader() throws Exception {
        Peer bob = hostSeatingBob();
        Peer cid = wifiGuest(4, "Cid");
        assertTrue(tapButton(LocalPlayTest::invite, 51) && StartTest.runUntil(() -> cid.got.contains("game_0_0_"), 10000));
        Peer dan = wifiGuest(2, "Dan");
        assertTrue(tapButton(LocalPlayTest::invite, 51) && StartTest.runUntil(() -> dan.got.contains("game_0_0_"), 10000));
        // Cid leaves seat 4 and Dan moves up into it; then Bob leaves seat 3 and Dan moves up again.
        // Each time the reader of the emptied seat ends once it has handed the seat's socket on.
        for (Peer leaving : new Peer[] {cid, bob}) {
            Thread reader = ReflectionHelpers.getField(table(), leaving == cid ? "readerThread4" : "readerThread3");
            leaving.close();
            String roster = leaving == cid ? "stol_3_Ann_Bob_Dan_" : "stol_2_Ann_Dan_";
            assertTrue(StartTest.runUntil(() -> dan.got.contains(roster), 10000));
            assertTrue(roster, StartTest.runUntil(() -> !reader.isAlive(), 5000));
        }
    }

    @Test
    public void aGuestWhoLeavesEndsTheGame() throws Exception {
        Peer bob = hostSeatingBob();
        assertTrue(startTable());
        assertFalse(NetworkHub.game.gameOver);
        bob.close();
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.gameOver, 10000));
        assertTrue(StartTest.runUntil(() -> ShadowToast.showedToast("The partner has gone fishing."), 5000));
    }

    @Test
    public void annJoinsAWifiTableFromTheServiceList() throws Exception {
        ComputerGameTest.settings(2, 1, 0, 0);
        Sounds.listen();
        activity = StartTest.start();
        ServerSocket zedsTable = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        NetworkHub.game.showJoinDialog(15);
        // The network's part: each search of Ann's app finds Zed's table, which resolves to this machine.
        NsdManager nsd = (NsdManager) activity.getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo zed = service("fenlelia_Zed");
        Set<Object> told = new HashSet<>();
        assertTrue(StartTest.runUntil(() -> {
            List<NsdManager.DiscoveryListener> searches = shadowOf(nsd).getDiscoveryListeners("_http._tcp.");
            if (searches != null)
                for (NsdManager.DiscoveryListener search : searches) if (told.add(search)) search.onServiceFound(zed);
            return find(NetworkHub.game.joinDialog, TextView.class, "Zed", 0) != null;
        }, 10000));
        find(NetworkHub.game.joinDialog, TextView.class, "Zed", 0).performClick();
        assertTrue(tapButton(LocalPlayTest::table, 52));
        // Zed's table first resolves to a port already closed: the join fails, and Ann's own table
        // stays open as it was, on its one port.
        int annsPort = annsPort();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        NsdServiceInfo resolved = service("fenlelia_Zed");
        resolved.setHost(zedsTable.getInetAddress());
        resolved.setPort(closed.getLocalPort());
        shadowOf(nsd).getResolveListeners(zed).get(0).onServiceResolved(resolved);
        assertTrue(StartTest.runUntil(() -> ShadowToast.showedToast(LanguageTexts.localize(62)), 5000));
        StartTest.runUntil(() -> false, 1000);
        assertEquals(annsPort, annsPort());
        resolved.setPort(zedsTable.getLocalPort());
        shadowOf(nsd).getResolveListeners(zed).get(0).onServiceResolved(resolved);

        Socket socket = zedsTable.accept();
        zedsTable.close();
        Peer host = new Peer(1, socket.getInputStream(), socket.getOutputStream());
        peers.add(host);
        assertTrue(StartTest.runUntil(() -> host.got.size() > 0, 5000));
        assertTrue(host.got.get(0).matches("join_[01]Ann"));
        // Zed seats Ann, asks for her photo and turns Passing on: the roster and the toggle reach her.
        host.send("stol_2_Zed_Ann_");
        // Two more take seats: a new player rings, and the 72-card option Zed turns on outlasts the next roster.
        host.send("stol_4_Zed_Ann_Cid_Dan_");
        host.send("game_1_1_");
        host.send("stol_4_Zed_Ann_Cid_Eve_");
        assertTrue(StartTest.runUntil(() -> texts(NetworkHub.game.joinDialog).contains("4 - Eve"), 5000));
        assertNotNull(find(NetworkHub.game.joinDialog, tmButton.class, null, 19));
        assertTrue(Sounds.heard("ding"));
        host.send("foto_");
        host.send("game_0_1_");
        assertTrue(StartTest.runUntil(() -> host.got.contains("conf_") && texts(NetworkHub.game.joinDialog).contains("1 - Zed"), 5000));
        assertTrue(host.got.contains("foto_0_"));
        assertNotNull(find(NetworkHub.game.joinDialog, tmButton.class, null, 17));

        host.playing = true;
        String play = "play_3_1_0_0_" + NetworkHub.generateSessionId().split("_")[3] + "_1Zed__1Ann_";
        host.send(play);
        assertTrue(StartTest.runUntil(() -> NetworkHub.game instanceof GameO && NetworkHub.seat3.size() == 6, 20000));
        assertEquals(3, NetworkHub.game.seat);
        assertEquals(dealtToSeat3(play), new HashSet<>(RulesTest.handIds(3)));
        assertTrue(host.got.contains("over_"));
    }
}
