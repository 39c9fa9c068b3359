/*
 * Runs a four-page sign-up wizard in a ViewPager: height, sex, birthday, then an account page with
 * name, phone or email, verification code, password and agreement checkbox. The next and back
 * buttons move curIndex and the pager together. Pressing next on the last page pushes the index to
 * 4, which triggers doneBtClick. doneBtClick reads each pager by fixed position, validates the
 * values in order and sends a registration request. The locale string picks the branch: "zh"
 * checks a mobile number and calls registerRequestPhone, and any other value checks an email and
 * calls registerRequest.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.RegisterPagerAdapter;
import com.ralmevo.bodyfatscale.common.AppDateLitConstants;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.model.RegisterInfo;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.RegisterResponse;
import com.ralmevo.bodyfatscale.ui.pager.register.BasePager;
import com.ralmevo.bodyfatscale.ui.pager.register.BirthdayPager;
import com.ralmevo.bodyfatscale.ui.pager.register.HeightPager;
import com.ralmevo.bodyfatscale.ui.pager.register.RegisterPager;
import com.ralmevo.bodyfatscale.ui.pager.register.SexPager;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.KeyBoardShowListener;
import com.ralmevo.bodyfatscale.util.MD5Utils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.VerifyUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;
import java.util.List;

/*注册页面*/
public class RegisterActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "RegisterActivity";

    ViewPager vpRegister;
    ImageView iv_back_register;
    TextView  btn_next_register;

    /**
     * Order is fixed by initData: 0 height, 1 sex, 2 birthday, 3 account. Every cast by index in
     * this class relies on that order.
     */
    private List<BasePager> pagers;
    /**
     * Mirrors the pager's current page. It is briefly 4 when next is pressed on the last page, and
     * onClick uses that to start registration.
     */
    private int             curIndex;

    /**
     * Initial value handed to HeightPager; it is overwritten with the pager's value in
     * doneBtClick.
     */
    private int mHeight = 176;
    private int mSex = 0;
    private Birthday     mBirthday;
    private RegisterInfo mRegisterInfo;

    KeyBoardShowListener keyBoardShowListener  = new KeyBoardShowListener(this);

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        vpRegister = findViewById(R.id.vp_register);
        iv_back_register = findViewById(R.id.iv_back_register);
        btn_next_register = findViewById(R.id.btn_next_register);

        iv_back_register.setOnClickListener(this);
        btn_next_register.setOnClickListener(this);

        // Hides the next button while the soft keyboard is visible and shows it again once the
        // keyboard closes.
        keyBoardShowListener.setKeyboardListener(visible -> {
            if(visible) {
                ULog.e(TAG, "----------软键盘已弹出");
                ViewUtils.hideView(btn_next_register);
            } else {
                ULog.e(TAG, "----------软键盘未弹出");
                ViewUtils.displayView(btn_next_register);
            }
        }, RegisterActivity.this);
    }

    @Override
    protected void initData() {
        // Reuses and clears an existing list so a repeated initData does not append a second set
        // of four pages.
        if (pagers == null) {
            pagers = new ArrayList<>();
        } else {
            pagers.clear();
        }
        pagers.add(new HeightPager(this, mHeight));
        pagers.add(new SexPager(this, mSex));
        pagers.add(new BirthdayPager(this));
        pagers.add(new RegisterPager(this));

        vpRegister.setAdapter(new RegisterPagerAdapter(pagers));
        // Keeping every page alive means no page is destroyed when swiped away, so each pager
        // keeps its entered values for doneBtClick to read.
        vpRegister.setOffscreenPageLimit(pagers.size());
        vpRegister.addOnPageChangeListener(this);
    }

    private void setNextBtText(int position) {
        // Pages 0 to 2 show "next"; page 3 and the transient index 4 show "done".
        btn_next_register.setText(position < 3 ? getString(R.string.next) : getString(R.string.done));
    }

    /**
     * Public so the pages can enable or disable the shared next button.
     */
    public void setbtn_next_register(boolean enabled){
        btn_next_register.setEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reuses the back button's logic: it steps back one page and closes
        // only when already on page 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(iv_back_register);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the account page's countdown timer and drops the reference, so the timer does
        // not keep running after the screen is destroyed.
        RegisterPager registerPager = ((RegisterPager) pagers.get(3));
        if (registerPager != null) {
            registerPager.timerCount.cancel();
            registerPager.timerCount = null;
        }
    }

    @Override
    public void onPageSelected(int position) {
        ULog.i(TAG, "---onPageSelected position = " + position);
        // A swipe moves the page too: the index and the button text follow it.
        curIndex = position;
        setNextBtText(curIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // The height check runs on every next press from any page, so an out-of-range height
        // blocks moving forward anywhere in the wizard.
        if (view.getId() == R.id.btn_next_register) {
            int height = ((HeightPager) pagers.get(0)).getHeight();
            if (height < AppDateLitConstants.HEIGHT_MIN || height > AppDateLitConstants.HEIGHT_MAX) {
                ToastUtil.showGravity(R.string.Please_enter_a_value_between_20_and_250_height, Gravity.CENTER);
                return;
            }
        }


        int position = curIndex;
        switch (view.getId()) {
            case R.id.btn_next_register:
                // Capped at pagers.size(), one past the last index. On page 3 (the last), next
                // gives 4, which signals the finish step below.
                position++;
                if (position > pagers.size()) {
                    position = pagers.size();
                }
                break;
            case R.id.iv_back_register:
                // Back from page 0 gives -1, which closes the screen instead of moving the pager.
                position--;
                if (position < 0) {
                    finish();
                    return;
                }
                break;
        }
        vpRegister.setCurrentItem(position);
        curIndex = position;
        setNextBtText(curIndex);

        // Trace: next on page 3 sets curIndex to 4 and the text to "done", then resets curIndex to
        // 3 and runs doneBtClick. If validation fails, the next press again reaches 4 and retries.
        if (curIndex >= 4 && view.getId() == R.id.btn_next_register) {
            curIndex = 3;
            doneBtClick();
        }
    }

    /**
     * Collects all four pages' values, then checks height, name, contact, code, password, repeat
     * and agreement in that order. The first failure shows a toast, usually shakes the offending
     * field, and returns. Only when every check passes is the loading dialog shown and a request
     * sent.
     */
    private void doneBtClick() {
        ULog.i(TAG, "-----------DoneBtClick-----");
        /*身高值*/
        HeightPager mHeightPager = (HeightPager) pagers.get(0);
        mHeight = mHeightPager.getHeight();

        /*sex*/
        SexPager sexPager = (SexPager) pagers.get(1);
        mSex = sexPager.getSexValue();

        /*birthday*/
        BirthdayPager birthdayPager = (BirthdayPager) pagers.get(2);
        mBirthday = birthdayPager.getBirthday();

        /*register*/
        RegisterPager registerPager = (RegisterPager) pagers.get(3);
        mRegisterInfo = registerPager.getRegisterInfo();
        ULog.i(TAG, "----------height=" + mHeight + " sex=" + mSex + "----" + mBirthday + "  -----  " + mRegisterInfo);

        // Repeats the range check from onClick and shakes the height field on failure.
        if (mHeight < AppDateLitConstants.HEIGHT_MIN || mHeight > AppDateLitConstants.HEIGHT_MAX) {
            ToastUtil.show(R.string.Please_enter_a_value_between_20_and_250_height);
            mHeightPager.shake_etHeight();
            return;
        }

        if (TextUtils.isEmpty(mRegisterInfo.getName())) {
            ToastUtil.show(R.string.Nikename_cannot_be_empty);
            registerPager.shake_etName();
            return;
        }

        // Nicknames longer than 20 characters are rejected; exactly 20 passes.
        if (mRegisterInfo.getName().length() > 20) {
            ToastUtil.show(R.string.nikename_over_tip);
            registerPager.shake_etName();
            return;
        }

        // Only the exact string "zh" selects the phone path. Every other locale string, including
        // a variant such as "zh-TW", takes the email path.
        String str_language = AppUtils.getLocalStr();

        if(str_language.equals("zh")){
            if (TextUtils.isEmpty(mRegisterInfo.geteMail())) {
                ToastUtil.show("手机号码不能为空");
                registerPager.shake_etMail();
                return;
            }

            // In the phone branch the eMail field holds the mobile number, and it must pass
            // VerifyUtils.isMobile.
            if (!VerifyUtils.isMobile(mRegisterInfo.geteMail())) {
                ToastUtil.show("请输入正确的手机号码");
                registerPager.shake_etMail();
                return;
            }

            if (TextUtils.isEmpty(mRegisterInfo.geteMailCode())) {
                ToastUtil.show("手机验证码不能为空");
                registerPager.shake_etMailCode();
                return;
            }
        }

        else {
            if (TextUtils.isEmpty(mRegisterInfo.geteMail())) {
                ToastUtil.show(R.string.Email_must_not_be_empty);
                registerPager.shake_etMail();
                return;
            }

            if (!VerifyUtils.emailFormat(mRegisterInfo.geteMail())) {
                ToastUtil.show(R.string.Incorrect_email_format);
                registerPager.shake_etMail();
                return;
            }

            if (TextUtils.isEmpty(mRegisterInfo.geteMailCode())) {
                ToastUtil.show(R.string.Mail_verification_code_cannot_be_empty);
                registerPager.shake_etMailCode();
                return;
            }

        }

        /*
         * 密码为空
         * 密码 小于6
         * 密码 大于20
         * */
        if (TextUtils.isEmpty(mRegisterInfo.getPwd())) {
            ToastUtil.show(R.string.The_Password_cannot_be_empty);
            registerPager.shake_etPwd();
            return;
        }

        // Accepted password lengths are 6 to 20 inclusive: 5 characters fails here, and 21 fails
        // on the next check.
        if (mRegisterInfo.getPwd().length() < 6) {
            ToastUtil.show(R.string.psw_less_tip);
            registerPager.shake_etPwd();
            return;
        }

        if (mRegisterInfo.getPwd().length() > 20) {
            ToastUtil.show(R.string.psw_over_tip);
            registerPager.shake_etPwd();
            return;
        }

        // A mismatch with the repeat entry shakes the first password field.
        if (!TextUtils.equals(mRegisterInfo.getPwd(), mRegisterInfo.getRepwd())) {
            ToastUtil.show(R.string.The_password_is_inconsistency_twice);
            registerPager.shake_etPwd();
            return;
        }

        // The agreement check shows a toast but shakes nothing.
        if(!registerPager.isAgreed()){
            ToastUtil.show(R.string.read_service_agreement);
            return;
        }

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }

        ULog.i(TAG, "注册的名字=" + mRegisterInfo.getName() + "----性别sex=" + mSex + "---运动员类型=" + mRegisterInfo.getRole());

        // The loading dialog is shown only here, and both request callbacks dismiss it first,
        // whatever the outcome.
        showLoadingDialog("");
        // The same locale string used for validation picks the endpoint, so the checks and the
        // request always match.
        if (str_language.equals("zh")) {
            registerPhone();
        } else {
            registerEmail();
        }


    }

    private void registerPhone() {

        // Sends the name, the mobile number from the eMail field, the MD5 digest of the password,
        // the birthday, the height in cm, a weight of 0, the sex, the role and the code.
        NetUtils
                .getInstance()
                .registerRequestPhone(this, mRegisterInfo.getName(),
                        mRegisterInfo.geteMail(),
                        MD5Utils.getMd5(mRegisterInfo.getPwd()),
                        mBirthday.getFatterDay(),
                        mHeight,//cm
                        0,//birrthweight
                        mSex,
                        mRegisterInfo.getRole(),
                        mRegisterInfo.geteMailCode(),
                        1,
                        new HttpResponse<RegisterResponse>() {
                            @Override
                            public void result(boolean isOK,
                                               String result,
                                               RegisterResponse data) {
                                dissLoadingDialog();
                                if (isOK) {
                                    // Result code 0 finishes the screen. 106 and 107 report code
                                    // problems, 103 or -1 report an already-registered name or
                                    // number, 110 reports a server error, and any other code gets
                                    // a generic failure toast. isOK false means a network failure.
                                    if (data.resultCode == 0) {
                                        ULog.e(TAG, "注册返回：" + data.resultMessage);
                                        ToastUtil.show(R.string.Registered_successfully);
                                        RegisterActivity.this.finish();
                                    } else if (data.resultCode == 106) {
                                        ToastUtil.show("手机验证码已经失效");
                                    } else if (data.resultCode == 107) {
                                        ToastUtil.show("手机验证码错误");
                                    } else if (data.resultCode == 103 ||
                                            data.resultCode == -1) {
                                        ToastUtil.show("注册失败,昵称或者手机号码已经注册过");
                                    } else if (data.resultCode == 110) {
                                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                                    } else {
                                        ToastUtil.show(R.string.Registration_failed);
                                    }
                                } else {
                                    ToastUtil.show(R.string.Network_connection_error);
                                }
                            }
                        });

    }

    private void registerEmail() {

        NetUtils
                .getInstance()
                .registerRequest(this, mRegisterInfo.getName(),
                        mRegisterInfo.geteMail(),
                        MD5Utils.getMd5(mRegisterInfo.getPwd()),
                        mBirthday.getFatterDay(),
                        mHeight,//cm
                        0,//birrthweight
                        mSex,
                        mRegisterInfo.getRole(),
                        mRegisterInfo.geteMailCode(),
                        1,
                        new HttpResponse<RegisterResponse>() {
                            @Override
                            public void result(boolean isOK,
                                               String result,
                                               RegisterResponse data) {
                                dissLoadingDialog();
                                if (isOK) {
                                    // Same mapping as the phone path, except -1 is not grouped
                                    // with 103 here and falls through to the generic failure
                                    // toast.
                                    if (data.resultCode == 0) {
                                        ULog.e(TAG, "注册返回：" + data.resultMessage);
                                        ToastUtil.show(R.string.Registered_successfully);
                                        RegisterActivity.this.finish();
                                    } else if (data.resultCode == 106) {
                                        ToastUtil.show(R.string.Email_verification_code_has_expired);
                                    } else if (data.resultCode == 107) {
                                        ToastUtil.show(R.string.Wrong_email_verification_code);
                                    } else if (data.resultCode == 103) {
                                        ToastUtil.show(R.string.The_email_or_nickname_has_been_registered);
                                    } else if (data.resultCode == 110) {
                                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                                    } else {
                                        ToastUtil.show(R.string.Registration_failed);
                                    }
                                } else {
                                    ToastUtil.show(R.string.Network_connection_error);
                                }
                            }
                        });

    }
}
