/*
 * Shows an invitation from another player: an avatar chosen by gender, the sender's name with
 * localized text 60, and decline (tag 61) and accept (tag 51) buttons. A click records the choice
 * in accepted and calls animate(false). onHide then passes accepted to the game's join dialog
 * through onInviteResult, if that dialog exists.
 */
package tm.fenlelia.net.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.fenlelia.net.NetworkHub;
import app.fenlelia.net.R;
import tm.fenlelia.net.controls.LanguageTexts;
import tm.fenlelia.net.controls.tmButton;

public final class dlgInvite extends dlg {

	private Bitmap avatar = null;
	private boolean accepted = false;

	public dlgInvite(Context ctx){
		super(ctx);
	}

	public dlgInvite(boolean male, String name){
		super(5);
		try{
			avatar = male?NetworkHub.maleAvatar:NetworkHub.femaleAvatar;

			float w = getWidth(), h = getHeight(), s = w/9;

			NetworkHub.addLabel(this, (float)(2.5*s), s/2, 6*s, 3*s, name + "  " + LanguageTexts.localize(60), 4, true);
			declineButton = NetworkHub.addButton(this, this, (float)(2.5*s), h - s/2 - NetworkHub.buttonSize, 3*s-NetworkHub.buttonSize/12, NetworkHub.buttonSize, 61, R.drawable.but1);
			acceptButton = NetworkHub.addButton(this, this, (float)(5.5*s + NetworkHub.buttonSize/12), h - s/2 - NetworkHub.buttonSize, 3*s-NetworkHub.buttonSize/12, NetworkHub.buttonSize, 51, R.drawable.but2);

		}catch(Throwable ex){
			NetworkHub.reportDebug("dI_", ex.getMessage());
		}
	}

	@Override
	public void onDraw(Canvas canvas){
		try{
			super.onDraw(canvas);

			float s = getWidth()/9;
			// The avatar square spans s/2 to 2s on both axes. For example, a width of 900 gives s
			// = 100 and the box 50,50 to 200,200.
			bounds.set((int)s/2,(int)s/2,(int)(s*2.0), (int)(s*2.0));
			canvas.drawBitmap(avatar, null, bounds, null);

		}catch(Throwable ex){
			NetworkHub.reportDebug("dI_D", ex.getMessage());
		}
	}

	@Override
	public void onHide(){
		try{
			// Only tag 51 sets accepted, so hiding the dialog by any other route reports false.
			if (NetworkHub.game.joinDialog != null)
				NetworkHub.game.joinDialog.onInviteResult(accepted);

		}catch(Throwable ex){
			NetworkHub.reportDebug("dI_C", ex.getMessage());
		}
	}

	@Override
	public void onButtonClick(View sender, int controlTag){
		try{
			switch (controlTag){
				// This case has no break and falls through into case 61. Accepting therefore sets
				// the flag and then takes the same path as declining.
				case 51:{
					accepted = true;
				}
				case 61:{
					acceptButton.setButtonType(1);
					declineButton.setButtonType(1);
					animate(false);
				}
				break;
			}
		}catch(Throwable ex){
			NetworkHub.reportDebug("dC_B", ex.getMessage());
		}
	}

	private tmButton declineButton;
	private tmButton acceptButton;

}
