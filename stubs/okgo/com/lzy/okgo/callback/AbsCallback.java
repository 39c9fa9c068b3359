// Stand-in for OkGo 2.x's AbsCallback: the body is converted on the network thread, then
// onSuccess or onError runs on the main thread.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns the response into the value handed to onSuccess; runs on the network thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** Transport failures and HTTP 404 or 5xx end here; response is null when none came. */
    public void onError(Call call, Response response, Exception e) {
    }
}
