/*
 * Posts form data asynchronously through one shared OkHttp client and hands the outcome to a
 * caller-supplied MyNetCall. Both callbacks run on an OkHttp worker thread, so any UI change they
 * make must be posted to the main thread.
 */
package com.alvafen.goyemall.util;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 单例：异步表单 POST，结果在 OkHttp 的线程回调
 */
public class NetUtils {
    private static NetUtils netUtils;
    private final OkHttpClient client;

    private NetUtils() {
        client = new OkHttpClient();
    }

    /**
     * Lazy, synchronized creation gives one instance, and so one client, per process.
     */
    public static synchronized NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    public void postDataAsynToNet(String url, Map<String, String> bodyParams, final MyNetCall myNetCall) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
            formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(formBodyBuilder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for connection, timeout or cancellation errors; an HTTP error status
                // still arrives at success.
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is handed over unclosed: success owns it and must read or close its
                // body.
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
