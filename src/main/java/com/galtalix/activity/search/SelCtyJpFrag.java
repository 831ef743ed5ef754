/*
 * Shows a city picker for countryId "2": a grid of hot cities and a list of city groups, where
 * each row shows or hides its own inner grid. Offline rows from the local database are shown
 * first. Server replies arriving at mHandler then replace them and rewrite the stored rows. The
 * flat city list is turned into GroupModel groups by TrlUtils.convertToGroupList, and mIsOpened
 * keeps one open flag per group, rebuilt whenever the groups change. A single onItemClick serves
 * both the grid and the list and tells them apart by the parent view's id.
 */
package com.galtalix.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseFragment;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.HotCity;
import com.galtalix.activity.db.dao.client.HotCityDao;
import com.galtalix.activity.response.CountryBean;
import com.galtalix.activity.response.GroupModel;
import com.galtalix.activity.response.HotCityBean;
import com.galtalix.activity.response.HotCityResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.CityListAdapter;
import com.galtalix.adapter.HotCityAda;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.MyGridView;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日本城市选择界面
 *
 */
public class SelCtyJpFrag extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * 得到热门城市
	 */
	private static final int WHAT_GETHOTCITY = 0;
	/**
	 * 得到城市列表
	 */
	private static final int WHAT_GETCITY = 1;
	/**
	 * 热门城市适配器
	 */
	private HotCityAda mHotCityAda = null;
	/**
	 * 分组适配器
	 */
	private CityListAdapter mGroupAda = null;
	/**
	 * 存储热门城市集合
	 */
	private List<HotCityBean> mHotCityList = new ArrayList<>();
	/**
	 * 城市分组集合
	 */
	private List<GroupModel> mGroutList = new ArrayList<>();
	/**
	 * 选择日本城市的根布局
	 */
	private View mRootView = null;
	/**
	 * 日本热门城市网格视图
	 */
	private GridView mHotCityGv = null;
	/**
	 * 日本城市列表
	 */
	private ListView mCityList = null;
	/**
	 * 当前ListView哪个项目打开的标识
	 */
	private static boolean[] mIsOpened = null;
	
	/**
	 * Parses each server reply with fastjson; msg.what selects the request and msg.obj carries the
	 * body as text.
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
							// A non-success code shows the server's message in a toast; success
							// updates the grid, then overwrites the stored hot cities with the
							// same list.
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
						// Failed or result-less replies are dropped without a message, and the
						// offline groups stay on screen.
						if(result!=null&&isSuccess(result.getCode())&&result.getResult()!=null){
							List<Domain> domainList = TrlUtils.convertDomainList(result.getResult(), 
									insApp().getLaKind(), 2);
							// Grouping is done on each reply, so mIsOpened is rebuilt to the new
							// group count in setDomainView. convertToGroupList empties its argument,
							// so it gets a copy and the database write keeps the flat list.
							List<GroupModel> groupList = TrlUtils.convertToGroupList(new ArrayList<Domain>(domainList));
							setDomainView(groupList);
							// The flat list, not the groups, is stored, matching the flat rows
							// initOffLineDomain reads back and groups.
							checkInDomainDb(domainList);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	//---------------------------SYS START---------------------------//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hands mHandler to BaseFragment's two-argument onCreate.
		super.onCreate(savedInstanceState,mHandler);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view is kept, so a repeated onCreateView returns it without new lookups or
		// requests.
		if(mRootView==null){
			mRootView = inflater.inflate(R.layout.select_city_in_japan, container,false);
			// initViews must come first, since the offline loads in doRequest call
			// notifyDataSetChanged on the adapters it creates.
			initViews();
			doRequest();
		}
		return mRootView;
	}
	//---------------------------SYS FINISH------------------------// 
	//---------------------------NET START------------------------// 
	/**
	 *	请求
	 */
	private void doRequest() {
		getHotCity();
		getAllCity();
	}
	/**
	 * 访问服务器，获得城市列表
	 */
	private void getAllCity() {
		// Offline groups are shown before the request, so the list is filled while waiting and
		// stays if the reply cannot be used.
		initOffLineDomain();
		Map<String, String> map = insMap();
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
		// countryId "2" is the same filter checkInDomainDb deletes by, so a stored reply replaces
		// exactly these rows.
		String[] args = {insApp().getLaKind(),"2"};
		List<Domain> domainList = dd.queryList("langId=? and countryId=?", args);
		// The list from the DAO goes straight into the grouping, since it is not used again here.
		List<GroupModel> groupList = TrlUtils.convertToGroupList(domainList);
		setDomainView(groupList);
		dd.closeDatabase();
	}
	/**
	 * 设置适配器数据源，并通知数据更新
	 * @param groutList 城市分组集合
	 */
	private void setDomainView(List<GroupModel> groutList) {
		// The flags are sized to the new group count and all start false, so after any refresh
		// every group counts as closed; for example, 5 groups give flags 0 to 4, all false.
		int length = groutList.size();
		mIsOpened = null;
		mIsOpened = new boolean[length];
		mGroutList.clear();
		// Cleared and refilled in place because mGroupAda holds this same list.
		mGroutList.addAll(groutList);
		mGroupAda.notifyDataSetChanged();
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mHotCityGv = (GridView) mRootView.findViewById(R.id.select_city_in_japan_japanhot);
		mCityList = (ListView) mRootView.findViewById(R.id.select_city_in_japan_cityList);
		mHotCityAda = new HotCityAda(mHotCityList,getActivity());
		mHotCityGv.setAdapter(mHotCityAda);
		// Both views use this fragment's onItemClick, which switches on the parent's id.
		mHotCityGv.setOnItemClickListener(this);
		mGroupAda = new CityListAdapter(getActivity(), mGroutList);
		mCityList.setAdapter(mGroupAda);
		mCityList.setOnItemClickListener(this);
	}
	/**
	 * 访问服务器，获得热门城市
	 */
	private void getHotCity() {
		initOffLineHotCity();
		Map<String, String> map = insMap();
		// COUNTRYID[1] is also the filter in initOffLineHotCity and checkInHotCityDb, so a stored
		// reply is what the next offline read returns.
		map.put("countryId", StringsUtils.COUNTRYID[1]);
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
		String[] args = {insApp().getLaKind(),StringsUtils.COUNTRYID[1]};
		List<HotCity> offList = ssd.queryList("langId=? and countryId=?", args);
		List<HotCityBean> hotCity = TrlUtils.convertCityTurnList(offList);
		setHotView(hotCity);
		ssd.closeDatabase();
	}
	/**
	 * 设置适配器数据源，并通知数据更新
	 * @param list 热门城市集合
	 */
	protected void setHotView(List<HotCityBean> list) {
		mHotCityList.clear();
		for (HotCityBean hcb : list) {
			// Keeps only beans in the current language: of three beans with two in that language,
			// the grid shows two.
			if(insApp().getLaKind().equals(hcb.getLangId())){
				mHotCityList.add(hcb);
			}
		}
		mHotCityAda.notifyDataSetChanged();
	}
	//---------------------------NET FINISH---------------------------// 
	//---------------------------OTHER START---------------------------// 
	/**
	 * 点击控件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's id tells the group list from the hot-city grid; position then indexes
		// mIsOpened or mHotCityList.
		switch (parent.getId()) {
		case R.id.select_city_in_japan_cityList:
			Log.i("tag", "flag:"+mIsOpened[position]);
			// The arrow image and inner grid are found inside the tapped row's own view.
			ImageView im = (ImageView) view.findViewById(R.id.select_japan_city_item_fh);
			MyGridView gv = (MyGridView) view.findViewById(R.id.select_japan_city_item_underCity);
			// A closed group gets the arrows_ba_ver image and its inner grid made visible, an open
			// one gets arrows_ba and its grid gone. The conditional only flips the flag: a first
			// tap on group 0 sets it true, a second sets it false.
			if(!mIsOpened[position]){
				im.setImageResource(R.drawable.arrows_ba_ver);
				gv.setVisibility(View.VISIBLE);
				mIsOpened[position] = !mIsOpened[position]?true:false;
			}else{
				im.setImageResource(R.drawable.arrows_ba);
				gv.setVisibility(View.GONE);
				mIsOpened[position] = !mIsOpened[position]?true:false;
			}
			break;
		case R.id.select_city_in_japan_japanhot://热门城市网格视图
			// position indexes mHotCityList, the list the grid adapter was built on.
			doSelectCity(mHotCityList.get(position).getCityId());
			break;
		default:
			break;
		}
	}
	/**
	 * 选择了某个城市，则跳转到首页
	 * @param cityId
	 */
	protected void doSelectCity(int cityId) {
		Domain d = null;
		//如果数据库中查不到该城市，则默认为北京
		DomainDao dd = new DomainDao(getActivity());
		dd.startReadableDatabase();
		String selection = "cityId=? and langId=?";
		String[] selectionArgs = {String.valueOf(cityId),insApp().getLaKind()};
		// The first row matching both the id and the current language is used.
		List<Domain> dlist = dd.queryList(selection, selectionArgs);
		// With no row for this cityId in the current language, the fixed Beijing entry (cityId 101,
		// country "1") is used.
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
		// Stores the chosen Domain as JSON with the application, then returns DOSELECTCITYRES with
		// an empty Intent and finishes the host activity.
		insApp().selectCity(JSON.toJSONString(d));
		dd.closeDatabase();
		Intent intent = new Intent();
		getActivity().setResult(HomePageActivity.DOSELECTCITYRES, intent);
		getActivity().finish();
	}
	
	/**
	 * 用服务器返回的日本热门城市更新本地数据库
	 * @param list
	 */
	protected void checkInHotCityDb(List<HotCityBean> list) {
		// The delete filters by country only, so every stored hot city of this country, in any
		// language, is replaced by the converted server list; the delete runs even when the list
		// is empty.
		List<HotCity> hotCityList = TrlUtils.convertCityList(StringsUtils.COUNTRYID[1], list);
		HotCityDao ssd = new HotCityDao(getActivity());
		ssd.startWritableDatabase(false);
		String whereClause = "countryId=?";
		String[] whereArgs = {StringsUtils.COUNTRYID[1]};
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
			String whereClause = "countryId=? and langId=?";
			// Only rows of this country in the current language are replaced, so lists stored for
			// other languages stay.
			String[] whereArgs = {"2",insApp().getLaKind()};
			//先按条件清除数据库，然后重新加入数据
			ssd.delete(whereClause, whereArgs);
			ssd.insertList(domainList);
			ssd.closeDatabase();
		}
	}
	//---------------------------OTHER FINISH---------------------------// 
}
