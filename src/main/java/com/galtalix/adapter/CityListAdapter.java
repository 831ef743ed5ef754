/*
 * Feeds a list of city groups, where each row shows the group's name above a nested grid of its
 * domains. The grid is backed by JpDoAda. Counting and item lookup go through AdapterUtils, so the
 * count and item lookups for the citys list come from its helpers.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.GroupModel;
import com.galtalix.view.MyGridView;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private List<GroupModel> citys;
    private Context context;
    private LayoutInflater mInflater;

    public CityListAdapter(Context context, List<GroupModel> citys) {
        this.citys = citys;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    
	@Override
	public int getCount() {
		return AdapterUtils.getCount(citys);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(citys, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row with no recycled view is inflated; after that, the child views are fetched
		// through AdapterUtils.getView on every bind.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.select_japan_city_item, null);
		}
		TextView tv = AdapterUtils.getView(convertView, R.id.select_japan_city_item_cityname);
		MyGridView gv = AdapterUtils.getView(convertView, R.id.select_japan_city_item_underCity);
		
		tv.setText(citys.get(position).getGroupName());
		// A new JpDoAda is built on every bind, including for recycled rows, so the inner grid
		// always reflects the domains of the current position.
		gv.setAdapter(new JpDoAda(context, citys.get(position).getDomainList()));
		
		return convertView;
	}

}
