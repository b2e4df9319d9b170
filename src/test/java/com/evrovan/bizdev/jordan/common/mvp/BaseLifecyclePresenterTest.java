/*
 * Checks that a BaseLifecyclePresenter added as an observer to an activity's lifecycle receives
 * its six callbacks in order while Robolectric drives the activity from created to destroyed.
 */
package com.evrovan.bizdev.jordan.common.mvp;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Presenters added with getLifecycle().addObserver get their owner's lifecycle, onDestroy included. */
@RunWith(RobolectricTestRunner.class)
public class BaseLifecyclePresenterTest {

    @Test
    public void presenterFollowsItsScreen() {
        // The list records the order of the callbacks, and the assertion compares its toString, so
        // both the order and the count of events must match.
        final List<String> events = new ArrayList<>();
        BaseLifecyclePresenter presenter = new BaseLifecyclePresenter() {
            public void onCreate() { events.add("create"); }
            public void onStart() { events.add("start"); }
            public void onResume() { events.add("resume"); }
            public void onPause() { events.add("pause"); }
            public void onStop() { events.add("stop"); }
            public void onDestroy() { events.add("destroy"); }
        };
        // The activity is already created before the presenter is added. The lifecycle replays
        // ON_CREATE to a new observer, which is why "create" is still the first event recorded.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        controller.get().getLifecycle().addObserver(presenter);
        // Each step moves the activity one state further, so each later callback fires exactly
        // once.
        controller.start().resume().pause().stop().destroy();
        assertEquals("[create, start, resume, pause, stop, destroy]", events.toString());
    }
}
