/*
 * Tests the account tab with the demo user logged in on a reset StandInServer.
 * HomeScreens.openAccountTab returns a MainActivity already showing that tab. Values are read from
 * the decor view, and screens that would open are taken from the activity's next started intent.
 */
package com.evrovan.bizdev.jordan.page.userinfo;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.text;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.about.AboutActivity;
import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentJordanTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        HomeScreens.loginDemoUser();
    }

    @Test
    public void accountTabShowsTheUserAndOpensAbout() {
        MainActivity main = HomeScreens.openAccountTab();
        View root = main.getWindow().getDecorView();
        // The expected values are the demo user's seeded data, and the id goes through
        // account_id_format with "10001".
        assertEquals("示例科技有限公司", text(root, R.id.userinfo_name));
        assertEquals("demo_user", text(root, R.id.userinfo_email));
        assertEquals(main.getString(R.string.account_id_format, "10001"), text(root, R.id.userinfo_id));

        main.findViewById(R.id.frame_about_app).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void confirmedLogoutClearsTheUserAndOpensLogin() {
        MainActivity main = HomeScreens.openAccountTab();
        main.findViewById(R.id.logout_btn).performClick();
        // pass(100) lets the dialog transaction run so the tag lookup finds the fragment, and
        // waitFor then waits for its Dialog to be created.
        HomeScreens.pass(100);
        DialogFragment logout = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UserInfoFragmentJordan.LOGOUT_TAG);
        waitFor(() -> logout.getDialog() != null);
        logout.getDialog().findViewById(R.id.simple_dialog_ok).performClick();

        // Checked straight after the click with no wait, so clearing the user and starting
        // LoginActivityV2 must both happen while the OK click is handled.
        assertNull(UserManagerUtils.getCurrentUserJordan());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), next.getComponent().getClassName());
    }
}
