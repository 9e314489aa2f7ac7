/*
 * One shared flag that the notification switch flips and that picks its ON or OFF label; tests
 * reset it because it outlives them.
 */
package booster.audio.equalizer.library.support.common.effects;

/** Whether the audio effects are on; off at first, as new effects are. */
public class PlaybackState {
    public static final PlaybackState instance = new PlaybackState();

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
