/*
 * Shows the stored nickname and sex icon of the logged-in user and lets the user pick either that
 * user or a guest, reporting the choice to the caller through the activity result code. Picking
 * the current user finishes at once with SELECT_CURRENT_LOGIN_UER. Picking the guest opens
 * GuestSelectWriteInfoActivity with request code 1. Only that form's success result makes this
 * activity finish with SELECT_GUEST, forwarding the returned intent as it came. Back reports
 * SELECT_NOCHANGE, while a touch outside the window finishes without setting a result here.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.UserInfo;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.ULog;

/**
 * 选择当前登录用户或访客用户
 */
public class GuestSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "GuestSelectActivity";
    /**
     * Request code a caller can use when starting this activity for a result; the three result
     * codes below, 148 to 150, are what it sends back.
     */
    public static final int REQUEST_CODE = 147;
    //返回结果
    public static final int SELECT_CURRENT_LOGIN_UER = 148;
    public static final int SELECT_GUEST = 149;
    public static final int SELECT_NOCHANGE = 150;

    ImageView guest_user_icon_iv;

    TextView guest_user_name_tv;

    LinearLayout guestselect_currentlogin_user_ll;

    LinearLayout guestselect_guest_user_ll;

    @Override
    protected int loadLayoutById() {
        return R.layout.guestselect_ly;
    }

    @Override
    protected void initViews() {
        //用户信息
        guest_user_icon_iv = (ImageView) findViewById(R.id.guest_user_icon_iv);
        guest_user_name_tv = (TextView) findViewById(R.id.guest_user_name_tv);

        guestselect_currentlogin_user_ll = (LinearLayout) findViewById(R.id.guestselect_currentlogin_user_ll);
        guestselect_guest_user_ll = (LinearLayout) findViewById(R.id.guestselect_guest_user_ll);

        guestselect_currentlogin_user_ll.setOnClickListener(this);
        guestselect_guest_user_ll.setOnClickListener(this);

        //读取sp中存储的昵称
        String nickName = UserSpUtil.readString("NICK_NAME");
        // Sex 0 picks the male icon; any other stored value, not only 1, picks the female icon.
        int sex = UserSpUtil.readInt("SEX");

        if (sex == 0) {
            //男
            guest_user_icon_iv.setImageResource(R.drawable.icon_male_set);
        } else {
            //女
            guest_user_icon_iv.setImageResource(R.drawable.icon_female_set);
        }
        guest_user_name_tv.setText(nickName);
    }

    @Override
    protected void initData() {
    }

    /**
     * 点击窗口外部时关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // ACTION_OUTSIDE is delivered when a window that allows outside touches is touched beyond
        // its bounds.
        if (MotionEvent.ACTION_OUTSIDE == action) {
            // No setResult runs on this path, so the caller gets the activity's default canceled
            // result unless a result was set earlier.
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, whose finish hands the result to the caller.
        setResult(SELECT_NOCHANGE);
        super.onBackPressed();
        ULog.i(TAG, "------\u70b9\u51fb\u4e86\u8fd4\u56de\u952e-------");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guestselect_currentlogin_user_ll:
                //选择当前登录的用户
                ULog.i(TAG, "------\u9009\u62e9\u4e86\u5f53\u524d\u767b\u5f55\u7684\u7528\u6237-------");
                // The result carries no intent, so the caller receives null data and has to use
                // its own stored login user.
                setResult(SELECT_CURRENT_LOGIN_UER); //setResult(返回结果码,intent)
                finish();   //返回到上一个Activity
                break;

            case R.id.guestselect_guest_user_ll:
                //选择游客用户
                ULog.i(TAG, "------\u9009\u62e9\u4e86\u8bbf\u5ba2\u7528\u6237-------");
                //需要请求数据 requestCode = 1
                Intent intent = new Intent(this, GuestSelectWriteInfoActivity.class);
                // Request code 1 is matched by the case 1 branch in onActivityResult; this
                // activity stays open underneath while the guest form is shown.
                startActivityForResult(intent, 1);
                break;
        }
    }

    //接收Activity返回的数据
    //requestCode：请求码，前后对应就行
    //resultCode：发送带过来的结果码
    //data: 数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                ULog.i(TAG, "\u8bbf\u5ba2\u7528\u6237\u9009\u62e9\u9875\u9762--onActivityResult\uff08\uff09---resultCode = " + resultCode);
                // The UserInfo is read here only for logging; the whole intent from the guest
                // form, extras included, is forwarded under SELECT_GUEST, so the caller reads the
                // same Key extra.
                if (resultCode == GuestSelectWriteInfoActivity.SUCCESS_GET_GUEST_USER_INFO) {
                    ULog.i(TAG, "resultCode = GuestSelectWriteInfoActivity.SUCCESS_GET_GUEST_USER_INFO");

                    //接收数据
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra(GuestSelectWriteInfoActivity.Key);
                    ULog.i(TAG, "userInfo =  " + userInfo);

                    setResult(SELECT_GUEST, data);//返回到上一个Activity
                    finish();  //关闭当前
                } else if (resultCode == GuestSelectWriteInfoActivity.FAILURE_GET_GUEST_USER_INFO) {
                    // On failure this activity stays open, so the user is back at the choice
                    // between the login user and a guest.
                    ULog.i(TAG, "resultCode = GuestSelectWriteInfoActivity.FAILURE_GET_GUEST_USER_INFO");
                }
                break;
        }
    }
}
