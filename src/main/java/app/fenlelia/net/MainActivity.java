/*
 * Runs the card game's only activity. At start it loads saved settings and win counters into
 * static fields of NetworkHub, LanguageTexts and this class. A background thread then sizes cards
 * and buttons from the display and posts the first game screen to the main thread, replacing a
 * placeholder view. Lifecycle callbacks save the settings on stop, tear down the join dialog and
 * connections, and ask for confirmation before leaving. The play methods pick a voice clip by
 * language index, speaker gender, hour or card rank, avoid repeating the last index of each
 * category, and play it through one shared MediaPlayer. The current game view is shared through
 * NetworkHub.game, and showScreen swaps it after the dialog animations.
 */
package app.fenlelia.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.crash.CrashReporter;
import app.fenlelia.net.rules.GameA;
import tm.fenlelia.net.go.dlgJoinB;

public class MainActivity extends Activity {
	// game statistics (games played / games won)
	public static int cla1Games = 0, cla1Wins = 0, cla2Games = 0, cla2Wins = 0, cla3Games = 0
		, cla3Wins = 0, per1Games = 0, per1Wins = 0, per2Games = 0, per2Wins = 0, per3Games = 0
		, per3Wins = 0, claMixedGames = 0, claMixedWins = 0, perMixedGames = 0, perMixedWins = 0;
	// analytics & sound
	public static Tracker analyticsTracker = null;
	/**
	 * One player serves every clip. It is static, so it outlives an activity instance. onCreate
	 * releases the previous player before creating a new one, and each playRawResource call resets
	 * it, so a new clip cuts off one that is still playing.
	 */
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Each field holds the last clip index chosen in one category and is passed back to
	 * randomOtherIndex, so the next pick differs. All start at 0, so the first pick of a session
	 * in any category is never index 0. lostIndex is shared by won and lost clips, and the two
	 * card indices are shared by every rank, so the no-repeat rule also works across outcomes and
	 * ranks. The same field is used for every language.
	 */
	private static int hodiIndex = 0, lostIndex = 0, addMaleIndex = 0, addFemaleIndex = 0, kissMaleIndex = 0, kissFemaleIndex = 0
		, laughMaleIndex = 0, laughFemaleIndex = 0, nemaMaleIndex = 0, nemaFemaleIndex = 0, otboyMaleIndex = 0, otboyFemaleIndex = 0
		, perevodMaleIndex = 0, perevodFemaleIndex = 0, takeMaleIndex = 0, takeFemaleIndex = 0, cardMaleIndex = 0
		, cardFemaleIndex = 0;

	/**
	 * Sets a placeholder Game marked busy as the content view, so NetworkHub.game is non-null for
	 * the later callbacks. It then creates the shared player, loads preferences, asks for missing
	 * permissions, sets up the device token and starts the background layout step that replaces
	 * the placeholder. A throwable here is reported as an error, not as debug.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// standard  method
		try {
			super.onCreate(savedInstanceState);
			NetworkHub.game = new Game(this, 0, 0);
			NetworkHub.game.busy = true;
			setContentView(NetworkHub.game);
			// The previous player may belong to an earlier activity instance, since the field is
			// static; releasing it frees its native resources before the field is overwritten.
			if (mediaPlayer != null) mediaPlayer.release();
			// MediaPlayer.create returns null on failure, and playRawResource plays nothing while
			// the field is null, so a failed create silences every clip.
			mediaPlayer = MediaPlayer.create(this, R.raw.blank);
			// Preferences must be loaded before initScreenLayout, because the greeting and the log
			// line there read languageIndex, soundSetting and the statistics.
			syncPreferences(false);
			// requestPermissions returns at once, so the rest of onCreate runs while the
			// permission prompt is open.
			requestAppPermissions();
			loadDeviceToken();
			// Returns at once: the layout work runs on its own thread and posts its UI part to the
			// main looper.
			initScreenLayout();
		} catch (Throwable T) {
			NetworkHub.reportError("A_Cr", T.getMessage());
		}
	}
	
	@Override
	protected void onStart() {
		// standard  method
		try {
			super.onStart();
			final SharedPreferences settings = MainActivity.this.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
			// The first-run notice uses the "localPreferences" file, which is separate from the
			// activity preferences that syncPreferences reads and writes. Only the button handler
			// clears isFirstRun, so the notice appears on every start until that button is
			// pressed.
			if (settings.getBoolean("isFirstRun", true)) {
				new AlertDialog.Builder(MainActivity.this)
					.setTitle("Cookies")
					.setMessage("We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.")
					.setNeutralButton("Close message", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					    	try {
					    		// apply writes asynchronously, so tapping the button does not
					    		// block the main thread.
					    		settings.edit().putBoolean("isFirstRun", false).apply();
							} catch (Throwable T2) {
								NetworkHub.reportDebug("A_St2", T2.getMessage());
							}
					    }
					 })
					.show();
			}
			// Analytics activity tracking starts after the dialog is queued, because show() does
			// not block.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_St", T.getMessage());
		}		
	}
	
	@Override
	protected void onResume() {
		// standard  method
		try {
			super.onResume();
			// Only sets the NetworkHub flag; no network work happens in this callback.
			NetworkHub.serverUpdatesDue = true;
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Re", T.getMessage());
		}
	}

	@Override
	protected void onPause() {
		// standard  method
		try {
			super.onPause();
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Pa", T.getMessage());
		}
	}
	
	@Override
	protected void onStop() {
		// standard  method
		try {
			// Settings and counters are saved first, so they are written before any later step in
			// this method can throw.
			syncPreferences(true);
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
			if (NetworkHub.game.joinDialog != null) {
				// onHide runs while the dialog is still attached. The view is then removed and the
				// field cleared, so the null checks in showScreen and onActivityResult skip it
				// after a stop.
				NetworkHub.game.joinDialog.onHide();
				NetworkHub.game.removeView(NetworkHub.game.joinDialog);
				NetworkHub.game.joinDialog = null;
			}
			super.onStop();
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Sp", T.getMessage());
		}
	}
	
	@Override
	public void onDestroy(){
		// standard  method
		try {
			// connectionType is reset before the game is prepared and the connections are closed,
			// so the teardown runs with connection type 0.
			NetworkHub.connectionType = 0;
			NetworkHub.game.prepare();
			// Bluetooth is switched off through the join dialog class's static method, even when
			// no join dialog is open.
			dlgJoinB.disableBluetooth();
			NetworkHub.disconnect(0);
			System.runFinalization();
			super.onDestroy();
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_De", T.getMessage());
		}
	}


	@Override
	public void onBackPressed() {
		try {
			// Game.onBackPressed gets the key first, and a true return means it handled it. With
			// no game, or a false return, a confirmation dialog with localized texts is shown. The
			// negative button has no listener, so it only closes the dialog.
			if (NetworkHub.game == null || !NetworkHub.game.onBackPressed()) {
            	new AlertDialog.Builder(MainActivity.this).setIcon(R.mipmap.ic_launcher)
					.setTitle(LanguageTexts.localize(48)).setNegativeButton(LanguageTexts.localize(24), null)
					.setPositiveButton(LanguageTexts.localize(23), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
		                        // gameOver is set before leaving. The goodbye clip is then started
		                        // on the shared static player before the activity finishes.
		                        NetworkHub.game.gameOver = true;
								playGoodbye();
							    // MainActivity.super calls Activity's own back handling from
							    // inside the listener. This bypasses the override above, so the
							    // dialog is not shown again; finish follows.
							    MainActivity.super.onBackPressed();
							    MainActivity.this.finish();
							} catch (Throwable T2) {
								NetworkHub.reportDebug("A_Bp2", T2.getMessage());
							}		                        
		    			    }
				    }).create().show();
			}
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Bp", T.getMessage());
		}		
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only this one pair of request and result codes is handled: it restarts the search in
			// the open join dialog, which must be a dlgJoinB for the cast to hold.
			if (requestCode == 160760 && resultCode == 600) {
				if (NetworkHub.game != null && NetworkHub.game.joinDialog != null) {
					((dlgJoinB) NetworkHub.game.joinDialog).startSearch();
				}
			}
		} catch (Exception ex) {
			// A NullPointerException, such as one from a missing dialog, is dropped silently.
			// Other exceptions and errors go to debug reporting.
			if(!(ex instanceof NullPointerException)){
				NetworkHub.reportDebug("A_Re", ex.toString());
			}
		} catch (Error er) {
			NetworkHub.reportDebug("A_Rs", er.getMessage());
		}

	}
	
	// sound selection routines
	private int randomOtherIndex(int currentIndex, int maxIndex) {
		// random index below maxIndex that differs from currentIndex
		int candidateIndex = -1;
		// Draws uniformly from 0 to maxIndex-1 until the result differs from currentIndex.
		// Example: currentIndex 2 and maxIndex 3 give 0 or 1 with equal chance, and a draw of 2
		// loops again. Callers store the result as the new current index. If anything throws, -1
		// is returned, and every caller's switch sends that to its default branch.
		try {
			do {
				// Math.random is below 1 and the cast truncates, so maxIndex itself is never
				// produced.
				candidateIndex = (int) (maxIndex*Math.random());				
			} while(candidateIndex == currentIndex);
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Gr", T.getMessage());
		}
		return candidateIndex;
	}
	
	// sound playback
	public void playRawResource(int resourceId) {
		// Plays one raw resource on the shared player. It does nothing when sound is off or the
		// player is null. Any throwable, for example from an id that names no raw resource, is
		// swallowed without a report.
		try {
			// soundSetting is the persisted G.sound setting; 0 silences every clip.
			if(NetworkHub.soundSetting != 0 && mediaPlayer != null) {
				AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(resourceId);
				if (assetFileDescriptor != null) {
					// reset returns the player to idle whatever state the previous clip left it
					// in. This allows a new data source and stops a clip that is still playing.
					mediaPlayer.reset();
					// Raw resources sit inside the package file, so the offset and the declared
					// length pick out this clip's bytes within the shared descriptor.
					mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
					assetFileDescriptor.close();
					// The listener is installed again on each call. Playback is started from it,
					// after preparation completes, not right after prepare returns.
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				        @Override
				        public void onPrepared(MediaPlayer mp) {
				        	// Rewinding to 0 makes the clip start from its beginning.
				        	mediaPlayer.seekTo(0);
				        	mediaPlayer.start();
				        }
				    });
					// Blocking preparation on the caller's thread; when it completes, the listener
					// starts playback.
					mediaPlayer.prepare();
				}
			}
		} catch (Throwable T) {
			// playback errors are ignored
		}
	}
	
	private void playGoodbye() {
		// Picks a farewell by language index. Languages 1 and 24 have a night set used when hour >
		// 21 or hour < 6, that is 22:00 to 05:59; other languages pick one of four clips at any
		// hour. Example: language 1 at 23 picks one of two night clips, and at 14 one of six day
		// clips. No last index is kept here, so the same clip can play twice in a row.
		try {
			// get current hour
	        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	        int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (hour > 21 || hour < 6) {
	        			// (int)(2*Math.random()) is 0 or 1, both covered by the cases, so the
	        			// switch always replaces the raw number with a resource id.
	        			soundIndex = (int) (2*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.bye_ua_noch_0; break;
	        				case 1: soundIndex = R.raw.bye_ua_noch_1; break;
	        			}	            			
	        		} else {
	        			// The bound of 6 matches the six day clips, cases 0 to 5.
	        			soundIndex = (int) (6*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.bye_ua_0; break;
	        				case 1: soundIndex = R.raw.bye_ua_1; break;
	        				case 2: soundIndex = R.raw.bye_ua_2; break;
	        				case 3: soundIndex = R.raw.bye_ua_3; break;
	        				case 4: soundIndex = R.raw.bye_ua_4; break;
	        				case 5: soundIndex = R.raw.bye_ua_5; break;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (hour > 21 || hour < 6) {
	        			soundIndex = (int) (2*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.bye_ru_noch_0; break;
	        				case 1: soundIndex = R.raw.bye_ru_noch_1; break;
	        			}
	        		} else {
	        			// Language 24 has nine day clips, so the bound is 9 and every value from 0
	        			// to 8 maps to a case.
	        			soundIndex = (int) (9*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.bye_ru_0; break;
		    				case 1: soundIndex = R.raw.bye_ru_1; break;
		    				case 2: soundIndex = R.raw.bye_ru_2; break;
		    				case 3: soundIndex = R.raw.bye_ru_3; break;
		    				case 4: soundIndex = R.raw.bye_ru_4; break;
		    				case 5: soundIndex = R.raw.bye_ru_5; break;
		    				case 6: soundIndex = R.raw.bye_ru_6; break;
		    				case 7: soundIndex = R.raw.bye_ru_7; break;
		    				case 8: soundIndex = R.raw.bye_ru_8; break;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		// Other languages have no night split, so the hour read above is not used in
	        		// this branch.
	        		soundIndex = (int) (4*Math.random());
	        		switch(soundIndex) {
	        			case 0: soundIndex = R.raw.bye_en_0; break;
	        			case 1: soundIndex = R.raw.bye_en_1; break;
	        			case 2: soundIndex = R.raw.bye_en_2; break;
	        			case 3: soundIndex = R.raw.bye_en_3; break;
	        		} 
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Sb", T.getMessage());
		}
	}
	
	private void playGreeting() {
		// Chooses a greeting by language and hour, once at startup after the first screen is
		// shown. Languages 1 and 24 split the day into before 6, 6 to 11, 12 to 17 and 18 to 23.
		// Other languages use a morning clip for 6 to 11, an evening clip from 18, and one of
		// three general clips otherwise. Example: English at 3 or at 15 picks a general clip. No
		// last index is kept.
		try {
			// get current hour
	        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	        int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (hour < 6) {
	        			soundIndex = (int) (3*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_ua_0; break;
	        				case 1: soundIndex = R.raw.hello_ua_1; break;
	        				case 2: soundIndex = R.raw.hello_ua_2; break;
	        			}	            			
	        		} else if (hour < 12) {
	        			// Language 1 has a single clip for 6 to 11, so no random draw is made.
	        			soundIndex = R.raw.hello_ua_ranok_0;
	        		} else if (hour < 18) {
	        			soundIndex = (int) (2*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_ua_den_0; break;
	        				case 1: soundIndex = R.raw.hello_ua_den_1; break;
	        			}
	        		} else {
	        			soundIndex = (int) (2*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_ua_vechir_0; break;
	        				case 1: soundIndex = R.raw.hello_ua_vechir_1; break;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (hour < 6) {
	        			// Language 24 has four clips for hours 0 to 5, so the bound is 4.
	        			soundIndex = (int) (4*Math.random());
	        			switch(soundIndex) {
		        			case 0: soundIndex = R.raw.hello_ru_0; break;
		        			case 1: soundIndex = R.raw.hello_ru_1; break;
		        			case 2: soundIndex = R.raw.hello_ru_2; break;
		        			case 3: soundIndex = R.raw.hello_ru_3; break;
		        		}
	        		} else if (hour < 12) {
	        			soundIndex = (int) (2*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_ru_ytro_0; break;
	        				case 1: soundIndex = R.raw.hello_ru_ytro_1; break;
	        			}
	        		} else if (hour < 18) {
	        			soundIndex = (int) (3*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_ru_den_0; break;
	        				case 1: soundIndex = R.raw.hello_ru_den_1; break;
	        				case 2: soundIndex = R.raw.hello_ru_den_2; break;
	        			}
	        		} else {
	        			// Language 24 has one evening clip for 18 to 23.
	        			soundIndex = R.raw.hello_ru_vecher_0;
	        		}
	        		break;
	            default: // any other language
	        		// hour > 5 && hour < 12 covers 6 to 11. The else branch below therefore also
	        		// gets the early hours 0 to 5, not only 12 to 17.
	        		if (hour > 5 && hour < 12) {
	        			soundIndex = R.raw.hello_en_morning_0;
	        		} else if (hour > 17) {
	        			soundIndex = R.raw.hello_en_evening_0;
	        		} else {
	        			soundIndex = (int) (3*Math.random());
	        			switch(soundIndex) {
	        				case 0: soundIndex = R.raw.hello_en_0; break;
	        				case 1: soundIndex = R.raw.hello_en_1; break;
	        				case 2: soundIndex = R.raw.hello_en_2; break;
	        			} 
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SHe", T.getMessage());
		}
	}
	
	public void playAddress(boolean male) {
		// Picks an address clip by language and gender and never repeats the last index for that
		// gender. The bound passed to randomOtherIndex equals the case count, for example 9 for
		// language 24 female, so every drawn index has a clip.
		try {
			int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			addMaleIndex = randomOtherIndex(addMaleIndex, 5);
	        			switch(addMaleIndex) {
	        				case 0: soundIndex = R.raw.add_ua_m_0; break;
	        				case 1: soundIndex = R.raw.add_ua_m_1; break;
	        				case 2: soundIndex = R.raw.add_ua_m_2; break;
	        				case 3: soundIndex = R.raw.add_ua_m_3; break;
	        				case 4: soundIndex = R.raw.add_ua_m_4; break;
	        				// randomOtherIndex stays below its bound, so this branch runs only
	        				// when it failed and returned -1. The 0 then reaches playRawResource,
	        				// whose catch swallows the error.
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			addFemaleIndex = randomOtherIndex(addFemaleIndex, 4);
	        			switch(addFemaleIndex) {
	        				case 0: soundIndex = R.raw.add_ua_w_0; break;
	        				case 1: soundIndex = R.raw.add_ua_w_1; break;
	        				case 2: soundIndex = R.raw.add_ua_w_2; break;
	        				case 3: soundIndex = R.raw.add_ua_w_3; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			addMaleIndex = randomOtherIndex(addMaleIndex, 5);
	        			switch(addMaleIndex) {
		        			case 0: soundIndex = R.raw.add_ru_m_0; break;
		        			case 1: soundIndex = R.raw.add_ru_m_1; break;
		        			case 2: soundIndex = R.raw.add_ru_m_2; break;
		        			case 3: soundIndex = R.raw.add_ru_m_3; break;
		        			case 4: soundIndex = R.raw.add_ru_m_4; break;
		        			default: soundIndex = 0;
	        			}
	        		} else {
	        			// Language 24 female has nine clips, against five for male, so the two
	        			// indices move over different ranges.
	        			addFemaleIndex = randomOtherIndex(addFemaleIndex, 9);
	        			switch(addFemaleIndex) {
		        			case 0: soundIndex = R.raw.add_ru_w_0; break;
		        			case 1: soundIndex = R.raw.add_ru_w_1; break;
		        			case 2: soundIndex = R.raw.add_ru_w_2; break;
		        			case 3: soundIndex = R.raw.add_ru_w_3; break;
		        			case 4: soundIndex = R.raw.add_ru_w_4; break;
		        			case 5: soundIndex = R.raw.add_ru_w_5; break;
		        			case 6: soundIndex = R.raw.add_ru_w_6; break;
		        			case 7: soundIndex = R.raw.add_ru_w_7; break;
		        			case 8: soundIndex = R.raw.add_ru_w_8; break;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			// With a bound of 2 the pick alternates: after 0 comes 1, and after 1
	        			// comes 0.
	        			addMaleIndex = randomOtherIndex(addMaleIndex, 2);
	        			switch(addMaleIndex) {
	        				case 0: soundIndex = R.raw.add_en_m_0; break;
	        				case 1: soundIndex = R.raw.add_en_m_1; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			addFemaleIndex = randomOtherIndex(addFemaleIndex, 6);
	        			switch(addFemaleIndex) {
	        				case 0: soundIndex = R.raw.add_en_w_0; break;
	        				case 1: soundIndex = R.raw.add_en_w_1; break;
	        				case 2: soundIndex = R.raw.add_en_w_2; break;
	        				case 3: soundIndex = R.raw.add_en_w_3; break;
	        				case 4: soundIndex = R.raw.add_en_w_4; break;
	        				case 5: soundIndex = R.raw.add_en_w_5; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SA", T.getMessage());
		}
	}
	
	void playHi() {
		// Picks one of the hodi clips for the current language, with no gender split. One
		// hodiIndex serves all languages, with bounds 3, 6 and 3.
		try {
			int soundIndex;

			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
        			hodiIndex = randomOtherIndex(hodiIndex, 3);
        			switch(hodiIndex) {
        				case 0: soundIndex = R.raw.hodi_ua_0; break;
        				case 1: soundIndex = R.raw.hodi_ua_1; break;
        				case 2: soundIndex = R.raw.hodi_ua_2; break;
        				default: soundIndex = 0;
        			}
	        		break;
	            case 24: // russian
        			hodiIndex = randomOtherIndex(hodiIndex, 6);
        			switch(hodiIndex) {
	        			case 0: soundIndex = R.raw.hodi_ru_0; break;
	        			case 1: soundIndex = R.raw.hodi_ru_1; break;
	        			case 2: soundIndex = R.raw.hodi_ru_2; break;
	        			case 3: soundIndex = R.raw.hodi_ru_3; break;
	        			case 4: soundIndex = R.raw.hodi_ru_4; break;
	        			case 5: soundIndex = R.raw.hodi_ru_5; break;
	        			default: soundIndex = 0;
        			}
	        		break;
	            default: // any other language
        			hodiIndex = randomOtherIndex(hodiIndex, 3);
        			switch(hodiIndex) {
        				case 0: soundIndex = R.raw.hodi_en_0; break;
        				case 1: soundIndex = R.raw.hodi_en_1; break;
        				case 2: soundIndex = R.raw.hodi_en_2; break;
        				default: soundIndex = 0;
        			}
        			break;
	        }
			playRawResource(soundIndex); // play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SHo", T.getMessage());
		}
	}
	
	public void playKiss(boolean male) {
		// soundIndex starts at the shared kiss__0 clip, and every case 0 breaks without
		// reassigning it. Index 0 therefore plays the shared clip, and language clips start at
		// index 1. Example: language 1 male with bound 3 gives kiss__0, kiss_ua_m_0 or
		// kiss_ua_m_1. For other languages, male always plays kiss__0 and leaves kissMaleIndex
		// untouched, while female picks from seven clips with no shared one.
		try {
			int soundIndex = R.raw.kiss__0;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			kissMaleIndex = randomOtherIndex(kissMaleIndex, 3);
	        			switch(kissMaleIndex) {
	        				case 0: break;
	        				case 1: soundIndex = R.raw.kiss_ua_m_0; break;
	        				case 2: soundIndex = R.raw.kiss_ua_m_1; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			kissFemaleIndex = randomOtherIndex(kissFemaleIndex, 4);
	        			switch(kissFemaleIndex) {
	        				case 0: break;
	        				case 1: soundIndex = R.raw.kiss_ua_w_0; break;
	        				case 2: soundIndex = R.raw.kiss_ua_w_1; break;
	        				case 3: soundIndex = R.raw.kiss_ua_w_2; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			// Language 24 male has three clips of its own plus the shared one, so the
	        			// bound is 4, against 3 for language 1.
	        			kissMaleIndex = randomOtherIndex(kissMaleIndex, 4);
	        			switch(kissMaleIndex) {
	        				case 0: break;
		        			case 1: soundIndex = R.raw.kiss_ru_m_0; break;
		        			case 2: soundIndex = R.raw.kiss_ru_m_1; break;
		        			case 3: soundIndex = R.raw.kiss_ru_m_2; break;
		        			default: soundIndex = 0;
	        			}
	        		} else {
	        			kissFemaleIndex = randomOtherIndex(kissFemaleIndex, 6);
	        			switch(kissFemaleIndex) {
	        				case 0: break;
		        			case 1: soundIndex = R.raw.kiss_ru_w_0; break;
		        			case 2: soundIndex = R.raw.kiss_ru_w_1; break;
		        			case 3: soundIndex = R.raw.kiss_ru_w_2; break;
		        			case 4: soundIndex = R.raw.kiss_ru_w_3; break;
		        			case 5: soundIndex = R.raw.kiss_ru_w_4; break;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			soundIndex = R.raw.kiss__0;
		        	} else {
		        		kissFemaleIndex = randomOtherIndex(kissFemaleIndex, 7);
		        		switch(kissFemaleIndex) {
		        			case 0: soundIndex = R.raw.kiss_en_w_0; break;
		        			case 1: soundIndex = R.raw.kiss_en_w_1; break;
		        			case 2: soundIndex = R.raw.kiss_en_w_2; break;
		        			case 3: soundIndex = R.raw.kiss_en_w_3; break;
		        			case 4: soundIndex = R.raw.kiss_en_w_4; break;
		        			case 5: soundIndex = R.raw.kiss_en_w_5; break;
		        			case 6: soundIndex = R.raw.kiss_en_w_6; break;
		        			default: soundIndex = 0;
		        		}
		        	}
		        	break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SK", T.getMessage());
		}
	}
	
	void playLaugh(boolean male) {
		// laugh__m_0 is the starting value and case 0 keeps it, so every male list begins with the
		// shared clip. Male bounds are 6, 7 and 6; only language 24 adds a clip of its own at
		// index 6. Female lists start with the eleven shared laugh__w clips; language 1 adds two
		// of its own and language 24 adds one, giving bounds 13, 12 and 11.
		try {
			int soundIndex = R.raw.laugh__m_0;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			laughMaleIndex = randomOtherIndex(laughMaleIndex, 6);
	        			switch(laughMaleIndex) {
	        				case 0: break;
	        				case 1: soundIndex = R.raw.laugh__m_1; break;
	        				case 2: soundIndex = R.raw.laugh__m_2; break;
	        				case 3: soundIndex = R.raw.laugh__m_3; break;
	        				case 4: soundIndex = R.raw.laugh__m_4; break;
	        				case 5: soundIndex = R.raw.laugh__m_5; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			// Indices 11 and 12 are the two language 1 clips that follow the eleven
	        			// shared ones.
	        			laughFemaleIndex = randomOtherIndex(laughFemaleIndex, 13);
	        			switch(laughFemaleIndex) {
	        				case 0: soundIndex = R.raw.laugh__w_0; break;
	        				case 1: soundIndex = R.raw.laugh__w_1; break;
	        				case 2: soundIndex = R.raw.laugh__w_2; break;
	        				case 3: soundIndex = R.raw.laugh__w_3; break;
	        				case 4: soundIndex = R.raw.laugh__w_4; break;
	        				case 5: soundIndex = R.raw.laugh__w_5; break;
	        				case 6: soundIndex = R.raw.laugh__w_6; break;
	        				case 7: soundIndex = R.raw.laugh__w_7; break;
	        				case 8: soundIndex = R.raw.laugh__w_8; break;
	        				case 9: soundIndex = R.raw.laugh__w_9; break;
	        				case 10: soundIndex = R.raw.laugh__w_10; break;
	        				case 11: soundIndex = R.raw.laugh_ua_w_0; break;
	        				case 12: soundIndex = R.raw.laugh_ua_w_1; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			laughMaleIndex = randomOtherIndex(laughMaleIndex, 7);
	        			switch(laughMaleIndex) {
	        				case 0: break;
	        				case 1: soundIndex = R.raw.laugh__m_1; break;
	        				case 2: soundIndex = R.raw.laugh__m_2; break;
	        				case 3: soundIndex = R.raw.laugh__m_3; break;
	        				case 4: soundIndex = R.raw.laugh__m_4; break;
	        				case 5: soundIndex = R.raw.laugh__m_5; break;
	        				case 6: soundIndex = R.raw.laugh_ru_m_0; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			laughFemaleIndex = randomOtherIndex(laughFemaleIndex, 12);
	        			switch(laughFemaleIndex) {
		        			case 0: soundIndex = R.raw.laugh__w_0; break;
		        			case 1: soundIndex = R.raw.laugh__w_1; break;
		        			case 2: soundIndex = R.raw.laugh__w_2; break;
		        			case 3: soundIndex = R.raw.laugh__w_3; break;
		        			case 4: soundIndex = R.raw.laugh__w_4; break;
		        			case 5: soundIndex = R.raw.laugh__w_5; break;
		        			case 6: soundIndex = R.raw.laugh__w_6; break;
		        			case 7: soundIndex = R.raw.laugh__w_7; break;
		        			case 8: soundIndex = R.raw.laugh__w_8; break;
		        			case 9: soundIndex = R.raw.laugh__w_9; break;
		        			case 10: soundIndex = R.raw.laugh__w_10; break;
		        			case 11: soundIndex = R.raw.laugh_ru_w_0; break;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			laughMaleIndex = randomOtherIndex(laughMaleIndex, 6);
	        			switch(laughMaleIndex) {
	        				case 0: break;
		        			case 1: soundIndex = R.raw.laugh__m_1; break;
		        			case 2: soundIndex = R.raw.laugh__m_2; break;
		        			case 3: soundIndex = R.raw.laugh__m_3; break;
		        			case 4: soundIndex = R.raw.laugh__m_4; break;
		        			case 5: soundIndex = R.raw.laugh__m_5; break;
		        			default: soundIndex = 0;
	        			}
	        		} else {
	        			laughFemaleIndex = randomOtherIndex(laughFemaleIndex, 11);
	        			switch(laughFemaleIndex) {
	        				case 0: soundIndex = R.raw.laugh__w_0; break;
	        				case 1: soundIndex = R.raw.laugh__w_1; break;
	        				case 2: soundIndex = R.raw.laugh__w_2; break;
	        				case 3: soundIndex = R.raw.laugh__w_3; break;
	        				case 4: soundIndex = R.raw.laugh__w_4; break;
	        				case 5: soundIndex = R.raw.laugh__w_5; break;
	        				case 6: soundIndex = R.raw.laugh__w_6; break;
	        				case 7: soundIndex = R.raw.laugh__w_7; break;
	        				case 8: soundIndex = R.raw.laugh__w_8; break;
	        				case 9: soundIndex = R.raw.laugh__w_9; break;
	        				case 10: soundIndex = R.raw.laugh__w_10; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SL", T.getMessage());
		}
	}
	
	void playLostOrWon(boolean won) {
		// One lostIndex serves both outcomes, so a won pick avoids the last lost index and a lost
		// pick avoids the last won index. Only language 24 has its own clips; language 1 uses the
		// shared sets. Won: language 24 draws from five shared clips plus nine of its own (bound
		// 14), others from the five shared clips. Lost: the starting lost__0 is kept by case 0.
		try {
			int soundIndex = R.raw.lost__0;
	        
			// select  file
	        if (won) {
		        switch(LanguageTexts.languageIndex) {
		            case 24: // russian
		            	// Indices 0 to 4 are the shared won clips and 5 to 13 the language 24
		            	// ones.
		            	lostIndex = randomOtherIndex(lostIndex, 14);
		    			switch(lostIndex) {
		    				case 0: soundIndex = R.raw.won__0; break;
		    				case 1: soundIndex = R.raw.won__1; break;
		    				case 2: soundIndex = R.raw.won__2; break;
		    				case 3: soundIndex = R.raw.won__3; break;
		    				case 4: soundIndex = R.raw.won__4; break;
		    				case 5: soundIndex = R.raw.won_ru_0; break;
		    				case 6: soundIndex = R.raw.won_ru_1; break;
		    				case 7: soundIndex = R.raw.won_ru_2; break;
		    				case 8: soundIndex = R.raw.won_ru_3; break;
		    				case 9: soundIndex = R.raw.won_ru_4; break;
		    				case 10: soundIndex = R.raw.won_ru_5; break;
		    				case 11: soundIndex = R.raw.won_ru_6; break;
		    				case 12: soundIndex = R.raw.won_ru_7; break;
		    				case 13: soundIndex = R.raw.won_ru_8; break;
		    				default: soundIndex = 0;
		    			}
		        		break;
		            default: // any other language
		            	lostIndex = randomOtherIndex(lostIndex, 5);
		    			switch(lostIndex) {
		    				case 0: soundIndex = R.raw.won__0; break;
		    				case 1: soundIndex = R.raw.won__1; break;
		    				case 2: soundIndex = R.raw.won__2; break;
		    				case 3: soundIndex = R.raw.won__3; break;
		    				case 4: soundIndex = R.raw.won__4; break;
		    				default: soundIndex = 0;
		    			}
		        		break;
		        }
	        } else {
		        switch(LanguageTexts.languageIndex) {
		            case 24: // russian
		            	// Language 24 adds three lost clips to the three shared ones, so the bound
		            	// is 6; other languages use 3.
		            	lostIndex = randomOtherIndex(lostIndex, 6);
		    			switch(lostIndex) {
		    				case 0: break;
		    				case 1: soundIndex = R.raw.lost__1; break;
		    				case 2: soundIndex = R.raw.lost__2; break;
		    				case 3: soundIndex = R.raw.lost_ru_0; break;
		    				case 4: soundIndex = R.raw.lost_ru_1; break;
		    				case 5: soundIndex = R.raw.lost_ru_2; break;
		    				default: soundIndex = 0;
		    			}
		        		break;
		            default: // any other language
		            	lostIndex = randomOtherIndex(lostIndex, 3);
		    			switch(lostIndex) {
		    				case 0: break;
		    				case 1: soundIndex = R.raw.lost__1; break;
		    				case 2: soundIndex = R.raw.lost__2; break;
		    				default: soundIndex = 0;
		    			}
		        		break;
		        }
	        }
	        
	        playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SLW", T.getMessage());
		}
    }
	
	public void playNema(boolean male) {
		// A male voice with a language other than 1 or 24 returns before playRawResource, so
		// nothing plays and nemaMaleIndex keeps its value. Every other combination picks by
		// language and gender with a no-repeat index.
		try {
			int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			nemaMaleIndex = randomOtherIndex(nemaMaleIndex, 4);
	        			switch(nemaMaleIndex) {
	        				case 0: soundIndex = R.raw.nema_ua_m_0; break;
	        				case 1: soundIndex = R.raw.nema_ua_m_1; break;
	        				case 2: soundIndex = R.raw.nema_ua_m_2; break;
	        				case 3: soundIndex = R.raw.nema_ua_m_3; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
		        		nemaFemaleIndex = randomOtherIndex(nemaFemaleIndex, 3);
	        			switch(nemaFemaleIndex) {
	        				case 0: soundIndex = R.raw.nema_ua_w_0; break;
	        				case 1: soundIndex = R.raw.nema_ua_w_1; break;
	        				case 2: soundIndex = R.raw.nema_ua_w_2; break;
	        				default: soundIndex = 0;
	        			}	        			
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			nemaMaleIndex = randomOtherIndex(nemaMaleIndex, 3);
	        			switch(nemaMaleIndex) {
		        			case 0: soundIndex = R.raw.nema_ru_m_0; break;
		        			case 1: soundIndex = R.raw.nema_ru_m_1; break;
		        			case 2: soundIndex = R.raw.nema_ru_m_2; break;
		        			default: soundIndex = 0;
	        			}
	        		} else {
		        		nemaFemaleIndex = randomOtherIndex(nemaFemaleIndex, 7);
	        			switch(nemaFemaleIndex) {
		        			case 0: soundIndex = R.raw.nema_ru_w_0; break;
		        			case 1: soundIndex = R.raw.nema_ru_w_1; break;
		        			case 2: soundIndex = R.raw.nema_ru_w_2; break;
		        			case 3: soundIndex = R.raw.nema_ru_w_3; break;
		        			case 4: soundIndex = R.raw.nema_ru_w_4; break;
		        			case 5: soundIndex = R.raw.nema_ru_w_5; break;
		        			case 6: soundIndex = R.raw.nema_ru_w_6; break;
		        			default: soundIndex = 0;
	        			}	        			
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			// Returns without playing; neither playRawResource nor the catch runs.
	        			return;
	        		} else {
	        			nemaFemaleIndex = randomOtherIndex(nemaFemaleIndex, 3);
	        			switch(nemaFemaleIndex) {
	        				case 0: soundIndex = R.raw.nema_en_w_0; break;
	        				case 1: soundIndex = R.raw.nema_en_w_1; break;
	        				case 2: soundIndex = R.raw.nema_en_w_2; break;
	        				default: soundIndex = 0;
	        			}	
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SN", T.getMessage());
		}
	}
	
	void playOtboy(boolean male) {
		// Follows the same language and gender pattern as playNema, but every combination has
		// clips. The default-language sets have two clips each, so successive calls alternate
		// between them.
		try {
			int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			otboyMaleIndex = randomOtherIndex(otboyMaleIndex, 4);
	        			switch(otboyMaleIndex) {
	        				case 0: soundIndex = R.raw.otboy_ua_m_0; break;
	        				case 1: soundIndex = R.raw.otboy_ua_m_1; break;
	        				case 2: soundIndex = R.raw.otboy_ua_m_2; break;
	        				case 3: soundIndex = R.raw.otboy_ua_m_3; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
		        		otboyFemaleIndex = randomOtherIndex(otboyFemaleIndex, 3);
	        			switch(otboyFemaleIndex) {
	        				case 0: soundIndex = R.raw.otboy_ua_w_0; break;
	        				case 1: soundIndex = R.raw.otboy_ua_w_1; break;
	        				case 2: soundIndex = R.raw.otboy_ua_w_2; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			otboyMaleIndex = randomOtherIndex(otboyMaleIndex, 3);
	        			switch(otboyMaleIndex) {
		        			case 0: soundIndex = R.raw.otboy_ru_m_0; break;
		        			case 1: soundIndex = R.raw.otboy_ru_m_1; break;
		        			case 2: soundIndex = R.raw.otboy_ru_m_2; break;
		        			default: soundIndex = 0;
	        			}		        			
	        		} else {
		        		otboyFemaleIndex = randomOtherIndex(otboyFemaleIndex, 6);
	        			switch(otboyFemaleIndex) {
		        			case 0: soundIndex = R.raw.otboy_ru_w_0; break;
		        			case 1: soundIndex = R.raw.otboy_ru_w_1; break;
		        			case 2: soundIndex = R.raw.otboy_ru_w_2; break;
		        			case 3: soundIndex = R.raw.otboy_ru_w_3; break;
		        			case 4: soundIndex = R.raw.otboy_ru_w_4; break;
		        			case 5: soundIndex = R.raw.otboy_ru_w_5; break;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			otboyMaleIndex = randomOtherIndex(otboyMaleIndex, 2);
	        			switch(otboyMaleIndex) {
		        			case 0: soundIndex = R.raw.otboy_en_m_0; break;
		        			case 1: soundIndex = R.raw.otboy_en_m_1; break;
		        			default: soundIndex = 0;
	        			}
	        		} else {
	        			otboyFemaleIndex = randomOtherIndex(otboyFemaleIndex, 2);
	        			switch(otboyFemaleIndex) {
	        				case 0: soundIndex = R.raw.otboy_en_w_0; break;
	        				case 1: soundIndex = R.raw.otboy_en_w_1; break;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SO", T.getMessage());
		}
	}
	
	public void playPerevod(boolean male, int rank) {
		// The top index of every set except the default-language male one passes the call to
		// playCard with the same gender and rank and returns at once. A card clip is then spoken
		// instead, and playRawResource is not called a second time. Example: language 24 female
		// draws 0 to 3, and a 3 calls playCard(false, rank). Default-language male always plays
		// perevod_en_m_0.
		try {
			int soundIndex;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
	        			perevodMaleIndex = randomOtherIndex(perevodMaleIndex, 3);
	        			switch(perevodMaleIndex) {
	        				case 0: soundIndex = R.raw.perevod_ua_m_0; break;
	        				case 1: soundIndex = R.raw.perevod_ua_m_1; break;
	        				// playCard updates cardMaleIndex with its own pick, so this path also
	        				// changes the card no-repeat state.
	        				case 2: playCard(true, rank); return;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			perevodFemaleIndex = randomOtherIndex(perevodFemaleIndex, 5);
	        			switch(perevodFemaleIndex) {
	        				case 0: soundIndex = R.raw.perevod_ua_w_0; break;
	        				case 1: soundIndex = R.raw.perevod_ua_w_1; break;
	        				case 2: soundIndex = R.raw.perevod_ua_w_2; break;
	        				case 3: soundIndex = R.raw.perevod_ua_w_3; break;
	        				case 4: playCard(false, rank); return;
	        				default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
	        			perevodMaleIndex = randomOtherIndex(perevodMaleIndex, 3);
	        			switch(perevodMaleIndex) {
		        			case 0: soundIndex = R.raw.perevod_ru_m_0; break;
		        			case 1: soundIndex = R.raw.perevod_ru_m_1; break;
		        			case 2: playCard(true, rank); return;
		        			default: soundIndex = 0;
	        			}
	        		} else {
		        		perevodFemaleIndex = randomOtherIndex(perevodFemaleIndex, 4);
	        			switch(perevodFemaleIndex) {
		        			case 0: soundIndex = R.raw.perevod_ru_w_0; break;
		        			case 1: soundIndex = R.raw.perevod_ru_w_1; break;
		        			case 2: soundIndex = R.raw.perevod_ru_w_2; break;
		        			case 3: playCard(false, rank); return;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			soundIndex = R.raw.perevod_en_m_0;
	        		} else {
	        			perevodFemaleIndex = randomOtherIndex(perevodFemaleIndex, 4);
	        			switch(perevodFemaleIndex) {
		        			case 0: soundIndex = R.raw.perevod_en_w_0; break;
		        			case 1: soundIndex = R.raw.perevod_en_w_1; break;
		        			case 2: soundIndex = R.raw.perevod_en_w_2; break;
		        			case 3: playCard(false, rank); return;
		        			default: soundIndex = 0;
	        			}
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SP", T.getMessage());
		}
	}
	
	void playTake(boolean male) {
		// take__m_0 is preset and kept by the male case 0, so male sets begin with three shared
		// clips followed by language clips. The male bounds are 10, 16 and 8. Female sets have no
		// shared clips, with bounds 10, 13 and 2.
		try {
			int soundIndex = R.raw.take__m_0;
	        
			// select  file
	        switch(LanguageTexts.languageIndex) {
	            case 1: // ukrainian
	        		if (male) {
		    			// Ten male clips: the three shared ones at 0 to 2, then seven language 1
		    			// clips at 3 to 9.
		    			takeMaleIndex = randomOtherIndex(takeMaleIndex, 10);
		    			switch(takeMaleIndex) {
		    				case 0: break;
		    				case 1: soundIndex = R.raw.take__m_1; break;
		    				case 2: soundIndex = R.raw.take__m_2; break;
			    			case 3: soundIndex = R.raw.take_ua_m_0; break;
			    			case 4: soundIndex = R.raw.take_ua_m_1; break;
			    			case 5: soundIndex = R.raw.take_ua_m_2; break;
			    			case 6: soundIndex = R.raw.take_ua_m_3; break;
			    			case 7: soundIndex = R.raw.take_ua_m_4; break;
			    			case 8: soundIndex = R.raw.take_ua_m_5; break;
			    			case 9: soundIndex = R.raw.take_ua_m_6; break;
			    			default: soundIndex = 0;
		    			}
	        		} else {
		    			takeFemaleIndex = randomOtherIndex(takeFemaleIndex, 10);
		    			switch(takeFemaleIndex) {
			    			case 0: soundIndex = R.raw.take_ua_w_0; break;
			    			case 1: soundIndex = R.raw.take_ua_w_1; break;
			    			case 2: soundIndex = R.raw.take_ua_w_2; break;
			    			case 3: soundIndex = R.raw.take_ua_w_3; break;
			    			case 4: soundIndex = R.raw.take_ua_w_4; break;
			    			case 5: soundIndex = R.raw.take_ua_w_5; break;
			    			case 6: soundIndex = R.raw.take_ua_w_6; break;
			    			case 7: soundIndex = R.raw.take_ua_w_7; break;
			    			case 8: soundIndex = R.raw.take_ua_w_8; break;
			    			case 9: soundIndex = R.raw.take_ua_w_9; break;	
			    			default: soundIndex = 0;
		    			}
	        		}
	        		break;
	            case 24: // russian
	        		if (male) {
		    			// Sixteen male clips: the three shared ones, then thirteen language 24
		    			// clips at 3 to 15.
		    			takeMaleIndex = randomOtherIndex(takeMaleIndex, 16);
		    			switch(takeMaleIndex) {
		    				case 0: break;
		    				case 1: soundIndex = R.raw.take__m_1; break;
		    				case 2: soundIndex = R.raw.take__m_2; break;
			    			case 3: soundIndex = R.raw.take_ru_m_0; break;
			    			case 4: soundIndex = R.raw.take_ru_m_1; break;
			    			case 5: soundIndex = R.raw.take_ru_m_2; break;
			    			case 6: soundIndex = R.raw.take_ru_m_3; break;
			    			case 7: soundIndex = R.raw.take_ru_m_4; break;
			    			case 8: soundIndex = R.raw.take_ru_m_5; break;
			    			case 9: soundIndex = R.raw.take_ru_m_6; break;
			    			case 10: soundIndex = R.raw.take_ru_m_7; break;
			    			case 11: soundIndex = R.raw.take_ru_m_8; break;
			    			case 12: soundIndex = R.raw.take_ru_m_9; break;
			    			case 13: soundIndex = R.raw.take_ru_m_10; break;
			    			case 14: soundIndex = R.raw.take_ru_m_11; break;	
			    			case 15: soundIndex = R.raw.take_ru_m_12; break;
			    			default: soundIndex = 0;
		    			}
	        		} else {
		    			takeFemaleIndex = randomOtherIndex(takeFemaleIndex, 13);
		    			switch(takeFemaleIndex) {
			    			case 0: soundIndex = R.raw.take_ru_w_0; break;
			    			case 1: soundIndex = R.raw.take_ru_w_1; break;
			    			case 2: soundIndex = R.raw.take_ru_w_2; break;
			    			case 3: soundIndex = R.raw.take_ru_w_3; break;
			    			case 4: soundIndex = R.raw.take_ru_w_4; break;
			    			case 5: soundIndex = R.raw.take_ru_w_5; break;
			    			case 6: soundIndex = R.raw.take_ru_w_6; break;
			    			case 7: soundIndex = R.raw.take_ru_w_7; break;
			    			case 8: soundIndex = R.raw.take_ru_w_8; break;
			    			case 9: soundIndex = R.raw.take_ru_w_9; break;
			    			case 10: soundIndex = R.raw.take_ru_w_10; break;
			    			case 11: soundIndex = R.raw.take_ru_w_11; break;	
			    			case 12: soundIndex = R.raw.take_ru_w_12; break;
			    			default: soundIndex = 0;
		    			}
	        		}
	        		break;
	            default: // any other language
	        		if (male) {
	        			takeMaleIndex = randomOtherIndex(takeMaleIndex, 8);
	        			switch(takeMaleIndex) {
	        				case 0: break;
	        				case 1: soundIndex = R.raw.take__m_1; break;
	        				case 2: soundIndex = R.raw.take__m_2; break;
	        				case 3: soundIndex = R.raw.take_en_m_0; break;
	        				case 4: soundIndex = R.raw.take_en_m_1; break;
	        				case 5: soundIndex = R.raw.take_en_m_2; break;
	        				case 6: soundIndex = R.raw.take_en_m_3; break;
	        				case 7: soundIndex = R.raw.take_en_m_4; break;
	        				default: soundIndex = 0;
	        			}
	        		} else {
	        			takeFemaleIndex = randomOtherIndex(takeFemaleIndex, 2);
		    			switch(takeFemaleIndex) {
			    			case 0: soundIndex = R.raw.take_en_w_0; break;
			    			case 1: soundIndex = R.raw.take_en_w_1; break;
			    			default: soundIndex = 0;
		    			}
	        		}
	        		break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Tk", T.getMessage());
		}
	}
	
	public void playCard(boolean male, int rank) {
		// Selects a clip by rank, then language, then gender. Ranks 0 to 3 have clips for both
		// genders in every language. Rank 4 has them in every case except default-language female.
		// Rank 5 plays only for a default-language female. Ranks 6 and 7 are female-only, except
		// that language 24 also has a male clip at rank 7. Rank 8 returns silently, and other
		// ranks pass 0 on.
		try {
			int soundIndex = R.raw.cd_xx_w_0;
	        
			// select  file
	        switch (rank) {
		        case 0: 
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (male) {
			        			// The two card indices are shared by all ranks. A two-clip set
			        			// therefore always returns the index opposite to the last card
			        			// pick, even when a different rank made that pick.
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
			        			switch(cardMaleIndex) {
			        				case 0: soundIndex = R.raw.c6_ua_m_0; break;
			        				case 1: soundIndex = R.raw.c6_ua_m_1; break;
			        				default: soundIndex = 0;
			        			}
			        		} else {
			        			// With a bound of 2, a last index of 3 left by a language 24 set
			        			// allows both 0 and 1; only a last index of 0 or 1 forces the
			        			// other one.
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c6_ua_w_0; break;
		        				case 1: soundIndex = R.raw.c6_ua_w_1; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            case 24: // russian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
			        			switch(cardMaleIndex) {
		        				case 0: soundIndex = R.raw.c6_ru_m_0; break;
		        				case 1: soundIndex = R.raw.c6_ru_m_1; break;
		        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 4);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c6_ru_w_0; break;
		        				case 1: soundIndex = R.raw.c6_ru_w_1; break;
		        				case 2: soundIndex = R.raw.c6_ru_w_2; break;
		        				case 3: soundIndex = R.raw.c6_ru_w_3; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            default: // any other language
			        		if (male) {
		        				// A single clip, so cardMaleIndex is left unchanged.
		        				soundIndex = R.raw.c6_en_m_0;
			        		} else {
		        				cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
		        				switch(cardFemaleIndex) {
		        					case 0: soundIndex = R.raw.c6_en_w_0; break;
		        					case 1: soundIndex = R.raw.c6_en_w_1; break;
		        					default: soundIndex = 0;
		        				}
			        		}
			        		break;
			        }
			        break;
		        case 1:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
			        			switch(cardMaleIndex) {
			        				case 0: soundIndex = R.raw.c7_ua_m_0; break;
			        				case 1: soundIndex = R.raw.c7_ua_m_1; break;
			        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c7_ua_w_0; break;
		        				case 1: soundIndex = R.raw.c7_ua_w_1; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            case 24: // russian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 3);
			        			switch(cardMaleIndex) {
		        				case 0: soundIndex = R.raw.c7_ru_m_0; break;
		        				case 1: soundIndex = R.raw.c7_ru_m_1; break;
		        				case 2: soundIndex = R.raw.c7_ru_m_2; break;
		        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 4);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c7_ru_w_0; break;
		        				case 1: soundIndex = R.raw.c7_ru_w_1; break;
		        				case 2: soundIndex = R.raw.c7_ru_w_2; break;
		        				case 3: soundIndex = R.raw.c7_ru_w_3; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            default: // any other language
			        		if (male) {
		        				soundIndex = R.raw.c7_en_m_0;
			        		} else {
		        				cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
		        				switch(cardFemaleIndex) {
		        					case 0: soundIndex = R.raw.c7_en_w_0; break;
		        					case 1: soundIndex = R.raw.c7_en_w_1; break;
		        					default: soundIndex = 0;
		        				}
			        		}
			        		break;
			        }
			        break;
		        case 2:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
			        			switch(cardMaleIndex) {
			        				case 0: soundIndex = R.raw.c8_ua_m_0; break;
			        				case 1: soundIndex = R.raw.c8_ua_m_1; break;
			        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c8_ua_w_0; break;
		        				case 1: soundIndex = R.raw.c8_ua_w_1; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            case 24: // russian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 3);
			        			switch(cardMaleIndex) {
		        				case 0: soundIndex = R.raw.c8_ru_m_0; break;
		        				case 1: soundIndex = R.raw.c8_ru_m_1; break;
		        				case 2: soundIndex = R.raw.c8_ru_m_2; break;
		        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 5);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c8_ru_w_0; break;
		        				case 1: soundIndex = R.raw.c8_ru_w_1; break;
		        				case 2: soundIndex = R.raw.c8_ru_w_2; break;
		        				case 3: soundIndex = R.raw.c8_ru_w_3; break;
		        				case 4: soundIndex = R.raw.c8_ru_w_4; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            default: // any other language
			        		if (male) {
		        				soundIndex = R.raw.c8_en_m_0;
			        		} else {
		        				cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
		        				switch(cardFemaleIndex) {
		        					case 0: soundIndex = R.raw.c8_en_w_0; break;
		        					case 1: soundIndex = R.raw.c8_en_w_1; break;
		        					default: soundIndex = 0;
		        				}
			        		}
			        		break;
			        }
			        break;
		        case 3:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
			        			switch(cardMaleIndex) {
			        				case 0: soundIndex = R.raw.c9_ua_m_0; break;
			        				case 1: soundIndex = R.raw.c9_ua_m_1; break;
			        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c9_ua_w_0; break;
		        				case 1: soundIndex = R.raw.c9_ua_w_1; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            case 24: // russian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 3);
			        			switch(cardMaleIndex) {
		        				case 0: soundIndex = R.raw.c9_ru_m_0; break;
		        				case 1: soundIndex = R.raw.c9_ru_m_1; break;
		        				case 2: soundIndex = R.raw.c9_ru_m_2; break;
		        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 4);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c9_ru_w_0; break;
		        				case 1: soundIndex = R.raw.c9_ru_w_1; break;
		        				case 2: soundIndex = R.raw.c9_ru_w_2; break;
		        				case 3: soundIndex = R.raw.c9_ru_w_3; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            default: // any other language
			        		if (male) {
		        				soundIndex = R.raw.c9_en_m_0;
			        		} else {
		        				cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
		        				switch(cardFemaleIndex) {
		        					case 0: soundIndex = R.raw.c9_en_w_0; break;
		        					case 1: soundIndex = R.raw.c9_en_w_1; break;
		        					default: soundIndex = 0;
		        				}
			        		}
			        		break;
			        }
			        break;
		        case 4:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (male) {
			        			// Language 1 male has one clip at this rank, so no index is drawn.
			        			soundIndex = R.raw.c10_ua_m_0;
			        		} else {
		        				cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
		        				switch(cardFemaleIndex) {
		        					case 0: soundIndex = R.raw.c10_ua_w_0; break;
		        					case 1: soundIndex = R.raw.c10_ua_w_1; break;
		        					default: soundIndex = 0;
		        				}
			        		}
			        		break;
			            case 24: // russian
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 3);
			        			switch(cardMaleIndex) {
		        				case 0: soundIndex = R.raw.c10_ru_m_0; break;
		        				case 1: soundIndex = R.raw.c10_ru_m_1; break;
		        				case 2: soundIndex = R.raw.c10_ru_m_2; break;
		        				default: soundIndex = 0;
			        			}
			        		} else {
			        			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 4);
			        			switch(cardFemaleIndex) {
		        				case 0: soundIndex = R.raw.c10_ru_w_0; break;
		        				case 1: soundIndex = R.raw.c10_ru_w_1; break;
		        				case 2: soundIndex = R.raw.c10_ru_w_2; break;
		        				case 3: soundIndex = R.raw.c10_ru_w_3; break;
		        				default: soundIndex = 0;
			        			}
			        		}
			        		break;
			            default: // any other language
			        		if (male) {
			        			cardMaleIndex = randomOtherIndex(cardMaleIndex, 2);
		        				switch(cardMaleIndex) {
		        					case 0: soundIndex = R.raw.c10_en_m_0; break;
		        					case 1: soundIndex = R.raw.c10_en_m_1; break;
		        					default: soundIndex = 0;
		        				}
			        		} else {
			        			// Default-language female has no clip at this rank and returns
			        			// without sound.
			        			return;
			        		}
			        		break;
			        }
			        break;
		        case 5:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		// Languages 1 and 24 have no clip at rank 5 for either gender.
			        		return;
			            case 24: // russian
			        		return;
			            default: // any other language
			        		if (!male){
		        				soundIndex = R.raw.cv_en_w_0;
			        		} else {
			        			return;
			        		}		        		
			        		break;
			        }
			        break;
		        case 6:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
				    		// Both languages 1 and 24 use the same cd_xx pair at rank 6; the
				    		// default language uses its own pair.
				    		if (!male) {
				    			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
				    			switch(cardFemaleIndex) {
				    			 	case 0: soundIndex = R.raw.cd_xx_w_0; break;
				    			 	case 1: soundIndex = R.raw.cd_xx_w_1; break;
				    			 	default: soundIndex = 0;
				    			}
				    		} else {
				    			return;
				    		}
				    		break;
			            case 24: // russian
				    		if (!male) {
				    			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
				    			switch(cardFemaleIndex) {
				    			 	case 0: soundIndex = R.raw.cd_xx_w_0; break;
				    			 	case 1: soundIndex = R.raw.cd_xx_w_1; break;
				    			 	default: soundIndex = 0;
				    			}
				    		} else {
				    			return;
				    		}
				    		break;
			            default: // any other language
				    		if (!male) {
				    			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
				    			switch(cardFemaleIndex) {
				    			 	case 0: soundIndex = R.raw.cd_en_w_0; break;
				    			 	case 1: soundIndex = R.raw.cd_en_w_1; break;
				    			 	default: soundIndex = 0;
				    			}
				    		} else {
				    			return;
				    		}
				    		break;
			        }
					break;
		        case 7:
			        switch(LanguageTexts.languageIndex) {
			            case 1: // ukrainian
			        		if (!male) {
				    			cardFemaleIndex = randomOtherIndex(cardFemaleIndex, 2);
				    			switch(cardFemaleIndex) {
				    			 	case 0: soundIndex = R.raw.ck_ua_w_0; break;
				    			 	case 1: soundIndex = R.raw.ck_ua_w_1; break;
				    			 	default: soundIndex = 0;
				    			}
				    		} else {
				    			return;
				    		}
			        		break;
			            case 24: // russian
			        		// Language 24 has one clip per gender at rank 7, chosen without an
			        		// index.
			        		soundIndex = male ? R.raw.ck_ru_m_0 : R.raw.ck_ru_w_0;
			        		break;
			            default: // any other language
			        		if (!male){
			        			soundIndex = R.raw.ck_en_w_0;
			        		} else {
			        			return;
			        		}		        		
			        		break;
			        }
			        break;
		        case 8:
					// Rank 8 never has a clip.
					return;
		        default:
		        	// Any rank outside 0 to 8, negative ones included, passes 0 to
		        	// playRawResource.
		        	soundIndex = 0;
		        	break;
	        }
			playRawResource(soundIndex);					// play it
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_SC", T.getMessage());
		}
	}
	
	// initialization
	private void initScreenLayout() {
		// screen layout parameters
		new Thread() {
			// Runs off the main thread. It waits 300 ms before reading the display, and an
			// interrupt only shortens the wait. The computed sizes are stored in NetworkHub
			// statics before loadResources is called here on the worker thread. If that call
			// fails, a log line and a toast are sent and no screen is shown, so the busy
			// placeholder from onCreate stays.
			public void run() {
					// short delay before reading the display size
				try {
					Thread.sleep(300);				
				} catch (InterruptedException IE) {
					// sleep interrupted
				}
					// initialize user interface
				try {
					Point screenDimensions = new Point(0, 0);
					// getSize reports pixels in the current orientation, so width and height swap
					// when the device is rotated.
					Display display = getWindow().getWindowManager().getDefaultDisplay();
					display.getSize(screenDimensions);
					final int displayWidth = screenDimensions.x;
					final int displayHeight = screenDimensions.y;
					NetworkHub.density = getResources().getDisplayMetrics().density;
					// The divisor is 25 when both sides exceed 320 px and 23 otherwise. Example:
					// 1080x1920 gives 1080/25 = 43, and 320x480 gives 320/23 = 13.
					NetworkHub.cardBaseSize = Math.min(displayWidth, displayHeight)/((displayWidth > 320
						 && displayHeight > 320) ? 25 : 23);
					// Example: a 1080 px short side gives 1080/10 = 108, which is above the 105
					// floor at density 3, so it stays 108.
					NetworkHub.buttonSize = Math.min(displayWidth, displayHeight)/10; 
					// buttonSize is the short side /10 with a floor of 35 dp. At density 3, a 300
					// px short side would give 30 and is raised to 105.
					if (NetworkHub.buttonSize < 35*NetworkHub.density) {
						NetworkHub.buttonSize = (int) (35*NetworkHub.density);
					}
					NetworkHub.screenWidth = displayWidth;
					NetworkHub.screenHeight = displayHeight; 
					// Example: a short side of 1080 gives 1080/5.4 = 200, the card width used in
					// the ratio example below.
					NetworkHub.cardWidth = (int) (Math.min(NetworkHub.screenWidth, NetworkHub.screenHeight)/5.4);
					// Multiplying before dividing keeps the 197:125 ratio in integer math:
					// 200*197/125 = 315. From that, sideOffset is (315-200)/2 = 57 and photoSize is
					// 0.7*200 = 140.
					NetworkHub.cardHeight = NetworkHub.cardWidth*197/125;
					NetworkHub.sideOffset = (NetworkHub.cardHeight - NetworkHub.cardWidth)/2;
					NetworkHub.photoSize = (int) (0.7*NetworkHub.cardWidth);
					// Called after every size field is set. A false return ends startup at this
					// point.
					if (!NetworkHub.loadResources(MainActivity.this)) {
						NetworkHub.sendLog("__img__", "A_DI", "SI");
						NetworkHub.showToast(39, 1);
					} else {
							// initialize user interface
						final Handler handler = new Handler(getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {	
								try {
									// platform specific globals
									switch(NetworkHub.getPlatformId()) {
										// The platform id selects a user token prefix and a URL
										// base path. Ids other than 0 to 2 get the same path as 0,
										// with their own prefix.
										case 0: 
											NetworkHub.userToken = "pi_"; 
											NetworkHub.urlBasePath = "/fenlelia/";
											break;
										case 1: 
											NetworkHub.userToken = "tr_"; 
											NetworkHub.urlBasePath = "/duraknet/";
											break;
										case 2: 
											NetworkHub.userToken = "bu_"; 
											NetworkHub.urlBasePath = "/duraknet/";
											break;
										default: 
											NetworkHub.userToken = "ch_"; 
											NetworkHub.urlBasePath = "/fenlelia/";
											break;
									}
									try {
										// A failure to install the crash reporter is ignored, so
										// the first screen is still shown.
										CrashReporter.install(MainActivity.this);
									} catch (Throwable T) {
										// ignored
									}
									// Stays null when Play services are unavailable or the
									// platform id has no tracker.
									analyticsTracker = createTracker();
					    			// The placeholder Game is replaced only after showScreen's
					    			// delays. The log line that follows joins the player name and
					    			// eight win percentages with ^. Each percentage is integer
					    			// wins*100/games and is sent only after more than 20 games,
					    			// else 0. Example: 30 wins in 40 games gives 75, and 15 wins
					    			// in 20 games gives 0.
					    			showScreen(new GameA(MainActivity.this), NetworkHub.generateSessionId());
					    			// play greeting message
									playGreeting();
					    			// log name and win rates
			                    	NetworkHub.sendLog("log", "a1", NetworkHub.playerName + "^"
			        					+ (cla1Games > 20 ? cla1Wins*100/cla1Games : "0") + "^"
			        					+ (cla2Games > 20 ? cla2Wins*100/cla2Games : "0") + "^"
			        					+ (cla3Games > 20 ? cla3Wins*100/cla3Games : "0") + "^"
			        					+ (claMixedGames > 20 ? claMixedWins*100/claMixedGames : "0") + "^"
			        					+ (per1Games > 20 ? per1Wins*100/per1Games : "0") + "^"
			        					+ (per2Games > 20 ? per2Wins*100/per2Games : "0") + "^"
			        					+ (per3Games > 20 ? per3Wins*100/per3Games : "0") + "^"
			        					+ (perMixedGames > 20 ? perMixedWins*100/perMixedGames : "0") + "^");
			                	} catch (Throwable T) {
			                		// Errors on the main-thread part are reported with their own
			                		// code, separate from the worker-thread catch below.
			                		NetworkHub.reportError("A_DI2", T.getMessage());
			                	}
							}
						});
					}
				} catch (Throwable T) { 	
					NetworkHub.reportError("A_DI", T.getMessage());
				}
			}
		}.start();
	}

	// preferences
	private void syncPreferences(boolean save) {
		try {
			// save true writes every setting and all sixteen counters with apply, which returns
			// before the data is on disk. save false reads them back, using defaults for missing
			// keys and resetting out-of-range values. getPreferences(0) is this activity's own
			// file, separate from "localPreferences". Both branches use the same keys, so renaming
			// a key in one branch loses the stored value.
			SharedPreferences settings = getPreferences(0);
			if(save) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("G.name", NetworkHub.playerName);
				editor.putString("G.servDs", NetworkHub.primaryHost);
				editor.putString("G.server", NetworkHub.backupHost);
				editor.putInt("G.gender", NetworkHub.playerGender);
				// Stored as 1 or 0; the load side treats any positive value as true.
				editor.putInt("G.upgrade", (NetworkHub.upgradeAvailable ? 1 : 0));
				// The language index is saved under its own La.la key, not a G. key.
				editor.putInt("La.la", LanguageTexts.languageIndex);
				editor.putInt("G.mode", NetworkHub.connectionType);
				editor.putInt("G.sound", NetworkHub.soundSetting);
				editor.putInt("G.anim", NetworkHub.animationDuration);
				editor.putInt("G.layout", NetworkHub.layoutMode);
				editor.putInt("G.n22", NetworkHub.pairsMode);
				editor.putInt("G.igrokov", NetworkHub.numPlayers);
				editor.putInt("G.level", NetworkHub.computerLevel);
				editor.putInt("G.perevod", NetworkHub.passingMode);
				editor.putInt("G.stol", NetworkHub.backgroundIndex);
				editor.putInt("G.cset", NetworkHub.cardBackIndex);
				editor.putInt("G.cla1g", cla1Games);
				editor.putInt("G.cla1w", cla1Wins);
				editor.putInt("G.cla2g", cla2Games);
				editor.putInt("G.cla2w", cla2Wins);
				editor.putInt("G.cla3g", cla3Games);
				editor.putInt("G.cla3w", cla3Wins);
				editor.putInt("G.claMg", claMixedGames);
				editor.putInt("G.claMw", claMixedWins);
				editor.putInt("G.per1g", per1Games);
				editor.putInt("G.per1w", per1Wins);
				editor.putInt("G.per2g", per2Games);
				editor.putInt("G.per2w", per2Wins);
				editor.putInt("G.per3g", per3Games);
				editor.putInt("G.per3w", per3Wins);
				editor.putInt("G.perMg", perMixedGames);
				editor.putInt("G.perMw", perMixedWins);
				editor.apply();
			} else{
				// The name defaults to empty. The two hosts default to the values NetworkHub
				// already holds, so a missing key keeps the current host.
				NetworkHub.playerName = settings.getString("G.name", "");
				NetworkHub.primaryHost = settings.getString("G.servDs", NetworkHub.primaryHost);
				NetworkHub.backupHost = settings.getString("G.server", NetworkHub.backupHost);
				NetworkHub.upgradeAvailable = (settings.getInt("G.upgrade", 0) > 0);
				NetworkHub.playerGender = settings.getInt("G.gender", 1);
				// language detection
				LanguageTexts.languageIndex = settings.getInt("La.la", -1);
				// Only 0 to 27 is accepted. A missing key gives -1, which triggers detection from
				// the device country.
				if (LanguageTexts.languageIndex < 0 || LanguageTexts.languageIndex > 27) {
					LanguageTexts.languageIndex = detectDefaultLanguage();
				}
				NetworkHub.connectionType = settings.getInt("G.mode", 0);
				// connectionType is accepted from 0 to 3; anything else becomes 0.
				if (NetworkHub.connectionType < 0 || NetworkHub.connectionType > 3) {
					NetworkHub.connectionType = 0;
				}
				// soundSetting defaults to 1 and is not range-checked. playRawResource treats any
				// non-zero value as sound on.
				NetworkHub.soundSetting = settings.getInt("G.sound", 1);
				NetworkHub.animationDuration = settings.getInt("G.anim", 300);
				// animationDuration also scales the showScreen delays (1.1x and 2.2x), so it is reset to
				// 300 when outside 50 to 300.
				if (NetworkHub.animationDuration < 50 || NetworkHub.animationDuration > 300) {
					NetworkHub.animationDuration = 300;
				}
				NetworkHub.layoutMode = settings.getInt("G.layout", 0);
				// layoutMode, pairsMode and passingMode are each limited to 0 or 1, with 0 as the
				// fallback.
				if (NetworkHub.layoutMode < 0 || NetworkHub.layoutMode > 1) {
					NetworkHub.layoutMode = 0;
				}
				NetworkHub.pairsMode = settings.getInt("G.n22", 0);
				if (NetworkHub.pairsMode < 0 || NetworkHub.pairsMode > 1) {
					NetworkHub.pairsMode = 0;
				}
				NetworkHub.numPlayers = settings.getInt("G.igrokov", 4);
				// numPlayers must be 2 to 4; anything else becomes 4, which is also the default
				// for a missing key.
				if (NetworkHub.numPlayers < 2 || NetworkHub.numPlayers > 4) {
					NetworkHub.numPlayers = 4;
				}
				NetworkHub.computerLevel = settings.getInt("G.level", 1);
				// computerLevel is 1 to 3, with 1 as both the default and the fallback.
				if (NetworkHub.computerLevel < 1 || NetworkHub.computerLevel > 3) {
					NetworkHub.computerLevel = 1;
				}
				NetworkHub.passingMode = settings.getInt("G.perevod", 0);
				if (NetworkHub.passingMode < 0 || NetworkHub.passingMode > 1) {
					NetworkHub.passingMode = 0;
				}
				NetworkHub.backgroundIndex = settings.getInt("G.stol", 1);
				// Table backgrounds 0 to 4 are accepted, and the fallback is 1, not 0.
				if (NetworkHub.backgroundIndex < 0 || NetworkHub.backgroundIndex > 4) {
					NetworkHub.backgroundIndex = 1;
				}
				NetworkHub.cardBackIndex = settings.getInt("G.cset", 0);
				// Card backs 0 to 3 are accepted, and the fallback is 0.
				if (NetworkHub.cardBackIndex < 0 || NetworkHub.cardBackIndex > 3) {
					NetworkHub.cardBackIndex = 0;
				}
				// Counters are not range-checked. The win-rate log divides only when games exceed
				// 20, so it never divides by zero.
				cla1Games = settings.getInt("G.cla1g", 0);
				cla1Wins = settings.getInt("G.cla1w", 0);
				cla2Games = settings.getInt("G.cla2g", 0);
				cla2Wins = settings.getInt("G.cla2w", 0);
				cla3Games = settings.getInt("G.cla3g", 0);
				cla3Wins = settings.getInt("G.cla3w", 0);
				claMixedGames = settings.getInt("G.claMg", 0);
				claMixedWins = settings.getInt("G.claMw", 0);
				per1Games = settings.getInt("G.per1g", 0);
				per1Wins = settings.getInt("G.per1w", 0);
				per2Games = settings.getInt("G.per2g", 0);
				per2Wins = settings.getInt("G.per2w", 0);
				per3Games = settings.getInt("G.per3g", 0);
				per3Wins = settings.getInt("G.per3w", 0);
				perMixedGames = settings.getInt("G.perMg", 0);
				perMixedWins = settings.getInt("G.perMw", 0);
			}
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Pr", T.getMessage());
		}
	}

	// permissions
	private void requestAppPermissions() {
		// request every declared permission that is not granted yet
		try {
	        // Reads the permissions the manifest requests, keeps those not yet granted and asks
	        // for them in one call with request code 1. A permission whose check throws is left
	        // out of the request.
	        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
			List<String> missingAppPermissions = new ArrayList<String>();
			String[] permissionsArray = packageInfo.requestedPermissions;
			// requestedPermissions is null when the manifest declares none.
			if(permissionsArray != null) {
				for (String permission : permissionsArray) {
					try {
						if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
							missingAppPermissions.add(permission);
						}
					} catch (Throwable T) {
						// security exception
					}
				}
			}
			// An empty list means nothing is missing, so no prompt is shown.
			if(missingAppPermissions.size() > 0) {
				ActivityCompat.requestPermissions(this, missingAppPermissions.toArray(new String[missingAppPermissions.size()]), 1);
			}
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Gp", T.getMessage());
		}	        
	}
	
	// generate token
	private void loadDeviceToken() {
		// device identifier
		try {
			// Builds a random eight-letter token, then prefers a token stored on external storage.
			// Example: a fresh AbCdEfGh with unwritable storage becomes 000defgh, since the first
			// three letters are replaced by 000 and the rest lowercased. With writable storage,
			// the first line of an existing file replaces the fresh token; otherwise the fresh
			// token is written to a new file.
			NetworkHub.userName = "";
    		String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    		StringBuilder userNameBuilder = new StringBuilder("");
    		for(int i = 0; i < 8; i++) {
    			// 52 is the length of letters, so the index runs from 0 to 51.
    			userNameBuilder.append(letters.charAt((int) (52*Math.random())));
    		}
    		NetworkHub.userName = userNameBuilder.toString();
    		
    			// mark the token if external storage is not writable
			File deviceStorageDirectory = Environment.getExternalStorageDirectory();
			if(!deviceStorageDirectory.canWrite()) {
				NetworkHub.userName = "000" + NetworkHub.userName.substring(3).toLowerCase();
			} else {
	    			// read token from the storage
				File tokenFilePath = new File(deviceStorageDirectory.getAbsolutePath() + "/Android/data");
				// The result of mkdirs is not checked. If the folder is missing, the FileWriter
				// below throws, the catch reports it, and the fresh token stays in userName.
				tokenFilePath.mkdirs(); // create path if necessary
				File tokenFile = new File(tokenFilePath, "tmi");
				// An existing file wins over the fresh token, so the stored token is reused on
				// every later start. readLine returns null on an empty file, which keeps the
				// fresh token.
				if(tokenFile.exists()) {
					// Only the first line is read; anything after it is ignored.
					BufferedReader tokenReader = new BufferedReader(new FileReader(tokenFile));
					String storedToken = tokenReader.readLine();
					if(storedToken != null) NetworkHub.userName = storedToken;
					tokenReader.close();
				} else {	// write token to the storage
					// false means the file is overwritten. The token is written without a line
					// break, and readLine still returns it whole.
					FileWriter tokenWriter = new FileWriter(tokenFile, false);
					tokenWriter.write(NetworkHub.userName, 0, NetworkHub.userName.length());
					tokenWriter.close();
				}
			}
		} catch(Throwable T) {
			NetworkHub.reportDebug("A_Gi", T.getMessage());
		}
	}
	
	// analytics support
	private Tracker createTracker() {
		// Returns null unless Play services report SUCCESS. Platform ids 0 and 3 share one
		// tracking id and 1 and 2 another; any other id is reported and gives null. Advertising-id
		// collection is turned on for every tracker made here.
		Tracker localTracker = null;
		try {
	        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				switch(NetworkHub.getPlatformId()) {
					case 0: localTracker = analytics.newTracker("UA-XXXXXXXX-1"); break;
					case 1: localTracker = analytics.newTracker("UA-XXXXXXXX-3"); break;
					case 2: localTracker = analytics.newTracker("UA-XXXXXXXX-3"); break;
					case 3: localTracker = analytics.newTracker("UA-XXXXXXXX-1"); break;
					// An unknown platform id is reported and leaves localTracker null.
					default: NetworkHub.reportDebug("A_GT2", "def"); break;
				}
				if(localTracker != null) {
					localTracker.enableAdvertisingIdCollection(true);
				}
			}
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_GT", T.getMessage());
		}
		return localTracker;
	}
	
	private int detectDefaultLanguage() {
		// Maps the device country, not its language setting, to a language index. Codes are
		// compared exactly, so an empty or unlisted country, or any throwable, gives 0. Example:
		// BR and PT both give 19, and ES and MX both give 21.
		try {
			String country = Locale.getDefault().getCountry();
			if (country.compareTo("RU") == 0) {	// Russian
				return 24;
			} else if (country.compareTo("UA") == 0) {	// Ukrainian
				return 1;
			} else if (country.compareTo("BY") == 0) {	// Belarusian
				return 2;
			} else if (country.compareTo("KZ") == 0) {	// Kazakh
				return 3;
			} else if (country.compareTo("LV") == 0) {	// Latvian
				return 15;
			} else if (country.compareTo("LT") == 0) {	// Lithuanian
				return 16;
			} else if (country.compareTo("EE") == 0) {	// Estonian
				return 7;
			} else if (country.compareTo("HR") == 0) {	// Croatian
				return 5;
			} else if (country.compareTo("CZ") == 0) {	// Czech
				return 4;
			} else if (country.compareTo("DK") == 0) {	// Dansk
				return 6;
			} else if (country.compareTo("FI") == 0) {	// Finnish
				return 8;
			} else if (country.compareTo("FR") == 0) {	// French
				return 9;
			} else if (country.compareTo("DE") == 0) {	// German
				return 10;
			} else if (country.compareTo("GR") == 0) {	// Greek
				return 11;
			} else if (country.compareTo("HU") == 0) {	// Hungarian
				return 12;
			} else if (country.compareTo("IS") == 0) {	// Icelandic
				return 13;
			} else if (country.compareTo("IT") == 0) {	// Italian
				return 14;
			} else if (country.compareTo("NL") == 0) {	// Nederlandse
				return 17;
			} else if (country.compareTo("PL") == 0) {	// Polish
				return 18;
			} else if (country.compareTo("SI") == 0) {	// Slovenian
				return 20;
			} else if (country.compareTo("SE") == 0) {	// Swedish
				return 22;
			} else if (country.compareTo("TH") == 0) {	// Thai
				return 23;
			} else if (country.compareTo("CN") == 0) {	// Chinese
				return 25;
			} else if (country.compareTo("JP") == 0) {	// Japanese
				return 26;
			} else if (country.compareTo("KR") == 0) {	// Korean
				return 27;
			} else if (country.compareTo("PT") == 0 || country.compareTo("BR") == 0) {	// Portuguese
				return 19;
			} else if (country.compareTo("ES") == 0) {	// Spanish
				return 21;
			} else if (country.compareTo("MX") == 0) {	// Spanish
				return 21;
			}
		} catch (Throwable T) {
			NetworkHub.reportDebug("A_Sl", T.getMessage());
		}
		// 0 is the fallback index, which syncPreferences also accepts as in range.
		return 0;
	}

	// screen switch support
	public void showScreen(Game view, String sessionId) {
		// A null view is ignored. Dialog hiding and the swap are timed from animationDuration: at 300 the
		// options dialog hides after 330 ms and the views swap after 660 ms, so both dialogs are
		// hidden before the old view goes.
		if(view != null) {
			// Each dialog belongs to the outgoing game. The posted runnables read NetworkHub.game
			// when they run, not now, and the swap at 2.2x comes later than both, so they still
			// reach the outgoing game's dialogs.
			if(NetworkHub.game != null) {
				if(NetworkHub.game.joinDialog != null) {
					// Posting to the main looper runs the animation on the main thread, whichever
					// thread called showScreen.
					new Handler(getMainLooper()).post(new Runnable() {
						@Override
						public void run() {	
							try {
						    	NetworkHub.game.joinDialog.animate(false);
							} catch (Throwable T) {
						    	NetworkHub.reportDebug("A_Ng2", T.getMessage());
							}
						}
					});
				}
				if(NetworkHub.game.optionsDialog != null) {
					new Handler(getMainLooper()).postDelayed(new Runnable() { 
					    @Override 
					    public void run() {
					    	try {
						    	NetworkHub.game.optionsDialog.animate(false);
					    	} catch (Throwable T) {
						    	NetworkHub.reportDebug("A_Ng3", T.getMessage());
					    	}
					    }
					}, (int) (NetworkHub.animationDuration*1.1));
				}
			}
			// The swap runs on the main looper after the delay and reads NetworkHub.game at that
			// moment, so it replaces whatever game is current then.
			final Handler handler = new Handler(getMainLooper());
			handler.postDelayed(new Runnable() { 
			    @Override 
			    public void run() {
		        	try {
		        		if (NetworkHub.game != null) {
		    				// prepare runs on the outgoing game before it is detached. If that
		    				// game has no parent, the field is still overwritten below.
		    				NetworkHub.game.prepare();
		    				ViewParent parentView = NetworkHub.game.getParent();
		    				if(parentView != null){
		    					((ViewGroup) parentView).removeView(NetworkHub.game);
		    					NetworkHub.game = null;
		    				}
		        		}
		    			// NetworkHub.game points to the new view before setContentView, so later
		    			// code that reads the field finds the new game.
		    			NetworkHub.game = view;
						setContentView(NetworkHub.game);
						// loadGameState runs last, after the view is the content view, and gets
						// the session id passed to showScreen.
						NetworkHub.game.loadGameState(sessionId);
		        	} catch (Throwable T) {
		        		NetworkHub.reportDebug("A_Ng4", T.getMessage());
		        	}
			    }
			}, (int) (NetworkHub.animationDuration*2.2));
		}
	}
}
