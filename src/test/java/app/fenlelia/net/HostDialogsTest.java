/*
 * Runs the app against a BackupHost served from a temporary directory in this JVM. Each test
 * writes the host's replies into host.properties with hostSays, starts the app and drives it
 * through taps, then checks what the app drew and what the host logged in requests.log. startHost
 * points the app's preferences at the host's local port before every test, and stopHost closes the
 * host after it. find walks the view tree, option opens the options dialog through its menu
 * button, and shown records the texts and picture sizes a view draws, so assertions go through the
 * screen as a person sees it.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackupHost;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmControl;
import tm.fenlelia.net.controls.tmEditText;
import tm.fenlelia.net.controls.tmScrollH;
import tm.fenlelia.net.dlg.dlg;
import tm.fenlelia.net.dlg.dlgAbout;
import tm.fenlelia.net.dlg.dlgGallery;

/** The backup host stand-in runs in this JVM; each test starts the app against it. */
@RunWith(RobolectricTestRunner.class)
public class HostDialogsTest {
    /**
     * Best results in the form the host sends and the app stores: name and percentage pairs joined
     * by carets; the statistics assertions expect each percentage drawn with a % sign after it.
     */
    static final String BEST = "Bob^61^Cat^52^Dan^43^Eve^70^Fay^66^Gus^55^Hal^44^Ivy^80";
    private BackupHost host;
    private File data;

    @Before
    public void startHost() throws IOException {
        // A fresh directory for each test, so host settings and the request log don't carry over
        // from another test.
        data = Files.createTempDirectory("host").toFile();
        // Port 0 lets the system pick a free port; getPort returns the one picked, and the app is
        // pointed at it below.
        host = BackupHost.start(0, data);
        BackupHost.trust(data);
        // G.servDs becomes NetworkHub.primaryHost and G.server becomes NetworkHub.backupHost, as
        // aShortOrNotOkLogReplyChangesNothing checks; the primary name is in the reserved .invalid
        // domain, which does not resolve.
        prefs().edit().putString("G.server", "localhost:" + host.getPort()).putString("G.servDs", "none.invalid")
                .putString("G.name", "Ann").putInt("G.anim", 50).commit();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app.fenlelia.net.MainActivity", 0);
    }

    /**
     * Takes keys and values in alternate arguments, so an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. The file is rewritten whole on each call, so
     * keys from an earlier call are dropped; aShortOrNotOkLogReplyChangesNothing relies on this
     * when it swaps the log reply.
     */
    void hostSays(String... pairs) throws IOException {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; i += 2) p.setProperty(pairs[i], pairs[i + 1]);
        try (Writer w = new FileWriter(new File(data, "host.properties"))) {
            p.store(w, null);
        }
    }

    String requests() {
        return read(new File(data, "requests.log"));
    }

    /**
     * Returns an empty string while the file doesn't exist, so requests() can be polled before the
     * host logged anything; an IOException is rethrown unchecked so lambdas can call it.
     */
    static String read(File f) {
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Polls with a 15 second limit and returns whether the condition became true; callers wrap the
     * result in assertTrue.
     */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        return StartTest.runUntil(done, 15000);
    }

    /**
     * Depth-first search in pre-order: returns the root when it has the type and passes the test,
     * otherwise the first match among its children in child order, or null if nothing in the tree
     * matches.
     */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) return found;
            }
        return null;
    }

    /** A button of the options' rows (3 Apply, 5 "?"), opened through the menu button as a person does. */
    static tmButton option(int type) throws InterruptedException {
        // Presses the first tmButOpts in the game view, then waits so the dialog exists before it
        // is searched.
        TablePlay.press(find(NetworkHub.game, tmButOpts.class, b -> true));
        assertTrue(until(() -> NetworkHub.game.optionsDialog != null));
        // The parent check leaves out any button of the same type that is not directly inside a
        // tmControl row.
        return find(NetworkHub.game.optionsDialog, tmButton.class, b -> b.getButtonType() == type && b.getParent() instanceof tmControl);
    }

    /** What a view shows: the texts it and its children draw, and the sizes of the pictures drawn. */
    static String shown(View view) {
        StringBuilder out = new StringBuilder();
        // The bitmap is at least 1x1 because Bitmap.createBitmap rejects a zero size, as a view
        // not yet laid out has. Only these three Canvas overloads record anything, so text or
        // pictures drawn through other Canvas methods are missing from the result; each item ends
        // with a bar, so an assertion such as contains("|Hello") means that text was drawn right
        // after another item.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append('|');
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                out.append(text.subSequence(start, end)).append('|');
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                out.append("picture ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append('|');
            }
        };
        view.draw(canvas);
        return out.toString();
    }

    @Test
    public void startLogLineReachesTheHostAndItsReplySetsHostsUpgradeBestAndAMessageWithoutImage() throws Exception {
        // The reply sets a backup host, the upgrade flag, the best list and a message without an
        // [img] part; the checks below look for each of them in NetworkHub, the preferences and
        // the message dialog.
        hostSays("backup", "LOCALHOST:" + host.getPort(), "upgrade", "1", "best", BEST,
                "text", "[mess]0[/mess][text]Hello^from the host[/text]");
        StartTest.start();
        assertTrue(until(() -> NetworkHub.game.messageDialog != null));
        System.out.println("requests:\n" + requests());
        // The start log carries the player name and eight zero counters, each followed by %5E, the
        // URL encoding of a caret.
        assertTrue(requests().contains("log.aspx?a0=log&a1=a1&a2=Ann%5E0%5E0%5E0%5E0%5E0%5E0%5E0%5E0%5E&us=tr_"));
        assertEquals("localhost", NetworkHub.primaryHost);
        assertEquals("LOCALHOST:" + host.getPort(), NetworkHub.backupHost);
        assertTrue(NetworkHub.upgradeAvailable);
        assertEquals(BEST, prefs().getString("best", ""));
        String shown = shown(NetworkHub.game.messageDialog);
        System.out.println("message: " + shown);
        // The caret in the message text splits it into two lines drawn as separate texts, so each
        // half follows a bar.
        assertTrue(shown.contains("|Hello") && shown.contains("|from the host"));
    }

    @Test
    public void statisticsShowTheCountersAndTheBestResultsFromTheHost() throws Exception {
        hostSays("best", BEST);
        // These counters give the expected cells: 25 games and 10 wins show as 25 / 10 and 40 %,
        // and 30 and 15 as 50 %; 4 / 1 and 2 / 2 are followed by an empty cell where a percentage
        // would be.
        prefs().edit().putInt("G.cla1g", 25).putInt("G.cla1w", 10).putInt("G.per1g", 4).putInt("G.per1w", 1)
                .putInt("G.claMg", 30).putInt("G.claMw", 15).putInt("G.perMg", 2).putInt("G.perMw", 2).putInt("G.perevod", 0).commit();
        StartTest.start();
        // Waiting until the host's best list is stored makes the statistics drawn below include
        // it.
        assertTrue(until(() -> BEST.equals(prefs().getString("best", ""))));
        TablePlay.press(option(3));
        assertTrue(until(() -> NetworkHub.game.joinDialog != null));
        // In the dialog that Apply opens, button 41 opens the full statistics.
        TablePlay.press(TablePlay.button(NetworkHub.game.joinDialog, 41));
        assertTrue(until(() -> NetworkHub.game.statsDialog != null));
        String full = shown(NetworkHub.game.statsDialog);
        System.out.println("full, classic: " + full);
        assertTrue(full.contains("|Ann|") && full.contains("|25 / 10|40 %|") && full.contains("|Bob|61 %|") && full.contains("|Dan|43 %|"));
        // Button 16 switches the full view to the passing variant's counters and best results;
        // button 17 must then be present in the dialog.
        TablePlay.press(TablePlay.button(NetworkHub.game.statsDialog, 16));
        String passing = shown(NetworkHub.game.statsDialog);
        System.out.println("full, passing: " + passing);
        assertTrue(passing.contains("|4 / 1||") && passing.contains("|Fay|66 %|") && passing.contains("|Hal|44 %|"));
        assertTrue(TablePlay.button(NetworkHub.game.statsDialog, 17) != null);

        // The network join dialogs open the compact view; Back closes the full one first.
        MainActivity activity = (MainActivity) NetworkHub.game.getContext();
        activity.onBackPressed();
        assertTrue(until(() -> NetworkHub.game.statsDialog == null));
        // showStats(true) opens the compact view directly, showing the G.claM and G.perM counters
        // with entries from the best list.
        NetworkHub.game.showStats(true);
        String compact = shown(NetworkHub.game.statsDialog);
        System.out.println("compact: " + compact);
        assertTrue(compact.contains("|30 / 15|50 %|") && compact.contains("|2 / 2||") && compact.contains("|Eve|70 %|") && compact.contains("|Ivy|80 %|"));
    }

    @Test
    public void aboutFromTheOptionsSendsFeedbackAndThanksOrSaysThereIsNoNetwork() throws Exception {
        StartTest.start();
        TablePlay.press(option(5));
        assertTrue(until(() -> NetworkHub.game.joinDialog instanceof dlgAbout));
        dlg about = NetworkHub.game.joinDialog;
        String shown = shown(about);
        System.out.println("about: " + shown);
        assertTrue(shown.contains("Fenlelia,    v 1.0|") && shown.contains(LanguageTexts.localize(53)) && shown.contains(LanguageTexts.localize(33)));
        // The text field is the first tmEditText under the dialog.
        EditText input = find(about, tmEditText.class, e -> true);
        // The three-letter text is pressed first; after half a second only one feedback request
        // appears in the log, so this text is not sent.
        input.setText("abc");
        TablePlay.press(TablePlay.button(about, 33));
        // A condition that never holds makes runUntil just run the app for the given time.
        StartTest.runUntil(() -> false, 500);
        input.setText("Nice game, thanks");
        TablePlay.press(TablePlay.button(about, 33));
        // The thanks toast, text 26, and the cleared field both show that the feedback went
        // through.
        assertTrue(until(() -> LanguageTexts.localize(26).equals(ShadowToast.getTextOfLatestToast()) && input.length() == 0));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests().split("a0=feed").length - 1);
        // The feedback text is URL encoded, with spaces as + and the comma as %2C.
        assertTrue(requests().contains("log.aspx?a0=feed&a1=Nice+game%2C+thanks&a2=a2"));

        // With no active network the same button shows text 28 instead.
        shadowOf((ConnectivityManager) about.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TablePlay.press(TablePlay.button(about, 33));
        assertTrue(until(() -> LanguageTexts.localize(28).equals(ShadowToast.getTextOfLatestToast())));
        System.out.println("no network: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverMessageShowsItsPictureAndItsLinkOpensAView() throws Exception {
        // The message has an image, a link and two lines of text separated by a caret.
        hostSays("text", "[mess]1[/mess][img]https://{host}/adv/m.png[/img][link]http://example.org/offer[/link][text]Big^news[/text]");
        MainActivity activity = StartTest.start();
        assertTrue(until(() -> NetworkHub.game.messageDialog != null));
        dlg message = NetworkHub.game.messageDialog;
        String shown = shown(message);
        System.out.println("message: " + shown);
        // The picture that arrives is drawn at 96x96, next to both text lines.
        assertTrue(shown.contains("picture 96x96|") && shown.contains("|Big") && shown.contains(" news"));
        assertTrue(shown.contains(LanguageTexts.localize(22)) && shown.contains(LanguageTexts.localize(25)));
        // Button 22 starts an ACTION_VIEW intent for the link; the app also logs the click with
        // the scheme removed and the slash URL encoded.
        TablePlay.press(TablePlay.button(message, 22));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/offer", view.getDataString());
        assertTrue(until(() -> requests().contains("a0=link&a1=dM_OB_1&a2=example.org%2Foffer")));
        TablePlay.press(TablePlay.button(message, 25));
        // Button 25 closes the dialog: the game's reference is cleared and the view is detached
        // from its parent.
        assertTrue(until(() -> NetworkHub.game.messageDialog == null && message.getParent() == null));
    }

    @Test
    public void serverMessageWithoutAPictureShowsToo() throws Exception {
        hostSays("text", "[mess]1[/mess][link]http://example.org/offer[/link][text]Big^news[/text]");
        StartTest.start();
        assertTrue(until(() -> NetworkHub.game.messageDialog != null));
        assertTrue(shown(NetworkHub.game.messageDialog).contains("|Big"));
    }

    @Test
    public void upgradeNoticeFromTheHostTakesTheApplyButtonAndCloses() throws Exception {
        // Only the upgrade flag is set, so Apply in the options shows the upgrade notice instead
        // of the join dialog, as the null joinDialog below confirms.
        hostSays("upgrade", "1");
        StartTest.start();
        assertTrue(until(() -> NetworkHub.upgradeAvailable));
        TablePlay.press(option(3));
        assertTrue(until(() -> NetworkHub.game.messageDialog != null));
        dlg notice = NetworkHub.game.messageDialog;
        // The notice's icon is fetched from the host's /adv path, so the test waits until it has
        // been drawn.
        assertTrue(until(() -> shown(notice).contains("picture 96x96|")));
        String shown = shown(notice);
        System.out.println("upgrade: " + shown);
        assertTrue(shown.contains(LanguageTexts.localize(40)) && shown.contains(LanguageTexts.localize(25)));
        assertTrue(requests().contains("/adv/ico_tr_king.png"));
        assertNull(NetworkHub.game.joinDialog);
        TablePlay.press(TablePlay.button(notice, 25));
        assertTrue(until(() -> NetworkHub.game.messageDialog == null && notice.getParent() == null));
    }

    static Bitmap picture(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void adCodeFromTheHostShowsTheNativeAdOrReportsThatThereIsNone() throws Exception {
        // Queues one native ad with Appodeal.addAd; the host's code reply makes the app show the
        // ad in the message dialog and log r_ad_OK.
        Appodeal.addAd(new NativeAd("Card Club", "Play with friends", "Install", picture(30, 30), picture(50, 40), 4.6f));
        hostSays("code", "aDeal_test");
        StartTest.start();
        assertTrue(until(() -> NetworkHub.game.messageDialog != null));
        dlg ad = NetworkHub.game.messageDialog;
        String shown = shown(ad);
        System.out.println("ad: " + shown);
        assertTrue(shown.contains("picture 30x30|Card Club|") && shown.contains("|Play with friends|picture 50x40|"));
        assertTrue(shown.contains("|Install|") && shown.contains(LanguageTexts.localize(25)));
        assertTrue(until(() -> requests().contains("a0=AD&a1=r_ad_OK")));
        TablePlay.press(TablePlay.button(ad, 25));
        assertTrue(until(() -> NetworkHub.game.messageDialog == null));

        // When no further ad has been added, the loader logs r_ad with failed_ and opens no
        // dialog.
        NativeAdLoader.handleAdMessage("aDeal_test");
        assertTrue(until(() -> requests().contains("a0=AD&a1=r_ad&a2=failed_")));
        assertNull(NetworkHub.game.messageDialog);
    }

    @Test
    public void aShortOrNotOkLogReplyChangesNothing() throws Exception {
        // The first reply has too few fields, and the second, below, does not start with OK;
        // neither may change the hosts, the upgrade flag, the best list or the message.
        hostSays("log", "OK|short.invalid|backup.invalid:1");
        StartTest.start();
        assertTrue(until(() -> requests().contains("a0=log")));
        hostSays("log", "NO|other.invalid|backup.invalid:1|aDeal_test|1|[text]Hi[/text]|" + BEST);
        NetworkHub.sendLog("log", "a1", "Ann^");
        // Three pieces mean two log requests: the one from the start and the one sent directly.
        assertTrue(until(() -> requests().split("a0=log").length == 3));
        // Gives the app a second to apply the reply before the checks, so a late change would be
        // caught.
        StartTest.runUntil(() -> false, 1000);
        assertEquals("none.invalid", NetworkHub.primaryHost);
        assertEquals("localhost:" + host.getPort(), NetworkHub.backupHost);
        assertFalse(NetworkHub.upgradeAvailable);
        assertEquals("", prefs().getString("best", ""));
        assertNull(NetworkHub.game.messageDialog);
    }

    /** Seat 1 gets the six highest trumps (the last card, 00, makes suit 0 trumps), seat 3 the lowest plain cards: seat 1 wins. */
    static final String WINNING_DECK = "120116022003240528063207080435343331302927262523222119181715141311100900";

    @Test
    @Config(qualifiers = "ru-rRU")
    public void aWonGameOpensTheGalleryWhichLoadsPicturesAsTheStripScrolls() throws Exception {
        // The host reports 120 pictures; the strip then holds 2 * 120 + 1 views, with picture k at
        // index 2k + 1.
        hostSays("gallery", "120");
        prefs().edit().putInt("G.igrokov", 2).putInt("G.level", 1).commit();
        StartTest.start();
        // The ru-rRU qualifier on this test makes isPostSovietCountry return true.
        assertTrue(NetworkHub.isPostSovietCountry());
        // Loads the prepared deal, then waits until seat 1 holds six cards and the game awaits
        // input.
        NetworkHub.game.loadGameState("0_0_1_" + WINNING_DECK);
        assertTrue(until(() -> NetworkHub.seat1.size() == 6 && NetworkHub.game.awaitingInput && !NetworkHub.game.busy));
        new TablePlay().playToEnd(120000);
        assertTrue(until(() -> NetworkHub.game.messageDialog instanceof dlgGallery));
        assertEquals(1, MainActivity.cla1Wins);
        assertTrue(requests().contains("/fenlelia/gallery.aspx?us=tr_"));
        dlg gallery = NetworkHub.game.messageDialog;
        tmScrollH scroller = find(gallery, tmScrollH.class, v -> true);
        ViewGroup strip = (ViewGroup) scroller.getChildAt(0);
        assertEquals(2 * 120 + 1, strip.getChildCount());
        // It opens at a random picture and loads it with its neighbours; far from there, nothing is loaded yet.
        assertTrue(until(() -> requests().contains("/gallery/")));
        // Picks a picture far from the opening one: picture 10 if the strip is scrolled past
        // picture 60, otherwise picture 110, so it is about 50 or more pictures away either way.
        View far = strip.getChildAt(2 * (scroller.getScrollX() > strip.getChildAt(2 * 60 + 1).getLeft() ? 10 : 110) + 1);
        assertNull(((ImageView) far).getDrawable());
        // Scrolling to its left edge must load it.
        scroller.scrollTo(far.getLeft(), 0);
        assertTrue(until(() -> ((ImageView) far).getDrawable() != null));
        System.out.println("requests:\n" + requests());
    }

    @Test
    public void anUncaughtExceptionWritesATraceThatTheNextStartSendsAndDeletes() throws Exception {
        // The default handler is saved and replaced by one that ignores errors, then restored in
        // finally, so the crash thread below does not end the test run and later tests see the
        // original handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            StartTest.start();
            // Waits until the app has installed its CrashHandler as the default handler.
            assertTrue(until(() -> Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName().equals("CrashHandler")));
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("test crash");
            });
            crash.start();
            crash.join();
            // Exactly one .trc file is in the app's files directory; its text has the package and
            // version line, then the exception.
            File[] traces = RuntimeEnvironment.getApplication().getFilesDir().listFiles((d, n) -> n.endsWith(".trc"));
            assertEquals(1, traces.length);
            System.out.println("trace " + traces[0].getName() + ":\n" + read(traces[0]));
            assertTrue(read(traces[0]).contains("tm.fenlelia.net, v 1.0\r\njava.lang.IllegalStateException: test crash"));

            // The next start is a new process, whose list of trace files is not read yet.
            java.lang.reflect.Field list = tm.fenlelia.net.crash.CrashReporter.class.getDeclaredField("traceFiles");
            // traceFiles is private and static, so reflection with setAccessible is needed to
            // reset it to null.
            list.setAccessible(true);
            list.set(null, null);
            StartTest.start();
            // The trace is deleted once sent, and the host keeps a copy under traces/ with the
            // same name.
            assertTrue(until(() -> !traces[0].exists()));
            String sent = read(new File(data, "traces/" + traces[0].getName()));
            System.out.println("sent: " + sent);
            assertTrue(sent.contains("java.lang.IllegalStateException: test crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
