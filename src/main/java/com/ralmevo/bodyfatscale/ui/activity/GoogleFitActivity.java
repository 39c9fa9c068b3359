/*
 * Shows the Google account signed in through the shared GoogleFitManager and a switch for writing
 * measurements to Google Fit. initData registers sign-in and sign-out callbacks on the manager,
 * and each successful one re-runs showAccount, which derives every label and the switch from the
 * last signed-in account and the stored flag. Sign-in results come back through onActivityResult
 * and are handed to the manager. The callbacks are cleared in onDestroy because the manager
 * outlives the screen.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.GoogleFitManager;
import com.ralmevo.bodyfatscale.util.ToastUtil;

/**
 * Google Fit link: signs the Google account in or out through GoogleFitManager; the switch turns
 * the writing of each measurement to Google Fit on or off (only with an account signed in).
 */
public class GoogleFitActivity extends BaseActivity {

    CheckBox cb_googlefit;
    TextView tv_account_googlefit;
    Button btn_sign_googlefit;
    /**
     * Obtained through getInstance, so callbacks set on it reach a shared object that can outlive
     * this screen.
     */
    private GoogleFitManager googleFitManager;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_googlefit;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back_googlefit).setOnClickListener(v -> finish());
        cb_googlefit = findViewById(R.id.cb_googlefit);
        tv_account_googlefit = findViewById(R.id.tv_account_googlefit);
        btn_sign_googlefit = findViewById(R.id.btn_sign_googlefit);
    }

    @Override
    protected void initData() {
        googleFitManager = GoogleFitManager.getInstance(this);
        googleFitManager.setLoginCallback(new GoogleFitManager.LoginCallback() {
            @Override
            public void LoginSuccess() {
                showAccount();
            }

            @Override
            public void LoginFailure() {
                ToastUtil.show(R.string.google_sign_in_failed);
            }

            @Override
            public void authPermission(boolean isTrue) {
                // Only a refused permission is reported; a granted one needs no message.
                if (!isTrue) {
                    ToastUtil.show(R.string.google_fit_no_permission);
                }
            }
        });
        googleFitManager.setLoginOutCallback(new GoogleFitManager.LoginOutCallback() {
            @Override
            public void LoginOutSuccess() {
                // Signing out also clears the write flag, so a later sign-in starts with writing
                // off.
                googleFitManager.setGoogleFitOpenFlag(false);
                showAccount();
            }

            @Override
            public void LoginOutFailure() {
                ToastUtil.show(R.string.google_sign_out_failed);
            }
        });
        btn_sign_googlefit.setOnClickListener(v -> {
            // The button's action follows the current account each time it is pressed, not the
            // label it shows.
            if (googleFitManager.getLastSignedInAccount(this) == null) {
                googleFitManager.signIn(this);
            } else {
                googleFitManager.signInOut(this);
            }
        });
        // The listener is attached before showAccount runs, so any change showAccount makes to the
        // box is written back through setGoogleFitOpenFlag. For example, when the account is gone
        // while the box was ticked, the flag becomes false.
        cb_googlefit.setOnCheckedChangeListener((buttonView, isChecked) -> googleFitManager.setGoogleFitOpenFlag(isChecked));
        showAccount();
    }

    private void showAccount() {
        GoogleSignInAccount account = googleFitManager.getLastSignedInAccount(this);
        tv_account_googlefit.setText(account == null ? getStr(R.string.google_not_signed_in) : account.getEmail());
        btn_sign_googlefit.setText(account == null ? R.string.sign_in : R.string.google_sign_out);
        // The box is ticked only when an account is signed in and the stored flag is on.
        cb_googlefit.setChecked(account != null && googleFitManager.getGoogleFitOpenFlag());
        // Without an account the switch cannot be changed, so the flag cannot be turned on with no
        // account to write to.
        cb_googlefit.setEnabled(account != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the manager can handle the answer to the sign-in it started with
        // signIn(this).
        googleFitManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the shared manager no longer holds callbacks that
        // reach this screen's views.
        googleFitManager.setLoginCallback(null);
        googleFitManager.setLoginOutCallback(null);
        super.onDestroy();
    }
}
