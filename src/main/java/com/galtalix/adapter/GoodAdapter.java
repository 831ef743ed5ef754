/*
 * Binds a list of products to shopingitem rows, each showing a product image loaded through
 * TrlUtils, the product name and its price. Item lookup goes through AdapterUtils, and rows are
 * reused when the list view passes one back.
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
import com.galtalix.activity.response.SproductBean;
import com.galtalix.utils.TrlUtils;

import java.util.List;

public class GoodAdapter extends BaseAdapter {
	private List<SproductBean> mList;
	private LayoutInflater mInflater = null;
	private Context mContext;

	public GoodAdapter(Context context, List<SproductBean> commoditys) {
		this.mList = commoditys;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mList);
	}

	@Override
	public Object getItem(int position) {
		// Delegates to AdapterUtils.getItem; getView skips binding when this returns null.
		return AdapterUtils.getItem(mList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflated only when there is no recycled row. Otherwise the existing view is rebound
			// below.
			convertView = mInflater.inflate(R.layout.shopingitem, null);
		}

		ImageView shoping_img = AdapterUtils.getView(convertView,
				R.id.shoping_img);
		TextView shoping_name = AdapterUtils.getView(convertView,
				R.id.shoping_name);
		TextView shoping_price = AdapterUtils.getView(convertView,
				R.id.shoping_price);
		SproductBean sb = (SproductBean) getItem(position);
		if (sb != null) {
			TrlUtils.loadImg(mContext, TrlUtils.getPicPath(sb.getPimgpath()),
					shoping_img, TrlUtils.DEFAULTIMGID);
			shoping_name.setText(sb.getProNm());
			// The price object is concatenated as is, so its own string form is shown after the
			// currency sign.
			shoping_price.setText("￥" + sb.getProprice());
		}

		return convertView;
	}

}
