/*
 * Robolectric tests that drive MainActivity through its options dialog, set-up dialog and Back
 * key, by pressing controls found in the view tree and then checking NetworkHub's and
 * MainActivity's static fields. Several tests write values into the preferences store named
 * "app.fenlelia.net.MainActivity" before launching. Two tests destroy the activity, overwrite the
 * statics with other values and create it again, so the assertions can pass only if the settings
 * were saved and read back. launch and started split the start, so a test can look at state after
 * onCreate and before the first deal. The options rows come back in tree order: 0 language, 1
 * sound, 2 animation, 3 layout, 4 mode; cycle and apply index into that list.
 */
package app.fenlelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.fenlelia.net.rules.GameA;
import app.fenlelia.net.rules.dlgJoinA;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButOpts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmControl;
import tm.fenlelia.net.controls.tmEditText;
import tm.fenlelia.net.controls.tmImgView;
import tm.fenlelia.net.controls.tmPhoName;
import tm.fenlelia.net.controls.tmPhoto;
import tm.fenlelia.net.controls.tmPromo;
import tm.fenlelia.net.controls.tmScrollH;
import tm.fenlelia.net.controls.tmSet;
import tm.fenlelia.net.controls.tmSpin;
import tm.fenlelia.net.dlg.dlgAbout;
import tm.fenlelia.net.go.dlgJoinB;
import tm.fenlelia.net.go.dlgJoinO;
import tm.fenlelia.net.go.dlgJoinW;

/** The menu button's options dialog, the settings kept over a restart, Back and exit. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** The app's start (as StartTest.start), keeping the controller so the activity can be stopped. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        // Only create() runs here; started does the rest of the lifecycle and waits for the first
        // deal.
        return started(Robolectric.buildActivity(MainActivity.class).create());
    }

    /** The rest of the start, after onCreate (which reads the settings): waits for the first deal. */
    static ActivityController<MainActivity> started(ActivityController<MainActivity> app) throws InterruptedException {
        // postCreate(null) passes no saved state, so the activity starts as if fresh rather than
        // restored.
        app.start().postCreate(null).resume().visible();
        // The result of runUntil is ignored, so a slow first deal does not fail here; the
        // assertions that follow in the test would catch it instead.
        StartTest.runUntil(() -> NetworkHub.game instanceof GameA && NetworkHub.game.awaitingInput, 20000);
        return app;
    }

    /**
     * Depth-first and the view itself comes first, so index 0 is the outermost match. A null view
     * yields an empty list, because null is neither an instance of kind nor a ViewGroup.
     */
    static <T extends View> List<T> find(View v, Class<T> kind) {
        List<T> out = new ArrayList<>();
        if (kind.isInstance(v)) out.add(kind.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), kind));
        return out;
    }

    /** Taps the menu button; returns the options dialog's rows: language, sound, animation, layout, mode. */
    static List<tmControl> openOptions() throws InterruptedException {
        // The first tmButOpts in the tree is the menu button; the chat test in LocalPlayTest takes
        // a later one.
        TablePlay.press(find(NetworkHub.game, tmButOpts.class).get(0));
        // The condition is never true, so this simply runs the loop for the full 1200 ms before
        // the rows are read.
        StartTest.runUntil(() -> false, 1200);
        // If the dialog did not open, optionsDialog is null and the returned list is empty.
        return find(NetworkHub.game.optionsDialog, tmControl.class);
    }

    /**
     * The mode button changes its own type on each press, so the type read after the press is the
     * newly chosen mode, for example 12 then 15 then 14.
     */
    static int cycle(List<tmControl> rows) {
        tmButton mode = find(rows.get(4), tmButton.class).get(0);
        TablePlay.press(mode);
        return mode.getButtonType();
    }

    static void apply(List<tmControl> rows) throws InterruptedException {
        // Button type 3 in the mode row applies the options. The 2 s wait for a join dialog is not
        // checked, so a refused apply, as with an empty name, returns normally.
        TablePlay.press(TablePlay.button(rows.get(4), 3));
        StartTest.runUntil(() -> NetworkHub.game.joinDialog != null, 2000);
    }

    static void back(MainActivity activity) throws InterruptedException {
        // The fixed 800 ms gives the dialog time to close before the caller checks it.
        activity.onBackPressed();
        StartTest.runUntil(() -> false, 800);
    }

    static SharedPreferences.Editor settings() {
        // Mode 0 is MODE_PRIVATE. Each call returns a new editor, so callers chain their puts and
        // must commit before launching.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app.fenlelia.net.MainActivity", 0).edit();
    }

    @Test
    public void everyOptionIsAppliedAndComesBackAfterRestart() throws Exception {
        // The language is set to index 0 here, so that one press of the language spin should give
        // index 1.
        settings().putInt("La.la", 0).commit();
        ActivityController<MainActivity> app = launch();
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // mkdirs returns false if the directory already exists, so this assertion needs a fresh
        // DCIM folder.
        assertTrue(dcim.mkdirs());
        // A 40 by 40 PNG written to DCIM gives the photo control a picture there.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "me.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Choosing image 2 of the photo control should write this file, and choosing image 0 after
        // the restart should delete it.
        File photo = new File(app.get().getFilesDir(), "foto.png");
        // While the game is busy, pressing the menu button must not open the options dialog.
        NetworkHub.game.busy = true;
        TablePlay.press(find(NetworkHub.game, tmButOpts.class).get(0));
        assertNull(NetworkHub.game.optionsDialog);
        NetworkHub.game.busy = false;
        List<tmControl> rows = openOptions();
        View opts = NetworkHub.game.optionsDialog;
        TextView promo = find(find(opts, tmPromo.class).get(0), TextView.class).get(0);
        // Button 3 of the language spin moves from index 0 to 1, and the promo text is switched at
        // once, before apply.
        TablePlay.press(TablePlay.button(find(rows.get(0), tmSpin.class).get(0), 3));
        assertEquals(1, LanguageTexts.languageIndex);
        assertEquals("Bluetooth-версія доступна для скачування.", promo.getText().toString());
        // Expected after apply: these three presses give sound 0, animation 200 and layout 1.
        TablePlay.press(TablePlay.button(rows.get(1), 3));
        TablePlay.press(TablePlay.button(rows.get(2), 2));
        TablePlay.press(TablePlay.button(rows.get(3), 8));
        tmPhoName card = find(opts, tmPhoName.class).get(0);
        find(card, tmEditText.class).get(0).setText("Olga");
        // tmImgView is skipped, so only the plain ImageViews of the name card are pressed; the
        // result checked after apply is gender 0.
        for (ImageView v : find(card, ImageView.class)) if (!(v instanceof tmImgView)) TablePlay.press(v);
        tmPhoto face = find(card, tmPhoto.class).get(0);
        TablePlay.press(face);
        // Pressing the photo opens three choices, which are read by index below.
        assertTrue(StartTest.runUntil(() -> find(face, tmImgView.class).size() == 3, 3000));
        TablePlay.press(find(face, tmImgView.class).get(2));
        assertTrue(StartTest.runUntil(photo::exists, 3000));
        // Each tmSet strip is swiped right to left in ten steps, from x = w-2 to 2. With w = 100,
        // the first move lands at 98 - 9.6 = 88.4 and the tenth at 98 - 96 = 2, which matches the
        // UP point. The expected result is background 2 and card set 1.
        for (tmSet set : find(opts, tmSet.class)) {
            tmScrollH strip = find(set, tmScrollH.class).get(0);
            float w = strip.getWidth();
            TablePlay.touch(strip, MotionEvent.ACTION_DOWN, w - 2, 5);
            for (int k = 1; k <= 10; k++) TablePlay.touch(strip, MotionEvent.ACTION_MOVE, w - 2 - k * (w - 4) / 10, 5);
            TablePlay.touch(strip, MotionEvent.ACTION_UP, 2, 5);
        }
        StartTest.runUntil(() -> false, 1500);
        // The old bitmaps are kept so that, after apply, the test can check the background is a
        // new object and the old card face was recycled.
        Bitmap table = NetworkHub.background, card0 = NetworkHub.cards[0].faceBitmap;
        apply(rows);
        assertEquals("Olga", NetworkHub.playerName);
        assertEquals(0, NetworkHub.soundSetting);
        assertEquals(200, NetworkHub.animationDuration);
        assertEquals(1, NetworkHub.layoutMode);
        assertEquals(0, NetworkHub.playerGender);
        assertEquals(2, NetworkHub.backgroundIndex);
        assertEquals(1, NetworkHub.cardBackIndex);
        assertNotSame(table, NetworkHub.background);
        assertTrue(card0.isRecycled() && NetworkHub.cards[0].faceBitmap != null);
        assertTrue(NetworkHub.game.joinDialog instanceof dlgJoinA);

        // The statics are overwritten with values other than the chosen ones, so only the reloaded
        // preferences can bring the asserted values back.
        app.pause().stop().destroy();
        LanguageTexts.languageIndex = 0;
        NetworkHub.playerName = "";
        NetworkHub.soundSetting = NetworkHub.layoutMode = NetworkHub.cardBackIndex = 0;
        NetworkHub.animationDuration = 300;
        NetworkHub.playerGender = NetworkHub.backgroundIndex = 1;
        launch();
        System.out.println("After restart: language " + LanguageTexts.languageIndex + ", sound " + NetworkHub.soundSetting
                + ", animation " + NetworkHub.animationDuration + ", layout " + NetworkHub.layoutMode + ", name " + NetworkHub.playerName
                + ", gender " + NetworkHub.playerGender + ", background " + NetworkHub.backgroundIndex + ", card set "
                + NetworkHub.cardBackIndex + ", photo " + photo.exists());
        assertEquals(1, LanguageTexts.languageIndex);
        assertEquals(0, NetworkHub.soundSetting);
        assertEquals(200, NetworkHub.animationDuration);
        assertEquals(1, NetworkHub.layoutMode);
        assertEquals("Olga", NetworkHub.playerName);
        assertEquals(0, NetworkHub.playerGender);
        assertEquals(2, NetworkHub.backgroundIndex);
        assertEquals(1, NetworkHub.cardBackIndex);
        assertTrue(photo.exists());
        // back to the avatar: the saved photo goes
        openOptions();
        tmPhoto after = find(NetworkHub.game.optionsDialog, tmPhoto.class).get(0);
        TablePlay.press(after);
        assertTrue(StartTest.runUntil(() -> find(after, tmImgView.class).size() == 3, 3000));
        TablePlay.press(find(after, tmImgView.class).get(0));
        assertTrue(StartTest.runUntil(() -> !photo.exists(), 3000));
    }

    @Test
    public void setUpModeAndStatisticsComeBackAfterRestart() throws Exception {
        ActivityController<MainActivity> app = launch();
        // Mode 12 is the set-up dialog; it is also the first mode the mode button shows.
        NetworkHub.game.showJoinDialog(12);
        assertTrue(StartTest.runUntil(() -> NetworkHub.game.joinDialog != null, 2000));
        View setUp = NetworkHub.game.joinDialog;
        List<tmSpin> spins = find(setUp, tmSpin.class);
        // Two presses of button 3 on each spin; after the restart the level is expected to be 3
        // and the player count 4.
        for (int i = 0; i < 2; i++) {
            TablePlay.press(TablePlay.button(spins.get(0), 3));
            TablePlay.press(TablePlay.button(spins.get(1), 3));
        }
        // Button 18 switches on teams, so pairsMode is expected to be 1.
        TablePlay.press(TablePlay.button(setUp, 18));
        // Button 16 is shown while passingMode is 0 and 17 while it is 1, so 16 + passingMode
        // presses whichever is visible. passing records the value the toggle should produce.
        int passing = 1 - NetworkHub.passingMode;
        TablePlay.press(TablePlay.button(setUp, 16 + NetworkHub.passingMode));
        // These are set directly rather than through a control, to check that they are saved on
        // destroy as well.
        NetworkHub.connectionType = 2;
        MainActivity.per3Games = 7;
        MainActivity.per3Wins = 5;
        app.pause().stop().destroy();
        NetworkHub.computerLevel = 1;
        NetworkHub.numPlayers = 2;
        // passingMode is set to the opposite of the expected value, so only reloading it can make
        // the later assertion pass.
        NetworkHub.passingMode = 1 - passing;
        NetworkHub.pairsMode = MainActivity.per3Games = MainActivity.per3Wins = 0;
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).create();
        // connectionType is checked right after create(), which shows it is loaded in onCreate,
        // before started runs the rest.
        assertEquals(2, NetworkHub.connectionType);
        started(next);
        System.out.println("After restart: level " + NetworkHub.computerLevel + ", players " + NetworkHub.numPlayers + ", teams "
                + NetworkHub.pairsMode + ", passing " + NetworkHub.passingMode + ", Passing level 3 games "
                + MainActivity.per3Games + " won " + MainActivity.per3Wins + ", mode now " + NetworkHub.connectionType);
        assertEquals(3, NetworkHub.computerLevel);
        assertEquals(4, NetworkHub.numPlayers);
        assertEquals(1, NetworkHub.pairsMode);
        assertEquals(passing, NetworkHub.passingMode);
        assertEquals(7, MainActivity.per3Games);
        assertEquals(5, MainActivity.per3Wins);
    }

    @Test
    public void modeButtonCyclesAndApplyOpensThatModesDialog() throws Exception {
        // A name is stored so that apply is not refused for an empty name, as in
        // anEmptyNameIsRefusedWithItsToast.
        settings().putString("G.name", "Ann").commit();
        MainActivity activity = launch().get();
        List<tmControl> rows = openOptions();
        // On this package the mode button cycles 12, 15, 14 and back to 12.
        assertEquals(12, find(rows.get(4), tmButton.class).get(0).getButtonType());
        assertEquals(15, cycle(rows));
        assertEquals(14, cycle(rows));
        assertEquals(12, cycle(rows));
        assertEquals(15, cycle(rows));
        apply(rows);
        assertTrue(NetworkHub.game.joinDialog instanceof dlgJoinW);
        back(activity);
        // Back closes the join dialog that apply opened.
        assertNull(NetworkHub.game.joinDialog);
        assertEquals(14, cycle(rows));
        apply(rows);
        assertTrue(NetworkHub.game.joinDialog instanceof dlgJoinO);
        back(activity);
    }

    @Test
    public void otherPlatformsCycleThroughBluetooth() throws Exception {
        settings().putString("G.name", "Ann").commit();
        MainActivity activity = launch().get();
        List<tmControl> rows = openOptions();
        Game game = NetworkHub.game;
        NetworkHub.game = new Game(new ContextWrapper(game.getContext()) {
            @Override public String getPackageName() { return "tm.fenlelia"; }
        });
        assertEquals(0, NetworkHub.getPlatformId());
        assertEquals(15, cycle(rows));
        assertEquals(13, cycle(rows));
        assertEquals(12, cycle(rows));
        assertEquals(15, cycle(rows));
        assertEquals(13, cycle(rows));
        // The real game is put back before apply, so the dialog opens on the running activity and
        // is the one for mode 13, which is dlgJoinB.
        NetworkHub.game = game;
        apply(rows);
        assertTrue(NetworkHub.game.joinDialog instanceof dlgJoinB);
        back(activity);
    }

    @Test
    public void rulesOpenInTheBrowserInTheCurrentLanguageAndQuestionMarkOpensAbout() throws Exception {
        // Language 24 is stored before launch; with it the rules link is expected to open the
        // Russian Wikipedia.
        settings().putInt("La.la", 24).commit();
        MainActivity activity = launch().get();
        List<tmControl> rows = openOptions();
        // In the language row, button 4 opens the rules in a browser and button 5 opens the about
        // dialog.
        TablePlay.press(TablePlay.button(rows.get(0), 4));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://ru.wikipedia.org/wiki/"));
        TablePlay.press(TablePlay.button(rows.get(0), 5));
        assertTrue(NetworkHub.game.joinDialog instanceof dlgAbout);
    }

    @Test
    public void backClosesTheTopDialogThenExitPlaysGoodbyeAndFinishes() throws Exception {
        settings().putInt("La.la", 0).commit();
        // Robolectric's media player plays only what it is told of: every clip, logged by position.
        List<String> played = new ArrayList<>();
        // Raw resources are turned into "raw@offset" data sources, and every source the player
        // prepares is logged. MediaInfo(100, 0) means a 100 ms clip with no preparation delay.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        MainActivity activity = launch().get();
        List<tmControl> rows = openOptions();
        // The about dialog is opened over the options: the first Back closes about, the second
        // closes the options, and the third asks whether to exit.
        TablePlay.press(TablePlay.button(rows.get(0), 5));
        back(activity);
        assertNull(NetworkHub.game.joinDialog);
        assertTrue(NetworkHub.game.optionsDialog != null);
        back(activity);
        assertNull(NetworkHub.game.optionsDialog);
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit application?", shadowOf(exit).getTitle().toString());
        List<String> goodbyes = new ArrayList<>();
        // These build the same "raw@offset" sources for the four English goodbye clips, so a
        // logged clip can be matched against them.
        for (int r : new int[] {R.raw.bye_en_0, R.raw.bye_en_1, R.raw.bye_en_2, R.raw.bye_en_3})
            goodbyes.add(DataSource.toDataSource("raw@" + activity.getResources().openRawResourceFd(r).getStartOffset()).toString());
        // The log is cleared just before the confirm press, so the size check counts only the
        // sound played on exit.
        played.clear();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartTest.runUntil(() -> false, 200);
        assertTrue(activity.isFinishing());
        assertEquals(1, played.size());
        assertTrue(goodbyes.contains(played.get(0)));
    }

    @Test
    public void anEmptyNameIsRefusedWithItsToast() throws Exception {
        launch();
        List<tmControl> rows = openOptions();
        // A name made only of spaces and punctuation is expected to be refused as empty: the toast
        // shows text 50 and no join dialog opens.
        find(NetworkHub.game.optionsDialog, tmEditText.class).get(0).setText(" !? ");
        apply(rows);
        assertEquals(LanguageTexts.localize(50), ShadowToast.getTextOfLatestToast());
        assertNull(NetworkHub.game.joinDialog);
    }

    @Test
    public void settingsOutOfRangeFallBackOnLoading() throws Exception {
        // Every stored value is out of range. The assertions after create() alone show the
        // fallback for each; for language 28 only an index in 0..27 is required.
        settings().putInt("La.la", 28).putInt("G.anim", 30).putInt("G.layout", 2).putInt("G.n22", 2)
                .putInt("G.igrokov", 5).putInt("G.level", 4).putInt("G.perevod", -1).putInt("G.stol", 5)
                .putInt("G.cset", 4).putInt("G.mode", 4).commit();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(0, NetworkHub.connectionType);
        assertEquals(300, NetworkHub.animationDuration);
        assertEquals(0, NetworkHub.layoutMode);
        assertEquals(0, NetworkHub.pairsMode);
        assertEquals(4, NetworkHub.numPlayers);
        assertEquals(1, NetworkHub.computerLevel);
        assertEquals(0, NetworkHub.passingMode);
        assertEquals(1, NetworkHub.backgroundIndex);
        assertEquals(0, NetworkHub.cardBackIndex);
        assertTrue(LanguageTexts.languageIndex >= 0 && LanguageTexts.languageIndex <= 27);
        // The start is completed so the activity runs through its full lifecycle with the
        // corrected values.
        started(app);
    }
}
