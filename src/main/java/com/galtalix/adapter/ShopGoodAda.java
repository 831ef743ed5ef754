/*
 * Shows shop pictures, one image per item in the shopgood_pic_item layout. Each image is loaded
 * through TrlUtils from the bean's image path, with DEFAULTIMGID as the last argument. Views are
 * reused through the recycled rootView.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

/**
 * 门店美图
 */
public class ShopGoodAda extends BaseAdapter {

	private List<ShopPicBean> mPicList = null;
	private Context mContext = null;
	private LayoutInflater mInflater=null;
	
	/**
	 * The context is kept for image loading, and the inflater is built from it once.
	 */
	public ShopGoodAda(List<ShopPicBean> mPicList, Context mContext) {
		this.mPicList = mPicList;
		this.mContext = mContext;
		mInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mPicList);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(mPicList,position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rootView, ViewGroup parent) {

		if( rootView == null ) {
			// Inflated only when no recycled view is supplied.
			rootView = mInflater.inflate(R.layout.shopgood_pic_item, null);
		}
		
		ImageView shopgoodpicimg = AdapterUtils.getView(rootView, R.id.shopgoodpicimg);
		
		ShopPicBean spb =mPicList.get(position);
		
		// A null bean leaves the ImageView as it was, so a recycled item keeps its earlier
		// picture.
		if(spb!=null){
			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(spb.getImgPath()), shopgoodpicimg, TrlUtils.DEFAULTIMGID);
		}
		
		return rootView;
	}

}
