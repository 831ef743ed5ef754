/*
 * Binds reservation orders to reserve_list_item rows, showing the shop name, formatted time, party
 * size and a status badge. The badge's text, text colour and background are chosen from the order
 * status by comparing it with the StringsUtils constants. The list is used directly for count and
 * lookup, so it must be non-null.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.MyOrdersBean;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class MyOrderAda extends BaseAdapter {
	private List<MyOrdersBean> mOrderList;
	private Context mContext;

	public MyOrderAda(Context context, List<MyOrdersBean> reserveInfos) {
		this.mOrderList = reserveInfos;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters this does not go through AdapterUtils, so a null list cannot
		// be shown.
		return mOrderList.size();
	}

	@Override
	public MyOrdersBean getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Indexes the list directly, so a null element would fail when its fields are read below.
		MyOrdersBean orderInfo = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reserve_list_item, null);
		}
		TextView shopName = AdapterUtils.getView(convertView,
				R.id.reserve_list_item_shop_name);
		TextView time = AdapterUtils.getView(convertView,
				R.id.reserve_list_item_time);
		TextView peopleCount = AdapterUtils.getView(convertView,
				R.id.reserve_list_item_people_count);
		TextView status = AdapterUtils.getView(convertView,
				R.id.reserve_list_item_status);
		shopName.setText(orderInfo.getShopNm());
		time.setText(TrlUtils.getFromDateB(orderInfo.getOtime()));
		// String.valueOf turns the count into text. Passing a number to setText directly would be
		// treated as a resource id.
		peopleCount.setText(String.valueOf(orderInfo.getPeopcnt()));
		// Each constant is the receiver of equals, so a null status falls through to the last
		// branch and shows orderstausc.
		if (StringsUtils.ORDSA.equals(orderInfo.getOstatus())) {
			// 待确认
			status.setText(mContext.getString(R.string.orderstausa));
			status.setTextColor(Color.parseColor("#FFFFFF"));
			status.setBackgroundResource(R.drawable.wait_confirm_background);
		} else if (StringsUtils.ORDSB.equals(orderInfo.getOstatus())) {
			// 预约成功
			status.setText(mContext.getString(R.string.orderstausb));
			status.setTextColor(Color.parseColor("#FFFFFF"));
			status.setBackgroundResource(R.drawable.success_background);
		} else {
			// Text colour and background are set in every branch because a recycled row keeps the
			// styling of its previous status.
			status.setTextColor(mContext.getResources().getColor(
					R.color.textdark));
			status.setBackgroundResource(R.drawable.fail_background);
			// This branch shares one style for three labels: ORDSD, ORDSE, and any other status,
			// which gets orderstausc.
			if (StringsUtils.ORDSD.equals(orderInfo.getOstatus())) {
				status.setText(mContext.getString(R.string.orderstausd));
			} else if (StringsUtils.ORDSE.equals(orderInfo.getOstatus())) {
				status.setText(mContext.getString(R.string.orderstause));
			} else {
				status.setText(mContext.getString(R.string.orderstausc));
			}
		}
		return convertView;
	}

}
