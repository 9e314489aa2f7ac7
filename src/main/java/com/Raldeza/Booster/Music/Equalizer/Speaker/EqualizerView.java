/*
 * Draws a row of vertical bars that bounce like an equalizer display. The constructors read the
 * XML attributes into the public fields and then build the bars with initBars(). In normal mode
 * start() runs an AnimatorSet that moves each bar's scaleY through random keyframes, and stop()
 * pauses it and shrinks the bars. In power-save mode with runInBatterySafeMode set, a background
 * thread instead posts random layout heights to the bars until running is cleared. Each setter
 * that changes the look rebuilds every bar through clearBars() then initBars(), which discards any
 * animators already built.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class EqualizerView extends LinearLayout {

	// Copy-on-write, so heightUpdater's thread can read the bars while the UI thread rebuilds them.
	public CopyOnWriteArrayList<View> bars = new CopyOnWriteArrayList<>();
	/**
	 * Reused for both sets: start() fills it with enter animators, and stop() clears it and
	 * refills it with exit animators.
	 */
	public ArrayList<Animator> animators = new ArrayList<>();

	/**
	 * Null until the first start() in normal mode; stop() only pauses it, so a later start()
	 * resumes the same set.
	 */
	public AnimatorSet enterAnimator;
	public AnimatorSet exitAnimator;

	/**
	 * Volatile because heightUpdater's loop reads it on another thread and must see stop() clear
	 * it.
	 */
	public volatile Boolean running = false;

	/**
	 * Zero until the first layout with a nonzero height, so heightUpdater produces zero heights
	 * before then.
	 */
	public int maxHeight;
	public int barColor = Color.DKGRAY;
	public int animationDuration = 3000;
	public int barCount = 20;
	/**
	 * -1 equals LayoutParams.MATCH_PARENT, which initBars treats as "share the width evenly by
	 * weight".
	 */
	public int barWidth = -1;
	public int marginLeft = 1;
	public int marginRight = 1;
	public boolean runInBatterySafeMode = false;

	public EqualizerView(Context context) {
		super(context);
		initBars();
	}

	public EqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initBars();
	}

	public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		initBars();
	}

	/**
	 * The pivot sits at the bar's bottom edge, so scaleY shrinks bars toward the baseline. The
	 * height is unknown until layout, so it waits for a nonzero height, sets the pivot once and
	 * removes the listener.
	 */
	private void setPivots(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (view.getHeight() > 0) {
					view.setPivotY(view.getHeight());
					view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Must run before initBars(), which builds the bars from these fields. Dimensions are
	 * truncated to whole pixels.
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		// The defaults match the field initialisers.
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerView, 0, 0);

		try {
			runInBatterySafeMode = attributes.getBoolean(R.styleable.EqualizerView_runInBatterySafeMode, false);
			barColor = attributes.getInt(R.styleable.EqualizerView_barColor, Color.DKGRAY);
			animationDuration = attributes.getInt(R.styleable.EqualizerView_animationDuration, 3000);
			barCount = attributes.getInt(R.styleable.EqualizerView_barCount, 20);
			barWidth = (int) attributes.getDimension(R.styleable.EqualizerView_barWidth, -1);
			marginLeft = (int) attributes.getDimension(R.styleable.EqualizerView_marginLeft, 1);
			marginRight = (int) attributes.getDimension(R.styleable.EqualizerView_marginRight, 1);
		} finally {
			attributes.recycle();
		}
	}

	public final void initBars() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < barCount; i++) {
			View view = new View(getContext());
			LayoutParams params = new LayoutParams(barWidth, LayoutParams.MATCH_PARENT);
			// Any barWidth of -1 or below (MATCH_PARENT, WRAP_CONTENT) gets weight 1, so the bars
			// split the width equally; a width such as 8 gives fixed 8px bars with weight 0.
			params.weight = barWidth <= LayoutParams.MATCH_PARENT ? 1 : 0; //This causes the bars to be distributed evenly
			params.setMargins(marginLeft, 0, marginRight, 0);
			view.setLayoutParams(params);
			view.setBackgroundColor(barColor);
			addView(view);

			setPivots(view);
			bars.add(view);
		}

		// Captures the view's own height once, as the ceiling for the random heights in
		// heightUpdater.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (getHeight() > 0) {
					maxHeight = getHeight();
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	public Boolean isRunning() {
		return this.running;
	}

	/**
	 * Always false below Lollipop, where isPowerSaveMode() does not exist, so older devices take
	 * the animator path.
	 */
	public final boolean isPowerSaveMode() {
		PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);

		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
				powerManager.isPowerSaveMode();
	}

	/**
	 * Both sets are nulled so the next start() builds fresh animators that target the new bar
	 * views.
	 */
	public final void clearBars() {
		if (enterAnimator != null) {
			enterAnimator.cancel();
		}
		removeAllViews();
		bars.clear();
		animators.clear();
		enterAnimator = null;
		exitAnimator = null;
	}

	/**
	 * running is set first so a heightUpdater thread started below enters its loop.
	 */
	public void start() {
		this.running = true;

		// Without runInBatterySafeMode, power-save mode leaves the bars still.
		if (isPowerSaveMode()) {
			if (runInBatterySafeMode) {
				new Thread(heightUpdater).start();
			}
			return;
		}

		if (enterAnimator == null) {
			for (int i = 0; i < bars.size(); i++) {
				Random random = new Random();
				// Thirty keyframes give 29 intervals, so with the default 3000 ms duration each
				// step lasts about 103 ms, and REVERSE then plays them back.
				float scales[] = new float[30];
				for (int j = 0; j < scales.length; j++) {
					//random scale factor between 0 and 1
					scales[j] = random.nextFloat();
				}
				ObjectAnimator anim = ObjectAnimator.ofFloat(bars.get(i), "scaleY", scales);
				anim.setRepeatCount(ValueAnimator.INFINITE);
				anim.setRepeatMode(ValueAnimator.REVERSE);
				animators.add(anim);
			}

			enterAnimator = new AnimatorSet();
			enterAnimator.playTogether(animators);
			enterAnimator.setDuration(animationDuration);
			enterAnimator.setInterpolator(new LinearInterpolator());
			enterAnimator.start();
		} else if (enterAnimator.isPaused()) {
			enterAnimator.resume();
		}
	}

	/**
	 * Clearing running ends heightUpdater's loop after its current sleep.
	 */
	public void stop() {
		this.running = false;

		if (isPowerSaveMode()) {
			if (runInBatterySafeMode) {
				// Rebuilding restores the MATCH_PARENT heights that heightUpdater overwrote.
				clearBars();
				initBars();
			}
			return;
		}

		// Paused rather than cancelled, so start() can resume from the same frame.
		if (enterAnimator != null && enterAnimator.isRunning() && enterAnimator.isStarted()) {
			enterAnimator.pause();
		}

		//only animate the exit if we're not already animating it
		if (exitAnimator == null) {
			//build and run exit animation
			ObjectAnimator anim;
			animators.clear();
			for (int i = 0; i < bars.size(); i++) {
				// A single target value animates each bar from its current scale down to 0.1.
				anim = ObjectAnimator.ofFloat(bars.get(i), "scaleY", .1f);
				animators.add(anim);
			}

			exitAnimator = new AnimatorSet();
			exitAnimator.playTogether(animators);
			exitAnimator.setDuration(200);
			exitAnimator.start();
		} else if (!exitAnimator.isStarted()) {
			exitAnimator.start();
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for text it cannot parse; the new bars
	 * stand still until start() runs again.
	 */
	public void setBarColor(String color) {
		this.barColor = Color.parseColor(color);

		clearBars();
		initBars();
	}

	public void setBarColor(int color) {
		this.barColor = color;

		clearBars();
		initBars();
	}

	public void setAnimationDuration(int time) {
		this.animationDuration = time;

		clearBars();
		initBars();
	}

	public void setBarCount(int barCount) {
		this.barCount = barCount;

		clearBars();
		initBars();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;

		clearBars();
		initBars();
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;

		clearBars();
		initBars();
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;

		clearBars();
		initBars();
	}

	/**
	 * Does not rebuild; the flag is read at the next start() or stop().
	 */
	public void setRunInBatterySafeMode(boolean runInBatterySafeMode) {
		this.runInBatterySafeMode = runInBatterySafeMode;
	}

	/**
	 * Runs off the UI thread, so each height change is posted to the bar and applied on the UI
	 * thread. Every 80 ms, about 12 times a second, each bar gets a random height between 0 and
	 * maxHeight.
	 */
	public Runnable heightUpdater = new Runnable() {
		@Override
		public void run() {
			final Random random = new Random();

			while (running) {
				for (final View bar : bars) {
					bar.post(new Runnable() {
						@Override
						public void run() {
							float height = random.nextFloat() * maxHeight;
							LayoutParams layoutParams = (LayoutParams) bar.getLayoutParams();
							layoutParams.height = (int) height;
							bar.setLayoutParams(layoutParams);
							bar.invalidate();
						}
					});
				}

				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
