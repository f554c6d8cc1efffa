/*
 * Runs a local-network lobby: the device browses Network Service Discovery for "_http._tcp."
 * services named "fenlelia_…" and, at the same time, advertises its own server socket. Accepting
 * an invite makes it the host (state 6). The host keeps up to three guest sockets in
 * NetworkHub.connectionTwo/Three/Four, fills them in the order 3, 4, 2, and gives each its own
 * reader thread. A guest reaches state 7 when a selected host answers its join with a "stol" list,
 * and then reads primaryConnection in ServerReader. Every message is a four-letter tag, '_', a
 * payload and "<X>". UI changes are posted to the main looper, and the threads coordinate through
 * static flags they poll with short sleeps.
 */
package tm.fenlelia.net.go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmList;
import tm.fenlelia.net.controls.tmProg;
import tm.fenlelia.net.dlg.dlg;

/**
 * Lobby dialog for one session. It is built once, switches between the browse layout and the host
 * or guest layout, and owns every thread it starts until onHide.
 */
public final class dlgJoinW extends dlg {

    /**
     * Decoded once here and drawn in onDraw as a square icon at the top left.
     */
    private final Bitmap       bmpWifi      = BitmapFactory.decodeResource(getResources(), R.drawable.ico_wifi);
    private       TextView     textTop;
    /**
     * Shows the service names found while browsing. The host and guest layouts use textTop in the
     * same place instead.
     */
    private       tmList       playerList   = null;
    /**
     * The teams, mode, start and multi-use buttons are created once and only added to or removed
     * from the view. buttonAlt is type 1 at first, type 52 (connect) after a list pick, and type
     * 41 (statistics) in the game layout.
     */
    private       tmButton     teamsButton;
    private       tmButton     modeButton;
    private       tmButton     buttonGo;
    private       tmButton     buttonAlt;

    /**
     * Runs while a join is being resolved and connected, and, on a guest, while it waits for the
     * host to start.
     */
    private       tmProg progressBar;

    // 5: browsing services, 6: hosting a table, 7: joined a table
    private int state        = 5;
    /**
     * Number of players in the last "stol" list. The teams buttons use it, and updatePlayerList
     * compares the new count with it.
     */
    private int playerCount  = 0;
    /**
     * Set on the main thread by startGame right after showScreen. startMatch waits for it, and
     * onHide keeps the connections only when it is true.
     */
    private boolean matchStarted  = false;
    /**
     * Keeps the reader loops going. startGame and onHide clear it. broadcast shows its failure
     * toast only while it is true, and the readers move seats or return to browsing on a lost
     * socket only while it is true.
     */
    private boolean running       = false;
    /**
     * Loop flag of the discovery thread. Connecting, joining, switching to the game layout, onHide
     * and a failed discovery start clear it, and the loop then ends after its current round.
     */
    private boolean discovering   = false;
    /**
     * Name picked in playerList. Button 52 looks it up in discoveredList.
     */
    private String selectedService = "";
    /**
     * Each seat name holds the raw join payload, a gender character followed by the name. An empty
     * string marks a free seat, and sendSetup drops the first character when it lists the names.
     */
    private String seat2Name      = "";
    private String seat3Name      = "";
    private String seat4Name      = "";
    /**
     * Bitmaps decoded from each guest's "foto" reply. They stay null when the guest sent "foto_0_"
     * or when the seat is empty.
     */
    private Bitmap seat2Photo     = null;
    private Bitmap seat3Photo     = null;
    private Bitmap seat4Photo     = null;

    /**
     * acceptThread runs JoinServerThread. readerThread runs ServerReader on a guest.
     * readerThread2/3/4 are the host's per-seat readers, and a seat shift replaces them.
     */
    private Thread acceptThread  = null;
    private Thread readerThread  = null;
    private Thread readerThread2 = null;
    private Thread readerThread3 = null;
    private Thread readerThread4 = null;

    // answer to a join invite, set from the UI and polled by the accept thread
    private static boolean inviteAnswered;
    private static boolean joinAccepted;

    /**
     * Filled by ServiceDiscoveryListener on the NSD callback thread. The discovery loop clears it
     * at the start of each round, reads it after stopping, and button 52 searches it by name.
     */
    private static final List<NsdServiceInfo> discoveredList = new ArrayList<>();
    /**
     * Static so that the static registerService and unregisterService helpers can reach it.
     */
    private static NsdManager    nsdManager = null;
    /**
     * Starts as "fenlelia_" plus the player name. It is replaced by the name NSD actually
     * registered, and it is the name the discovery filter hides.
     */
    private static String        serviceName = "";
    /**
     * Non-null only while a registration is active. unregisterService tests it and clears it.
     */
    private static ServiceRegistrationListener regListener = null;

    // false while waiting for a player's photo / for a player's "over" reply
    private static boolean photoReceived = true;
    /**
     * startMatch sets each flag to false before it sends "play" to that seat and waits until all
     * three are true again. A seat with no connection keeps its flag true, so it never holds up
     * the wait.
     */
    private static boolean p2Over        = true;
    private static boolean p3Over        = true;
    private static boolean p4Over        = true;

    /**
     * Builds every control at once but adds only the browse layout, by way of showServerList. Any
     * failure ends up in reportDebug and leaves the dialog partly built.
     */
    public dlgJoinW()
    {
        super(2);
        try
        {
            float width = getWidth();
            float height = getHeight();
            // Layout uses a grid of ninths of the dialog width, e.g. a width of 900 gives unit =
            // 100.
            float unit = width / 9;

            // textTop gets no parent here. showGameLayout adds it in the place where playerList
            // sits while browsing.
            textTop = NetworkHub.addLabel(/* parent */ null, 3 * unit, unit, 5.5f * unit, 4 * unit, "", 6, true);
            // The list runs from one unit below the top down to just above the button rows,
            // leaving 1.5 units plus 1.2 button heights below it.
            playerList = NetworkHub.addList(this, this, 3 * unit, unit, 5.5f * unit, (float) (height - 1.5 * unit - 1.2 * NetworkHub.buttonSize));

            // Three button rows stack up from the bottom, each one buttonSize high with a gap of a
            // fifth between them. With height 1600, unit 100 and buttonSize 100, rowY is
            // 1600-50-300-40 = 1210, then 1330, then 1450. The last row ends at 1550, half a unit
            // above the bottom.
            float rowY = height - unit / 2 - NetworkHub.buttonSize * 3 - NetworkHub.buttonSize / 5 * 2;
            teamsButton = NetworkHub.addButton(/* parent */ null, /* listener */ this,
                    3 * unit, rowY, 4.5f * unit, NetworkHub.buttonSize, 18, R.drawable.but1);

            rowY += (NetworkHub.buttonSize + (NetworkHub.buttonSize / 5));
            // Starts with the type that shows the current passingMode: 17 for Passing, 16 for
            // Classic.
            modeButton = NetworkHub.addButton(/* parent */ null, /* listener */ this,
                    3 * unit, rowY, 4.5f * unit, NetworkHub.buttonSize, NetworkHub.passingMode == 1 ? 17 : 16, R.drawable.but2);
            // Square start button to the right of the mode button, in the same row.
            buttonGo = NetworkHub.addButton(/* parent */ null, /* listener */ this,
                    7.5f * unit + NetworkHub.buttonSize / 9, rowY, NetworkHub.buttonSize, NetworkHub.buttonSize, 3, R.drawable.but_r);

            rowY += (NetworkHub.buttonSize + (NetworkHub.buttonSize / 5));
            buttonAlt = NetworkHub.addButton(/* parent */ this, /* listener */ this,
                    3 * unit, rowY, 4.5f * unit, NetworkHub.buttonSize, 1, R.drawable.but1);

            // Half a button in size and offset by a quarter on each side, so it sits centred in
            // the button-sized square right of buttonAlt.
            progressBar = NetworkHub.addProgress(/* parent */ this, 7.5f * unit + NetworkHub.buttonSize / 4, NetworkHub.buttonSize / 4 + rowY, NetworkHub.buttonSize / 2, NetworkHub.buttonSize / 2);

            // A fresh screen starts with the teams option off. Any earlier Bluetooth or network
            // link is dropped first.
            NetworkHub.pairsMode = 0;
            dlgJoinB.disableBluetooth();
            NetworkHub.disconnect(3);

            serviceName = "fenlelia_" + NetworkHub.playerName;

            // Without NSD nothing is shown or started, and the missing manager is only reported.
            nsdManager = (NsdManager) getContext().getSystemService(Context.NSD_SERVICE);
            if (nsdManager != null)
                showServerList();
            else
                NetworkHub.reportDebug("dJw_2", "nsdm");
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_", e.getMessage());
        }
    }

    public dlgJoinW(Context ctx) { super(ctx); }

    /**
     * Draws the icon, and outside the browse state draws two localized labels one button row apart
     * (1.2 buttonSize), in the left column next to the lower rows.
     */
    @Override
    public void onDraw(Canvas c)
    {
        try
        {
            super.onDraw(c);

            float unit = getWidth() / 9;

            // bounds and paint come from the dlg base. The icon fills a square 1.5 units wide
            // whose corner is one unit in from the top left.
            bounds.set((int)unit, (int)unit, (int)(unit*2.5), (int)(unit*2.5));
            c.drawBitmap(bmpWifi, null, bounds, null);
            if (state != 5)
            {
                paint.setTypeface(Typeface.DEFAULT);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(NetworkHub.cardBaseSize);
                paint.setColor(0xffffe0b0);
                // The baseline follows the same bottom-up arithmetic as the button rows in the
                // constructor, so the labels move with the buttons when the size changes.
                float yy = (float) (getHeight() - unit - 2.5 * NetworkHub.buttonSize - (0.4 * NetworkHub.buttonSize));
                c.drawText(LanguageTexts.localize(49), unit, yy, paint);
                yy += 1.2 * NetworkHub.buttonSize;
                c.drawText(LanguageTexts.localize(11), unit, yy, paint);
            }
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_D", e.getMessage());
        }
    }

    /**
     * Stops the lobby. The flags end the loops, the interrupts stop the threads, and interrupting
     * acceptThread also closes its ServerSocket through JoinServerThread.interrupt.
     */
    @Override
    public void onHide()
    {
        try
        {
            running     = false;
            discovering = false;

            if (progressBar != null) progressBar.setRunning(false);

            if (acceptThread != null) { acceptThread.interrupt(); acceptThread = null; }
            if (readerThread != null) { readerThread.interrupt(); readerThread  = null; }
            if (readerThread2 != null) { readerThread2.interrupt(); readerThread2 = null; }
            if (readerThread3 != null) { readerThread3.interrupt(); readerThread3 = null; }
            if (readerThread4 != null) { readerThread4.interrupt(); readerThread4 = null; }

            // Takes this device's service off the network, so other devices stop listing it.
            unregisterService();

            // Once a match has started, the game screen uses the same sockets, so they are only
            // dropped when leaving without a match.
            if (!matchStarted)
                NetworkHub.disconnect(3);
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_oCl", e.getMessage());
        }
    }

    /**
     * An empty selection is ignored. Any other text is remembered and turns buttonAlt into the
     * connect button (52).
     */
    @Override
    public void onItemSelected(String txt)
    {
        try
        {
            if (txt.length() != 0)
            {
                selectedService = txt;
                buttonAlt.setButtonType(52);
            }
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_L", e.getMessage());
        }
    }

    /**
     * Called when the local player answers an invite. Accepting while browsing makes this device
     * the host and switches the layout. Accepting while already hosting only marks the acceptance.
     */
    @Override
    public void onInviteResult(boolean accept)
    {
        try
        {
            if (accept)
            {
                if (state == 5)
                {
                    state = 6;
                    showGameLayout();
                }
                joinAccepted = true;
            }
            // Set last, because the accept loop waits on this flag and only then reads
            // joinAccepted. A decline leaves joinAccepted false.
            inviteAnswered = true;
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Oi", e.getMessage());
        }
    }

    /**
     * Dispatches on the button's current type, not on which view was pressed, so buttonAlt acts as
     * connect or statistics depending on the type it shows.
     */
    @Override
    public void onButtonClick(View v, int btn)
    {
        switch (btn)
        {
            case 3:  // start the match
                try
                {
                    if (!NetworkHub.isNetworkAvailable())
                        NetworkHub.showToast(28, 1);
                    else
                    {
                        // Only the host can start. A guest waits for the host's "play" message
                        // instead.
                        if (state == 6)
                        {
                            // The start button changes to type 1 and the spinner runs while
                            // startMatch works on its own thread.
                            buttonGo.setButtonType(1);
                            progressBar.setRunning(true);
                            startMatch();
                        }
                    }
                }
                catch (Throwable e) { NetworkHub.reportDebug("dJw_B", e.getMessage()); }
                break;

            case 16:
            case 17: // Classic or Passing
                try
                {
                    if (state == 6)
                    {
                        // The button type shows the current setting: 17 means Passing is on, so
                        // pressing 17 turns it off.
                        NetworkHub.passingMode = (btn == 17 ? 0 : 1);
                        ((tmButton)v).setButtonType(NetworkHub.passingMode == 1 ? 17 : 16);
                        // Guests get the new setting at once and apply it in updateOptions.
                        sendOptions();
                    }
                }
                catch (Throwable e) { NetworkHub.reportDebug("dJw_B", e.getMessage()); }
                break;

            case 18:
            case 19: // 1x1x1x1 or 2 x 2 teams
                try
                {
                    // The teams option is offered only with four players. updatePlayerList
                    // forces it back to 0 whenever fewer than four are listed.
                    if ((state == 6) && (playerCount >= 4))
                    {
                        NetworkHub.pairsMode = (btn == 19 ? 0 : 1);
                        ((tmButton)v).setButtonType(NetworkHub.pairsMode == 1 ? 19 : 18);
                        // Sends the new teams setting to every guest in the same "game_" message
                        // as the mode.
                        sendOptions();
                    }
                }
                catch (Throwable e) { NetworkHub.reportDebug("dJw_B", e.getMessage()); }
                break;

            case 41: // statistics
                try
                {
                    NetworkHub.game.showStats(true);
                }
                catch (Throwable e) { NetworkHub.reportDebug("dJw_B", e.getMessage()); }
                break;

            // Stops the browse loop after its current round and resolves the chosen service. A
            // match returns straight away, and resolution continues in ServiceResolveListener and
            // connectToService. If the name is no longer in the latest round's list, only the
            // toast is shown.
            case 52: // connect to selected service
                try
                {
                    discovering = false;
                    buttonAlt.setButtonType(1);

                    for (int n = 0; n < discoveredList.size(); ++n)
                    {
                        NsdServiceInfo info = discoveredList.get(n);
                        if (selectedService.equals(info.getServiceName()))
                        {
                            nsdManager.resolveService(info, new ServiceResolveListener());
                            return;
                        }
                    }
                    NetworkHub.showToast(62, 1);
                }
                catch (Throwable e) { NetworkHub.reportDebug("dJw_B", e.getMessage()); }
                break;
        }
    }

    // ==================== Helpers ====================

    private static void showInvite(final String msg)
    {
        if (msg.length() < 2)
            inviteAnswered = true;
        else
        {
            // If another dialog is already open, the invite is answered at once without
            // joinAccepted, which counts as a decline.
            if (NetworkHub.game.inviteDialog != null)
                inviteAnswered = true;
            else
                NetworkHub.game.showInvite(msg.charAt(0) == '1', msg.substring(1));
        }
    }

    /**
     * Guest reply to the host's "foto_" request. It scales the saved foto.png to within photoSize
     * on each side and sends it with the "foto_" prefix. With no file, or when decoding fails, it
     * sends "foto_0_", which the host reads as no photo but still counts as a reply.
     */
    private static void sendPhoto()
    {
        try
        {
            final File photoFile = new File(NetworkHub.game.getContext().getFilesDir(), "foto.png");
            if (photoFile.exists())
            {
                final Bitmap photo = NetworkHub.decodeFileScaled(photoFile.getAbsolutePath(),
                        NetworkHub.photoSize, NetworkHub.photoSize);
                if (photo != null)
                {
                    NetworkHub.sendPhoto(NetworkHub.primaryConnection, "foto_", photo);
                    return;
                }
            }

            byte[] data  = "foto_0_<X>".getBytes();
            ((Socket)NetworkHub.primaryConnection).getOutputStream().write(data, 0, data.length);
            ((Socket)NetworkHub.primaryConnection).getOutputStream().flush();
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Mp", e.getMessage());
        }
    }

    /**
     * Takes a split "stol" payload, where parts[0] is the player count and the names follow, and
     * redraws textTop on the main thread as four numbered seats. Parsing happens inside the
     * runnable, so a bad count only reaches reportDebug.
     */
    private void updatePlayerList(final String[] parts)
    {
        Handler mainHandler = new Handler(getContext().getMainLooper());
        Runnable updateRunnable = new Runnable()
        {
        @Override
        public void run()
        {
            try
            {
                float unit  = getWidth()/9;
                float free  = (float)(getHeight() - 2*unit - unit -
                        3*NetworkHub.buttonSize - (0.4*NetworkHub.buttonSize));
                // When the free height holds fewer than seven text lines, the blank line under the
                // heading is left out so all four seats fit.
                boolean shortView = (free/NetworkHub.cardBaseSize < 7.0f);

                int newCount = Integer.parseInt(parts[0]);
                int oldCount = playerCount;
                playerCount  = newCount;

                StringBuilder sb = new StringBuilder(LanguageTexts.localize(20) + ":\r\n" + (shortView ? "" : "\r\n"));
                int row = 1;

                // Stops at the count or at the end of the array, whichever comes first.
                // ["2","Ann","Bob"] gives "1 - Ann", "2 - Bob", then blank rows 3 and 4.
                while ((row <= newCount) && (row < parts.length))
                {
                    sb.append(row + " - " + parts[row] + "\r\n");
                    ++row;
                }
                while (row <= 4)
                {
                    sb.append(row + " - " + "\r\n");
                    ++row;
                }
                textTop.setText(sb.toString());

                if (playerCount < 4)
                {
                    NetworkHub.pairsMode = 0;
                    teamsButton.setButtonType(18);
                }

                // A newly arrived player makes the host resend the options, so the newcomer gets
                // the current teams and mode. A guest plays a sound instead.
                if (oldCount < playerCount)
                {
                    if (state == 6)
                        sendOptions();
                    else
                        ((MainActivity)getContext()).playRawResource(R.raw.ding);
                }

                // A list that arrives while the dialog is still browsing moves it into the guest
                // state.
                if (state == 5)
                {
                    state = 7;
                    showGameLayout();
                }
            }
            catch (Throwable e)
            {
                NetworkHub.reportDebug("dJw_Ms", e.getMessage());
            }
        }};
        mainHandler.post(updateRunnable);
    }

    /**
     * Applies the host's "game_" options on the main thread. Only the first character of each
     * field counts: payload "1_0_" splits to ["1","0"], which turns teams on and Passing off. With
     * fewer than two fields nothing changes.
     */
    private void updateOptions(final String[] opt)
    {
        if (opt.length >= 2)
        {
            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable updateRunnable = new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    NetworkHub.pairsMode   = (opt[0].charAt(0) == '1' ? 1 : 0);
                    NetworkHub.passingMode = (opt[1].charAt(0) == '1' ? 1 : 0);

                    teamsButton.setButtonType(NetworkHub.pairsMode == 1 ? 19 : 18);
                    modeButton.setButtonType(NetworkHub.passingMode == 1 ? 17 : 16);
                }
                catch (Throwable e)
                {
                    NetworkHub.reportDebug("dJw_Mg", e.getMessage());
                }
            }
        };
        mainHandler.post(updateRunnable);
        }
    }

    /**
     * Shared by host and guest to open the game screen from a "play" payload. It needs at least
     * eight fields and stops the reader loops first. The screen change and matchStarted happen
     * later, on the main thread.
     */
    private void startGame(final String[] parts)
    {
        if (parts.length >= 8)
        {
            running = false;

            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable updateRunnable = new Runnable()
            {
            @Override
            public void run()
            {
                try
                {
                    // parts[0] picks the seat class. Fields 1–4 go to showScreen and fields 5–8 to
                    // the game object, each joined back with '_'.
                    final int seatNo = Integer.parseInt(parts[0]);
                    if ((seatNo >= 1) && (seatNo <= 4))
                    {
                        // String.split drops trailing empty fields, so an empty last seat shortens
                        // the array. That is why parts[8] is optional and eight fields are the
                        // minimum.
                        String playerNames = parts[5] + "_" + parts[6] + "_" + parts[7] + "_" + (parts.length >= 9 ? parts[8] : "") + "_";

                        GameO gameO = null;
                        switch (seatNo)
                        {
                            // Each seat number opens its own game class. The 3 passed to each is
                            // the same for every seat.
                            case 1: gameO = new Game1(getContext(), 3, playerNames); break;
                            case 2: gameO = new Game2(getContext(), 3, playerNames); break;
                            case 3: gameO = new Game3(getContext(), 3, playerNames); break;
                            case 4: gameO = new Game4(getContext(), 3, playerNames); break;
                        }
                        ((MainActivity)getContext()).showScreen(gameO, parts[1] + "_" + parts[2] + "_" + parts[3] + "_" + parts[4] + "_");
                        // startMatch waits for this flag before it labels the seats, and onHide
                        // keeps the sockets open once it is set.
                        matchStarted = true;
                    }
                    else
                    {
                        // An out-of-range seat number is only reported, so the dialog stays in the
                        // lobby.
                        NetworkHub.reportDebug("dJw_Mpl2", "ind_" + seatNo);
                    }
                }
                catch (Throwable e)
                {
                    NetworkHub.reportDebug("dJw_Mpl3", e.getMessage());
                }
            }};
            mainHandler.post(updateRunnable);
        }
    }

    // ==================== Private methods ====================

    private void startDiscovery()
    {
        new Thread()
        {
        @Override
        public void run()
        {
            try
            {
                // While browsing, the device also advertises and accepts joins, so it can become a
                // host whenever someone picks it. One that still runs is kept.
                if (acceptThread == null || !acceptThread.isAlive())
                {
                    acceptThread = new JoinServerThread();
                    acceptThread.start();
                }

                discovering = true;
                while (discovering)
                {
                    // Clearing at the start of each round drops hosts that have gone away, since
                    // onServiceLost does nothing.
                    discoveredList.clear();

                    ServiceDiscoveryListener listener = new ServiceDiscoveryListener();
                    // A fresh listener each round pairs every discoverServices call with its own
                    // stopServiceDiscovery.
                    nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, listener);

                    try { Thread.sleep(3000); } catch (Throwable ignored) {}
                    nsdManager.stopServiceDiscovery(listener);

                    try { Thread.sleep(100); } catch (Throwable ignored) {}

                    String[] serviceNames = new String[discoveredList.size()];
                    for (int n = 0; n < discoveredList.size(); ++n)
                        serviceNames[n] = discoveredList.get(n).getServiceName();

                    // Shows only the current round's names. ServiceDiscoveryListener has already
                    // left out this device and any service not named "fenlelia_".
                    playerList.loadEntries(serviceNames);
                }
            }
            catch (Throwable e)
            {
                NetworkHub.reportDebug("dJw_SL", e.getMessage());
            }
        }}.start();
    }

    /**
     * Returns to browsing. It resets the count and state right away, then rebuilds the browse
     * layout on the main thread and restarts discovery from there. It runs at startup, when a
     * guest loses its host, and when a host's last guest leaves.
     */
    private void showServerList()
    {
        try
        {
            playerCount = 0;
            state = 5;

            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable updateRunnable = new Runnable()
            {
            @Override
            public void run()
            {
                try
                {
                    removeAllViews();
                    addView(playerList);
                    addView(buttonAlt);
                    buttonAlt.setButtonType(1);
                    addView(progressBar);
                    // A fresh browse screen starts without the spinner, and it only runs once a
                    // join is under way.
                    setProgressVisible(false);
                    startDiscovery();
                }
                catch (Throwable e)
                {
                    NetworkHub.reportDebug("dJw_SL2", e.getMessage());
                }
            }};
            mainHandler.post(updateRunnable);
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_SL", e.getMessage());
        }
    }

    /**
     * Builds the host or guest layout from the state at the time the runnable runs. Only the host
     * (6) gets the start button, and only a guest (7) gets the running spinner while it waits.
     */
    private void showGameLayout()
    {
        Handler mainHandler = new Handler(getContext().getMainLooper());
        Runnable updateRunnable = new Runnable()
        {
        @Override
        public void run()
        {
            try
            {
                removeAllViews();
                // Ends the browse loop after its current round, because a device that hosts or
                // joins no longer lists others.
                discovering = false;
                setProgressVisible(false);
                addView(textTop);
                addView(teamsButton);
                addView(modeButton);
                if (state == 6)
                {
                    addView(buttonGo);
                    buttonGo.setButtonType(3);
                }
                addView(buttonAlt);
                buttonAlt.setButtonType(41);
                if (state == 7)
                {
                    addView(progressBar);
                    setProgressVisible(true);
                }
            }
            catch (Throwable e)
            {
                NetworkHub.reportDebug("dJw_Ss", e.getMessage());
            }
        }};
        mainHandler.post(updateRunnable);
    }

    /**
     * Static, so NSD and socket threads can reach the current dialog through
     * NetworkHub.game.joinDialog. The change is posted to the main thread.
     */
    private static void setProgressVisible(final boolean visible)
    {
        Handler mainHandler = new Handler(NetworkHub.game.getContext().getMainLooper());
        Runnable updateRunnable = new Runnable()
        {
        @Override
        public void run()
        {
            try
            {
                ((dlgJoinW) NetworkHub.game.joinDialog).progressBar.setRunning(visible);
            }
            catch (Throwable e)
            {
                NetworkHub.reportDebug("dJw_Sp", e.getMessage());
            }
        }};
        mainHandler.post(updateRunnable);
    }

    /**
     * Used on every failed join: no reply, a reply other than "stol", or an exception. Browsing
     * starts again because button 52 stopped it.
     */
    private void onJoinFailed()
    {
        try
        {
            setProgressVisible(false);
            startDiscovery();
            NetworkHub.showToast(62, 1);
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Rj", e.getMessage());
        }
    }

    /**
     * Host only. It builds the player list as the host plus each occupied seat, where a seat name
     * needs more than its leading mode character to count. It sends the list to every guest and
     * then applies it locally.
     */
    private void sendSetup()
    {
        try
        {
            if (state == 6)
            {
                int count    = 1;
                String setup = NetworkHub.playerName + "_";
                if (seat3Name.length() > 1)  { ++count; setup += seat3Name.substring(1) + "_"; }
                if (seat4Name.length() > 1)  { ++count; setup += seat4Name.substring(1) + "_"; }
                // Names are listed in seat fill order 3, 4, 2 after the host. substring(1) drops
                // the leading mode character from the join message. For example, host "Ann" with
                // seat3Name = "0Bob" gives "stol_2_Ann_Bob_", and the list gets ["2","Ann","Bob"].
                if (seat2Name.length() > 1)  { ++count; setup += seat2Name.substring(1) + "_"; }

                // playerCount takes the new count in updatePlayerList, which compares it with the
                // old one.
                setup = "stol_" + count + "_" + setup;
                // Guests apply the same string through ServerReader, so the host and every guest
                // show the same seat order.
                broadcast(setup);
                // substring(5) removes "stol_" so the host parses exactly the payload guests
                // receive.
                updatePlayerList(setup.substring(5).split("_"));
            }
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Ss", e.getMessage());
        }
    }

    /**
     * Sends the teams and mode flags as "game_P_M_". With teams on and Passing off this is
     * "game_1_0_". Guests answer with "conf_". Outside the host state it sends nothing.
     */
    private void sendOptions()
    {
        try
        {
          if (state == 6)
            broadcast("game_" + NetworkHub.pairsMode + "_" + NetworkHub.passingMode + "_");
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Sg", e.getMessage());
        }
    }

    /**
     * Host start sequence on a worker thread. It waits for any pending photo, sends each seat its
     * "play" message, waits for every "over" reply, starts its own game as seat 1, sends the
     * photos, and then sets the seat icons once its screen is up.
     */
    private void startMatch()
    {
        if (state == 6)
        {
            new Thread()
            {
            @Override
            public void run()
            {
                try
                {
                    // Shared by every seat: session id, host gender and name, then the raw seat 2,
                    // 3 and 4 names, each joined by '_'. Each message only prefixes its own seat
                    // number.
                    String matchInfo = NetworkHub.generateSessionId() + "_" + NetworkHub.playerGender +
                            NetworkHub.playerName + "_" + seat2Name + "_" + seat3Name + "_" + seat4Name;
                    // photoReceived is cleared whenever a seat reader asks for a photo and set
                    // again when it arrives, so this waits for the newest guest's photo.
                    while (!photoReceived)  { try { Thread.sleep(100);  } catch (Throwable ignored) {} }

                    if (NetworkHub.connectionTwo != null)
                    {
                        p2Over = false;
                        byte[] data = ("play_2_" + matchInfo + "<X>").getBytes();
                        ((Socket)NetworkHub.connectionTwo).getOutputStream().write(data, 0, data.length);
                        ((Socket)NetworkHub.connectionTwo).getOutputStream().flush();
                    }
                    if (NetworkHub.connectionThree != null)
                    {
                        p3Over = false;
                        byte[] data = ("play_3_" + matchInfo + "<X>").getBytes();
                        ((Socket)NetworkHub.connectionThree).getOutputStream().write(data, 0, data.length);
                        ((Socket)NetworkHub.connectionThree).getOutputStream().flush();
                    }
                    if (NetworkHub.connectionFour != null)
                    {
                        p4Over = false;
                        byte[] data = ("play_4_" + matchInfo + "<X>").getBytes();
                        ((Socket)NetworkHub.connectionFour).getOutputStream().write(data, 0, data.length);
                        ((Socket)NetworkHub.connectionFour).getOutputStream().flush();
                    }

                    // Each reader sets its flag and exits when "over" arrives, so after this wait
                    // no lobby reader uses the sockets.
                    while (!p2Over || !p3Over || !p4Over)  { try { Thread.sleep(100); } catch (Throwable ignored) {} }

                    // The host always takes seat 1 and uses the same field layout it sent to the
                    // guests.
                    startGame(("1_" + matchInfo).split("_"));

                    // Cleared before the photos go out. The readers set them when a guest sends a
                    // bare "foto_": seat 2 sets photoAckOne, seat 3 photoAckTwo and seat 4
                    // photoAckThree.
                    NetworkHub.photoAckThree  = false;
                    NetworkHub.photoAckTwo = false;
                    NetworkHub.photoAckOne   = false;
                    NetworkHub.sendPhotos(seat2Photo, seat3Photo, seat4Photo);

                    broadcast("foto_");

                    // startGame sets matchStarted in a posted runnable, so this waits until the
                    // game screen exists before its labels are used.
                    while (!matchStarted)  { try { Thread.sleep(100); } catch (Throwable ignored) {} }

                    Handler mainHandler = new Handler(getContext().getMainLooper());
                    Runnable updateRunnable = new Runnable()
                    {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Each guest photo is rotated to face its side of the table: 270° for
                            // seat 2, 0° for seat 3 and 90° for seat 4.
                            if (seat2Photo != null)  NetworkHub.game.seat2Label.setRotatingIcon(seat2Photo, 270.0f);
                            if (seat3Photo != null)  NetworkHub.game.seat3Label.setRotatingIcon(seat3Photo, 0.0f);
                            if (seat4Photo != null)  NetworkHub.game.seat4Label.setRotatingIcon(seat4Photo, 90.0f);

                            NetworkHub.game.readyToAdvance = true;
                        }
                        catch (Throwable e)
                        {
                            NetworkHub.reportDebug("dJw_Sp2", e.getMessage());
                        }
                    }};
                    // Delayed by three animation durations, so the icons and readyToAdvance only
                    // come after the screen has been shown.
                    mainHandler.postDelayed(updateRunnable, NetworkHub.animationDuration * 3);
                }
                catch (Throwable e)
                {
                    NetworkHub.reportDebug("dJw_Sp", e.getMessage());
                }
            }}.start();
        }
    }

    /**
     * Writes the same bytes, with "<X>" appended, to each non-null connection among the four. One
     * try covers all the writes, so an exception on one socket skips the sockets after it.
     */
    private void broadcast(String msg)
    {
        try
        {
            byte[] data = (msg + "<X>").getBytes();

            if (NetworkHub.primaryConnection != null)
            {
                ((Socket)NetworkHub.primaryConnection).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.primaryConnection).getOutputStream().flush();
            }
            if (NetworkHub.connectionTwo != null)
            {
                ((Socket)NetworkHub.connectionTwo).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionTwo).getOutputStream().flush();
            }
            if (NetworkHub.connectionThree != null)
            {
                ((Socket)NetworkHub.connectionThree).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionThree).getOutputStream().flush();
            }
            if (NetworkHub.connectionFour != null)
            {
                ((Socket)NetworkHub.connectionFour).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionFour).getOutputStream().flush();
            }
        }
        catch (Throwable e)
        {
            if (running) NetworkHub.showToast(28, 1);
        }
    }

    /**
     * Any earlier registration is dropped first, so this device advertises only one service and
     * only the newest port.
     */
    private static void registerService(int port)
    {
        try
        {
            unregisterService();

            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceType("_http._tcp.");
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setPort(port);

            // The listener is kept in regListener so that unregisterService can later find and
            // remove exactly this registration.
            regListener = new ServiceRegistrationListener();
            if (regListener != null)
                nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, regListener);
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Re", e.getMessage());
        }
    }

    /**
     * With no active registration it does nothing, so calling it repeatedly from onHide,
     * connectToService and the accept thread is harmless.
     */
    private static void unregisterService()
    {
        try
        {
            if (regListener != null)
            {
                nsdManager.unregisterService(regListener);
                regListener = null;
            }
        }
        catch (Throwable e)
        {
            NetworkHub.reportDebug("dJw_Ur", e.getMessage());
        }
    }

    /**
     * Guest join on a background thread. It opens a socket to the resolved host, sends "join_"
     * with a gender character and the name, and waits for one reply. Only a reply tagged "stol"
     * makes this device a guest.
     */
    private void connectToService(final NsdServiceInfo info)
    {
        new Thread()
        {
        @Override
        public void run()
        {
            try
            {
                int len = 0;
                byte[] buffer = null;
                setProgressVisible(true);

                Socket socket = new Socket(info.getHost(), info.getPort());

                byte[] data = ("join_" + (NetworkHub.playerGender == 1 ? "1" : "0") + NetworkHub.playerName + "<X>").getBytes();
                socket.getOutputStream().write(data, 0, data.length);
                socket.getOutputStream().flush();

                try { buffer = NetworkHub.readMessage(socket); } catch (Throwable ignored) {}
                // The same length rule as in the readers: no reply, or one too short, counts as a
                // failure.
                len = (buffer == null ? 0 : buffer.length-4);
                if (len <= 0)
                    onJoinFailed();
                else
                {
                    // A declined join gets "join_0_", which fails this tag check and goes to
                    // onJoinFailed.
                    if ((buffer[0] == 's') && (buffer[1] == 't') && (buffer[2] == 'o') && (buffer[3] == 'l'))
                    {
                        // Now a guest, this device stops accepting joins and stops advertising, so
                        // others can no longer pick it as a host.
                        if (acceptThread != null) { acceptThread.interrupt(); acceptThread = null; }
                        unregisterService();
                        discovering = false;
                        // The game and every later broadcast use this socket as the link to the
                        // host.
                        NetworkHub.primaryConnection = socket;
                        state = 7;

                        readerThread = new ServerReader();
                        readerThread.start();

                        setProgressVisible(false);
                        showGameLayout();

                        // The "stol" payload after index 5 is the first player list.
                        // updatePlayerList shows it and records the count.
                        updatePlayerList(new String(buffer, 5, len-5).split("_"));
                    }
                    else
                        onJoinFailed();
                }
            }
            catch (Throwable e) { onJoinFailed(); }
        }}.start();
    }

    // ==================== Inner classes ====================

    private class ServerReader extends Thread
    {
        /**
         * Guest side: handles the host's "stol", "game", "play" and photo-request messages on
         * primaryConnection.
         */
        @Override
        public void run()
        {
            try
            {
                int    len   = 0;
                // Set here because onHide and startGame may have cleared it for an earlier reader.
                running = true;

                while (running)
                {
                    byte[] buffer = null;
                    try { buffer = NetworkHub.readMessage(NetworkHub.primaryConnection); } catch (Throwable ignored) {}
                    // readMessage's result, less 4 trailing bytes, gives len. Every message is a
                    // four-letter tag, '_' at index 4, then the payload from index 5. So len == 5
                    // is a bare tag such as "foto_", and len <= 0 (null or too short) counts as a
                    // lost connection.
                    len = (buffer == null ? 0 : buffer.length-4);

                    if (len <= 0)
                    {
                        ((Socket)NetworkHub.primaryConnection).close();
                        NetworkHub.primaryConnection = null;
                        if (running) showServerList();
                        return;
                    }
                    else if (len == 5)
                    {
                        if ((buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                            sendPhoto();
                    }
                    else if (len > 5)
                    {
                        if ((buffer[0] == 's') && (buffer[1] == 't') && (buffer[2] == 'o') && (buffer[3] == 'l'))
                            updatePlayerList(new String(buffer, 5, len - 5).split("_"));
                        else if ((buffer[0] == 'g') && (buffer[1] == 'a') && (buffer[2] == 'm') && (buffer[3] == 'e'))
                        {
                            // Acknowledges the options to the host before applying them.
                            broadcast("conf_");
                            updateOptions(new String(buffer, 5, len - 5).split("_"));
                        }
                        else if ((buffer[0] == 'p') && (buffer[1] == 'l') && (buffer[2] == 'a') && (buffer[3] == 'y'))
                        {
                            // Tells the host this guest has the start message. The host waits for
                            // this before starting its own game.
                            broadcast("over_");
                            startGame(new String(buffer, 5, len - 5).split("_"));
                            return;
                        }
                    }
                }
            }
            catch (Throwable e) { }
        }
    }

    /**
     * Host side. It accepts one join at a time on an ephemeral port, asks the local player through
     * an invite, and then either declines the join or seats the guest.
     */
    private class JoinServerThread extends Thread
    {
        // accept() does not end on an interrupt, so interrupt also closes the socket.
        private volatile ServerSocket server = null;

        @Override
        public void interrupt()
        {
            super.interrupt();
            try { server.close(); } catch (Throwable ignored) {}
        }

        @Override
        public void run()
        {
            try
            {
                // Port 0 lets the system pick a free port, and registerService advertises whatever
                // port that is.
                server = new ServerSocket(0);

                registerService(server.getLocalPort());
                while (!Thread.currentThread().isInterrupted())
                {
                    // The first message of each new client is read before the next accept, so a
                    // client that never sends holds up later joins.
                    final Socket newClient = server.accept();

                    byte[] buffer = null;
                    try { buffer = NetworkHub.readMessage(newClient); } catch (Throwable ignored) {}
                    int len   = (buffer == null ? 0 : buffer.length-4);
                    if (len <= 0) continue;
                    if ((len > 5) && (buffer[0] == 'j') && (buffer[1] == 'o') && (buffer[2] == 'i') && (buffer[3] == 'n'))
                    {
                        String config = new String(buffer, 5, len-5);
                        // A payload shorter than two characters has no name after the gender
                        // character and is skipped without an invite.
                        if (config.length()<2) continue;
                        inviteAnswered = false;
                        joinAccepted   = false;
                        showInvite(config);

                        // The accept loop blocks here until onInviteResult or showInvite sets
                        // inviteAnswered. Only one invite is handled at a time, and other
                        // connections wait in the listen backlog.
                        while (!inviteAnswered) { try { Thread.sleep(500); } catch (Throwable ignored) {} }

                        if (!joinAccepted)
                        {
                            // Declined joins get "join_0_" and are closed, and the loop waits for
                            // the next client.
                            byte[] data  = "join_0_<X>".getBytes();
                            newClient.getOutputStream().write(data, 0, data.length);
                            newClient.getOutputStream().flush();
                            newClient.close();
                            continue;
                        }

                        // Accepting a guest makes this device a host, so browsing stops.
                        discovering = false;
                        // Seats fill in the order 3, then 4, then 2. A guest accepted when all
                        // three are taken is closed without a reply. Each seat gets the socket,
                        // the raw name, a fresh player list for everyone and its own reader.
                        if (seat3Name.length() == 0)
                        {
                            NetworkHub.connectionThree = newClient;
                            seat3Name  = config;
                            sendSetup();

                            readerThread3 = new Player3Reader();
                            readerThread3.start();
                        }
                        else if (seat4Name.length() == 0)
                        {
                            NetworkHub.connectionFour = newClient;
                            seat4Name  = config;
                            sendSetup();

                            readerThread4 = new Player4Reader();
                            readerThread4.start();
                        }
                        else if (seat2Name.length() == 0)
                        {
                            NetworkHub.connectionTwo = newClient;
                            seat2Name  = config;
                            sendSetup();

                            readerThread2 = new Player2Reader();
                            readerThread2.start();
                        }
                        else
                            newClient.close();
                    }
                }
                // Reached when the interrupt flag ends the loop. onHide also unregisters, for the
                // case where close makes accept throw instead.
                unregisterService();
            }
            catch (Throwable ignored) {}

            // Closes the server on every way out of run, whether the loop ended or an exception
            // did.
            if (server != null)
                try
                {
                     server.close();
                }
                catch (Throwable ignored) {}
        }
    }

    /**
     * Host reader for seat 3. It first asks the guest for a photo, then handles photo data, bare
     * "foto" acks and the final "over". If the guest drops while running, the later seats move
     * down.
     */
    private class Player3Reader extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                int    len   = 0;
                // startMatch waits on this until the photo answer arrives.
                photoReceived   = false;

                byte[] data  = "foto_<X>".getBytes();
                ((Socket)NetworkHub.connectionThree).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionThree).getOutputStream().flush();

                running = true;

                while (running && !isInterrupted())
                {
                    byte[] buffer = null;
                    try { buffer = NetworkHub.readMessage(NetworkHub.connectionThree); } catch (Throwable ignored) {}
                    len = (buffer == null ? 0 : buffer.length-4);
                    // Shifts the seats so they stay filled in the order 3, 4, 2. With seat 3 Bob,
                    // seat 4 Cid and seat 2 Dan, losing Bob gives seat 3 Cid, seat 4 Dan and a
                    // free seat 2. Each moved socket gets a new reader for its new seat.
                    if (len <= 0)
                    {
                        if (running)
                        {
                            ((Socket)NetworkHub.connectionThree).close();
                            NetworkHub.connectionThree = null;

                            seat3Name  = "";
                            seat3Photo = null;
                            // With no seat 4 there are no guests left, so the host returns to
                            // browsing.
                            if (NetworkHub.connectionFour == null)
                            {
                                showServerList();
                                return;
                            }
                            else
                            {
                                NetworkHub.connectionThree = NetworkHub.connectionFour;
                                seat3Name  = seat4Name;
                                seat3Photo = seat4Photo;

                                // The field still points at the reader started for seat 3, so this
                                // interrupt ends this loop at its next check while the new reader
                                // takes over Cid's socket and asks it for a photo again.
                                readerThread3.interrupt();
                                readerThread3 = new Player3Reader();
                                readerThread3.start();

                                NetworkHub.connectionFour = null;
                                seat4Name  = "";
                                seat4Photo = null;
                                if (NetworkHub.connectionTwo == null)
                                {
                                    readerThread4.interrupt();
                                    // With no seat 2 to move, the old seat-4 reader is stopped
                                    // because its socket now belongs to seat 3.
                                    sendSetup();
                                }
                                else
                                {
                                    NetworkHub.connectionFour = NetworkHub.connectionTwo;
                                    seat4Name  = seat2Name;
                                    seat4Photo = seat2Photo;

                                    readerThread4.interrupt();
                                    readerThread4 = new Player4Reader();
                                    readerThread4.start();

                                    NetworkHub.connectionTwo = null;
                                    seat2Name  = "";
                                    seat2Photo = null;
                                    readerThread2.interrupt();
                                    sendSetup();
                                }
                            }
                        }
                    }
                    else if (len == 5)
                    {
                        // A bare "foto" is the guest's photo ack. "over" answers "play", sets this
                        // seat's flag and ends the reader.
                        if ((buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                            NetworkHub.photoAckTwo = true;
                        else if ((buffer[0] == 'o') && (buffer[1] == 'v') && (buffer[2] == 'e') && (buffer[3] == 'r'))
                        {
                            p3Over = true;
                            return;
                        }
                    }
                    else
                    {
                        if ((len > 5) && (buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                        {
                            // A '0' at index 5 is the "foto_0_" answer from a guest without a
                            // photo. Otherwise the bytes from index 5 are decoded as the image.
                            if (buffer[5] != '0')
                                seat3Photo = BitmapFactory.decodeByteArray(buffer, 5, len-5);
                            photoReceived = true;
                            // The photo arrives right after a seat is filled, so the options are
                            // sent again and every guest has the current settings.
                            sendOptions();
                        }
                    }
                }
            }
            catch (Throwable ignored) {}
        }
    }

    /**
     * Host reader for seat 4. It works like seat 3, but on loss only seat 2 moves up into seat 4.
     */
    private class Player4Reader extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                int    len   = 0;
                photoReceived   = false;

                byte[] data  = "foto_<X>".getBytes();
                ((Socket)NetworkHub.connectionFour).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionFour).getOutputStream().flush();

                running = true;

                while (running && !isInterrupted())
                {
                    byte[] buffer = null;
                    try { buffer = NetworkHub.readMessage(NetworkHub.connectionFour); } catch (Throwable ignored) {}
                    len = (buffer == null ? 0 : buffer.length-4);
                    if (len <= 0)
                    {
                        if (running)
                        {
                            ((Socket)NetworkHub.connectionFour).close();
                            NetworkHub.connectionFour = null;

                            seat4Name  = "";
                            seat4Photo = null;
                            // With seat 2 empty nothing moves, and the guests only get the shorter
                            // list.
                            if (NetworkHub.connectionTwo == null)
                            {
                                sendSetup();
                                return;
                            }
                            else
                            {
                                NetworkHub.connectionFour = NetworkHub.connectionTwo;
                                seat4Name  = seat2Name;
                                seat4Photo = seat2Photo;

                                // As with seat 3, this interrupt ends the current seat-4 reader so
                                // the new one takes over the moved socket.
                                readerThread4.interrupt();
                                readerThread4 = new Player4Reader();
                                readerThread4.start();

                                NetworkHub.connectionTwo = null;
                                seat2Name  = "";
                                seat2Photo = null;
                                readerThread2.interrupt();
                                sendSetup();
                            }
                        }
                    }
                    else if (len == 5)
                    {
                        if ((buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                            NetworkHub.photoAckThree = true;
                        else if ((buffer[0] == 'o') && (buffer[1] == 'v') && (buffer[2] == 'e') && (buffer[3] == 'r'))
                        {
                            p4Over = true;
                            return;
                        }
                    }
                    else
                    {
                        // The same photo handling as seat 3, stored as seat4Photo.
                        if ((len > 5) && (buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                        {
                            if (buffer[5] != '0')
                                seat4Photo = BitmapFactory.decodeByteArray(buffer, 5, len-5);
                            photoReceived = true;
                            sendOptions();
                        }
                    }
                }
            }
            catch (Throwable ignored) {}
        }
    }

    /**
     * Host reader for seat 2, the last seat filled. A loss here needs no shift: the socket is
     * closed and, while running, the seat is cleared and the list resent.
     */
    private class Player2Reader extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                int    len   = 0;
                photoReceived   = false;

                byte[] data  = "foto_<X>".getBytes();
                ((Socket)NetworkHub.connectionTwo).getOutputStream().write(data, 0, data.length);
                ((Socket)NetworkHub.connectionTwo).getOutputStream().flush();

                running = true;

                while (running && !isInterrupted())
                {
                    byte[] buffer = null;
                    try { buffer = NetworkHub.readMessage(NetworkHub.connectionTwo); } catch (Throwable ignored) {}
                    len = (buffer == null ? 0 : buffer.length-4);
                    if (len <= 0)
                    {
                        ((Socket)NetworkHub.connectionTwo).close();
                        NetworkHub.connectionTwo = null;

                        if (running)
                        {
                            seat2Name  = "";
                            seat2Photo = null;

                            sendSetup();
                        }
                        return;
                    }
                    if (len == 5)
                    {
                        // Photo acks and "over" are handled as in the other seat readers, with
                        // photoAckOne and p2Over for this seat.
                        if ((buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                            NetworkHub.photoAckOne = true;
                        else if ((buffer[0] == 'o') && (buffer[1] == 'v') && (buffer[2] == 'e') && (buffer[3] == 'r'))
                        {
                            p2Over = true;
                            return;
                        }
                    }
                    else
                    {
                        if ((len > 5) && (buffer[0] == 'f') && (buffer[1] == 'o') && (buffer[2] == 't') && (buffer[3] == 'o'))
                        {
                            // The same photo handling as seat 3, stored as seat2Photo.
                            if (buffer[5] != '0')
                                seat2Photo = BitmapFactory.decodeByteArray(buffer, 5, len-5);
                            photoReceived = true;
                            sendOptions();
                        }
                    }
                }
            }
            catch (Throwable ignored) {}
        }
    }

    /**
     * The name registered, which NSD may have changed, becomes the one the discovery filter hides.
     */
    private static class ServiceRegistrationListener implements NsdManager.RegistrationListener
    {
        @Override public void onServiceRegistered(NsdServiceInfo info) { serviceName = info.getServiceName(); }
        /**
         * Registration errors are ignored, so the device stays in the list of others only if
         * registration succeeded.
         */
        @Override public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {}
        @Override public void onServiceUnregistered(NsdServiceInfo info) {}
        @Override public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {}
    }

    /**
     * Resolution supplies the host address and port that connectToService needs. A failure only
     * shows the toast.
     */
    private class ServiceResolveListener implements NsdManager.ResolveListener
    {
        @Override
        public void onServiceResolved(NsdServiceInfo info)
        {
            try
            {
                connectToService(info);
            }
            catch (Throwable ignored)
            {
                NetworkHub.showToast(62, 1);
            }
        }

        @Override
        public void onResolveFailed(NsdServiceInfo info, int errorCode)
        {
            NetworkHub.showToast(62, 1);
        }
    }

    /**
     * Static, so it keeps no reference to a dialog. It adds matching services to the shared
     * discoveredList and reaches the current dialog through NetworkHub.game.joinDialog.
     */
    private static class ServiceDiscoveryListener implements NsdManager.DiscoveryListener
    {
        @Override
        public void onServiceFound(NsdServiceInfo info)
        {
            try
            {
                // Only "fenlelia_" services are listed. This device's own service is left out.
                if (info.getServiceName().startsWith("fenlelia_") &&
                    !info.getServiceName().equals(serviceName))
                    discoveredList.add(info);
            }
            catch (Throwable e)
            {
                NetworkHub.reportDebug("dJw_dl_sf", e.getMessage());
            }
        }
        @Override public void onDiscoveryStopped(String serviceType) {}
        @Override public void onDiscoveryStarted(String serviceType) {}
        @Override public void onServiceLost(NsdServiceInfo info) {}
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode)
        {
            // A failed start ends the browse loop after the current round, so rounds do not keep
            // repeating against a discovery that cannot start.
            if (NetworkHub.game.joinDialog != null)
                ((dlgJoinW) NetworkHub.game.joinDialog).discovering = false;
        }
        @Override public void onStopDiscoveryFailed(String serviceType, int errorCode) {}
    }
}
