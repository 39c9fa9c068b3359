/*
 * Links a Fitbit account by storing an access token in UserSpUtil under AppUtils.FITBIT_TOKEN. The
 * screen counts as connected whenever that stored value is non-empty. One button either opens the
 * authorisation page in a browser or calls AppUtils.oauthRevoke. readToken reads the redirect that
 * brings the token back, whether it arrives as the launching intent or as a new intent, and then
 * refreshes the labels.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

/**
 * Fitbit link: "Connect" opens Fitbit's authorisation page in the browser, which sends the account's
 * token back to this screen (AppUtils.FITBIT_REDIRECT_URI); "Disconnect" revokes it.
 */
public class FitbitActivity extends BaseActivity {

    TextView tv_state_fitbit;
    Button btn_fitbit;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_fitbit;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back_fitbit).setOnClickListener(v -> finish());
        tv_state_fitbit = findViewById(R.id.tv_state_fitbit);
        btn_fitbit = findViewById(R.id.btn_fitbit);
    }

    @Override
    protected void initData() {
        btn_fitbit.setOnClickListener(v -> {
            // The button acts on the stored token alone, not on any check with Fitbit.
            if (isConnected()) {
                AppUtils.oauthRevoke();
                // The labels are refreshed right after oauthRevoke returns, from whatever token is
                // stored at that moment.
                showState();
            } else {
                // The answer comes back as an intent to this screen, which readToken handles from
                // initData or onNewIntent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.fitbitAuthorizeUrl())));
            }
        });
        readToken(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readToken(intent);
    }

    /**
     * Keeps the token of the authorisation page's answer ("#access_token=...&user_id=..."), if the
     * intent is one.
     */
    private void readToken(Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.toString().startsWith(AppUtils.FITBIT_REDIRECT_URI)) {
            // The token comes in the URL fragment, which Uri does not parse as a query. Putting
            // the redirect address and "?" in front of the fragment lets getQueryParameter read
            // it. For example, "#access_token=abc&user_id=X" becomes
            // "...?access_token=abc&user_id=X", which gives "abc". With no fragment the text
            // becomes "...?null", the lookup returns null, and the failure toast is shown.
            String token = Uri.parse(AppUtils.FITBIT_REDIRECT_URI + "?" + data.getEncodedFragment()).getQueryParameter("access_token");
            if (TextUtils.isEmpty(token)) {
                ToastUtil.show(R.string.fitbit_connect_failed);
            } else {
                UserSpUtil.writeString(AppUtils.FITBIT_TOKEN, token);
            }
        }
        // This runs for every intent, including a plain launch with no data, so the labels always
        // match the stored token.
        showState();
    }

    private boolean isConnected() {
        return !TextUtils.isEmpty(UserSpUtil.readString(AppUtils.FITBIT_TOKEN));
    }

    private void showState() {
        tv_state_fitbit.setText(isConnected() ? R.string.fitbit_connected : R.string.fitbit_not_connected);
        btn_fitbit.setText(isConnected() ? R.string.fitbit_disconnect : R.string.fitbit_connect);
    }
}
