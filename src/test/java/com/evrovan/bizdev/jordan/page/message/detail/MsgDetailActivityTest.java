/*
 * Tests the hit-message and board-message detail pages against the StandInServer, with the demo
 * user logged in before each test. message() finds a record in the server's "messages" array so
 * that read status can be checked on the server side. Each test builds its page from an intent,
 * lets 600 ms pass, then polls with waitFor until the server state or the WebView's last loaded
 * URL shows the expected result.
 */
package com.evrovan.bizdev.jordan.page.message.detail;

import static com.evrovan.bizdev.jordan.page.home.HomeScreens.pass;
import static com.evrovan.bizdev.jordan.page.home.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.evrovan.bizdev.jordan.page.home.HomeScreens;
import com.evrovan.bizdev.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
        HomeScreens.loginDemoUser();
    }

    /**
     * Linear scan by id. It throws AssertionError instead of returning null, so a missing seed
     * record fails the test with the id in the message.
     */
    private static JsonObject message(long id) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no message " + id);
    }

    @Test
    public void hitMessageFillsThePageAndIsMarkedReadOnTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HitMsgDetailActivityKt.class)
                .putExtra(MsgDetailParam.PARAM_MSG_ID, 60002L)
                .putExtra(MsgDetailParam.PARAM_MSG_TITLE, "账户提醒2")
                .putExtra(MsgDetailParam.PARAM_MSG_TYPE, "0")
                .putExtra(MsgDetailParam.PARAM_MSG_CONTENT, "正文")
                .putExtra(MsgDetailParam.PARAM_MSG_DATE, "2026-12-15");
        HitMsgDetailActivityKt page = Robolectric.buildActivity(HitMsgDetailActivityKt.class, intent).setup().get();
        // Checked straight after setup, before any time passes, so the later "read" status can
        // only come from the page's own request.
        assertEquals("unread", message(60002).get("status").getAsString());

        pass(600);
        waitFor(() -> "read".equals(message(60002).get("status").getAsString()));
        // The content extra reaches the page as a javascript: URL that calls setContent on
        // 'msg-content'. The exact string is asserted, spacing included.
        assertEquals("javascript:setContent('msg-content' , '正文')", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void boardMessageShowsTheServersDetail() {
        // Only the id is passed, so the body shown must come from the server's detail response.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardMsgDetailActivityKt.class)
                .putExtra(MsgDetailParam.PARAM_MSG_ID, 60001L);
        BoardMsgDetailActivityKt page = Robolectric.buildActivity(BoardMsgDetailActivityKt.class, intent).setup().get();
        WebView web = page.getWebView();

        pass(600);
        // String.valueOf avoids a null dereference while no URL has been loaded yet. The check
        // then requires the seeded body text of message 60001.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setContent('msg-content'"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("这是第1条消息的正文"));
    }
}
