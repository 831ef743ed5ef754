/*
 * Binds shopping orders to myorder_item rows. Each row shows the shop name, the order time, the
 * status text, the total money and count, and a nested grid of product thumbnails built with
 * MyOrderGoodAdapter from the order's product list. Tapping a row opens MyShoppingOrderDetailAc
 * with the whole order serialized as JSON, through startActivityForResult with request code 1.
 * Because of that call the Context must be an Activity.
 */
package com.galtalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.mine.MyShoppingOrderDetailAc;
import com.galtalix.activity.response.MyOrderBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.MyGridView;
import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MyOrderBean> mstList = null;

	public MyOrderAdapter(Context mContext, List<MyOrderBean> mstList) {
		super();
		this.mContext = mContext;
		this.mstList = mstList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mstList);
	}

	@Override
	public MyOrderBean getItem(int position) {
		return AdapterUtils.getItem(mstList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.myorder_item, null);
		}

		TextView myorderitem_shopname = AdapterUtils.getView(
				convertView, R.id.myorderitem_shopname);
		TextView myorderitem_ordertime = AdapterUtils.getView(
				convertView, R.id.myorderitem_ordertime);
		TextView myorderitem_status = AdapterUtils.getView(
				convertView, R.id.myorderitem_status);
		TextView myorderitem_totalcount = AdapterUtils.getView(
				convertView, R.id.myorderitem_totalcount);
		TextView myorderitem_totalprice = AdapterUtils.getView(
				convertView, R.id.myorderitem_totalprice);

		MyGridView myorderitem_goodg = AdapterUtils.getView(
				convertView, R.id.myorderitem_goodg);

		// Reads the list directly rather than through getItem. The element is final because the
		// click listener below captures it.
		final MyOrderBean mt = mstList.get(position);
		if (mt != null) {

			myorderitem_shopname
					.setText(TrlUtils.isEmptyOrNull(mt.getShopNm()) ? ""
							: mt.getShopNm());
			// When the order has no insert date the current date is formatted instead.
			myorderitem_ordertime
					.setText(mt.getInsDate() == null ? TrlUtils
							.getFromDateB(new Date()) : TrlUtils
							.getFromDateB(mt.getInsDate()));
			// The status code is turned into display text by TrlUtils.getShos using the context.
			myorderitem_status.setText(TrlUtils.getShos(mContext,
					mt.getOsStatus()));

			myorderitem_totalprice.setText("" + mt.getTotalMoney());
			myorderitem_totalcount.setText("" + mt.getProCnt());
			// 显示商品图片
			MyOrderGoodAdapter tga = new MyOrderGoodAdapter(mContext,
					mt.getList());
			myorderitem_goodg.setAdapter(tga);
			// The nested grid is made non-pressable, non-clickable and disabled so it only
			// displays thumbnails.
			myorderitem_goodg.setPressed(false);
			myorderitem_goodg.setClickable(false);
			myorderitem_goodg.setEnabled(false);
		}

		// Set on every bind so a recycled row opens the order it currently shows. It is attached
		// even when the order is null.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						MyShoppingOrderDetailAc.class);
				// The detail screen receives the order as a JSON string under the "orderinfo" key
				// rather than as the bean itself.
				intent.putExtra("orderinfo", JSON.toJSONString(mt));
				((Activity) mContext).startActivityForResult(intent, 1);

			}
		});

		return convertView;
	}

}
