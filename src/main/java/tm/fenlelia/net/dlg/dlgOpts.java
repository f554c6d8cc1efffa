/*
 * Options dialog: builds a scrollable column of setting controls, a name field, two selection sets
 * and a promo view, all 7s wide. onChanged, from NetworkHub.VoidCallback, refreshes the kept
 * controls. Tag 3 applies the settings: it saves the name, reloads the background and, if needed,
 * the card back, calls NetworkHub.disconnect with the chosen mode and then opens the join dialog.
 */
package tm.fenlelia.net.dlg;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.fenlelia.net.NetworkHub;
import tm.fenlelia.net.controls.tmControl;
import tm.fenlelia.net.controls.tmPhoName;
import tm.fenlelia.net.controls.tmPromo;
import tm.fenlelia.net.controls.tmSet;

public final class dlgOpts extends dlg implements NetworkHub.VoidCallback {

	public dlgOpts(Context ctx){
		super(ctx);
	}

	public dlgOpts(){
		super(1);
		try{
			float w = getWidth(), h = getHeight(), s = w/9;
			// The scroll view is inset by s on each side, so with s = w/9 the content width w - 2s
			// equals the 7s used by the name field, the sets and the promo view.
			LinearLayout lyFrame = NetworkHub.addFrameLayout(NetworkHub.addScrollView(this, s, s, w-2.0f*s, (float)(h - 1.5*s)), w - 2.0f*s, true);

			// This first control is not kept in a field, so onChanged never refreshes it.
			NetworkHub.addControl(lyFrame, w - 2.0f*s, (float)(NetworkHub.buttonSize*1.2), 1);
			soundControl = NetworkHub.addControl(lyFrame, w - 2.0f*s, (float)(NetworkHub.buttonSize*1.2), 2);
			animationControl = NetworkHub.addControl(lyFrame, w - 2.0f*s, (float)(NetworkHub.buttonSize*1.2), 3);
			layoutControl = NetworkHub.addControl(lyFrame, w - 2.0f*s, (float)(NetworkHub.buttonSize*1.2), 4);
			connectionControl = NetworkHub.addControl(lyFrame, w - 2.0f*s, (float)(2.0*NetworkHub.buttonSize), 5);

			nameField = new tmPhoName(7.0f*s, 3.0f*s);
			lyFrame.addView(nameField);

			// The two sets sit side by side in this row: the first at x = 0 and 3s wide, the
			// second at x = 3s and 4s wide.
			RelativeLayout lyFlow = NetworkHub.addRelativeLayout(lyFrame, 7.0f*s, 3.0f*s-NetworkHub.buttonSize/5, false);
			NetworkHub.addSet(lyFlow, 0.0f, 3.0f*s-NetworkHub.buttonSize/5, 3.0f*s-NetworkHub.buttonSize/5, 1);
			skinSet = NetworkHub.addSet(lyFlow, 3.0f*s, 4.0f*s, 3.0f*s-NetworkHub.buttonSize/5, 2);

			// Nothing is added to this layout here, so it only takes up a row of buttonSize
			// height.
			NetworkHub.addRelativeLayout(lyFrame, 7.0f*s, NetworkHub.buttonSize, false);

			promoView = new tmPromo(7.0f*s, (float)(1.8*s));
			lyFrame.addView(promoView);

		}catch(Throwable ex){
			NetworkHub.reportDebug("dO_", ex.getMessage());
		}
	}

	@Override
	public void onButtonClick(View sender, int controlTag){
		switch(controlTag){
			case 3:{
				try{
					// The name is stored in NetworkHub.playerName before the check, so an empty
					// name also replaces the stored one.
					NetworkHub.playerName = nameField.readName();
					if (NetworkHub.playerName.length() == 0){
						NetworkHub.showToast(50, 1);
					}else{
						NetworkHub.loadBackground(getContext().getResources());

						// The card back only changes for a new selection from 0 to 3. Each of the
						// first 36 cards then gets loadFaceBitmap(null).
						if (NetworkHub.cardBackIndex != skinSet.selected && skinSet.selected>=0 && skinSet.selected<4){
							NetworkHub.cardBackIndex = skinSet.selected;
							NetworkHub.loadCardBack(getContext().getResources());

							// reset each card of the deck
							for (int i=0; i<36; i++)
								NetworkHub.cards[i].loadFaceBitmap(null);
						}

						int joinType = connectionControl.getButtonType();
						int connectionMode = 0;
						// Connection types 13, 14 and 15 map to modes 1, 2 and 3. Any other type
						// maps to 0.
						switch(joinType){
							case 13: connectionMode = 1; break;
							case 14: connectionMode = 2; break;
							case 15: connectionMode = 3; break;
						}

						// disconnect takes the mapped mode, while showJoinDialog takes the raw
						// button type. For example, type 14 gives mode 2 but the join dialog
						// receives 14.
						NetworkHub.disconnect(connectionMode);

						NetworkHub.game.showJoinDialog(joinType);
					}
				}catch(Throwable ex){
					NetworkHub.reportDebug("dO_B", ex.getMessage());
				}
			}
		}
	}

	@Override
	public void onChanged(){
		try{
			if (this.soundControl != null)
				this.soundControl.refresh();
			if (this.animationControl != null)
				this.animationControl.refresh();
			if (this.layoutControl != null)
				this.layoutControl.refresh();
			if (this.connectionControl != null)
				this.connectionControl.refresh();
			if (nameField != null)
				nameField.invalidate();
			if (promoView != null)
				promoView.updateLabel();
		}catch(Throwable ex){
			NetworkHub.reportDebug("dO_I", ex.getMessage());
		}
	}
	
	/**
	 * These fields are assigned only by the no-argument constructor, and onChanged checks each one
	 * for null because the Context constructor leaves them unset.
	 */
	private tmControl soundControl;
	private tmControl animationControl;
	private tmControl layoutControl;
	private tmControl connectionControl;
	private tmPhoName nameField;
	private tmSet skinSet;
	private tmPromo promoView;

}
