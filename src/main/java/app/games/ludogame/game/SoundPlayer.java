package app.games.ludogame.game;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Holds the sound pool, the key-to-sound-ID map built by SoundLoader, and whether playback is
 * enabled.
 */
public class SoundPlayer {
    private SoundPool pool;
    private HashMap<Integer,Integer> sounds;
    private boolean enabled;
    AudioManager audioManager;

    public SoundPlayer(SoundPool pool, HashMap<Integer, Integer> sounds, AudioManager audioManager, boolean enabled) {
        this.pool = pool;
        this.sounds = sounds;
        this.audioManager = audioManager;
        this.enabled = enabled;
    }

    /**
     * Plays the sound loaded under key sound (SoundLoader: 1 tic, 2 toc, 3 and 4 drop, 5 success)
     * at the current music volume, when sounds are enabled. loops is how many times it plays, so
     * the callers' 1 plays it once (SoundPool counts the repeats after the first play).
     */
    public void playSound(int sound, int loops) {
        if (enabled) {
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            pool.play(sounds.get(sound), volume, volume, 1, loops - 1, 1f);
        }
    }

}
