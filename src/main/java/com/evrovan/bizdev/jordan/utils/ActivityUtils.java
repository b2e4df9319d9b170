/*
 * Static helpers that take an Activity or Context and call platform services directly: hiding the
 * soft keyboard, opening this app's details page in system settings, and colouring the status bar.
 * No state is kept between calls.
 */
package com.evrovan.bizdev.jordan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity helpers: keyboard, the app's system settings page, status bar colour.
 */
public class ActivityUtils {

    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        // When nothing has focus, the decor view's window token is used instead, so the keyboard
        // can still be hidden for the window.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Opens the system "app details" page of this app.
     */
    public static void jumpToAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity needs a new task; an
        // Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * colorValue is a colour value (not a resource id).
     */
    public static void setStatusBarColor(Activity activity, int colorValue) {
        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(colorValue);
    }
}
