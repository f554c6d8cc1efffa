/*
 * Holds the shared state of a four-seat card game as static fields: 36 cards, deck and table
 * piles, the seat hands, screen metrics, settings and up to four open peer connections, with
 * static helpers that work on them. fetchUrl sends an HTTPS GET carrying identifying query
 * parameters. sendLog runs it on a background thread and, for "log", parses the pipe-separated
 * reply into server hosts, an upgrade flag and a stored high score; each report method passes
 * through sendLog. Peer traffic uses frames ending in "<X>": sendPhoto writes them, readMessage
 * reads up to that tag, and sendPhotos orders photo sends around acknowledgement flags. The other
 * helpers decode bitmaps sampled down by powers of two and build views already attached to a
 * parent; most need the static game set first, catch every Throwable and return null, empty or a
 * default on failure.
 */
package app.fenlelia.net;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmControl;
import tm.fenlelia.net.controls.tmEditText;
import tm.fenlelia.net.controls.tmImgView;
import tm.fenlelia.net.controls.tmLabel;
import tm.fenlelia.net.controls.tmList;
import tm.fenlelia.net.controls.tmProg;
import tm.fenlelia.net.controls.tmScrollH;
import tm.fenlelia.net.controls.tmSet;
import tm.fenlelia.net.controls.tmSpin;
import app.fenlelia.net.rules.BasicStrategy;

/**
 * Networking & global helpers
 *
 * Objects, methods & variables - like filing cabinet
 */
final public class NetworkHub {

    // Public objects and variables

    public static final Card[] cards = new Card[36]; // all cards
    /**
     * Index 0 to 3 hold the four suit pictures; index 4 holds the card back, which loadCardBack
     * replaces when the choice changes.
     */
    public static final Bitmap[] suitBitmaps = new Bitmap[5]; // suits + card back
    /**
     * The string passed to each pile's constructor is its tag; the deck and the table are shared
     * by every method here, and tableZone stores attack cards in even slots and the cards covering
     * them in the following odd slots.
     */
    public static final CardPile deckZone = new CardPile("dck"); // deck
    public static final CardPile tableZone = new CardPile("tbl"); // table
    /**
     * Seats are numbered 1 to 4; getSeat, isSeatMale and setSeatLabel map those numbers onto these
     * four fields and ignore any other number.
     */
    public static final Hand seat1 = new Hand(1); // seat 1
    public static final Hand seat2 = new Hand(2); // seat 2
    public static final Hand seat3 = new Hand(3); // seat 3
    public static final Hand seat4 = new Hand(4); // seat 4

    /**
     * Table geometry in pixels, filled elsewhere once the screen size is known; it stays zero
     * until then.
     */
    public static int tableBottom = 0, sideOffset = 0, buttonSize = 0, tableLeft = 0, tableRight = 0, tableTop = 0;
    public static float tableTilt = 0;

    /**
     * upgradeAvailable is refreshed from the server reply in sendLog and saved as "G.upgrade".
     */
    public static boolean upgradeAvailable = false, serverUpdatesDue = true;             // upgrade flag from server, server updates still to fetch
    /**
     * Each flag is paired with one connection: One with connectionTwo, Two with connectionThree,
     * Three with connectionFour; sendPhotos clears a flag before each send and waits for it to
     * turn true again.
     */
    public static boolean photoAckOne = false, photoAckTwo = false, photoAckThree = false; // photo acknowledged by peer

    // primary & backup servers
    public static String primaryHost = "primary.example", backupHost = "backup.example";

    /**
     * cardBaseSize, cardWidth, cardHeight, photoSize and the screen size must be set before
     * loadResources runs, because the bitmap requests are sized from them; with zero sizes the
     * decoders keep the full picture size.
     */
    public static int cardWidth = 0, cardHeight = 0, cardBaseSize = 0, screenWidth = 0, screenHeight = 0, photoSize = 0, connectionType = 0;
    /**
     * Appended as "ind" to every request URL and increased once each time fetchUrl builds a URL,
     * including for requests that then fail.
     */
    private static int requestIndex = 0; // request counter
    /**
     * backgroundIndex picks the picture in loadBackground and cardBackIndex picks the back in
     * loadCardBack; values outside their switch cases fall to the default branch.
     */
    public static int soundSetting = 1, spareIntG = 0, backgroundIndex = 1, cardBackIndex = 0, computerLevel = 1, animationDuration = 250, playerGender = 1, numPlayers = 4;

    // prefix numbers of the session code
    public static int passingMode = 0, pairsMode = 0, loserSeat = 0;

    /**
     * userName is URL-encoded and appended right after userToken in the "us" parameter of every
     * request.
     */
    public static String userName = "", userTag = "";
    public static String playerName = ""; // the player's display name ("G.name")
    public static int layoutMode = 0; // hand layout: by suit or by value ("G.layout")
    /**
     * Inserted between the host and the request path in fetchUrl, so it must begin with "/" or be
     * empty when the path needs no prefix.
     */
    public static String urlBasePath = ""; // request path prefix
    public static String userToken = "";

    // game view, also the context source
    public static Game game = null;

    // basic strategy    
    public static BasicStrategy cardRules = null;

    // densities
    public static float density = 0.0f; // screen density

    // bitmaps - background + default photos
    public static Bitmap background = null, maleAvatar, femaleAvatar;
    private static Bitmap cornerTopLeft, cornerTopMiddle, cornerTopRight, cornerMiddleLeft, cornerMiddleRight, cornerBottomLeft, cornerBottomMiddle, cornerBottomRight; // frame pieces

    /**
     * Held as Object so one field can store a TCP or a Bluetooth socket; disconnect casts the
     * listener to Socket, while the connections are closed according to their runtime type.
     */
    public static Object serverSocket = null;     // listener socket
    public static Object primaryConnection = null, connectionTwo = null, connectionThree = null, connectionFour = null; // active connections to Socket or BluetoothSocket

    /**
     * Single-method callback types that other classes implement; nothing in this class calls them.
     */
    public interface VoidCallback { void onChanged(); }
    public interface IntCallback { void onScrollSettled(int value); }
    public interface ViewCallback { void onButtonClick(View view, int index); }

    /**
     * Send log - upgrade, addon, high-score
     */
    public static void sendLog(String logType, String message, String errorText) {
        // Logging needs the game for its context and a live network; without either the event is
        // dropped without a trace, and nothing is queued for later.
        if (game == null || !isNetworkAvailable()) {return;}

        // The reportAd and reportDebug paths pass errorText through unchecked, so this is where a
        // null text is dropped.
        if (errorText == null) {return;}
        // The request runs on its own thread so callers on the UI thread never wait for the
        // network; any failure inside it is swallowed.
        new Thread() {
            public void run() {
                try {
                    // An empty message is sent as the literal "a1" rather than as an empty value,
                    // while logType goes into the URL unencoded.
                    String serverResponse = fetchUrl("log.aspx?a0=" + logType + "&a1=" + (message.length() > 0? URLEncoder.encode(message, "utf-8"):"a1") + "&a2=" + URLEncoder.encode(errorText, "utf-8"));
                    // Only the "log" type reads the reply; every other type ignores whatever the
                    // server returns.
                    if (logType.compareTo("log") == 0) {
                        // String.split drops trailing empty strings, so a reply whose last fields
                        // are empty yields fewer than seven parts and is ignored.
                        String[] parts = serverResponse.split("\\|");

                        // Example: the reply "OK|h|abcdefgh|1234567|1||42" sets primaryHost to
                        // "h", backupHost to "abcdefgh" (8 characters, more than 7), the check
                        // code to "1234567", the upgrade flag to true and stores "42" as the best
                        // score.
                        if (parts.length >= 7 && parts[0].compareTo("OK") == 0) {
                            // Host fields that are too short leave the current host in place, so a
                            // reply with empty fields keeps the previous servers.
                            if (parts[1].length() > 0) {primaryHost = parts[1];}          // backup & primary servers
                            if (parts[2].length() > 7) {backupHost = parts[2];}

                            String checkCode = "";
                            if (parts[3].length() > 6) {checkCode = parts[3];}

                            // An empty fifth field makes charAt(0) throw; the outer catch then
                            // ends the thread before preferences are written or a message is
                            // shown.
                            upgradeAvailable = (parts[4].charAt(0) == '1');                // upgrade flag

                            String textToShow = "";                                        // message
                            if (parts[5].length() > 0) {textToShow = parts[5];}

                            try {
                                // Preferences are scoped to the activity behind the game view, so
                                // the cast fails if that context is not an Activity; the failure
                                // is reported and the message step still runs.
                                Activity activity = (Activity) game.getContext();
                                SharedPreferences pe = activity.getPreferences(Context.MODE_PRIVATE);
                                SharedPreferences.Editor e = pe.edit();
                                e.putInt("G.upgrade", (upgradeAvailable? 1:0));
                                e.putString("best", parts[6]); // high-score
                                e.apply();
                            } catch (Throwable e2) { // g_Lg2
                                reportDebug("g_Lg2", e2.getMessage());
                            }

                            // A message text takes priority; only when it is empty is the check
                            // code handed to NativeAdLoader instead.
                            if (textToShow.length() > 0) {
                                NativeAdLoader.showMessage(textToShow);
                            } else {
                                NativeAdLoader.handleAdMessage(checkCode);
                            }

                        }
                    }
                } catch (Throwable e) {
                }
            }
        }.start();
    }

    /**
     * Fetch server
     */
    public static String fetchUrl(String pathAddress) {
        // The buffer is returned even after a failure, so callers get everything read before the
        // error, or an empty string.
        StringBuilder returnBuffer = new StringBuilder("");
        try {
            // pathAddress must already contain "?" because the extra parameters are joined with
            // "&". game must be set, since the package version is read from its context; otherwise
            // the exception is swallowed and the result is empty. The host is backupHost.
            String totalPath = "https://" + backupHost + urlBasePath + pathAddress + "&us=" + userToken + URLEncoder.encode(userName, "utf-8") + "&bd=" + game.getContext().getPackageManager().getPackageInfo(game.getContext().getPackageName(), 0).versionCode + "&os=and_" + Build.VERSION.SDK_INT + "&co=" + Locale.getDefault().getCountry() + "_" + Locale.getDefault().getLanguage() + "&la=" + LanguageTexts.languages[LanguageTexts.languageIndex][0] + "&ind=" + (requestIndex++);
            URL serverPath = new URL(totalPath);
            HttpURLConnection connection = (HttpURLConnection) serverPath.openConnection();
            // A stalled server makes getInputStream or readLine throw after these limits, which
            // ends the request with the text read so far.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            BufferedReader responseStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                String returnLine;
                // readLine strips line breaks, so a multi-line reply comes back as a single string
                // with its lines joined directly together.
                while ((returnLine = responseStream.readLine()) != null) {
                    returnBuffer.append(returnLine);
                }
            } finally {
                responseStream.close();
            }
        } catch (Throwable e) {
            // network errors give an empty or partial result
        }
        return returnBuffer.toString();
    }

    /**
     * Read incoming message
     */
    public static byte[] readMessage(Object connection) {
        // Returns a zero-length array when the object is neither socket type, and otherwise the
        // bytes received so far, even when no end tag arrived.
        byte[] totalBuffer = new byte[0];
        try {
            InputStream inputStream = null;
            if (connection instanceof BluetoothSocket) inputStream = ((BluetoothSocket) connection).getInputStream();
            else if (connection instanceof Socket) inputStream = ((Socket) connection).getInputStream();
            else return totalBuffer;

            // totalSize counts payload bytes; totalBuffer always holds one extra slot after them
            // set to 0.
            int totalSize = 0, readSize = 0;
            do {
                byte[] previousBuffer = new byte[totalSize];
                for (int x = 0; x < totalSize; x++) previousBuffer[x] = totalBuffer[x];
                // One spare byte beyond the 10240 that read may fill leaves room to write a 0
                // right after the data.
                byte[] readBuffer = new byte[10241];
                readBuffer[0] = 0; // clean
                readSize = 0;
                try {
                    // A read that throws, for example when the socket is closed while blocked,
                    // leaves readSize at 0, which ends the loop like end of stream.
                    readSize = inputStream.read(readBuffer, 0, 10240);
                } catch (Throwable e) { // error on close while waiting
                }
                // Each chunk rebuilds the array at the new size, copying the earlier bytes back in
                // from previousBuffer and then appending the new ones.
                if (readSize > 0) {
                    readBuffer[readSize] = 0;
                    // Example: a single read of "ab<X>" (5 bytes) gives a 6-byte array "ab<X>"
                    // plus 0; the last three bytes are the tag, so the loop ends.
                    totalBuffer = new byte[totalSize + readSize + 1];

                    for (int x = 0; x < totalSize; x++) totalBuffer[x] = previousBuffer[x];
                    for (int x = 0; x < readSize; x++) totalBuffer[totalSize + x] = readBuffer[x];
                    totalSize += readSize;
                    totalBuffer[totalSize] = 0;
                }
                else return totalBuffer;      // stream closed or nothing read
            }
            while (totalSize < 3 || !(totalBuffer[totalSize - 3] == '<' && totalBuffer[totalSize - 2] == 'X' && totalBuffer[totalSize - 1] == '>')); // until <X>

            // Only the '<' is overwritten with 0, so in the example the result is "ab", 0, "X>",
            // 0; readers stop at the first zero byte. The tag is looked for only at the end of the
            // data received so far.
            totalBuffer[totalSize - 3] = 0;
        } catch (Throwable e) {
        }
        return totalBuffer;
    }

    /**
     * Network state check
     */
    public static boolean isNetworkAvailable() {
        try {
            // A missing game is logged, but sendLog drops that report because it needs the game as
            // well.
            if (game == null) {
                reportDebug("g_In", "Gg");
                return false;
            }
            // Reports a network only when the active network exists and is currently connected; a
            // network that is merely connecting counts as none.
            ConnectivityManager connectivityManager = (ConnectivityManager) game.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) return true;
        } catch (Throwable e) {
            reportDebug("g_In", e.getMessage());
        }
        return false;            // no network
    }


    /**
     * Toast from any thread (handler)
     */
    public static void showToast(final int whatText, final int speed) {
        // game must be set here: the Handler is built outside the try, so a null game throws to
        // the caller instead of being reported.
        Handler handler = new Handler(game.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any positive speed gives the long toast; zero or a negative speed gives the
                    // short one. The text is looked up by its number through LanguageTexts.
                    Toast.makeText(game.getContext(), LanguageTexts.localize(whatText), (speed > 0) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch (Throwable e) { // g_Ms
                     reportDebug("g_Ms", e.getMessage());
                }
            }
        });
    }


    /**
     * Check package
     */
    public static int getPlatformId() {
        try { // g_Av
            if (game == null) {
                reportDebug("g_Av", "Gg");
                return 0;
            }
            // String.matches tests the whole package name against each pattern as a regular
            // expression. The checks run in this order, and a name matching none falls through to
            // 3, the same result as the first pattern.
            String packageName = game.getContext().getPackageName();
            if (packageName.matches("tm.fenlelia2")) return 3;
            if (packageName.matches("tm.fenlelia")) return 0;
            if (packageName.matches("tm.fenlelia.net")) return 1;
            if (packageName.matches("tm.fenlelia2.net")) return 2;
        } catch (Throwable e) {
            reportDebug("g_AV", e.getMessage());
        }
        // Reached when no pattern matches or after an exception; a missing game returns 0 earlier
        // instead.
        return 3;
    }

    /**
     * Mask connection type in string
     */
    public static String describeConnection(int mode) {
        String result = "";
        try {
            // The result is the platform label followed by the mode label, for example platform 1
            // with mode 2 gives "Fenlelia.net, Online".
            switch (getPlatformId()) {
                case 0:
                    result += "Fenlelia++, ";
                    break;
                case 1:
                    result += "Fenlelia.net, ";
                    break;
                case 2:
                    result += "Дурак.net, ";
                    break;
                case 3:
                    result += "Дурак++, ";
                    break;
                default:
                    result += "Fenlelia default, ";
                    break;
            }
            // Mode values outside 0 to 3 are labeled "Log".
            switch (mode) {
                case 0:
                    result += "Auto";
                    break;
                case 1:
                    result += "BTooth";
                    break;
                case 2:
                    result += "Online";
                    break;
                case 3:
                    result += "Wi-Fi";
                    break;
                default:
                    result += "Log";
                    break;
            }
        } catch (Throwable e) {
            reportDebug("g_Gsn", e.getMessage());
        }
        return result;
    }

    /**
     * Memory log
     */
    public static void reportMemory(String tag, String errorText) {
        try {
            // A null text means there is nothing to report: no log, no flag change and no toast.
            if (errorText != null) {
                sendLog("mem", tag, errorText);    // net req.
                // Input is re-enabled only when the local seat is the attacker or the defender, so
                // play can continue after the error is shown.
                game.awaitingInput = (game.seat == game.attacker || game.seat == game.defender);
                // A long toast tells the user about the problem; the memory report uses text 39,
                // the exception and error reports text 27.
                showToast(39, 1); // localized text 39
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Exception log
     */
    public static void reportException(String tag, String errorText) {
        try {
            if (errorText != null) {
                // Same steps as reportMemory, differing only in the log type sent to the server
                // and the toast text.
                sendLog("exc", tag, errorText);     // different badge for event log = net req.
                game.awaitingInput = (game.seat == game.attacker || game.seat == game.defender);
                showToast(27, 1); // localized text 27
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Error log
     */
    public static void reportError(String tag, String errorText) {
        try {
            if (errorText != null) {
                // Same steps as reportException; only the log type "err" differs.
                sendLog("err", tag, errorText);     // different badge for event log = net req.
                game.awaitingInput = (game.seat == game.attacker || game.seat == game.defender);
                showToast(27, 1); // localized text 27
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Ad log
     */
    public static void reportAd(String tag, String errorText) {
        try {
            // Unlike the reports above, nothing changes on screen: no toast and no input flag,
            // only the log request.
            sendLog("AD", tag, errorText);
        } catch (Throwable e) {
        }
    }

    /**
     * Debug log
     */
    public static void reportDebug(String tag, String errorText) {
        try {
            // Used by almost every catch block here; sendLog drops the call when game is missing,
            // the network is down or the text is null, so reporting itself never loops back into a
            // visible error.
            sendLog("dbg", tag, errorText);
        } catch (Throwable e) {

        }
    }


    /**
     * Session code: three prefix numbers and a shuffled deck order
     */
    public static String generateSessionId() {
        String connectCode = "";
        try {
            // The pool starts as 35 down to 0, one entry for each card index.
            ArrayList<Integer> numbersArray = new ArrayList<>();    // 35..0
            for (int i = 35; i >= 0; i--) {
                numbersArray.add(i);
            }
            StringBuilder twoDigitCode = new StringBuilder();
            for (int i = 36; i > 0; i--) {
                // Math.random() is below 1, so the index always stays inside the shrinking pool of
                // i values; removing the pick prevents repeats, giving a random order of all 36
                // indexes.
                int index = (int) (i * Math.random()); // pick without repeats
                int val = numbersArray.get(index);
                numbersArray.remove(index);
                // Each index is padded to two digits, so 36 picks always make 72 characters, for
                // example 7 becomes "07".
                if (val < 10) {
                    twoDigitCode.append("0").append(String.valueOf(val));
                } else {
                    twoDigitCode.append(String.valueOf(val));
                }
            }
            // Example: modes 0, 1 and 3 give "0_1_3_" followed by the 72 digits, 78 characters in
            // all.
            connectCode = passingMode + "_" + pairsMode + "_" + loserSeat + "_" + twoDigitCode.toString();
        } catch (Throwable e) {
            reportError("g_Sh", e.getMessage());
        }
        // Any other length, such as a prefix value of 10 or more or an empty code after an
        // exception, is reported as an error, but the code is still returned.
        if (connectCode.length() != 78) {
            reportError("g_Sh", "len_" + connectCode);
        }

        return connectCode;
    }


    /**
     * Take [ number + (text) ]
     */
    public static void setSeatLabel(Game game, int seatNumber, String bitsAndText) {
        try {
            // Uses the game passed in, not the static field of the same name; seat numbers outside
            // 1 to 4 change nothing.
            switch (seatNumber) {
                case 1:
                    // Format: the first character is the gender flag and the rest is the display
                    // text, so "1Alex" marks a male seat labeled "Alex".
                    if (bitsAndText.length() > 0) {
                        seat1.occupied = true;
                        // Any first character other than '1' marks the seat as not male.
                        seat1.isMale = bitsAndText.charAt(0) == '1';
                        game.seat1Label = new tmLabel(bitsAndText.substring(1));
                        game.addView(game.seat1Label);
                    }
                    else {
                        // An empty string only marks the seat free; the gender flag keeps its old
                        // value and no view is added.
                        seat1.occupied = false; // cleanup
                    }
                    break;
                case 2:
                    if (bitsAndText.length() > 0) {
                        seat2.occupied = true;
                        seat2.isMale = bitsAndText.charAt(0) == '1';
                        game.seat2Label = new tmLabel(bitsAndText.substring(1));
                        game.addView(game.seat2Label);
                    }
                    else {
                        seat2.occupied = false; // cleanup
                    }
                    break;
                case 3:
                    if (bitsAndText.length() > 0) {
                        seat3.occupied = true;
                        seat3.isMale = bitsAndText.charAt(0) == '1';
                        game.seat3Label = new tmLabel(bitsAndText.substring(1));
                        game.addView(game.seat3Label);
                    }
                    else {
                        seat3.occupied = false; // cleanup
                    }
                    break;
                case 4:
                    if (bitsAndText.length() > 0) {
                        seat4.occupied = true;
                        seat4.isMale = bitsAndText.charAt(0) == '1';
                        game.seat4Label = new tmLabel(bitsAndText.substring(1));
                        game.addView(game.seat4Label);
                    }
                    else {
                        seat4.occupied = false; // cleanup
                    }
                    break;
            }
        } catch (Throwable e) {
            reportError("g_SH", e.getMessage());
        }

    }

    /**
     * Hand of a seat
     */
    public static Hand getSeat(int seat) {
        try {
            switch (seat) {
                case 1:
                    return seat1;
                case 2:
                    return seat2;
                case 3:
                    return seat3;
                case 4:
                    return seat4;
            }
        } catch (Throwable e) {
            reportError("g_GH", e.getMessage());
        }
        // Seat numbers other than 1 to 4 give null, which callers such as findCard check before
        // use.
        return null;
    }


    /**
     * Card handler
     */
    public static Card findCard(int seat, int cardId) {
        try {

            // Out-of-range values are only logged; the search still runs and simply finds nothing
            // for them.
            if (seat < 1 || seat > 4) {reportDebug("g_Gc", "w_" + seat);}
            if (cardId < 0 || cardId > 35) {reportDebug("g_Gc", "v_" + cardId);}

            Hand currentHand = getSeat(seat);
            if (currentHand != null) {
                // The hand is scanned in order and the first card whose id matches is returned.
                for (int i = 0, size = currentHand.size(); i < size; i++) {
                    Card currentCard = currentHand.getCard(i);
                    // A null entry ends the search at once, so cards stored after a gap are never
                    // examined.
                    if (currentCard == null) {
                       return null;
                    }
                    if (cardId == currentCard.cardId) {
                        return currentCard;
                    }
                }
            }
        } catch (Throwable e) {
            reportError("g_GC", e.getMessage());
        }
        return null;
    }


    /**
     * Whether the seat holds a male player, true for an unknown seat
     */
    public static boolean isSeatMale(int seat) {
        try { // g_GSx
            switch (seat) {
                case 1:
                    return seat1.isMale;
                case 2:
                    return seat2.isMale;
                case 3:
                    return seat3.isMale;
                case 4:
                    return seat4.isMale;
            }
        } catch (Throwable e) {
            reportError("g_GSx", e.getMessage());
        }
        // Unknown seat numbers and errors both return true, so a male default applies.
        return true;

    }


    /**
     * True if an attack card stays unbeaten while a later attack card is on the table
     */
    public static boolean hasUnbeatenAttack() {
        try {
            // Nothing can be pending while the game is over or before a second attack card lies in
            // slot 2.
            if (!game.gameOver && tableZone.get(2) != null) {
                // Checks the attack pairs at 0, 2 and 4: an empty cover slot followed by another
                // attack card means an earlier attack is still unbeaten. Example: cards in slots 0
                // and 2 with slot 1 empty give true.
                for (int slot = 0; slot <= 4; slot += 2)
                    if (tableZone.get(slot) != null && tableZone.get(slot + 1) == null && tableZone.get(slot + 2) != null)
                        return true;
            }
        } catch (Throwable e) {
            reportError("g_AP", e.getMessage());
        }

        return false;
    }


    /**
     * Slot where the card can beat an open attack card, or -1
     */
    public static int findDefenseSlot(Card incomingCard) {
        try {
            if (!game.gameOver) {
                // A table holding fewer than two cards or more than seven gives -1 without looking
                // at the slots.
                int tableCount = tableZone.size();
                if (tableCount < 2 || tableCount > 7)
                    return -1; // table size out of range

                // Suits come from BasicStrategy.getSuit; within a suit the larger card id is
                // treated as the stronger card.
                int incomingSuit = BasicStrategy.getSuit(incomingCard.cardId);
                // First pass: the first open attack card of the same suit with a lower id.
                // Example: an attack in slot 0, slot 1 empty and a higher card of that suit give
                // 1. The walk stops at the first empty attack slot.
                for (int i = 0; i < 8; i+=2) {
                    Card currentSlotCard = tableZone.get(i);
                    if(currentSlotCard == null) {break;}

                    // A trump against a lower trump is caught here, because a trump attack has the
                    // same suit as the trump being played.
                    if (tableZone.get(i + 1) == null && incomingSuit == BasicStrategy.getSuit(currentSlotCard.cardId) && incomingCard.cardId > currentSlotCard.cardId) {
                        return i + 1; // same suit!
                    }
                }

                // Second pass, only for trumps: any open non-trump attack can be beaten whatever
                // its rank, so the first one found is used.
                if (incomingSuit == game.trumpSuit) {
                  for (int j = 0; j < 8; j+=2) {
                    Card currentSlotCard = tableZone.get(j);
                    if(currentSlotCard == null) {return -1;}

                    // Trump attack cards are skipped here because the first pass already tried
                    // them by rank.
                    if (tableZone.get(j + 1) == null && game.trumpSuit != BasicStrategy.getSuit(currentSlotCard.cardId)) {
                        return j + 1; // trump beats non-trump
                    }
                  }
                }
                return -1;
            }
        } catch (Throwable e) {
            reportDebug("g_IAP", e.getMessage());
        }
        return -1;
    }

    /**
    * Kill and cleanup
    */
    public static void disconnect(int mode) {
        try {
            // Mode 2 keeps the listener open and closes only the connections; any other mode
            // closes it as well.
            if (mode != 2 && serverSocket != null) {
                ((Socket) serverSocket).close(); // listener
                serverSocket = null;
            }

            // Each connection is closed according to its runtime type and then cleared, so later
            // checks for null see it as gone.
            if (primaryConnection != null) {
                if (primaryConnection instanceof BluetoothSocket)((BluetoothSocket) primaryConnection).close();
                else if (primaryConnection instanceof Socket)((Socket) primaryConnection).close();
                primaryConnection = null;
            }
            if (connectionTwo != null) {
                if (connectionTwo instanceof BluetoothSocket)((BluetoothSocket) connectionTwo).close();
                else if (connectionTwo instanceof Socket)((Socket) connectionTwo).close();
                connectionTwo = null;
            }
            if (connectionThree != null) {
                if (connectionThree instanceof BluetoothSocket)((BluetoothSocket) connectionThree).close();
                else if (connectionThree instanceof Socket)((Socket) connectionThree).close();
                connectionThree = null;
            }
            if (connectionFour != null) {
                if (connectionFour instanceof BluetoothSocket)((BluetoothSocket) connectionFour).close();
                else if (connectionFour instanceof Socket)((Socket) connectionFour).close();
                connectionFour = null;
            }
        } catch (Throwable e) {
            // One failing close jumps here and leaves the connections after it open and still
            // assigned.
            reportDebug("G_Ss", e.getMessage());
        }
    }

    /**
     * Loads every picture the table needs and builds the 36 cards. Each step runs only if the step
     * before produced a bitmap, so a single failed decode stops the chain and returns false; the
     * card size and photo size fields must be set before the call.
     */
    public static boolean loadResources(Context context) {
        boolean loadResult = false;
        try {
            Resources pictureResources = context.getResources();

            // loadBackground also returns true when no background picture is chosen, so loading
            // goes on without one.
            if(pictureResources != null && loadBackground(pictureResources)) {
                // suit images
                suitBitmaps[0] = decodeResourceScaled(pictureResources, R.drawable.mast0, (int) (cardBaseSize * 0.8), (int) (cardBaseSize * 0.8));
                // Suit pictures are requested at 80% of cardBaseSize on both sides, for example a
                // base of 50 pixels asks for 40 by 40.
                if(suitBitmaps[0] != null) {
                    suitBitmaps[1] = decodeResourceScaled(pictureResources, R.drawable.mast1, (int) (cardBaseSize * 0.8), (int) (cardBaseSize * 0.8));
                    if(suitBitmaps[1] != null) {
                        suitBitmaps[2] = decodeResourceScaled(pictureResources, R.drawable.mast2, (int) (cardBaseSize * 0.8), (int) (cardBaseSize * 0.8));
                        if(suitBitmaps[2] != null) {
                            suitBitmaps[3] = decodeResourceScaled(pictureResources, R.drawable.mast3, (int) (cardBaseSize * 0.8), (int) (cardBaseSize * 0.8));
                            if(suitBitmaps[3] != null) {
                                // loadCardBack reports no result itself, so success is read back
                                // from suitBitmaps[4].
                                loadCardBack(pictureResources);
                                if(suitBitmaps[4] != null) {
                                    // Both default photos are square at photoSize; they are
                                    // decoded only after the card back exists.
                                    maleAvatar = decodeResourceScaled(pictureResources, R.drawable.foto_m, photoSize, photoSize);
                                    if(maleAvatar != null) {
                                        femaleAvatar = decodeResourceScaled(pictureResources, R.drawable.foto_w, photoSize, photoSize);
                                        if(femaleAvatar != null) {
                                            // frame pieces
                                            cornerTopLeft = BitmapFactory.decodeResource(pictureResources, R.drawable.tv11);
                                            // Frame pieces are decoded at full size and not
                                            // checked here; drawCorners skips any piece that is
                                            // null.
                                            cornerTopMiddle = BitmapFactory.decodeResource(pictureResources, R.drawable.tv12);
                                            cornerTopRight = BitmapFactory.decodeResource(pictureResources, R.drawable.tv13);
                                            cornerMiddleLeft = BitmapFactory.decodeResource(pictureResources, R.drawable.tv21);
                                            cornerMiddleRight = BitmapFactory.decodeResource(pictureResources, R.drawable.tv23);
                                            cornerBottomLeft = BitmapFactory.decodeResource(pictureResources, R.drawable.tv31);
                                            cornerBottomMiddle = BitmapFactory.decodeResource(pictureResources, R.drawable.tv32);
                                            cornerBottomRight = BitmapFactory.decodeResource(pictureResources, R.drawable.tv33);

                                            // Cards are created with indexes 0 to 35, the same
                                            // indexes used in the session code.
                                            for (int i = 0; i < 36; i++) {
                                                cards[i] = new Card(context, i); // card to game array
                                                if (cards[i] == null)
                                                    return false;

                                                // Each card decodes its own face, so this loop is
                                                // where most of the memory is taken.
                                                cards[i].loadFaceBitmap(pictureResources);
                                            }
                                            loadResult = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception, an out-of-memory error included, makes the whole load report failure,
            // even if some bitmaps were already assigned.
            loadResult = false;
        }
        return loadResult;
    }

    /**
     * Can be called on its own when the back choice changes; with null resources it returns
     * without touching the old back.
     */
    public static void loadCardBack(Resources pictureResources) {
        if(pictureResources == null) {return;}
        try {
            // The previous back is recycled before decoding, so even a failed decode leaves no
            // back at index 4.
            if (suitBitmaps[4] != null) {
                suitBitmaps[4].recycle(); //garbage collect
                suitBitmaps[4] = null;
            }

            // Backs 1 to 3 have their own pictures; 0 and any other value use the default back.
            switch (cardBackIndex) {
                case 1:
                    suitBitmaps[4] = decodeResourceScaled(pictureResources, R.drawable.cc36, cardWidth, cardHeight);
                    break;
                case 2:
                    suitBitmaps[4] = decodeResourceScaled(pictureResources, R.drawable.cd36, cardWidth, cardHeight);
                    break;
                case 3:
                    suitBitmaps[4] = decodeResourceScaled(pictureResources, R.drawable.ce36, cardWidth, cardHeight);
                    break;
                default:
                    suitBitmaps[4] = decodeResourceScaled(pictureResources, R.drawable.cb36, cardWidth, cardHeight);
                    break;
            }
        } catch (Throwable e) {
            reportDebug("g_SCB", e.getMessage());
        }
    }

    // up to 20 jpg/png files from DCIM and its direct subfolders
    public static ArrayList<String> listPhotoPaths() {
        // Collects paths only; files are not opened or decoded here, and an empty list is returned
        // when DCIM is missing or unreadable.
        ArrayList<String> pathBuffer = new ArrayList<>();
        try {
            // pick camera files
            int fileCount = 0;
            // The folder is taken from the primary external storage root.
            String dcmPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;
            File file = new File(dcmPath);
            if (file.exists() && file.canRead()) {

                String[] camera = file.list();
                if (camera != null) {

                    // The 20-file limit is shared by the top level and all subfolders, so an early
                    // folder can use it up; entries come in the order File.list gives them.
                    for (int i = 0; i < camera.length && fileCount < 20; i++) {
                        File entry = new File(dcmPath + "/" + camera[i]);
                        if (entry.exists() && entry.canRead()) {
                            if (entry.isDirectory()) {
                                // Only hidden folders are skipped; a hidden file at the top level
                                // is still checked by its extension.
                                if (camera[i].startsWith(".")) {continue;} // skip hidden folders
                                String[] folder = entry.list();
                                // A subfolder that cannot be listed returns null, and the
                                // exception it causes ends the scan with the paths found so far.
                                for (int k = 0; k < folder.length && fileCount < 20; k++) {
                                    String lowerName = folder[k].toLowerCase(Locale.getDefault());
                                    // The extension check ignores case, so "IMG.JPG" is picked up
                                    // as well.
                                    if (lowerName.endsWith(".jpg") || lowerName.endsWith(".png")) {
                                        pathBuffer.add(dcmPath + "/" + camera[i] + "/" + folder[k]);
                                        fileCount++;
                                    }
                                }
                            } else
                            if (entry.isFile()) {
                                String lowerName = camera[i].toLowerCase(Locale.getDefault());
                                if (lowerName.endsWith(".jpg") || lowerName.endsWith(".png")) {
                                    pathBuffer.add(dcmPath + "/" + camera[i]);
                                    fileCount++;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return pathBuffer;
    }


    /**
     * Draw frame
     */
    public static void drawCorners(float layerX, float layerY, float layerWidth, float layerHeight, Canvas layerCanvas, Rect drawArea) {
        try {
            // Frame pieces are 8 dp thick and inset by one dp from every edge; at density 2 the
            // pieces are 16 pixels thick and start 2 pixels in.
            int cornerLength = (int) (8.0f * density);
            // Example at density 2 with the layer at (10, 10): the top-left piece fills (12, 12)
            // to (28, 28).
            drawArea.set((int)(layerX + density), (int)(layerY + density), (int)(layerX + density + cornerLength), (int)(layerY + density + cornerLength));
            if (cornerTopLeft != null) layerCanvas.drawBitmap(cornerTopLeft, null, drawArea, null);
            // layerWidth and layerHeight are used as the right and bottom coordinates, not as
            // sizes measured from layerX and layerY; the middle pieces stretch between the
            // corners.
            drawArea.set((int)(layerX + density + cornerLength), (int)(layerY + density), (int)(layerWidth - density - cornerLength), (int)(layerY + density + cornerLength));
            if (cornerTopMiddle != null) layerCanvas.drawBitmap(cornerTopMiddle, null, drawArea, null);
            drawArea.set((int)(layerWidth - density - cornerLength), (int)(layerY + density), (int)(layerWidth - density), (int)(layerY + density + cornerLength));
            if (cornerTopRight != null) layerCanvas.drawBitmap(cornerTopRight, null, drawArea, null);

            // The side pieces run between the top and bottom corner rows and stretch vertically.
            drawArea.set((int)(layerX + density), (int)(layerY + density + cornerLength), (int)(layerX + density + cornerLength), (int)(layerHeight - density - cornerLength));
            if (cornerMiddleLeft != null) layerCanvas.drawBitmap(cornerMiddleLeft, null, drawArea, null);
            drawArea.set((int)(layerWidth - density - cornerLength), (int)(layerY + density + cornerLength), (int)(layerWidth - density), (int)(layerHeight - density - cornerLength));
            if (cornerMiddleRight != null) layerCanvas.drawBitmap(cornerMiddleRight, null, drawArea, null);

            // drawArea is reused for all eight pieces and holds the bottom-right rect when the
            // method returns.
            drawArea.set((int)(layerX + density), (int)(layerHeight - density - cornerLength), (int)(layerX + density + cornerLength), (int)(layerHeight - density));
            if (cornerBottomLeft != null) layerCanvas.drawBitmap(cornerBottomLeft, null, drawArea, null);
            drawArea.set((int)(layerX + density + cornerLength), (int)(layerHeight - density - cornerLength), (int)(layerWidth - density - cornerLength), (int)(layerHeight - density));
            if (cornerBottomMiddle != null) layerCanvas.drawBitmap(cornerBottomMiddle, null, drawArea, null);
            drawArea.set((int)(layerWidth - density - cornerLength), (int)(layerHeight - density - cornerLength), (int)(layerWidth - density), (int)(layerHeight - density));
            if (cornerBottomRight != null) layerCanvas.drawBitmap(cornerBottomRight, null, drawArea, null);
        } catch (Throwable e) {
            reportDebug("g_Df", e.getMessage());
        }
    }


    /**
     * Player photo
     */
    public static void sendPhoto(Object connectedPlayer, String photoTitle, Bitmap photoBitmap) {
        try {
            OutputStream photoStream = null;
            // Only the two socket types can be written; any other object leaves the method without
            // sending.
            if (connectedPlayer instanceof BluetoothSocket) photoStream = ((BluetoothSocket) connectedPlayer).getOutputStream();
            else if (connectedPlayer instanceof Socket) photoStream = ((Socket) connectedPlayer).getOutputStream();
            else return;

            ByteArrayOutputStream photoBuffer = new ByteArrayOutputStream();
            // PNG keeps the photo lossless, so the quality value 100 does not shrink it.
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, photoBuffer);

            byte[] photoBytes = photoBuffer.toByteArray();
            int compressedSize = photoBytes.length;

            // The title is turned into bytes with the platform default charset and sent first,
            // with no length field, so the receiver tells the photo by its title prefix.
            byte[] titleBytes = photoTitle.getBytes();
            int prefixLength = titleBytes.length;
            // Frame layout: title bytes, PNG bytes, then the 3-byte "<X>" tag that readMessage
            // waits for; a 10-byte title and a 1000-byte PNG make 1013 bytes.
            byte[] wholeFile = new byte[prefixLength + compressedSize + 3];

            for (int i = 0; i < prefixLength; i++) wholeFile[i] = titleBytes[i];
            for (int j = 0; j < compressedSize; j++) wholeFile[prefixLength + j] = photoBytes[j];

            // end tag <X>
            for (int k = 0; k < 3; k++) wholeFile[prefixLength + compressedSize + k] = (byte) "<X>".charAt(k);

            // The whole frame goes out in one write followed by a flush; errors are reported but
            // not returned to the caller.
            DataOutputStream dos = new DataOutputStream(photoStream);
            dos.write(wholeFile, 0, prefixLength + compressedSize + 3); // data from buffer
            dos.flush();

        } catch (Throwable e) {
            reportDebug("g_Sf", e.getMessage()); // g_Sf
        }
    }

    /**
     * Blocks with sleeps, so it must run off the UI thread. Each peer gets the photos of the other
     * seats: connectionTwo gets 1, 3 and 4, connectionThree gets 1, 2 and 4, connectionFour gets
     * 1, 2 and 3. A missing photo is skipped.
     */
    public static void sendPhotos(Bitmap photoTwoBmp, Bitmap photoThreeBmp, Bitmap photoFourBmp) {
        try {
            Bitmap photoOneBmp = null;
            // The local player's own photo is read from "foto.png" in the app's private files and
            // sent as photo 1; without that file photo 1 is skipped.
            File photoOneFile = new File(game.getContext().getFilesDir(), "foto.png");
            if (photoOneFile.exists()) {// default path represents your own photo
                photoOneBmp = NetworkHub.decodeFileScaled(photoOneFile.getAbsolutePath(), photoSize, photoSize);
            }

            // Before anything is sent, the method waits up to 10 seconds (100 sleeps of 100 ms)
            // for this peer's flag to turn true; it goes on even if the flag never does.
            if(connectionTwo != null) {
                // The flag is not changed in this method, so each wait ends early only when
                // another thread sets it true.
                for (int sleepCount = 0; sleepCount < 100 && !photoAckOne; sleepCount++) { // give it time to respond 10 sec
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                // Each send clears the flag first and then waits for it again, so the next photo
                // follows the peer's acknowledgement or a 10-second timeout. With all photos
                // present one peer can take up to 40 seconds.
                if(photoOneBmp != null) {
                    photoAckOne = false;
                    sendPhoto(connectionTwo, "foto_1_", photoOneBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckOne; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoThreeBmp != null) {
                    photoAckOne = false;
                    sendPhoto(connectionTwo, "foto_3_", photoThreeBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckOne; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoFourBmp != null) {
                    photoAckOne = false;
                    sendPhoto(connectionTwo, "foto_4_", photoFourBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckOne; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            // The third seat has the same sequence using photoAckTwo; the peers are served one
            // after another, never in parallel.
            if(connectionThree != null) {
                for (int sleepCount = 0; sleepCount < 100 && !photoAckTwo; sleepCount++) { // give it time to respond 10 sec
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                if(photoOneBmp != null) {
                    photoAckTwo = false;
                    sendPhoto(connectionThree, "foto_1_", photoOneBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckTwo; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoTwoBmp != null) {
                    photoAckTwo = false;
                    sendPhoto(connectionThree, "foto_2_", photoTwoBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckTwo; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoFourBmp != null) {
                    photoAckTwo = false;
                    sendPhoto(connectionThree, "foto_4_", photoFourBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckTwo; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            // The fourth seat uses photoAckThree; with three peers and no acknowledgements the
            // whole call can block for about two minutes.
            if(connectionFour != null) {
                for (int sleepCount = 0; sleepCount < 100 && !photoAckThree; sleepCount++) { // give it time to respond 10 sec
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                if(photoOneBmp != null) {
                    photoAckThree = false;
                    sendPhoto(connectionFour, "foto_1_", photoOneBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckThree; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoTwoBmp != null) {
                    photoAckThree = false;
                    sendPhoto(connectionFour, "foto_2_", photoTwoBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckThree; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }

                if(photoThreeBmp != null) {
                    photoAckThree = false;
                    sendPhoto(connectionFour, "foto_3_", photoThreeBmp);
                    for (int sleepCount = 0; sleepCount < 100 && !photoAckThree; sleepCount++) { // give it time to respond 10 sec
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        } catch (Throwable e) {
            reportDebug("g_Sfs", e.getMessage()); // g_Sfs
        }
    }

    /**
     * Fit an image of the given size centered inside the rect
     */
    public static Rect fitRect(Rect oldRect, double finalWidth, double finalHeight) {
        Rect newRect = new Rect(0, 0, 0, 0);
        try {
            // First fits the width: delta is the factor that shrinks the image to the rect's
            // width. Example: a 100 by 100 rect and a 200 by 100 image give delta 2 and a 100 by
            // 50 result.
            double delta = finalWidth / (oldRect.right - oldRect.left);
            double imageWidth = finalWidth / delta;
            double imageHeight = finalHeight / delta;
            // If the fitted height is taller than the rect, it fits the height instead. Example: a
            // 100 by 400 image in the same rect becomes 25 by 100.
            if (imageHeight > oldRect.bottom - oldRect.top) { // pic too tall
                delta = finalHeight / (oldRect.bottom - oldRect.top);
                imageWidth = finalWidth / delta;
                imageHeight = finalHeight / delta;
            }
            // The leftover space is split evenly, so the 100 by 50 example lands at (0, 25, 100,
            // 75) and the 25 by 100 one at (37, 0, 62, 100) after truncation to int.
            double newLeft = oldRect.left + (oldRect.right - oldRect.left - imageWidth) / 2;
            double newTop = oldRect.top + (oldRect.bottom - oldRect.top - imageHeight) / 2;
            newRect.set((int) newLeft, (int) newTop, (int) (newLeft + imageWidth), (int) (newTop + imageHeight));
        } catch (Throwable e) {
            reportDebug("g_ITR", e.getMessage()); // g_ITR
        }
        return newRect;
    }


    /**
     * Post-soviet bloc countries
     */
    public static boolean isPostSovietCountry() {
        try {
            // Country names are taken in English so they match the fixed list below whatever the
            // device language; a locale with no country gives an empty name and false.
            String inputCountry = Locale.getDefault().getDisplayCountry(Locale.US);  // force english
            // Fifteen country names are compared, ignoring case.
            if (inputCountry.equalsIgnoreCase("Russia") ||
                inputCountry.equalsIgnoreCase("Ukraine") ||
                inputCountry.equalsIgnoreCase("Belarus") ||
                inputCountry.equalsIgnoreCase("Kazakhstan") ||
                inputCountry.equalsIgnoreCase("Uzbekistan") ||
                inputCountry.equalsIgnoreCase("Tajikistan") ||
                inputCountry.equalsIgnoreCase("Armenia") ||
                inputCountry.equalsIgnoreCase("Azerbaijan") ||
                inputCountry.equalsIgnoreCase("Moldova") ||
                inputCountry.equalsIgnoreCase("Latvia") ||
                inputCountry.equalsIgnoreCase("Lithuania") ||
                inputCountry.equalsIgnoreCase("Estonia") ||
                inputCountry.equalsIgnoreCase("Georgia") ||
                inputCountry.equalsIgnoreCase("Turkmenistan") ||
                inputCountry.equalsIgnoreCase("Kyrgyzstan")) {

                return true;

            }
        } catch (Throwable e) {
            reportDebug("g_Cc", e.getMessage()); // g_Cc
        }
        return false;
    }

    /**
     * Horizontal linear layout
     */
    public static LinearLayout addHorizontalLayout(ViewGroup parent, float layoutHeight) {
        LinearLayout horizontalLayoutChild = null;
        try {
            horizontalLayoutChild = new LinearLayout(game.getContext());
            if (parent != null) parent.addView(horizontalLayoutChild);

            // A negative height means wrap content, a positive one is used as pixels, and zero
            // gives a zero height; the width always wraps.
            int height;
            if (layoutHeight < 0) height = ViewGroup.LayoutParams.WRAP_CONTENT;
            else if (layoutHeight > 0) height = (int) layoutHeight;
            else height = 0;

            // Layout params are set after adding to the parent and are LinearLayout params,
            // matching a LinearLayout parent.
            horizontalLayoutChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            horizontalLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
        } catch (Throwable e) {
            reportDebug("g_MLi", e.getMessage()); // g_MLi
        }

        return horizontalLayoutChild;
    }

    // vertical linear layout
    public static void addVerticalLayout(ViewGroup parent, float layoutWidth) {
        // Same rules as addHorizontalLayout with width and height swapped, but the new layout is
        // not returned, so it can only be reached through the parent.
        try { // g_MCo
            LinearLayout verticalLayoutChild = new LinearLayout(game.getContext());
            if (parent != null) parent.addView(verticalLayoutChild);
            int width;
            if (layoutWidth < 0) width = ViewGroup.LayoutParams.WRAP_CONTENT;
            else if (layoutWidth > 0) width = (int) layoutWidth;
            else width = 0;

            // The height always wraps content; only the width follows the layoutWidth rule.
            verticalLayoutChild.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            verticalLayoutChild.setOrientation(LinearLayout.VERTICAL);
        } catch (Throwable e) {
            reportDebug("g_MCo", e.getMessage());
        }
    }

    /**
     * useRelativeLayout picks the params class to match the parent: RelativeLayout params when
     * true, LinearLayout params otherwise; both sizes are cast straight to int.
     */
    public static RelativeLayout addRelativeLayout(ViewGroup parent, float layoutWidth, float layoutHeight, boolean useRelativeLayout) {
        RelativeLayout relativeLayoutChild = null;
        try {
            relativeLayoutChild = new RelativeLayout(game.getContext());
            if (parent != null) parent.addView(relativeLayoutChild);

            // Because the sizes are cast directly, -1 and -2 act as match parent and wrap content.
            if (useRelativeLayout) relativeLayoutChild.setLayoutParams(new RelativeLayout.LayoutParams((int) layoutWidth, (int) layoutHeight));
            else relativeLayoutChild.setLayoutParams(new LinearLayout.LayoutParams((int) layoutWidth, (int) layoutHeight));

        } catch (Throwable e) {
            reportDebug("g_MRl", e.getMessage());
        }

        return relativeLayoutChild;
    }

    /**
     * Position comes from setX and setY, not from layout rules, so the parent is expected to be a
     * RelativeLayout.
     */
    public static ScrollView addScrollView(ViewGroup parent, float viewX, float viewY, float viewWidth, float viewHeight) {
        ScrollView scrollViewChild = null;
        try {
            scrollViewChild = new ScrollView(game.getContext());
            if (parent != null) parent.addView(scrollViewChild);

            scrollViewChild.setFillViewport(true);
            scrollViewChild.setSmoothScrollingEnabled(true);

            // setX and setY place the view by translation from its laid-out position.
            scrollViewChild.setX(viewX);
            scrollViewChild.setY(viewY);

            // setFillViewport makes the child fill the view even when it is shorter than the
            // visible height.
            scrollViewChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
        } catch (Throwable e) {
            reportDebug("g_MSv", e.getMessage());
        }

        return scrollViewChild;
    }

    /**
     * The child is passed to the tmScrollH constructor, and the result is placed and sized like
     * addScrollView.
     */
    public static tmScrollH addScrollH(ViewGroup parent, View child, float cx, float cy, float cwidth, float cheight) {
        tmScrollH scrollHChild = null;
        try {
            scrollHChild = new tmScrollH(child);
            if (parent != null) parent.addView(scrollHChild);

            scrollHChild.setX(cx);
            scrollHChild.setY(cy);

            scrollHChild.setLayoutParams(new RelativeLayout.LayoutParams((int) cwidth, (int) cheight));
            scrollHChild.setFillViewport(true);
            scrollHChild.setSmoothScrollingEnabled(true);
        } catch (Throwable e) {
            reportDebug("g_MSh", e.getMessage());
        }

        return scrollHChild;
    }

    /**
     * Layouts to use inside large containers !
     */
    public static LinearLayout addFrameLayout(ViewGroup parent, float layoutSize, boolean isVertical) {
        LinearLayout frameLayoutChild = null;
        try {
            frameLayoutChild = new LinearLayout(game.getContext());
            if (parent != null) parent.addView(frameLayoutChild);

            // The position is reset to 0 inside the parent; the size argument applies only across
            // the layout's direction.
            frameLayoutChild.setX(0); // local only
            frameLayoutChild.setY(0); // local only

            frameLayoutChild.setOrientation(isVertical ? LinearLayout.VERTICAL:LinearLayout.HORIZONTAL);

            // A vertical layout gets a fixed width and wraps its height, a horizontal one a fixed
            // height and wraps its width; FrameLayout params match a FrameLayout parent.
            if (isVertical) frameLayoutChild.setLayoutParams(new FrameLayout.LayoutParams((int) layoutSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            else frameLayoutChild.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) layoutSize));

        } catch (Throwable e) {
            reportDebug("g_MSc", e.getMessage());
        }
        return frameLayoutChild;
    }

    /**
     * Text label
     */
    public static TextView addLabel(ViewGroup parent, float viewX, float viewY, float viewWidth, float viewHeight, String captionText, int lineCount, boolean useRelativeLayout) {
        TextView textChild = null;
        try {
            textChild = new TextView(game.getContext());
            if (parent != null) parent.addView(textChild);

            textChild.setX(viewX);
            textChild.setY(viewY);

            // In the RelativeLayout branch the height is used as given; in the LinearLayout branch
            // zero or a negative height means wrap content.
            if (useRelativeLayout) textChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
            else textChild.setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, viewHeight > 0? (int) viewHeight:ViewGroup.LayoutParams.WRAP_CONTENT));

            textChild.setText(captionText);
            textChild.setTextColor(-8016);
            textChild.setTypeface(Typeface.DEFAULT);
            // Dividing by density and using dip units makes the text height equal to cardBaseSize
            // in pixels, for example 60 / 3 = 20 dip is 60 pixels at density 3.
            textChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cardBaseSize / density);

            // A lineCount of zero or less keeps the TextView's default line behavior; 1 forces a
            // single line, and more fixes that many lines.
            if (lineCount > 0) {
                if (lineCount > 1) textChild.setLines(lineCount);
                else textChild.setSingleLine();
            }

        } catch (Throwable e) {
            reportDebug("g_MLb", e.getMessage());
        }
        return textChild;
    }

    /**
     * The control is always placed at 0, 0 inside a LinearLayout parent, so its position comes
     * from the layout order.
     */
    public static tmControl addControl(ViewGroup parent, float viewWidth, float viewHeight, int modeFlags) {
        tmControl controlChild = null;
        try {
            controlChild = new tmControl(viewWidth, modeFlags);
            if (parent != null) parent.addView(controlChild);

            controlChild.setX(0);
            controlChild.setY(0);

            controlChild.setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));
        } catch (Throwable e) {
            reportDebug("g_MCl", e.getMessage());
        }

        return controlChild;
    }

    /**
     * Position and size go to the tmProg constructor; no layout params are set here.
     */
    public static tmProg addProgress(ViewGroup parent, float viewX, float viewY, float viewWidth, float viewHeight) {
        tmProg progressChild  = null;
        try {
            progressChild = new tmProg(viewX, viewY, viewWidth, viewHeight);
            if (parent != null) parent.addView(progressChild);
        } catch (Throwable e) {
            reportDebug("g_MPr", e.getMessage());
        }
        return progressChild ;
    }

    /**
     * Sized and colored like addLabel, but bold, with 10 dp padding on the left and 6 dp on the
     * right.
     */
    public static tmEditText addEditText(ViewGroup parent, float viewX, float viewY, float viewWidth, float viewHeight, boolean useRelativeLayout) {
        tmEditText edittextChild = null;
        try {
            edittextChild = new tmEditText();
            if (parent != null) parent.addView(edittextChild);

            edittextChild.setX(viewX);
            edittextChild.setY(viewY);

            if (useRelativeLayout) edittextChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
            else edittextChild.setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));

            edittextChild.setTypeface(Typeface.DEFAULT_BOLD);
            edittextChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cardBaseSize / density);
            edittextChild.setTextColor(-8016);
            edittextChild.setPadding((int) (10 * density), 0, (int) (6 * density), 0);

        } catch (Throwable e) {
            reportDebug("g_MEt", e.getMessage());
        }

        return edittextChild;
    }


    /**
     * Only x is taken from the caller; y is always 0.
     */
    public static tmSet addSet(ViewGroup parent, float viewX, float viewWidth, float viewHeight, int modeFlags) {
        tmSet setChild = null;
        try {
            setChild = new tmSet(viewWidth, viewHeight, modeFlags);
            if (parent != null) parent.addView(setChild);

            setChild.setX(viewX);
            setChild.setY(0);

            setChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
        } catch (Throwable e) {
            reportDebug("g_MSe", e.getMessage());
        }

        return setChild;
    }


    // image from a resource id or a bitmap
    public static tmImgView addImage(ViewGroup parent, float viewX, float viewY, float viewWidth, float viewHeight, int resourceId, Bitmap imageBitmap, boolean isRelativeLayout) {
        tmImgView imgViewChild = null;
        try {
            imgViewChild = new tmImgView(viewWidth, viewHeight);
            if (parent != null) parent.addView(imgViewChild);

            // isRelativeLayout picks the params class to match the parent, as in addLabel.
            if (isRelativeLayout) imgViewChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
            else imgViewChild.setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));

            imgViewChild.setX((int)viewX);
            imgViewChild.setY((int)viewY);

            // A positive resource id takes priority; the bitmap is used only when the id is zero
            // or negative, and with neither the view stays empty.
            if (resourceId > 0) {imgViewChild.loadResource(resourceId);}
            else if (imageBitmap != null) {imgViewChild.setBitmap(imageBitmap);}
        } catch (Throwable e) { // g_MIv
           reportDebug("g_MIv", e.getMessage());
        }
        return imgViewChild;
    }

    /**
     * The tmButton constructor takes position, size, type and image id; this helper only attaches
     * it and returns null if creation throws.
     */
    public static tmButton addButton(ViewGroup parent, View labelView, float viewX, float viewY, float viewWidth, float viewHeight, int buttonType, int buttonImageId) {
        tmButton buttonChild = null;
        try {
            buttonChild = new tmButton(game.getContext(), labelView, viewX, viewY, viewWidth, viewHeight, buttonType, buttonImageId);
            if (parent != null) parent.addView(buttonChild);
        } catch (Throwable e) {
            reportDebug("g_MBt", e.getMessage()); // g_MBt
        }
        return buttonChild;
    }

    /**
     * Position is set by translation and size with RelativeLayout params, so the parent is
     * expected to be a RelativeLayout.
     */
    public static tmSpin addSpinner(ViewGroup parent, View labelView, float viewX, float viewY, float viewWidth, float viewHeight, int spinnerType) {
        tmSpin spinnerChild = null;
        try {
            spinnerChild = new tmSpin(labelView, viewWidth, spinnerType);
            if (parent != null) parent.addView(spinnerChild);

            spinnerChild.setX(viewX);
            spinnerChild.setY(viewY);
            spinnerChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));

        } catch (Throwable e) {
            reportDebug("g_MSp", e.getMessage());
        }
        return spinnerChild;
    }

    /**
     * Same placement as addSpinner; the list also takes its height in the constructor.
     */
    public static tmList addList(ViewGroup parent, View labelView, float viewX, float viewY, float viewWidth, float viewHeight) {
        tmList listChild = null;
        try {
            listChild = new tmList(labelView, viewWidth, viewHeight);
            if (parent != null) parent.addView(listChild);

            listChild.setX(viewX);
            listChild.setY(viewY);

            listChild.setLayoutParams(new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight));
        } catch (Throwable e) {
            reportDebug("g_MLi", e.getMessage());
        }
        return listChild;
    }


    // sample size for scaled bitmap decoding, -1 on error
    private static int calcSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        // Returns 1 when the image already fits, a power of two when it is larger, or -1 if
        // reading the options throws.
        int sampleSize = -1;
        try {
            // Raw height and width of image
            final int height = opt.outHeight;
            final int width = opt.outWidth;
            sampleSize = 1;

            // Example: a 1000 by 800 image requested at 100 by 100 has halves 500 and 400; the
            // loop doubles to 2 and then 4, stops when 400 / 4 = 100 is no longer above 100, and
            // decodes at 250 by 200.
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
                    // Both halved sides must stay above the request, so the decoded bitmap is
                    // never smaller than requested on either side.
                    sampleSize *= 2;
                }
            }
        } catch (Throwable e) {
            reportDebug("GIS", e.getMessage());
            sampleSize = -1;
        }

        return sampleSize;
    }

    /**
     * Returns null when decoding fails; callers such as loadResources treat null as a failed load.
     */
    public static Bitmap decodeResourceScaled(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            // First decode with inJustDecodeBounds = true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);

            // Calculate inSampleSize
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The bounds pass decodes no pixels, only outWidth and outHeight, which feed the
            // sample size for the real decode.
            options2.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options2.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeResource(res, resId, options2);
        } catch (Throwable e) {
            reportDebug("GDR", e.getMessage());
        }

        return bmp;
    }

    /**
     * Same two passes as decodeResourceScaled, but one options object is reused and a decode
     * failure is reported under its own tag.
     */
    public static Bitmap decodeFileScaled(String fullFilePath, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        try {
            // First decode with inJustDecodeBounds = true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fullFilePath, options);

            // Calculate inSampleSize
            options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // A file that is missing or not an image gives null instead of an exception.
            try {
                bmp = BitmapFactory.decodeFile(fullFilePath, options);
            } catch (Throwable e) {
                reportDebug("GDF2", e.getMessage());
            }
        } catch (Throwable e) {
            reportDebug("GDF", e.getMessage());
        }
        return bmp;
    }


    /**
     * Load the selected background picture
     */
    public static boolean loadBackground(Resources pictureResources) {
        try {
            // The old picture is recycled before the new one loads, so it must not be drawn after
            // this call.
            if (background != null) {
                background.recycle(); // garbage collect
                background = null;
            }

            int pictureResId = -1;
            // Indexes 1 to 4 choose a picture; any other index leaves background null and counts
            // as success.
            switch (backgroundIndex) {
                case 1:
                    pictureResId = R.drawable.bg1;
                    break;
                case 2:
                    pictureResId = R.drawable.bg2;
                    break;
                case 3:
                    pictureResId = R.drawable.bg3;
                    break;
                case 4:
                    pictureResId = R.drawable.bg4;
                    break;
                default:
                    return true; // no background picture
            }

            // Both sides request the larger screen side, so a rotated screen still gets a picture
            // at least that large; 1080 by 1920 asks for 1920 by 1920.
            background = NetworkHub.decodeResourceScaled(pictureResources, pictureResId, Math.max(screenWidth, screenHeight), Math.max(screenWidth, screenHeight));
            return (background != null);
        } catch (Throwable e) {
            return false;
        }
    }

} // NetworkHub class
