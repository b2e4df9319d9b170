package com.evrovan.bizdev.jordan.page.fluttercontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.KeywordDetailActivity;
import com.evrovan.bizdev.jordan.page.home.AccountInfoData;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.tencent.trouter.TRouter;
import com.tencent.trouter.container.TRouterView;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tests the Flutter router container and the channels a Dart page uses to call back into the app.
 * openPage builds the same intent as the router's IntentBuilder, starts the container on a new
 * engine and returns its DartExecutor. Tests then push messages as if sent from Dart and inspect
 * the started activities, the replies and the stored user. The router channel opens either a
 * native screen for a result or another Flutter container, and the pigeon channels read the
 * current user and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRouterActivityTest {
    /**
     * Channel the Dart router uses for openContainer calls and for container lifecycle events such
     * as didInitPageContainer.
     */
    private static final String ROUTER_CHANNEL = "com.tencent.trouter/router_channel";

    /**
     * Set by openPage so tests can inspect the activities this container starts.
     */
    private FlutterRouterActivity activity;

    /** A Flutter page in its router container, opened the way the app's router opens one. */
    private DartExecutor openPage(String url) {
        Intent intent = new TRouter.IntentBuilder(RuntimeEnvironment.getApplication())
                .targetActivity(FlutterRouterActivity.class)
                .url(url)
                .withNewEngine(true)
                .buildIntent();
        activity = Robolectric.buildActivity(FlutterRouterActivity.class, intent).setup().get();
        // The FlutterView is the first child of the content frame; its second child is a TextView
        // that shows the route, which proves the url reached the page.
        FlutterView view = (FlutterView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, ((TextView) view.getChildAt(1)).getText().toString());
        return view.getAttachedFlutterEngine().getDartExecutor();
    }

    /** What the Dart page sends on a channel, and the reply it gets. */
    private static Object fromDart(DartExecutor dart, String channel, Object message) {
        List<Object> replies = new ArrayList<>();
        // Replies are collected in a list; if the handler never replies, the string no reply is
        // returned so assertions fail on a readable value instead of an index error.
        dart.handleMessageFromDart(channel, message, replies::add);
        return replies.isEmpty() ? "no reply" : replies.get(0);
    }

    /**
     * Builds the openContainer call as the Dart router sends it: the url, its parameters, and
     * whether the caller waits for a result.
     */
    private static MethodCall openContainer(String url, Map<String, Object> urlParams, boolean forResult) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("urlParams", urlParams);
        args.put("forResult", forResult);
        return new MethodCall("openContainer", args);
    }

    @Test
    public void keywordRouteOpensTheKeywordDetailScreen() {
        DartExecutor dart = openPage("/keywords");
        List<Object> replies = new ArrayList<>();
        dart.handleMessageFromDart(ROUTER_CHANNEL,
                openContainer("/keyworddetail", Collections.singletonMap("cpcId", 123), true), replies::add);

        // A keyword detail route with forResult true starts KeywordDetailActivity for a result:
        // cpcId 123 becomes the long extra keyword_id, and the request code is 22.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(KeywordDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(123L, started.intent.getLongExtra("keyword_id", 0));
        assertEquals(22, started.requestCode);
        // No reply yet, because the Dart call is answered only when the screen's result comes
        // back.
        assertTrue(replies.isEmpty());

        // the keyword screen closes with a result: the Dart page gets it
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        // Delivering RESULT_OK answers the pending call; the reply is a list whose first item is a
        // map carrying the request code and result code under _requestCode__ and _resultCode__.
        Map<?, ?> result = (Map<?, ?>) ((List<?>) replies.get(0)).get(0);
        assertEquals(22, result.get("_requestCode__"));
        assertEquals(android.app.Activity.RESULT_OK, result.get("_resultCode__"));
    }

    @Test
    public void otherRoutesOpenAFlutterPageOnANewEngine() {
        DartExecutor dart = openPage("/keywords");
        // With forResult false the call is answered at once with a list holding null, and a new
        // FlutterRouterActivity is started on a new engine.
        assertEquals(Collections.singletonList(null),
                fromDart(dart, ROUTER_CHANNEL, openContainer("/report", Collections.singletonMap("day", "1"), false)));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterRouterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("withNewEngine", false));
        // Starting the next intent shows that the url and its day parameter survive into the new
        // container.
        FlutterRouterActivity page = Robolectric.buildActivity(FlutterRouterActivity.class, next).setup().get();
        assertEquals("/report", page.getUrl());
        assertEquals("1", page.getParams().get("day"));
    }

    @Test
    public void flutterPageReadsTheUserAndLogsOut() {
        UserInfoJordan user = new UserInfoJordan();
        user.userName = "flutter_user";
        user.password = "secret";
        user.userKey = "key";
        user.userType = 0;
        UserManagerUtils.loginUserJordan(user);
        GetAccountRes.AccountInfoType account = new GetAccountRes.AccountInfoType();
        account.accountLevel = 3;
        // The user and an account level of 3 are set before the page opens, so getUserInfo has
        // data to return.
        AccountInfoData.getInstance().setData(account);
        DartExecutor dart = openPage("/feedback");

        // The pigeon reply is a map whose result entry holds the user fields; the password comes
        // back raw, and the level of 3 comes back as a long.
        Map<?, ?> userInfo = (Map<?, ?>) ((Map<?, ?>) fromDart(dart, "dev.flutter.pigeon.InteractApi.getUserInfo", null)).get("result");
        assertEquals("flutter_user", userInfo.get("username"));
        assertEquals("secret", userInfo.get("passwordRaw"));
        assertEquals(3L, userInfo.get("level"));

        // The logout argument is a one-item list with the reason; afterwards the stored user must
        // be gone and login must be started in a new, cleared task.
        Map<?, ?> reply = (Map<?, ?>) fromDart(dart, "dev.flutter.pigeon.InteractApi.logout",
                new ArrayList<>(Collections.singletonList("token expired")));
        assertTrue(reply.containsKey("result"));
        assertNull(UserManagerUtils.getCurrentUserJordan());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), login.getComponent().getClassName());
        // Only the two task flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void aViewBuiltOnAResumedScreenIsInitBeforeItAppearsOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The host was already resumed by setup when the view is built, so the view must send both
        // init and show right away.
        TRouterView view = new TRouter.ViewBuilder(host, host.getLifecycle()).url("/report").withNewEngine(true).buildView();

        List<String> events = new ArrayList<>();
        for (Object call : view.provideFlutterEngine().getDartExecutor().getMessagesToDart(ROUTER_CHANNEL)) {
            String method = ((MethodCall) call).method;
            // Only methods ending in PageContainer are kept, so other router traffic is ignored;
            // the list must hold init then show, each exactly once.
            if (method.endsWith("PageContainer")) {
                events.add(method);
            }
        }
        assertEquals(Arrays.asList("didInitPageContainer", "didShowPageContainer"), events);
    }
}
