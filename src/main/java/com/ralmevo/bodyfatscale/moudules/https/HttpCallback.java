package com.ralmevo.bodyfatscale.moudules.https;

import com.lzy.okgo.callback.StringCallback;
import com.ralmevo.bodyfatscale.model.CommonEventBus;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.ui.activity.BaseActivity;
import com.ralmevo.bodyfatscale.util.GsonUtils;
import com.ralmevo.btlibrary.util.ULog;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base callback of the API requests: logs each answer, and an answer that says the token is no
 * longer valid (resultCode BaseActivity.TOKENEXPIREDCMD) is posted to the screens, which show the
 * token-expired dialog.
 */
public class HttpCallback extends StringCallback {

    private static final String TAG = "HttpCallback";

    @Override
    public void onSuccess(String s, Call call, Response response) {
        ULog.i(TAG, call.request().url() + " --> " + s);
        BaseResponse result = GsonUtils.getInstance().fromJson(s, BaseResponse.class);
        if (result != null && result.resultCode == BaseActivity.TOKENEXPIREDCMD) {
            CommonEventBus<BaseResponse> event = new CommonEventBus<>(TAG, null, BaseActivity.TOKENEXPIREDCMD, result.resultMessage);
            event.setContent(result);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        ULog.e(TAG, call.request().url() + " failed: " + e);
    }
}
