/*
 * Message dialog with a text box and one send button for each other occupied seat, stacked down
 * the right half. A click trims the text, picks a recipient seat from the button id, and sends
 * "chat_<sender>_<recipient>_<text>" through GameO.sendToAll. The dialog slides away only when
 * that call succeeds. The soft keyboard is requested half a second after construction, and onHide
 * hides it again half a second later.
 */
package tm.fenlelia.net.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;
import tm.fenlelia.net.controls.tmEditText;
import tm.fenlelia.net.go.GameO;

/*

	Message window

*/
public final class dlgChat extends dlg {

	// chat icon
	private final Bitmap chatIcon = BitmapFactory.decodeResource(getResources(), R.drawable.but_chat2);

	// controls
	private tmEditText messageInput;

	/**
	 * Adds one send button for each occupied seat except the player's own. Id 38 is added only
	 * when seat 4 is occupied; onButtonClick does not match 38, so it sends to everyone.
	 */
	public dlgChat() {
		// Type 1 makes the dialog square, with each side baseSize minus half a button size.
		super(1);

		try {
			// basic measurement unit
			final float u = getWidth() / 9;

			// temp
			tmButton button;
			float y;

			// The input sits at 4u from the left and u from the top, 4u wide and 1.5u tall, beside
			// the icon that onDraw paints.
			messageInput = NetworkHub.addEditText(this, 4 * u, u, 4 * u, (float)(1.5 * u), true);

			// send message to individual players
			y = (float)(2.5 * u + NetworkHub.buttonSize / 5);

			if (NetworkHub.seat4.occupied) {
				button = NetworkHub.addButton(this, this, 4 * u, y, 4 * u, NetworkHub.buttonSize, 38, R.drawable.but1);
				// Buttons are spaced 1.2 button heights apart. For example, with a 120-pixel
				// button each one starts 144 pixels below the last, leaving a 24-pixel gap.
				y += (float)(NetworkHub.buttonSize * 1.2);
			}
			// The player's own seat gets no button, and each button is labelled with that seat's
			// current label text.
			if ((NetworkHub.game.seat != 1) && NetworkHub.seat1.occupied) {
				button = NetworkHub.addButton(this, this, 4 * u, y, 4 * u, NetworkHub.buttonSize, 34, R.drawable.but2);
				button.setLabel(NetworkHub.game.seat1Label.getLabelText());
				y += (float)(NetworkHub.buttonSize * 1.2);
			}
			if ((NetworkHub.game.seat != 2) && NetworkHub.seat2.occupied) {
				button = NetworkHub.addButton(this, this, 4 * u, y, 4 * u, NetworkHub.buttonSize, 35, R.drawable.but1);
				button.setLabel(NetworkHub.game.seat2Label.getLabelText());
				y += (float)(NetworkHub.buttonSize * 1.2);
			}
			if ((NetworkHub.game.seat != 3) && NetworkHub.seat3.occupied) {
				button = NetworkHub.addButton(this, this, 4 * u, y, 4 * u, NetworkHub.buttonSize, 36, R.drawable.but2);
				button.setLabel(NetworkHub.game.seat3Label.getLabelText());
				y += (float)(NetworkHub.buttonSize * 1.2);
			}
			if ((NetworkHub.game.seat != 4) && NetworkHub.seat4.occupied) {
				button = NetworkHub.addButton(this, this, 4 * u, y, 4 * u, NetworkHub.buttonSize, 37, R.drawable.but1);
				button.setLabel(NetworkHub.game.seat4Label.getLabelText());
			}

			// activate input immediately
			messageInput.setFocusableInTouchMode(true);
			// Focus and the keyboard are requested on the main looper 500 ms later, after the
			// constructor and view setup have finished.
			new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (messageInput.requestFocus()) {
							final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.showSoftInput(messageInput, 0, null);
								// Focus is requested again after showSoftInput so the input keeps
								// it while the keyboard opens.
								messageInput.requestFocus();
							}
						}
					} catch (final Throwable e) {
						NetworkHub.reportDebug("dC_imm", e.getMessage());
					}
				}
			}, 500);

		} catch (final Throwable e) {
			NetworkHub.reportDebug("dC_", e.getMessage());
		}
	}

	public dlgChat(Context context) { super(context); }

	@Override
	public void onDraw(final Canvas canvas) {
		try {
			super.onDraw(canvas);

			// basic measurement unit
			final float u = getWidth() / 9;

			// draw icon
			bounds.set((int)u, (int)u, (int)(u * 2.5), (int)(u * 2.5));
			canvas.drawBitmap(chatIcon, null, bounds, null);

			// draw text
			paint.setTypeface(Typeface.DEFAULT);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(NetworkHub.cardBaseSize);
			paint.setColor(0xFFFFE0B0);
			// The "to" label sits below the icon: 2.5u, plus two fifths of a button, plus one text
			// height.
			canvas.drawText(LanguageTexts.localize(33) + ":", u, (int)(u * 2.5 + NetworkHub.buttonSize / 5*2 + NetworkHub.cardBaseSize), paint);
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dC_D", e.getMessage());
		}
	}

	@Override
	public void onHide() {
		// hide soft keyboard
		new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden through the input's window token, 500 ms after
					// onHide, while the dialog slides out.
					if (imm != null) imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
				} catch (final Throwable e) {
					NetworkHub.reportDebug("dC_C", e.getMessage());
				}
			}
		}, 500);
	}

	// handle button click
	@Override public void onButtonClick(final View view, final int id) {
		try {
			// get user input
			String message = messageInput.readText();
			message = message.replace("\r\n", " ");
			message = message.replace("\n", " ");
			// After newlines become spaces and the ends are trimmed, a message of only whitespace
			// is empty and nothing is sent.
			message = message.trim();

			if (message.length() != 0) {

				((tmButton)view).setButtonType(1);

				// recipient (0 = everyone)
				int recipient = 0;
				// Ids 34 to 37 map to seats 1 to 4; id 38 or any other id leaves 0, which sends to
				// everyone.
				switch (id) {
					case 34:			// seat 1
						recipient = 1;
						break;
					case 35:			// seat 2
						recipient = 2;
						break;
					case 36:			// seat 3
						recipient = 3;
						break;
					case 37:			// seat 4
						recipient = 4;
						break;
				}

				// send message
				message =  "chat_" + NetworkHub.game.seat + "_" + recipient + "_" + message;
				// awaitingInput is saved and written back after sendToAll, so any change the send
				// makes to it does not last.
				final Boolean awaiting = NetworkHub.game.awaitingInput;
				// If sendToAll returns false the dialog stays open with the text still in the box.
				if (((GameO)NetworkHub.game).sendToAll(message, true))
					animate(false);
				NetworkHub.game.awaitingInput = awaiting;
			}
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dC_B", e.getMessage());
		}
	}
}
