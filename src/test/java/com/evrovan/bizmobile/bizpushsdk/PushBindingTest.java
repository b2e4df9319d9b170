/*
 * Logs a customer into MainActivity against StandInServer and checks the push binding the app
 * records there. Bindings live in the server state's "pushBindings" array and are looked up by
 * account. Before each test the server state is cleared, a device uuid is seeded in PushSP and the
 * process name is set. The first test checks the fields bound at login and that logout removes the
 * binding and clears the stored account. The second flips the notify switch on the account tab and
 * checks that the server's needNotify flag follows it.
 */
package com.evrovan.bizmobile.bizpushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.standin.StandInServer;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

    /**
     * The server starts once for the class; reset in the per-test setup keeps tests from seeing
     * each other's bindings.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        // written by the splash screen on the first start
        PushSP.setValue(PushConstant.KEY_BACKUP_UUID, "device-uuid-1");
        // on a device the main process is named after the package (XiaomiManager registers only there)
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
    }

    /**
     * Linear scan that returns the first entry whose "account" matches, skipping entries without
     * one. It returns null when none matches, and the tests use that null as the sign of
     * unbinding.
     */
    static JsonObject binding(String account) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("pushBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("account") && account.equals(b.get("account").getAsString())) {
                return b;
            }
        }
        return null;
    }

    private static MainActivity loggedInMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup().get();
        // Waits up to 10 s for the binding to exist and carry the Xiaomi reg id. The null check
        // comes first so that has() is never called on a missing binding.
        LoggedIn.waitUntil(() -> binding(LoggedIn.CUSTOMER) != null && binding(LoggedIn.CUSTOMER).has("xiaomiRegId"), 10000);
        return main;
    }

    @Test
    public void loginBindsTheDeviceWithItsVendorTokenAndLogoutUnbindsIt() {
        MainActivity main = loggedInMain();
        JsonObject bound = binding(LoggedIn.CUSTOMER);
        assertNotNull(bound);
        assertEquals("device-uuid-1", bound.get("deviceId").getAsString());
        // The reg id sent to the server must equal the channel id PushSP stored.
        assertEquals(PushSP.getChannelId(), bound.get("xiaomiRegId").getAsString());
        assertEquals("YOUR_APP_KEY", bound.get("appKey").getAsString());

        BaseActivity.commonLogoutJordan(main);
        LoggedIn.waitUntil(() -> binding(LoggedIn.CUSTOMER) == null, 10000);
        assertNull(binding(LoggedIn.CUSTOMER));
        // Logout leaves the stored account as an empty string.
        assertEquals("", PushSP.getAccount());
    }

    @Test
    public void accountTabSwitchShowsAndChangesTheServerFlag() {
        MainActivity main = loggedInMain();
        ((ViewGroup) main.findViewById(R.id.navbar_container)).getChildAt(2).performClick();
        // The switch is read only once it exists and is enabled; checked means notifications start
        // on for a fresh binding.
        LoggedIn.waitUntil(() -> main.findViewById(R.id.btn_notify_switch) != null
                && main.findViewById(R.id.btn_notify_switch).isEnabled(), 10000);
        SwitchButton notifySwitch = main.findViewById(R.id.btn_notify_switch);
        assertTrue(notifySwitch.isChecked());

        notifySwitch.toggle();
        // Waits for both the server flag to turn false and the switch to be enabled again before
        // asserting.
        LoggedIn.waitUntil(() -> !binding(LoggedIn.CUSTOMER).get("needNotify").getAsBoolean() && notifySwitch.isEnabled(), 10000);
        assertFalse(binding(LoggedIn.CUSTOMER).get("needNotify").getAsBoolean());
        assertFalse(notifySwitch.isChecked());
    }
}
