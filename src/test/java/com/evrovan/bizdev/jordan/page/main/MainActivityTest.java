/*
 * Robolectric tests drive MainActivity, launched with the intent LoggedIn.customer() returns,
 * against the StandInServer. The server starts once for the class and is reset before each test,
 * so the request log and the server state start the same way in every test. Tab fragments are
 * found by the tag each MainTab supplies, and tabs are switched by clicking the navbar's children.
 * LoggedIn.waitUntil polls because fragment transactions and server replies arrive after the
 * triggering call returns. The tests cover tab switching, the compliance notice being confirmed
 * once, opening a message from a push intent, logout back to login, and re-entry after an account
 * change.
 */
package com.evrovan.bizdev.jordan.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeFragment;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.page.message.detail.HitMsgDetailActivityKt;
import com.evrovan.bizdev.jordan.page.userinfo.UserInfoFragmentJordan;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    /**
     * Returns null until that tab's fragment has been added, which is why the waits check for null
     * before calling isVisible.
     */
    private static Fragment tab(MainActivity main, MainTab tab) {
        return main.getSupportFragmentManager().findFragmentByTag(tab.getTag());
    }

    @Test
    public void showsThreeTabsHomeFirstAndSwitches() {
        // setup() takes the activity through create, start and resume, so the navbar and the home
        // fragment already exist when the assertions run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup().get();

        ViewGroup bar = main.findViewById(R.id.navbar_container);
        assertEquals(3, bar.getChildCount());
        assertTrue(tab(main, MainTab.HOME) instanceof HomeFragment);
        assertTrue(tab(main, MainTab.HOME).isVisible());

        // Child 2 is the last of the three navbar children counted above. The account fragment is
        // not present before this click, so the test waits up to 3000 ms for it to exist and be
        // visible.
        bar.getChildAt(2).performClick();
        LoggedIn.waitUntil(() -> tab(main, MainTab.ACCOUNT) != null && tab(main, MainTab.ACCOUNT).isVisible(), 3000);
        assertTrue(tab(main, MainTab.ACCOUNT) instanceof UserInfoFragmentJordan);
        assertFalse(tab(main, MainTab.HOME).isVisible());
    }

    @Test
    public void complianceNoticeIsConfirmedOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup().get();
        // The notice is found by its "compliance_dialog" tag and appears only after an
        // asynchronous load, hence the 5000 ms wait.
        LoggedIn.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("compliance_dialog") != null, 5000);
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("compliance_dialog");
        // OK starts disabled; checking the checkbox on the next line is what enables it before the
        // click.
        assertFalse(notice.getDialog().findViewById(R.id.btn_ok).isEnabled());

        ((CheckBox) notice.getDialog().findViewById(R.id.checkbox)).setChecked(true);
        notice.getDialog().findViewById(R.id.btn_ok).performClick();
        // The confirmation is observed as a recorded POST to the confirm endpoint, not through any
        // UI state.
        LoggedIn.waitUntil(() -> StandInServer.requests().contains("POST /api/v2/compliance/confirm"), 5000);

        // The "once" part: after confirming, the list is loaded again. The request count is saved
        // so the test can wait until the reload's request is recorded, and then no compliance
        // dialog may be present.
        main.loadComplianceList();
        int asked = StandInServer.requests().size();
        LoggedIn.waitUntil(() -> StandInServer.requests().size() > asked, 5000);
        LoggedIn.waitUntil(() -> true, 0);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("compliance_dialog"));
    }

    @Test
    public void pushTapOpensTheMessage() {
        LoggedIn.customer();
        // The entity travels as a JSON string under key_jump_entity. The expected extras below are
        // msg_id as a long, the title copied from msgTitle, and msg_type fixed to "0".
        Intent push = new Intent().putExtra("key_jump_intent", true).putExtra("key_jump_type", "jump_type_msg_detail")
                .putExtra("key_jump_entity", "{\"msgId\":60002,\"msgType\":1001,\"msgTitle\":\"Budget\",\"msgContent\":\"Low\",\"msgDate\":\"2026-12-16\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();

        // The detail screen is expected as the next activity that main starts, with no tap needed.
        Intent detail = LoggedIn.nextStarted(main);
        assertEquals(HitMsgDetailActivityKt.class.getName(), detail.getComponent().getClassName());
        assertEquals(60002L, detail.getLongExtra("msg_id", -1));
        assertEquals("Budget", detail.getStringExtra("msg_title"));
        assertEquals("0", detail.getStringExtra("msg_type"));
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup().get();
        ((ViewGroup) main.findViewById(R.id.navbar_container)).getChildAt(2).performClick();
        LoggedIn.waitUntil(() -> tab(main, MainTab.ACCOUNT) != null && tab(main, MainTab.ACCOUNT).isVisible(), 3000);

        main.findViewById(R.id.logout_btn).performClick();
        Fragment account = tab(main, MainTab.ACCOUNT);
        // The logout confirmation is looked up through the fragment manager the account fragment
        // is attached to, under LOGOUT_TAG.
        LoggedIn.waitUntil(() -> account.getFragmentManager().findFragmentByTag(UserInfoFragmentJordan.LOGOUT_TAG) != null, 3000);
        DialogFragment confirm = (DialogFragment) account.getFragmentManager().findFragmentByTag(UserInfoFragmentJordan.LOGOUT_TAG);
        confirm.getDialog().findViewById(R.id.simple_dialog_ok).performClick();

        Intent login = LoggedIn.nextStarted(main);
        assertEquals(LoginActivityV2.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is tested by masking the flags, so the login screen must start
        // a fresh task. The stored current user must also be gone.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserManagerUtils.getCurrentUserJordan());
    }

    @Test
    public void reenteringWithChangeAccountReloadsTheTabsInPlace() {
        // The controller is kept so newIntent can reach the same live activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup();
        // A one-element array lets the anonymous receiver count calls, because captured locals
        // must be effectively final.
        int[] reloads = {0};
        LocalBroadcastManager.getInstance(controller.get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads[0]++;
            }
        }, new IntentFilter("bizdev.jordan.action.CHANGE_ACCOUNT"));

        // Re-entry with change_account must send exactly one CHANGE_ACCOUNT local broadcast after
        // the looper idles. It must also leave the activity running with the home tab visible, so
        // the tabs reload in place and the activity is not recreated.
        controller.newIntent(new Intent().putExtra("reenter_main", true).putExtra("change_account", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reloads[0]);
        assertFalse(controller.get().isFinishing());
        assertTrue(tab(controller.get(), MainTab.HOME).isVisible());
    }
}
