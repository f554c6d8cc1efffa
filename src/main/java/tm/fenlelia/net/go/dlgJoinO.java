/*
 * The online join screen. It gets a connection either by reusing the shared socket in
 * NetworkHub.serverSocket or by asking a coordinator on NetworkHub.primaryHost for a port. It then
 * lists players, sends or answers join requests, shows who holds each seat, syncs two game options
 * and opens the game screen for this player's seat. Every message is text ending in "<X>". A
 * ReaderThread routes incoming messages by their first four letters. A polling thread asks for the
 * player list every 5 seconds. UI changes go through Runnables posted to the main looper, because
 * the reader and polling threads call into this class. The stage field switches the layout between
 * the player list and the seat view.
 */
package tm.fenlelia.net.go;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import app.fenlelia.net.MainActivity;
import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmList;
import tm.fenlelia.net.controls.tmProg;
import tm.fenlelia.net.dlg.dlg;

public final class dlgJoinO extends dlg {

    private tmList playerList = null;
    private TextView infoView;
    private final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ico_inet);
    /**
     * Player id picked in the list. It is sent as the target of a join request, and onJoinReply
     * compares it with the second field of a reply to recognise a refusal of that request.
     */
    private String joinTarget = "";
    private String peerName = "";
    private String peerId = "";
    /**
     * Highest seat number shown by the last seat info message, set in showInfo and cleared by
     * resetToList. The 18/19 toggle only reacts once it reaches 4.
     */
    private int filledSeats = 0;
    /**
     * Connection used by send, sendPhoto and the reader. It is either taken from
     * NetworkHub.serverSocket or opened by connectToHost.
     */
    private Socket socket = null;
    private Thread reader = null;
    private boolean gameStarted = false;
    /**
     * Loop flag of ReaderThread. send and the reader clear it on the first failure so that the
     * connection-lost toast (28) shows only once.
     */
    private boolean listening = false;
    /**
     * Shared by every polling thread started by startPolling, so clearing it stops all of them.
     */
    private boolean polling = false;
    private tmProg progress;
    /**
     * Stage 5 is the player list. It becomes 6 when this player accepts an incoming join request
     * in onInviteResult. It becomes 7 when seat info arrives while still at stage 5. Only stage 6
     * may change the toggles, send settings or start the game.
     */
    private int stage = 5;

    private tmButton firstToggle;
    private tmButton secondToggle;
    private tmButton switchButton;
    private tmButton backButton;

    /**
     * Lays out every control once and then adds or removes them as the stage changes. It then
     * either reuses an open connection or starts connecting in the background.
     */
    public dlgJoinO(){
        super(2);
        try {
            float width = getWidth();
            float height = getHeight();
            // The layout unit is one ninth of the width. For example, 900 px gives unit 100, so the
            // list and buttons start at x 300. Button rows step by buttonSize * 1.2.
            float unit = width / 9.0F;
            float left = 3.0F * unit;

            // Three button rows are stacked from the bottom, each buttonSize * 1.2 apart. The
            // third row ends half a unit above the bottom edge.
            float rowY = height - unit / 2.0F - NetworkHub.buttonSize * 3 - NetworkHub.buttonSize / 5 * 2;
            // The info label sits where the list starts. Only one of the two is shown at a time,
            // because showJoinedView and resetToList swap the views.
            infoView = NetworkHub.addLabel(null, left, unit, 5.5F * unit, 4.0F * unit, "", 6, true);
            // The list height ends one buttonSize / 5 gap above the bottom button row, so the back
            // button stays visible below it.
            playerList = NetworkHub.addList(this, this, left, unit, 5.5F * unit, (float) (height - 1.5 * unit - 1.2 * NetworkHub.buttonSize));

            firstToggle = NetworkHub.addButton(null, this, left, rowY, 4.5F * unit, NetworkHub.buttonSize, 18, R.drawable.but1);
            rowY = rowY + (NetworkHub.buttonSize + NetworkHub.buttonSize / 5);
            secondToggle = NetworkHub.addButton(null, this, left, rowY, 4.5F * unit, NetworkHub.buttonSize, NetworkHub.passingMode == 1 ? 17 : 16, R.drawable.but2);
            switchButton = NetworkHub.addButton(null, this, 7.5F * unit + NetworkHub.buttonSize / 9, rowY, NetworkHub.buttonSize, NetworkHub.buttonSize, 3, R.drawable.but_r);
            rowY = rowY + (NetworkHub.buttonSize + NetworkHub.buttonSize / 5);
            backButton = NetworkHub.addButton(this, this, left, rowY, 4.5F * unit, NetworkHub.buttonSize, 1, R.drawable.but1);
            // The spinner is half a button wide and offset by a quarter button, which centres it
            // in a button-sized square right of the bottom row.
            progress = NetworkHub.addProgress(this, 7.5F * unit + NetworkHub.buttonSize / 4, NetworkHub.buttonSize / 4 + rowY, NetworkHub.buttonSize / 2, NetworkHub.buttonSize / 2);

            // Reset so that the option matches firstToggle, which starts as type 18.
            NetworkHub.pairsMode = 0;
            dlgJoinB.disableBluetooth();

            // An open shared connection is reused directly. The reader starts before polling so
            // that list replies are consumed.
            socket = (Socket) NetworkHub.serverSocket;
            if(socket == null){
                showProgress(true);
                // connectToHost runs on its own thread and hides the spinner itself when it fails.
                connectToHost();
            }
            else{
                reader = new ReaderThread();
                reader.start();

                startPolling();
                send("fish_");
            }

        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_", th.getMessage());}
    }

    public dlgJoinO(Context c){super(c);}

    @Override
    public void onDraw(Canvas cs){
        try {
            super.onDraw(cs);
            int w = getWidth()/9;
            // The icon fills a square 1.5 units wide, starting one unit in from the top-left
            // corner.
            bounds.set(w, w, (int)(w*2.5), (int)(w*2.5));
            cs.drawBitmap(icon, null, bounds, null);
            float lY;
            // The two labels beside the toggles are drawn only outside the list stage, which is
            // when the toggles are on screen.
            if (stage != 5) {
                paint.setTypeface(Typeface.DEFAULT);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(NetworkHub.cardBaseSize);
                paint.setColor(0xFFFFE0B0);
                lY = (float) (getHeight() - w - NetworkHub.buttonSize*2.5 - NetworkHub.buttonSize*0.4);
                cs.drawText(LanguageTexts.localize(49), w, lY, paint);
                lY = (float) (lY + NetworkHub.buttonSize * 1.2);
                cs.drawText(LanguageTexts.localize(11), w, lY, paint);
            }
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_D", th.getMessage());}
    }

    @Override
    public void onButtonClick(View sender, int tag) {
        switch (tag){
            case 3: {
                try {
                    // Without a network, a toast is shown and no start message is sent.
                    if (!NetworkHub.isNetworkAvailable()) {
                        NetworkHub.showToast(28, 1);
                        break;
                    }
                    if (stage == 6) {
                        // Only stage 6 starts the game. Note that "play_" carries passingMode
                        // before pairsMode, the reverse of the "game_" message. After it is sent,
                        // the button changes to type 1 and the spinner runs until the reader gets
                        // "play".
                        send("play_" + NetworkHub.passingMode + "_" + NetworkHub.pairsMode + "_" + NetworkHub.loserSeat + "_");
                        switchButton.setButtonType(1);
                        progress.setRunning(true);
                    }
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_B", th.getMessage());}
                break;
            }
            case 41: {
                try {
                    NetworkHub.game.showStats(true);
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_B", th.getMessage());}
                break;
            }
            case 16:
            case 17: {
                try {
                    if (stage == 6) {
                        // The tag names the button's current state, so a click flips it. For
                        // example, clicking type 16 sets passingMode to 1 and turns the button
                        // into type 17, and the change is then sent to the others.
                        NetworkHub.passingMode = (tag != 17 ? 1 : 0);
                        ((tmButton)sender).setButtonType(NetworkHub.passingMode == 1
                                ? 17
                                : 16);

                        sendGameSettings();
                    }
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_B", th.getMessage());}
                break;
            }
            case 18:
            case 19: {
                try {
                    // The option is only changeable by the stage-6 player and only when all four
                    // seats are filled, which showInfo enforces as well by forcing it off below
                    // four.
                    if (stage == 6 && filledSeats >= 4) {
                        NetworkHub.pairsMode = (tag != 19 ? 1 : 0);
                        ((tmButton)sender).setButtonType(NetworkHub.pairsMode == 1
                                ? 19
                                : 18);

                        sendGameSettings();
                    }
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_B", th.getMessage());}
                break;
            }
            case 52: {
                try {
                    // Polling stops while the request is pending. It restarts in onJoinReply on a
                    // refusal, or gives way to the seat view if accepted.
                    polling = false;
                    backButton.setButtonType(1);
                    // Sent as "join_<own name>_<target>_", which onJoinReply later sees with the
                    // same first two fields.
                    send("join_"+NetworkHub.userName+'_'+ joinTarget +'_');//join-request
                    showProgress(true);
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_B", th.getMessage());}
                break;
            }
        }
    }

    @Override
    public void onHide(){
        try {
            listening = false;
            polling = false;
            if (progress != null)
                progress.setRunning(false);

            if(reader != null)
                reader.interrupt();

            if(!gameStarted){
                if(NetworkHub.serverSocket != null) {
                    ((Socket)NetworkHub.serverSocket).close();
                    NetworkHub.serverSocket = null;
                }
            }

        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Cl", th.getMessage());}
    }

    @Override
    public void onItemSelected(String playerId){
        try {
            if(playerId.length() != 0){
                joinTarget = playerId;
                backButton.setButtonType(52);
            }
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_L", th.getMessage());}
    }

    @Override
    public void onInviteResult(boolean ok){
        try {
            if(ok && stage == 5) {
                stage = 6;
                showJoinedView();
            }

            send("join_"+peerName+"_"+peerId+"_"+(ok?"1_":"0_"));
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Oi", th.getMessage());}
    }

    /**
     * Answers a "foto" request with "foto_", then the raw PNG bytes, then "<X>". For example, a
     * 1000-byte PNG gives a 1008-byte buffer. It is written directly, because the image is binary
     * and does not go through send.
     */
    private void sendPhoto(){
        try {
            File outputFile = new File(getContext().getFilesDir(), "foto.png");
            if(outputFile.exists()){
                Bitmap bitmap = NetworkHub.decodeFileScaled(outputFile.getAbsolutePath(), NetworkHub.photoSize, NetworkHub.photoSize);
                if(bitmap != null) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    int len = bytes.length;
                    byte[] prefix = "foto_".getBytes();
                    int prefixLen = prefix.length;

                    byte[] buffer = new byte[len + prefixLen + 3];
                    for (int i = 0; i < prefixLen; i++)
                        buffer[i] = prefix[i];

                    for (int i = 0; i < len; i++)
                        buffer[prefixLen + i] = bytes[i];

                    for (int i = 0; i < 3; i++)
                        buffer[prefixLen+len + i] = "<X>".getBytes()[i];

                    // One write of the whole buffer keeps the prefix, image and terminator
                    // together on the stream.
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    out.write(buffer, 0, len + prefixLen + 3);
                    out.flush();
                    return;
                }
            }
            // A missing file or a failed decode is answered with "foto_0_". An exception sends
            // nothing.
            send("foto_0_");
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Mp", th.getMessage());}
    }

    /**
     * Handles seat info. arr[0] is the last seat number and arr[1] onwards are the seat names. A
     * first field starting with '0', or fewer than 3 fields, sends the player back to the list.
     */
    private void showInfo(final String[] arr){
        try {
            if(arr[0].charAt(0) == '0' || arr.length < 3){
                NetworkHub.showToast(46, 0);
                resetToList();
            }
            else {
                Handler mainHandler = new Handler(getContext().getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int w = getWidth() / 9;
                            // Checks whether the label height fits fewer than 7 text lines. If so,
                            // the blank line after the heading is left out.
                            boolean isSmall = ((float) (getHeight() - w * 2 - w - NetworkHub.buttonSize * 3 - NetworkHub.buttonSize * 0.4) / NetworkHub.cardBaseSize < 7);
                            int lastSeat = Integer.parseInt(arr[0]);
                            StringBuilder sb = new StringBuilder(LanguageTexts.localize(20) + ":\r\n" + (isSmall ? "" : "\r\n") + "1 - " + arr[1] + "\r\n");

                            int i = 2;
                            int lastFilledSeats = filledSeats;
                            // The seat count is bounded by arr[0] and by the number of fields. For
                            // example, ["3","a","b","c"] writes seats 2 and 3 and stops at i = 4
                            // because arr has only 4 fields, so filledSeats becomes 3 and seat 4
                            // is left blank.
                            for (; i - 1 <= lastSeat && i < arr.length; i++) {
                                filledSeats = i;
                                sb.append(i + " - " + arr[i] + "\r\n");
                            }

                            for (; i <= 4; i++)
                                sb.append(i + " - \r\n");

                            infoView.setText(sb.toString());

                            // With fewer than four seats, the option on the 18/19 toggle is forced
                            // off, matching the four-seat check in onButtonClick.
                            if(filledSeats < 4) {
                                NetworkHub.pairsMode = 0;
                                firstToggle.setButtonType(18);
                            }

                            // A higher seat count means someone joined. The stage-6 player resends
                            // the settings so the newcomer gets them, and others hear a sound.
                            // After resetToList the count starts at 0, so the first info of a new
                            // table always counts as a join.
                            boolean soundNewJoin = (lastFilledSeats < filledSeats);
                            if(soundNewJoin){
                                if(stage == 6)
                                    sendGameSettings();
                                else
                                    ((MainActivity)getContext()).playRawResource(R.raw.ding);
                            }

                            // The first seat info while in the list stage moves this player to
                            // stage 7, the waiting seat view.
                            if(stage == 5) {
                                stage = 7;
                                showJoinedView();
                            }
                        }
                        catch (Throwable th){NetworkHub.reportDebug("dJo_Ms2", th.getMessage());}
                    }
                };
                mainHandler.post(myRunnable);
            }
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Ms", th.getMessage());}
    }

    /**
     * Payload fields are requester, target and an optional answer or request code. Note that split
     * drops trailing empty fields, so "a_b_" yields two fields. A message naming neither this
     * player as requester nor as target is answered with a decline for the same pair.
     */
    private void onJoinReply(String[] arr){
        try {
            if(arr.length < 2) {
                NetworkHub.reportDebug("dJo_Mj", "arr_len");
                return;
            }
            if(arr[0].compareTo(NetworkHub.userName) == 0){//An answer to join request from this player
                // Only a refusal ('0') of the current target's request is handled here. Other
                // replies to this player's request cause no action.
                if(arr[1].compareTo(joinTarget) == 0 && arr.length >= 3 && arr[2].charAt(0) == '0') {
                    startPolling();
                    showProgress(false);
                    NetworkHub.showToast(62, 1);
                }
            }
            else if(arr[1].compareTo(NetworkHub.userName) == 0){//This player is in demand

                // A running spinner means this player's own request or connection is pending.
                if(progress.isRunning() || NetworkHub.game.inviteDialog != null || arr.length < 3)// busy or malformed request: decline
                    send("join_"+arr[0]+'_'+arr[1]+'_'+"0_");
                else{
                    // Kept so onInviteResult can address its reply.
                    peerName = arr[0];
                    peerId = arr[1];
                    // The first character of the third field is a flag, and the rest is passed on
                    // as is. For example, "1xy" gives wantsPlay true and the tag "xy".
                    boolean wantsPlay = arr[2].charAt(0) == '1';
                    String tag = arr[2].substring(1);
                    NetworkHub.game.showInvite(wantsPlay, tag);
                }
            }
            else
                send("join_"+arr[0]+'_'+arr[1]+'_'+"0_");
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Mj", th.getMessage());}
    }

    /**
     * Field order matches sendGameSettings. arr[0] sets pairsMode (first toggle, 18/19) and
     * arr[1] sets passingMode (second toggle, 16/17). Any first character other than '1' counts
     * as 0.
     */
    private void applyToggles(final String[] arr){
        if(arr.length < 2)
            NetworkHub.reportDebug("dJo_Mg", "arr");
        else{
            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable myRunnable = new Runnable(){
                @Override
                public void run() {
                    try {
                        // Both fields are read as '1' or anything else, so a malformed value sets
                        // the option to 0 rather than failing.
                        NetworkHub.pairsMode = arr[0].charAt(0) == '1' ? 1 : 0;
                        NetworkHub.passingMode = arr[1].charAt(0) == '1' ? 1 : 0;
                        firstToggle.setButtonType(NetworkHub.pairsMode == 1 ? 19 : 18);
                        secondToggle.setButtonType(NetworkHub.passingMode == 1 ? 17 : 16);
                    }
                    catch (Throwable th){NetworkHub.reportDebug("dJo_Mg", th.getMessage());}
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    private void startGame(final String[] args){
        // Fewer than 8 fields only logs. The reader still stops, because it breaks its loop after
        // "play".
        if(args.length < 8)
            NetworkHub.reportDebug("dJo_Mp", "arr");
        else {
            // gameStarted keeps onHide from closing NetworkHub.serverSocket, so the connection
            // stays open for the game. Clearing listening and interrupting end this dialog's
            // reader.
            gameStarted = true;
            listening = false;
            try {
                reader.interrupt();
            }
            catch (Throwable th){ NetworkHub.reportDebug("dJo_Mp1", th.getMessage());}

            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable myRunnable = new Runnable(){
                @Override
                public void run() {
                    try {
                        int seatNo = Integer.parseInt(args[0]);
                        // Seat numbers outside 1 to 4 are dropped and no screen opens, although
                        // the reader has already stopped.
                        if(seatNo < 1 || seatNo > 4)
                            return;

                        // args[5..7] plus an optional args[8] form the player names, and args[1..4]
                        // go to showScreen. For example, "2_a_b_c_d_e_f_g" builds Game2 with
                        // "e_f_g__" and shows it with "a_b_c_d_".
                        String playerNames = args[5] + '_' + args[6] + '_' + args[7] + '_' + (args.length >= 9 ? args[8] : "") + '_';

                        GameO game = null;
                        // Each seat has its own game class. All four are built with mode 2 and the
                        // same name string.
                        switch (seatNo){
                            case 1: game = new Game1(getContext(), 2, playerNames); break;
                            case 2: game = new Game2(getContext(), 2, playerNames); break;
                            case 3: game = new Game3(getContext(), 2, playerNames); break;
                            case 4: game = new Game4(getContext(), 2, playerNames); break;
                        }
                        ((MainActivity)getContext()).showScreen(game, args[1] + '_' + args[2] + '_' + args[3] + '_' + args[4] + '_');
                    }
                    catch (Throwable th){NetworkHub.reportDebug("dJo_Mpl3", th.getMessage());}
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Each call starts a new thread that sends "list_" every 5 seconds until polling is cleared by
     * showJoinedView, the join button, onHide or a failed send.
     */
    private void startPolling(){
        new Thread(){
            @Override
            public void run(){
                try{
                    // The flag is set by the new thread itself. A clear made before this thread
                    // runs is therefore overwritten, and polling goes on.
                    polling = true;
                    while(polling) {
                        send("list_");
                        try{ sleep(5000);}
                        catch (Throwable th){}
                    }
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_Stl", th.getMessage());}
            }
        }.start();
    }

    private void resetToList(){
        try {
            // The seat count and stage are reset on the calling thread, before the posted view
            // change runs. A following message already sees stage 5.
            filledSeats = 0;
            stage = 5;
            Handler mainHandler = new Handler(getContext().getMainLooper());
            Runnable myRunnable = new Runnable(){
                @Override
                public void run() {
                    try {
                        removeAllViews();
                        addView(playerList);
                        addView(backButton);
                        backButton.setButtonType(1);
                        addView(progress);
                        showProgress(false);
                        startPolling();
                    }
                    catch (Throwable th){NetworkHub.reportDebug("dJo_SL2", th.getMessage());}
                }
            };
            mainHandler.post(myRunnable);
        }
        catch (Throwable th){NetworkHub.reportDebug("dJw_SL", th.getMessage());}
    }

    /**
     * Builds the seat view. Polling stops, the back button becomes the stats button (41), and only
     * the stage-6 player gets the start button.
     */
    private void showJoinedView(){
        Handler mainHandler = new Handler(getContext().getMainLooper());
        Runnable myRunnable = new Runnable(){
            @Override
            public void run() {
                try {
                    removeAllViews();
                    polling = false;
                    showProgress(false);
                    addView(infoView);
                    addView(firstToggle);
                    addView(secondToggle);
                    if(stage == 6) {
                        addView(switchButton);
                        switchButton.setButtonType(3);
                    }
                    addView(backButton);
                    backButton.setButtonType(41);

                    // Stage 7 shows the spinner as the wait for the game to start.
                    if (stage == 7) {
                        addView(progress);
                        showProgress(true);
                    }
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_Ss", th.getMessage());}
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Sends "game_<pairsMode>_<passingMode>_", which applyToggles reads in the same order. Other
     * stages send nothing.
     */
    private void sendGameSettings(){
        try {
            if(stage == 6)
                send("game_" + NetworkHub.pairsMode + '_' + NetworkHub.passingMode + '_');
        }
        catch (Throwable th){NetworkHub.reportDebug("dJo_Sg", th.getMessage());}
    }

    /**
     * Posted to the main looper, so it can be called from the reader, polling or connect threads.
     */
    private void showProgress(final boolean visible){
        Handler mainHandler = new Handler(getContext().getMainLooper());
        Runnable myRunnable = new Runnable(){
            @Override
            public void run() {
                try {
                    progress.setRunning(visible);
                }
                catch (Throwable th){NetworkHub.reportDebug("dJo_Sp", th.getMessage());}
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Runs on its own thread. It sends the user name to port 16760 of the coordinator, reads a
     * port number terminated by "<X>", and then opens the game connection to that port and starts
     * the reader.
     */
    private void connectToHost(){
        new Thread() {
            @Override
            public void run() {
                Socket coordinator = new Socket();
                try {
                    int count = 0;
                    byte[] buffer = new byte[51];
                    InetAddress address = InetAddress.getByName(NetworkHub.primaryHost);
                    // Gives up after 20 seconds, and the failure is shown as toast 28.
                    coordinator.connect(new InetSocketAddress(address, 16760), 20000);
                    byte[] bytes = (NetworkHub.userName + "<X>").getBytes();
                    coordinator.getOutputStream().write(bytes, 0, bytes.length);

                    // One read of up to 50 bytes. A return of -1 or a short reply falls under the
                    // count < 8 check.
                    count = coordinator.getInputStream().read(buffer, 0, 50);
                    if(count >= 8) {
                        // The loop searches for the terminator and sets count to the reply length
                        // including it. For example, "16800<X>" puts '>' at index 7, so count is
                        // 8. Without a terminator, count stays at the number of bytes read.
                        for (int i = 2; i < 50; i++) {
                            if (buffer[i - 2] == '<' && buffer[i - 1] == 'X' && buffer[i] == '>') {
                                count = i + 1;
                                break;
                            }
                        }
                    }
                    coordinator.close();

                    // Every accepted port has five digits, so a valid reply is at least 8 bytes
                    // long.
                    if(count < 8) {
                        showProgress(false);
                        NetworkHub.showToast(28, 1);
                        return;
                    }

                    // Strips the 3 terminator bytes, leaving 5 for "16800".
                    count -= 3;
                    int port = Integer.parseInt(new String(buffer, 0, count));
                    // Only ports 16761 to 17760 are used. Polling is not started here; it starts
                    // when the "foto" request is handled.
                    if(port > 16760 && port <= 17760) {
                        NetworkHub.serverSocket = new Socket(address, port);
                        socket = (Socket)NetworkHub.serverSocket;
                        reader = new ReaderThread();
                        reader.start();
                    }
                    else{
                        showProgress(false);
                        NetworkHub.showToast(27, 1);
                    }

                }
                catch (Throwable th) {
                    try { coordinator.close(); } catch (Throwable t) {}
                    showProgress(false);
                    NetworkHub.showToast(28, 1);
                }
            }
        }.start();
    }

    /**
     * Appends the "<X>" terminator. On failure it stops polling and, only on the first failure
     * while the reader is active, clears listening and shows toast 28.
     */
    private void send(String message) {
        try {
            byte[] bytes = (message + "<X>").getBytes();
            socket.getOutputStream().write(bytes, 0, bytes.length);
            socket.getOutputStream().flush();
        } catch (Throwable th) {
            if(polling) {
                polling = false;
            }

            if (listening) {
                listening = false;
                NetworkHub.showToast(28, 1);
            }
        }
    }

    /**
     * Reads messages until a read fails, the loop flag is cleared, or "play" arrives. len is the
     * buffer length minus 4, and any payload starts at index 5, after the four command letters and
     * a separator. For example, a 12-byte buffer gives len 8 and a 3-byte payload.
     */
    private class ReaderThread extends Thread{

        @Override
        public void run() {
            try {
                listening = true;
                while (listening) {
                    int len = 0;
                    byte[] buffer = null;
                    try{
                        // A failed read leaves buffer null, which the length check treats as a
                        // lost connection.
                        buffer = NetworkHub.readMessage(socket);
                    }catch(Throwable th){}//user disconnected

                    len = (buffer == null ? 0 : buffer.length) - 4;
                    if(len <= 0){//user disconnected
                        if(listening){
                            listening = false;
                            NetworkHub.showToast(28, 1);
                        }
                        break;
                    }
                    else if(len == 5){
                        if (buffer[0] == 'n' && buffer[1] == 'a' && buffer[2] == 'm' && buffer[3] == 'e') {
                            send("name_"+NetworkHub.playerName);
                        }
                        else if (buffer[0] == 'c' && buffer[1] == 'o' && buffer[2] == 'u' && buffer[3] == 'n') {
                            // Sends the country of the device's default locale, named in English.
                            send("coun_"+Locale.getDefault().getDisplayCountry(Locale.US));
                        }
                        else if (buffer[0] == 'g' && buffer[1] == 'e' && buffer[2] == 'n' && buffer[3] == 'd') {
                            send("gend_"+NetworkHub.playerGender);
                        }
                        else if(buffer[0] == 's' && buffer[1] == 't' && buffer[2] == 'o' && buffer[3] == 'l') {
                            NetworkHub.showToast(46, 0);
                            resetToList();
                        }
                        else if(buffer[0] == 'f' && buffer[1] == 'o' && buffer[2] == 't' && buffer[3] == 'o') {
                            sendPhoto();

                            // The reader waits one second after sending the photo before polling
                            // starts and the spinner is hidden.
                            try { sleep(1000); }
                            catch (Throwable th){ }

                            startPolling();
                            showProgress(false);
                        }
                    }
                    else if(len > 5){
                        if (buffer[0] == 'l' && buffer[1] == 'i' && buffer[2] == 's' && buffer[3] == 't') {
                            String data = new String(buffer, 5, len - 5);
                            // List items are separated by '|' and loaded straight into the list
                            // view.
                            playerList.loadItems(data.split("\\|"));
                        }
                        else if (buffer[0] == 'j' && buffer[1] == 'o' && buffer[2] == 'i' && buffer[3] == 'n') {
                            String data = new String(buffer, 5, len - 5);
                            onJoinReply(data.split("_"));
                        }
                        else if(buffer[0] == 's' && buffer[1] == 't' && buffer[2] == 'o' && buffer[3] == 'l') {
                            String data = new String(buffer, 5, len - 5);
                            showInfo(data.split("_"));
                        }
                        else if (buffer[0] == 'g' && buffer[1] == 'a' && buffer[2] == 'm' && buffer[3] == 'e') {
                            String data = new String(buffer, 5, len - 5);
                            applyToggles(data.split("_"));
                        }
                        else if(buffer[0] == 'p' && buffer[1] == 'l' && buffer[2] == 'a' && buffer[3] == 'y') {
                            String data = new String(buffer, 5, len - 5);
                            startGame(data.split("_"));
                            // After "play", startGame takes over the connection, so this reader
                            // ends here.
                            break;
                        }
                    }
                }
            }
            catch (Throwable th){}// any error ends the read loop
        }
    }
}
