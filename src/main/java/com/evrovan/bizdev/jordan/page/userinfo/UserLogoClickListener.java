/*
 * Counts rapid taps on the user logo with counters stored on the fragment and opens the debug
 * settings route once a burst is long enough.
 */
package com.evrovan.bizdev.jordan.page.userinfo;

import android.view.View;

import com.evrovan.bizdev.jordan.component.router.BizRouter;

/**
 * 点击用户logo的监听器
 */
class UserLogoClickListener implements View.OnClickListener {

    final UserInfoFragmentJordan fragment;

    UserLogoClickListener(UserInfoFragmentJordan fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // A gap over 500 ms restarts the count at 1; six taps each within 500 ms of the previous
        // one reach 6, which opens the debug page and resets the count to 0.
        if (currentClickTime - fragment.lastPressTime > 500) {
            //不连续点击的情况下，重新计数
            fragment.userLogoPressCount = 1;
        } else {
            fragment.userLogoPressCount++;
        }
        //更新记录
        fragment.lastPressTime = currentClickTime;
        if (fragment.userLogoPressCount > 5) {
            fragment.userLogoPressCount = 0;
            BizRouter.from(fragment.getActivity()).to("/debug/setting").start();
        }
    }
}
