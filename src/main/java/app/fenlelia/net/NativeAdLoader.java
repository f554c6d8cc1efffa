/*
 * Turns server replies into in-game dialogs. fetchServerUpdates downloads a reply on a background
 * thread and, by its prefix, opens a gallery dialog, hands it to showMessage or passes it to
 * handleAdMessage, which on the main thread starts loadNativeAd for replies beginning with
 * "aDeal_". Every dialog path waits on a background thread while NetworkHub.game.busy is set, then
 * builds the dialog on the main looper and stores it in NetworkHub.game.messageDialog. Failures
 * are reported through NetworkHub.reportAd instead of being thrown.
 */
package app.fenlelia.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.dlg.dlgGallery;
import tm.fenlelia.net.dlg.dlgMssg;

final class NativeAdLoader {

	/**
	 * Posts the check to the game context's main looper, so loadNativeAd and its SDK calls run on
	 * the main thread whichever thread calls this; a null message throws inside run and is
	 * reported.
	 */
	public static void handleAdMessage(final String message) {
		new Handler(NetworkHub.game.getContext().getMainLooper()).post(new Runnable() {
			public void run() {
				try {
                    if (message.startsWith("aDeal_"))
                    {
                        loadNativeAd();
                    }
                } catch (Throwable t) {
                    NetworkHub.reportAd("r_g", t.getMessage());
                }
            }
		});
    }

	/**
	 * Chooses the app key by platform id 0 to 3 (any other id is reported and nothing loads),
	 * caches icons but not media, initializes Appodeal for native ads, sets the callbacks and only
	 * then requests one cached native ad.
	 */
	private static void loadNativeAd(){
		try{
			String appKey;
			switch (NetworkHub.getPlatformId())
			{
			case 0:
				appKey = "YOUR_APPODEAL_APP_KEY_0";
				break;
			case 1:
				appKey = "YOUR_APPODEAL_APP_KEY_1";
				break;
			case 2:
				appKey = "YOUR_APPODEAL_APP_KEY_2";
				break;
			case 3:
				appKey = "YOUR_APPODEAL_APP_KEY_3";
				break;
			default:
				NetworkHub.reportAd("r_ad5", "def");
				return;
			}
			final Activity c = (Activity)NetworkHub.game.getContext();

			Appodeal.setAutoCacheNativeIcons(true);
			Appodeal.setAutoCacheNativeMedia(false);

			Appodeal.initialize(c, appKey, Appodeal.NATIVE);
			Appodeal.setNativeAdType(Native.NativeAdType.Auto);

			Appodeal.setNativeCallbacks(new NativeCallbacks(){

				@Override
				public void onNativeClicked(NativeAd ad) {
				}

				@Override
				public void onNativeFailedToLoad() {
					// Reports only the key's tail: a 50-character key gives its last 10
					// characters, while keys of 40 characters or fewer are reported whole.
					NetworkHub.reportAd("r_ad", "failed_" + (appKey.length() > 40 ? appKey.substring(40) : appKey));
				}

				@Override
				public void onNativeLoaded() {
					// Clearing the callbacks first stops a later load from opening another dialog
					// through this listener; at most one ad is then taken.
					Appodeal.setNativeCallbacks(null);
					List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
					if (nativeAds.size() == 0){
						NetworkHub.reportAd("r_ad5", "ad");
						return;
					}
					final NativeAd ad = nativeAds.get(0);
					if (ad == null){
						NetworkHub.reportAd("r_ad4", "ad");
						return;
					}
					// The busy wait runs on its own thread so the main thread is not held; the
					// dialog is created back on the main looper.
					new Thread(){
						public void run(){
							try {
								// wait until the game is no longer busy
								while (NetworkHub.game.busy)
									try {sleep(500);}catch(Throwable t){}
								new Handler(NetworkHub.game.getContext().getMainLooper()).post(new Runnable(){
									public void run(){
										try {
											NetworkHub.game.messageDialog = new dlgMssg(ad);
											NetworkHub.game.messageDialog.animate(true);
											((MainActivity)NetworkHub.game.getContext()).playRawResource(R.raw.rotation);
											NetworkHub.reportAd("r_ad_OK", "");
										}
										catch (Throwable t){
											NetworkHub.reportAd("r_ad3", t.getMessage());
										}
									}
								});
							}
							catch (Throwable t){
								NetworkHub.reportAd("r_ad2", t.getMessage());
							}
						}
					}.start();
				}

				@Override
				public void onNativeShown(NativeAd ad) {
				}
			});

			Appodeal.cache(c, Appodeal.NATIVE, 1);
		}
		catch(Throwable t){
			NetworkHub.reportAd("r_ad", t.getMessage());
		}
	}

	/**
	 * Reads each field from the first occurrence of its tags: [mess]n[/mess], [img]url[/img],
	 * [link]url[/link] and [text]...[/text]; a missing or misordered pair leaves that field empty
	 * (type 0). Returns at once on an empty message or when a dialog is already stored.
	 */
	public static void showMessage(String message){
		try{
			if (message.length() == 0)
				return;
			if (NetworkHub.game.messageDialog != null){
				return;
			}
			String text = "",
			link = "",
			imageUrl = "";
	
			int type = 0;
			int length = message.length();
	
			int typeBegin = message.indexOf("[mess]");
			int typeEnd = message.indexOf("[/mess]");
			if ((typeBegin >= 0) && (typeBegin < length) && (typeEnd > 0) && (typeEnd < length) && (typeBegin < typeEnd))
				try{
					// The + 6 skips "[mess]"; a non-numeric type leaves type at 0.
					type =  Integer.parseInt(message.substring(typeBegin + 6, typeEnd));
				}catch (Throwable t){
				}
			int imgBegin = message.indexOf("[img]");
			int imgEnd = message.indexOf("[/img]");
			if ((imgBegin >= 0) && (imgBegin < length) && (imgEnd > 0) && (imgEnd < length) && (imgBegin < imgEnd))
				imageUrl = message.substring(imgBegin + 5, imgEnd);
	
			int linkBegin = message.indexOf("[link]");
			int linkEnd = message.indexOf("[/link]");
			if ((linkBegin >= 0) && (linkBegin < length) && (linkEnd > 0) && (linkEnd < length) && (linkBegin < linkEnd))
				link = message.substring(linkBegin + 6, linkEnd);
	
			// Example: "[text]Hi^^there[/text]" splits into "Hi", "" and "there", and dropping the
			// empty part gives "Hi\r\nthere\r\n".
			int begin = message.indexOf("[text]");
			int end = message.indexOf("[/text]");
			if ((begin >= 0) && (begin < length) && (end > 0) && (end < length) && (begin < end)){
				String text1 = message.substring(begin + 6, end);
				StringBuilder sb = new StringBuilder();
				// lines of the text are separated by '^'
				String[] parts = text1.split("\\^");
				for (String part: parts){
					if(part.length() > 0)
						sb.append(part + "\r\n");
				}
				text = sb.toString();
			}
			else
				text = "";
			final String imageUrl1 = imageUrl;
			final String text1 = text;
			final String link1 = link;
			// Any nonzero type becomes 1, so [mess]7[/mess] reaches dlgMssg as 1.
			final int type1 = type != 0 ? 1 : 0;
			new Thread(){
				public void run(){
					try {
						Bitmap bm = null;
						// A missing or unreachable image URL is caught here and leaves bm null, so
						// the dialog still opens without an image.
						try{
							URL url = new URL(imageUrl1);
							URLConnection con = url.openConnection();
							con.setDoInput(true);
							InputStream in = con.getInputStream();
							try{
								bm = BitmapFactory.decodeStream(in);
							}finally{
								in.close();
							}
						}catch(Throwable t){
						}
						final Activity c = (Activity) NetworkHub.game.getContext();
						while (NetworkHub.game.busy)
							try {sleep(500);}catch(Throwable t){}
						final Bitmap bm1 = bm;
						new Handler(c.getMainLooper()).postDelayed(new Runnable(){
							public void run(){
								try {
									NetworkHub.game.messageDialog = new dlgMssg(type1, bm1, text1, link1);
									NetworkHub.game.messageDialog.animate(true);
									((MainActivity)c).playRawResource(R.raw.rotation);
								}
								catch (Throwable t){
									NetworkHub.reportAd("r_M5", t.getMessage());
								}
							}
						}, 500);
					}
					catch (Throwable t){
						NetworkHub.reportAd("r_M4", t.getMessage());
					}
				}
			}.start();
		}
		catch(Throwable t){
			NetworkHub.reportAd("r_M", t.getMessage());
		}
	}

	/**
	 * Acts only when the network is available and serverUpdatesDue is set; an empty or failed
	 * download returns before the flag is cleared, so a later call fetches again.
	 */
	public static void fetchServerUpdates(){
		if (NetworkHub.isNetworkAvailable() && NetworkHub.serverUpdatesDue){
			new Thread(){
				public void run(){
					try{
						Activity c = (Activity)NetworkHub.game.getContext();
						StringBuilder sb = new StringBuilder("");
						try{
							// The us parameter joins the user token and the encoded user name with
							// no separator; bd is the versionCode and la the first entry of the
							// current language row.
							URL url = new URL("https://" + NetworkHub.backupHost + "/fenlelia/gallery.aspx?us=" + NetworkHub.userToken + URLEncoder.encode(NetworkHub.userName, "utf-8") + "&bd=" + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode + "&os=and_" + "&la=" + LanguageTexts.languages[LanguageTexts.languageIndex][0]);
							URLConnection con = url.openConnection();
							con.setDoInput(true);
							BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
							try{
								String str;
								while((str = reader.readLine()) != null){
									sb.append(str);
								}
							}finally{
								reader.close();
							}
						}
						catch(Throwable t){
							NetworkHub.reportAd("r_G4", t.getMessage());
						}
						String result = sb.toString();
						if (result.length() == 0)
							return;
						int count = 0;
						// The "count" and "promo" prefixes are handled only in post-Soviet
						// countries; elsewhere, or when a count is out of range, the reply falls
						// to handleAdMessage, which acts only on "aDeal_".
						if (NetworkHub.isPostSovietCountry()){
							if (result.startsWith("count")){
								final String countText = result.substring(5);
								try{
									count =  Integer.parseInt(countText);
								}catch (Throwable t){
									NetworkHub.reportAd("r_G3", t.getMessage());
								}
	
								// Only 101 to 999 open the gallery: "count250" shows it a second
								// later, while "count50" or an unparsable count (left at 0) falls
								// through.
								if ((count > 100) &&  (count < 1000)){
									final int count2 = count;
									new Handler(c.getMainLooper()).postDelayed(new Runnable(){
										public void run(){
											try {
												NetworkHub.game.messageDialog = new dlgGallery(count2);
												NetworkHub.game.messageDialog.animate(true);
											}
											catch (Throwable t){
												NetworkHub.reportAd("G_Ga2", t.getMessage());
											}
										}
									}, 1000);
									NetworkHub.serverUpdatesDue = false;
									return;
								}
							}
							else if (result.startsWith("promo"))
							{
								// substring(5) drops "promo", so "promo[text]Hi[/text]" arrives as
								// "[text]Hi[/text]".
								NativeAdLoader.showMessage(result.substring(5));
								NetworkHub.serverUpdatesDue = false;
								return;
							}
						}
						handleAdMessage(result);
						NetworkHub.serverUpdatesDue = false;
					}
					catch(Throwable t){
						NetworkHub.reportAd("r_G", t.getMessage());
					}
				}
			}.start();
		}
	}
}
