/*
 * Routes method-channel calls that create and release AudioPlayer instances, which are kept in a
 * map keyed by a string id. One recognised method builds and registers a player only when its id
 * is not already in use. A second disposes and removes one player, and a third disposes every
 * player. Any other method name is answered with notImplemented.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.ryanheise.just_audio.AudioPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerHandler implements MethodChannel.MethodCallHandler {

    /**
     * Entries are removed only after their player has been disposed, or all at once by disposeAll.
     */
    public final Map<String, AudioPlayer> players = new HashMap<>();

    public final Context context;

    public final BinaryMessenger messenger;

    public AudioPlayerHandler(Context context, BinaryMessenger messenger) {

        this.context = context;

        this.messenger = messenger;

    }

    public void disposeAll() {

        // Loops over a snapshot of the values, so the disposal loop does not depend on the live
        // map, which is then emptied in one clear.
        for (AudioPlayer player : new ArrayList<>(players.values())) {

            player.dispose();

        }

        players.clear();

    }

    @Override

    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {

        String method = call.method;

        if (method.equals(StringDecoder._se_v1("").intern())) {

            final String id = call.argument(StringDecoder._se_v1("").intern());

            // A duplicate id is rejected with an error code that embeds the id, and the existing
            // player stays registered.
            if (players.containsKey(id)) {

                result.error(StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern(), null, null);

            } else {

                // The raw list argument is handed unchanged to the AudioPlayer constructor,
                // between two other call arguments.
                List listArgument = call.argument(StringDecoder._se_v1("").intern());

                AudioPlayer player = new AudioPlayer(

                        context,

                        messenger,

                        id,

                        call.argument(StringDecoder._se_v1("").intern()),

                        listArgument,

                        call.argument(StringDecoder._se_v1("").intern())

                );

                players.put(id, player);

                result.success(null);

            }

        } else if (method.equals(StringDecoder._se_v1("").intern())) {

            final String id = call.argument(StringDecoder._se_v1("").intern());

            AudioPlayer player = players.get(id);

            // An unknown id is not an error; the call still succeeds and returns an empty map.
            if (player != null) {

                player.dispose();

                players.remove(id);

            }

            result.success(new HashMap<>());

        } else if (method.equals(StringDecoder._se_v1("").intern())) {

            // Reuses the same teardown as disposeAll, so the map ends up empty.
            disposeAll();

            result.success(new HashMap<>());

        } else {

            result.notImplemented();

        }

    }

}
