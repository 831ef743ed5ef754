/*
 * Shows a list of kinds in the pop_item layout, one kind name per row, reusing a recycled row view
 * when one is passed in. Count and item lookups are delegated to AdapterUtils, and the row id is
 * the position.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.model.M_Kind;

import java.util.List;

public class OrderAdapter extends BaseAdapter{
	
	/**
	 * Built once in the constructor and used only when no recycled row is available.
	 */
	private LayoutInflater mInflater = null ; 
	private List<M_Kind> mList = null ;
	
	public OrderAdapter(Context mContext,List<M_Kind> mList){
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
		TextView popName = AdapterUtils.getView(convertView, R.id.popitem_kindname);
		
		
		//第三部，赋值
		M_Kind mk =mList.get(position);
		
		// The name is set on every call, so a reused row always shows the kind at the current
		// position.
		popName.setText(mk.getKindName());
		
		return convertView;
	}
}
