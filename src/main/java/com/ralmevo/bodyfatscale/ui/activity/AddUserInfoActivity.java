/*
 * Collects a user's height, sex, birthday and athlete role on four ViewPager pages, sends them to
 * the server and stores what the server echoes back. initData builds the pages in a fixed order,
 * and both done and onClick depend on that order by index. The next button, the back image and the
 * hardware back key all go through onClick. onClick moves the pager and calls onPageSelected,
 * which keeps curIndex and the button in step. done validates the height and checks the network,
 * then posts the values. On result code 0, updateLocalData writes the returned fields into
 * UserSpUtil, derives the birth parts and age, and the screen finishes.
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
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.pager.register.BasePager;
import com.ralmevo.bodyfatscale.ui.pager.register.BirthdayPager;
import com.ralmevo.bodyfatscale.ui.pager.register.HeightPager;
import com.ralmevo.bodyfatscale.ui.pager.register.RolePager;
import com.ralmevo.bodyfatscale.ui.pager.register.SexPager;
import com.ralmevo.bodyfatscale.util.KeyBoardShowListener;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "AddUserInfoActivity";
    public static final int REQUEST_CODE = 77;

    ViewPager vpRegister;
    private List<BasePager> pagers;

    ImageView iv_back_register;
    TextView btn_next_register;

    /**
     * Index of the page shown. It changes only in onPageSelected, and onClick works out the next
     * or previous page from it.
     */
    private int curIndex;
    /**
     * Starting value handed to HeightPager. done overwrites it with the page's current value.
     */
    private int mHeight = 176;//默认身高176cm
    private Birthday mBirthday;
    /**
     * Starting value handed to SexPager. done overwrites it with the page's current value.
     */
    private int mSex = 0;//默认性别
    /**
     * 运动员/非运动员，0: 非运动员、1: 运动员
     */
    private int roleFlag;
    KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(this);

    @Override
    protected void initViews() {
        vpRegister = (ViewPager) findViewById(R.id.vp_register);
        iv_back_register = (ImageView) findViewById(R.id.iv_back_register);
        btn_next_register = (TextView) findViewById(R.id.btn_next_register);
        iv_back_register.setOnClickListener(this);
        btn_next_register.setOnClickListener(this);
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {

                // The next button is hidden while the soft keyboard is up and shown again once the
                // keyboard closes.
                if (visible) {
                    ULog.e(TAG, "----------软键盘已弹出");
                    ViewUtils.hideView(btn_next_register);
                } else {
                    ULog.e(TAG, "----------软键盘未弹出");
                    ViewUtils.displayView(btn_next_register);
                }

            }
        }, this);

    }

    @Override
    protected void initData() {
        // The list is cleared and refilled if initData runs again, so pages are never added twice.
        if (pagers == null) {
            pagers = new ArrayList<>();
        } else {
            pagers.clear();
        }
        // Page order is fixed: 0 height, 1 sex, 2 birthday, 3 role. The casts in done and onClick
        // rely on these positions.
        pagers.add(new HeightPager(this, mHeight));
        pagers.add(new SexPager(this, mSex));
        pagers.add(new BirthdayPager(this));
        pagers.add(new RolePager(this));
        vpRegister.setAdapter(new RegisterPagerAdapter(pagers));
        // The offscreen limit equals the page count (4), so no page is torn down and each keeps
        // the value entered on it until done reads it.
        vpRegister.setOffscreenPageLimit(pagers.size());
        vpRegister.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ULog.i(TAG, "------点击了返回键-------");
    }

    /**
     * Reads the first three pages by position. isAthlete supplies the profession field as 1 or 0.
     */
    public void done(boolean isAthlete) {
        ULog.i(TAG, "---done----");
        //将选择的数据同步到本地
        mHeight = ((HeightPager) pagers.get(0)).getHeight();
        SexPager sexPager = (SexPager) pagers.get(1);
        mSex = sexPager.getSexValue();
        mBirthday = ((BirthdayPager) pagers.get(2)).getBirthday();
        ULog.i(TAG, "----Height = " + mHeight + "-----Sex = " + sexPager.getSexValue() + "----mBirthday = " + mBirthday.getFatterDay() + "----isAthlete = " + isAthlete);

        // A height outside HEIGHT_MIN..HEIGHT_MAX shows a toast and nothing is sent.
        if (mHeight < AppDateLitConstants.HEIGHT_MIN || mHeight > AppDateLitConstants.HEIGHT_MAX) {
            ToastUtil.show(R.string.Please_enter_a_value_between_20_and_250_height);
            return;
        }
        //通知服务器更新用户信息

        if (!NetUtils.available()) {
            ToastUtil.show(R.string.Network_error);
            return;
        }
        // userId comes from the stored USER_ID, and the other four values come from the pages just
        // read.
        Map<String, Serializable> map = new HashMap<>();
        map.put("userId", UserSpUtil.readLong("USER_ID"));
        map.put("height", mHeight);
        map.put("sex", mSex);
        map.put("birthday", mBirthday.getFatterDay());
        map.put("profession", isAthlete ? 1 : 0);
        NetUtils.getInstance().updateInfo(this, map, new HttpResponse<OriginalParametersResponse>() {
            @Override
            public void result(boolean isSuccess, String msg, OriginalParametersResponse result) {
                ULog.i(TAG, "当前线程：" + Thread.currentThread().getName());
                // isSuccess false means the call itself failed. Otherwise resultCode decides: 0
                // saves and finishes, 112 and 110 get their own messages, and any other code shows
                // a generic failure.
                if (isSuccess) {
                    if (result.resultCode == 0) {
                        ToastUtil.show(R.string.Modify_Success);
                        // The server's echoed originalParameters are stored, not the local fields,
                        // so the preferences hold what the server accepted.
                        updateLocalData((Map) result.originalParameters);
                        printUerInfo();
                        finish();
                    } else if (result.resultCode == 112) {//昵称已存在！
                        ToastUtil.show(R.string.nickname_have_been_registered);
                    } else if (result.resultCode == 110) {//服务器异常！
                        ToastUtil.show(R.string.An_exception_occurred_on_the_server);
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
     * Logs the stored user fields after an update, reading back the same keys updateLocalData
     * writes.
     */
    private void printUerInfo() {
        ULog.i(TAG, "--userid=" + UserSpUtil.readLong("USER_ID") + "---height" + UserSpUtil.readInt("HEIGHT") + "---sex=" + UserSpUtil.readInt("SEX") + "--pro=" + UserSpUtil.readInt("PROFESSION") + "---bir" + UserSpUtil.readString("BIRTHDAY") + "---year=" + UserSpUtil.readInt("YEAR") + "--mon=" + UserSpUtil.readInt("MONTHS") +"---day" + UserSpUtil.readInt("DAY") + "---age=" + UserSpUtil.readInt("AGE"));
    }

    /**
     * Copies known keys into UserSpUtil and ignores unknown or empty keys. Values under height,
     * sex and profession are cast to Integer, and the birthday value to String.
     */
    private void updateLocalData(Map<String, Serializable> data) {
        if (data == null) return;
        for (String key : data.keySet()) {
            if (TextUtils.isEmpty(key)) continue;
            Serializable value = data.get(key);
            if (TextUtils.equals("height", key)) {
                UserSpUtil.writeInt("HEIGHT", (Integer) value);
            } else if (TextUtils.equals("sex", key)) {
                UserSpUtil.writeInt("SEX", (Integer) value);
            } else if (TextUtils.equals("birthday", key)) {
                String birthday = (String) value;
                UserSpUtil.writeString("BIRTHDAY", birthday);
                // Defaults are year 1990, month 6 and day 1. Each part falls back on its own, so
                // "abc" gives 1990/6/1.
                int year = getBirthdayIntValue(birthday, 0, 1990);
                UserSpUtil.writeInt("YEAR", year);
                UserSpUtil.writeInt("MONTHS", getBirthdayIntValue(birthday, 1, 6));
                UserSpUtil.writeInt("DAY", getBirthdayIntValue(birthday, 2, 1));
                // A birthday later this year does not count yet.
                int age = getAgeByBirthday(year, UserSpUtil.readInt("MONTHS"), UserSpUtil.readInt("DAY"));
                UserSpUtil.writeInt("AGE", age);
                // The computed age is pushed to ScaleUser so the scale side sees it without
                // rereading preferences.
                ScaleUser.getUser().setAge(age);
            } else if (TextUtils.equals("profession", key)) {
                UserSpUtil.writeInt("PROFESSION", (Integer) value);
            }
        }
    }

    /**
     * Expects "year-month-day". An empty value, or a split that does not give exactly three parts
     * (e.g. "1990-6"), returns defaultResult. Otherwise part pos is parsed by NumUtils.string2Int
     * with the same fallback.
     */
    private int getBirthdayIntValue(String value, int pos, int defaultResult) {
        if (TextUtils.isEmpty(value)) return defaultResult;
        String[] split = value.split("-");
        if (split.length != 3) return defaultResult;
        return NumUtils.string2Int(split[pos], defaultResult);
    }

    /**
     * Encodes month and day as month*100+day so one integer comparison orders them. On March 10
     * (310) with a June 1 birthday (601), 310 < 601, so one year is taken off the year difference.
     */
    private int getAgeByBirthday(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        boolean before = (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH) < month * 100 + day;
        return cal.get(Calendar.YEAR) - year - (before ? 1 : 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the page too, so the index, text and next button follow the page shown.
        curIndex = position;
        setNextBtText(curIndex);
        // On the last page the next button is set to gone.
        if (curIndex == pagers.size() - 1) {
            ViewUtils.goneView(btn_next_register);// 完成按钮被gone掉了
        } else {
            ViewUtils.displayView(btn_next_register);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // The target page is worked out on a copy, and curIndex itself changes only through
        // onPageSelected.
        int index = curIndex;
        switch (v.getId()) {
            case R.id.btn_next_register:
                // 判断身高
                if (curIndex == 0) {
                    int height = ((HeightPager) pagers.get(0)).getHeight();
                    if (height < AppDateLitConstants.HEIGHT_MIN || height > AppDateLitConstants.HEIGHT_MAX) {
                        ToastUtil.showGravity(R.string.Please_enter_a_value_between_20_and_250_height, Gravity.CENTER);
                        return;
                    }
                }
                // Clamps at the last page: on page 3 of 4, ++index gives 4, which is reset to 3.
                if (++index >= pagers.size()) {
                    index = pagers.size() - 1;
                }

                break;
            case R.id.iv_back_register:
                // Back on the first page gives -1, which closes the screen instead of moving the
                // pager.
                if (--index < 0) {
                    finish();
                    return;
                }
                break;

        }
        vpRegister.setCurrentItem(index);
        // Called directly as well as through the listener, so the index and button are refreshed
        // even when setCurrentItem leaves the page unchanged, such as after clamping.
        onPageSelected(index);

    }

    private void setNextBtText(int curIndex) {
        // Pages 0 to 2 show "next"; index 3 and above shows "done".
        btn_next_register.setText(getString(curIndex < 3 ? R.string.next : R.string.done));
    }

    public void setbtn_next_register(boolean enabled) {
        btn_next_register.setEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is routed through onClick(iv_back_register), so it steps to the
                // previous page and only closes the screen from page 0. Returning true keeps super
                // from finishing the activity.
                onClick(iv_back_register);
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_writeguestinfo;
    }
}
