/*
 * Simulates a Xiaomi push reaching a logged-in customer. deliver wraps a PushMsgEntity with a uuid
 * and a time, encodes it with DesUtil and broadcasts it to the app as a MiPushMessage, then runs
 * the main looper. The test delivers the same uuid twice and waits on drainPushClient. It then
 * checks that StandInServer got exactly one ack tagged Xiaomi and that one notification carries
 * the message's title and text. Finally it checks that the notification's tap opens MainActivity
 * with jump extras, which in turn starts the message detail page for the message id.
 */
package com.evrovan.bizmobile.bizpushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.bizdev.jordan.LoggedIn;
import com.evrovan.bizdev.jordan.model.jordan.PushMsgEntity;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.page.message.detail.HitMsgDetailActivityKt;
import com.evrovan.bizdev.jordan.page.message.detail.MsgDetailParam;
import com.evrovan.bizdev.jordan.utils.DesUtil;
import com.evrovan.bizdev.standin.StandInServer;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    private Application app;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void login() {
        // Each test starts from cleared server state with its own device uuid and a customer
        // already logged in.
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        PushSP.setValue(PushConstant.KEY_BACKUP_UUID, "device-uuid-2");
        Robolectric.buildActivity(MainActivity.class, LoggedIn.customer()).setup();
    }

    /** What the push server hands to the vendor: the 3DES-encoded {uuid, createTime, msg}. */
    private void deliver(String uuid, PushMsgEntity entity) throws Exception {
        JsonObject payload = new JsonObject();
        payload.addProperty("uuid", uuid);
        payload.addProperty("createTime", "2026-12-16 08:00:00");
        // msg holds the entity as a JSON string nested inside the outer JSON, so it is serialized
        // twice before encoding.
        payload.addProperty("msg", new Gson().toJson(entity));
        // setPackage limits the broadcast to this app's receivers.
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(DesUtil.encode(payload.toString())));
        app.sendBroadcast(intent);
        // Idling runs the receiver and whatever it posted to the main looper before deliver
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the push client has sent everything queued before now. */
    private static void drainPushClient() {
        // A one-element array lets the handler callback set a flag the wait lambda can read.
        final boolean[] answered = {false};
        // The callback returns the assigned true, marking the message handled.
        BizPushManager.getInstance().queryNotifyStatus(new Handler(Looper.getMainLooper(), msg -> answered[0] = true));
        LoggedIn.waitUntil(() -> answered[0], 10000);
    }

    @Test
    public void deliveredMessageIsNotifiedAckedOnceAndItsTapOpensTheMessage() throws Exception {
        PushMsgEntity entity = new PushMsgEntity();
        entity.msgId = 77;
        entity.msgTitle = "预算不足";
        entity.msgContent = "计划A 预算即将用完";
        entity.msgType = 1001;
        entity.unreadCount = 3;
        // Delivering the same uuid twice is the duplicate case: the assertions below expect one
        // ack and one notification.
        deliver("uuid-1", entity);
        deliver("uuid-1", entity);
        drainPushClient();

        JsonArray acks = StandInServer.state().getAsJsonArray("pushAcks");
        assertEquals(1, acks.size());
        assertEquals("uuid-1", acks.get(0).getAsJsonObject().get("uuid").getAsString());
        assertEquals(PushConstant.THIRDPARTY_XIAOMI, acks.get(0).getAsJsonObject().get("thirdParty").getAsString());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("预算不足", shadowOf(notification).getContentTitle().toString());
        assertEquals("计划A 预算即将用完", shadowOf(notification).getContentText().toString());

        // Firing the content intent records the started activity on the application's shadow.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("key_jump_intent", false));
        assertEquals("jump_type_msg_detail", opened.getStringExtra("key_jump_type"));
        // The jump intent is fed to a fresh MainActivity, which is expected to forward to the
        // detail page at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HitMsgDetailActivityKt.class.getName(), detail.getComponent().getClassName());
        // -1 is the fallback, so a missing id fails the comparison with 77.
        assertEquals(77L, detail.getLongExtra(MsgDetailParam.PARAM_MSG_ID, -1));
    }
}
