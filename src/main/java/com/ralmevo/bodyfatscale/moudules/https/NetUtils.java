/*
 * Sends the app's HTTP requests through OkGo from one shared instance. The `get`, `post`,
 * `postString` and `postJson` helpers read the stored auth token again on every call. They add it
 * as an `authToken` header only when it is non-empty. Each endpoint method builds a JSON body with
 * the single `BaseJsonGenerator`, posts it through `postJson` to `apiHost()` plus a path, and
 * parses the reply with `GsonUtils`. The caller's `HttpResponse` then gets a success flag, one of
 * three message constants and the parsed object or null. The tag given to each request is what
 * `cancelTag` later uses to stop pending calls.
 */
package com.ralmevo.bodyfatscale.moudules.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralmevo.bodyfatscale.ApplicationHelper;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.GetAverageResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.moudules.https.response.LoginResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.RegisterResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.ValidateEmailorNicknameResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.getEmailValidateCodeResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.getPrivacyPolicyUrlResponse;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.GsonUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.ULog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds no per-request state; apart from the singleton, the only field is the JSON generator that
 * every endpoint method uses.
 */
public class NetUtils {


    private static volatile NetUtils instance;
    /**
     * Created once in the constructor, so all requests in the process share one generator.
     */
    private BaseJsonGenerator mBaseJsonGenerator;

    /**
     * Private so the only way to get an instance is `getInstance()`.
     */
    private NetUtils() {

        mBaseJsonGenerator = new BaseJsonGenerator();
    }

    /**
     * Double-checked lazy creation; instance is volatile, so a second thread sees a fully built
     * object. Every caller gets the same instance and the same BaseJsonGenerator.
     */
    public static NetUtils getInstance() {
        if (instance == null) {
            synchronized (NetUtils.class) {
                if (instance == null) {
                    instance = new NetUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean available() {
        // Reads the static application context from `ApplicationHelper`, so it needs no Activity,
        // but that context must already be set when this runs.
        ConnectivityManager cm = (ConnectivityManager) ApplicationHelper.mApplicationContecx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no connection.
        if (cm == null) {
            return false;
        }

        // Returns true at the first network that is `CONNECTED` and of type WIFI or MOBILE. A
        // connected network of any other type is not counted. A null or empty array gives false.
        NetworkInfo[] info = cm.getAllNetworkInfo();

        if (info != null) {
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The token comes from `UserSpUtil` on each call, so a login or logout changes the next
     * request without touching this object. A null or empty token means the header is left off
     * entirely rather than sent blank. `T` only fixes OkGo's type parameter; parsing is up to the
     * callback.
     */
    public <T> void get(Object tag, String url, HttpCallback callback) { //get请求

        String authToken = UserSpUtil.readString("authToken");
        if (TextUtils.isEmpty(authToken)) {
            OkGo.<T>get(url)//
                    .tag(tag)
                    .execute(callback);
        } else {
            OkGo.<T>get(url)//
                    .tag(tag)
                    .headers("authToken", authToken)
                    .execute(callback);
        }


    }

    /**
     * @param callback 这个回调的接口
     */
    public void getFileDownLoad(Object tag, String url, FileCallback callback) {

        // Unlike `get`, no `authToken` header is added here whatever is stored. The tag still lets
        // `cancelTag` stop the download.
        OkGo.get(url)
                .tag(tag)
                .execute(callback);
    }


    public void cancelTag(Object tag) {
        // Cancels every pending OkGo request that was started with this tag, including ones from
        // the other helpers here.
        OkGo.getInstance().cancelTag(tag);
    }

    public void post(Object tag, String url, HttpCallback callback) { //不带参数post请求
        // Passes null params to the overload below, which hands them straight to OkGo.
        post(tag, url, null, callback);
    }

    /**
     * `params` go out as OkGo request parameters. The token rule is the same as in `get`: the
     * header is added only when a token is stored.
     */
    public void post(Object tag, String url, HttpParams params, HttpCallback callback) { //带参数post请求

        String authToken = UserSpUtil.readString("authToken");
        if (TextUtils.isEmpty(authToken)) {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .params(params)
                    .execute(callback);
        } else {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .headers("authToken", authToken)
                    .params(params)
                    .execute(callback);
        }

    }

    /**
     * `upString` sends `content` as a raw text body instead of form parameters.
     */
    public void postString(Object tag, String url, String content, HttpCallback callback) { //带参数post请求

        String authToken = UserSpUtil.readString("authToken");
        if (TextUtils.isEmpty(authToken)) {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .upString(content)
                    .execute(callback);
        } else {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .headers("authToken", authToken)
                    .upString(content)
                    .execute(callback);
        }

    }

    /**
     * Every endpoint method below sends through here, so the token-header rule for all of them
     * lives in this one place.
     */
    public void postJson(Object tag, String url, String json, HttpCallback callback) { //带参数post请求

        String authToken = UserSpUtil.readString("authToken");
        if (TextUtils.isEmpty(authToken)) {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .upJson(json)
                    .execute(callback);
        } else {
            OkGo.<String>post(url)//
                    .tag(tag)
                    .headers("authToken", authToken)
                    .upJson(json)
                    .execute(callback);
        }
    }


    /**
     * 判断 邮箱、昵称是否 已经存在 请求
     */
    public void validateEmailorNicknameRequest(Object tag, final String validateStr, boolean isEmail,
                                               final HttpResponse<ValidateEmailorNicknameResponse> httpResponse) {


        // The body comes from the shared generator; `isEmail` is passed on to it with the string
        // being checked.
        String json = mBaseJsonGenerator.getEmailorNicknameValidateRJ(validateStr, isEmail);

        postJson(tag, apiHost() + "/api/user/validate", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                // The base `HttpCallback.onSuccess` runs first; only then is the reply parsed and
                // the caller told.
                super.onSuccess(response, call, response2);

                // A null parse result is the only case treated as a parse failure below.
                ValidateEmailorNicknameResponse result = GsonUtils.getInstance().fromJson(response, ValidateEmailorNicknameResponse.class);

                if (result != null) {
                    // The checked string is stored on the result. A caller with several checks in
                    // flight can then tell which value a reply answers.
                    result.validateStr = validateStr;//带入请求的参数

                    // Success pairs the flag true with `R_S_R_S` and a non-null result. The other
                    // two outcomes both give false with a null result.
                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    // The server answered but nothing usable was parsed. `R_S_R_F` keeps this
                    // apart from a transport failure, which gets `R_F`.
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failure: the result is null, so callers must check the flag
                // before reading it.
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 注册 邮箱发送验证码
     *
     * @param email        注册的参数
     * @param type         1 注册, 2 找回密码
     */
    public void getEmailValidateCodeRequest(Object tag, String email, int type,
                                            final HttpResponse<getEmailValidateCodeResponse> httpResponse) {


        // AppUtils.getLocalStr is sent with the request. type is passed through unchanged.
        String json = mBaseJsonGenerator.getEmailValidateRJ(email, type, AppUtils.getLocalStr());

        // The reply is parsed as `getEmailValidateCodeResponse`, and the three outcomes map as in
        // the other endpoints.
        postJson(tag, apiHost() + "/api/user/send/validate/code", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                getEmailValidateCodeResponse result = GsonUtils.getInstance().fromJson(response, getEmailValidateCodeResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 注册 手机 发送验证码
     *
     * @param mobilePhone      电话号码
     * @param type        1 注册, 2 找回密码
     */
    public void getPhoneValidateCodeRequest(Object tag, String mobilePhone, int type,
                                            final HttpResponse<BaseResponse> httpResponse) {


        // Same shape as the email version, but it goes to the `code2` endpoint and the reply is
        // only parsed as `BaseResponse`.
        String json = mBaseJsonGenerator.getPhoneValidateRJ(mobilePhone, type, AppUtils.getLocalStr());

        postJson(tag, apiHost() + "/api/user/send/validate/code2", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                BaseResponse result = GsonUtils.getInstance().fromJson(response, BaseResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 注册请求 email 方式
     */
    public void registerRequest(Object tag, String nickName, String email, String password, String birthday, int height, int weight, int sex, int profession, String code, int unitType, final HttpResponse<RegisterResponse> httpResponse) {

        // The date of birth is sent as one "yyyy-MM-dd" string. The values are passed through as
        // given, with no range check here.
        String json = mBaseJsonGenerator.getRegisterRJ(nickName, email, password, birthday, height, weight, sex, profession, code, unitType);
        postJson(tag, apiHost() + "/api/user/register", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                // Logs the whole raw response body before it is parsed.
                ULog.i(TAG, "注册邮箱：s = " + response);
                RegisterResponse result = GsonUtils.getInstance().fromJson(response, RegisterResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }


    /**
     * 注册请求 phone 方式
     */
    public void registerRequestPhone(Object tag, String nickName, String mobilePhone, String password, String birthday, int height, int weight, int sex, int profession, String code, int unitType, final HttpResponse<RegisterResponse> httpResponse) {

        // Same as registerRequest with the phone number in place of the email; the call goes to
        // register4.
        String json = mBaseJsonGenerator.getRegisterPhoneRJ(nickName, mobilePhone, password, birthday, height, weight, sex, profession, code, unitType);
        // Outcomes and parsing match the email registration; only the body builder and path
        // differ.
        postJson(tag, apiHost() + "/api/user/register4", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                RegisterResponse result = GsonUtils.getInstance().fromJson(response, RegisterResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }


    /**
     * 登录请求
     */
    public void loginRequest(Object tag, String account, String password, final HttpResponse<LoginResponse> httpResponse) {

        // Account and password go to the generator as given; the call targets `login2`.
        String json = mBaseJsonGenerator.getLoginRJ(account, password);
        postJson(tag, apiHost() + "/api/user/login2", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                // The caller receives the whole parsed `LoginResponse`; nothing from it is stored
                // here.
                LoginResponse result = GsonUtils.getInstance().fromJson(response, LoginResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 更新 账号信息
     */
    public void updateInfo(Object tag, final Map<String, Serializable> paramMap, final HttpResponse<OriginalParametersResponse> httpResponse) {

        // The whole map is turned into the body by `getMapRJ`; nothing is checked or filtered
        // first.
        String json = mBaseJsonGenerator.getMapRJ(paramMap);
        // Logs the full request JSON.
        ULog.i(TAG, "--updateInfo--" + json);
        postJson(tag, apiHost() + "/api/user/update/info", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                OriginalParametersResponse result = GsonUtils.getInstance().fromJson(response, OriginalParametersResponse.class);

                if (result != null) {

                    // `originalParameters` is set to the very map the caller passed, not a copy.
                    // Later changes the caller makes to that map show through the result.
                    result.originalParameters = paramMap;

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 设置目标
     */
    public void setTargetWeight(Object tag, final Map<String, Serializable> paramMap, final HttpResponse<OriginalParametersResponse> httpResponse) {

        // Same flow as `updateInfo`, including the echo of `paramMap` into the result, but posted
        // to the target-weight path.
        String json = mBaseJsonGenerator.getMapRJ(paramMap);
        postJson(tag, apiHost() + "/api/user/set/target/weight", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                OriginalParametersResponse result = GsonUtils.getInstance().fromJson(response, OriginalParametersResponse.class);

                if (result != null) {

                    result.originalParameters = paramMap;

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }


    /**
     * 上传数据
     */
    public void uploadData(Object tag, final Map<String, Serializable> paramMap, final HttpResponse<OriginalParametersResponse> httpResponse) {

        // Same flow as `updateInfo`, posted to the composition upload path, with `paramMap` echoed
        // into the result.
        String json = mBaseJsonGenerator.getMapRJ(paramMap);
        postJson(tag, apiHost() + "/api/composition/upload", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                OriginalParametersResponse result = GsonUtils.getInstance().fromJson(response, OriginalParametersResponse.class);

                if (result != null) {

                    result.originalParameters = paramMap;

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 找回密码
     */
    public void findPassWord(Object tag, String email, String newPassword, String code, final HttpResponse<BaseResponse> httpResponse) {

        // Builds a fresh map with exactly three entries, `email`, `newPassword` and `code`, and
        // serializes it like the caller-built maps elsewhere.
        Map<String, Serializable> map = new HashMap<>();
        map.put("email", email);
        map.put("newPassword", newPassword);
        map.put("code", code);
        String json = mBaseJsonGenerator.getMapRJ(map);
        postJson(tag, apiHost() + "/api/user/retrieve/password", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                BaseResponse result = GsonUtils.getInstance().fromJson(response, BaseResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 找回密码
     */
    public void findPassWord2(Object tag, String mobilePhone, String newPassword, String code, final HttpResponse<BaseResponse> httpResponse) {

        // Same as `findPassWord`, but keyed by `mobilePhone` instead of `email` and posted to
        // `password2`.
        Map<String, Serializable> map = new HashMap<>();
        map.put("mobilePhone", mobilePhone);
        map.put("newPassword", newPassword);
        map.put("code", code);
        String json = mBaseJsonGenerator.getMapRJ(map);
        postJson(tag, apiHost() + "/api/user/retrieve/password2", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                BaseResponse result = GsonUtils.getInstance().fromJson(response, BaseResponse.class);

                if (result != null) {

                    httpResponse.result(true, R_S_R_S, result);


                } else {
                    httpResponse.result(false, R_S_R_F, null);


                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 获取历史数据
     */
    public void getsHostoryListData(Object tag, final Map<String, Serializable> map, final HttpResponse<HostoryListData> httpResponse) {
        // The caller's map is serialized unchanged; the path fetches page data.
        String json = mBaseJsonGenerator.getMapRJ(map);
        postJson(tag, apiHost() + "/api/composition/get/page/data", json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                // Logs the raw body; the next log shows the parsed object through its `toString`.
                ULog.i(TAG, "---getsHostoryListData---onSuccess()--" + response);


                HostoryListData result = GsonUtils.getInstance().fromJson(response, HostoryListData.class);

                ULog.i(TAG, "---解析后的--" + result);
                if (result != null) {
                    httpResponse.result(true, R_S_R_S, result);
                } else {
                    httpResponse.result(false, R_S_R_F, null);
                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // Prints the stack trace and logs the failure before telling the caller, so
                // failures show in logcat as well.
                e.printStackTrace();
                ULog.i(TAG, "---getsHostoryListData---onError()--");
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 获取平均数据
     */
    public void getsAverageData(Object tag, int type, Map<String, Serializable> map, final HttpResponse<GetAverageResponse> httpResponse) {
        // `type` selects the path: 1 is day, 2 is week, 3 is month. For example, `type` 2 gives
        // `apiHost()` plus `/api/composition/get/data/week`.
        String url = "";
        if (type == 1) {//天
            url = apiHost() + "/api/composition/get/data/day";
        } else if (type == 2) {//周
            url = apiHost() + "/api/composition/get/data/week";

        } else if (type == 3) {//月
            url = apiHost() + "/api/composition/get/data/month";
        } else {
            // Any other `type` returns before any request is made, and `httpResponse` is never
            // called. A caller waiting on it gets no result at all.
            return;
        }

        String json = mBaseJsonGenerator.getMapRJ(map);
        postJson(tag, url, json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                ULog.i(TAG, "---getsAverageData---onSuccess()--" + response);


                GetAverageResponse result = GsonUtils.getInstance().fromJson(response, GetAverageResponse.class);

                if (result != null) {
                    httpResponse.result(true, R_S_R_S, result);
                } else {
                    httpResponse.result(false, R_S_R_F, null);

                }

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                e.printStackTrace();
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * 获取隐私协议地址
     */
    public void getPrivacyPolicyUrlRequest(Object tag, final HttpResponse<getPrivacyPolicyUrlResponse> httpResponse) {

        // This request has no body; the locale value from `AppUtils.getLocalStr2()` goes into the
        // path instead.
        String json = null;

        // The URL ends with that locale value. It is read when the request is built, so a language
        // change applies to the next call.
        postJson(tag, apiHost() + "/api/common/privacy/" + AppUtils.getLocalStr2(), json, new HttpCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                super.onSuccess(response, call, response2);

                getPrivacyPolicyUrlResponse result = GsonUtils.getInstance().fromJson(response, getPrivacyPolicyUrlResponse.class);

                if (result != null) {
                    httpResponse.result(true, R_S_R_S, result);
                } else {
                    httpResponse.result(false, R_S_R_F, null);
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                httpResponse.result(false, R_F, null);

            }
        });
    }

    /**
     * Sends no stored token; only the headers the caller passes are used. The caller's
     * `StringCallback` gets the raw OkGo result with no parsing or message constants.
     */
    public void post2(Object tag, String url, HttpHeaders headers, HttpParams params, StringCallback callback) { //带参数post请求

        OkGo.<String>post(url)//
                .tag(tag)
                .headers(headers)
                .params(params)
                .execute(callback);

    }








    //--------------  请求结果提示语 ------

    static final String R_S_R_S = "请求成功,解析成功";
    /**
     * Package-private so other classes in this package can compare against them. `R_S_R_S` always
     * comes with true, while `R_S_R_F` and `R_F` always come with false.
     */
    static final String R_S_R_F = "请求成功，解析失败";
    static final String R_F = "请求失败";

    /**
     * Log tag used by the `ULog` calls in the endpoint methods.
     */
    private static final String TAG = "NetUtils";

    /**
     * Host of the web API; the system property "scale.api.host" points it elsewhere, e.g. at a
     * server on this machine.
     */
    public static String apiHost() {
        return System.getProperty("scale.api.host", "https://public.scale-service.example");
    }

    /**
     * Host of the agreement and privacy pages; the system property "scale.pages.host" points it
     * elsewhere.
     */
    public static String pagesHost() {
        // Read on every call, like `apiHost`, so a property change applies to the next lookup.
        return System.getProperty("scale.pages.host", "https://files.example");
    }
}
