package com.evrovan.bizdev.jordan.page.agencyman;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgenUserListActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        // Clearing the stored user keeps one test's login from carrying into the next, since both
        // tests read the current user afterwards.
        UserManagerUtils.logoutUserJordan();
    }

    @Test
    public void agentLogsInPicksAccountAndReachesMain() {
        Intent main = LoggedIn.agent("shop_b");

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        UserInfoJordan user = UserManagerUtils.getCurrentUserJordan();
        assertEquals(Integer.valueOf(2001), user.userType);
        assertEquals("shop_b", user.userNameExtra);
    }

    @Test
    public void agentWithoutRightsCannotPickAnAccount() {
        Intent list = LoggedIn.nextStarted(LoggedIn.loginThroughCaptcha(LoggedIn.AGENT, LoggedIn.AGENT_PASSWORD, 2001));
        UserInfoJordan agent = UserManagerUtils.getCurrentUserJordan();
        // The changed user is stored again through loginUserJordan, so the picker reads operable
        // as false for this agent.
        agent.operable = false;
        UserManagerUtils.loginUserJordan(agent);

        AgenUserListActivity page = Robolectric.buildActivity(AgenUserListActivity.class, list).setup().get();
        RecyclerView recycler = page.findViewById(R.id.recycler_list);
        // Rows come from a server call, so the test waits up to 5000 ms for the first row before
        // clicking it.
        LoggedIn.waitUntil(() -> recycler.getChildCount() > 0, 5000);
        recycler.getChildAt(0).performClick();

        assertEquals(page.getString(R.string.warn_agent_no_authority), ShadowToast.getTextOfLatestToast());
        // A refused pick starts no screen and stores no chosen account name, so both stay null.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(UserManagerUtils.getCurrentUserJordan().userNameExtra);
    }
}
