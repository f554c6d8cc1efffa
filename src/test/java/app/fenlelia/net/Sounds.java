/*
 * Records by name the raw sound clips the app gives its media players. listen maps each R.raw
 * clip's start offset to its field name, then hooks Robolectric so that every source a player is
 * given is looked up in that map and, on a match, appended to played. heard then asks whether any
 * recorded name starts with a prefix.
 */
package app.fenlelia.net;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Names the raw clips the app hands to its MediaPlayer, in the order they are prepared. */
final class Sounds {
    static final List<String> played = new CopyOnWriteArrayList<>();

    static void listen() throws Exception {
        played.clear();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Map<DataSource, String> names = new HashMap<>();
        for (Field f : R.raw.class.getFields()) {
            try (AssetFileDescriptor clip = res.openRawResourceFd(f.getInt(null))) {
                names.put(DataSource.toDataSource("raw@" + clip.getStartOffset()), f.getName());
            }
        }
        // Turns a descriptor source into the same "raw@offset" string built above, so the two
        // DataSource keys are equal and the lookup below can match.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (names.containsKey(source)) played.add(names.get(source));
            // Every source, matched or not, gets media info with a duration of 1 ms and no
            // preparation delay, so a player never fails for lack of info.
            return new ShadowMediaPlayer.MediaInfo(1, 0);
        });
    }

    static boolean heard(String prefix) {
        for (String clip : played) if (clip.startsWith(prefix)) return true;
        return false;
    }
}
