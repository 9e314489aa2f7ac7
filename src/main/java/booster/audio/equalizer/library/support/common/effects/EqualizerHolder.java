/*
 * Filled by MainActivity on each create; the notification switch enables or disables it.
 */
package booster.audio.equalizer.library.support.common.effects;

import android.media.audiofx.Equalizer;

/** The app's one Equalizer, or null until it is created. */
public class EqualizerHolder {
    public static Equalizer effect;
}
