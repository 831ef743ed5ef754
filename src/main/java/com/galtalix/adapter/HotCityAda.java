/*
 * Binds a list of hot cities to hot_search_item rows, each showing only the city name. Rows are
 * reused when the list view passes one back.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.HotCityBean;

import java.util.List;

public class HotCityAda extends BaseAdapter {

	List<HotCityBean> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public HotCityAda(List<HotCityBean> mList, Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mList);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(mList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rootView, ViewGroup parent) {
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.hot_search_item, null);
		}
		TextView mCityNameT = AdapterUtils.getView(rootView,
				R.id.hot_search_item_tv);

		// Indexes the list directly rather than through getItem, so the list must be non-null and
		// the position in range.
		HotCityBean hcb = mList.get(position);
		if (hcb != null) {
			// String concatenation turns the name into text, so a null name would appear as the
			// word null.
			mCityNameT.setText(""+hcb.getCityNm());
		}
		return rootView;
	}

}
