/*
 * Binds the list of collected shops, showing each shop's image, location, rating, name, type and,
 * for type 10, its average price. The rows do not act on taps themselves. The cancel button sends
 * what=2 and a row tap sends what=3 to the supplied BaseHandler, each with the shop id as the
 * message object. The handler is therefore where collection removal and navigation happen.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.GetCollectListBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ColAda extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<GetCollectListBean> mList = null;
	/**
	 * Receives every click from the rows as a Message; the what codes 2 and 3 are the only
	 * contract between this adapter and the screen.
	 */
	private BaseHandler mHandler = null;
	
	public ColAda(Context context, List<GetCollectListBean> list,
			BaseHandler handler) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.mHandler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parentView) {
		// A recycled row keeps its previous contents until the setters below overwrite them.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.col_list_item, null);
		}
		//findViews
		Button mCancleColBtn = AdapterUtils.getView(convertView, R.id.col_shopitemcalbtn);
		TextView mLocationT = AdapterUtils.getView(convertView, R.id.col_shopitemlocation);
		TextView mPriceE = AdapterUtils.getView(convertView, R.id.col_shopitemprice);
		RatingBar mRatingBarR = AdapterUtils.getView(convertView, R.id.col_shopitemratingbar);
		TextView mShopNameT = AdapterUtils.getView(convertView, R.id.col_shopitemname);
		ImageView mShopPicI = AdapterUtils.getView(convertView, R.id.col_shopitemimg);
		TextView mTypeT = AdapterUtils.getView(convertView, R.id.col_shopitemtype);
		final GetCollectListBean gclb = mList.get(position);
		if(gclb != null){
			// The price view is shown only for a type id of 10; without a type id it is hidden too,
			// so a recycled row does not keep the previous shop's price.
			if(gclb.getStypeid() != null){
				// shop type 10 shows the average price
				if(10 == gclb.getStypeid().intValue()){
					// intValue drops any fraction, so an average price of 58.9 shows as "￥58".
					mPriceE.setText("￥" + gclb.getAvgprice().intValue());
					mPriceE.setVisibility(View.VISIBLE);
				}else{
					mPriceE.setVisibility(View.GONE);
				}
			}else{
				mPriceE.setVisibility(View.GONE);
			}
			// The same drawable serves as the placeholder while loading and as the image when
			// loading fails.
			Picasso.with(mContext).load(TrlUtils.getPicPath(gclb.getSimgpath())).placeholder(R.drawable.xq_g)
			.error(R.drawable.xq_g).into(mShopPicI);
			mLocationT.setText(gclb.getdNm());
			mRatingBarR.setRating(gclb.getAvggrade().floatValue());
			mShopNameT.setText(gclb.getShopNm());
			mTypeT.setText(gclb.getTypeNm());
		}
		// Listeners are set anew on each bind, replacing those from the recycled row, so each tap
		// carries the shop id of the current position.
		mCancleColBtn.setOnClickListener(new OnMultClickListener(){
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = gclb.getShopid();
				mHandler.sendMessage(msg);
			}
		});
		convertView.setOnClickListener(new OnMultClickListener(){
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = gclb.getShopid();
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
