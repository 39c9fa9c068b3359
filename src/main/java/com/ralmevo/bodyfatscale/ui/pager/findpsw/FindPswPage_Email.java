/*
 * Page that requests a password-reset verification code. For the "zh" locale it sends the code by
 * phone, and for every other locale by email, using the same input field. initViews binds the
 * fields, prefills and locks the account field from stored user data, and creates the resend
 * countdown. A send checks the input format and the network, shows the loading dialog, and on
 * resultCode 0 starts the countdown and enables the activity's next step. The owning activity
 * reads the entered values through the getters and flags bad input through the shake methods.
 */
package com.ralmevo.bodyfatscale.ui.pager.findpsw;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.getEmailValidateCodeResponse;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.VerifyUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;

public class FindPswPage_Email extends BasePagerFindPsw {

    @Override
    protected int loadLayoutById() {
        return R.layout.findpsw_email;
    }


    public FindPswPage_Email(Activity activity){
        super(activity);
    }

    @Override
    public void initViews() {
        et_email_findemail = mRootView.findViewById(R.id.et_email_findemail);
        et_emailverificationcode_findemail = mRootView.findViewById(R.id.et_emailverificationcode_findemail);
        findemail_countDownTv = mRootView.findViewById(R.id.page_register_countDownTv);
        findemail_countDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locale is checked on each click, so the same button sends either an SMS or
                // an email code.
                if(AppUtils.getLocalStr().equals("zh")){
                    sendPhoneVC();
                }else {
                    sendEmailVC();
                }

            }
        });

        String name;
        if(AppUtils.getLocalStr().equals("zh")){
            name= UserSpUtil.readString("Phone");
            et_email_findemail.setHint("手机号码");
            et_emailverificationcode_findemail.setHint("手机验证码");
        }else {
            name=  UserSpUtil.readString("EMAIL");
        }


        // A stored phone number or email is filled in and the field is disabled, so a known
        // account cannot be edited here. With nothing stored, the field stays editable.
        if(!TextUtils.isEmpty(name)){
            et_email_findemail.setText(name);

            et_email_findemail.setEnabled(false);
        }
        // Two-minute resend lock: countDownBtSecond (120) seconds, ticking once per second.
        timerCount = new TimerCount(AppDateLitConstants.countDownBtSecond * 1000,1000);
    }

    @Override
    public void initData(Object data) {

    }

    /**
     * 邮箱倒计时
     **/
    public TimerCount timerCount;
    /**
     * The countdown keeps the send button unclickable while it runs, then restores the send label.
     */
    public class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            findemail_countDownTv.setText(R.string.send);
            findemail_countDownTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is reapplied on every tick, and onFinish is what makes the button
            // clickable again.
            findemail_countDownTv.setClickable(false);
            // Integer division truncates the remaining time: 119500 ms is shown as "119 S".
            findemail_countDownTv
                    .setText(String.format("%s S", millisUntilFinished / 1000));
        }
    }

    private void sendPhoneVC(){
        final String phone = et_email_findemail.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }
        boolean mobile = VerifyUtils.isMobile(phone);
        if (!mobile) {
            ToastUtil.show("请输入正确的手机号码");
            ViewUtils.shakeView(et_email_findemail);
            return;
        }

        // Format errors are reported before the network check, so an invalid phone number never
        // reaches the request.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        showLoadingDialog("");
        // The argument 2 is passed unchanged to the request, and the email path passes the same
        // value.
        NetUtils.getInstance().getPhoneValidateCodeRequest(getActivity(), phone, 2, new HttpResponse<BaseResponse>() {
            @Override
            public void result(boolean success, String result, BaseResponse response) {

                if (success) {
                    // Only resultCode 0 starts the countdown, so after any failure the button
                    // stays clickable for a retry.
                    if (response.resultCode == 0) {
                        ToastUtil.show("手机验证码发送成功");
                        timerCount.start();
                        getActivity().setNextButton(true);
                    } else if (response.resultCode == 104) {
                        ToastUtil.show("手机号码未注册");
                    } else if (response.resultCode == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        ToastUtil.show("手机验证码发送失败");
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
                // The dialog opened before the request is closed after each result branch,
                // including a network failure.
                dissLoadingDialog();
            }
        });
    }

    private void sendEmailVC() {
        final String email = et_email_findemail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(R.string.Email_must_not_be_empty);
            return;
        }

        boolean emailFormat = VerifyUtils.emailFormat(email);
        if (!emailFormat) {
            ToastUtil.show(R.string.Incorrect_email_format);
            ViewUtils.shakeView(et_email_findemail);
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        showLoadingDialog("");
        NetUtils.getInstance().getEmailValidateCodeRequest(getActivity(), email, 2, new HttpResponse<getEmailValidateCodeResponse>() {
            @Override
            public void result(boolean success, String result, getEmailValidateCodeResponse response) {

                if (success) {
                    // Same handling as the phone path, with the email-specific messages.
                    if (response.resultCode == 0) {
                        ToastUtil.show(R.string.The_email_has_been_sent);
                        timerCount.start();
                        getActivity().setNextButton(true);
                    } else if (response.resultCode == 104) {
                        ToastUtil.show(R.string.Email_is_not_registered);
                    } else if (response.resultCode == 110) {
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                    } else {
                        ToastUtil.show(R.string.Failed_to_send_mail);
                    }
                } else {
                    ToastUtil.show(R.string.Network_connection_error);
                }
                dissLoadingDialog();
            }
        });
    }

    /**
     * None of these view fields has an initializer, so the values assigned in initViews during the
     * super constructor are kept. Adding "= null" would reset them afterwards.
     */
    EditText et_email_findemail;
    /**
     * For the "zh" locale this returns the entered phone number rather than an email; the text is
     * trimmed.
     */
    public String getEmail(){
        return et_email_findemail.getText().toString().trim();
    }

    public void shake_email_et(){
        ViewUtils.shakeView(et_email_findemail);
    }

    /**
     * 邮箱模块
     */
    EditText et_emailverificationcode_findemail;
    Button findemail_countDownTv;
    /**
     * Returns the trimmed code text, which is empty if nothing was entered.
     */
    public String getEmailCode(){
        return et_emailverificationcode_findemail.getText().toString().trim();
    }

    public void shake_emailCode_et(){
        ViewUtils.shakeView(et_emailverificationcode_findemail);
    }
}
