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

    public void playSound(int sound, int loops) {
    }

}
