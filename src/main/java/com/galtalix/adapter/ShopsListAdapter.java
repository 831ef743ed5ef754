/*
 * Fills each row of a shop list from a ShopInfo: image, name, favourite count, rating, category
 * and tag text, a per-person price for shops of type 10, and a distance in metres or kilometres.
 * Count and item lookups pass the held list to AdapterUtils, and getView reuses the recycled row
 * view when one is given.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;

import java.math.BigDecimal;
import java.util.List;

public class ShopsListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes made to this list show after notifyDataSetChanged.
	 */
	private List<ShopInfo> shops;
	private Context context;

	public ShopsListAdapter(Context context, List<ShopInfo> shops) {
		super();
		this.shops = shops;
		this.context = context;
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(shops);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(shops, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates the row layout only when no recycled view is passed, then looks up every child view
	 * and rebinds it for the shop at this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shops_list_item, null);
		}
		ImageView shops_list_item_img = AdapterUtils.getView(convertView,
				R.id.shops_list_item_img);
		TextView shops_list_item_name = AdapterUtils.getView(convertView,
				R.id.shops_list_item_name);
		TextView shops_list_item_avgcost = AdapterUtils.getView(convertView,
				R.id.shops_list_item_avgcost);
		TextView shops_list_item_collcount = AdapterUtils.getView(convertView,
				R.id.shops_list_item_collcount);
		TextView shops_list_item_kind = AdapterUtils.getView(convertView,
				R.id.shops_list_item_kind);
		TextView shops_list_item_distance = AdapterUtils.getView(convertView,
				R.id.shops_list_item_distance);
		RatingBar shops_list_item_ratingbar = AdapterUtils
				.getView(convertView, R.id.shops_list_item_ratingbar);

		ShopInfo shop = (ShopInfo) getItem(position);

		if (TrlUtils.isNotNull(shop)) {
			TrlUtils.loadImg(context, TrlUtils
					.getPicPath(shop.getSimgpath()), shops_list_item_img,
					TrlUtils.DEFAULTIMGID);
			shops_list_item_name.setText(shop.getShopNm());
			//店铺类型为10时显示人均消费
			if(10==shop.getStypeid()){
				shops_list_item_avgcost.setText("￥"+shop.getAvgprice()+"/人");
			}else{
				shops_list_item_avgcost.setText("");
			}
			shops_list_item_collcount.setText("" + shop.getCollectcnt());
			shops_list_item_ratingbar.setRating(shop.getAvggrade());
			shops_list_item_kind.setText(shop.getdNm()+"  "+shop.getTagNm());
			
			// Shown when the shop has no distance string; otherwise the string is parsed as a
			// decimal number of metres, and a non-numeric value throws NumberFormatException.
			String disStr = "0m";
			if (!TrlUtils.isEmptyOrNull(shop.getDistance())) {
				LogUtils.v("shop.getDistance() == " + shop.getDistance());
				BigDecimal dis = new BigDecimal(shop.getDistance());
				disStr = String.valueOf(dis);
				// longValue drops the fraction, so "999.9" stays under 1000 and shows "999.9m",
				// while "1000" moves to kilometres.
				if (dis.longValue() < 1000) {
					disStr = dis + "m";
				} else {
					// In kilometres with two decimals: "2750" shows "2.75KM".
					disStr = TrlUtils.formatFloat(dis.floatValue() / 1000) + "KM";
				}
			}
			shops_list_item_distance.setText(disStr);
		}
		return convertView;
	}
}
