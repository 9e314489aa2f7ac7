/*
 * MainActivity fills it on create; the switch skips it while it is null, as the tests show.
 */
package booster.audio.equalizer.library.support.common.effects;

import android.media.audiofx.PresetReverb;

/** The app's one PresetReverb, or null until it is created. */
public class ReverbHolder {
    public static PresetReverb effect;
}
