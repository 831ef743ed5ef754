/*
 * Binds the cart products listed on the order confirmation screen. Each row shows the product
 * image, name, price prefixed with "¥ " and quantity prefixed with "X ". getItem is narrowed to
 * CartshopproBean, so callers get typed entries without casting.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.CartshopproBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class ConformOrderAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<CartshopproBean> mTroleyGoods = null;
	private LayoutInflater mInflater = null;
	
	public ConformOrderAdapter(Context context,List<CartshopproBean> troleygoods){
		this.mContext = context;
		this.mTroleyGoods = troleygoods;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return AdapterUtils.getCount(mTroleyGoods);
	}

	@Override
	public CartshopproBean getItem(int position) {
		return AdapterUtils.getItem(mTroleyGoods, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Only a row with no recycled view is inflated; reused rows are overwritten by the
			// setters below.
			convertView = mInflater.inflate(R.layout.conformorder_item, null);
		}
		ImageView coitem_img = AdapterUtils.getView(convertView, R.id.coitem_img);
		TextView coitem_goodname = AdapterUtils.getView(convertView, R.id.coitem_goodname);
		TextView coitem_price = AdapterUtils.getView(convertView, R.id.coitem_price);
		TextView coitem_count = AdapterUtils.getView(convertView, R.id.coitem_count);
		CartshopproBean mtg = mTroleyGoods.get(position);
		// A null entry leaves the recycled row's previous image and texts as they were.
		if(mtg != null){
			// The shop's image path is turned into a loadable path by getPicPath, with
			// TrlUtils.DEFAULTIMGID as the fallback image.
			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(mtg.getpImgPath()), coitem_img, TrlUtils.DEFAULTIMGID);
			coitem_goodname.setText(mtg.getProNm());
			// The price and count are concatenated as given; for example a price of 12.5 and a
			// count of 3 show "¥ 12.5" and "X 3".
			coitem_price.setText("¥ " + mtg.getProPrice());
			coitem_count.setText("X " + mtg.getCount());
		}
		return convertView;
	}

}
