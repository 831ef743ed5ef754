/*
 * Backs a city list in which each row shows a city name, and the first row of each index group
 * also shows a header with the group letter. getView asks getSectionForPosition for the row's
 * letter and getPositionForSection for the first row with that letter, and shows the header only
 * when the two positions match. Sections are the letter's char value, and each lookup is a linear
 * scan from the top.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;

import java.util.List;

/**
 * 国内城市列表，按groupStr的首字母分组：每组第一行上显示该字母。
 * The list is expected sorted by group (PinyinComparator), as SelCtyChFrag does.
 */
public class CityChAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Kept as passed in, so changes to it show after notifyDataSetChanged.
	 */
	private List<Domain> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public CityChAdapter(Context mContext, List<Domain> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
			rootView = mInflater.inflate(R.layout.item, null);
		}
		// Both children come from the row's cache, so recycled rows reuse the lookups; header
		// visibility is set on every call because a recycled row may carry the previous setting.
		TextView catalogT = AdapterUtils.getView(rootView, R.id.catalog);
		TextView titleT = AdapterUtils.getView(rootView, R.id.title);
		// With groupStr values A, A, B, row 1's section is 'A', whose first row is 0, so row 1
		// hides the header while rows 0 and 2 show one.
		Domain d = mList.get(position);
		// 该组第一次出现的位置显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalogT.setVisibility(View.VISIBLE);
			catalogT.setText(d.getGroupStr());
		} else {
			catalogT.setVisibility(View.GONE);
		}
		titleT.setText(d.getCityNm());
		return rootView;
	}

	/**
	 * 该位置城市的分组字母（char值）
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the char as an int, so "B..." gives 66; a null or empty groupStr throws here.
		return mList.get(position).getGroupStr().charAt(0);
	}

	/**
	 * 分组字母第一次出现的位置，没有则为-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Each call scans from the top, so it costs up to getCount() comparisons for every row
		// drawn.
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).getGroupStr().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
