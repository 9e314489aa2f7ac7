package booster.audio.equalizer.library.support.common;

import com.Raldeza.Booster.Music.Equalizer.Speaker.R;

/** Attribute sets of the library's views, as aapt numbers them from res/values/attrs.xml. */
public final class Styleables {
	public static final int[] EqualizerView = R.styleable.EqualizerView;
}
