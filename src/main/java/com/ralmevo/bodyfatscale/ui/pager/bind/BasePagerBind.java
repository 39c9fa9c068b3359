/*
 * Base for pages that build their own view from an Activity: the constructor inflates the id from
 * loadLayoutById into the public mRootView with no parent, then calls initViews. onActivityDestroy
 * drops the activity and inflater references.
 */
package com.ralmevo.bodyfatscale.ui.pager.bind;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePagerBind {

    public static final String TAG = "BasePagerBind";
    private Activity mActivity;
    private LayoutInflater lf;

    // 代表当前界面的子类需要加载的布局不用，layout_id 也不一样，
    // 每一个子类都需要去初始化.需要的界面覆写这个方法，再加上真实的布局id
    protected int loadLayoutById(){
        return 0;
    }

    BasePagerBind(Activity mActivity) {
        this.mActivity = mActivity;
        lf = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The overridden loadLayoutById and initViews run inside this super constructor, before
        // any subclass field initializers.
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

}
