/*
 * Builds the welcome pager's pages, one inflated view per Model_Wel, added to the container on
 * creation and removed on destroy, with the view itself serving as the page key.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.model.Model_Wel;

import java.util.List;

/**
 * 引导页。Model_Wel的imgId是一个字符串资源，它按当前语言给出该页图片（drawable）的名字。
 */
public class WelAdapter extends PagerAdapter {

	private Context mContext = null;
	private List<Model_Wel> mList = null;
	private LayoutInflater mInflater = null;

	public WelAdapter(Context mContext, List<Model_Wel> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mList);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View rootView = mInflater.inflate(R.layout.welviewpageitem, container, false);
		ImageView img = AdapterUtils.getView(rootView, R.id.wel_item_img);
		String imgName = mContext.getString(mList.get(position).getImgId());
		// getIdentifier searches only this app's package and returns 0 when no drawable has that
		// name, so each string value must match a drawable file name exactly.
		img.setImageResource(mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName()));
		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
