/*
 * Start-up screen that loads reference data and fixes the user's city before the home screen
 * opens. A saved first-start flag picks the layout: on first start, a three-page pager whose
 * button appears on the last page; otherwise, a splash with the version name. Both paths seed a
 * default city row, then chain three requests through mHandler: product types, then tags, then
 * cities, each reply sending the next request and replacing its table. After the city reply,
 * location starts, and the first fix or a fixed fallback is matched to a stored city and saved as
 * MYLOCATION and CURRENTLOCATION. On later starts that opens the home screen; on first start only
 * the button leaves.
 */
package com.galtalix.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.PType;
import com.galtalix.activity.db.dao.client.PTypeDao;
import com.galtalix.activity.db.dao.client.ShopTag;
import com.galtalix.activity.db.dao.client.ShopTagDao;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.activity.model.Model_Wel;
import com.galtalix.activity.response.CountryBean;
import com.galtalix.activity.response.ProducttypeBean;
import com.galtalix.activity.response.TagsResultBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.adapter.WelAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WelCAc extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Passed as msg.what and read back in handleMessage to tell the three replies apart.
	 */
	private static final int WHAT_GETCITY = 1;
	private static final int WHAT_GETKIND = 2;
	private static final int WHAT_GETPROTYPE = 3;
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private Button mUserNowBtn = null;
	private TextView mVersionNameT = null;
	private List<Model_Wel> mList = new ArrayList<Model_Wel>();
	private WelAdapter mWelAda = null;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * True until the pager's button has been pressed once; decides the layout and whether the
	 * location result opens the home screen.
	 */
	private boolean mFirstStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// Read before super.onCreate because it picks the layout passed there.
		mFirstStart = getApp(mContext).getmPref().getBoolean(PrefUtil.STARTFIRST, true);
		
		// Window features are set before the base class receives the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int layoutId = R.layout.sprash;
		if(!mFirstStart){
			layoutId = R.layout.wel_onepage;
		}
		
		// mHandler is a field initializer, so it is already built when passed here.
		super.onCreate(savedInstanceState, this, mHandler, layoutId);
		
		initViews(mFirstStart);
		
		if(!mFirstStart){
			LogUtils.v("isNetworkConnected is "+TrlUtils.isNetworkConnected(mContext));
			// Only later starts check the network; offline, no data is fetched and the home screen
			// opens after 2000 ms.
			if(TrlUtils.isNetworkConnected(mContext)){
				initDefaultDomain();
				getProType();
			}else{
				TrlToast.show(mContext, getString(R.string.error_network), true, 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(getIntent(mContext, HomePageActivity.class));
						finish();
					}
				}, 2000);
			}
		}else{
			// First start sends the requests without checking the network.
			initDefaultDomain();
			getProType();
		}
	}

	private void initViews(boolean firststart) {
		if(firststart){
			mViewPager = (ViewPager) findViewById(R.id.wel_view_pager);
			mUserNowBtn = (Button) findViewById(R.id.usenowbtn);
			initList();
		}else{
			mVersionNameT = (TextView) findViewById(R.id.wel_versionname);
			mVersionNameT.setText(getString(R.string.wel_versionname) + AcxApp.getAppVersionName());
		}
		setClkLis(firststart);
	}
	
	

	private void setClkLis(boolean firststart) {
		if(firststart){
			mWelAda = new WelAdapter(this, mList);
			mViewPager.setAdapter(mWelAda);
			mViewPager.setOnPageChangeListener(this);
			// Opens the home screen and clears the first-start flag, so the next launch takes the
			// splash path.
			mUserNowBtn.setOnClickListener(new OnMultClickListener() {
				@Override
				public void onMultClick(View v) {
					super.onMultClick(v);
					startActivity(getIntent(mContext, HomePageActivity.class));
					getApp(mContext).getmPref().put(PrefUtil.STARTFIRST, false);
					finish();
				}
			});
		}
	}

	/**
	 * 获取当前应用程序的版本号
	 */
	public String getAppVersionName() {
		// Same rule as AcxApp.getAppVersionName: empty string on failure, "1.0" if the name is
		// blank.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			if (TrlUtils.isEmptyOrNull(versionName)) {
				versionName = "1.0";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	private void initList() {
		// Three pages in this order; onPageSelected treats position 2, the third, as the last.
		Model_Wel mwa = new Model_Wel();
		mwa.setId("food");
		mwa.setImgId(R.string.wel_pagea);

		Model_Wel mwb = new Model_Wel();
		mwb.setId("shop");
		mwb.setImgId(R.string.wel_pageb);

		Model_Wel mwc = new Model_Wel();
		mwc.setId("tral");
		mwc.setImgId(R.string.wel_pagec);

		mList.add(mwa);
		mList.add(mwb);
		mList.add(mwc);
	}

	private void getKind() {
		Map<String, String> map = insMap();
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_GETKIND, "/api/getTag ", map);
	}
	
	private void getProType(){
		Map<String, String> map = insMap();
		// First link of the chain; its reply under WHAT_GETPROTYPE sends getKind.
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_GETPROTYPE, "/api/getProductType", map);
	}

	/**
	 * 发送请求，获取全部国家城市
	 */
	private void getAllCity() {
		Map<String, String> map = insMap();
		// The current language code is appended to the path, e.g. /api/selectCitys/chi.
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_GETCITY, "/api/selectCitys/" + getApp(mContext).getLaKind(), map);
	}
	
	
	private void initDefaultDomain(){
		// Seeds a fixed default city before any fetch. A later non-empty city reply deletes the
		// table, so this row remains only when no city list arrives.
		DomainDao dd = new DomainDao(mContext);
		Domain d = new Domain();
		d.setCityId(101);
		d.setCityNm("北京");
		d.setCountryId("1");
		d.setGroupStr("B");
		d.setLangId("chi");
		d.setLatitude(39.906041);
		d.setLongitude(116.3977);
		d.setMapCode("010");
		dd.startWritableDatabase(false);
		dd.insert(d);
		dd.closeDatabase();
	}
	
	/**
	 * Updates are requested every 2000 ms, but the listener stops the client after its first
	 * callback, so in effect one result is used.
	 */
	private void activate() {
		/**
		 * 初始化定位
		 */
		mLocationClient = new AMapLocationClient(getApplicationContext());
		/**
		 * 设置定位回调监听
		 */
		mLocationClient.setLocationListener(mLocationListener);

		/**
		 * 初始化AMapLocationClientOption对象
		 */
		mLocationOption = new AMapLocationClientOption();

		/**
		 * 设置定位模式为AMapLocationMode.Hight_Accuracy
		 */
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		/**
		 * 设置是否返回地址信息
		 */
		mLocationOption.setNeedAddress(true);
		/**
		 * 设置是否只定位一次
		 */
		mLocationOption.setOnceLocation(false);
		/**
		 * 设置是否强制刷新WIFI
		 */
		mLocationOption.setWifiActiveScan(true);
		/**
		 * 设置是否允许模拟位置
		 */
		mLocationOption.setMockEnable(false);
		/**
		 * 设置定位间隔,单位毫秒
		 */
		mLocationOption.setInterval(2000);
		/**
		 * 给定位客户端对象设置定位参数
		 */
		mLocationClient.setLocationOption(mLocationOption);
		/**
		 * 启动定位
		 */
		mLocationClient.startLocation();
	}

	/**
	 * 定位监听
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			
			LogUtils.v(""+JSON.toJSONString(amapLocation));
			
			AMapLoc aml = new AMapLoc();
			
			// Error code 0 means a fix, and its city code becomes mapCode. Any other outcome uses
			// fixed fallback coordinates and map code, so getAMapLoc always receives a value.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				String cityCode = amapLocation.getCityCode();
				String address = amapLocation.getAddress();
				
				aml.setLatitude(geoLat);
				aml.setLongitude(geoLng);
				aml.setMapCode(cityCode);
				aml.setAddress(address);
			} else {
				//定位失败  
				TrlToast.show(mContext, getString(R.string.locationfailed), true, 1);
				aml.setLatitude(39.906041);
				aml.setLongitude(116.3977);
				aml.setMapCode("010");
				aml.setAddress("北京天安门广场");
				
			}
			// The client is stopped after the first callback whether or not it succeeded.
			getAMapLoc(aml);
			stopLocation();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location in case the activity ends before the first callback.
		stopLocation();
	}
	
	private void stopLocation() {
		// the client only exists once activate() has run
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// Replaces the city table only when the code is success and a list is present;
				// convertDomainList builds rows in the current language.
				case WHAT_GETCITY:
					if (msg.obj != null) {
						Result<List<CountryBean>> result = JSON.parseObject(msg.obj.toString(), new TypeReference<Result<List<CountryBean>>>() {
						});
						if (result != null && isSuccess(result.getCode()) && result.getResult() != null) {
							List<Domain> domainListShow = TrlUtils.convertDomainList(result.getResult(), getApp(mContext).getLaKind(), -1);
							checkInDomainDb(domainListShow);
						}
						// an error code keeps the stored cities, and the start goes on to the location
						activate();
					}
					break;

				case WHAT_GETKIND:
					// getAllCity is sent before this reply is parsed, so the chain goes on even if
					// the reply is an error or fails to parse.
					getAllCity();
					Result<TagsResultBean> result = JSON.parseObject(msg.obj.toString(), new TypeReference<Result<TagsResultBean>>() {
					});
					if (result != null && isSuccess(result.getCode()) && result.getResult() != null) {
						checkIntoDb(result.getResult());
					}
					break;
				case WHAT_GETPROTYPE:
					// getKind is likewise sent before parsing, so the chain continues regardless
					// of this reply's content.
					getKind();
					Result<List<ProducttypeBean>> resultP = JSON.parseObject(msg.obj.toString(), new TypeReference<Result<List<ProducttypeBean>>>() { });
					if (resultP != null && isSuccess(resultP.getCode()) && resultP.getResult() != null) {
						checkIntoProDb(resultP.getResult());
					}
					break ;
				default:
					break;
				}
			}
		}
	};
	
	protected void checkInDomainDb(List<Domain> domainList) {
		// Empty or null lists return before the database is opened, so the stored cities stay.
		if (domainList == null || domainList.size() == 0) {
			return;
		}
		DomainDao ssd = new DomainDao(mContext);
		ssd.startWritableDatabase(false);
		ssd.deleteAll();
		ssd.insertList(domainList);
		ssd.closeDatabase();
	}
	
	protected void checkIntoProDb(List<ProducttypeBean> result){
		// Unlike the other two writers, this has no emptiness check: the table is always cleared
		// and refilled with whatever convertPtList returns.
		List<PType> ptList = TrlUtils.convertPtList(result);
		PTypeDao ptd = new PTypeDao(mContext);
		ptd.startWritableDatabase(false);
		ptd.deleteAll();
		ptd.insertList(ptList);
		ptd.closeDatabase();
	}
	
	protected void checkIntoDb(TagsResultBean result) {
		// Returns before opening the database when the reply has no tags. The table is replaced
		// only if conversion yields at least one tag, and the database is closed on both branches.
		if (result == null || result.getList() == null || result.getList().size() == 0) {
			return;
		}
		ShopTagDao std = new ShopTagDao(mContext);
		std.startWritableDatabase(false);
		List<ShopTag> shopTagList = TrlUtils.convertShopTagList(result.getList());
		if (shopTagList != null && shopTagList.size() != 0) {
			std.deleteAll();
			std.insertList(shopTagList);
			std.closeDatabase();
		} else {
			std.closeDatabase();
		}
	}

	private void getAMapLoc(AMapLoc aml) {
		if (aml != null) {
			LogUtils.v("aml.getMapCode() == "+aml.getMapCode());
			Domain d = null;
			// No city code from the fix: the nearest city with countryId "2". With a code: the
			// first row matching the current language and that code, or if none, the nearest city
			// with countryId "1".
			if(TrlUtils.isEmptyOrNull(aml.getMapCode())){
				LogUtils.v("location is in forginer");
				d = getFroeginLocation(aml, "2"); // 国外
			} else {
				DomainDao dd = new DomainDao(mContext);
				dd.startReadableDatabase();
				String selection = "langId=? and mapCode=?";
				String[] selectionArgs = { getApp(mContext).getLaKind() , aml.getMapCode() };
				List<Domain> domainList = dd.queryList(selection, selectionArgs);
				dd.closeDatabase();
				if (domainList == null || domainList.size() == 0) {
					//国内找不到对应的城市
					d = getFroeginLocation(aml, "1"); // 国内
					LogUtils.v("location is in china and cannot find city in db");
				} else {
					d = domainList.get(0);
					LogUtils.v("location is in china and find it in db");
				}
			}
			// The matched city's id, name and map code are written onto the location, which is
			// saved as MYLOCATION. The city then takes the device coordinates and is saved as
			// CURRENTLOCATION, the same shape selectCity in AcxApp writes.
			aml.setCityId(String.valueOf(d.getCityId()));
			aml.setCityName(d.getCityNm());
			aml.setMapCode(d.getMapCode());
			String amlStr = JSON.toJSONString(aml);
			getApp(mContext).getmPref().put(PrefUtil.MYLOCATION, amlStr);
			
			d.setLatitude(aml.getLatitude());
			d.setLongitude(aml.getLongitude());
			
			LogUtils.v("d.toString() == "+JSON.toJSONString(d));
			getApp(mContext).getmPref().put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(d));
			// On first start the pager's button is the only way on, so the home screen is not
			// opened here.
			if(!mFirstStart){
				startActivity(getIntent(mContext, HomePageActivity.class));
				finish();
			}
		}
	}
	
	/**
	 * Returns the stored city of the given countryId closest to the location, or a fixed default
	 * city when none qualifies.
	 */
	private Domain getFroeginLocation(AMapLoc aml, String whichCountry){
		Domain from = new Domain();
		from.setLatitude(aml.getLatitude());
		from.setLongitude(aml.getLongitude());
		Domain d = null;
		DomainDao dd = new DomainDao(mContext);
		dd.startReadableDatabase();
		String selection = "countryId=?";
		String[] selectionArgs = {whichCountry};
		List<Domain> domainList = dd.queryList(selection, selectionArgs);
		if(domainList==null || domainList.size()==0){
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
			// Linear scan for the smallest TrlUtils.getDistance; e.g. distances 5, 3, 8 leave d at
			// the second city. A city is picked only if its distance is below the 10000000 start
			// value.
			double minDistance = 10000000;
			double distance = 0;
			for(Domain city : domainList){
				distance = TrlUtils.getDistance(from, city);
				if(distance < minDistance){
					minDistance = distance;
					d = city;
				}
			}
		}
		dd.closeDatabase();
		// Reached when every stored city was at or beyond the start value; the same default city
		// is used.
		if(d==null){
			d = new Domain();
			d.setCityId(101);
			d.setCityNm("北京");
			d.setCountryId("1");
			d.setGroupStr("B");
			d.setLangId("chi");
			d.setLatitude(39.906041);
			d.setLongitude(116.3977);
			d.setMapCode("010");
		}
		return d;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		LogUtils.v("position == "+position);
		// Shows the start button only on the third page, the last one initList adds.
		if (position == 2) {
			mUserNowBtn.setVisibility(View.VISIBLE);
		} else {
			mUserNowBtn.setVisibility(View.GONE);
		}
	}
}
