/*
 * Shows business areas from DomainCty entries, one dNm name per row in the shared pop_item layout.
 * It follows the same inflate, look up, bind steps as the other pop adapters, with count and item
 * lookups delegated to AdapterUtils.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.DomainCty;

import java.util.List;

/**
 * 域商圈
 */
public class PopDomainAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater = null ;
	private List<DomainCty> mList = null ;
	
	/**
	 * The list is kept as given; the inflater is built once from the context.
	 */
	public PopDomainAdapter(Context mContext,List<DomainCty> mList){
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
			// Inflated only when there is no recycled row to reuse.
			convertView = mInflater.inflate(R.layout.pop_item,null);
		}
		

		//第二步， 诸如findViewById控件		
		TextView popName = AdapterUtils.getView(convertView, R.id.popitem_kindname);
		
		
		//第三部，赋值
		DomainCty mk =mList.get(position);
		
		// The name is rewritten on every bind, so a reused row shows the current entry.
		popName.setText(mk.getdNm());
		
		return convertView;
	}
}
