/*
 * Lists shop reviews. Each row shows the reviewer name passed through TrlUtils.hindStrHalf, the
 * comment, a star rating, the date and, when enabled, an average cost line. The bean is fetched
 * through getItem, and so through AdapterUtils, instead of indexing the list. No inflater is kept
 * in a field; one is obtained from the context each time a row must be inflated.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.EvaluateBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class ShopEvluateAdapter extends BaseAdapter {

	// 数据源
	private List<EvaluateBean> appraisals;
	// 外部传入上下文
	private Context context;
	
	
	/**
	 * Set only in the constructor; it toggles the average cost view on every row, and that view's
	 * text is still set while it is hidden.
	 */
	private boolean isShow=false;
	

	public ShopEvluateAdapter(Context context, List<EvaluateBean> appraisals,boolean isShow) {
		this.appraisals = appraisals;
		this.context = context;
		
		this.isShow=isShow;
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(appraisals);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(appraisals,position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The result is cast back to EvaluateBean. Its fields are read below without a null check,
		// so every entry must be non-null.
		final EvaluateBean appraisal = (EvaluateBean) getItem(position);
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_evaluate_item, null);
		}

		final TextView userNameTextView = AdapterUtils.getView(convertView, R.id.evaluate_item_user_name);
		
		
		final TextView appraisalContentTextView = AdapterUtils.getView(convertView, R.id.evaluate_item_content);
		final RatingBar ratingBar =AdapterUtils.getView(convertView, R.id.evaluate_item_ratingbar);
		
		TextView evaluate_date = AdapterUtils.getView(convertView, R.id.evaluate_item_date);
		final TextView evaluate_item_avgcost=AdapterUtils.getView(convertView, R.id.evaluate_item_avgcost);
		
		// Visibility is set on each bind because a recycled view keeps its old state.
		if(isShow){
			evaluate_item_avgcost.setVisibility(View.VISIBLE);
		}else{
			evaluate_item_avgcost.setVisibility(View.GONE);
		}
		
		// The cost line is the shopinfo_bottom_price label followed by the cost value; without a
		// cost it is empty, not the recycled row's.
		if(appraisal.getScost()!=null){
			evaluate_item_avgcost.setText(new StringBuilder().append(context.getString(R.string.shopinfo_bottom_price)).append(appraisal.getScost()).toString());
		}else{
			evaluate_item_avgcost.setText("");
		}
		
		// The name is not shown as stored; TrlUtils.hindStrHalf transforms it first.
		userNameTextView.setText(TrlUtils.hindStrHalf(appraisal.getuNm()));
		appraisalContentTextView.setText(appraisal.getEvaComment());
		// intValue drops any fractional part of the grade before setRating, so for example 4.7
		// becomes 4 stars.
		ratingBar.setRating(appraisal.getSgrade().intValue());
		evaluate_date.setText(TrlUtils.getFromDateC(appraisal.getInsdate()));
		
		return convertView;
	}
}
