/*
 * Shows a shopping cart split by shop. Each row holds the shop name, that shop's total price and a
 * nested list of its goods, backed by its own TroleyGoodAdapter. The nested adapter receives the
 * shared BaseHandler and the shop id. The row observes that adapter, so each data change
 * recomputes the total from the same product list. The confirm button serializes the shop's whole
 * bean to JSON and starts ConformOrderAc with it.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.mine.ConformOrderAc;
import com.galtalix.activity.response.CartshopAllBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.MyListView;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 购物车
 */
public class ShoppingTroleyAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<CartshopAllBean> mstList = null;

	/**
	 * Taken from the constructor and handed unchanged to each nested goods adapter.
	 */
	private BaseHandler mHandler = null;

	public ShoppingTroleyAdapter(Context mContext, List<CartshopAllBean> mstList, BaseHandler rootHandler) {
		this.mContext = mContext;
		this.mstList = mstList;
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = rootHandler;
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mstList);
	}

	/**
	 * The covariant return type lets callers read a CartshopAllBean without a cast.
	 */
	@Override
	public CartshopAllBean getItem(int position) {
		return AdapterUtils.getItem(mstList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shoppingtroleyitem, null);
		}

		// 购物车单个
		TextView troley_shopnameT = AdapterUtils.getView(convertView, R.id.troley_shopname);
		
		TextView troley_priceT = AdapterUtils.getView(convertView, R.id.troley_totalprice);
		
		Button troley_commitBtn = AdapterUtils.getView(convertView, R.id.troley_conformbtn);
		
		MyListView troley_goodlist = AdapterUtils.getView(convertView, R.id.troley_goodlist);
		
		/**
		 * 数据赋值
		 * */
		final CartshopAllBean mt = mstList.get(position);

		if (mt != null) {
			// A null or empty shop name shows as an empty string.
			troley_shopnameT.setText(TrlUtils.isEmptyOrNull(mt.getShopNm()) ? "" : mt.getShopNm());
			// The total is computed from the product list on each bind and is not stored in the
			// bean.
			troley_priceT.setText(TrlUtils.getTotalPriceTry(mt.getProlist()));

			// A new nested adapter is built on every getView, recycled rows included, so the goods
			// list always reflects this position's products, shop id and handler.
			TroleyGoodAdapter tga = new TroleyGoodAdapter(mContext, mt.getProlist(), mHandler,mt.getShopId());
			
			troley_goodlist.setAdapter(tga);
			// A count changed by plus or minus updates this shop's total.
			final TextView priceT = troley_priceT;
			tga.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// mt is final, so each change re-reads the same bean's product list and
					// recomputes the shop total from it.
					priceT.setText(TrlUtils.getTotalPriceTry(mt.getProlist()));
				}
			});

			/**
			 * 去结算
			 * */
			troley_commitBtn.setOnClickListener(new OnMultClickListener() {
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					Intent intent = new Intent(mContext, ConformOrderAc.class);
					// The extra "conformgood" carries the JSON of the whole CartshopAllBean,
					// product list included, so the receiving activity must read it under that
					// key.
					intent.putExtra("conformgood", JSON.toJSONString(mt));
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}
}
