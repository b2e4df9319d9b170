package com.evrovan.bizmobile.bizpushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.utils.NotifyUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.standin.StandInServer;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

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

    private static void login() {
        UserInfoJordan user = new UserInfoJordan();
        user.userName = "demo_user";
        user.password = "demo123";
        user.userType = 2000;
        UserManagerUtils.loginUserJordan(user);
        NotifyUtils.bindPushForCurrentUser();
    }

    private static JsonObject binding(String account) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("pushBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.has("account") && account.equals(b.get("account").getAsString())) {
                return b;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginBindsTheDeviceWithItsVendorTokenAndLogoutUnbindsIt() throws Exception {
        login();
        await(() -> binding("demo_user") != null && binding("demo_user").has("xiaomiRegId"));
        JsonObject bound = binding("demo_user");
        assertNotNull(bound);
        assertEquals("device-uuid-1", bound.get("deviceId").getAsString());
        assertEquals(PushSP.getChannelId(), bound.get("xiaomiRegId").getAsString());
        assertEquals("YOUR_APP_KEY", bound.get("appKey").getAsString());

        BizPushManager.getInstance().unbindDevice(UserManagerUtils.getCurrentUserJordan().userName);
        await(() -> binding("demo_user") == null);
        assertNull(binding("demo_user"));
        assertEquals("", PushSP.getAccount());
    }

    @Test
    public void notifySwitchIsReadAndWrittenOnTheServer() throws Exception {
        login();
        await(() -> binding("demo_user") != null);
        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what));

        BizPushManager.getInstance().queryNotifyStatus(handler);
        await(() -> answers.size() == 1);
        BizPushManager.getInstance().updateNotifyStatus(false, handler);
        await(() -> answers.size() == 2);
        BizPushManager.getInstance().queryNotifyStatus(handler);
        await(() -> answers.size() == 3);

        assertEquals(PushConstant.MSG_QUERY_NOTIFY_ON, (int) answers.get(0));
        assertEquals(PushConstant.MSG_UPDATE_NOTIFY_SUCCESS, (int) answers.get(1));
        assertEquals(PushConstant.MSG_QUERY_NOTIFY_OFF, (int) answers.get(2));
        assertFalse(binding("demo_user").get("needNotify").getAsBoolean());
    }
}
