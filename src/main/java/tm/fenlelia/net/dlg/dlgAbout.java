/*
 * Builds the about screen from a scrollable column sized in units of one-ninth of the dialog
 * width. The column holds four icon-and-label rows, localized text, a feedback text box and a send
 * button. onDraw adds the launcher icon, the app name with its version, and a studio line above
 * the scroll area. Pressing button 33 sends the feedback on a worker thread through
 * NetworkHub.fetchUrl and shows a toast with the outcome. When the reply is "00", the box is
 * cleared on the UI thread.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLEncoder;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmEditText;

/*

	About dialog window

*/
public final class dlgAbout extends dlg {

	// controls
	private final Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
	private tmEditText input;

	public dlgAbout() {
		// Type 2 makes the dialog baseSize wide and baseSize minus one button size tall.
		super(2);

		try {
			// basic measurement unit
			final float w = this.getWidth();
			final float h = this.getHeight();
			// For example, a 1080-pixel-wide dialog gives u = 120, so the scroll area starts 180
			// pixels from the left and 300 from the top.
			final float u = w / 9;

			// The scroll area begins 2.5u down, which leaves room for the icon and the two text
			// lines that onDraw paints.
			LinearLayout content = NetworkHub.addFrameLayout(NetworkHub.addScrollView(this, 1.5f * u, 2.5f * u, 7 * u, h - 3.0f * u), 7 * u, true);

			NetworkHub.addHorizontalLayout(content, NetworkHub.buttonSize / 5);

			// Each row is tall enough for a u-high icon plus a third of a button. Its label starts
			// 1.5u in, beside the icon, and is nudged up by three density units.
			RelativeLayout section = NetworkHub.addRelativeLayout(content, 7 * u, NetworkHub.buttonSize / 3 + u, false);
			NetworkHub.addImage(section, 0, 0, u, u, R.drawable.ico_andr, null, true);
			NetworkHub.addLabel(section, 1.5f * u, -3.0f * NetworkHub.density, 5.5f * u, u + NetworkHub.buttonSize / 3, LanguageTexts.localize(53), 0, true);

			section = NetworkHub.addRelativeLayout(content, (float)(7.5 * u), NetworkHub.buttonSize / 3 + u, false);
			NetworkHub.addImage(section, 0, 0, u, u, R.drawable.ico_btoo, null, true);
			NetworkHub.addLabel(section, 1.5f * u, -3.0f * NetworkHub.density, 5.5f * u, u + NetworkHub.buttonSize / 3, LanguageTexts.localize(54), 0, true);

			section = NetworkHub.addRelativeLayout(content, (float)(7.5 * u), NetworkHub.buttonSize / 3 + u, false);
			NetworkHub.addImage(section, 0, 0, u, u, R.drawable.ico_inet, null, true);
			NetworkHub.addLabel(section, 1.5f * u, -3.0f * NetworkHub.density, 5.5f * u, u + NetworkHub.buttonSize / 3, LanguageTexts.localize(55), 0, true);

			section = NetworkHub.addRelativeLayout(content, (float)(7.5 * u), NetworkHub.buttonSize + u, false);
			NetworkHub.addImage(section, 0, 0, u, u, R.drawable.ico_wifi, null, true);
			NetworkHub.addLabel(section, 1.5f * u, -3.0f * NetworkHub.density, 5.5f * u, u + NetworkHub.buttonSize / 3, LanguageTexts.localize(56), 0, true);

			NetworkHub.addLabel(content, 0, 0, (float)(7.5 * u), 0, LanguageTexts.localize(31) + "\r\n\r\n" + LanguageTexts.localize(32), 0, false);

			NetworkHub.addHorizontalLayout(content, NetworkHub.buttonSize / 5);

			// The feedback box is 6.5u wide and two button heights tall; the send thread reads it
			// later.
			input = NetworkHub.addEditText(content, 0, 0, 6.5f * u, 2 * NetworkHub.buttonSize, false);

			NetworkHub.addHorizontalLayout(content, NetworkHub.buttonSize / 5);

			// Id 33 routes this button to the feedback case in onButtonClick.
			NetworkHub.addButton(content, this, 2 * u, 0, 4.5f * u, NetworkHub.buttonSize, 33, R.drawable.but1);

			NetworkHub.addHorizontalLayout(content, u / 2);
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dA_", e.getMessage());
		}
	}

	public dlgAbout(Context context) { super(context); }

	@Override
	public void onDraw(final Canvas canvas) {
		try {
			super.onDraw(canvas);

			// app name and version
			final String version = getContext().getString(R.string.app_name) + ",    v "
					+ getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;

			// basic measurement unit
			final float u = getWidth() / 9;

			// draw icon
			bounds.set((int)u, (int)u, (int)(2.5 * u), (int)(2.5 * u));
			// The logo fills a square from u to 2.5u on both axes, left of the text drawn at 3.5u.
			canvas.drawBitmap(logo, null, bounds, null);

			// draw text
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(NetworkHub.cardBaseSize);
			paint.setColor(0xFFFFE0B0);
			// The second line sits 1.5 text heights below the first, at u + 2.5 × cardBaseSize.
			canvas.drawText(version, 3.5f * u, (int)(u + NetworkHub.cardBaseSize), paint);
			canvas.drawText("Example Studio", 3.5f * u, (int)(u + 2.5 * NetworkHub.cardBaseSize), paint);
		} catch (final Throwable e) {
			NetworkHub.reportDebug("dA_D", e.getMessage());
		}
	}

	// handle button click
	@Override public void onButtonClick(final View view, final int id) {
		switch (id) {
			case 33:		// send feedback
				try {
					// Without a network, toast 28 is shown and no thread is started.
					if (NetworkHub.isNetworkAvailable() == false) {
						NetworkHub.showToast(28, 1);
						break;
					}

					// thread to submit data
					new Thread() {
						@Override public void run() {
							try {
								// get user input
								String feedback = input.readText();
								// Line breaks become spaces so the feedback travels as a
								// single-line query value.
								feedback = feedback.replace("\r\n", " ");
								feedback = feedback.replace("\n", " ");

								// Text shorter than five characters is dropped with no request and
								// no toast.
								if (feedback.length() >= 5) {
									// post query
									int toastMsg = 27;
									// The text is URL-encoded as UTF-8 before it is added as the
									// a1 parameter.
									final String reply = NetworkHub.fetchUrl("log.aspx?a0=feed&a1=" + URLEncoder.encode(feedback, "utf-8") + "&a2=a2");

									// Only the exact reply "00" counts as success and gives toast
									// 26; any other reply, including an empty one, keeps toast 27.
									if (reply.length() > 0 && reply.equals("00")) {
										toastMsg = 26;

										// clean up input needs to run on UI thread
										new Handler(getContext().getMainLooper()).post(new Runnable() {
											@Override
											public void run() {
												try {
													// The box is changed only from the main looper,
													// because the surrounding code runs on the worker
													// thread.
													input.updateText("");
												} catch (final Throwable e) {
													NetworkHub.reportDebug("dA_B3", e.getMessage());
												}
											}
										});
									}
									NetworkHub.showToast(toastMsg, 1);
								}
							} catch (final Throwable e) {
								NetworkHub.reportDebug("dA_B2", e.getMessage());
							}
						}
					}.start();
				} catch (final Throwable e) {
					NetworkHub.reportDebug("dA_B", e.getMessage());
				}
				break;
		}
	}
}
