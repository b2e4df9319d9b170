/*
 * Counts rapid taps on the app logo, using the activity's shared userLogoPressCount and
 * lastPressTime fields. A tap more than 500 ms after the previous one restarts the count at 1. The
 * sixth tap in a fast series pushes the count to 6, which is above 5, so it opens the
 * /debug/setting route and resets the count to 0.
 */
package com.evrovan.bizdev.jordan.page.login;

import android.view.View;

import com.evrovan.bizdev.jordan.component.router.BizRouter;

class DebugEntryClickListener implements View.OnClickListener {
    final LoginActivityV2 activity;

    DebugEntryClickListener(LoginActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long curTime = System.currentTimeMillis();
        if (curTime - activity.lastPressTime > 500) {
            activity.userLogoPressCount = 1;
        } else {
            activity.userLogoPressCount++;
        }
        activity.lastPressTime = curTime;

        if (activity.userLogoPressCount > 5) {
            activity.userLogoPressCount = 0;
            BizRouter.from(activity).to("/debug/setting").start();
        }
    }
}
