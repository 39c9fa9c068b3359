/*
 * Edit screen for one profile field chosen by the MODIFY_STYLE extra. It prefills the input with
 * DISPLAY_VALUE, and on Done sends the userId together with the edited value to
 * NetUtils.updateInfo. A missing or zero style closes the screen at once. When the server reports
 * success, updateLocalData applies the parameters returned in the response to local storage,
 * acting only on the nickName key, and the screen closes.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ModifyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyActivity";
    public static final String MODIFY_STYLE = "MODIFY_STYLE";
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    public static final int MODIFY_NAME = 1;
    public static final int MODIFY_EMAIL = 2;
    /**
     * This is set from the intent in initData; 0 means no style was passed.
     */
    public int CURRENT_MODIFY_STYLE = 0;//0为错误状态，此时销毁此Activity

    EditText modify_ed;
    private String displayValue;
    private NetUtils myNetUtils;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_modify;
    }

    @Override
    protected void initViews() {
        modify_ed = (EditText) findViewById(R.id.modify_ed);
        findViewById(R.id.modify_back_bt).setOnClickListener(this);
        findViewById(R.id.modify_done_tv).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        CURRENT_MODIFY_STYLE = getIntent().getIntExtra(MODIFY_STYLE, 0);
        displayValue = getIntent().getStringExtra(DISPLAY_VALUE);
        if (CURRENT_MODIFY_STYLE == 0) {
            // finish() does not return here, so the NetUtils lookup and setText below still run.
            finish();
        } else if (CURRENT_MODIFY_STYLE == MODIFY_NAME) {
            modify_ed.setHint(R.string.nike_name);
            // setMaxEms limits the field's width, not its character count. The 20-character limit
            // is enforced in onClick.
            modify_ed.setMaxEms(20);
        } else if (CURRENT_MODIFY_STYLE == MODIFY_EMAIL) {
            modify_ed.setHint(R.string.email);
        }
        myNetUtils = NetUtils.getInstance();
        modify_ed.setText(displayValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_back_bt:
                finish();
                break;
            case R.id.modify_done_tv:

                String modify_ed_string = modify_ed.getText().toString().trim();

                // The length cap is checked after trimming and applies whatever the style is,
                // always showing the nickname-too-long message.
                if (modify_ed_string.length() > 20) {
                    ToastUtil.show(R.string.nikename_over_tip);
                    return;
                }
                //上传修改项
                Map<String, Serializable> formBody = new HashMap<>();
                formBody.put("userId", UserSpUtil.readLong("USER_ID"));

                if (CURRENT_MODIFY_STYLE == MODIFY_EMAIL) {
                    throw new RuntimeException("没有修改邮箱这一项了");
                } else if (CURRENT_MODIFY_STYLE == MODIFY_NAME) {
                    formBody.put("nickName", modify_ed_string);
                }
                // The network is checked only after the form is built, so the length check above
                // still runs while offline.
                if (!NetUtils.available()) {
                    ToastUtil.show(R.string.Network_error);
                    return;
                }

                myNetUtils.updateInfo(this, formBody, new HttpResponse<OriginalParametersResponse>() {
                    @Override
                    public void result(boolean processOK, String returnResultCode, OriginalParametersResponse originalParametersResponse) {
                        ULog.i(TAG, "当前线程：" + Thread.currentThread().getName());
                        if (processOK) {
                            // Code 0 updates local data and closes the screen. Code 112 means the
                            // nickname is taken, 110 means a server error, and any other code
                            // shows a generic failure.
                            if (originalParametersResponse.resultCode == 0) {//success
                                ToastUtil.show(R.string.Modify_Success);
                                // Local storage is updated from the response's originalParameters
                                // map, not from the text in the input. The unchecked cast assumes
                                // that map holds String keys.
                                updateLocalData((Map<String, Serializable>) originalParametersResponse.originalParameters);
                                finish();
                            } else if (originalParametersResponse.resultCode == 112) {
                                //nickname_have_been_registered
                                ToastUtil.show(R.string.nickname_have_been_registered);
                            } else if (originalParametersResponse.resultCode == 110) {
                                ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                            } else {//其他错误
                                ToastUtil.show(R.string.Modify_Failed);
                            }


                        } else {
                            //方法处理失败，网络问题
                            ToastUtil.show(R.string.Network_connection_error);
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 更新本地数据
     */
    private void updateLocalData(Map<String, Serializable> map) {
        // A null map changes nothing. Entries with empty keys are skipped, and only nickName is
        // written, to both NICK_NAME and displayValue.
        if (map == null) {
            return;
        }
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Serializable value = map.get(key);
            if (TextUtils.equals("nickName", key)) {
                String nickName = (String) value;
                //更改本地的nikeName
                UserSpUtil.writeString("NICK_NAME", nickName);
                displayValue = nickName;
            }
        }
    }
}
