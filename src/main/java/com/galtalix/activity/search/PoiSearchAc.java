/*
 * Lets the user look up places by keyword in the stored Domain's city with the AMap POI search,
 * and lists the matches. When the user taps a row, it saves that place's coordinates as the
 * current location and returns result code STARTRES to the caller. onCreate binds the views and
 * then searches at once for the "searchname" extra; the button searches again with the typed text.
 * doSearch resets the shared state and starts an async query. onPoiSearched fills mPoiList, the
 * list the adapter reads, only when the result belongs to the latest query.
 */
package com.galtalix.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.model.PoiModel;
import com.galtalix.adapter.PoiAdapter;
import com.galtalix.utils.PrefUtil;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * poi位置搜索界面
 */
public class PoiSearchAc extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private Context mContext = null;
	private EditText mSearchNameE = null;
	private ListView mPoiResultLv = null;
	private Button mSearchBtn = null;

	private PoiSearch poiSearch;
	private PoiSearch.Query query;

	/**
	 * PoiAdapter holds this same list object, so it is only ever cleared and appended in place,
	 * never reassigned, and each change is followed by setList().
	 */
	private List<PoiModel> mPoiList = new ArrayList<PoiModel>();
	private PoiAdapter mPa = null;

	/**
	 * Stays 0: only the first page of results is ever requested.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.poisearch);

		mContext = this;

		initViews();

		initValues();
	}

	private void initValues() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String searchName = bundle.getString("searchname");
				mSearchNameE.setText(searchName);
				doSearch(searchName);
			}
		}

	}

	private void doSearch(String searchName) {
		// The old results are emptied, and the adapter told, before the new query starts, so two
		// searches never mix and no old row can be tapped.
		clearValues();

		Domain d = getDomain(mContext);

		currentPage = 0;
		// The query takes the keyword, an empty second argument and the city name of the stored
		// Domain.
		query = new PoiSearch.Query(searchName, "", d.getCityNm());
		// 设置每页最多返回多少条poiitem
		query.setPageSize(10);
		// 设置查第一页
		query.setPageNum(currentPage);

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private void clearValues() {
		currentPage = 0;
		query = null;
		poiSearch = null;
		mPoiList.clear();
		setList();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mSearchNameE = (EditText) findViewById(R.id.poisearch_name);
		mPoiResultLv = (ListView) findViewById(R.id.poisearch_list);
		mSearchBtn = (Button) findViewById(R.id.poisearchbtn);

		mPa = new PoiAdapter(mPoiList, mContext);
		mPoiResultLv.setAdapter(mPa);
		mPoiResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mPoiList directly because the adapter was built on this
				// same list.
				PoiModel pm = mPoiList.get(position);
				Domain d = getDomain(mContext);
				// Only the latitude and longitude of the stored Domain are replaced; its other
				// fields are written back unchanged as JSON.
				d.setLatitude(pm.getLatitude());
				d.setLongitude(pm.getLongitude());
				getApp(mContext).getmPref().put(PrefUtil.CURRENTLOCATION,
						JSON.toJSONString(d));

				// SearchActivity.onActivityResult looks for this code and then reads the location
				// from preferences.
				setResult(SearchActivity.STARTRES);
				finish();
			}

		});
		mSearchBtn.setOnClickListener(new OnMultClickListener() {

			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);

				String searchName = mSearchNameE.getText().toString();

				doSearch(searchName);
			}

		});
	}

	/**
	 * POI搜索API实现地点搜索功能
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only rCode 0 is treated as success; any other code is reported as a network error.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Any response whose query differs from the current field is dropped silently, so
				// a late reply to an earlier search cannot add rows after a new search has
				// started.
				if (result.getQuery().equals(query)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					if (poiItems != null && poiItems.size() > 0) {
						for (PoiItem pi : poiItems) {
							PoiModel pm = new PoiModel();
							pm.setAdName(pi.getAdName());
							pm.setCityName(pi.getCityName());
							pm.setDistance(String.valueOf(pi.getDistance()));
							pm.setId(pi.getPoiId());
							pm.setTitle(pi.getTitle());
							pm.setLatitude(pi.getLatLonPoint().getLatitude());
							pm.setLongitude(pi.getLatLonPoint().getLongitude());
							mPoiList.add(pm);
						}
					} else {
						TrlToast.show(mContext,
								this.getString(R.string.no_result), true,
								1);
					}
				}
			} else {
				TrlToast.show(mContext, this.getString(R.string.no_result),
						true, 1);
			}
		} else {
			TrlToast.show(mContext, this.getString(R.string.error_network),
					true, 1);
		}

		// Runs on every branch, so after an error or an empty result the list shows whatever
		// mPoiList holds, which is empty after doSearch.
		setList();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

	}

	/**
	 * 刷新列表
	 */
	private void setList() {
		mPa.notifyDataSetChanged();
	}
}
