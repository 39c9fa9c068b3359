/*
 * Base for the find-password pages. Its constructor inflates the subclass layout into mRootView
 * and then calls initViews, so subclass views are ready once construction returns. It also casts
 * its owner to FindPswActivity and manages one lazily created LoadingDialog for network waits.
 */
package com.ralmevo.bodyfatscale.ui.pager.findpsw;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralmevo.bodyfatscale.ui.activity.FindPswActivity;
import com.ralmevo.bodyfatscale.ui.view.dialogs.LoadingDialog;

public abstract class BasePagerFindPsw {

    public static final String TAG = "BasePagerFindPsw";
    private Activity mActivity;
    private LayoutInflater lf;

    // 代表当前界面的子类需要加载的布局不用，layout_id 也不一样，
    // 每一个子类都需要去初始化.需要的界面覆写这个方法，再加上真实的布局id
    protected int loadLayoutById(){
        return 0;
    }

    BasePagerFindPsw(Activity mActivity) {
        this.mActivity = mActivity;
        lf = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = lf.inflate(loadLayoutById(), null);
        initViews();
    }

    //子页面加载完成的根布局
    public View mRootView;

    public abstract void initViews();

    public abstract void initData(Object data);

    public void onActivityDestroy(){
        lf = null;
        mActivity = null;
    }

    /**
     * The cast throws ClassCastException unless the page was built with a FindPswActivity.
     */
    public FindPswActivity getActivity(){
        return ((FindPswActivity)mActivity);
    }

    //***********************loading*************************************

    private LoadingDialog loadingDialog;
    /**
     * 显示loadingDialog进度条
     */
    public void showLoadingDialog(String tip) {

        // One dialog is created per page and reused; a second call while it is showing only
        // updates the tip.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setTip(tip);//可以设置dilaog提示语
    }
    /**
     * 不显示loadingDialog进度条
     */
    public void dissLoadingDialog() {

        // Safe to call when no dialog was ever shown, because a null or hidden dialog is skipped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

}
