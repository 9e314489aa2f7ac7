/*
 * MainActivity stores a session-0 enhancer here; the switch skips it while it is null.
 */
package booster.audio.equalizer.library.support.common.effects;

import android.media.audiofx.LoudnessEnhancer;

/** The app's one LoudnessEnhancer, or null until it is created. */
public class LoudnessHolder {
    public static LoudnessEnhancer effect;
}
