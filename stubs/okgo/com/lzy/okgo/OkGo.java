// Stand-in for OkGo 2.x (com.lzy.okgo), the HTTP client NetUtils calls: only the members the app
// calls, over OkHttp 3; callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels the queued and running calls whose tag equals the given one; they get no callback. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
