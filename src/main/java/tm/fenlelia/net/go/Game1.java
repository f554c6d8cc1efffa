/*
 * Sets up the table view for a player at seat 1. The constructor passes 1 to GameO, names the four
 * seat labels from an underscore-separated string, and turns each occupied seat's label toward its
 * side of the table. Card layout and dealing come from GameO unchanged. Any exception during setup
 * is reported under one tag instead of being thrown.
 */
package tm.fenlelia.net.go;

import android.content.Context;

import app.fenlelia.net.NetworkHub;

public class Game1 extends GameO {
    public Game1(Context context) {
        super(context);

    }

    public Game1(Context context, int joinType, String playerNames) {
        super(context, joinType, 1);
        try {
            // Names map by position: "A_B_C_D" gives seat 1 A, seat 2 B, seat 3 C and seat 4 D,
            // and the fourth name is optional.
            String[] names = playerNames.split("_");
            if (names.length < 3) {
                // Reporting does not return: with fewer than three names, the indexing below
                // throws and the catch reports it.
                NetworkHub.reportException("GaO1_", "arr_" + names.length);
            }

            NetworkHub.setSeatLabel(this, 1, names[0]);
            NetworkHub.setSeatLabel(this, 2, names[1]);
            NetworkHub.setSeatLabel(this, 3, names[2]);
            NetworkHub.setSeatLabel(this, 4, names.length >= 4 ? names[3] : "");

               if (NetworkHub.seat1 != null && NetworkHub.seat1.occupied &&
                seat1Label != null )
            {
                // The own seat's label keeps its default orientation and shows no avatar.
                seat1Label.setRotatingIcon(null, 0);

            }
            if (NetworkHub.seat2 != null && NetworkHub.seat2.occupied &&
                    seat2Label != null )
            {
                // The pivot moves to the top-left corner, and the icon angle 270 plus the label's
                // 90 make a full turn.
                seat2Label.setPivotX(0);
                seat2Label.setPivotY(0);
                seat2Label.setRotation(90);
                seat2Label.setRotatingIcon(NetworkHub.seat2.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 270);
            }
            if (NetworkHub.seat3 != null && NetworkHub.seat3.occupied &&
                    seat3Label != null )
            {
                seat3Label.alignTop();
                seat3Label.setRotatingIcon( NetworkHub.seat3.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 0);
            }
            if (NetworkHub.seat4 != null && NetworkHub.seat4.occupied && names.length >=4 &&
                    seat4Label != null )
            {
                seat4Label.setPivotX(0);
                seat4Label.setPivotY(0);
                seat4Label.setRotation(270);
                seat4Label.setRotatingIcon(NetworkHub.seat4.isMale ? NetworkHub.maleAvatar : NetworkHub.femaleAvatar, 90);
            }

        } catch (Throwable ex) {
            NetworkHub.reportException("GaO1_", ex.getMessage());
        }

    }


}
