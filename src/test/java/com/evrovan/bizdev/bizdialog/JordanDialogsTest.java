/*
 * Uses bare AppCompatActivity hosts to check the dialog fragments' own show and dismiss rules.
 * JordanLoadingDialog goes through safeShow and AbstractBaseJordanDialog.safeDismiss with a delay;
 * SimpleDialogV2 goes through its listener. Each fragment change is committed by idling the main
 * looper before it is checked.
 */
package com.evrovan.bizdev.bizdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV2;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Showing and dismissing the app's dialogs as the list screens do. */
@RunWith(RobolectricTestRunner.class)
public class JordanDialogsTest {

    @Test
    public void loadingDialogDismissedBeforeItAppearsEndsHidden() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        JordanLoadingDialog loading = new JordanLoadingDialog();

        loading.safeShow(fm, "loading_dialog");
        loading.safeShow(fm, "loading_dialog");       // a second show adds nothing
        // Dismissed before idle has run the pending show, yet after one idle no fragment remains:
        // a delay of -1 needs no clock advance.
        AbstractBaseJordanDialog.safeDismiss(loading, new Handler(Looper.getMainLooper()), -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loading_dialog"));

        // The same instance can be shown again once it has been dismissed.
        loading.safeShow(fm, "loading_dialog");       // shown again for the next request
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.getDialog().isShowing());
        AbstractBaseJordanDialog.safeDismiss(loading, new Handler(Looper.getMainLooper()), 100L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.getDialog().isShowing());   // still up until the delay has passed
        // Advancing the clock by the 100 ms delay lets the posted dismissal run and remove the
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(fm.findFragmentByTag("loading_dialog"));
    }

    @Test
    public void confirmDialogReportsItsButtons() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        final SimpleDialogV2 dialog = new SimpleDialogV2();
        dialog.setContent("Delete?");
        dialog.setCancelMsg("No");
        dialog.setOkMsg("Yes");
        // The cancel handler does not dismiss, and the dialog is still showing after that click,
        // so cancel alone leaves it open. The ok handler records the click and then dismisses.
        dialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
            @Override
            public void cancel() {
                clicks.add("cancel");
            }

            @Override
            public void ok() {
                clicks.add("ok");
                dialog.dismiss();
            }
        });
        dialog.safeShow(activity.getSupportFragmentManager(), "confirm");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.simple_dialog_cancel).performClick();
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.simple_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click reaches the listener once, in click order.
        assertEquals("[cancel, ok]", clicks.toString());
        assertFalse(dialog.isAdded());
    }
}
