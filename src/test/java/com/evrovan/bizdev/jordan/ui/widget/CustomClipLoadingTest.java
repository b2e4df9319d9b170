/*
 * Checks that CustomClipLoading raises its background drawable's level while running. The test
 * starts it, lets about 400 ms of real time pass in 20 rounds of sleep and idle, then stops it and
 * requires a level above 0.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomClipLoadingTest {

    @Test
    public void startRevealsTheBackgroundStepByStep() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomClipLoading loading = new CustomClipLoading(activity);
        activity.setContentView(loading);

        loading.start();
        // Real sleeps are needed because the level steps come from another thread and are not
        // driven by the looper clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();    // the worker's steps reach the drawable here
        }
        loading.stop();
        // Only a level above 0 is required, not a particular value.
        assertTrue(loading.getBackground().getLevel() > 0);
    }
}
