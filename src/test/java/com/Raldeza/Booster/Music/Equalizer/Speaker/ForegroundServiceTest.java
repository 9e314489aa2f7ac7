/*
 * Launches MainActivity, takes the intent it sent and runs ForegroundService with it. The service
 * is then driven as the system would drive it: clicks on the inflated RemoteViews produce start
 * intents, and each one is handed back to onStartCommand. The tests cover the channel, the ongoing
 * notification 101, the ON/OFF switch over the five holders, close and stop, and a null intent.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.widget.Button;
import android.view.View;

import booster.audio.equalizer.library.support.common.effects.BassBoostHolder;
import booster.audio.equalizer.library.support.common.effects.EqualizerHolder;
import booster.audio.equalizer.library.support.common.effects.LoudnessHolder;
import booster.audio.equalizer.library.support.common.effects.PlaybackState;
import booster.audio.equalizer.library.support.common.effects.ReverbHolder;
import booster.audio.equalizer.library.support.common.effects.VirtualizerHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/** The service as the app starts it, driven by the intents that its notification sends. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private Application application;
    private Intent startIntent;
    private ForegroundService service;

    @Before
    public void launchApp() {
        // The flag is static and survives earlier tests in the sandbox, and the OFF checks need it
        // to start false.
        PlaybackState.instance.setEnabled(false);
        application = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reusing the exact intent MainActivity sent makes each service start match the app's own.
        startIntent = shadowOf(activity).getNextStartedService();
        service = startService();
    }

    private ForegroundService startService() {
        // create(), then a first start command with flags 0 and start id 1.
        return Robolectric.buildService(ForegroundService.class, startIntent).create().startCommand(0, 1).get();
    }

    /** The notification's view as the system shows it. */
    private View shown() {
        // Inflates the RemoteViews into real views so that their buttons can be found and clicked.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(application, null);
    }

    /** Clicks a view of the shown notification and delivers the intent it sends to the service. */
    private void click(int id) {
        // Clicking fires the view's PendingIntent, which Robolectric records as a started service
        // instead of delivering it, so the test passes it on by hand with start id 2.
        shown().findViewById(id).performClick();
        Intent sent = shadowOf(application).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), sent.getComponent().getClassName());
        service.onStartCommand(sent, 0, 2);
    }

    private String label() {
        return ((Button) shown().findViewById(R.id.switch_button1)).getText().toString();
    }

    @Test
    public void onCreateMakesLowImportanceChannel() {
        // Read back by the id "myChannel", so the service must have registered it while being
        // created.
        NotificationChannel channel = application.getSystemService(NotificationManager.class).getNotificationChannel("myChannel");
        assertEquals("Sound Booster", channel.getName().toString());
        assertEquals("Enabled", channel.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }

    @Test
    public void startActionShowsOngoingNotification() {
        ShadowService shadow = shadowOf(service);
        assertEquals(101, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("OFF", label());
        // Tapping the notification opens MainActivity, which is checked through the
        // PendingIntent's saved intent.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), content.getComponent().getClassName());
    }

    @Test
    public void switchTurnsAllEffectsOnAndOff() {
        click(R.id.switch_button1);
        assertTrue(PlaybackState.instance.isEnabled());
        assertEquals("ON", label());
        assertTrue(EqualizerHolder.effect.getEnabled());
        assertTrue(BassBoostHolder.effect.getEnabled());
        assertTrue(VirtualizerHolder.effect.getEnabled());
        assertTrue(LoudnessHolder.effect.getEnabled());
        assertTrue(ReverbHolder.effect.getEnabled());

        // A holder whose effect was never created is skipped.
        ReverbHolder.effect = null;
        click(R.id.switch_button1);
        assertFalse(PlaybackState.instance.isEnabled());
        assertEquals("OFF", label());
        assertFalse(EqualizerHolder.effect.getEnabled());
        assertFalse(BassBoostHolder.effect.getEnabled());
        assertFalse(VirtualizerHolder.effect.getEnabled());
        assertFalse(LoudnessHolder.effect.getEnabled());
    }

    @Test
    public void switchReachingANewInstanceBuildsTheNotification() {
        // As after the process was killed and the switch intent is delivered again.
        shown().findViewById(R.id.switch_button1).performClick();
        Intent sent = shadowOf(application).getNextStartedService();
        // A fresh service gets the switch intent as its first command, must flip the flag and
        // still post notification 101 with the new label.
        service = Robolectric.buildService(ForegroundService.class, sent).create().startCommand(0, 1).get();
        assertTrue(PlaybackState.instance.isEnabled());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ON", label());
    }

    @Test
    public void closeAndStopActionsEndTheService() {
        click(R.id.close);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());

        service = startService();
        // This intent has no component, so only its action string decides what the service does.
        service.onStartCommand(new Intent("com.example.soundbooster.foregroundservice.action.stopforeground"), 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nullIntentIsIgnored() {
        // A null intent returns START_REDELIVER_INTENT and leaves the service running.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(null, 0, 2));
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
