/*
 * Lets the user change the stored height. The current height arrives in the launching intent and
 * is shown in an edit field. The done button validates the entered value and closes at once if it
 * is unchanged. Otherwise it sends the new height through NetUtils.updateInfo. On a reply with
 * result code 0, the height in the server's returned parameter map is written to shared
 * preferences and to the ScaleUser singleton before the screen closes. initData writes to the
 * views that initViews looks up, so the views must be bound first.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.util.MyTextWatcher;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModifyHeightActivity extends BaseActivity
{

    public final static int REQUESTCODE = 107;
    /**
     * Intent extra key for the current height as an int; when the extra is absent, getIntExtra
     * yields -1.
     */
    public static String ORIGINAL_HEIGHT = "ORIGINAL_HEIGHT";

    ImageView modifyheight_back_bt;
    TextView modifyheight_done_tv;
    EditText et_height_pager;

    /**
     * Baseline for the no-change shortcut in done(); it is replaced by the server-confirmed height
     * after a successful save.
     */
    int originalHeight;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_modifyheight;
    }

    @Override
    protected void initViews() {
        et_height_pager = (EditText) findViewById(R.id.et_height_pager);
        modifyheight_back_bt = (ImageView) findViewById(R.id.modifyheight_back_bt);
        modifyheight_done_tv = (TextView) findViewById(R.id.modifyheight_done_tv);
        modifyheight_back_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modifyheight_done_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                done();
            }
        });

    }

    @Override
    protected void initData() {
        // -1 is the default returned when the extra is missing, and it is used to detect that
        // case.
        originalHeight = getIntent().getIntExtra(ORIGINAL_HEIGHT, -1);

        if(originalHeight == -1) {
            finish();
        }

        et_height_pager.setText(originalHeight + "");

        // The watcher is added after setText, so setting the initial value does not run it. The
        // done button keeps its layout state until the first edit, then is disabled whenever the
        // field is empty.
        et_height_pager.addTextChangedListener(new MyTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())) {
                    modifyheight_done_tv.setEnabled(false);
                } else {
                    modifyheight_done_tv.setEnabled(true);
                }
            }
        });

    }

    private void done() {

        String heightStr = et_height_pager.getText().toString().trim();
        int heightValue = NumUtils.string2Int(heightStr);
        // Both bounds are inclusive: a value equal to HEIGHT_MIN or HEIGHT_MAX passes, and one
        // past either is rejected before any network work.
        if (heightValue < AppDateLitConstants.HEIGHT_MIN || heightValue > AppDateLitConstants.HEIGHT_MAX) {
            ToastUtil.show(R.string.Please_enter_a_value_between_20_and_250_height);
            return;
        }

        // 用户什么都没改，直接按了确定
        if(heightValue == originalHeight) {
            ToastUtil.show(R.string.Modify_Success);
            finish();
            return;
        }

        // The connectivity check comes after the no-change shortcut, so an unchanged value can
        // still be confirmed offline.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        Map<String, Serializable> params = new HashMap<>();
        // The user id is read from preferences under "USER_ID" and sent with the height as
        // autoboxed Long and Integer values.
        params.put("userId", UserSpUtil.readLong("USER_ID"));
        params.put("height", heightValue);

        NetUtils.getInstance().updateInfo(this, params, new HttpResponse<OriginalParametersResponse>()
        {
            @Override
            public void result(boolean isOK, String result, OriginalParametersResponse data) {
                if (isOK) {
                    // Only result code 0 counts as success. Local storage is then updated from the
                    // server's echoed parameters, not from the text the user typed.
                    if (data.resultCode == 0) {
                        ToastUtil.show(R.string.Set_success);
                        updateLocalData((HashMap<String, Serializable>)(data.originalParameters));
                        finish();
                    } else {
                        ToastUtil.show(R.string.Modify_Failed);
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
            }
        });

    }

    /**
     * Walks the returned map and acts only on the "height" key; other keys are ignored. The value
     * is cast to Integer, so a height sent back as another type throws ClassCastException.
     */
    private void updateLocalData(HashMap<String, Serializable> originalParameters) {
        Set<String> keySet = originalParameters.keySet();

        for(String key: keySet) {
            Serializable value = originalParameters.get(key);

            if(TextUtils.equals("height", key)) {
                int height = (Integer)value;

                //  保存到sp
                UserSpUtil.writeInt("HEIGHT", height);
                //  保存到配置类
                ScaleUser.getUser().setHeight(height);
                // Keeps the baseline in step with what was saved, so a later done() with the same
                // number takes the no-change path.
                originalHeight = height;
            }
        }

    }
}
