/*
 * Pages through a list of shop pictures, starting at the one tapped in the grid, and shows an
 * "n/total" label. initViews must run first so the adapter exists over mPicList. initValues then
 * fills that list from the "picinfo" JSON extra, jumps to the "clickposition" index and sets the
 * label. Each later page change updates the label through onPageSelected.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.adapter.ViewPagerAdapter;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodViewAc extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager = null;
	private TextView mCurrentPage = null;
	private Context mContext = null;
	private List<ShopPicBean> mPicList = new ArrayList<ShopPicBean>();
	private int mCurrentPagePosi = 0;
	private ViewPagerAdapter mViewPageAda = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.goodviewpager);
		mContext = this;
		initViews();
		initValues();
	}

	private void initValues() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String picListStr = bundle.getString("picinfo");
				int posi = bundle.getInt("clickposition");
				List<ShopPicBean> shopPicList = JSON.parseArray(picListStr, ShopPicBean.class);
				mPicList.addAll(shopPicList);
				mViewPageAda.notifyDataSetChanged();
				mViewPager.setCurrentItem(posi);
				// The listener is attached after setCurrentItem, so the first label comes from the
				// explicit setView call below, not from a page-change callback.
				mViewPager.setOnPageChangeListener(this);
				mViewPager.setEnabled(false);
				setView(posi);
			}
		}
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.good_view_pager);
		mViewPageAda = new ViewPagerAdapter(mContext, mPicList);
		mViewPager.setAdapter(mViewPageAda);
		mCurrentPage = (TextView) findViewById(R.id.good_page_text);
	}

	private void setView(int posi) {
		// Pager positions count from zero and the label counts from one: position 2 of 5 pictures
		// shows "3/5".
		mCurrentPagePosi = posi + 1;
		mCurrentPage.setText(mCurrentPagePosi + "/" + mPicList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setView(position);
	}
}
