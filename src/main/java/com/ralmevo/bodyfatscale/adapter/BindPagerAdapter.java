/*
 * Serves a ViewPager from a list of page objects whose views already exist in their mRootView
 * field, so the adapter never builds views itself. instantiateItem adds a page's root view to the
 * container and returns it as the page key, and destroyItem removes that same view again.
 */
package com.ralmevo.bodyfatscale.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralmevo.bodyfatscale.ui.pager.bind.BasePagerBind;

import java.util.List;

public class BindPagerAdapter extends PagerAdapter {

	private List<BasePagerBind> pagers;

	public BindPagerAdapter(List<BasePagerBind> pagers) {
		this.pagers = pagers;
	}







	/**
	 * 之前界面的View,销毁掉
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pagers.get(position).mRootView);
	}

	@Override
	public int getItemPosition(Object object) {
		// The PagerAdapter default reports every page as unchanged, so notifyDataSetChanged leaves
		// existing pages in place.
		return super.getItemPosition(object);
	}


	/**
	 * 获取显示View并添加到ViewPager中
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePagerBind pager = pagers.get(position);
		View view = pager.mRootView;
		container.addView(view);
		return view;
	}

	/**
	 * 判断当前显示的View是否是我们需要的View
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * 返回值决定当前ViewPager中显示的条目个数
	 */
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if(pagers == null)
			return 0;
		return pagers.size();
	}
}
