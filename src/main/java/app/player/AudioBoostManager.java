/*
 * Keeps a LoudnessEnhancer for an audio session and the saved boost percent, and turns that
 * percent into a target gain. The constructor reads the saved percent once from the settings
 * preferences. applyBoost acts only while an enhancer is set. release detaches the enhancer and
 * resets the session id to 0.
 */
package app.player;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import kotlin.ResultKt;
import android.util.Log;

import app.update.SourceStore;

public final class AudioBoostManager {
    public int audioSessionId;
    public LoudnessEnhancer loudnessEnhancer;
    public final SourceStore settings;
    public int boostPercent;

    /**
     * Maps the boost percent to a LoudnessEnhancer target gain in millibels. For example, 150
     * gives 500 mB, which is 5 dB. Any other value, including 100, gives 0.
     */
    public static int percentToGain(int percent) {
        switch (percent) {
            case 125: return 250;
            case 150: return 500;
            case 175: return 750;
            case 200: return 1000;
            default:  return 0;
        }
    }

    public void applyBoost(int percent) {
        LoudnessEnhancer enhancer = this.loudnessEnhancer;
        if (enhancer != null) {
            try {
                int gain = percentToGain(percent);
                enhancer.setTargetGain(gain);
                // A gain of 0 also turns the effect off, so 100 percent leaves the enhancer
                // disabled instead of running it at zero gain.
                enhancer.setEnabled(gain > 0);
            } catch (Exception e) {
                Log.e("AudioBoostManager", "Failed to apply target gain", e);
            }
        }
    }

    public synchronized void release() {
        AudioEffect enhancer = this.loudnessEnhancer;
        if (enhancer != null) {
            try {
                enhancer.setEnabled(false);
                enhancer.release();
            } catch (Throwable e) {
                // Errors from disabling or releasing are wrapped and dropped, so the two fields
                // below are still cleared.
                ResultKt.createFailure(e);
            }
        }
        this.loudnessEnhancer = null;
        this.audioSessionId = 0;
    }

    public AudioBoostManager(Context context) {
        this.settings = new SourceStore(context);
        this.boostPercent = 100;
        // Uses the stored "audio_boost_percent" value, or 100 if none is stored.
        this.boostPercent = this.settings.prefs.getInt("audio_boost_percent", 100);
    }
}
