/*
 * Builds the shared SoundPlayer: initSounds creates a two-stream SoundPool, loads five clips under
 * keys 1 to 5 and stores the player in the static player field, which stays null until initSounds
 * has run.
 */
package app.games.ludogame.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.games.ludogame.R;

import java.util.HashMap;

public class SoundLoader {

    public static SoundPlayer player;
    public static boolean loaded = false;

    public SoundLoader() {}

     public static void initSounds(Context context, boolean enabled) {
        SoundPool pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        HashMap<Integer, Integer> sounds = new HashMap<>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Becomes true after the first clip finishes loading, whatever its status, and no
                // shown code sets it back to false.
                loaded = true;
            }
        });

        sounds.put(1, pool.load(context, R.raw.tic_1, 1));
        sounds.put(2, pool.load(context, R.raw.toc_1, 1));
        sounds.put(3, pool.load(context, R.raw.drop_1, 1));
        // Keys 3 and 4 load the same resource, so either key plays the drop clip.
        sounds.put(4, pool.load(context, R.raw.drop_1, 1));
        sounds.put(5, pool.load(context, R.raw.success_1, 1));

        player = new SoundPlayer(pool, sounds, audioManager, enabled);
    }
}
