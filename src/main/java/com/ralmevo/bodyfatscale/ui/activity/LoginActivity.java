/*
 * Login screen that either skips straight to MainActivity when a complete user record is already
 * stored, or collects an email or nickname plus password and sends a login request. initData
 * relies on the views bound in initViews and reads the same UserSpUtil keys that saveUserDatas
 * writes, so the two must agree on key names. On a successful reply, saveUserDatas clears the user
 * store and writes the token, profile fields, the parsed birthday parts and the derived age, and
 * then MainActivity opens. A show-password checkbox, which can also be toggled through its
 * surrounding frame, switches the password field between masked and plain text.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.LoginResponse;
import com.ralmevo.bodyfatscale.util.MD5Utils;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.PrivacyPolicyUtils;
import com.ralmevo.bodyfatscale.util.StatusBarUtil;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Calendar;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "LoginActivity";
    /**
     * These views are bound in initViews and stay null until it runs.
     */
    TextView tv_agreed;
    CheckBox cb_agreed;
    EditText et_name_login;
    EditText et_pwd_login;

    private FrameLayout flShowPassword;
    private CheckBox cbShowPassword;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTranslucent(this, 0);
        tv_agreed = (TextView) findViewById(R.id.tv_agreed);
        cb_agreed = (CheckBox) findViewById(R.id.cb_agreed);
        et_name_login = (EditText) findViewById(R.id.et_name_login);
        et_pwd_login = (EditText) findViewById(R.id.et_pwd_login);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.ll_facebook).setOnClickListener(this);
        findViewById(R.id.ll_twitter).setOnClickListener(this);
        findViewById(R.id.ll_line).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.tv_join_us_free).setOnClickListener(this);
        //显示密码
        flShowPassword = (FrameLayout) findViewById(R.id.fl_show_password);
        cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        flShowPassword.setOnClickListener(this);
        cbShowPassword.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // A default of -1 marks that no user is saved. Auto-login below needs a positive id and a
        // non-empty nickname and BT id, which are the same three values saveUserDatas writes.
        long userId = UserSpUtil.readLong("USER_ID", -1);
        String nikeName = UserSpUtil.readString("NICK_NAME");
        String btId = UserSpUtil.readString("BT_ID");
        // The unit setting is read from SpUtil, not UserSpUtil, and defaults to kilograms when it
        // was never written.
        Constants.isKgUnit = SpUtil.readBoolean("IS_KG_MODEL", true);
        ULog.i(TAG, "----LoginActivity---A" + userId);
        if (userId > 0 && !TextUtils.isEmpty(nikeName) && !TextUtils.isEmpty(btId)) {
            startActivity(MainActivity.class);
            // finish() does not return from this method, so the policy text below is still set on
            // the closing activity.
            finish();
        }
        tv_agreed.setText(PrivacyPolicyUtils.getPrivacyPolicyClickableSpan(this, false));
        // LinkMovementMethod is needed for the clickable spans in the policy text to react to
        // taps.
        tv_agreed.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_login://登录按钮
                sign_in();
                break;
            case R.id.ll_facebook:
                // The Facebook entry only logs a message.
                ULog.i(TAG, "----------facebook");
                break;
            case R.id.ll_twitter:
                ULog.i(TAG, "----------twitter");
                startActivity(new Intent(this, CeshiActivity.class));
                break;
            case R.id.ll_line:
                // Opens ModifyActivity in nickname mode, prefilled with a fixed value rather than
                // the stored nickname.
                Intent intent = new Intent(this, ModifyActivity.class);
                intent.putExtra(ModifyActivity.MODIFY_STYLE, ModifyActivity.MODIFY_NAME);
                intent.putExtra(ModifyActivity.DISPLAY_VALUE, "测试值");
                startActivity(intent);
                break;
            case R.id.tv_join_us_free://免费注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forgot_password:
                startActivity(FindPswActivity.class);
                break;
            case R.id.fl_show_password:
                // Flipping the checkbox fires onCheckedChanged, which does the actual switch
                // between masked and plain text.
                cbShowPassword.setChecked(!cbShowPassword.isChecked());
                break;
            default:
                break;
        }
    }

    //登录
    private void sign_in() {
        // Both inputs are trimmed. An entry of only spaces counts as empty, and spaces at either
        // end of the password are not sent.
        String email = et_name_login.getText().toString().trim();
        String pwd = et_pwd_login.getText().toString().trim();

        // Each failed check shows one toast and returns, so only the first problem is reported.
        // The network is checked last, so no request goes out without input and consent.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(R.string.Nikename_email_cannot_be_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(R.string.The_password_cannot_be_empty);
            return;
        }
        if (!cb_agreed.isChecked()) {
            ToastUtil.show(R.string.read_service_agreement);
            return;
        }
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        showLoadingDialog(StringUtils.getResStr(R.string.Log_in));
        // The password is sent as MD5Utils.getMd5 of the trimmed text. The loading dialog is
        // dismissed first in the callback, whichever branch follows.
        NetUtils.getInstance().loginRequest(this, email, MD5Utils.getMd5(pwd), new HttpResponse<LoginResponse>() {
            @Override
            public void result(boolean processOK, String returnResultCode, LoginResponse loginResponse) {
                dissLoadingDialog();
                // If processOK is false, the request itself failed and a network error is shown.
                // If it is true, the server's resultCode picks the outcome.
                if (processOK) {
                    ULog.e(TAG, "---loginRequest--loginResponse=" + loginResponse);
                    // Code 0 stores the user and opens MainActivity. Codes 109, 111 and 110 each
                    // show their own message, and any other code shows a generic one.
                    if (loginResponse.getResultCode() == 0) {//success
                        saveUserDatas(loginResponse);//保存用户数据
                        startActivity(MainActivity.class);
                        finish();
                    } else if (loginResponse.getResultCode() == 109) {
                        ToastUtil.show(R.string.mail_nickname_no_exist2);
                    } else if (loginResponse.getResultCode() == 111) {
                        ToastUtil.show(R.string.psw_error);
                    } else if (loginResponse.getResultCode() == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        //其他错误
                        ToastUtil.show(R.string.other_errors);
                    }
                } else {
                    //方法处理失败，网络问题
                    ToastUtil.show(R.string.Network_connection_error);
                }
            }
        });
    }

    /**
     * Turns a user id into a decimal string of at most 14 digits. A negative id becomes "0", and a
     * longer id keeps only its last 14 digits. For example, 123456789012345678 (18 digits) becomes
     * "56789012345678".
     */
    public static String userid2btid(long userid) {
        if (userid < 0) {
            userid = 0;
        }
        String btid = userid + "";
        if (btid.length() > 14) {//如果长度大于14，截取低14位
            btid = btid.substring(btid.length() - 14, btid.length());
        }
        return btid;
    }

    /**
     * 保存用户数据
     */
    private void saveUserDatas(LoginResponse loginResponse) {
        // Every earlier user value is cleared first, so fields from a previous account cannot
        // remain. The token is written even when resultData turns out to be empty.
        UserSpUtil.removeAll();
        String authToken = loginResponse.getAuthToken();
        UserSpUtil.writeString("authToken", authToken);
        List<LoginResponse.ResultDataBean> datas = loginResponse.getResultData();
        // With null or empty data only authToken is stored, so the USER_ID, NICK_NAME and BT_ID
        // check in initData will not auto-login on the next launch.
        if (datas == null || datas.size() == 0) {
            return;
        }
        LoginResponse.ResultDataBean resultDataBean = datas.get(0);
        long useridlong = resultDataBean.getUserId();
        //基本数据
        UserSpUtil.writeLong("USER_ID", useridlong);
        // The BT id is the user id cut by userid2btid and then passed through ScaleUser.toBtId.
        // The stored result is what initData checks on the next launch.
        String btid = ScaleUser.getUser().toBtId(userid2btid(useridlong));
        ULog.i(TAG, "-----loginSave--useridlong = " + useridlong);
        ULog.i(TAG, "-----loginSave--btId = " + btid);

        //蓝牙ID
        UserSpUtil.writeString("BT_ID", btid);
        //NickName
        UserSpUtil.writeString("NICK_NAME", resultDataBean.getNickName());
        //Email
        UserSpUtil.writeString("EMAIL", resultDataBean.getEmail());
        //Phone
        UserSpUtil.writeString("Phone", resultDataBean.getMobilePhone());
        //身高
        UserSpUtil.writeInt("HEIGHT", resultDataBean.getHeight());
        //体重
        UserSpUtil.writeFloat("WEIGHT", resultDataBean.getWeight());

        //生日，格式：yyyy-MM-dd
        String birthdayString = resultDataBean.getBirthday();
        UserSpUtil.writeString("BIRTHDAY", birthdayString);
        //年
        int year = getBirthdayIntValue(birthdayString, 0, 1990);
        UserSpUtil.writeInt("YEAR", year);
        //月
        UserSpUtil.writeInt("MONTHS", getBirthdayIntValue(birthdayString, 1, 6));
        //日
        UserSpUtil.writeInt("DAY", getBirthdayIntValue(birthdayString, 2, 1));
        //age
        UserSpUtil.writeInt("AGE", getAgeByBirthday(year, UserSpUtil.readInt("MONTHS"), UserSpUtil.readInt("DAY")));
        //性别
        UserSpUtil.writeInt("SEX", resultDataBean.getSex());
        //职业
        UserSpUtil.writeInt("PROFESSION", resultDataBean.getProfession());
        //阻抗
        UserSpUtil.writeFloat("IMPEDANCE", resultDataBean.getImpedance());
        //创建日期
        UserSpUtil.writeString("CREATEDATE", resultDataBean.getCreateDate());
        //修改日期
        UserSpUtil.writeString("UPDATEDATE", resultDataBean.getUpdateDate());
        //目标体重
        UserSpUtil.writeFloat("TARGET_WEIGHT", resultDataBean.getTargetWeight());

        //mac存在SpUtil里
        if (!TextUtils.isEmpty(resultDataBean.getMac())) {
            // The MAC is written only when it is non-empty; otherwise any device_mac already in
            // SpUtil is kept.
            SpUtil.writeString("device_mac", resultDataBean.getMac());
        }
    }

    /**
     * Compares month*100+day as single numbers. If today is 5 March (305) and the birthday is 20
     * March (320), then 305 < 320, so one year is subtracted: someone born 30 years before the
     * current year gets 29.
     */
    private int getAgeByBirthday(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // 今年生日还没到，少算一岁
        boolean before = (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH) < month * 100 + day;
        return date.get(Calendar.YEAR) - year - (before ? 1 : 0);
    }

    /**
     * 解析生日的年、月、日，转换成int
     *
     * @param valuePosition 0->year,1->month,2->day
     */
    private int getBirthdayIntValue(String birthdayString, int valuePosition, int defaultValue) {
        // Expects exactly three parts separated by "-". A null, empty or differently shaped string
        // returns defaultValue. valuePosition must be 0 to 2, and defaultValue is also passed to
        // NumUtils.string2Int as its fallback.
        if (TextUtils.isEmpty(birthdayString)) {
            return defaultValue;
        }
        String[] parts = birthdayString.split("-");
        if (parts.length != 3) {
            return defaultValue;
        }
        return NumUtils.string2Int(parts[valuePosition], defaultValue);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Of the two checkboxes, only the show-password box registers this listener in initViews.
        if (buttonView.equals(cbShowPassword)) {
            TransformationMethod transformationMethod;
            if (isChecked) {
                transformationMethod = HideReturnsTransformationMethod.getInstance();
            } else {
                transformationMethod = PasswordTransformationMethod.getInstance();
            }
            et_pwd_login.setTransformationMethod(transformationMethod);
            // Puts the cursor back at the end of the text after the display switch.
            et_pwd_login.setSelection(et_pwd_login.getText().length());

        }
    }
}
