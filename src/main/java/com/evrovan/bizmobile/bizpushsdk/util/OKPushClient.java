/*
 * Runs the push back end's calls as tasks on one background thread, in the order they are
 * submitted, and gives them one shared OkHttp client. Query and update tasks also receive the
 * caller's Handler; bind, unbind and ack tasks take only their parameters. The client's
 * interceptor can redirect every request to another server named by a system property.
 */
package com.evrovan.bizmobile.bizpushsdk.util;

import android.os.Handler;

import com.evrovan.bizdev.crmnetwork.RetrofitManager;
import com.evrovan.bizmobile.bizpushsdk.entity.AckParam;
import com.evrovan.bizmobile.bizpushsdk.entity.BindParam;
import com.evrovan.bizmobile.bizpushsdk.entity.QueryNotifyParam;
import com.evrovan.bizmobile.bizpushsdk.entity.UnbindParam;
import com.evrovan.bizmobile.bizpushsdk.entity.UpdateNotifyParam;
import com.evrovan.bizmobile.bizpushsdk.task.AckNotifyTask;
import com.evrovan.bizmobile.bizpushsdk.task.BindTask;
import com.evrovan.bizmobile.bizpushsdk.task.QueryNotifyTask;
import com.evrovan.bizmobile.bizpushsdk.task.UnbindTask;
import com.evrovan.bizmobile.bizpushsdk.task.UpdateNotifyTask;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 推送后台的请求在一个后台线程上依次执行
 */
public class OKPushClient {

    private static final OKPushClient instance = new OKPushClient();

    /**
     * Connect and read each time out after 15 seconds; the interceptor runs on every request made
     * with this client, NetUtils.post included.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new ServerInterceptor())
            .build();

    /**
     * With a single thread a bind and a later unbind never overlap, but a task that blocks delays
     * every queued one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private OKPushClient() {
    }

    public static OKPushClient getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void queryNotify(QueryNotifyParam param, Handler handler) {
        executor.execute(new QueryNotifyTask(param, handler));
    }

    public void updateNotify(UpdateNotifyParam param, Handler handler) {
        executor.execute(new UpdateNotifyTask(param, handler));
    }

    public void bind(BindParam param) {
        executor.execute(new BindTask(param));
    }

    public void unBind(UnbindParam param) {
        executor.execute(new UnbindTask(param));
    }

    public void ackNotify(AckParam param) {
        executor.execute(new AckNotifyTask(param));
    }

    /**
     * 设置了系统属性 "jordan.server" 时，推送请求都发往该地址
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // With the property unset, the default "" does not parse, HttpUrl.parse returns null
            // and the request goes out unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty(RetrofitManager.SERVER_PROPERTY, ""));
            if (server != null) {
                // Only scheme, host and port come from the property; the request's path, query and
                // headers stay as they were.
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
