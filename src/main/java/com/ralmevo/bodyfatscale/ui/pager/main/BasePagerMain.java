/*
 * Base for main-screen view-pager pages. The constructor stores the activity, inflates the layout
 * id from loadLayoutById into mRootView, then calls initViews, so subclasses override both.
 * initData and switchUnitUpdate are hooks the owning screen calls afterwards.
 */
package com.ralmevo.bodyfatscale.ui.pager.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 描述：主界面 页面管理基类 用于管理主界面 viewpager的内容
 */

public abstract class BasePagerMain {

    public static final String TAG = "BasePagerBind";

    public View mRootView; // 根布局
    public Context mContext;

    // 绘图重加载
    protected LayoutInflater lf;
    private Activity activity;

    public abstract void initViews();

    public BasePagerMain(Activity activity) {
        this.activity=activity;
        mContext = activity;
        lf = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = lf.inflate(loadLayoutById(), null);
        // initViews runs inside this constructor, before any subclass field initializers execute.
        initViews();
    }

    protected int loadLayoutById(){
        return 0;
    }
    public void loadViews() {

    }

    /**
     * 初始化数据
     *
     */
    public abstract void initData(Object o);

    public abstract void switchUnitUpdate();

    public Activity getActivity() {
        return activity;
    }
}
