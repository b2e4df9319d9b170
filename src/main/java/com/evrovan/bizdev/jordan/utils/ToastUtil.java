/*
 * Every public method resolves its context through orApp, so a null context uses the
 * application's. The int overloads load the string and hand it to the String overloads, which
 * return early on an empty message. showJordanToast differs only in centring the toast on screen.
 */
package com.evrovan.bizdev.jordan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evrovan.bizdev.jordan.AppApplication;

/**
 * Short toasts. A null context falls back to the application's; an empty message shows nothing.
 * The "Jordan" toast is the app's centred one.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        Context ctx = orApp(context);
        if (ctx != null) {
            // getString throws for an unknown resource id, and nothing here catches it.
            showToast(ctx, ctx.getString(resId));
        }
    }

    public static void showToast(Context context, String msg) {
        Context ctx = orApp(context);
        if (ctx == null || StringUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showJordanToast(Context context, int resId) {
        Context ctx = orApp(context);
        if (ctx != null) {
            showJordanToast(ctx, ctx.getString(resId));
        }
    }

    public static void showJordanToast(Context context, String msg) {
        Context ctx = orApp(context);
        if (ctx == null || StringUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppApplication.getContext();
    }
}
