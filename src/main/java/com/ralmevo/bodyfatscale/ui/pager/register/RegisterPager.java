/*
 * Drives the registration page: it collects a name, an email or phone number, a verification code,
 * two passwords and a role, and asks the server to send a verification code. The owner reads the
 * values back through getRegisterInfo and isAgreed, and can flag bad fields with the shake
 * methods. When the device locale is "zh", the email field holds a mobile number and the code
 * request goes to the phone endpoint; otherwise it goes to the email endpoint. Both send paths
 * validate the input, check the network and show the host activity's loading dialog. On a zero
 * result code they start the shared TimerCount, which locks the send button until it finishes.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.model.RegisterInfo;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.getEmailValidateCodeResponse;
import com.ralmevo.bodyfatscale.ui.activity.BaseActivity;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.PrivacyPolicyUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.VerifyUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

/**
 * Desc 注册页面
 */
public class RegisterPager extends BasePager implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox cb_agreed;
    private EditText etName, etMail, etMailCode, etPwd, etRepwd;
    private RadioGroup rgRole;
    private FrameLayout flShowPassword;
    private FrameLayout flShowRePassword;
    public TimerCount timerCount;
    /**
     * Serves as both the send-code trigger and the countdown display that TimerCount rewrites.
     */
    private Button page_register_countDownTv;
    private TextView tv_agreed;
    /**
     * Role code stored in RegisterInfo: 1 after the athlete button is checked, 0 after the worker
     * button, and 0 by default if the group is never changed.
     */
    private int role;
    /**
     * Shared client for both code requests; obtained once from NetUtils.getInstance().
     */
    private NetUtils myNetUtils = NetUtils.getInstance();
    private CheckBox cbShowPassword;
    private CheckBox cbShowRePassword;

    public RegisterPager(Context context) {
        super(context);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_register;
    }

    @Override
    public void initViews() {
        // Each lookup assumes pager_register contains these ids; initViews must run before any
        // other method here touches a view field.
        tv_agreed = (TextView) mRootView.findViewById(R.id.tv_agreed);
        cb_agreed = (CheckBox) mRootView.findViewById(R.id.cb_agreed);
        rgRole = (RadioGroup) mRootView.findViewById(R.id.rg_role_register_pager);
        etName = (EditText) mRootView.findViewById(R.id.et_name_register_pager);
        etMail = (EditText) mRootView.findViewById(R.id.et_email_register_pager);
        etMailCode = (EditText) mRootView.findViewById(R.id.et_emailcode_register_pager);
        etPwd = (EditText) mRootView.findViewById(R.id.et_pwd_register_pager);
        etRepwd = (EditText) mRootView.findViewById(R.id.et_repwd_register_pager);
        page_register_countDownTv = (Button) mRootView.findViewById(R.id.page_register_countDownTv);
        flShowPassword = (FrameLayout) mRootView.findViewById(R.id.fl_show_password);
        cbShowPassword = (CheckBox) mRootView.findViewById(R.id.cb_show_password);
        // Tapping the frame only toggles the checkbox, and the toggle then reaches
        // onCheckedChanged(CompoundButton, boolean), which switches the password field between
        // masked and plain text.
        flShowPassword.setOnClickListener((view) -> {
            boolean checked = cbShowPassword.isChecked();
            cbShowPassword.setChecked(!checked);
        });
        cbShowPassword.setOnCheckedChangeListener(this);
        flShowRePassword = (FrameLayout) mRootView.findViewById(R.id.fl_show_re_password);
        cbShowRePassword = (CheckBox) mRootView.findViewById(R.id.cb_show_re_password);
        flShowRePassword.setOnClickListener((view) -> {
            boolean checked = cbShowRePassword.isChecked();
            cbShowRePassword.setChecked(!checked);
        });
        cbShowRePassword.setOnCheckedChangeListener(this);
        // This class listens to the role group, so role and the group's background are only set
        // after the user picks a button.
        rgRole.setOnCheckedChangeListener(this);
        // The same locale test picks the send path in the click handler below, so the hints and
        // the request type always agree. Any locale string other than "zh" keeps the email
        // behaviour.
        if (AppUtils.getLocalStr().equals("zh")) {
            etMail.setHint("手机号码");
            etMailCode.setHint("手机验证码");
        }
        page_register_countDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.getLocalStr().equals("zh")) {
                    dealZhSend();
                } else {
                    dealEnSend();
                }
            }
        });
        // Counts down countDownBtSecond (120) seconds in 1000 ms steps, so the send button stays
        // locked for about two minutes after a code is sent.
        timerCount = new TimerCount(AppDateLitConstants.countDownBtSecond * 1000, 1000);
        // The privacy-policy text carries clickable spans, and LinkMovementMethod is what lets
        // taps on those spans reach them.
        tv_agreed.setText(PrivacyPolicyUtils.getPrivacyPolicyClickableSpan(mContext, false));
        tv_agreed.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reads the agreement checkbox on demand; nothing in this class checks it before sending a
     * code.
     */
    public boolean isAgreed(){
        return cb_agreed.isChecked();
    }


    private void dealZhSend() {
        // Checks run in this order: empty input, mobile-number format, then network. Each failure
        // returns before any request is made, and the first two also shake the field.
        String phone = etMail.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.shakeView(etMail);
            ToastUtil.show("手机号码不能为空");
            return;
        }

        if (!VerifyUtils.isMobile(phone)) {
            ViewUtils.shakeView(etMail);
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        // The dialog opened here is closed only inside the callback, so every branch of the
        // response handling must reach cancelLoadingDialog.
        showLoadingDialog("");
        myNetUtils.getPhoneValidateCodeRequest(mContext, phone, 1, new HttpResponse<BaseResponse>() {
            @Override
            public void result(boolean success, String errMsg, BaseResponse data) {
                // Result code 0 starts the countdown, 102 and 110 each get their own message, and
                // any other code gets a generic failure toast. A failed call shows a connection
                // error instead, and data is not read in that case.
                if (success) {
                    if (data.resultCode == 0) {
                        timerCount.start();
                        ToastUtil.show("手机验证码发送成功");
                    } else if (data.resultCode == 102) {
                        ToastUtil.show("手机号码已经注册");
                    } else if (data.resultCode == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        ToastUtil.show("手机验证码发送失败");
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
                cancelLoadingDialog();
            }
        });
    }


    private void dealEnSend() {
        // Follows the same sequence as dealZhSend, but checks the email format, calls the email
        // endpoint and takes every message from string resources.
        String mail = etMail.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            ViewUtils.shakeView(etMail);
            ToastUtil.show(R.string.Email_must_not_be_empty);
            return;
        }

        if (!VerifyUtils.emailFormat(mail)) {
            ViewUtils.shakeView(etMail);
            ToastUtil.show(R.string.Incorrect_email_format);
            return;
        }
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        showLoadingDialog("");
        myNetUtils.getEmailValidateCodeRequest(mContext, mail, 1, new HttpResponse<getEmailValidateCodeResponse>() {
            @Override
            public void result(boolean success, String errMsg, getEmailValidateCodeResponse data) {
                // Branching matches dealZhSend: only result code 0 starts timerCount, so the
                // button stays clickable after any error or failed request.
                if (success) {
                    if (data.resultCode == 0) {
                        timerCount.start();
                        ToastUtil.show(R.string.The_email_has_been_sent);
                    } else if (data.resultCode == 102) {
                        ToastUtil.show(R.string.Email_has_been_registered);
                    } else if (data.resultCode == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        ToastUtil.show(R.string.Failed_to_send_mail);
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
                cancelLoadingDialog();
            }
        });
    }

    /**
     * Does nothing when the pager has no activity. Otherwise the host is cast to BaseActivity, so
     * this pager must live inside one.
     */
    private void showLoadingDialog(String msg) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingDialog(msg);
        }
    }

    private void cancelLoadingDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dissLoadingDialog();
        }
    }

    /**
     * Public hooks that let the owner mark a field after its own validation of the values from
     * getRegisterInfo.
     */
    public void shake_etName() {
        ViewUtils.shakeView(etName);
    }

    public void shake_etMail() {
        ViewUtils.shakeView(etMail);
    }

    public void shake_etMailCode() {
        ViewUtils.shakeView(etMailCode);
    }

    /**
     * Shakes both password fields together, unlike the single-field hooks above.
     */
    public void shake_etPwd() {
        ViewUtils.shakeView(etPwd);
        ViewUtils.shakeView(etRepwd);
    }

    /**
     * Inner class so it can reach the send button directly. onTick disables clicks and shows whole
     * seconds left, truncated by integer division; for example, 119600 ms gives "119 S". onFinish
     * restores the send label and makes the button clickable again.
     */
    public class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            page_register_countDownTv.setText(R.string.send);
            page_register_countDownTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            page_register_countDownTv.setClickable(false);
            page_register_countDownTv.setText(String.format("%s S", millisUntilFinished / 1000));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both eye checkboxes share this listener: checked shows plain text and unchecked masks
        // it. The buttonView comparisons decide which field gets the change.
        TransformationMethod method = isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
        if (buttonView.equals(cbShowPassword)) {
            etPwd.setTransformationMethod(method);
            // Moving the selection to the end keeps the cursor after the last character once the
            // transformation has been replaced.
            etPwd.setSelection(etPwd.getText().length());
        }
        if (buttonView.equals(cbShowRePassword)) {
            etRepwd.setTransformationMethod(method);
            etRepwd.setSelection(etRepwd.getText().length());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves both role and the group background unchanged.
        switch (checkedId) {
            case R.id.rb_athlete_register_pager:
                role = 1;
                rgRole.setBackgroundResource(R.drawable.bg_role_athlete2);
                break;
            case R.id.rb_worker_register_pager:
                role = 0;
                rgRole.setBackgroundResource(R.drawable.bg_role_worker2);
                break;
        }
    }

    /**
     * 获得注册信息
     */
    public RegisterInfo getRegisterInfo() {
        // Builds a fresh RegisterInfo from trimmed field text on each call. Under the zh locale
        // the email slot holds whatever was typed as a phone number.
        RegisterInfo mRegisterInfo = new RegisterInfo();
        mRegisterInfo.setName(etName.getText().toString().trim());
        mRegisterInfo.seteMail(etMail.getText().toString().trim());
        mRegisterInfo.setRole(role);
        mRegisterInfo.seteMailCode(etMailCode.getText().toString().trim());
        mRegisterInfo.setPwd(etPwd.getText().toString().trim());
        mRegisterInfo.setRepwd(etRepwd.getText().toString().trim());
        ULog.i("BasePager", "----getRegisterInfo-----mRegisterInfo = " + mRegisterInfo);
        return mRegisterInfo;
    }
}
