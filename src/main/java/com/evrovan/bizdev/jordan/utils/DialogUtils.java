/*
 * Shows Android UI feedback: a progress dialog, alerts with one or two buttons, an unshown confirm
 * builder, toasts built from R.layout.dialog_toast, a fixed popup menu, and popup windows placed
 * around an anchor view. The toast helpers fall back to the application context when given null
 * and post their own cancel through a Handler, so they must run on a thread that has a Looper.
 * popupWindowLocation either reuses the PopupWindow it is given or creates one, then shows or
 * moves it. It measures wrap-content popups through popupWidth and popupHeight so it can place
 * them above or to the left of the anchor.
 */
package com.evrovan.bizdev.jordan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.evrovan.bizdev.jordan.AppApplication;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.widget.BGAUpdateDialog;
import com.evrovan.bizdev.jordan.ui.widget.MyProgressDialog;

public class DialogUtils {
    protected static final String TAG = BizLog.makeLogTag("DialogUtils");

    /**
     * Each call builds a new dialog and returns it already shown, so the caller keeps the returned
     * instance to dismiss it when the work finishes.
     */
    public static MyProgressDialog showProgressDialogWithSquare(
            final Activity context,
            String msg, boolean cancelable) {
        final MyProgressDialog progressDialog = new MyProgressDialog(
                context, msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOwnerActivity(context);
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 skips auto-repeated Back events. This dismisses the dialog
                // even when cancelable is false, and returning false leaves the event to the
                // dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        progressDialog.show();
        return progressDialog;
    }

    public interface ILoadingOnKeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
    }

    /**
     * Back and outside touches are both disabled, so the dialog closes only through its button,
     * whose listener receives the click.
     */
    public static void showAlertDialogWithOneButton(Context context,
                                                    String title,
                                                    String message,
                                                    Drawable icon,
                                                    String positiveButtonName,
                                                    DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIcon(icon);
        builder.setPositiveButton(positiveButtonName, listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * As with the one-button alert, only the buttons can close the dialog, and each listener
     * receives its own button's click.
     */
    public static void showAlertDialogWithTwoButton(Context context,
                                                    String title,
                                                    String message,
                                                    Drawable icon,
                                                    String positiveButtonName,
                                                    String negativeButtonName,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setIcon(icon);
        builder.setPositiveButton(positiveButtonName, positiveListener);
        builder.setNegativeButton(negativeButtonName, negativeListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Deprecated
    public static void showUpdateDialog(final Context context, final String version, final View.OnClickListener listener, boolean canCancel) {
        final BGAUpdateDialog dialog = new BGAUpdateDialog(context);
        dialog.setContent(version)
                .setOnClick(listener)
                .setCanCancel(canCancel)
                .show();
    }

    /**
     * Returns the builder without showing it, so the caller must call show(). The message is
     * parsed as HTML, so markup such as <b> renders and a literal < or & must be escaped. The
     * cancel button has no listener and only closes the dialog.
     */
    public static AlertDialog.Builder showConfirmDialog(Context context, String message, DialogInterface.OnClickListener confirmCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("确定", confirmCallback);
        builder.setNegativeButton("取消", null);
        return builder;
    }

    /**
     * The side of the anchor where popupWindowLocation places the popup.
     */
    public enum Direction {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * A null context retries with the application context. new Handler() binds to the calling
     * thread's Looper; the posted cancel hides the toast after 1000 ms, before LENGTH_SHORT would
     * end it.
     */
    public static void toastShort(final Context context, String msg) {
        if (context == null) {
            toastShort(AppApplication.getContext(), msg);
        } else {

            final Toast toast = new Toast(context);
            View view = View.inflate(context, R.layout.dialog_toast, null);
            TextView message = view.findViewById(R.id.message);
            // A null or empty msg keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(msg)) {
                message.setText(msg);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 1000);
        }
    }




    /**
     * duration is a delay in milliseconds for the posted cancel, not a Toast constant. The toast
     * is shown with LENGTH_LONG, so the delay can shorten it, and 500 hides it after half a
     * second, but a delay longer than LENGTH_LONG does not extend it.
     */
    public static void toast(final Context context, String msg, int duration) {
        if (context == null) {
            toast(AppApplication.getContext(), msg, duration);
        } else {

            final Toast toast = new Toast(context);
            View view = View.inflate(context, R.layout.dialog_toast, null);
            TextView message = view.findViewById(R.id.message);
            if (!TextUtils.isEmpty(msg)) {
                message.setText(msg);
            }
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }



    /**
     * The centered form of toastShort; a null context is replaced by the application context
     * directly rather than through a recursive call.
     */
    public static void toastCenterText(Context context, String msg) {
        if (context == null) {
            context = AppApplication.getContext();
        }
        final Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.dialog_toast, null);
        TextView message = view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(msg)) {
            message.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        // CENTER gravity with zero offsets puts the custom view in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }


    /**
     * The centered form of toast: it is shown with LENGTH_LONG and cancelled after duration
     * milliseconds.
     */
    public static void toastCenterText(Context context, String msg, int duration) {
        if (context == null) {
            context = AppApplication.getContext();
        }
        final Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.dialog_toast, null);
        TextView message = view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(msg)) {
            message.setText(msg);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }



    /**
     * The menu items always come from R.menu.home_time_filter, whatever the anchor is. Both
     * listeners are attached right after show() and apply to later clicks and to dismissal.
     */
    public static void popupMenu(View menuAnchor,
                                 PopupMenu.OnMenuItemClickListener listener,
                                 PopupMenu.OnDismissListener dismissListener) {
        PopupMenu paPopupMenu = new PopupMenu(menuAnchor.getContext(), menuAnchor);
        MenuInflater menuInflater = paPopupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.home_time_filter, paPopupMenu.getMenu());
        paPopupMenu.show();
        paPopupMenu.setOnMenuItemClickListener(listener);
        paPopupMenu.setOnDismissListener(dismissListener);
    }

    /**
     * The popup spans the full width, wraps its height and is focusable, so it takes key input
     * while open; it drops below menuAnchor, shifted by offsetX and offsetY.
     */
    public static PopupWindow popupWindow(View menuAnchor,
                                          View contentView,
                                          int offsetX,
                                          int offsetY,
                                          boolean outsideTouchable) {
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable is set because on older Android versions
        // PopupWindow dismisses on outside touch or Back only when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.showAsDropDown(menuAnchor, offsetX, offsetY);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Passing null creates a wrap-content, focusable popup around contentView; passing an existing
     * popup reuses it and ignores contentView. Keep the returned popup and pass it back to move it
     * rather than create a new one.
     */
    public static PopupWindow popupWindowLocation(PopupWindow popupWindow,
                                                  View anchor,
                                                  View contentView,
                                                  Direction direction) {
        int[] location = new int[2];
        // location receives the anchor's top-left corner in screen pixels, and every branch
        // offsets from it. For an anchor at (100, 400) that is 50 high, a DOWN popup goes to (100,
        // 450), and an UP popup 120 high goes to (100, 280).
        anchor.getLocationOnScreen(location);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            popupWindow.setOutsideTouchable(false);
        }

        // direction must be non-null, because a switch on a null enum throws NullPointerException.
        // The default branch repeats UP.
        switch (direction) {
            case UP:
                // A popup that is already showing is moved with update; one not yet shown is shown
                // at the computed point with NO_GRAVITY, so x and y count from the top-left.
                if (popupWindow.isShowing()) {
                    popupWindow.update(location[0], location[1] - popupHeight(popupWindow), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight(popupWindow));
                }
                break;
            case DOWN:
                if (popupWindow.isShowing()) {
                    popupWindow.update(location[0], location[1] + anchor.getHeight(), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
                }
                break;
            case LEFT:
                if (popupWindow.isShowing()) {
                    popupWindow.update(location[0] - popupWidth(popupWindow), location[1], LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - popupWidth(popupWindow), location[1]);
                }
                break;
            case RIGHT:
                if (popupWindow.isShowing()) {
                    popupWindow.update(location[0] + anchor.getWidth(), location[1], LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
                }
                break;
            default:
                if (popupWindow.isShowing()) {
                    popupWindow.update(location[0], location[1] - popupHeight(popupWindow), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupHeight(popupWindow));
                }
                break;
        }
        return popupWindow;
    }

    /**
     * PopupWindow reports WRAP_CONTENT (-2) and MATCH_PARENT (-1) as negative sizes, so those
     * popups are measured instead; a popup created by popupWindowLocation with wrap-content sizes
     * takes this path.
     */
    private static int popupWidth(PopupWindow popupWindow) {
        return popupWindow.getWidth() >= 0 ? popupWindow.getWidth() : measuredContent(popupWindow).getMeasuredWidth();
    }

    private static int popupHeight(PopupWindow popupWindow) {
        return popupWindow.getHeight() >= 0 ? popupWindow.getHeight() : measuredContent(popupWindow).getMeasuredHeight();
    }

    /** The popup's content measured at the size it asks for, for a popup that wraps its content. */
    private static View measuredContent(PopupWindow popupWindow) {
        View content = popupWindow.getContentView();
        // The content is measured again on every call, so changes to it since the last placement
        // are picked up; popupWidth and popupHeight read the stored result back.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content;
    }
}
