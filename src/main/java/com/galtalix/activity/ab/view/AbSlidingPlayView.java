/*
 * A FrameLayout that shows every view passed to addView as one page of a ViewPager it owns. A row
 * of round dots sits over the bottom edge and marks the current page. initView builds the pager
 * and the dot row once. After that, addView and removeAllViews change only mPageList, then notify
 * the adapter and redraw the dots. The adapter reads mPageList directly, so the list is the shared
 * state. updateNav runs after every list change and every page selection, which keeps the dot
 * count and highlight in step with the pager.
 */
package com.galtalix.activity.ab.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：addView加入的每个View是ViewPager里的一页，底部一排圆点标出当前页。
 * removeAllViews清空所有页（ViewPager和圆点本身留着）。
 */
public class AbSlidingPlayView extends FrameLayout {

	private static final int DOT_COLOR = 0xFFCCCCCC;
	private static final int DOT_COLOR_CURRENT = 0xFFFF8800;

	/**
	 * Pages in display order; the adapter takes its count and positions straight from this list.
	 */
	private List<View> mPageList = new ArrayList<View>();
	private ViewPager mViewPager;
	private LinearLayout mNavLayout;
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page that still has a parent, such as one left attached from an earlier rebuild,
			// is detached first, because adding a view that already has a parent throws.
			View page = mPageList.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
		// a removed page never lingers and instantiateItem must cope with pages that are still
		// attached.
		@Override
		public int getItemPosition(Object object) {
			// 页面换过后全部重建
			return POSITION_NONE;
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		initView(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		// super.addView is needed because this class overrides addView to mean "add a page";
		// calling the override would put the pager into mPageList.
		super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		mNavLayout.setGravity(Gravity.CENTER);
		int pad = dp(6);
		mNavLayout.setPadding(pad, pad, pad, pad);
		// Added after the pager, so the dots draw on top of it.
		super.addView(mNavLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * 加入一页
	 */
	@Override
	public void addView(View child) {
		mPageList.add(child);
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/**
	 * 清空所有页
	 */
	@Override
	public void removeAllViews() {
		mPageList.clear();
		mAdapter.notifyDataSetChanged();
		updateNav();
	}

	/**
	 * 圆点的水平位置，如Gravity.RIGHT
	 */
	public void setNavHorizontalGravity(int horizontalGravity) {
		mNavLayout.setHorizontalGravity(horizontalGravity);
	}

	private void updateNav() {
		// The dots are rebuilt from scratch each time, so their count always equals
		// mPageList.size(); an empty list leaves the row empty.
		mNavLayout.removeAllViews();
		// The dot at the pager's current index gets DOT_COLOR_CURRENT and all others get
		// DOT_COLOR; with three pages and item 1 current, only the middle dot is highlighted.
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mPageList.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == current ? DOT_COLOR_CURRENT : DOT_COLOR);
			dot.setBackgroundDrawable(shape);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mNavLayout.addView(dot, lp);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels by screen density and truncates; at density 1.5, dp(8) is 12 and
		// dp(3) is 4, since 4.5 is cut down.
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
