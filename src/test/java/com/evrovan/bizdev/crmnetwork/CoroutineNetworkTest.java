/*
 * Runs requests through requestApiDSL and requestApiOnScope with real Retrofit clients against
 * StandInServer, recording in an Outcome which of onSuccess, onFail or onError fired. start wires
 * the four wrapper callbacks; call then idles the main looper, where they run, until one fires.
 * The tests pin how results are sorted: status 0 goes to onSuccess, and server failures and HTTP
 * 404/500 go to onFail with their code and message. Connection failures go to onError, and
 * cancelled jobs reach no callback.
 */
package com.evrovan.bizdev.crmnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.bizdev.datastatistic.StatisticLogApiService;
import com.evrovan.bizdev.jordan.api.CommonApiManager;
import com.evrovan.bizdev.jordan.api.planapi.CpcPlanApiManagerV2;
import com.evrovan.bizdev.jordan.api.userapi.UserApiManagerV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanParamV2;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.utils.MD5Util;
import com.evrovan.bizdev.standin.StandInServer;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Envelope rules and requestApi's callbacks, through the real RetrofitManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoroutineNetworkTest {

    /**
     * The server starts once for the class, and reset clears its state before each test. A plan
     * paused or a stat log posted by one test therefore does not carry over.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void reset() {
        StandInServer.reset();
    }

    /** A request as the seed's customer demo_user sends it. */
    public static <T> JordanParam<T> customer(T body, String password) {
        JordanParam<T> param = new JordanParam<>();
        param.header.username = "demo_user";
        // The password goes out as the MD5 of (its MD5 followed by a fixed suffix). passwordRaw
        // carries the plain text alongside it.
        param.header.password = MD5Util.md5(MD5Util.md5(password) + "k7f3a9");
        param.header.passwordRaw = password;
        param.header.token = "YOUR_USER_TOKEN";
        param.body = body;
        return param;
    }

    public static <T> JordanParam<T> customer(T body) {
        // demo123 is the password the other tests treat as right; any other, such as "wrong",
        // gives failure code 6.
        return customer(body, "demo123");
    }

    /**
     * Lets the test lambdas call Retrofit's execute, which throws IOException, without wrapping
     * it.
     */
    interface Request {
        Object run() throws Exception;
    }

    /**
     * done() turns true once any field is set. A success that delivers null would leave it false,
     * and call would then wait out its limit.
     */
    static final class Outcome {
        Object success;
        ApiException fail;
        Exception error;

        boolean done() {
            return success != null || fail != null || error != null;
        }
    }

    /**
     * Throws a checked exception unchanged from a lambda that cannot declare it. The cast to the
     * erased E is not checked at run time. The RuntimeException return type lets callers write
     * throw, so the compiler treats the branch as ending.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    /** requestApiDSL as the view models use it; starts the request and returns what reached the callbacks. */
    private static Outcome start(Request request) {
        Outcome out = new Outcome();
        CoroutineNetworkKt.<Object>requestApiDSL(w -> {
            w.onRequest(c -> {
                try {
                    return request.run();
                } catch (Exception e) {
                    // Rethrowing unchanged keeps the exception's type, e.g. the ApiException from
                    // checkResult, for the wrapper to sort.
                    throw CoroutineNetworkTest.<RuntimeException>rethrow(e);
                }
            });
            w.onSuccess(it -> {
                out.success = it;
                return Unit.INSTANCE;
            });
            w.onFail(it -> {
                out.fail = it;
                return Unit.INSTANCE;
            });
            w.onError(it -> {
                out.error = it;
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        return out;
    }

    private static Outcome call(Request request) throws InterruptedException {
        Outcome out = start(request);
        // Waits up to ten seconds; on timeout the Outcome comes back with nothing set.
        long end = System.currentTimeMillis() + 10_000;
        while (!out.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return out;
    }

    /** Plain calls for the status-code rules of checkResult. */
    interface Probe {
        @GET("/no/such/path")
        Call<ResponseBody> missing();

        @GET("/checkUpdate")
        Call<ResponseBody> checkUpdate(@Query("appKey") String appKey, @Query("version") String version);

        @POST("/sdk/notify/bind.do")
        Call<ResponseBody> bindWithoutFields();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusZeroReachesOnSuccessWithWhatTheServerComputed() throws Exception {
        CpcPlanApiManagerV2 api = CommonApiManager.getProvider(CpcPlanApiManagerV2.class);
        assertSame(api, CommonApiManager.getProvider(CpcPlanApiManagerV2.class));
        UpdateCpcPlanParam pause = new UpdateCpcPlanParam();
        pause.cpcPlanIds = Collections.singletonList(20002L);
        pause.isPause = 1;
        // Pausing plan 20002 succeeds. Listing status 1 with page size 10 then reports a total of
        // 3, including 20002 with isPause 1 and the paused status text.
        assertTrue(call(() -> api.updateCpcPlan(customer(pause))).success instanceof JordanResponse);

        GetAllCpcPlanParamV2 paused = new GetAllCpcPlanParamV2();
        paused.status = 1;
        paused.page = 1;
        paused.pageSize = 10;
        GetAllCpcPlanResV2 res = ((JordanResponse<GetAllCpcPlanResV2>) call(() -> api.cpcPlanList(customer(paused))).success).data;
        assertEquals(3, res.total);
        assertTrue(res.cpcPlanTypes.stream().anyMatch(p -> p.cpcPlanId == 20002L && p.isPause == 1L && "暂停".equals(p.status)));
    }

    @Test
    public void failureReachesOnFailWithTheFirstFailuresCodeAndMessage() throws Exception {
        GetAllCpcPlanParamV2 all = new GetAllCpcPlanParamV2();
        all.status = -1;
        // A wrong password comes back as a failure envelope and reaches onFail with code 6 and the
        // server's message, not onError.
        Outcome out = call(() -> CommonApiManager.getProvider(CpcPlanApiManagerV2.class).cpcPlanList(customer(all, "wrong")));
        assertEquals(6, out.fail.getStatusCode());
        assertEquals("用户名或密码错误", out.fail.getMessage());
    }

    @Test
    public void failureCode3GetsTheGenericText() throws Exception {
        GetDataInfoParam custom = new GetDataInfoParam();
        // A custom date range with an unparsable start date makes the server fail with code 3,
        // which is reported with a fixed generic message.
        custom.dateType = GetDataInfoParam.DATETYPE_CUSTOM;
        custom.startDate = "not a date";
        Outcome out = call(() -> CommonApiManager.getProvider(UserApiManagerV2.class).getDataInfo(customer(custom)));
        assertEquals(3, out.fail.getStatusCode());
        assertEquals("系统异常，请稍后重试", out.fail.getMessage());
    }

    @Test
    public void checkResultThrowsOn404And500AndGivesNoCallbackForOtherCodes() throws Exception {
        // Although built with their own base URL, these calls are logged by StandInServer while
        // SERVER_PROPERTY is set.
        Probe probe = RetrofitManager.getRetrofit("https://api.example").create(Probe.class);
        // checkResult throws an ApiException carrying the HTTP code for 404 and 500, and onFail
        // receives it.
        assertEquals(404, call(() -> CoroutineNetworkKt.checkResult(probe.missing().execute())).fail.getStatusCode());
        assertEquals(500, call(() -> CoroutineNetworkKt.checkResult(probe.checkUpdate("YOUR_APP_KEY", "x").execute())).fail.getStatusCode());

        // Uses start rather than call because no callback is expected. The test waits up to 3 s
        // for the server to log the request, then idles ten times (200 ms of sleeps) before
        // checking that nothing fired.
        Outcome silent = start(() -> CoroutineNetworkKt.checkResult(probe.bindWithoutFields().execute()));
        long end = System.currentTimeMillis() + 3_000;
        while (!StandInServer.requests().contains("POST /sdk/notify/bind.do") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(silent.done());
    }

    @Test
    public void checkApiResultTurnsAFalseSuccessIntoOnFail() throws Exception {
        // checkApiResult sends an ApiResult with success false to onFail, here with status 400 and
        // the log-format message, and one with success true to onSuccess.
        StatisticLogApiService stats = RetrofitManager.getRetrofitBiz("https://stats.example").create(StatisticLogApiService.class);
        Outcome bad = call(() -> CoroutineNetworkKt.checkApiResult(stats.uploadLog("not json").execute()));
        assertEquals(400, bad.fail.getStatusCode());
        assertEquals("日志格式错误", bad.fail.getMessage());

        Outcome good = call(() -> CoroutineNetworkKt.checkApiResult(stats.uploadLog("[{\"event\":\"page\"}]").execute()));
        assertTrue(((ApiResult<?>) good.success).getSuccess());
        // After reset the server holds no stat logs, so the one-event array leaves exactly one.
        assertEquals(1, StandInServer.state().getAsJsonArray("statLogs").size());
    }

    @Test
    public void unreachableHostReachesOnErrorAsTheGenericNetworkError() throws Exception {
        // Clearing SERVER_PROPERTY makes the client use the given address. The finally block puts
        // it back so later tests reach the server again.
        String server = System.getProperty(RetrofitManager.SERVER_PROPERTY);
        System.clearProperty(RetrofitManager.SERVER_PROPERTY);
        try {
            Probe probe = RetrofitManager.getRetrofit("http://127.0.0.1:9").create(Probe.class);
            // execute throws before any response exists, so no status code is seen. onError gets
            // the generic network error and onFail stays null.
            Outcome out = call(() -> CoroutineNetworkKt.checkResult(probe.missing().execute()));
            assertNull(out.fail);
            assertEquals("网络请求异常", out.error.getMessage());
        } finally {
            System.setProperty(RetrofitManager.SERVER_PROPERTY, server);
        }
    }

    /** Cancelling the Job (requestApiDSL) or the scope (requestApiOnScope) of a running request, as its owner's onDestroy does, calls no callback. */
    @Test
    public void cancelledRequestCallsNoCallback() throws Exception {
        CpcPlanApiManagerV2 api = CommonApiManager.getProvider(CpcPlanApiManagerV2.class);
        Outcome out = new Outcome();
        Function1<RequestWrapperV2<Object>, Unit> init = w -> {
            w.onRequest(c -> { try { return api.cpcPlanList(customer(new GetAllCpcPlanParamV2()));
                } catch (Exception e) { throw CoroutineNetworkTest.<RuntimeException>rethrow(e); } });
            w.onSuccess(it -> { out.success = it; return Unit.INSTANCE; });
            w.onFail(it -> { out.fail = it; return Unit.INSTANCE; });
            w.onError(it -> { out.error = it; return Unit.INSTANCE; });
            return Unit.INSTANCE;
        };
        // The scope pairs the main dispatcher with a new Job that has no parent, so cancelling the
        // scope ends only this request.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(JobKt.Job(null)));
        Job dsl = CoroutineNetworkKt.requestApiDSL(init);
        // Both requests share init and so the same Outcome; any callback from either fails the
        // test.
        Job onScope = CoroutineNetworkKt.requestApiOnScope(scope, init);
        shadowOf(Looper.getMainLooper()).idle(); // both coroutines have started and wait on IO
        dsl.cancel(null);
        CoroutineScopeKt.cancel(scope, null);
        long end = System.currentTimeMillis() + 10_000;
        // Cancelled jobs must still complete. The loop waits up to 10 s for both, idling so their
        // main-thread parts can finish.
        while (!(dsl.isCompleted() && onScope.isCompleted()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(dsl.isCompleted() && onScope.isCompleted());
        assertFalse("success=" + out.success + " fail=" + out.fail + " error=" + out.error, out.done());
    }
}
