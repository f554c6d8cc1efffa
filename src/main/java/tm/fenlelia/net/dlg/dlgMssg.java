/*
 * Shows a message or an ad in one of four layouts chosen by type. Type 0 shows an icon with a
 * scrollable title, type 1 a large image with a rotated title, type 2 a localized label with an
 * icon downloaded for the current platform, and type 3 a native ad. dlgMssg(int) computes the
 * geometry shared by every layout, and the other constructors call it first and then add their own
 * views. onDraw paints the bitmaps for the current type. The action button runs openLink, and
 * onHide releases the ad's interaction view.
 */
package tm.fenlelia.net.dlg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeMediaView;

import java.io.InputStream;
import java.net.URLConnection;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;

public final class dlgMssg extends dlg {

	private NativeAd nativeAd = null;
	private Bitmap icon = null;
	private Bitmap ratingStars = null;
	private Bitmap image = null;
	private String title = null;
	private String description = null;
	private tmButton actionButton = null;

	/**
	 * Set once in dlgMssg(int): w and h are the dialog size and s = w/9 is the unit that every
	 * position here is measured in.
	 */
	private float w = 0, h = 0, s = 0;
	/**
	 * mediaWidth and mediaHeight give the box that type 3 uses for its video or image, and space
	 * is 8 dp converted to whole pixels.
	 */
	private float mediaWidth = 0, mediaHeight = 0, space = 0;
	private float starsWidth = 0, starsHeight = 0;
	/**
	 * Chooses the layout in the constructors and the branch taken by onDraw, openLink and onHide.
	 * Only values 0 to 3 draw anything.
	 */
	private int type = 0;
	/**
	 * Starts empty, so buttons built inside dlgMssg(int) get type 1 rather than 22 until the
	 * four-argument constructor sets it.
	 */
	private String link = "";
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public dlgMssg(Context ctx){
		super(ctx);
	}

	public dlgMssg(int type){
		super(4);
		try{
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(0xffffe0b0);

			w = getWidth();
			h = getHeight();
			s = w/9;
			space = (int)(8.0f*NetworkHub.density);
			// With w = 900, h = 600, buttonSize = 80 and density 2, this gives s = 100, space =
			// 16, mediaWidth = 768 and mediaHeight = 172.
			mediaWidth = (int)(w-s-2*space);
			mediaHeight = (int)(h-3*s-NetworkHub.buttonSize-3*space);
			// Star strip keeps a 530:90 width-to-height ratio, e.g. s = 100 gives starsHeight = 32
			// and starsWidth ≈ 188.4.
			starsWidth = (float)(530.0*(s*0.32))/90.0f;
			starsHeight = (float)(s*0.32);

			this.type = type;
			if (this.type == 2){
				NetworkHub.addLabel(this, 3*s, s, 5*s, 2*s, LanguageTexts.localize(40), 0, true);
				NetworkHub.addButton(this, this, 3*s, h - s - NetworkHub.buttonSize, (float)(2.5*s - NetworkHub.buttonSize/10), NetworkHub.buttonSize, 25, R.drawable.but1);
				// link is still the empty string here, so the ternary always picks 1.
				actionButton = NetworkHub.addButton(this, this, (float)(5.5*s + NetworkHub.buttonSize/10), h - s - NetworkHub.buttonSize, (float)(2.5*s - NetworkHub.buttonSize/10), NetworkHub.buttonSize, link.length()>0?22:1, R.drawable.but2);
				// fetch the platform icon in the background and redraw once it is loaded
				new Thread(){
					@Override
					public void run(){
						String fName = "";
						// Platform ids 0 to 3 each select an icon file. Any other id leaves fName
						// empty, and no download happens.
						switch (NetworkHub.getPlatformId()){
							case 0: fName = "ico_pi_king.png"; break;
							case 1: fName = "ico_tr_king.png"; break;
							case 2: fName = "ico_bu_king.png"; break;
							case 3: fName = "ico_ch_king.png"; break;
						}
						if (fName.length() != 0){
							InputStream is = null;
							try{
								java.net.URL url = new java.net.URL("https://" + NetworkHub.backupHost + "/adv/" + fName);
								URLConnection conn = url.openConnection();
								conn.setDoInput(true);
								is = conn.getInputStream();
								// icon is written from this background thread. The redraw is
								// posted to the main looper because Android requires invalidate to
								// run on the UI thread.
								icon = BitmapFactory.decodeStream(is);
								new Handler(NetworkHub.game.getContext().getMainLooper()).post(new Runnable(){
									@Override
									public void run(){
										try{
											invalidate();
										}catch(Throwable ex){
											NetworkHub.reportDebug("dM_3", ex.getMessage());
										}
									}
								});
							}catch(Throwable ex2){
								NetworkHub.reportDebug("dM_2", ex2.getMessage());
							}finally{
								try{
									if (is != null)
										is.close();
								}catch(Throwable ignore){}
							}
						}
					}
				}.start();
			}
		}catch(Throwable ex){
			NetworkHub.reportDebug("dM_", ex.getMessage());
		}
	}

	/**
	 * The title parameter hides the field of the same name, so the field stays null here. Types 0
	 * and 1 show the text through their own views instead.
	 */
	public dlgMssg(int type, Bitmap img, String title, String link){
		this(type);
		try{
			// link is assigned only after this(type) has returned, so the type 2 button built in
			// that constructor is relabelled here.
			this.link = link;
			// Only types 0 and 1 build extra content here. Type 2 relabels its button, and other
			// types only keep the link.
			switch (this.type){
				case 0:{
					icon = img;
					TextView titleView = new TextView(getContext());
					titleView.setLayoutParams( new FrameLayout.LayoutParams( (int)(5.5*s), ViewGroup.LayoutParams.WRAP_CONTENT));
					titleView.setText(title);
					titleView.setTextColor(0xffffe0b0);
					titleView.setTypeface(Typeface.DEFAULT);
					// cardBaseSize is divided by density because COMPLEX_UNIT_DIP multiplies by
					// density again, so the final text size is cardBaseSize pixels.
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NetworkHub.cardBaseSize/NetworkHub.density);

					NetworkHub.addScrollView(this, 3*s, s, (float)(5.5*s), (float)(h-1.5*s-NetworkHub.buttonSize)).addView(titleView);

					// The two buttons are each 3.6s wide and placed at s and 4.9s, so the close
					// button ends at 4.6s, 0.3s before the action button starts.
					NetworkHub.addButton(this, this, s, h - s/2 - NetworkHub.buttonSize, (float)(3.6*s), NetworkHub.buttonSize, 25, R.drawable.but1);
					actionButton = NetworkHub.addButton(this, this, (float)(4.9*s), h - s/2 - NetworkHub.buttonSize, (float)(3.6*s), NetworkHub.buttonSize, this.link.length()>0?22:1, R.drawable.but2);
				}
				break;
				case 1:{
					image = img;

					// The label's width is the vertical room above the buttons, because after the
					// 270-degree turn about its top-left corner the label runs upward from this y
					// position along the left edge.
					TextView tv = NetworkHub.addLabel(this, s/3, h - s/2 - NetworkHub.buttonSize - space/2, (float)(h-1.5*s-NetworkHub.buttonSize-space/2), s, title, 1, true);
					// The text is two thirds of s in pixels, divided by density for the same
					// reason as in case 0.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s/3.0f*2.0f/NetworkHub.density);
					tv.setPivotX(0);
					tv.setPivotY(0);
					tv.setRotation(270);

					NetworkHub.addButton(this, this, (float)(1.5*s), h - s/2 - NetworkHub.buttonSize, (float)(3.4*s), NetworkHub.buttonSize, 25, R.drawable.but1);
					actionButton = NetworkHub.addButton(this, this, (float)(5.1*s), h - s/2 - NetworkHub.buttonSize, (float)(3.4*s), NetworkHub.buttonSize, this.link.length()>0?22:1, R.drawable.but2);
				}
				break;
				case 2:
					actionButton.setButtonType(this.link.length()>0?22:1);
				break;

			}

		}catch(Throwable ex){
			NetworkHub.reportDebug("dM_mi", ex.getMessage());
		}
	}

	/**
	 * this(3) supplies the shared geometry only, since type 3 has no case in the four-argument
	 * constructor. The ad's own content is added below.
	 */
	public dlgMssg(NativeAd nAd){
		this(3);
		try{
			icon = nAd.getIcon();
			title = nAd.getTitle();
			description = nAd.getDescription();
			float rating = nAd.getRating();

			// Ratings under 3 draw no stars. Otherwise the rating is rounded down to the nearest
			// half star, so 4.2 picks star40 and 3.7 picks star35.
			if (rating >= 3){
				int res = 0;
				if (rating >= 5.0f){
					res = R.drawable.star50;
				}else{
					if (rating >= 4.5f){
						res = R.drawable.star45;
					}else{
						if (rating >= 4.0f){
							res = R.drawable.star40;
						}else{
							if (rating >= 3.5f){
								res = R.drawable.star35;
							}else{
								if (rating >= 3.0f)
									res = R.drawable.star30;
							}
						}
					}
				}
				if (res > 0){
					// Scaled to starsWidth × starsHeight, the same box onDraw draws it into.
					ratingStars = NetworkHub.decodeResourceScaled(getContext().getResources(), res, (int)starsWidth, (int)starsHeight);
				}
			}

			// Video ads get a NativeMediaView placed over the media box. Other ads keep a static
			// image, which onDraw paints into the same box.
			NativeMediaView mediaView = nAd.containsVideo() ? new NativeMediaView(getContext()) : null;
			if (mediaView != null) {
				nAd.setNativeMediaView(mediaView);

				mediaView.setLayoutParams(new RelativeLayout.LayoutParams((int)mediaWidth, (int)mediaHeight));
				mediaView.layout(0, 0, (int)mediaWidth, (int)mediaHeight);
				mediaView.setX(s/2+space);
				mediaView.setY((int)(2.5*s+space+NetworkHub.density*4.0f));

				addView(mediaView);
			}else{
				image = nAd.getImage();
			}

			actionButton = NetworkHub.addButton(this, this, w/2+NetworkHub.buttonSize/9, h - s/2 - NetworkHub.buttonSize, w/2-s/2-NetworkHub.buttonSize/9, NetworkHub.buttonSize, 1, R.drawable.but2);
			actionButton.setLabel(nAd.getCallToAction());
			nativeAd = nAd;

			// Covers the area from y = s down to s/2 above the bottom edge, is brought in front of
			// the views added so far and is registered with the ad so that taps on it go to the
			// ad. onHide unregisters it.
			RelativeLayout interactionArea = NetworkHub.addRelativeLayout(this, w-s, (float)(h-1.5*s), true);

			interactionArea.setX(s / 2);
			interactionArea.setY(s);
			bringChildToFront(interactionArea);

			nAd.registerViewForInteraction(interactionArea);

			// This close button is added after the interaction area, so it comes later in the
			// child order than that area.
			NetworkHub.addButton(this, this, s/2, h - s/2 - NetworkHub.buttonSize, w/2-s/2-NetworkHub.buttonSize/9, NetworkHub.buttonSize, 25, R.drawable.but1);
		}catch(Throwable ex){
			NetworkHub.reportAd("dM_Al", ex.getMessage());
		}
	}

	@Override
	public void onDraw(Canvas canvas){
		try{
			super.onDraw(canvas);
			switch (this.type){
				case 0:
				case 1:
				case 2:
				{
					if (icon != null){
						// Types 0 to 2 share one icon square from s to 2.5s, so with s = 100 it is
						// 150 pixels on a side.
						bounds.set((int)s, (int)s, (int)(2.5*s), (int)(2.5*s));
						canvas.drawBitmap(icon, null, bounds, null);
					}
					if (image != null){
						bounds.set((int)(1.5*s+space), (int)(s+space), (int)(w-s/2-space), (int)(h-s/2-NetworkHub.buttonSize-space/2-space));

						// The image's own size is passed to NetworkHub.fitRect together with the
						// target box, and drawCorners then frames the area around it.
						canvas.drawBitmap(image, null, NetworkHub.fitRect(bounds, image.getWidth(), image.getHeight()), null);
						NetworkHub.drawCorners((float)(1.5*s), s, w-s/2, h-s/2-NetworkHub.buttonSize-space/2, canvas, bounds);
					}
				}
				break;
				case 3:{
					if (icon != null){
						// Type 3 header: the icon sits on the left, with the title, star strip and
						// description stacked to its right from x = 2s.
						bounds.set((int)s/2, (int)s, (int)(1.5*s), (int)(2.1*s));
						canvas.drawBitmap(icon, null, bounds, null);
					}
					if (title != null){
						bounds.set((int)(2.0f*s), (int)(0.85*s), (int)(w-s), (int)(1.6*s));
						textPaint.setTextSize((float)(0.55*s));
						drawText(title, canvas, textPaint, bounds);
					}
					if (ratingStars != null){
						bounds.set((int)(2.0f*s), (int)(1.45*s), (int)(2.0f*s+starsWidth), (int)(1.45*s+starsHeight));
						canvas.drawBitmap(ratingStars, null, bounds, null);
					}
					if (description != null){
						// The description starts just below the star strip and ends above the
						// media box, so its text is cut off at that height by drawText.
						bounds.set((int)(2.0f*s), (int)(1.5*s + starsHeight), (int)(w-s/2), (int)(2.5*s+space/2-NetworkHub.density));
						textPaint.setTextSize((float)(0.3*s));
						drawText(description, canvas, textPaint, bounds);
					}
					if (image != null){
						bounds.set((int)(s/2+space), (int)(2.5*s+space/2+space), (int)(s/2+space+mediaWidth), (int)(2.5*s+space/2+space+mediaHeight));
						canvas.drawBitmap(image, null, bounds, null);
					}

					// The frame is drawn even when there is no image, since a video ad shows its
					// media in a child view rather than in this canvas.
					NetworkHub.drawCorners(s / 2, (float)(2.5*s+space/2), w-s/2, h-s/2-NetworkHub.buttonSize-space/2, canvas, bounds);
				}
			}

		}catch(Throwable ex){
			NetworkHub.reportAd("dM_D", ex.getMessage());
		}
	}

	@Override
	public void onButtonClick(View sender, int controlTag){
		try{
			// The action button opens the link. Any other button closes the message dialog.
			if (actionButton == sender){
				openLink();
			}else{
				if (NetworkHub.game != null && NetworkHub.game.messageDialog != null)
					NetworkHub.game.messageDialog.animate(false);
			}
		}catch(Throwable ex){
			NetworkHub.reportAd("dM_B", ex.getMessage());
		}
	}

	@Override
	public void onHide(){
		try{
			switch (this.type){
				// Only type 3 registers a view with an ad, so the other types have nothing to
				// release.
				case 3:{
					if (nativeAd != null)
						nativeAd.unregisterViewForInteraction();
				}
				break;
			}

		}catch(Throwable ex){
			NetworkHub.reportAd("dM_oC", ex.getMessage());
		}
	}

	private void openLink(){
		try{
			switch (this.type){
				case 0:
				case 1:
				case 2:
				{
					// The link needs a scheme before "://". The log records only the part after
					// that separator.
					if (link.length() != 0 && link.indexOf("://") > 0){
						try{
							getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
							NetworkHub.sendLog("link", "dM_OB_1", link.substring(link.indexOf("://") + 3));
						}catch(Throwable ignore){
							// fall back to the store web page when the link cannot be opened directly
							try{
								getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + link.substring(9))));
								NetworkHub.sendLog("link", "dM_OB_2", link.substring(link.indexOf("://") + 3));
							}catch(Throwable ex2){
								NetworkHub.reportDebug("dM_Dc2", ex2.getMessage());
							}
						}
					}
				}
				break;
			}
		}catch(Throwable ex){
			NetworkHub.reportAd("dM_Dc", ex.getMessage());
		}
	}

	private void drawText(String text, Canvas canvas, TextPaint textPaint, Rect rect){
		try{
    	canvas.save();
  		// StaticLayout wraps the text to the rectangle's width. The translate and clip that follow
  		// place it and cut off any lines that overflow the rectangle's height.
  		StaticLayout textLayout = new StaticLayout(text, textPaint, rect.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
  		canvas.translate(rect.left, rect.top);
			canvas.clipRect(new Rect(0, 0, rect.width(), rect.height()));
  		textLayout.draw(canvas);
  		// restore undoes both the translate and the clip, so later drawing in onDraw uses the full
  		// canvas again.
  		canvas.restore();
		}catch (Exception ex){
			NetworkHub.reportAd("dM_Tr", ex.getMessage());
		}
	}

}
