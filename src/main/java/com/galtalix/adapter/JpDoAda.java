/*
 * Lists city domains in hot_search_item rows and handles a tap on a row. A tap looks up the domain
 * for that city in the user's saved language, falling back to a fixed default domain when none is
 * found. It then applies the saved device location when the map codes match and stores the result
 * as the current location in preferences. Finally it returns DOSELECTCITYRES to the caller, so the
 * Context must be an Activity.
 */
package com.galtalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.utils.PreUtil;
import com.galtalix.utils.PrefUtil;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class JpDoAda extends BaseAdapter {
	private List<Domain> mDomainList = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;// 上下文

	public JpDoAda(Context mConetxt, List<Domain> domainList) {
		super();
		this.mContext = mConetxt;
		this.mDomainList = domainList;
		this.mInflater = LayoutInflater.from(mConetxt);
	}

	@Override
	public int getCount() {
		return AdapterUtils.getCount(mDomainList);
	}

	@Override
	public Object getItem(int position) {
		return AdapterUtils.getItem(mDomainList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rootView, ViewGroup parent) {
		if (rootView == null) {
			rootView = mInflater.inflate(R.layout.hot_search_item, null);
		}
		TextView tv = AdapterUtils.getView(rootView,
				R.id.hot_search_item_tv);
		final Domain d = mDomainList.get(position);
		if (d != null) {
			tv.setText(d.getCityNm());
			// The listener is set on every bind, so a recycled row always selects the city it
			// currently shows.
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doSelecte(d.getCityId());
				}
			});
		}
		return rootView;
	}

	/**
	 * The database is opened before the query and closed only after the preference write. The
	 * result is set before finish so the calling screen receives it.
	 */
	protected void doSelecte(int cityId) {
		DomainDao dd = new DomainDao(mContext);
		dd.startReadableDatabase();
		String selection = "cityId=? and langId=?";
		PreUtil mPref = new PreUtil(mContext, PrefUtil.APP,
				Context.MODE_PRIVATE);
		// The query matches on the stored language code, with "chi" used when none has been saved.
		String languageId = mPref.getString(PrefUtil.LANGUAGECODE,"chi");
		String[] selectionArgs = new String[] { String.valueOf(cityId),
				languageId };
		List<Domain> dlist = dd.queryList(selection, selectionArgs);
		Domain d = null;
		// Both a null result and an empty result fall back to the fixed default domain built here.
		if (dlist == null || dlist.size() == 0) {
			d = new Domain();
			d.setCityId(101);
			d.setCityNm("北京");
			d.setCountryId("1");
			d.setGroupStr("B");
			d.setLangId("chi");
			d.setLatitude(39.906041);
			d.setLongitude(116.3977);
			d.setMapCode("010");
		} else {
			d = dlist.get(0);
		}
		AMapLoc aml = JSON.parseObject(
				mPref.getString(PrefUtil.MYLOCATION, null), AMapLoc.class);
		// Coordinates are replaced only when a saved location was parsed and its map code equals
		// the chosen domain's map code.
		if (d != null && aml != null && d.getMapCode().equals(aml.getMapCode())) {
			d.setLatitude(aml.getLatitude());
			d.setLongitude(aml.getLongitude());
		}
		// Stored as JSON under CURRENTLOCATION, which is the value the caller can read after the
		// result arrives.
		mPref.put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(d));
		dd.closeDatabase();
		Intent intent = new Intent();
		((Activity) mContext).setResult(HomePageActivity.DOSELECTCITYRES, intent);
		((Activity) mContext).finish();
	}
}
