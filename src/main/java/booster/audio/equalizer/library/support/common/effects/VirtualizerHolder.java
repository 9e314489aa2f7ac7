/*
 * Written by MainActivity on each create; the notification switch toggles it when it is set.
 */
package booster.audio.equalizer.library.support.common.effects;

import android.media.audiofx.Virtualizer;

/** The app's one Virtualizer, or null until it is created. */
public class VirtualizerHolder {
    public static Virtualizer effect;
}
