/*
 * Shows cities from a list of Domain entries, one city name per row in the shared pop_item layout.
 * The steps are inflate, look up, bind, as in the other pop adapters. Unlike them it finds the
 * text view with findViewById directly rather than through AdapterUtils.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;

import java.util.List;

/**
 * 城市选择
 */
public class PopCityAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null ;
	private List<Domain> mList = null ;
	
	/**
	 * The list is stored as passed; the inflater is built once here.
	 */
	public PopCityAdapter(Context mContext,List<Domain> mList){
		this.mList=mList;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 第一步,加载视图
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pop_item,null);
		}
		

		//第二步， 诸如findViewById控件		
		TextView popName =  convertView.findViewById(R.id.popitem_kindname);
		
		
		//第三部，赋值
		Domain mk =mList.get(position);
		
		// The city name is set on every call, which keeps recycled rows correct.
		popName.setText(mk.getCityNm());
		
		return convertView;
	}
}
