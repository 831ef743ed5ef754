/*
 * Shows a paged list of shops filtered by city, district, kind and sort order. It first fills the
 * list from the local database, then asks the server, and a page-one reply replaces both the list
 * and the cached rows. onCreate reads the kind and search word from the launching Intent into the
 * shared request bean mSearchBean, and every later filter change edits that bean and calls
 * doSearch. Replies arrive in mHandler under the same what code the request was sent with:
 * page-one replies replace the list, load-more replies append and bump mPageNum, and district
 * replies rewrite the DomainCty table and reload the district popup. The current kind lives as a
 * string tag on mChangeKindBtn, and both the cache queries and the cache writes read it.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainCty;
import com.galtalix.activity.db.dao.client.DomainCtyDao;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.db.dao.client.ShopInfoDao;
import com.galtalix.activity.db.dao.client.ShopTag;
import com.galtalix.activity.db.dao.client.ShopTagDao;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.activity.model.GetDataListjsonBean;
import com.galtalix.activity.model.M_Kind;
import com.galtalix.activity.model.Shop;
import com.galtalix.activity.response.AchieveShopInfoBean;
import com.galtalix.activity.response.AchieveShopInfoResutlBean;
import com.galtalix.activity.response.DomainByCityIdBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.search.SearchActivity;
import com.galtalix.activity.shopabout.google.MapWebViewFromFile;
import com.galtalix.adapter.OrderAdapter;
import com.galtalix.adapter.PopAdapter;
import com.galtalix.adapter.PopCityAdapter;
import com.galtalix.adapter.PopDomainAdapter;
import com.galtalix.adapter.ShopsListAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.XListView;
import com.galtalix.view.XListView.IXListViewListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the XListView's row click listener and its pull-to-refresh and load-more listener, so
 * onItemClick, onRefresh and onLoadMore are called by that list.
 */
public class ShopListActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {
	
	private LinearLayout mMyLocationL = null;
	private TextView mMyLocation = null;
	/**
	 * mSearchBtn shows the current search word, mChangeCityBtn the chosen city or district name,
	 * and mChangeKindBtn the kind label while its tag holds the kind code "0", "10", "20" or "30".
	 */
	private Button mSearchBtn, mMapBtn, mChangeCityBtn, mChangeKindBtn, mChangeOrderBtn;
	private XListView mShopListView;
	/**
	 * Backs mShopAda. refreshList replaces its content, loadMoreList appends to it, and the map
	 * button and row clicks read from it.
	 */
	private List<ShopInfo> mShopList = new ArrayList<ShopInfo>();
	private ShopsListAdapter mShopAda = null;
	private Context mContext = null;
	
	private PopupWindow mKindPop = null;
	private PopAdapter mPa = null;
	private List<ShopTag> mKindList = new ArrayList<ShopTag>();
	
	private PopupWindow mOrderPop = null;
	private List<M_Kind> mOrderList = new ArrayList<M_Kind>();
	private OrderAdapter mPaO = null;
	
	private PopupWindow mSelectDomainPop = null;
	private List<Domain> mDomainList = new ArrayList<Domain>();
	private List<DomainCty> mDomainCtyList = new ArrayList<DomainCty>();
	private PopCityAdapter mCityAda = null;
	private PopDomainAdapter mDomainAda = null;
	/**
	 * The default of 400 is replaced in initViews by three quarters of the screen width plus 10.
	 * For a 1080 px wide screen that gives 820, which the order and district popups use as their
	 * height; the kind popup uses 3/4 of it, 615.
	 */
	private int mPopWindowHeitht = 400;
	/**
	 * City id used as domainid in the cached shop queries and writes and as cityId in the district
	 * cache. The "101" start value is overwritten by getCtyLAndCurCty before any query runs.
	 */
	private String mSelectedCityId = "101";
	
	/**
	 * Request object sent as JSON to getDataList. It is built in initSearchObj, edited by the
	 * popups and the search result, and restored from preferences by doSearch if null.
	 */
	private GetDataListjsonBean mSearchBean = null;
	/**
	 * Number of the last page received; reCorrecteSearchBean resets it to 1 and loadMoreList
	 * increments it.
	 */
	private int mPageNum = 1;
	private static final int SEARCHREQCODE = 4; //请求调用SearchActivity的请求码
	public static final int SEARCHRESCODE = 5; //请求返回的请求码
	
	/**
	 * These codes are both the request tag passed to requestPostString and the msg.what cases in
	 * mHandler, so each reply is routed to the handler branch of the request that sent it.
	 */
	private static final int WHAT_GETDOMAIN = 0; //获取区域列表
	private static final int WHAT_GETSHOP = 2; //获取店铺列表
	private static final int WHAT_MORESHOP = 3; //获取下一页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this,mHandler, R.layout.shop_list);
		mContext = this;
		// The order matters: initViews must run first because the later steps use the views and
		// adapters. initValuesFromPre and getCtyLAndCurCty set the kind tag and mSelectedCityId
		// that searchOffLine queries with, and initSearchObj must create mSearchBean before
		// doGetShopInfoList reads it.
		initViews();
		setMyLocation();
		initValuesFromPre();
		getCtyLAndCurCty(); //可以选择的域列表
		setLinsteners();
		initSearchObj();
		doGetShopInfoList();
	}
	
	/**
	 * 判断是否开启我的定位
	 * */
	private void setMyLocation() {
		// When isCurrentCity is true, the location row is shown and, if a stored location parses,
		// its address is appended to the label. With no stored location, the row stays visible
		// with its layout text.
		if (isCurrentCity()) {
			mMyLocationL.setVisibility(View.VISIBLE);
			String myLocation = getApp(mContext).getmPref().getString(PrefUtil.MYLOCATION, null);
			if (!TrlUtils.isEmptyOrNull(myLocation)) {
				AMapLoc aml = JSON.parseObject(myLocation, AMapLoc.class);
				if (aml != null) {
					mMyLocation.setText(new StringBuilder(getString(R.string.currentlocationis)).append(aml.getAddress()).toString());
				}
			}
		} else {
			mMyLocationL.setVisibility(View.GONE);
		}
	}

	//初始化搜索条件对象
	private void initSearchObj() {
		// Starts from a fresh bean built from the saved domain: its city id and coordinates, page
		// 1 and order code "1". The Intent extras below then narrow it.
		mSearchBean = new GetDataListjsonBean();
		Domain domain = getDomain(mContext);//获取区域
		mSearchBean.setCityId(String.valueOf(domain.getCityId()));
		mSearchBean.setLatitude(domain.getLatitude()); //纬度
		mSearchBean.setLongitude(domain.getLongitude()); //经度
		mSearchBean.setPageNo(1);//设置第几页
		mSearchBean.setOrderby("1"); //设置排序方式，默认距离
		Intent intent = getIntent();
		if (intent != null) { 
			// Without extras the list reads as with none set: every kind, no search.
			Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
			String moduleTag = bundle.getString("shoptag");
			String searchName = bundle.getString("searchname");
			String parentShopId = bundle.getString("shopcode"); //父店铺ID
			boolean isSearchAdd = bundle.getBoolean("searchby"); //是否是周边搜索
			LogUtils.v("moduleTag == " + moduleTag);
			LogUtils.v("searchName == " + searchName);
			LogUtils.v("parentShopId == " + parentShopId);
			
			// A shopcode extra must be a decimal integer string, or Integer.parseInt throws
			// NumberFormatException.
			if (parentShopId != null) {
				mSearchBean.setParentShopId(Integer.parseInt(parentShopId)); //父店铺ID
			}
			if (!TrlUtils.isEmptyOrNull(searchName)) {
				mSearchBtn.setText(searchName); //设置搜索条件
				// A missing searchby extra reads as false, so a plain name search sends flag "1"
				// and only an explicit true sends "0".
				mSearchBean.setSearchFlg(isSearchAdd ? "0" : "1");
				mSearchBean.setSearchWord(searchName);
				
			}
			if (TrlUtils.isEmptyOrNull(moduleTag)) {
				moduleTag = "0";
			}
			// Only 10, 20 and 30 set sTypeId. Any other integer, including the default 0, leaves
			// it unset, which means every kind. A non-numeric tag throws here.
			int mmt = Integer.parseInt(moduleTag);
			switch (mmt) {
			case 10: //餐饮
				mSearchBean.setsTypeId(String.valueOf(10));
				break;
			case 20: //商场
				mSearchBean.setsTypeId(String.valueOf(20));
				break;
			case 30:
				mSearchBean.setsTypeId(String.valueOf(30));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 首先从本地数据库读取
	 * 继之后从网络读取，最终进行刷新
	 * */
	private void doGetShopInfoList() {
		searchOffLine();
		doSearch(WHAT_GETSHOP);
	}
	
	/**
	 * 从本地数据库读取
	 * */
	private void searchOffLine() {
		// The query depends on the kind tag. A tag other than "0" filters by stypeid and city, and
		// also by parent shop when parentId is non-empty. For example, tag "20", parent "5" and
		// city "101" give "stypeid=? and parentshopid=? and domainid=?" with {"20","5","101"}. A
		// "0" or null tag filters by city only.
		String parentId = String.valueOf(mSearchBean.getParentShopId());
		String moduleTag = (String) mChangeKindBtn.getTag();
		String selection;
		String[] selectionArgs;
		ShopInfoDao sid = new ShopInfoDao(mContext);
		sid.startReadableDatabase();
		List<ShopInfo> shopList = new ArrayList<ShopInfo>();
		if (moduleTag != null) {
			if (!"0".equals(moduleTag)) { //不等于零
				if (TrlUtils.isEmptyOrNull(parentId)) { //没被搜索
					selection = "stypeid=? and domainid=?";
					selectionArgs = new String[]{moduleTag, mSelectedCityId};
				} else { //是由其他店铺点击链接的
					selection = "stypeid=? and parentshopid=? and domainid=?";
					selectionArgs = new String[]{moduleTag, parentId, mSelectedCityId};
				}
				shopList.addAll(sid.queryList(selection, selectionArgs));
			} else { //等于零
				selection = "domainid=?";
				selectionArgs = new String[]{mSelectedCityId};
				shopList.addAll(sid.queryList(selection, selectionArgs));
			}
		} else { //这些情况理论上不会存在
			selection = "domainid=?";
			selectionArgs = new String[]{mSelectedCityId};
			shopList.addAll(sid.queryList(selection, selectionArgs));
		}
		mShopList.addAll(shopList);
		sid.closeDatabase();
		// refreshList clears mShopList before adding shopList, so after this call the list holds
		// exactly the cached rows for the current filter.
		refreshList(shopList);
		
	}
	
	/**
	 * 查询网络方法
	 * 
	 * @param what 如果是刷新 what=2,得到第一页, 如果是加载更多 what=3,得到下一页
	 * */
	private void doSearch(int what) {
		LogUtils.d("doSearch is called");
		// If the bean is null, it is first restored from the JSON that an earlier doSearch saved
		// under SEARCHBY, and only rebuilt from the Intent when nothing usable was saved.
		if (mSearchBean == null) {
			String searchBy = getApp(mContext).getmPref().getString(PrefUtil.SEARCHBY, null);
			if (!TrlUtils.isEmptyOrNull(searchBy))
			mSearchBean = JSON.parseObject(searchBy, GetDataListjsonBean.class);
		}
		if (mSearchBean == null) {
			initSearchObj();
		}
		// Correction runs before saving, so the stored JSON and the JSON posted match, including
		// the page number.
		reCorrecteSearchBean(what); //防止有不正确的属性
		// Every request overwrites the saved bean, so the SEARCHBY preference always reflects the
		// last request sent.
		getApp(mContext).getmPref().put(PrefUtil.SEARCHBY, JSON.toJSONString(mSearchBean));
		String searchBy = JSON.toJSONString(mSearchBean);
		Map<String, String> map = insMap();
		map.put("obj1", searchBy); //请求的对象参数名称
		// The what code travels with the request and comes back as msg.what in mHandler:
		// WHAT_GETSHOP replies replace the list and WHAT_MORESHOP replies append to it.
		getApp(mContext).requestPostString(
				this,
				null,
				false,
				mHandler.getClass().getName(),
				what,
				"/api/client/getDataList", map);
	}

	/**
	 * 防止有不正确的属性
	 * @param what 如果是刷新 what=2,得到第一页, 如果是加载更多 what=3,得到下一页
	 * */
	private void reCorrecteSearchBean(int what) {
		// Refresh always restarts at page 1. Each load-more asks for the page after the counter,
		// which loadMoreList bumps when it arrives, so pages go 1, 2, 3 and so on. A refresh after
		// page 3 sends page 1 again.
		if (WHAT_GETSHOP == what) { //刷新
			mPageNum = 1;
			mSearchBean.setPageNo(1);
		} else if (WHAT_MORESHOP == what) { //加载更多
			mSearchBean.setPageNo(mPageNum + 1);
		}
		// Both filters treat empty and "0" as "all" and set them to null, which fastjson omits
		// from the JSON by default. So picking an "all" entry, such as the synthetic tag 0 row,
		// sends no filter field.
		String sTypeId = mSearchBean.getsTypeId();
		if (TrlUtils.isEmptyOrNull(sTypeId)) {
			mSearchBean.setsTypeId(null);
		} else if ("0".equals(sTypeId)) {
			mSearchBean.setsTypeId(null);
		}
		String tagId = mSearchBean.getTagId();
		if (TrlUtils.isEmptyOrNull(tagId)) {
			mSearchBean.setTagId(null);
		} else if ("0".equals(tagId)) {
			mSearchBean.setTagId(null);
		}
	}

	/**
	 * 获取本地语言的满足条件的类别
	 * 
	 * @param moduleId 当前条件
	 * */
	private List<ShopTag> getKindOffLine(String moduleId) {
		// Builds the kind list in two parts: first a synthetic tag 0 entry labelled "all of this
		// kind", then the locally cached tags whose stypeId and language match.
		ShopTagDao std = new ShopTagDao(mContext);
		std.startReadableDatabase();
		String selection = "stypeId=? and langcd=?";
		String[] selectionArgs = new String[]{moduleId, getApp(mContext).getLaKind()};
		List<ShopTag> shopTagList = new ArrayList<ShopTag>();
		ShopTag st = new ShopTag();
		st.setLangcd(getApp(mContext).getLaKind());
		st.setStypeId(moduleId);
		st.setTagid(0);
		// moduleId must parse as an int. For example, "20" labels the first entry allkind_shop,
		// while "0" or any other value gets the generic allkind label.
		switch (Integer.parseInt(moduleId)) {
		case 10: //餐饮
			st.setTagnm(getString(R.string.allkind_food));
			break;
		case 20: //商场
			st.setTagnm(getString(R.string.allkind_shop));
			break;
		case 30:
			st.setTagnm(getString(R.string.allkind_tral));
			break;
		default:
			st.setTagnm(getString(R.string.allkind));
			break;
		}
		shopTagList.add(st);
		shopTagList.addAll(std.queryList(selection, selectionArgs));
		std.closeDatabase();
		// Changes mKindList in place rather than replacing it, because mPa was built around this
		// same list in initViews and only sees changes made to that instance.
		mKindList.clear();
		mKindList.addAll(shopTagList);
		mPa.notifyDataSetChanged();
		return shopTagList;
	}
	
	/**
	 * 获取前一页面传递过来的条件
	 * 初始化搜索条件的初始值
	 * */
	private void initValuesFromPre() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
			if (bundle != null) {
				String moduleTag = bundle.getString("shoptag");
				if (TrlUtils.isEmptyOrNull(moduleTag)) {
					moduleTag = "0";
				}
				// The tag stays a string so that searchOffLine, checkInDb, popKindWindow and
				// initOrderPop can compare it with "0", "10", "20" and "30", and so jumpToSearch
				// can parse it.
				mChangeKindBtn.setTag(moduleTag); //设置当前的值
				int mmt = Integer.parseInt(moduleTag);
				switch (mmt) {
				case 10: //餐饮
					mChangeKindBtn.setText(getString(R.string.pop_kind_food)); //显示类别
					break;
				case 20: //商场
					mChangeKindBtn.setText(getString(R.string.pop_kind_shop)); //显示类别
					break;
				case 30:
					mChangeKindBtn.setText(getString(R.string.pop_kind_tral)); //显示类别
					break;
				default:
					mChangeKindBtn.setText(getString(R.string.pop_kind_all)); //显示类别
					break;
				}
			} 
		}
	}

	/**
	 * 得到城市列表和当前选择的城市
	 * */
	private void getCtyLAndCurCty() {
		// The saved domain sets the city button and mSelectedCityId. The city list then holds
		// every cached city of the same country in the app language.
		Domain d = getDomain(mContext);
		mChangeCityBtn.setText(d.getCityNm());
		mSelectedCityId = String.valueOf(d.getCityId());
		
		DomainDao dd = new DomainDao(mContext);
		dd.startReadableDatabase();
		String selection = "countryId=? and langId=?";
		String[] selectionArgs = new String[]{d.getCountryId(), getApp(mContext).getLaKind()};
		List<Domain> dlist = dd.queryList(selection, selectionArgs);
		mDomainList.clear();
		mDomainList.addAll(dlist);
		// mCityAda was built around mDomainList, so filling that list in place is what updates the
		// city column of the district popup.
		mCityAda.notifyDataSetChanged();
		dd.closeDatabase();
		
		//查询域列表
		getDomainCty(d.getCityId());
	}
	
	/**
	 *得到DomainCty的相关数据
	 *cityId 城市的ID
	 */
	private void getDomainCty(int cityId) {
		// The cached districts appear at once. The server reply comes back as WHAT_GETDOMAIN, and
		// checkIntoDb then rewrites the cache and calls getOffLineDomainCty again to show the
		// fresh rows.
		getOffLineDomainCty(cityId);
		Map<String, String> map = insMap();
		map.put("cityId", String.valueOf(cityId));
		getApp(mContext).requestPostString(
				this,
				null,
				false,
				mHandler.getClass().getName(),
				WHAT_GETDOMAIN,
				"/api/getDomain", map);
	}

	/**
	 * 从本地数据库得到域列表
	 * 
	 * @param cityId 城市ID
	 * */
	private void getOffLineDomainCty(int cityId) {
		DomainCtyDao dcd = new DomainCtyDao(mContext);
		dcd.startReadableDatabase();
		String selection = "cityId=? and langCd=?";
		String[] selectionArgs = new String[]{String.valueOf(cityId), getApp(mContext).getLaKind()};
		List<DomainCty> dcList = new ArrayList<DomainCty>();
		// The synthetic first entry has domId 0. When it is picked in initDomainPop, domId 0 makes
		// the search send no district filter, so the search covers the whole city.
		DomainCty dc = new DomainCty();
		dc.setCityId(String.valueOf(cityId));
		dc.setdNm(getString(R.string.pop_kind_all));//全部
		dc.setDomId(0);
		dc.setLangCd("chi");
		dcList.add(dc);
		dcList.addAll(dcd.queryList(selection, selectionArgs));
		dcd.closeDatabase();
		reFrushDomainList(dcList);
	}

	/**
	 * Changes mDomainCtyList in place because mDomainAda holds that same list instance.
	 */
	private void reFrushDomainList(List<DomainCty> dcList) {
		mDomainCtyList.clear();
		mDomainCtyList.addAll(dcList);
		mDomainAda.notifyDataSetChanged();
	}
	
	/**
	 * 初始化UI
	 * */
	private void initViews() {
		mMyLocationL = (LinearLayout) findViewById(R.id.mylocationl);
		mMyLocation = (TextView) findViewById(R.id.shop_list_location);
		mSearchBtn = (Button) findViewById(R.id.shop_list_search);
		mMapBtn = (Button) findViewById(R.id.shop_list_map);
		mChangeCityBtn = (Button) findViewById(R.id.shop_list_changecity);
		mChangeKindBtn = (Button) findViewById(R.id.shop_list_switchkind);
		mChangeOrderBtn = (Button) findViewById(R.id.shop_list_switchorder);
		mShopListView = (XListView) findViewById(R.id.shop_list_shops_list);
		// Each adapter keeps the field list it is given here. Later code must mutate these lists,
		// not assign new ones, or the popups stop updating.
		mCityAda = new PopCityAdapter(mContext, mDomainList);
		mDomainAda = new PopDomainAdapter(mContext, mDomainCtyList);
		mPaO = new OrderAdapter(mContext, mOrderList);
		mPa = new PopAdapter(mContext, mKindList);
		
		mShopListView.initListView();
		mShopListView.setXListViewListener(ShopListActivity.this);
		mShopListView.setRefreshTime(getTime());
		mShopAda = new ShopsListAdapter(this, mShopList);
		mShopListView.setAdapter(mShopAda);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The popup height depends on screen width. For example, 720 px gives 720 * 3 / 4 + 10 =
		// 550.
		mPopWindowHeitht = metric.widthPixels * 3 / 4 + 10; 
	}
	
	/**
	 * 设置监听事件
	 * */
	private void setLinsteners() {
		setOnClkLis(clkListener, mSearchBtn, 
				mMapBtn, mChangeCityBtn, 
				mChangeKindBtn, mChangeOrderBtn);
		mShopListView.setOnItemClickListener(this);
	}
	
	/**
	 * 点击事件
	 * */
	private OnMultClickListener clkListener = new OnMultClickListener() {
		
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.shop_list_search: //搜索
				jumpToSearch();
				break;
			case R.id.shop_list_map: //地图
				// Country id "1" opens ShopMapAc and any other country opens MapWebViewFromFile.
				// Both receive the shops currently in mShopList, converted to Shop objects as
				// JSON, plus the same source marker.
				if ("1".equals(getDomain(mContext).getCountryId())) {
					List<Shop> shopList = TrlUtils.convertShopMapList(mShopList);
					String shopListDate = JSON.toJSONString(shopList);
					Intent showMapIntent = new Intent(mContext, ShopMapAc.class);
					showMapIntent.putExtra("shopdate", shopListDate);
					showMapIntent.putExtra("shopfrom", StringsUtils.SHOPFROMSTR[0]);
					startActivity(showMapIntent);
				} else { //其他国家
					List<Shop> shopList = TrlUtils.convertShopMapList(mShopList);
					String shopListDate = JSON.toJSONString(shopList);
					Intent showMapIntent = new Intent(mContext, MapWebViewFromFile.class);
					showMapIntent.putExtra("shopdate", shopListDate);
					showMapIntent.putExtra("shopfrom", StringsUtils.SHOPFROMSTR[0]);
					startActivity(showMapIntent);
					LogUtils.v("show in GoogleMap");
				}
				break;
			case R.id.shop_list_changecity: //切换城市
				popDomainWindow();
				break;
			case R.id.shop_list_switchkind: //类型
				popKindWindow();
				break;
			case R.id.shop_list_switchorder: //排序
				popOrderWindow();
				break;
			default:
				break;
			}
		}
	};
	
	protected void jumpToSearch() {
		// The kind tag is sent as an int extra. The chosen search comes back in onActivityResult
		// under SEARCHREQCODE with SEARCHRESCODE.
		String tag = (String) mChangeKindBtn.getTag();
		Intent searchIntent = new Intent(mContext, SearchActivity.class);
		searchIntent.putExtra("shoptag", Integer.parseInt(tag));
		searchIntent.putExtra("isfromlist", true);
		startActivityForResult(searchIntent, SEARCHREQCODE);
		
	}

	protected void popDomainWindow() {
		// Each popup is built lazily. Its dismiss listener sets the field back to null, so the
		// next open builds a new popup with the current tag and lists.
		if (mSelectDomainPop == null) {
			initDomainPop();
			mSelectDomainPop.showAsDropDown(findViewById(R.id.toplayout));
		}
		mSelectDomainPop.showAsDropDown(findViewById(R.id.toplayout));
	}

	protected void popKindWindow() {
		if (mKindPop == null) {
			initKindPop((String) mChangeKindBtn.getTag());
			mKindPop.showAsDropDown(findViewById(R.id.toplayout));
		}
		mKindPop.showAsDropDown(findViewById(R.id.toplayout));
	}

	protected void popOrderWindow() {
		if (mOrderPop == null) {
			initOrderPop();
			mOrderPop.showAsDropDown(findViewById(R.id.toplayout));
		}
		mOrderPop.showAsDropDown(findViewById(R.id.toplayout));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list index is the clicked view position minus one, so view position 1 opens
		// mShopList index 0.
		ShopInfo si = mShopList.get(position - 1);
		if (si != null) {
			Intent intent = getIntent(mContext, ShopInfoDetailActivity.class);
			intent.putExtra("shopinfo", si);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Refresh asks for page 1 again, and load-more asks for page mPageNum + 1. Only a
		// successful reply advances the counter.
		doSearch(WHAT_GETSHOP);
	}

	@Override
	public void onLoadMore() {
		doSearch(WHAT_MORESHOP);
	}
	
	/***********选择分类的弹窗************/
	private void initKindPop(String moduleId) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_kind, null);
		mKindPop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, mPopWindowHeitht * 3 / 4, true);
		mKindPop.setBackgroundDrawable(new BitmapDrawable()); //使得点击此之外位置退出PopupWindow
		// Setting the field to null on dismiss makes popKindWindow rebuild the popup, and so
		// re-read the kind tag, on the next open.
		mKindPop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mKindPop = null;
				
			}
		});
		final Button clkBtnAll = (Button) view.findViewById(R.id.kindpop_kindall);
		final Button clkBtna = (Button) view.findViewById(R.id.kindpop_kinda);
		final Button clkBtnb = (Button) view.findViewById(R.id.kindpop_kindb);
		final Button clkBtnc = (Button) view.findViewById(R.id.kindpop_kindc);
		//初始化Kind的默认值
		if ("10".equals(moduleId)) {
			clkBtna.setSelected(true);
		} else if ("20".equals(moduleId)) {
			clkBtnb.setSelected(true);
		} else if ("30".equals(moduleId)) {
			clkBtnc.setSelected(true);
		} else {
			clkBtnAll.setSelected(true);
		}
		ListView mKindListView = (ListView) view.findViewById(R.id.kindpop_kinds);
		mKindListView.setAdapter(mPa);
		getKindOffLine(moduleId); //从本地库中获取类型
		
		// The four kind buttons only switch the highlight, reload the sub-kind list and change the
		// tag. No search runs until a row in the list below is picked.
		clkBtnAll.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				clkBtnAll.setSelected(true);
				clkBtna.setSelected(false);
				clkBtnb.setSelected(false);
				clkBtnc.setSelected(false);
				getKindOffLine("0");
				mChangeKindBtn.setTag("0");
			}
		});
		
		clkBtna.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				clkBtna.setSelected(true);
				clkBtnb.setSelected(false);
				clkBtnc.setSelected(false);
				clkBtnAll.setSelected(false);
				getKindOffLine("10");
				mChangeKindBtn.setTag("10");
			}
		});
		
		clkBtnb.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				clkBtna.setSelected(false);
				clkBtnb.setSelected(true);
				clkBtnc.setSelected(false);
				clkBtnAll.setSelected(false);
				getKindOffLine("20");
				mChangeKindBtn.setTag("20");
			}
		});
		
		clkBtnc.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				clkBtna.setSelected(false);
				clkBtnb.setSelected(false);
				clkBtnc.setSelected(true);
				clkBtnAll.setSelected(false);
				getKindOffLine("30");
				mChangeKindBtn.setTag("30");
			}
		});
		
		//点击列表中的子项事件
		
		mKindListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both filters come from the picked row. For example, the synthetic first row
				// under "20" sends sTypeId "20" and no tagId, while under "0" its sTypeId "0" is
				// later nulled by reCorrecteSearchBean.
				mKindPop.dismiss(); //选择后消失菜单框
				if (mSearchBean != null) {
					ShopTag st = mKindList.get(position);
					if (st != null) {
						mSearchBean.setsTypeId(st.getStypeId()); //设置类型的大分类
						mSearchBean.setTagId(String.valueOf(st.getTagid())); //设置类型的小分类
						if (st.getTagid() == 0) {
							mSearchBean.setTagId(null);
						}
						mChangeKindBtn.setText(st.getTagnm()); //设置显示
						doSearch(WHAT_GETSHOP);
					}
				}
			}
		});
		
	}
	
	/***********排序的弹窗图********/
	private void initOrderPop() {
		// Codes 1 to 4 are distance, grade and the two average-price orders. Kinds 10 and "all"
		// offer all four, kinds 20 and 30 offer only codes 1 and 2. This also resets the kind
		// button text to the top-level kind label.
		mOrderList.clear();
		final List<M_Kind> orderChoices = new ArrayList<M_Kind>();
		M_Kind ka = new M_Kind();
		ka.setKindCode("1");
		ka.setKindName(getString(R.string.orderbydistanse));
		
		M_Kind kb = new M_Kind();
		kb.setKindCode("2");
		kb.setKindName(getString(R.string.orderbygradehl));
		
		M_Kind kc = new M_Kind();
		kc.setKindCode("3");
		kc.setKindName(getString(R.string.orderbyavghl));
		
		M_Kind kd = new M_Kind();
		kd.setKindCode("4");
		kd.setKindName(getString(R.string.orderbyavglh));
		
		String moduleTag = (String) mChangeKindBtn.getTag();
		if (TrlUtils.isEmptyOrNull(moduleTag)) {
			moduleTag = "0";
		}
		int mmt = Integer.parseInt(moduleTag);
		
		switch (mmt) {
		case 10: //餐饮
			orderChoices.add(ka);
			orderChoices.add(kb);
			orderChoices.add(kc);
			orderChoices.add(kd);
			mChangeKindBtn.setText(getString(R.string.pop_kind_food));
			break;
		case 20: //商场
			orderChoices.add(ka);
			orderChoices.add(kb);
			mChangeKindBtn.setText(getString(R.string.pop_kind_shop));
			break;
		case 30:
			orderChoices.add(ka);
			orderChoices.add(kb);
			mChangeKindBtn.setText(getString(R.string.pop_kind_tral));
			break;
		default:
			
			orderChoices.add(ka);
			orderChoices.add(kb);
			orderChoices.add(kc);
			orderChoices.add(kd);
			mChangeKindBtn.setText(getString(R.string.pop_kind_all));
			break;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_order, null);
		mOrderPop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, mPopWindowHeitht, true);
		mOrderPop.setBackgroundDrawable(new BitmapDrawable()); //使得点击此之外位置退出PopupWindow
		mOrderPop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mOrderPop = null;
				
			}
		});
		ListView mOrderListView = (ListView) view.findViewById(R.id.kindpop_orders);
		// mOrderList was cleared above and is refilled here, so mPaO shows exactly the choices
		// built for the current kind.
		mOrderList.addAll(orderChoices);
		mOrderListView.setAdapter(mPaO);
		
		mOrderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mOrderPop.dismiss();
				// orderChoices has the same entries in the same order as mOrderList, so a list
				// position indexes both.
				if (mSearchBean != null && orderChoices.get(position) != null) {
					// The code becomes the orderby field, and the list reloads from page 1.
					mSearchBean.setOrderby(orderChoices.get(position).getKindCode());
					mChangeOrderBtn.setText(orderChoices.get(position).getKindName());
					doSearch(WHAT_GETSHOP);
				}
			}
		});
	}

	/**
	 * 筛选域的弹窗
	 * */
	private void initDomainPop() {
		// The left list holds cities and the right list holds the districts of the city picked on
		// the left.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_selectdomain, null);
		mSelectDomainPop = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, mPopWindowHeitht, true);
		mSelectDomainPop.setBackgroundDrawable(new BitmapDrawable()); //使得点击此之外位置退出PopupWindow
		mSelectDomainPop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mSelectDomainPop = null;
				
			}
		});
		ListView mDomainListView = (ListView) view.findViewById(R.id.citylist);
		ListView mDomainCityListView = (ListView) view.findViewById(R.id.domainlist);
		mDomainListView.setAdapter(mCityAda);
		mDomainCityListView.setAdapter(mDomainAda);
		
		mDomainListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a city only changes mSelectedCityId and reloads its districts, first
				// from the cache and then from the server. The search waits until a district is
				// picked.
				int cityId = mDomainList.get(position).getCityId();
				LogUtils.v("mDomainList.get(position) == " + cityId);
				mSelectedCityId = String.valueOf(cityId);
				getDomainCty(cityId);
				
			}
		});
		
		mDomainCityListView.setOnItemClickListener(new OnItemClickListener() { //得到域列表
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectDomainPop.dismiss();
				if (mSearchBean != null) {
					DomainCty dc = mDomainCtyList.get(position);
					if (dc != null) {
						// Coordinates are reset to the saved domain only when the district belongs
						// to the saved city. For another city, the previous coordinates stay in
						// the bean.
						Domain dom = getDomain(mContext);
						if (dc.getCityId().equals(String.valueOf(dom.getCityId()))) {
							mSearchBean.setLatitude(dom.getLatitude()); //纬度
							mSearchBean.setLongitude(dom.getLongitude()); //经度
						}
						mSearchBean.setCityId(dc.getCityId());
						mSearchBean.setDomainId(String.valueOf(dc.getDomId()));
						// Example: in city "101", a district with domId 0 or domId 101 clears
						// domainId, so the whole city is searched. Any other domId is sent as is.
						if (dc.getDomId() == 0 || dc.getCityId().equals(String.valueOf(dc.getDomId()))) { //此兼容处理
							mSearchBean.setDomainId(null);
						}
						mSelectedCityId = dc.getCityId(); //设置当前的ID
						mChangeCityBtn.setText(dc.getdNm()); //设置显示
						doSearch(WHAT_GETSHOP);
					}
				}
			}
		});
	}
	
	/**
	 * 是否是选中了我的定位
	 * 
	 * @param cityId 更改后的cityId
	 * */
	protected void setMyLoc(String cityId) {
		// The location row is shown only when the stored location's city id equals cityId. With no
		// stored location, or one that parses to null, its visibility is left unchanged.
		String locationStr = getApp(this).getmPref().getString(PrefUtil.MYLOCATION, null);
		if (!TrlUtils.isEmptyOrNull(locationStr)) {
			AMapLoc aml = JSON.parseObject(locationStr, AMapLoc.class);
			if (aml != null) {
				if (aml.getCityId().equals(cityId)) {
					mMyLocationL.setVisibility(View.VISIBLE);
				} else {
					mMyLocationL.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * 从搜索页面返回或数据
	 * 分别对不同的requestCode和responceCode作出不同的响应
	 * 
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data 返回数据
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.v("requestCode == " + requestCode);
		LogUtils.v("resultCode == " + resultCode);
		// Only a SEARCHRESCODE result for SEARCHREQCODE changes the search. Any other pair is
		// ignored apart from logging.
		switch (requestCode) {
		case SEARCHREQCODE: //从搜索页面返回的消息
			switch (resultCode) {
			case SEARCHRESCODE: //返回可以取值的code
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// A new search word also resets the coordinates to the saved domain, then
						// reloads page 1 with the kind, order and district filters kept.
						Domain domain = getDomain(mContext);
						boolean isSearchAdd = bundle.getBoolean("searchby"); //是否是搜索地点或者车站
						String searchName = bundle.getString("searchname");
						mSearchBtn.setText(searchName);
						mSearchBean.setSearchWord(searchName); //设置搜索名称
						mSearchBean.setLatitude(domain.getLatitude()); //纬度
						mSearchBean.setLongitude(domain.getLongitude()); //经度
						mSearchBean.setSearchFlg(isSearchAdd ? "0" : "1");
						doSearch(WHAT_GETSHOP);
					} else {
						LogUtils.v("bundle is null");
					}
				} else {
					LogUtils.v("data is null");
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 刷新列表
	 * 
	 * @param shopList 更新后的要显示在界面上的LIST
	 * */
	protected void refreshList(List<ShopInfo> shopList) {
		// mShopList is changed in place because mShopAda holds it. The reload listener reruns
		// onRefresh, which is a page-1 search.
		mShopList.clear();
		mShopList.addAll(shopList);
		mShopAda.notifyDataSetChanged();
		mShopListView.setSelection(1);
		measureListSize(mShopListView, shopList); //重新设置XLiswView的大小，防止滚动条的消失或者出现
		setReloadListener(new OnMultClickListener() {
			
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				ShopListActivity.this.onRefresh();
			}
		});
		measureNoDateLin(mShopList);
	}
	
	/**
	 * 向数据库中保存这一页面的信息
	 * */
	private void checkInDb(List<ShopInfo> shopList) {
		// The cache write depends on the kind tag. With a specific kind, only rows of that stypeid
		// and city are replaced. For example, tag "10" with city "101" leaves other kinds and
		// cities alone. With "0" or a null tag, the whole table is emptied first. Only page-one
		// replies reach this method.
		ShopInfoDao sid = new ShopInfoDao(mContext);
		sid.startWritableDatabase(false);
		String moduleId = (String) mChangeKindBtn.getTag();
		if (moduleId != null && !"0".equals(moduleId)) {
			String whereClause = "stypeid=? and domainid=?";
			String[] whereArgs = new String[]{moduleId, mSelectedCityId};
			sid.delete(whereClause, whereArgs);
		} else {
			sid.deleteAll();
		}
		sid.insertList(shopList);
		sid.closeDatabase();
	}
	
	/**
	 * 在后面加上数据
	 * */
	protected void loadMoreList(List<AchieveShopInfoBean> list) {
		// The counter rises only when a reply arrives, so a failed or unparsed load-more leaves
		// mPageNum unchanged and the next request asks for the same page again.
		mPageNum++;
		List<ShopInfo> shopList = TrlUtils.convertShopInfoList(getApp(mContext).getLaKind(), list, mSelectedCityId);
		mShopList.addAll(shopList);
		mShopAda.notifyDataSetChanged();
		measureListSize(mShopListView, list); //重新设置XLiswView的大小，防止滚动条的消失或者出现
		
	}
	
	/**
	 * 向数据库中保存这一系列的域
	 * */
	protected void checkIntoDb(List<DomainByCityIdBean> result) {
		// Replaces the cached districts of mSelectedCityId with the server list, then reloads them
		// through getOffLineDomainCty, which puts the synthetic "all" entry back at the front.
		DomainCtyDao dcd = new DomainCtyDao(mContext);
		dcd.startWritableDatabase(false);
		String whereClause = "cityId=?";
		String[] whereArgs = new String[]{mSelectedCityId};
		dcd.delete(whereClause, whereArgs);
		List<DomainCty> domainCtyList = TrlUtils.convertDomainCtyList(mSelectedCityId, result);
		dcd.insertList(domainCtyList);
		dcd.closeDatabase();
		getOffLineDomainCty(Integer.valueOf(mSelectedCityId));
		
	}
	
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Every branch first checks that msg.obj is non-null and that the parsed reply has a
			// success code, so empty or failed replies leave the list and cache as they were.
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_GETDOMAIN: //得到区域
					if (msg.obj != null) {
						Result<List<DomainByCityIdBean>> result = JSON.parseObject(msg.obj.toString(), 
								new TypeReference<Result<List<DomainByCityIdBean>>>(){});
						if (result != null && isSuccess(result.getCode())) {
							if (result.getResult() != null) {
								checkIntoDb(result.getResult());
								
							}
						}
					}
					break;
				case WHAT_GETSHOP: //得到地点
					LogUtils.v("response == " + msg.obj);
					if (msg.obj != null) {
						// The location row is updated for the current city before parsing, so it
						// changes even when the reply turns out unsuccessful.
						setMyLoc(mSelectedCityId);
						Result<AchieveShopInfoResutlBean> resultS = JSON.parseObject(msg.obj.toString(), 
								new TypeReference<Result<AchieveShopInfoResutlBean>>(){});
						if (resultS != null && isSuccess(resultS.getCode())) {
							if (resultS.getResult() != null) {
								// Shops are converted using the app language and the current city
								// id, then shown first and written to the cache second.
								List<ShopInfo> shopList = TrlUtils.convertShopInfoList(getApp(mContext).getLaKind(), resultS.getResult().getList(), mSelectedCityId);
								if (shopList != null) {
									refreshList(shopList);
									checkInDb(shopList);
								}
							}
						}
					}
					break;
				case WHAT_MORESHOP: //得到下一页数据
					LogUtils.v("response == " + msg.obj);
					if (msg.obj != null) {
						Result<AchieveShopInfoResutlBean> resultM = JSON.parseObject(msg.obj.toString(), 
								new TypeReference<Result<AchieveShopInfoResutlBean>>(){});
						if (resultM != null && isSuccess(resultM.getCode())) {
							if (resultM.getResult() != null) {
								loadMoreList(resultM.getResult().getList());
								
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	
	
}
