/*
 * Pages a list of shop pictures for a ViewPager, building each page on demand from the bean at its
 * position and removing it when the pager discards it. The inflated root view is both what
 * instantiateItem returns and the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.activity.shopabout.ShopPicAc;
import com.galtalix.utils.TrlUtils;

import java.util.List;

/**
 * 门店图片翻页：每页一张图，点击打开ShopPicAc（extra "picinfo" = 该页的ShopPicBean）放大看。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext = null;
	private List<ShopPicBean> mPicList = null;
	private LayoutInflater mInflater = null;

	public ViewPagerAdapter(Context mContext, List<ShopPicBean> mPicList) {
		this.mContext = mContext;
		this.mPicList = mPicList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mPicList);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View rootView = mInflater.inflate(R.layout.goodviewpageitem, container, false);
		ImageView img = AdapterUtils.getView(rootView, R.id.shop_good_picitem_zoom);
		// A null bean still yields a page, but its image stays empty and does not react to taps.
		final ShopPicBean spb = mPicList.get(position);
		if (spb != null) {
			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(spb.getImgPath()), img, TrlUtils.DEFAULTIMGID);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShopPicAc.class);
					// putExtra accepts the bean only because ShopPicBean is Serializable or
					// Parcelable; the listener reads the final local captured when the page was
					// built.
					intent.putExtra("picinfo", spb);
					mContext.startActivity(intent);
				}
			});
		}
		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
