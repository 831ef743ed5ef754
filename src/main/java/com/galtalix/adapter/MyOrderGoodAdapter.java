/*
 * Supplies the product thumbnails for the grid inside each shopping-order row. Each cell of
 * myorder_item_good loads one product image through TrlUtils, with TrlUtils.DEFAULTIMGID passed as
 * the default image. The count comes from AdapterUtils, while getView indexes the list directly.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.OrderProBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class MyOrderGoodAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<OrderProBean> mMTGList = null;

	public MyOrderGoodAdapter(Context mContext, List<OrderProBean> mtglist) {
		super();
		this.mContext = mContext;
		this.mMTGList = mtglist;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Goes through AdapterUtils, unlike the direct list access in getView.
		return AdapterUtils.getCount(mMTGList);
	}

	@Override
	public OrderProBean getItem(int position) {
		return AdapterUtils.getItem(mMTGList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myorder_item_good, null);
		}
		ImageView mGoodImg = AdapterUtils.getView(convertView,
				R.id.myorder_item_good_pic);
		// Direct indexing, so the position must be within the list. A null element leaves the
		// recycled cell's previous image in place.
		OrderProBean mtg = mMTGList.get(position);
		if (mtg != null) {
			// The stored image path is first turned into a loadable path by TrlUtils.getPicPath.
			TrlUtils.loadImg(mContext,
					TrlUtils.getPicPath(mtg.getpImgPath()), mGoodImg,
					TrlUtils.DEFAULTIMGID);
		}
		return convertView;
	}

}
