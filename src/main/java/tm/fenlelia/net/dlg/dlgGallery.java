package tm.fenlelia.net.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import app.fenlelia.net.NetworkHub;
import tm.fenlelia.net.controls.tmScrollH;

/*

	Photo gallery dialog

*/
public final class dlgGallery  extends dlg implements NetworkHub.IntCallback {

	/**
	 * A fixed-size gallery cell. Its bitmap is downloaded on setActive(true) and recycled on
	 * setActive(false), and a download that ends after setActive(false) is recycled at once.
	 */
	private class PhotoView extends AppCompatImageView {

		public volatile Bitmap bitmap = null;
		private volatile boolean active = false;
		int width;
		int height;
		int index;

		// photo view type
		public PhotoView(final float w, final float h, final int index) {
			super(NetworkHub.game.getContext());

			try {
				width = (int)w;
				height = (int)h;
				this.index = index;
			} catch (final Throwable e) {
				NetworkHub.reportDebug("dGG_", e.getMessage());
			}
		}

		@Override
		public void onDraw(final Canvas canvas) {
			try {
				// Nothing is drawn while there is no bitmap or it has been recycled.
				if (bitmap != null)
					if (bitmap.isRecycled() == false)
						super.onDraw(canvas);
			} catch (final Throwable ignored) {}
		}

		@Override
		protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
			try {
				// The cell always reports its fixed size, ignoring the spec, so that every page
				// has the width the scroll arithmetic assumes.
				setMeasuredDimension(width, height);
			} catch (Exception e) {
				NetworkHub.reportDebug("dGG_M", e.getMessage());
			}
		}

		// activate this view load optimized photo
		public void setActive(final boolean active) {
			try {
				this.active = active;
				if (active == true) {
					// load image
					if ((bitmap == null) || (bitmap.isRecycled() == true)) {
						// thread to fetch data
						new Thread() {
							@Override public void run() {
								InputStream inputStream = null;
								try {
									// fetch data
									final URL photoUrl = new URL("https://" + NetworkHub.backupHost + "/gallery/" + String.format(Locale.US, "%03d", index + 1) + ".jpg");
									final URLConnection photoConnection = photoUrl.openConnection();
									photoConnection.setDoInput(true);
									inputStream = photoConnection.getInputStream();
									Bitmap decoded = BitmapFactory.decodeStream(inputStream);
									if (decoded != null) {
										// Any earlier bitmap is recycled before the new one
										// replaces it.
										if (bitmap != null) {
											if (bitmap.isRecycled() == false) bitmap.recycle();
											bitmap = null;
										}
										bitmap = decoded;
										if (PhotoView.this.active == false) {
											decoded.recycle();
											return;
										}

										// update visual container
										new Handler(dlgGallery.this.getContext().getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												try {
													setImageBitmap(bitmap);
													invalidate();
												} catch (final Throwable e) {
													NetworkHub.reportDebug("dGG_O3", e.getMessage());
												}
											}
										});
									}
								} catch (final Throwable e) {
									NetworkHub.reportDebug("dGG_O2", e.getMessage());
								}
								finally {
									try {
										if (inputStream != null) inputStream.close();
									} catch (final Throwable ignored) {}
								}
							}
						}.start();
					}
				} else {	// release image
					if (bitmap != null) {
						if (bitmap.isRecycled() == false) bitmap.recycle();
						bitmap = null;
					}
					// Redraws so the recycled image is not shown.
					this.invalidate();
				}
			} catch (final Throwable e) {
				NetworkHub.reportDebug("dGG_O", e.getMessage());
			}
		}
	}

	private int selectedPage = -1;

	private final ArrayList<PhotoView> photos = new ArrayList<>();

	private volatile MediaPlayer player = null;
	private volatile boolean hidden = false;

	public dlgGallery(final int photoCount) {
		super(4);

		try {
			// basic measurement unit
			final float w = this.getWidth();
			final float h = this.getHeight();
			final float u = w / 9;

			// image width
			final float cellWidth = (int)(w - 2.5 * u);

			// set scroller
			final tmScrollH scroller = NetworkHub.addScrollH(this, this, u, u, w - 2 * u, h - 2 * u);
			final LinearLayout content = NetworkHub.addFrameLayout(scroller, w - 2 * u, false);

			NetworkHub.addVerticalLayout(content, u / 2);

			// add images
			for (int i = 0; i < photoCount; i++) {

				// add photo view
				final PhotoView photo = new PhotoView(cellWidth, h - 2*u, i);
				photos.add(photo);
				content.addView(photo);

				// add separator
				NetworkHub.addVerticalLayout(content, u / 2);
			}

			// 'content' needs a freeze to set correct coordinates
			content.requestLayout();
			content.computeScroll();

			// stream background music from URL
			new Thread() {
				@Override public void run() {
					try {
						// prepare() blocks while the stream connects, which is why this runs on
						// its own thread. A dialog hidden before it is ready gets its player released here.
						final MediaPlayer newPlayer = new MediaPlayer();
						player = newPlayer;
						newPlayer.setDataSource("https://" + NetworkHub.backupHost + "/adv/don.mp3");
						newPlayer.prepare();
						if (hidden) newPlayer.release(); else newPlayer.start();
					} catch(final Throwable ignored) {}
				}
			}.start();

			// set initial index (randomize first image)
			final int startPage = (int)((photoCount - 1) * Math.random());
			new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// The start page lies at startPage × (cellWidth + u/2) + u/4. For example,
						// with an 840-pixel stride and startPage = 3, that is 2520 + 30 = 2550.
						scroller.scrollTo(startPage * (int)(cellWidth + u / 2) + (int)(u / 4), 0);
					} catch (final Throwable e) {
						NetworkHub.reportDebug("dG_2", e.getMessage());
					}
				}
			}, 500);

			// set next scroll with animation
			new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// After 4 seconds, this scrolls smoothly one page further.
						scroller.smoothScrollTo((startPage + 1) * (int)(cellWidth + u / 2) + (int)(u / 4), 0);
					} catch (final Throwable e) {
						NetworkHub.reportDebug("dG_3", e.getMessage());
					}
				}
			}, 4000);

		} catch (final Throwable e) {
			NetworkHub.reportDebug("dG_", e.getMessage());
		}
	}

	public dlgGallery(Context context) { super(context); }

	@Override
	public void onDraw(final Canvas canvas) {
		try {
			super.onDraw(canvas);

			final int w = this.getWidth();
			final int h = this.getHeight();
			// The border is half a unit (w / 18), and the corners are inset by it on every side.
			final int border = w / 18;

			// draw decorations
			NetworkHub.drawCorners(border, border, w-border, h-border, canvas, bounds);

		} catch (final Throwable e) {
			NetworkHub.reportDebug("dG_D", e.getMessage());
		}
	}

	// hide dialog
	@Override
	public void onHide() {
		try {
			// Stops the music and frees every photo bitmap when the dialog hides.
			hidden = true;
			if (player != null) {
				player.release();
				player = null;
			}

			for (int i = 0; i < photos.size(); i++)
				photos.get(i).setActive(false);
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dG_C", e.getMessage());
		}
	}

	@Override
	public void onScrollSettled(final int x) {
		try {
			// basic measurement unit
			final float w = this.getWidth();
			final float u = w / 9;

			// determine cell number
			final int page = (int) (x / ((int)(w - 2.5 * u) + u / 2));

			if (page != selectedPage) {
				selectedPage = page;

				// if image is not visible release his memory
				for (int i = 0; i < photos.size(); i++)
					photos.get(i).setActive((i >= (selectedPage-2)) && (i <= (selectedPage+2)));
			}
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dG_HS", e.getMessage());
		}
	}

}
