/*
 * Binds a list of the user's evaluations to evaluate_item rows. Each row shows the update date
 * formatted by TrlUtils, the shop name, the comment text and a star rating. Item lookup goes
 * through AdapterUtils, and getItem is narrowed to MyEvaluateBean so getView needs no cast.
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
import com.galtalix.activity.response.MyEvaluateBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class MyEvaAda extends BaseAdapter {
	private List<MyEvaluateBean> mEvaList;
	private Context mContext;

	public MyEvaAda(Context context, List<MyEvaluateBean> reserveInfos) {
		this.mEvaList = reserveInfos;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mEvaList);
	}

	@Override
	public MyEvaluateBean getItem(int position) {
		// The covariant return type lets callers and getView use the bean without casting.
		return AdapterUtils.getItem(mEvaList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new inflater is obtained on each inflation because no inflater field is kept.
			// Recycled rows skip this step.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.evaluate_item, null);
		}
		TextView my_eva_item_date = AdapterUtils.getView(
				convertView, R.id.my_eva_item_date);// 时间
		TextView my_eva_item_info = AdapterUtils.getView(
				convertView, R.id.my_eva_item_info);// 评论内容
		TextView my_eva_item_name = AdapterUtils.getView(
				convertView, R.id.my_eva_item_name);// 店名称
		RatingBar my_eva_item_ratebar = AdapterUtils.getView(
				convertView, R.id.my_eva_item_ratebar);// 星级
		MyEvaluateBean evaluateInfo = getItem(position);
		// When the item is null the recycled row keeps its old texts and rating.
		if (evaluateInfo != null) {
			my_eva_item_date.setText(TrlUtils.getFromDateC(evaluateInfo
					.getUpdDate()));
			my_eva_item_name.setText(evaluateInfo.getShopNm());
			my_eva_item_info.setText(evaluateInfo.getEvaComment());
			// The grade is converted with floatValue because setRating takes a float, so a grade
			// of 4 sets four stars.
			my_eva_item_ratebar.setRating(evaluateInfo.getsGrade().floatValue());
		}
		return convertView;
	}

}
