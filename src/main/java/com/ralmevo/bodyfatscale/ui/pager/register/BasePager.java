/*
 * Base for the registration pages: the constructor inflates the layout given by loadLayoutById
 * into mRootView and calls initViews right away.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 描    述：页面基类
 */
public abstract class BasePager {

	public static final String TAG = "BasePager";
	public View mRootView;// 当前页面的布局

	public Context mContext;
	protected LayoutInflater lf;

	public BasePager(Context context)
	{
		mContext = context;
		lf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = lf
				.inflate(loadLayoutById(), null);
		// Runs before the subclass constructor body, so subclass fields assigned there are not yet
		// set inside initViews.
		initViews();// 初始化界面控件
	}


	public Activity getActivity() {
		// The context must be an Activity, or this cast throws.
		return (Activity) mContext;
	}

	/**
	 * 初始化界面控件
	 */
	public abstract void initViews();



	protected int loadLayoutById()
	{
		return 0;
	}

}
