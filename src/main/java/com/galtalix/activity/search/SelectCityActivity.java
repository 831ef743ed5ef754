/*
 * Lets the user pick a city from one of two fragments, chosen by the China and Japan tabs, and
 * shows the city of the last stored location. onCreate runs initViews, which binds the views and
 * loads the first fragment from the current domain's country id, then getMyLocation, which fills
 * the location label from the MYLOCATION preference. Tab taps switch fragments through loadFrag. A
 * tap on the relocation row matches the stored location to a domain, saves it and hands it to the
 * app, then returns a result to the caller and closes.
 */
package com.galtalix.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class SelectCityActivity extends BaseActivity {

	private Context mContext = null;

	/**
	 * 0 while the China fragment is shown and 1 for Japan; only loadFrag changes it, and the click
	 * listener reads it so a tap on the tab already shown does nothing.
	 */
	private int mWhere = 0;// 在哪个界面

	private TextView mSelJa;
	private TextView mSelCh;

	private TextView mLocationCityT = null;
	private TextView mCurrentWeatherT = null;

	private SelCtyJpFrag mJpFrag = null;
	private SelCtyChFrag mChFrag = null;

	private LinearLayout mRelocation = null;

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.select_city_in_china:
				// If the current domain was null, no fragment was loaded and mWhere keeps its
				// initial 0, so this tab does nothing until the Japan tab has been tapped once.
				if (mWhere == 1) {
					loadFrag(0);
				}
				break;
			case R.id.select_city_in_japan:
				if (mWhere == 0) {
					loadFrag(1);
				}
				break;

			case R.id.relocation:
				reLocation();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SelectCityActivity.this, null,
				R.layout.select_city);
		mContext = SelectCityActivity.this;
		initViews();

		// Must run after initViews, because it writes to mLocationCityT.
		getMyLocation();

	}

	/**
	 * Reads the stored location as JSON; an empty or missing preference, or a null parse result,
	 * leaves the label as the layout set it.
	 */
	private void getMyLocation() {
		String locationStr = getApp(this).getmPref().getString(
				PrefUtil.MYLOCATION, null);
		if (!TrlUtils.isEmptyOrNull(locationStr)) {
			AMapLoc aml = JSON.parseObject(locationStr, AMapLoc.class);
			if (aml != null) {
				mLocationCityT.setText(getString(R.string.select_city_location)
						+ aml.getCityName());
			}
		}

	}

	/**
	 * Both fragments are created on the first call and reused afterwards, so switching back shows
	 * the same instance. The chosen tab gets a white background with red text and the other tab
	 * the reverse; any flag but 0 or 1 changes nothing.
	 */
	private void loadFrag(int flag) {
		if (mJpFrag == null) {
			mJpFrag = new SelCtyJpFrag();
		}
		if (mChFrag == null) {
			mChFrag = new SelCtyChFrag();
		}
		switch (flag) {
		case 0:// 中国
			mWhere = 0;
			mSelCh.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mSelCh.setTextColor(Color.parseColor("#ff6764"));
			mSelJa.setBackgroundColor(Color.parseColor("#ff6764"));
			mSelJa.setTextColor(Color.parseColor("#FFFFFF"));
			getFragmentManager().beginTransaction()
					.replace(R.id.select_city_in_where_fragment, mChFrag)
					.commit();
			break;
		case 1:// 日本
			mWhere = 1;
			mSelJa.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mSelJa.setTextColor(Color.parseColor("#ff6764"));
			mSelCh.setBackgroundColor(Color.parseColor("#ff6764"));
			mSelCh.setTextColor(Color.parseColor("#FFFFFF"));
			getFragmentManager().beginTransaction()
					.replace(R.id.select_city_in_where_fragment, mJpFrag)
					.commit();
			break;
		default:
			break;
		}
	}

	private void initViews() {
		mLocationCityT = (TextView) this.findViewById(R.id.location_city);
		mCurrentWeatherT = (TextView) this
				.findViewById(R.id.location_city_weather);
		mSelJa = (TextView) this.findViewById(R.id.select_city_in_japan);
		mSelCh = (TextView) this.findViewById(R.id.select_city_in_china);
		mRelocation = (LinearLayout) this.findViewById(R.id.relocation);
		setOnClkLis(clkListener, mSelJa, mSelCh, mRelocation);

		// Country id "1" loads the China tab and any other id the Japan tab; a null domain loads
		// neither.
		Domain d = getDomain(mContext);
		if (d != null) {
			if ("1".equals(d.getCountryId())) {// 中国
				loadFrag(0);
			} else {
				loadFrag(1);
			}
		}

	}

	protected void reLocation() {
		Domain d = getDomain(mContext);
		String locationStr = getApp(this).getmPref().getString(
				PrefUtil.MYLOCATION, null);
		if (!TrlUtils.isEmptyOrNull(locationStr)) {
			AMapLoc aml = JSON.parseObject(locationStr, AMapLoc.class);
			if (aml != null) {
				// When the stored location is in a different city, the first domain row with that
				// cityId replaces d; if the query finds no row, the old domain is kept but still
				// gets the new coordinates.
				if (d.getCityId() != Integer.parseInt(aml.getCityId())) {
					DomainDao dd = new DomainDao(mContext);
					dd.startReadableDatabase();
					String selection = "cityId=?";
					String[] selectionArgs = { aml.getCityId() };
					List<Domain> dList = dd.queryList(selection, selectionArgs);
					if (dList != null && !dList.isEmpty()) {
						d = dList.get(0);
					}
				}
				// Coordinates come from the stored location, not the database row, and the updated
				// domain is saved as CURRENTLOCATION.
				d.setLatitude(aml.getLatitude());
				d.setLongitude(aml.getLongitude());
				getApp(mContext).getmPref().put(PrefUtil.CURRENTLOCATION,
						JSON.toJSONString(d));
			}
		}
		// Runs even when no location is stored, and then the unchanged current domain is passed
		// on.
		getApp(mContext).selectCity(JSON.toJSONString(d));
		// HomePageActivity.DOSELECTCITYRES tells the calling screen that a city was chosen.
		setResult(HomePageActivity.DOSELECTCITYRES);
		finish();
	}
}
