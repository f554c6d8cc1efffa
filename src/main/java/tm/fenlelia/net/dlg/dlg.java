/*
 * Base view for the game's dialogs. The constructor sizes the view from a numeric type code and
 * the shorter screen side, and parks it just past the right screen edge. It then loads a scaled
 * background bitmap when NetworkHub.background is set, and adds itself on top of the game
 * container. onDraw paints that bitmap, or a two-tone frame when none was loaded. animate slides
 * the view between the off-screen spot and the horizontal centre; hiding calls onHide first, and
 * removeDialog runs when the slide ends. Subclasses override the empty hooks, and every touch is
 * consumed so it never reaches views behind the dialog.
 */
package tm.fenlelia.net.dlg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;

/*

	Base class for dialog windows

*/
public class dlg extends RelativeLayout implements NetworkHub.ViewCallback {

	// helper variables
	protected final Rect bounds = new Rect();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// background
	private Bitmap background = null;

	/**
	 * Type codes 1 to 5 pick the size; any other code leaves width and height at 0. For example,
	 * with baseSize 1080 and buttonSize 120, type 5 is 960 wide and 540 tall.
	 */
	protected dlg(final int type) {
		super(NetworkHub.game.getContext());

		try {
			float w = 0;
			float h = 0;
			int baseSize;

			this.type = type;

			// Using the shorter side keeps the dialog on screen in either orientation. For
			// example, on a 1080 x 1920 screen with buttonSize 120, a chat dialog is 1080 - 60 =
			// 1020 pixels square.
			baseSize = NetworkHub.screenWidth < NetworkHub.screenHeight ? NetworkHub.screenWidth : NetworkHub.screenHeight;

			// calculate dimensions
			switch (this.type) {
				case 1:			// chat
					w = baseSize - NetworkHub.buttonSize / 2;
					h = baseSize - NetworkHub.buttonSize / 2;
					break;
				case 2:			// about
					w = baseSize;
					h = baseSize - NetworkHub.buttonSize;
					break;
				case 3:
					w = baseSize - NetworkHub.buttonSize;
					h = baseSize;
					break;
				case 4:			// photos
					w = baseSize;
					h = baseSize;
					break;
				case 5:
					w = baseSize - NetworkHub.buttonSize;
					h = 4.5f * NetworkHub.buttonSize;
					break;
			}

			// layout (place view off-screen)
			setX(NetworkHub.screenWidth);
			// Centres the dialog vertically. For example, on a 1920-pixel-high screen a 1020-pixel
			// dialog gets y = 450.
			setY((NetworkHub.screenHeight - h) / 2);
			setLayoutParams(new LayoutParams((int)w, (int)h));
			// The explicit layout call makes getWidth and getHeight return the size at once, which
			// subclass constructors rely on when they read them right after super.
			this.layout(0, 0, (int)w, (int)h);

			// set colors
			this.setBackgroundColor(0xFF008000);		// loading background

			// scaled background
			if (NetworkHub.background != null)
				background = NetworkHub.decodeResourceScaled(getContext().getResources(), R.drawable.dlg, (int)w, (int)h);

			// add this view to the main container
			if (NetworkHub.game != null) {
				NetworkHub.game.addView(this);
				NetworkHub.game.bringChildToFront(this);
			}
		}
		catch (final Throwable e) {
			// A failure here is only reported, so the dialog may be left partly set up.
			NetworkHub.reportDebug("d_", e.getMessage());
		}
	}

	public dlg(Context context) { super(context); }

	@Override
	public void onDraw(final Canvas canvas) {
		try {
			final int w = this.getWidth();
			final int h = this.getHeight();

			// draw background
			if (null != background) {
				// Drawing a recycled bitmap throws, so a recycled background draws nothing at all,
				// not even the frame.
				if (background.isRecycled() == false) {
					bounds.set(0, 0, w, h);
					canvas.drawBitmap(background, null, bounds, null);
				}
			} else {
				// draw frame
				paint.setStyle(Paint.Style.STROKE);
				// Each line is inset by one density unit so the stroke, two units wide, stays
				// inside the view; light green top and left edges and dark green bottom and right
				// edges give a raised look.
				paint.setStrokeWidth(2.0f * NetworkHub.density);
				paint.setColor(0xFF00A000);
				canvas.drawLine(NetworkHub.density,  NetworkHub.density , NetworkHub.density, h - 2.0f*NetworkHub.density, paint);
				canvas.drawLine(NetworkHub.density, NetworkHub.density, w - 2.0f*NetworkHub.density, NetworkHub.density, paint);
				paint.setColor(0xFF004000);
				canvas.drawLine(w - NetworkHub.density, h - NetworkHub.density, w - NetworkHub.density, NetworkHub.density, paint);
				canvas.drawLine(w-NetworkHub.density, h - NetworkHub.density, NetworkHub.density, h - NetworkHub.density, paint);
			}
		} catch (final Throwable e) {
			NetworkHub.reportDebug("d_D", e.getMessage());
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	// consume all touches
	@Override public boolean onTouchEvent(MotionEvent event) {
		// Calls the superclass performClick directly, so the override above is skipped; returning
		// true keeps touches from passing to views underneath.
		super.performClick();
		return true;
	}

	// dialog type
	private int type = 0;

	// show dialog
	public void onShow() {}

	// hide dialog
	public void onHide() {}

	// handle button click
	@Override
	public void onButtonClick(final View view, final int id) {}

	// handle a list item
	public void onItemSelected(final String item) {}

	// handle the answer to an invite
	public void onInviteResult(final boolean accepted) {}

	// handle text
	public void onText(final String s) {}

	protected void onVisibilityChanged(final boolean flag) {}


	// remove this dialog
	private void removeDialog() {
		try {
			if (NetworkHub.game.inviteDialog != null) {
				NetworkHub.game.removeView(NetworkHub.game.inviteDialog);
				NetworkHub.game.inviteDialog = null;
			}
			else if (NetworkHub.game.messageDialog != null) {
				NetworkHub.game.removeView(NetworkHub.game.messageDialog);
				NetworkHub.game.messageDialog = null;
			}
			else if (NetworkHub.game.statsDialog != null) {
				NetworkHub.game.removeView(NetworkHub.game.statsDialog);
				NetworkHub.game.statsDialog = null;
			}
			else if (NetworkHub.game.joinDialog != null) {
				NetworkHub.game.removeView(NetworkHub.game.joinDialog);
				NetworkHub.game.joinDialog = null;
			}
			else if (NetworkHub.game.optionsDialog != null) {
				NetworkHub.game.removeView(NetworkHub.game.optionsDialog);
				NetworkHub.game.optionsDialog = null;
			}
		}
		catch (final Throwable e) {
			NetworkHub.reportDebug("d_R", e.getMessage());
		}
	}

	// animate
	public void animate(final boolean show) {

		try {
			// onHide runs before the slide starts, so subclasses release keyboards, players or
			// bitmaps while the view is still moving.
			if (show == false)	// show/hide
				onHide();

			int fromX,toX;

			// push in/out
			if (show == true) {
				fromX = NetworkHub.screenWidth;
				// The centre X is half the leftover width. For example, (1080 - 1020) / 2 = 30.
				toX = (NetworkHub.screenWidth - this.getWidth()) / 2;
			} else {
				fromX = (NetworkHub.screenWidth - this.getWidth()) / 2;
				toX = NetworkHub.screenWidth;
			}

			AnimatorSet slide = new AnimatorSet();
			slide.setDuration(NetworkHub.animationDuration);
			slide.play(ObjectAnimator.ofFloat(this, "X", fromX, toX));
			// Only hiding adds the end listener, so the view is removed after it has left the
			// screen.
			if (show == false) {
				slide.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(final Animator animator) {
						try {
							removeDialog();
						} catch (final Throwable e) {}
					}
				});
			}
			slide.start();
		} catch (final Throwable e) {
			NetworkHub.reportDebug("d_S", e.getMessage());

			// set position immediatelly
			this.setX(show ? (NetworkHub.screenWidth - this.getWidth()) / 2 : NetworkHub.screenWidth);
			if (show == false)
				removeDialog();
		}
	}
}
