/*
 * Lists services from server_list_item, each row with an icon, a title and a subtitle taken from a
 * ServiceBean. Images load through TrlUtils from the bean's path. The first row passes icon_tel as
 * the last loadImg argument, and every other row passes DEFAULTIMGID.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.ServiceBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class ServerAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	private List<ServiceBean> mSerList=null ;
	
	/**
	 * The context is kept for image loading, and the inflater is built from it once.
	 */
	public ServerAdapter(Context mContext,List<ServiceBean> mSerList){
		this.mContext=mContext;
		this.mSerList=mSerList;
		mInflater= LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return AdapterUtils.getCount(mSerList);
	}

	@Override
	public Object getItem(int position) {

		return AdapterUtils.getItem(mSerList, position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.server_list_item, null);
		}
		
		ImageView server_item_img = AdapterUtils.getView(convertView, R.id.server_item_img);
		
		TextView server_item_name = AdapterUtils.getView(convertView, R.id.server_item_name);
		
		
		TextView server_item_stitle = AdapterUtils.getView(convertView, R.id.server_item_stitle) ;
		
		
		
		// Binding reads the list directly, while count and getItem go through AdapterUtils.
		ServiceBean sb = mSerList.get(position);
		
		// A null bean sets nothing, so a recycled row keeps its previous image and texts.
		if(sb!=null){
			
			// Only position 0 differs, and only in the last loadImg argument; the image path still
			// comes from the bean in both branches.
			if(position==0){
				TrlUtils.loadImg(mContext, TrlUtils.getPicPath(sb.getsImgPath()), server_item_img,R.drawable.icon_tel);
			}else{
				TrlUtils.loadImg(mContext, TrlUtils.getPicPath(sb.getsImgPath()), server_item_img,TrlUtils.DEFAULTIMGID);
			}
			
			// Title and subtitle are rewritten on every bind so recycled rows stay in step.
			server_item_name.setText(sb.getsTitle());
			server_item_stitle.setText(sb.getsSubTitle());
		}
		
		return convertView;
	}

}
