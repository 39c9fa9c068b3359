/*
 * Collects a guest's height, sex, birthday and role over a four-page ViewPager and returns them to
 * the caller as a serialized UserInfo. The back and next buttons move one page at a time and call
 * onPageSelected by hand, which also runs for swipes, keeping curIndex, the button text and the
 * button visibility in step with the shown page. done reads the first three pages by fixed index,
 * checks the height range, builds a guest UserInfo with uid 0 and finishes with
 * SUCCESS_GET_GUEST_USER_INFO. Going back from the first page finishes with
 * FAILURE_GET_GUEST_USER_INFO. A keyboard listener hides the next button while the soft keyboard
 * is shown.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.content.Intent;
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
import com.ralmevo.bodyfatscale.model.UserInfo;
import com.ralmevo.bodyfatscale.ui.pager.register.BasePager;
import com.ralmevo.bodyfatscale.ui.pager.register.BirthdayPager;
import com.ralmevo.bodyfatscale.ui.pager.register.HeightPager;
import com.ralmevo.bodyfatscale.ui.pager.register.RolePager;
import com.ralmevo.bodyfatscale.ui.pager.register.SexPager;
import com.ralmevo.bodyfatscale.util.KeyBoardShowListener;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 访客用户信息填写页
 */
public class GuestSelectWriteInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "GuestSelectWriteInfoActivity";

    //成功
    public static final int SUCCESS_GET_GUEST_USER_INFO = 1;
    //失败
    public static final int FAILURE_GET_GUEST_USER_INFO = 2;

    /**
     * Extra name under which done stores the UserInfo; GuestSelectActivity reads the forwarded
     * result with this same key.
     */
    public static final String Key = "1";

    ImageView iv_back_register;

    TextView btn_next_register;

    ViewPager vpRegister;

    /**
     * Index of the page shown, set by onPageSelected for a swipe and for the buttons.
     */
    private int curIndex;

    /**
     * Page order is fixed by initData as height, sex, birthday, role; done and onClick cast by
     * these indexes, so reordering the list breaks those casts.
     */
    private List<BasePager> pagers;

    /**
     * Starting values handed to the height and sex pages; done overwrites both with what the pages
     * hold.
     */
    private int mHeight = 176;

    private int mSex = 0;

    private int roleFlag;

    private Birthday mBirthday;

    //软键盘弹出时隐藏下一步按钮
    KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(this);

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_writeguestinfo;
    }

    @Override
    protected void initViews() {
        iv_back_register = (ImageView) findViewById(R.id.iv_back_register);
        btn_next_register = (TextView) findViewById(R.id.btn_next_register);
        vpRegister = (ViewPager) findViewById(R.id.vp_register);

        iv_back_register.setOnClickListener(this);
        btn_next_register.setOnClickListener(this);

        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                if (keyboardVisible) {
                    ULog.e(TAG, "----------\u8f6f\u952e\u76d8\u5df2\u5f39\u51fa");
                    ViewUtils.hideView(btn_next_register);
                } else {
                    ULog.e(TAG, "----------\u8f6f\u952e\u76d8\u672a\u5f39\u51fa");
                    ViewUtils.displayView(btn_next_register);
                }
            }
        }, GuestSelectWriteInfoActivity.this);
    }

    @Override
    protected void initData() {
        // When initData runs again the same list instance is cleared and refilled rather than
        // replaced.
        if (pagers == null) {
            pagers = new ArrayList<BasePager>();
        } else {
            pagers.clear();
        }

        pagers.add(new HeightPager(this, mHeight));
        pagers.add(new SexPager(this, mSex));    //默认是男
        pagers.add(new BirthdayPager(this));
        pagers.add(new RolePager(this));

        //设置适配器
        vpRegister.setAdapter(new RegisterPagerAdapter(pagers));
        //设置缓存页面的个数
        vpRegister.setOffscreenPageLimit(pagers.size());
        //设置页面滑动监听事件
        vpRegister.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ULog.i(TAG, "------\u70b9\u51fb\u4e86\u8fd4\u56de\u952e-------");
    }

    //点击完成
    public void done(boolean role) {
        ULog.i(TAG, "---done----");
        mHeight = ((HeightPager) pagers.get(0)).getHeight();
        SexPager sexPager = (SexPager) pagers.get(1);
        mSex = sexPager.getSexValue();
        mBirthday = ((BirthdayPager) pagers.get(2)).getBirthday();
        final boolean isAthlete = role;
        ULog.i(TAG, "----Height = " + mHeight + "-----Sex = " + sexPager.getSexValue() + "----mBirthday = " + mBirthday.getFatterDay() + "----isAthlete = " + isAthlete);
        // A swipe can pass the height page without Next: the height is checked here as well.
        if (mHeight < AppDateLitConstants.HEIGHT_MIN || mHeight > AppDateLitConstants.HEIGHT_MAX) {
            ToastUtil.show(R.string.Please_enter_a_value_between_20_and_250_height);
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setBtId("0");
        userInfo.setUid(0);
        userInfo.setRole(isAthlete ? 1 : 0);
        userInfo.setHeight(mHeight);
        userInfo.setSex(mSex);
        userInfo.setBirthday(mBirthday);
        // Born 1990-06-01: 33 on 2024-05-31, 34 from 2024-06-01.
        userInfo.setAge(getAgeByBirthday(mBirthday.getYear(), mBirthday.getMonth(), mBirthday.getDay()));
        userInfo.setName(StringUtils.getResStr(R.string.guest));
        //存储数据，返回到上一个页面
        Intent intent = new Intent();
        // The UserInfo goes in as a Serializable extra, which the receiver reads back with
        // getSerializableExtra(Key).
        intent.putExtra(Key, userInfo);
        setResult(SUCCESS_GET_GUEST_USER_INFO, intent);
        finish();
    }

    private int getAgeByBirthday(int birthYear, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Month and day are packed as month*100+day so a single comparison orders two dates;
        // Calendar.MONTH is zero-based, hence the +1, and the birthday month is expected
        // one-based. Example: today March 5 gives 305, a birthday on April 10 gives 410, 305 <
        // 410, so one year is subtracted.
        boolean before = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH) < month * 100 + day;
        return year - birthYear - (before ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        // Works on a copy so that curIndex changes only through onPageSelected at the end.
        int index = curIndex;

        switch (v.getId()) {
            case R.id.iv_back_register:
                // On page 0 the decrement gives -1, which ends the form with the failure code
                // instead of moving the pager.
                index--;
                if (index < 0) {
                    //关闭当前
                    setResult(FAILURE_GET_GUEST_USER_INFO);
                    finish();
                    return;
                }
                break;
            case R.id.btn_next_register:
                //判断身高输入合法性
                if (curIndex == 0) {
                    int height = ((HeightPager) pagers.get(0)).getHeight();
                    if (height < AppDateLitConstants.HEIGHT_MIN || height > AppDateLitConstants.HEIGHT_MAX) {
                        ToastUtil.showGravity(R.string.Please_enter_a_value_between_20_and_250_height, Gravity.CENTER);
                        return;
                    }
                }
                index++;
                // Clamps to the last page, so Next there reselects the role page instead of moving
                // past the end.
                if (index >= pagers.size()) {
                    index = pagers.size() - 1;
                }
                break;
        }
        //设置当前页面为index
        vpRegister.setCurrentItem(index);
        // Updating curIndex here does not depend on the pager listener firing; if both run, the
        // second only repeats the same assignments.
        onPageSelected(index);
    }

    private void setNextBtText(int index) {
        // Indexes below 3 show "next" and index 3, the role page, shows "done", though
        // onPageSelected removes the button on that page.
        btn_next_register.setText(getString(index < 3 ? R.string.next : R.string.done));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        curIndex = position;
        setNextBtText(curIndex);
        // On the last page the button is gone rather than hidden, so it takes no layout space;
        // completion then comes through done.
        if (curIndex == (pagers.size() - 1)) {
            ViewUtils.goneView(btn_next_register);
        } else {
            ViewUtils.displayView(btn_next_register);
        }
    }

    /**
     * Changes only the enabled state; visibility stays under onPageSelected and the keyboard
     * listener.
     */
    public void setbtn_next_register(boolean enabled) {
        btn_next_register.setEnabled(enabled);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the back button's click path, so it steps back one page and finishes,
        // with the failure code, only from page 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(iv_back_register);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
