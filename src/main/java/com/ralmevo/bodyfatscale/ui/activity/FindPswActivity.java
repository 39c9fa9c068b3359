/*
 * Runs the two-page password reset. initData builds the e-mail page and the password page into a
 * ViewPager. The back key, the back arrow and Next all go through onClick, which uses curIndex to
 * validate and move between pages. On the last page, findPassWord hashes the new password, sends
 * it with the account and code, and turns the server's resultCode into a toast. Only success
 * closes the screen. onDestroy stops the e-mail page's countdown and tells each page the screen is
 * gone.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.FindPswPagerAdapter;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.ui.pager.findpsw.BasePagerFindPsw;
import com.ralmevo.bodyfatscale.ui.pager.findpsw.FindPswPage_Email;
import com.ralmevo.bodyfatscale.ui.pager.findpsw.FindPswPage_Psw;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.MD5Utils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * Find (or change) the password: page 1 takes the e-mail ("zh": phone number) and the code sent
 * to it, page 2 the new password twice; the server then stores its MD5. Next is enabled once a
 * code was sent.
 */
public class FindPswActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FindPswActivity";

    /**
     * Bound in initViews, which runs before initData fills the pager.
     */
    ViewPager vp_findpsw;
    ImageView iv_back_findpsw;
    TextView btn_next_findpsw;

    /**
     * The list order fixes the page indexes: 0 is the e-mail page and 1 the password page,
     * matching the values curIndex takes.
     */
    private List<BasePagerFindPsw> pagers;
    private FindPswPage_Email emailPage;
    private FindPswPage_Psw pswPage;
    /**
     * Only showPage changes this, so it holds the last page chosen through Next or back.
     */
    private int curIndex;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_findpsw;
    }

    @Override
    protected void initViews() {
        vp_findpsw = findViewById(R.id.vp_findpsw);
        iv_back_findpsw = findViewById(R.id.iv_back_findpsw);
        btn_next_findpsw = findViewById(R.id.btn_next_findpsw);
        iv_back_findpsw.setOnClickListener(this);
        btn_next_findpsw.setOnClickListener(this);
        // Next starts disabled, and setNextButton is public so the pages can turn it on.
        setNextButton(false);
    }

    @Override
    protected void initData() {
        emailPage = new FindPswPage_Email(this);
        pswPage = new FindPswPage_Psw(this);
        pagers = new ArrayList<>();
        pagers.add(emailPage);
        pagers.add(pswPage);
        vp_findpsw.setAdapter(new FindPswPagerAdapter(pagers));
        // The limit equals the page count, so both pages stay alive, and the account and code on
        // page 0 can still be read when findPassWord runs from page 1.
        vp_findpsw.setOffscreenPageLimit(pagers.size());
    }

    public void setNextButton(boolean enabled) {
        btn_next_findpsw.setEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the arrow, so on page 1 it returns to page
        // 0 instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(iv_back_findpsw);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back_findpsw) {
            if (curIndex == 0) {
                finish();
                return;
            }
            showPage(0);
        } else if (view.getId() == R.id.btn_next_findpsw) {
            // On page 0, Next checks the account and code and then moves on; on page 1 it checks
            // the password and then sends the request.
            if (curIndex == 0) {
                if (checkAccount()) {
                    showPage(1);
                }
            } else if (checkPsw()) {
                findPassWord();
            }
        }
    }

    private void showPage(int position) {
        curIndex = position;
        vp_findpsw.setCurrentItem(position);
        btn_next_findpsw.setText(position == 0 ? R.string.next : R.string.done);
    }

    private boolean checkAccount() {
        // Under "zh" the account is a phone number, so the errors show fixed phone wording instead
        // of the e-mail string resources.
        boolean zh = AppUtils.getLocalStr().equals("zh");
        // Only emptiness is checked; the offending field is shaken so the user sees which one to
        // fill.
        if (TextUtils.isEmpty(emailPage.getEmail())) {
            if (zh) {
                ToastUtil.show("手机号码不能为空");
            } else {
                ToastUtil.show(R.string.Email_must_not_be_empty);
            }
            emailPage.shake_email_et();
            return false;
        }
        if (TextUtils.isEmpty(emailPage.getEmailCode())) {
            if (zh) {
                ToastUtil.show("手机验证码不能为空");
            } else {
                ToastUtil.show(R.string.Mail_verification_code_cannot_be_empty);
            }
            emailPage.shake_emailCode_et();
            return false;
        }
        return true;
    }

    private boolean checkPsw() {
        String psw = pswPage.getPsw1();
        if (TextUtils.isEmpty(psw)) {
            ToastUtil.show(R.string.The_Password_cannot_be_empty);
            pswPage.shake_psw1View();
            return false;
        }
        // The allowed length is 6 to 20 inclusive, counted in chars: "abc12" (5) fails, 20 chars
        // passes, 21 fails.
        if (psw.length() < 6) {
            ToastUtil.show(R.string.psw_less_tip);
            pswPage.shake_psw1View();
            return false;
        }
        if (psw.length() > 20) {
            ToastUtil.show(R.string.psw_over_tip);
            pswPage.shake_psw1View();
            return false;
        }
        // TextUtils.equals also copes with null. On a mismatch the second field is shaken, since
        // the first has already passed the checks.
        if (!TextUtils.equals(psw, pswPage.getPsw2())) {
            ToastUtil.show(R.string.The_password_is_inconsistency_twice);
            pswPage.shake_psw2View();
            return false;
        }
        // The network is checked last, so field errors are still reported while offline.
        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return false;
        }
        return true;
    }

    private void findPassWord() {
        // Final because the anonymous callback below reads it.
        final boolean zh = AppUtils.getLocalStr().equals("zh");
        String account = emailPage.getEmail();
        // Only the hash of the new password goes into the request.
        String newPassword = MD5Utils.getMd5(pswPage.getPsw1());
        String code = emailPage.getEmailCode();
        HttpResponse<BaseResponse> httpResponse = new HttpResponse<BaseResponse>() {
            @Override
            public void result(boolean success, String result, BaseResponse response) {
                // The dialog opened before the request is closed first, so it goes away on every
                // outcome, including a failed connection.
                dissLoadingDialog();
                if (!success) {
                    ToastUtil.show(R.string.Network_connection_error);
                    return;
                }
                ULog.i(TAG, "找回密码返回：" + response.resultCode + " " + response.resultMessage);
                // Only code 0 closes the screen. On any other code the user stays on page 1 and
                // can retry, or go back and fix the account or code.
                if (response.resultCode == 0) {
                    ToastUtil.show(R.string.Modify_Success);
                    finish();
                } else if (response.resultCode == 104) {
                    if (zh) {
                        ToastUtil.show("手机号码未注册");
                    } else {
                        ToastUtil.show(R.string.Email_is_not_registered);
                    }
                } else if (response.resultCode == 106) {
                    if (zh) {
                        ToastUtil.show("手机验证码已经失效");
                    } else {
                        ToastUtil.show(R.string.Email_verification_code_has_expired);
                    }
                } else if (response.resultCode == 107) {
                    if (zh) {
                        ToastUtil.show("手机验证码错误");
                    } else {
                        ToastUtil.show(R.string.Wrong_email_verification_code);
                    }
                } else if (response.resultCode == 110) {
                    ToastUtil.show(R.string.An_exception_occurred_on_the_server);
                } else {
                    ToastUtil.show(R.string.Modify_Failed);
                }
            }
        };
        // The dialog is shown before the request starts, and the callback closes it.
        showLoadingDialog("");
        // The zh build sends the account through findPassWord2 and every other language through
        // findPassWord; both get the same arguments and callback.
        if (zh) {
            NetUtils.getInstance().findPassWord2(this, account, newPassword, code, httpResponse);
        } else {
            NetUtils.getInstance().findPassWord(this, account, newPassword, code, httpResponse);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so it does not keep running after the screen is gone;
        // timerCount is checked for null first.
        if (emailPage != null && emailPage.timerCount != null) {
            emailPage.timerCount.cancel();
        }
        // pagers is still null if initData never ran; otherwise every page gets its destroy call.
        if (pagers != null) {
            for (BasePagerFindPsw pager : pagers) {
                pager.onActivityDestroy();
            }
        }
    }
}
