/*
 * Shows shop tags in the shared pop_item layout, writing each tag's name into the same
 * popitem_kindname view that OrderAdapter uses for kind names. Rows are reused whenever the list
 * supplies a convertView.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.ShopTag;

import java.util.List;

public class PopAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null ; 
	private List<ShopTag> mList = null ;
	
	/**
	 * The list is stored as passed; the inflater is built once from the context.
	 */
	public PopAdapter(Context mContext,List<ShopTag> mList){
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
		// The id is the position, so it does not identify a tag if the list is reordered.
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
		ShopTag mk =mList.get(position);
		
		// The name is set on every bind, so a recycled row never shows the previous tag.
		popName.setText(mk.getTagnm());
		
		return convertView;
	}
}
