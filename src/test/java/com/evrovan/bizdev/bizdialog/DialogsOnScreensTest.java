/*
 * Opens real screens under Robolectric and works their dialogs through views and the fragment
 * manager. It checks what each dialog leaves behind: a label, a closed notice, or a shorter
 * account list. Clicks that commit fragment transactions are followed by idling the main looper,
 * so the dialog fragments exist before their views are looked up. The account-list test logs two
 * users in through UserManagerUtils and polls with a 5-second limit, because the list fills and
 * shrinks only after that work finishes.
 */
package com.evrovan.bizdev.bizdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV1;
import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV2;
import com.evrovan.bizdev.bizdialog.datepicker.DatePickerDialogV5;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.about.AboutActivity;
import com.evrovan.bizdev.jordan.page.home.custime.CustimeActivity;
import com.evrovan.bizdev.jordan.page.userlist.UserListActivity;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date, confirm, notice and loading dialogs as the screens open them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsOnScreensTest {

    /**
     * Only userName differs between the accounts built here, and it is the text the row is later
     * found by.
     */
    private static UserInfoJordan user(String name) {
        UserInfoJordan u = new UserInfoJordan();
        u.userName = name;
        u.password = "pw";
        u.userKey = "key";
        u.userType = 2000;
        return u;
    }

    @Test
    public void customRangeOpensTheStartPickerAndTakesItsDay() {
        CustimeActivity activity = Robolectric.buildActivity(CustimeActivity.class).setup().get();
        // CustimeActivity shows the start-date picker during setup, so before any click the latest
        // dialog is that picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickerDialogV5 && dialog.isShowing());

        // OK without moving a wheel takes yesterday, the last selectable day. The label pads the
        // day to two digits, e.g. 2019-03-07, unlike the dialog's own list.
        dialog.findViewById(R.id.date_picker_ok).performClick();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(String.format("%d-%02d-%02d", yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH)),
                ((TextView) activity.findViewById(R.id.start_time_label)).getText().toString());
    }

    @Test
    public void accountCancellationShowsANoticeThatClosesOnOk() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.frame_logout_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogV1 notice = null;
        // The notice is found by type among the activity's fragments; if several match, the last
        // one wins.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogV1) {
                notice = (SimpleDialogV1) f;
            }
        }
        assertTrue(notice.getDialog().isShowing());
        notice.getView().findViewById(R.id.simple_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK removes the fragment from the manager, not just its window.
        assertTrue(!notice.isAdded());
    }

    @Test
    public void deletingAStoredAccountConfirmsThenShowsLoadingUntilDone() throws Exception {
        UserManagerUtils.loginUserJordan(user("old_account"));
        UserManagerUtils.loginUserJordan(user("current_account"));
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.user_list);
        long end = System.currentTimeMillis() + 5000;
        // Sleeping gives other threads 20 ms turns while idle runs what they posted to the main
        // looper. The loop stops at two rows or after 5 seconds.
        while (list.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // measure(0, 0) passes UNSPECIFIED specs. With no real window, the list is measured and
        // laid out by hand at 1000 by 2000 pixels so it binds its rows as child views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView oldRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_text);
            if (t != null && "old_account".contentEquals(t.getText())) {
                oldRow = t;
            }
        }
        // The long press opens the confirm dialog tagged delete_user_dialog. Its OK starts the
        // deletion and shows the loading dialog.
        oldRow.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogV2 confirm = (SimpleDialogV2) activity.getSupportFragmentManager().findFragmentByTag("delete_user_dialog");
        confirm.getView().findViewById(R.id.simple_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loading_dialog");
        assertTrue(loading instanceof JordanLoadingDialog && loading.getDialog().isShowing());

        end = System.currentTimeMillis() + 5000;
        while ((list.getAdapter().getItemCount() != 1
                || activity.getSupportFragmentManager().findFragmentByTag("loading_dialog") != null)
                && System.currentTimeMillis() < end) {
            // idleFor also moves the looper clock 50 ms ahead, so delayed posts such as a deferred
            // dismiss can run. Plain idle runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
