/*
 * Wraps a SoundPool that holds at most one loaded sound. load discards any earlier pool through
 * release and builds a new single-stream pool for the given resource, play plays it once at full
 * volume, and release frees the pool and resets state so play becomes a no-op.
 */
package app.scan;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {
    private SoundPool pool;
    /**
     * -1 marks that no sound is loaded; play checks it before playing.
     */
    private int soundId = -1;

    public void release() {
        if (pool != null) {
            try {
                pool.release();
            } catch (IllegalStateException ignored) {
            }
            pool = null;
            soundId = -1;
        }
    }

    public void load(Context context, int resourceId) {
        // Ids of zero or below are ignored and leave any loaded sound in place.
        if (resourceId > 0) {
            release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                pool = new SoundPool.Builder()
                        .setMaxStreams(1)
                        .setAudioAttributes(audioAttributes)
                        .build();
            } else {
                pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // SoundPool loads asynchronously, so a play right after load may be silent until
            // loading completes.
            soundId = pool.load(context, resourceId, 1);
        }
    }

    public void play() {
        if (pool != null) {
            if (soundId != -1) {
                // Full volume on both channels, priority 1, no looping, normal speed.
                pool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
            }
        }
    }
}
