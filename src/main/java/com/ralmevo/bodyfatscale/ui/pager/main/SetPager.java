/*
 * Builds the settings page of the main screen: it shows the user's icon, name, email, height and
 * birthday, and turns taps on the settings rows into actions. initBaseData fills the labels and
 * caches name, email, height and birthday, and the click handlers later pass these to the edit
 * screens as starting values. Most rows open another activity, some of them for a result. The
 * firmware and clear-users rows first require a connected scale and then hand the work to
 * MainActivity. Logout revokes auth, disconnects Google Fit, clears stored user data and returns
 * to LoginActivity.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.model.GoogleFitManager;
import com.ralmevo.bodyfatscale.ui.activity.AboutActivity;
import com.ralmevo.bodyfatscale.ui.activity.DeviceManagerActivity;
import com.ralmevo.bodyfatscale.ui.activity.FindPswActivity;
import com.ralmevo.bodyfatscale.ui.activity.FitbitActivity;
import com.ralmevo.bodyfatscale.ui.activity.GoogleFitActivity;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyBirthdayActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyHeightActivity;
import com.ralmevo.bodyfatscale.ui.view.dialogs.TextTipDialog;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.SpecialText;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.ble.BlueToothAgency;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class SetPager extends BasePagerMain implements View.OnClickListener {

    private static final String TAG = "SetPager";
    /**
     * Host activity used for the Google Play check, the Google Fit manager and the logout intent;
     * the other handlers go through getActivity() instead.
     */
    private Activity activity;
    /**
     * Last height shown, sent to the height editor as its starting value; it is only updated when
     * the stature label exists.
     */
    private int height;
    /**
     * Replaced only by a non-null birthday, so it stays null until initBaseData receives one.
     */
    private Birthday birthday;
    /**
     * Cached by setName and setEmail so the name and email rows can prefill ModifyActivity.
     */
    private String name, email;


    ImageView page_set_user_iv;
    TextView page_set_name_tv;
    TextView page_set_email_tv;
    TextView page_set_stature_tv;
    TextView page_set_birthday_tv;
    TextView set_exit_tv;
    /**
     * Kept as fields so initBaseData can hide both integration rows when Google Play services are
     * missing.
     */
    private RelativeLayout googlefit_rl;
    private RelativeLayout fitbit_rl;

    public SetPager(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void initViews() {
        page_set_user_iv = (ImageView) mRootView.findViewById(R.id.page_set_user_iv);
        page_set_name_tv = (TextView) mRootView.findViewById(R.id.page_set_name_tv);
        page_set_email_tv = (TextView) mRootView.findViewById(R.id.page_set_email_tv);
        page_set_stature_tv = (TextView) mRootView.findViewById(R.id.page_set_stature_tv);
        page_set_birthday_tv = (TextView) mRootView.findViewById(R.id.page_set_birthday_tv);
        set_exit_tv = (TextView) mRootView.findViewById(R.id.set_exit_tv);

        mRootView.findViewById(R.id.set_name_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_email_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_passcode_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_stature_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_birthday_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_firnware_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_about_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_exit_tv).setOnClickListener(this);
        googlefit_rl = (RelativeLayout) mRootView.findViewById(R.id.set_googlefit_rl);
        fitbit_rl = (RelativeLayout) mRootView.findViewById(R.id.set_fitbit_rl);

        mRootView.findViewById(R.id.set_devicemanager_rl).setOnClickListener(this);
        mRootView.findViewById(R.id.set_clearuserinfo_rl).setOnClickListener(this);
        googlefit_rl.setOnClickListener(this);
        fitbit_rl.setOnClickListener(this);
    }

    /**
     * sex 0 selects the male icon and any other value selects the female one.
     */
    public void initBaseData(int sex, String name, String email, int height, Birthday birthday) {
        setUserIcon(sex);
        setName(name);
        setEmail(email);
        setHeight(height);
        // A null birthday leaves the earlier cached value and label untouched.
        if (birthday != null) {
            this.birthday = birthday;
            setBirthday(birthday.getFatterDay());
        }

        // The Fitbit row is hidden together with the Google Fit row whenever Play services are
        // unavailable.
        if ( !isSupportGooglePlayService() ) {
            googlefit_rl.setVisibility(View.GONE);
            fitbit_rl.setVisibility(View.GONE);
        }
    }

    /**
     * True only when GoogleApiAvailability reports SUCCESS for this activity; any other status,
     * such as missing or outdated services, gives false.
     */
    public boolean isSupportGooglePlayService() {
        return ( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( activity ) == ConnectionResult.SUCCESS );
    }


    @Override
    public void switchUnitUpdate() {

    }

    private void setUserIcon(int sex) {
        if(page_set_user_iv != null){
            page_set_user_iv.setImageResource(sex == 0 ? R.drawable.icon_male_set : R.drawable.icon_female_set);

        }
    }

    public void setName(String name) {
        this.name = name;
        if (page_set_name_tv != null) {
            page_set_name_tv.setText(name);
        }
    }

    public void setEmail(String email) {
        this.email = email;
        if (page_set_email_tv != null) {
            page_set_email_tv.setText(email);
        }
    }

    public void setHeight(int height) {
        // The height is neither cached nor shown if the label is not bound yet.
        if (page_set_stature_tv == null) {
            return;
        }
        this.height = height;
        String heightStr = height + "";
        // The decimal string of an int never contains "cm", so the suffix is always added; for
        // example 170 is shown as "170cm".
        if (heightStr.contains("cm") == false) {
            heightStr += "cm";
        }
        page_set_stature_tv.setText(heightStr);
    }


    public void setBirthday(String birthday) {
        if (page_set_birthday_tv != null) {
            // The stored birthday string is turned into a time by ScaleBaseUtils.getTime and then
            // formatted by SpecialText for display.
            page_set_birthday_tv.setText(SpecialText.formatDateStampString0(ScaleBaseUtils.getTime(birthday)));
        }
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_set;
    }

    @Override
    public void initData(Object data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_name_rl:// name
                set_name_rl_click();
                break;
            case R.id.set_email_rl:// email
                set_email_rl_click();
                break;
            case R.id.set_passcode_rl:
                set_passcode_rl_click();
                break;
            case R.id.set_firnware_rl:
                set_firnware_rl_click();
                break;
            case R.id.set_clearuserinfo_rl:
                set_clearuserinfo_rl_click();
                break;
            case R.id.set_birthday_rl:
                set_birthday_rl_click();
                break;

            case R.id.set_stature_rl:
                set_stature_rl_click();
                break;
            case R.id.set_about_rl:
                set_about_rl_click();
                break;
            case R.id.set_exit_tv:
                exit_click();
                break;
            case R.id.set_devicemanager_rl:
                set_devicemanager_rl_click();
                break;
            case R.id.set_googlefit_rl:
                set_googlefit_rl_click();
                break;
            case R.id.set_fitbit_rl:
                set_fitbit_rl_click();
                break;
        }
    }

    private void set_fitbit_rl_click() {
        getActivity().startActivity( new Intent(getActivity(), FitbitActivity.class ) );
    }

    private void set_googlefit_rl_click() {
        Intent intent = new Intent(getActivity(), GoogleFitActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Logs out in this order: revoke auth, disconnect Google Fit, then clear the saved user data.
     * Only after that does it open the login screen and finish the host, so the user cannot
     * navigate back to this page.
     */
    private void exit_click() {
        ULog.i(TAG, "----exit_click");

        AppUtils.oauthRevoke();

        GoogleFitManager.getInstance( activity ).disConnect();

        UserSpUtil.removeAll();

        Intent intent = new Intent(activity, LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void set_stature_rl_click() {
        ULog.i(TAG, "----set_stature_rl_click");
        Intent intent = new Intent(getActivity(), ModifyHeightActivity.class);
        // The cached height is passed so the editor opens at the current value; the result comes
        // back to the host under ModifyHeightActivity.REQUESTCODE.
        intent.putExtra(ModifyHeightActivity.ORIGINAL_HEIGHT, height);
        getActivity().startActivityForResult(intent, ModifyHeightActivity.REQUESTCODE);
    }

    private void set_passcode_rl_click() {
        ULog.i(TAG, "----set_passcode_rl_click");
        Intent intent = new Intent(getActivity(), FindPswActivity.class);
        getActivity().startActivity(intent);
    }

    private void set_devicemanager_rl_click() {
        ULog.i(TAG, "----set_devicemanager_rl_click");
        Intent intent = new Intent(getActivity(), DeviceManagerActivity.class);
        // Opened for a result, so the host activity receives DeviceManagerActivity.REQUEST_CODE
        // when the user returns.
        getActivity().startActivityForResult(intent, DeviceManagerActivity.REQUEST_CODE);
    }

    /**
     * Deletes every user on the scale after confirmation. It needs Bluetooth on and a connected
     * scale, checked in that order, and each failure shows its own toast. The host must be a
     * MainActivity, or the cast throws.
     */
    private void set_clearuserinfo_rl_click() {
        ULog.i(TAG, "----set_clearuserinfo_rl_click");
        if (!BlueToothAgency.getInstance().isBluetoothOpen()) {
            ToastUtil.show(R.string.no_bluetooth_enabled);
            return;
        }
        if (((MainActivity) getActivity()).scalebleIsConnect() == false) {
            ToastUtil.show(R.string.do_not_attach_the_scale);
            return;
        }

        TextTipDialog dialog = new TextTipDialog(getActivity(), StringUtils.getResStr(R.string.del_all_user_tip));
        dialog.show();
        dialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void ok(Dialog dialog) {
                dialog.cancel();
                SpUtil.writeLong("CLEAR_ALLUSER_INFO_TIME", System.currentTimeMillis());
                SpUtil.writeBoolean("CLEAR_ALLUSER_INFO_DIALOG_HASSHOW", false);
                ((MainActivity) getActivity()).requestDelAllUser();
            }
        });
    }

    /**
     * Only the scale connection is checked here, not whether Bluetooth is on, before MainActivity
     * starts the firmware upgrade.
     */
    private void set_firnware_rl_click() {
        ULog.i(TAG, "----set_firnware_rl_click");
        if (((MainActivity) getActivity()).scalebleIsConnect() == false) {
            ToastUtil.show(R.string.do_not_attach_the_scale);
            return;
        }
        ((MainActivity) getActivity()).requestFirmwareUpgrade();
    }

    private void set_birthday_rl_click() {
        ULog.i(TAG, "----set_birthday_rl_click");
        Intent intent = new Intent(getActivity(), ModifyBirthdayActivity.class);
        // May be null if initBaseData never received a birthday.
        intent.putExtra(ModifyBirthdayActivity.ORIGINAL_BIRTHDAY, birthday);
        getActivity().startActivityForResult(intent, ModifyBirthdayActivity.REQUESTCODE);
    }

    private void set_email_rl_click() {
        ULog.i(TAG, "----set_email_rl_click");
        openModifyActivity(ModifyActivity.MODIFY_EMAIL, email);
    }

    private void set_name_rl_click() {
        ULog.i(TAG, "----set_name_rl_click");
        openModifyActivity(ModifyActivity.MODIFY_NAME, name);
    }

    private void set_about_rl_click() {
        ULog.i(TAG, "----set_about_rl_click");
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * style chooses which field ModifyActivity edits, and displayValue is its current text.
     */
    private void openModifyActivity(int style, String displayValue) {

        Intent intent = new Intent(getActivity(), ModifyActivity.class);
        intent.putExtra(ModifyActivity.MODIFY_STYLE, style);
        intent.putExtra(ModifyActivity.DISPLAY_VALUE, displayValue);
        // Name and email edits share request code 100, so the result handler receives the same
        // code for both.
        getActivity().startActivityForResult(intent, 100);
    }


}
