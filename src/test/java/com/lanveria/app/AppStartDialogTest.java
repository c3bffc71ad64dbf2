/*
 * Checks the start screen's timing: each test shows a fresh dialog whose listener counts its calls
 * in finished and dismisses it. wait idles the main looper by a set time, so the timings below are
 * looper time, not real time.
 */
package com.lanveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.Animation;

import com.lanveria.engineqldt.main.egame.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start screen's rules; com.lanveria.app is instrumented so that its clock is the test's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanveria.app")
public class AppStartDialogTest {

    private AppStartDialog dialog;
    private int finished;

    @Before
    public void show() {
        dialog = new AppStartDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setLoadingListener(() -> {
            finished++;
            dialog.dismiss();
        });
        dialog.show();
    }

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A dismiss at once is held back: after 3 s the dialog still shows and the listener hasn't
     * run; by 4.5 s the listener has run once and closed it.
     */
    @Test
    public void dismissBeforeTheAnimationsEndIsDeferredThenTheListenerCloses() {
        dialog.dismiss();
        wait(3000);
        assertTrue(dialog.isShowing());
        assertEquals(0, finished);
        wait(1500);
        assertEquals(1, finished);
        assertFalse(dialog.isShowing());
    }

    /**
     * By 4 s the dialog is still up; a dismiss then closes it within a further second without
     * calling the listener.
     */
    @Test
    public void dismissAfterTheAnimationsPlaysTheEndAndCloses() {
        wait(4000);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        wait(1000);
        assertFalse(dialog.isShowing());
        assertEquals("no load was waited for", 0, finished);
    }

    @Test
    public void backIsHeld() {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    /**
     * Stopped for 21 s, more than 20, the dialog stays up until restartByParent, which then closes
     * it.
     */
    @Test
    public void restartAfterMoreThanTwentySecondsAwayCloses() {
        dialog.stopByParent();
        wait(21000);
        assertTrue(dialog.isShowing());
        dialog.restartByParent();
        assertFalse(dialog.isShowing());
    }

    /**
     * After 5 s away, the restart keeps the dialog and sets a new, still running animation on the
     * logo view.
     */
    @Test
    public void shorterRestartPlaysTheLogoAnimationAgain() {
        dialog.stopByParent();
        wait(5000);
        Animation played = dialog.findViewById(R.id.imageview).getAnimation();
        dialog.restartByParent();
        Animation replayed = dialog.findViewById(R.id.imageview).getAnimation();
        assertTrue(dialog.isShowing());
        assertTrue(replayed != played && !replayed.hasEnded());
    }
}
