package com.evrovan.bizdev.jordan.utils;

import android.content.Context;

/**
 * Window metrics.
 */
public class WindowUtils {

    /**
     * Status bar height in px; 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
