/*
 * MainActivity overwrites it on every create, and the notification switch enables or disables it.
 */
package booster.audio.equalizer.library.support.common.effects;

import android.media.audiofx.BassBoost;

/** The app's one BassBoost, or null until it is created. */
public class BassBoostHolder {
    public static BassBoost effect;
}
