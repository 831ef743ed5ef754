/*
 * Lists coupons as colored cards. Each row first gets a background color picked from its position,
 * then the coupon's image, title, detail and a validity line. The context is kept both for color
 * and string resources and for image loading through TrlUtils. Count and item lookups go to
 * AdapterUtils, while binding reads mList directly.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class PreAdapter extends BaseAdapter {

	private Context mContext=null ;
	
	private LayoutInflater mInflater = null;
	private List<CouponInfoBean> mList = null;
	
	private boolean isPast=false;
	
	/**
	 * The inflater is created here once, and both the context and the list are stored as given.
	 */
	public PreAdapter(Context mContext,List<CouponInfoBean> mList,boolean isPast){
		this.mContext=mContext;
		mInflater=LayoutInflater.from(mContext);
		this.mList=mList;
		this.isPast=isPast;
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
	public View getView(int position, View convertView, ViewGroup parentView) {

		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.preitem, null);
		}
		
		// The row's outer container, which carries the cycling background color.
		LinearLayout prelin =  (LinearLayout)convertView.findViewById(R.id.preitemlay) ;
		ImageView preImg = AdapterUtils.getView(convertView, R.id.preimg);
		TextView preInfo = AdapterUtils.getView(convertView, R.id.preinfo);
		TextView preName = AdapterUtils.getView(convertView, R.id.prename);
		TextView preValidate = AdapterUtils.getView(convertView, R.id.prevalidate);
		
		CouponInfoBean mp = mList.get(position);
		
		// Colors repeat every four rows: position 0 gets precolora, 1 precolorb, 2 precolorc and 3
		// precolord; position 5 gives 5%4=1 and so precolorb again. Positions are never negative,
		// so the four cases cover every row. The color is set before the null check, so even a row
		// with no coupon is colored.
		switch (position%4) {
		case 0:
			prelin.setBackgroundColor(mContext.getResources().getColor(R.color.precolora));
			break;
		case 1:
			prelin.setBackgroundColor(mContext.getResources().getColor(R.color.precolorb));
			break;
		case 2:
			prelin.setBackgroundColor(mContext.getResources().getColor(R.color.precolorc));
			break;
		case 3:
			
			prelin.setBackgroundColor(mContext.getResources().getColor(R.color.precolord));
			break;
		}
		// A null coupon leaves the image and texts that the recycled view already held.
		if(mp!=null){
			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(mp.getpImgPath()), preImg,TrlUtils.DEFAULTIMGID);
			preName.setText(mp.getcTitle());
			
			preInfo.setText(mp.getcDetail());
			// The validity text is the durationofpre string, then the from date, "~" and the to
			// date.
			preValidate.setText(new StringBuilder().append(mContext.getString(R.string.durationofpre))
					.append(TrlUtils.getFromDateC(mp.getFromDate())).append("~").append(TrlUtils.getFromDateC(mp.getToDate())).toString());
		}
		
		return convertView;
	}
}
