// Stand-in for OkGo 2.x's request builder: url, tag, headers and params, then execute(callback)
// runs the call on OkHttp's threads and delivers the result on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final Request.Builder builder = new Request.Builder();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        builder.tag(tag);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        builder.header(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.headersMap.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            params.urlParamsMap.putAll(httpParams.urlParamsMap);
        }
        return (R) this;
    }

    /** Sets the url and method on the builder. */
    abstract void method(Request.Builder builder);

    /**
     * Only convertSuccess and then onSuccess or onError run here, unlike OkGo, which also calls
     * onBefore before the request and onAfter once it ends.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        method(builder);
        Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, () -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 404 || response.code() >= 500) {
                    response.close();
                    deliver(call, () -> callback.onError(call, response, new IOException("HTTP " + response.code())));
                    return;
                }
                try {
                    T t = callback.convertSuccess(response);
                    deliver(call, () -> callback.onSuccess(t, call, response));
                } catch (Exception e) {
                    deliver(call, () -> callback.onError(call, response, e));
                }
            }
        });
    }

    /** Runs r on the main thread unless the call was cancelled meanwhile. */
    private static void deliver(Call call, Runnable r) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (!call.isCanceled()) {
                r.run();
            }
        });
    }
}
