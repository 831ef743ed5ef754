/*
 * Shows a city picker for countryId "1": a grid of hot cities and a pinyin-sorted list of all
 * cities with a letter side bar. Each list is first filled from the local database, then a server
 * request goes out. The reply reaches mHandler under WHAT_GETHOTCITY or WHAT_GETCITY, replaces the
 * shown data and rewrites the matching stored rows. The adapters are built once over mHotCityList
 * and mDomainList, so every update clears and refills those same lists. Tapping a city looks it up
 * in the database, stores it with the application and finishes the host activity with a result
 * code.
 */
package com.galtalix.activity.search;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseFragment;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.HotCity;
import com.galtalix.activity.db.dao.client.HotCityDao;
import com.galtalix.activity.response.CountryBean;
import com.galtalix.activity.response.HotCityBean;
import com.galtalix.activity.response.HotCityResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.CityChAdapter;
import com.galtalix.adapter.HotCityAda;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PinyinComparator;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.SideBar;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelCtyChFrag extends BaseFragment {
	/**
	 * 得到热门城市
	 */
	private static final int WHAT_GETHOTCITY = 0;
	/**
	 * 得到城市列表
	 */
	private static final int WHAT_GETCITY = 1;
	/**
	 * 热门城市集
	 */
	private List<HotCityBean> mHotCityList = new ArrayList<>();
	/**
	 * 城市集合
	 */
	private List<Domain> mDomainList = new ArrayList<>();
	/**
	 * 城市列表
	 */
	private ListView mCityListView = null;
	/**
	 * 城市适配器
	 */
	private CityChAdapter mDomainAdapter = null;
	/**
	 * 热门城市网格View
	 */
	private GridView mHotCityGView = null;
	/**
	 * 热门城市适配器
	 */
	private HotCityAda mHotCityAda = null;
	/**
	 * 字母侧边栏
	 */
	private SideBar mSideBar = null;
	/**
	 * 对话框
	 */
	private TextView mPyDialog = null;
	/**
	 * 选择国内Fragment的根布局
	 */
	private View mRootView = null;
	/**
	 * 拼音比较器
	 */
	private PinyinComparator mPyComparator = null;
	
	/**
	 * Receives server replies: msg.what tells which request answered and msg.obj holds the body,
	 * parsed from its toString() by fastjson with a TypeReference so the generic Result type is
	 * kept.
	 */
	private BaseHandler mHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				switch (msg.what) {
				case WHAT_GETHOTCITY:
					// not JSON, such as an error page: the offline lists stay
					if(msg.obj!=null && JSON.isValidObject(msg.obj.toString())){
						Result<HotCityResultBean> hcrb = JSON.parseObject(msg.obj.toString(),
								new TypeReference<Result<HotCityResultBean>>() {});
						if(hcrb!=null){
							// A non-success code shows the server's message in a toast; on success
							// the hot grid is updated first, then the stored hot cities are
							// overwritten with the same list.
							if(isSuccess(hcrb.getCode())){
								if(hcrb.getResult()!=null){
									setHotView(hcrb.getResult().getList());
									checkInHotCityDb(hcrb.getResult().getList());
								}
							}else{
								TrlToast.show(getActivity(), hcrb.getMsg(), true, 1);
							}
						}
					}
					break;
				case WHAT_GETCITY:
					// not JSON, such as an error page: the offline lists stay
					if(msg.obj!=null && JSON.isValidObject(msg.obj.toString())){
						Result<List<CountryBean>> result = JSON.parseObject(msg.obj.toString(),
								new TypeReference<Result<List<CountryBean>>>() {});
						// Only a successful reply with a result replaces the list; any other reply
						// is dropped without a message, unlike the hot-city branch, and the
						// offline list stays.
						if(result!=null&&isSuccess(result.getCode())&&result.getResult()!=null){
							List<Domain> domainList = TrlUtils.convertDomainList(result.getResult(), 
										insApp().getLaKind(), 1);
							setDomainView(domainList);
							// A second conversion of the same result gives a list that the
							// in-place sort in setDomainView did not reorder, and that list is
							// what gets written to the database.
							List<Domain> domainListShow = TrlUtils.convertDomainList(result.getResult(), 
									insApp().getLaKind(), 1);
							checkInDomainDb(domainListShow);
						}
					}
					break;
				default:
					break;
				}
			}
		}

	};
	
	//-------------------------SYSTEM START--------------------------//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes mHandler to BaseFragment's two-argument onCreate rather than the plain Fragment
		// one.
		super.onCreate(savedInstanceState,mHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in mRootView, so when the view is created again the saved one
		// is returned and neither the lookups nor the requests run a second time.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.select_city_in_china, container,false);
			// Order matters: setDomainView needs mPyComparator from initOpera, and the offline
			// loads in doRequest call notifyDataSetChanged on adapters that exist only after
			// initViews.
			initOpera();
			initViews();
			doRequest();
		}
		return mRootView;
	}
	
	//-------------------------SYSTEM FINISH--------------------------//
	
	/**
	 * 初始化操作
	 */
	private void initOpera() {
		mPyComparator = new PinyinComparator();
	}
	
	/**
	 *	请求
	 */
	private void doRequest() {
		getHotCity();
		getAllCity();
	}
	
	/**
	 * 先显示离线热门城市，再访问服务器获得热门城市
	 */
	private void getHotCity(){
		// The offline list is shown before the request goes out, so the grid has content while
		// waiting and keeps it if the reply cannot be used.
		initOffLineHotCity();
		Map<String, String> map = insMap();
		// The same COUNTRYID[0] filters the offline query and the delete in checkInHotCityDb, so
		// what a reply stores is what the next offline read returns.
		map.put("countryId", StringsUtils.COUNTRYID[0]);
		//获取热门城市
		insApp().requestPostString(getActivity(), null, false, 
				mHandler.getClass().getName(), WHAT_GETHOTCITY, 
				"/api/client/getHotCity", map);
	}
	/**
	 * 初始化离线热门城市
	 */
	private void initOffLineHotCity(){
		HotCityDao ssd = new HotCityDao(getActivity());
		ssd.startReadableDatabase();
		String[] args = {insApp().getLaKind(),StringsUtils.COUNTRYID[0]};
		List<HotCity> offList = ssd.queryList("langId=? and countryId=?", args);
		LogUtils.v("offList.size()"+offList.size());
		List<HotCityBean> hotCity = TrlUtils.convertCityTurnList(offList);
		setHotView(hotCity);
		ssd.closeDatabase();
	}
	/**
	 * 访问服务器，获得所有城市列表
	 */
	private void getAllCity() {
		initOffLineDomain();
		Map<String, String> map = insMap();
		// The current language kind is part of the request path, and the reply arrives at mHandler
		// as WHAT_GETCITY.
		insApp().requestPostString(getActivity(), null, false, 
				mHandler.getClass().getName(), WHAT_GETCITY, 
				"/api/selectCitys/"+insApp().getLaKind(), map);
	}
	
	/**
	 * 离线的城市，根据语种+国省ID筛选
	 */
	private void initOffLineDomain() {
		DomainDao dd = new DomainDao(getActivity());
		dd.startReadableDatabase();
		// countryId "1" here is the same filter checkInDomainDb deletes by, so a stored server
		// list replaces exactly the rows read here.
		String[] args = {insApp().getLaKind(),"1"};
		List<Domain> domainList = dd.queryList("langId=? and countryId=?", args);
		LogUtils.v("domainList.size() == "+domainList.size());
			setDomainView(domainList);
		dd.closeDatabase();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mCityListView = (ListView) mRootView.findViewById(R.id.country_lvcountry);
		mHotCityGView = (GridView) mRootView.findViewById(R.id.select_city_in_china_chinahot);
		mSideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);
		mPyDialog = (TextView) mRootView.findViewById(R.id.dialog);
		mSideBar.setTextView(mPyDialog);
		mHotCityGView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mHotCityList directly, the list the grid adapter was built on,
				// so the tapped cell and the bean match.
				HotCityBean city = mHotCityList.get(position);
				if(city!=null){
					doSelectCity(city.getCityId());
				}
			}
		});
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mDomainAdapter.getPositionForSection(s.charAt(0));
				// -1 is taken to mean no city under that letter and leaves the list where it is.
				if(position != -1){
					mCityListView.setSelection(position);
				}
			}
		});
		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// mDomainList is the adapter's own list, so the tapped position matches the row
				// shown.
				Domain city = mDomainList.get(position);
				doSelectCity(city.getCityId());
			}
		});
		// Both adapters keep a reference to these field lists, which is why setHotView and
		// setDomainView refill them in place instead of assigning new lists.
		mDomainAdapter = new CityChAdapter(getActivity(), mDomainList);
		mCityListView.setAdapter(mDomainAdapter);
		mHotCityAda = new HotCityAda(mHotCityList, getActivity());
		mHotCityGView.setAdapter(mHotCityAda);
	}
	
	/**
	 * 选择了热门城市或城市列表的某个城市，则跳转到首页
	 * @param cityId 某个城市的ID
	 */
	protected void doSelectCity(int cityId) {
		Domain d = null;
		//如果数据库中查不到该城市，则默认为北京
		DomainDao dd = new DomainDao(getActivity());
		dd.startReadableDatabase();
		String selection = "cityId=? and langId=?";
		String[] selectionArgs = {String.valueOf(cityId),insApp().getLaKind()};
		// The first row matching both the id and the current language is used; an id stored only
		// under another language finds nothing and falls back.
		List<Domain> dlist = dd.queryList(selection, selectionArgs);
		// If no row matches both cityId and the current language, a fixed Beijing entry (cityId 101,
		// country "1") is selected instead.
		if(dlist==null||dlist.size()==0){
			d = new Domain();
                    d.setCityId(101);
                    d.setCityNm("北京");
                    d.setCountryId("1");
                    d.setGroupStr("B");
                    d.setLangId("chi");
                    d.setLatitude(39.906041);
                    d.setLongitude(116.3977);
                    d.setMapCode("010");
                }else{
			d = dlist.get(0);
		}
		dd.closeDatabase();
		// The chosen Domain is serialized to JSON and handed to the application, then the host
		// activity returns HomePageActivity.DOSELECTCITYRES and closes.
		insApp().selectCity(JSON.toJSONString(d));
		getActivity().setResult(HomePageActivity.DOSELECTCITYRES);
		getActivity().finish();
	}
	
	/**
	 * 设置适配器数据源，并通知数据更新
	 * @param list 热门城市集合
	 */
	protected void setHotView(List<HotCityBean> list) {
		// Only beans whose langId equals the app's current language are kept: of three beans where
		// two carry that language, the grid shows two cells.
		mHotCityList.clear();
		for (HotCityBean hcb : list) {
			if(insApp().getLaKind().equals(hcb.getLangId())){
				mHotCityList.add(hcb);
			}
		}
		mHotCityAda.notifyDataSetChanged();
	}
	
	/**
	 * 设置适配器数据源，并通知数据更新
	 * @param domainList 城市集合
	 */
	private void setDomainView(List<Domain> domainList) {
		// The sort runs on the caller's list in place before it is copied, so the caller's list is
		// reordered too.
		Collections.sort(domainList,mPyComparator);
		mDomainList.clear();
		mDomainList.addAll(domainList);
		mDomainAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 用服务器返回的热门城市更新本地数据库
	 * @param list
	 */
	protected void checkInHotCityDb(List<HotCityBean> list) {
		// The delete filters by country only, not language, so every stored hot city of this
		// country is dropped before the converted server list is inserted; it runs even when the
		// list is empty.
		List<HotCity> hotCityList = TrlUtils.convertCityList(StringsUtils.COUNTRYID[0], list);
		HotCityDao ssd = new HotCityDao(getActivity());
		ssd.startWritableDatabase(false);
		String whereClause = "countryId=?";
		String[] whereArgs = {StringsUtils.COUNTRYID[0]};
		ssd.delete(whereClause, whereArgs);
		ssd.insertList(hotCityList);
		ssd.closeDatabase();
	}

	/**
	 * 用服务器返回的城市列表更新本地数据库
	 * @param domainList
	 */
	protected void checkInDomainDb(List<Domain> domainList) {
		//解析后得到的结果不为null且长度不为0时才更新
		if(domainList!=null&&domainList.size()!=0){
			DomainDao ssd = new DomainDao(getActivity());
			ssd.startWritableDatabase(false);
			// Rows are replaced per country and language, so lists stored for other languages
			// stay.
			String whereClause = "countryId=? and langId=?";
			String[] whereArgs = {"1",insApp().getLaKind()};
			//先按条件清除数据库，然后重新加入数据
			ssd.delete(whereClause, whereArgs);
			ssd.insertList(domainList);
			ssd.closeDatabase();
		}
	}
}
