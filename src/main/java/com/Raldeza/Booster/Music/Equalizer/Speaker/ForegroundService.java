/*
 * Runs as a foreground service whose ongoing notification switches the app's shared audio effects
 * on and off. onCreate registers the notification channel, and onStartCommand acts on the intent's
 * action. The start action builds a custom RemoteViews notification that opens MainActivity and
 * has close and switch buttons which send intents back to this service. The switch action flips
 * PlaybackState.instance, sets every effect held in the static holders to match and reposts the
 * notification with an ON or OFF label. The stop and close actions remove the notification and end
 * the service.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import booster.audio.equalizer.library.support.common.effects.BassBoostHolder;
import booster.audio.equalizer.library.support.common.effects.EqualizerHolder;
import booster.audio.equalizer.library.support.common.effects.PlaybackState;
import booster.audio.equalizer.library.support.common.effects.LoudnessHolder;
import booster.audio.equalizer.library.support.common.effects.ReverbHolder;
import booster.audio.equalizer.library.support.common.effects.VirtualizerHolder;

public class ForegroundService extends Service {
    /**
     * Kept between commands so the switch action can change the label on the same views and post
     * them again.
     */
    public RemoteViews remoteViews;
    public Notification notification;

    /**
     * Must match in both the channel created in onCreate and the builder.
     */
    public String channelId = "myChannel";


    /**
     * Any holder whose effect is null is skipped, so effects that have not been created yet are
     * left alone.
     */
    public final void setAudioEffectsEnabled(Boolean isEnabled) {
        Equalizer equalizer = EqualizerHolder.effect;
        if (equalizer != null)
            equalizer.setEnabled(isEnabled);
        BassBoost bassBoost = BassBoostHolder.effect;
        if (bassBoost != null)
            bassBoost.setEnabled(isEnabled);
        Virtualizer virtualizer = VirtualizerHolder.effect;
        if (virtualizer != null)
            virtualizer.setEnabled(isEnabled);
        LoudnessEnhancer loudnessEnhancer = LoudnessHolder.effect;
        if (loudnessEnhancer != null)
            loudnessEnhancer.setEnabled(isEnabled);
        PresetReverb presetReverb = ReverbHolder.effect;
        if (presetReverb != null)
            presetReverb.setEnabled(isEnabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O; below that the builder ignores
        // channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.app_name);
            String description = getString(R.string.enabled);
            // Low importance posts the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // this function is called every time a start command is received to the service
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls straight through to the return value.
        if (intent != null) {
            // if you got an intent, lets take the action
            String action = intent.getAction();
            switch (action) {
                case "com.example.soundbooster.foregroundservice.action.startforeground":
                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    notificationIntent.setAction("com.example.soundbooster.action.main");
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                    remoteViews = new RemoteViews(getPackageName(), R.layout.notification_collapsed);

                    Intent closeIntent = new Intent(this, ForegroundService.class);
                    closeIntent.setAction("ACTION_CLOSE");
                    // Both service PendingIntents use request code 0, but their different actions
                    // make the intents distinct, so each button gets its own PendingIntent.
                    PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
                    //close
                    NotificationCompat.Action closeAction = new NotificationCompat.Action(
                            android.R.drawable.ic_media_play, "Play", closePendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);

                    Intent switchIntent = new Intent(this, ForegroundService.class);
                    switchIntent.setAction("ACTION_SWITCH");
                    PendingIntent switchPendingIntent = PendingIntent.getService(this, 0, switchIntent, 0);
                    NotificationCompat.Action switchAction = new NotificationCompat.Action(
                            android.R.drawable.ic_media_pause, "Pause", switchPendingIntent);
                    // switch_button1 also shows the ON or OFF text.
                    remoteViews.setOnClickPendingIntent(R.id.switch_button1, switchPendingIntent);


                    // VISIBILITY_SECRET hides the notification on the lock screen, and setOngoing
                    // stops the user from swiping it away.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)

                            .setSmallIcon(R.drawable.icon200)
                            .setCustomContentView(remoteViews)
                            .setShowWhen(false)
                            .setContentIntent(contentPendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                            .setOngoing(true);
                    notification = builder.build();
                    // Later setTextViewText calls go through notification.contentView, so it must
                    // point at this remoteViews for the switch action's label changes to appear.
                    notification.contentView = remoteViews;

                    // The first label shows the effect state at the time the notification is
                    // built.
                    if (PlaybackState.instance.isEnabled()) {
                        notification.contentView.setTextViewText(R.id.switch_button1, "ON");
                    } else {
                        notification.contentView.setTextViewText(R.id.switch_button1, "OFF");
                    }


                    // Id 101 is reused by the switch action, so each repost replaces this
                    // notification.
                    startForeground(101, notification);


                    break;
                case "ACTION_SWITCH":
                    // Uses the notification built by the start action, which runs first when this
                    // instance has none yet (e.g. restarted with this intent). The label is set to
                    // the new state.
                    if (notification == null)
                        onStartCommand(new Intent(this, ForegroundService.class).setAction("com.example.soundbooster.foregroundservice.action.startforeground"), flags, startId);
                    // The state is flipped and the label written before reposting; for example,
                    // when effects are enabled, a tap disables every effect and shows OFF.
                    if (PlaybackState.instance.isEnabled()) {
                        PlaybackState.instance.setEnabled(false);

                        setAudioEffectsEnabled(false);
                        notification.contentView.setTextViewText(R.id.switch_button1, "OFF");

                        // Calling startForeground again with the same id pushes the changed label
                        // to the visible notification.
                        startForeground(101, notification);

                    } else {
                        notification.contentView.setTextViewText(R.id.switch_button1, "ON");
                        PlaybackState.instance.setEnabled(true);
                        setAudioEffectsEnabled(true);
                        startForeground(101, notification);
                    }
                    break;
                // stopForeground(true) also removes the notification; the effects keep whatever
                // enabled state they had.
                case "com.example.soundbooster.foregroundservice.action.stopforeground":
                    stopForeground(true);
                    stopSelf();
                    break;
                case "ACTION_CLOSE":
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }

        // return START_REDELIVER_INTENT - the OS recreates the service with the last intent after it's killed.
        return START_REDELIVER_INTENT;
    }
}
