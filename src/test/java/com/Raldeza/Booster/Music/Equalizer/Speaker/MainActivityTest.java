/*
 * Clears the static holders, launches MainActivity, and checks the 16 running bars, the five new
 * effects and the start-foreground intent. That intent is then fed to ForegroundService to see
 * notification 101 posted.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import booster.audio.equalizer.library.support.common.effects.BassBoostHolder;
import booster.audio.equalizer.library.support.common.effects.EqualizerHolder;
import booster.audio.equalizer.library.support.common.effects.LoudnessHolder;
import booster.audio.equalizer.library.support.common.effects.ReverbHolder;
import booster.audio.equalizer.library.support.common.effects.VirtualizerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, as the launcher starts it: MainActivity, then the service it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsRunningBarsCreatesEffectsAndStartsService() {
        // Holders are static and outlive other tests in the same sandbox.
        EqualizerHolder.effect = null;
        BassBoostHolder.effect = null;
        VirtualizerHolder.effect = null;
        LoudnessHolder.effect = null;
        ReverbHolder.effect = null;

        // With the holders nulled above, assertNotNull proves that this launch's onCreate filled
        // them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        EqualizerView view = activity.findViewById(R.id.equalizer);
        assertEquals(16, view.getChildCount());
        assertTrue(view.isRunning());
        // There is one child animation per bar.
        assertEquals(16, view.enterAnimator.getChildAnimations().size());
        assertNotNull(EqualizerHolder.effect);
        assertNotNull(BassBoostHolder.effect);
        assertNotNull(VirtualizerHolder.effect);
        assertNotNull(LoudnessHolder.effect);
        assertNotNull(ReverbHolder.effect);

        // Robolectric does not run the service on startService, so the test builds the service
        // from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.soundbooster.foregroundservice.action.startforeground", started.getAction());
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
    }
}
