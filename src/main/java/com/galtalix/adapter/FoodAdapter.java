/*
 * Binds a list of products to rows of the food_item layout. Each row shows either a compact
 * price-only view or a picture card with name, description and price, and a checkbox only when
 * isSelected is true. Checked state lives in the map handed to the constructor, keyed by product
 * id + ";" + product name. The checkbox listener writes to that map, and getmSelectedMap returns
 * the same instance, so the caller reads the selections without any copying.
 */
package com.galtalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.utils.TrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodAdapter extends BaseAdapter {
	private List<SproductBean> menus;
	private LayoutInflater mInflater;
	private Context mContext;

	
	/**
	 * Controls only whether the row checkbox is visible; it does not change the selection map.
	 */
	private boolean isSelected;
	
	//存储商品的数据格式为  商品id+";"+商品name
	/**这里创建一个selectMap 用于保存每一个checkbox被选中的状态 , 初始化放在构造函数
*/
private Map<String, Boolean> mSelectedMap = new HashMap<String, Boolean>();

	
	
	/**
	 * Replaces the field's initial empty HashMap with the caller's map, so both sides share one
	 * instance. A null map leaves checkbox states unrestored in getView.
	 */
	public FoodAdapter(Context context,List<SproductBean> menus,boolean isSelected,Map<String, Boolean> mSelectedMap) {
		this.menus = menus;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.isSelected = isSelected;
		this.mSelectedMap=mSelectedMap;
	}

	/**这个map用于给外部获取每个商品的选中状态
	*/
	public Map<String, Boolean> getmSelectedMap() {
		// Only checked products have entries here, because unchecking removes the key instead of
		// storing false.
		return mSelectedMap;
	}

	public void setmSelectedMap(Map<String, Boolean> mSelectedMap) {
		this.mSelectedMap = mSelectedMap;
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(menus);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(menus, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.food_item, null);
		}
		TextView food_menu_top_price = AdapterUtils.getView(
				convertView, R.id.food_menu_top_price);
		LinearLayout foodinfolay = AdapterUtils.getView(
				convertView, R.id.foodinfolay);

		ImageView food_menu_bottom_img = AdapterUtils.getView(
				convertView, R.id.food_menu_bottom_img);
		TextView food_menu_bottom_name = AdapterUtils.getView(
				convertView, R.id.food_menu_bottom_name);
		TextView food_menu_bottom_desc = AdapterUtils.getView(
				convertView, R.id.food_menu_bottom_desc);
		TextView food_menu_bottom_price = AdapterUtils.getView(
				convertView, R.id.food_menu_bottom_price);
		
		CheckBox checkboxselect = AdapterUtils.getView(
				convertView, R.id.checkboxselect);
		
		// Visibility is set on every bind because a recycled row may still carry the other state
		// from an earlier bind.
		if (isSelected) {
			checkboxselect.setVisibility(View.VISIBLE);
		}else {
			checkboxselect.setVisibility(View.GONE);
		}
		
		final SproductBean menu = (SproductBean) getItem(position);
		
		
		if (menu != null) {
			
			
			if (mSelectedMap != null) {
				// The recycled row still carries the previous product's listener: drop it first.
				checkboxselect.setOnCheckedChangeListener(null);
				// A missing key means the product was never checked, or was unchecked and removed,
				// so the box is cleared. For example, product 7 named "Rice" is looked up as
				// "7;Rice".
				if (mSelectedMap.get(menu.getId()+";"+menu.getProNm())==null) {
					checkboxselect.setChecked(false);
				}else {
					// Only a stored true checks the box. A stored false, which this adapter never
					// writes itself, clears it.
					if (mSelectedMap.get(menu.getId()+";"+menu.getProNm())) {
						checkboxselect.setChecked(true);
					}else {
						checkboxselect.setChecked(false);
					}
				}
			}
			

			// With no image path only the top price is shown and the picture card is hidden.
			// Otherwise the card is shown and the top price is hidden.
			if (TrlUtils.isEmptyOrNull(menu.getPimgpath())) {
				food_menu_top_price.setVisibility(View.VISIBLE);
				food_menu_bottom_img.setVisibility(View.GONE);
				foodinfolay.setVisibility(View.GONE);

				// The price is shown through floatValue, so a price of 12.5 reads "￥12.5".
				food_menu_top_price.setText("￥"+ menu.getProprice().floatValue());
			} else {
				foodinfolay.setVisibility(View.VISIBLE);
				food_menu_bottom_img.setVisibility(View.VISIBLE);
				food_menu_top_price.setVisibility(View.GONE);
				foodinfolay.setVisibility(View.VISIBLE);
				food_menu_bottom_name.setText(menu.getProNm());
				// Loads the product picture into the row, with TrlUtils.DEFAULTIMGID passed as the
				// default image.
				TrlUtils.loadImg(mContext,
						TrlUtils.getPicPath(menu.getPimgpath()),
						food_menu_bottom_img, TrlUtils.DEFAULTIMGID);
				food_menu_bottom_desc.setText(menu.getProIntro());
				food_menu_bottom_price.setText("￥"+ menu.getProprice().floatValue());
			}

		}
		
		// Attached after the checked state has been restored, so restoring a recycled row does not
		// fire this listener and change another product's entry.
		checkboxselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					// String.valueOf of a String gives the same text, so the key matches the one
					// read during binding.
					mSelectedMap.put(String.valueOf(menu.getId()+";"+menu.getProNm()), true);
				}else {
					mSelectedMap.remove(String.valueOf(menu.getId()+";"+menu.getProNm()));
				}
			
			}
		});
		
		
		return convertView;
	}

}
