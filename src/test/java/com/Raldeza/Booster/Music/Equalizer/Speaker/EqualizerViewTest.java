/*
 * Robolectric tests that launch MainActivity and check its EqualizerView: bar shape, random scaleY
 * keyframes, stop and resume, battery-safe height updates and the setters' rebuild. They read the
 * view's package-visible fields directly and advance time through the main looper's shadow.
 */
package com.Raldeza.Booster.Music.Equalizer.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The layout's EqualizerView in the launched app. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerViewTest {

    /**
     * setup() runs onCreate, so every test begins after one start() on the view.
     */
    private static EqualizerView launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.equalizer);
    }

    /**
     * Background must be a ColorDrawable for the color check, and the weight is compared with
     * delta 0, so exactly.
     */
    private static void assertBars(EqualizerView view, int count, int color, int width, float weight, int left, int right) {
        assertEquals(count, view.getChildCount());
        for (View bar : view.bars) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bar.getLayoutParams();
            assertEquals(color, ((ColorDrawable) bar.getBackground()).getColor());
            assertEquals(width, params.width);
            assertEquals(weight, params.weight, 0);
            assertEquals(left, params.leftMargin);
            assertEquals(right, params.rightMargin);
        }
    }

    /**
     * Must run before launch(), so that power saving is already on when onCreate calls start().
     */
    private static void setPowerSaveMode() {
        PowerManager powerManager = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        shadowOf(powerManager).setIsPowerSaveMode(true);
    }

    @Test
    public void layoutAttributesShapeTheBars() {
        EqualizerView view = launch();
        assertBars(view, 16, 0xFF3F51B5, 6, 0, 2, 3);
        assertEquals(2000, view.enterAnimator.getDuration());
        assertTrue(view.runInBatterySafeMode);
    }

    @Test
    public void startPlaysThirtyRandomKeyframesPerBar() {
        EqualizerView view = launch();
        assertEquals(view.bars.size(), view.enterAnimator.getChildAnimations().size());
        for (int i = 0; i < view.bars.size(); i++) {
            ObjectAnimator anim = (ObjectAnimator) view.enterAnimator.getChildAnimations().get(i);
            assertSame(view.bars.get(i), anim.getTarget());
            assertEquals("scaleY", anim.getPropertyName());
            // PropertyValuesHolder prints its name and then each keyframe's value.
            String[] keyframes = anim.getValues()[0].toString().trim().split("\\s+");
            // One name token plus 30 keyframes gives 31; index 0 is skipped because it is the
            // name, and each keyframe must lie in [0, 1).
            assertEquals(31, keyframes.length);
            for (int j = 1; j < keyframes.length; j++) {
                float scale = Float.parseFloat(keyframes[j]);
                assertTrue(scale >= 0 && scale < 1);
            }
        }
    }

    @Test
    public void stopShrinksBarsAndStartResumes() {
        EqualizerView view = launch();
        // With a 2000 ms duration the set is still running when stop() pauses it, and start() must
        // resume that same set.
        view.setAnimationDuration(2000);
        view.start();
        AnimatorSet enter = view.enterAnimator;

        view.stop();
        assertTrue(enter.isPaused());
        // After 200 ms of looper time every bar must sit at scaleY 0.1, so the shrink finishes
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (View bar : view.bars) {
            assertEquals(0.1f, bar.getScaleY(), 1e-6f);
        }

        view.start();
        assertSame(enter, view.enterAnimator);
        assertFalse(enter.isPaused());
    }

    @Test
    public void powerSaveModeMovesBarsOnlyInBatterySafeMode() throws InterruptedException {
        // Power saving, with battery-safe mode on from the layout, makes start() change layout
        // heights instead. The test gives the updater real time, then idles the main looper so its
        // posted changes run.
        setPowerSaveMode();
        EqualizerView view = launch();
        assertNull(view.enterAnimator);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.maxHeight > 0);
        for (View bar : view.bars) {
            int height = bar.getLayoutParams().height;
            assertTrue(height >= 0 && height <= view.maxHeight);
        }

        View before = view.bars.get(0);
        // In this mode stop() replaces the bars with new full-height views.
        view.stop();
        assertNotSame(before, view.bars.get(0));
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, view.bars.get(0).getLayoutParams().height);

        // Once the updater has seen the stop, a start without battery-safe mode moves nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Heights are recorded after the wait, so the baseline is taken once the stop has taken
        // effect.
        int[] heights = new int[view.bars.size()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = view.bars.get(i).getLayoutParams().height;
        }
        // With battery-safe mode off, start() under power saving neither builds a set nor moves
        // any height.
        view.setRunInBatterySafeMode(false);
        view.start();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.enterAnimator);
        for (int i = 0; i < heights.length; i++) {
            assertEquals(heights[i], view.bars.get(i).getLayoutParams().height);
        }
    }

    @Test
    public void settersRebuildTheBarsWithTheirValue() {
        EqualizerView view = launch();
        View before = view.bars.get(0);
        // A shape setter replaces the bars and drops the enter set, which stays null until the
        // next start().
        view.setBarColor("#00FF00");
        assertNotSame(before, view.bars.get(0));
        assertNull(view.enterAnimator);
        assertBars(view, 16, 0xFF00FF00, 6, 0, 2, 3);
        view.setBarColor(0xFFFF0000);
        view.setBarCount(5);
        // -1 is MATCH_PARENT, and with it the bars get weight 1 instead of 0.
        view.setBarWidth(-1);
        view.setMarginLeft(7);
        view.setMarginRight(8);
        assertBars(view, 5, 0xFFFF0000, LinearLayout.LayoutParams.MATCH_PARENT, 1, 7, 8);

        view.setAnimationDuration(500);
        view.start();
        assertEquals(500, view.enterAnimator.getDuration());
        // A setter cancels the running set along with the bars that it animates.
        AnimatorSet enter = view.enterAnimator;
        // Passing the current count of 5 still cancels the set, so an unchanged value is not
        // skipped.
        view.setBarCount(5);
        assertFalse(enter.isStarted());

        before = view.bars.get(0);
        // This setter only stores the flag: the bars stay the same objects.
        view.setRunInBatterySafeMode(false);
        assertSame(before, view.bars.get(0));
        assertFalse(view.runInBatterySafeMode);
    }
}
