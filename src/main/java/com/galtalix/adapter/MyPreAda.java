/*
 * Fills each list row with one coupon from the supplied list: its date range, shop name, detail
 * text, title and image, in the my_pre_item layout. A recycled row view is reused when the list
 * passes one in. A flag fixed at construction decides whether the row's my_pre_item_dead view is
 * shown, and it applies to every row alike. The list is stored as given, so changes to it show
 * after the adapter is notified.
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
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyPreAda extends BaseAdapter{

	private List<CouponInfoBean> mList =null ;
	private LayoutInflater mInflater = null ;
	private Context mContext =null;
	
	/**
	 * Set only in the constructor; true shows my_pre_item_dead on every row, false hides it with
	 * GONE so it takes no space.
	 */
	private boolean isShow =false;
	
	public MyPreAda(List<CouponInfoBean> mList,Context mContext,boolean isShow){
		this.mList=mList;
		this.isShow=isShow;
		this.mContext=mContext;
		// Built once from the context and reused for every row that has to be inflated.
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
		// The row id is just the position, so an id follows the slot, not the coupon, when the
		// list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// A null convertView means no recycled row is available; otherwise the passed view already
		// holds this layout and is reused.
		if( convertView == null ) {
			
			convertView = mInflater.inflate(R.layout.my_pre_item, null);
		}
		
		TextView my_pre_item_date = AdapterUtils.getView(convertView, R.id.my_pre_item_date);
		TextView my_pre_item_shopname = AdapterUtils.getView(convertView, R.id.my_pre_item_shopname);
		TextView my_pre_item_info = AdapterUtils.getView(convertView, R.id.my_pre_item_info);
		TextView my_pre_item_name = AdapterUtils.getView(convertView, R.id.my_pre_item_name);
		
		TextView my_pre_item_dead =AdapterUtils.getView(convertView, R.id.my_pre_item_dead);
		
		ImageView my_pre_item_img = AdapterUtils.getView(convertView, R.id.my_pre_item_img);
		// Visibility is set on every bind, not only on inflation, because a recycled view keeps
		// the state it had.
		if(isShow){
			my_pre_item_dead.setVisibility(View.VISIBLE);
		}else{
			my_pre_item_dead.setVisibility(View.GONE);
		}
		
		CouponInfoBean couponInfo =mList.get(position);

		// For a null entry nothing below is set, so the row keeps the texts and image the view
		// already held.
		if(couponInfo!=null){
			// The date line is the formatted from date, "~", then the formatted to date, e.g.
			// "A~B" for dates formatted as A and B.
			my_pre_item_date.setText(new StringBuilder().append(TrlUtils.getFromDateC(couponInfo.getFromDate()))
					.append("~").append(TrlUtils.getFromDateC(couponInfo.getToDate())).toString());

			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(couponInfo.getpImgPath()), my_pre_item_img, TrlUtils.DEFAULTIMGID);
			
			my_pre_item_info.setText(couponInfo.getcDetail());
			my_pre_item_name.setText(couponInfo.getcTitle());
			// Concatenating with "" makes a null shop name show as the text "null".
			my_pre_item_shopname.setText(""+couponInfo.getShopNm());
		}
		
		
		return convertView;
	}

}
