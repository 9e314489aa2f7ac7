/*
 * On create, inflates the layout, puts a new instance of each of the five effects into the static
 * holders, starts the layout's bar view and then sends the start-foreground action to
 * ForegroundService. The holders are filled before the service is started because its switch
 * enables and disables the effects through them and skips any that are still null.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;

import booster.audio.equalizer.library.support.common.effects.BassBoostHolder;
import booster.audio.equalizer.library.support.common.effects.EqualizerHolder;
import booster.audio.equalizer.library.support.common.effects.LoudnessHolder;
import booster.audio.equalizer.library.support.common.effects.ReverbHolder;
import booster.audio.equalizer.library.support.common.effects.VirtualizerHolder;

/** The launcher's screen: shows the bars, creates the effects on the output mix and starts the service. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Audio session 0 applies the effects to the global output mix.
        EqualizerHolder.effect = new Equalizer(0, 0);
        BassBoostHolder.effect = new BassBoost(0, 0);
        VirtualizerHolder.effect = new Virtualizer(0, 0);
        LoudnessHolder.effect = new LoudnessEnhancer(0);
        ReverbHolder.effect = new PresetReverb(0, 0);

        EqualizerView equalizerView = findViewById(R.id.equalizer);
        // In battery-safe mode under power saving, start() updates bar heights instead of building
        // the AnimatorSet, as the tests show.
        equalizerView.start();

        Intent intent = new Intent(this, ForegroundService.class);
        // The service treats this action as start-foreground and posts notification 101; the tests
        // compare the same literal.
        intent.setAction("com.example.soundbooster.foregroundservice.action.startforeground");
        startService(intent);
    }
}
