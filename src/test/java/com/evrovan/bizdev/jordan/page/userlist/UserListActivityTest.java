/*
 * Tests the saved-account list opened from the account tab. Setup logs in shop_a and then the demo
 * user, so the history holds two accounts and demo_user is current. row() finds a list row by its
 * text and returns null when none matches. Tapping a row switches accounts; long-pressing a row
 * deletes it, except for the current user.
 */
package com.evrovan.bizdev.jordan.page.userlist;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        HomeScreens.loginCustomer("shop_a", "shopa123", "a1b2c3", 10002L, "甲商贸有限公司");
        HomeScreens.loginDemoUser();
    }

    /** The account tab's "switch account" entry opens this list for a customer. */
    private static UserListActivity openFromAccountTab() {
        MainActivity main = HomeScreens.openAccountTab();
        main.findViewById(R.id.frame_switch_account).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserListActivity.class, next).setup().get();
    }

    private static TextView row(UserListActivity page, String name) {
        // Each poll measures and lays out the list at 1000 by 2000 by hand so the RecyclerView
        // creates its child rows. The match is on the row's item_text, and null means no row has
        // that name.
        RecyclerView list = page.findViewById(R.id.user_list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return list.getChildCount() > 0;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_text);
            if (name.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void tappingASavedAccountLogsItInAndReentersMain() {
        UserListActivity page = openFromAccountTab();
        // Tapping shop_a makes it the current user and finishes the list. It starts MainActivity
        // with change_account true, the extra MainActivity's re-entry path handles, and a
        // /getkey.do request must be recorded.
        row(page, "shop_a").performClick();

        waitFor(page::isFinishing);
        assertEquals("shop_a", UserManagerUtils.getCurrentUserJordan().userName);
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("change_account", false));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.contains("/getkey.do")));
    }

    @Test
    public void longPressDeletesAnotherAccountButNotTheCurrentOne() {
        UserListActivity page = openFromAccountTab();
        // A long press on the current user removes nothing: the history still holds both accounts.
        row(page, "demo_user").performLongClick();
        assertEquals(2, UserManagerUtils.getUserHistory().userHistoryList.size());

        row(page, "shop_a").performLongClick();
        HomeScreens.pass(100);
        // Deleting another account goes through "delete_user_dialog". After OK, the history
        // shrinks to one entry and the shop_a row disappears from the list.
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("delete_user_dialog");
        waitFor(() -> confirm.getDialog() != null);
        View ok = confirm.getDialog().findViewById(com.evrovan.bizdev.jordan.R.id.simple_dialog_ok);
        ok.performClick();

        waitFor(() -> UserManagerUtils.getUserHistory().userHistoryList.size() == 1);
        waitFor(() -> row(page, "shop_a") == null);
    }
}
