/*
 * Lists map points of interest: each row in the poiitem layout shows the title, city name and
 * address name of one PoiModel. Rows are reused through convertView, and count and item lookups go
 * to AdapterUtils over the list given to the constructor.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.model.PoiModel;

import java.util.List;

/**
 * 
 * map model poi adapeter
 * 
 * */
public class PoiAdapter extends BaseAdapter {
	
	
	private List<PoiModel> poiList = null;
	private LayoutInflater mInflater = null;
	
	public PoiAdapter(List<PoiModel> poiList,Context mContext){
		this.poiList = poiList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return AdapterUtils.getCount(poiList);
	}

	public Object getItem(int position) {
		return AdapterUtils.getItem(poiList, position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null ) {
			// Inflated only when the list has no recycled row to hand back.
			convertView = mInflater.inflate(R.layout.poiitem, null);
		}
		
		TextView poititle = AdapterUtils.getView(convertView, R.id.poititle);
		TextView poicityname = AdapterUtils.getView(convertView, R.id.poicityname);
		TextView poiaddressname = AdapterUtils.getView(convertView, R.id.poiaddressname);
		
		
		PoiModel pm = poiList.get(position);
		// A null model sets no text, so the row keeps whatever its view showed before.
		if(pm!=null){
			poiaddressname.setText(pm.getAdName());
			poicityname.setText(pm.getCityName());
			poititle.setText(pm.getTitle());
		}
		
		return convertView;
	}
}
