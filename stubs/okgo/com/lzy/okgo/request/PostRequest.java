// Stand-in for OkGo 2.x's PostRequest: a POST whose body is the upJson or upString text, else the
// params as a form.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upString(String string) {
        body = RequestBody.create(MediaType.get("text/plain;charset=utf-8"), string == null ? "" : string);
        return this;
    }

    public PostRequest upJson(String json) {
        body = RequestBody.create(MediaType.get("application/json;charset=utf-8"), json == null ? "" : json);
        return this;
    }

    @Override
    void method(Request.Builder builder) {
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        builder.url(url).post(body);
    }
}
