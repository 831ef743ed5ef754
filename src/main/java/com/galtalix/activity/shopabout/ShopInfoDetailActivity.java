/*
 * Shows one shop's detail screen, first filled from a serialized ShopInfo passed in the intent
 * extras and then refreshed from server replies. onCreate sends three POST requests (collection
 * check, evaluation list, shop detail); each reply comes back to mHandler under its what code,
 * which parses a Result and updates views or state. The shared fields mShopInfo, mShopId and
 * mShopType, plus the Boolean tags on the collect and see-what buttons, carry state between the
 * views, the replies and clkListener. clkListener dispatches taps by view id to other screens, to
 * the collect toggle, to sharing, to a map or route, or to a phone call.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.model.Shop;
import com.galtalix.activity.response.EvaluateBean;
import com.galtalix.activity.response.EvaluateResultBean;
import com.galtalix.activity.response.ShopInfoBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.activity.shopabout.google.MapWebViewAc;
import com.galtalix.adapter.ShopEvluateAdapter;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.utils.share.CustomShareBoard;
import com.galtalix.utils.share.ShareModel;
import com.galtalix.utils.share.UmSicialShare;
import com.galtalix.view.MyListView;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TransView;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopInfoDetailActivity extends BaseActivity{
	/**
	 * Each code is sent with one request and picks the matching case in mHandler, so the five
	 * values must stay distinct.
	 */
	private static final int WHAT_GETEVALUATE = 0, WHAT_GETSHOPINFO = 1 ;
	private static final int WHAT_ADDCOLLECT = 2 , WHAT_DELCOLLECT = 3 , WHAT_CHECKCOL = 4 ;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	private TextView mTitleT ,mOtherGradeT ,mGradeT ,  mShopNameT
	, mAddressT , mPhoneNumT , mEvalueateCountT ,mTimeT ,mCardTypeT , mRestTimeT ;
	private ImageView mShopImgI , mWifiEnableI , mParkEnableI ;
	private RatingBar mGradeBar ;
	private Button mCollectBtn , mShareBtn , mSeeWhatBtn  , mAddevaluateBtn   ;
	private LinearLayout mEvaluateToI , mAddressToI , mPhoneToI , mGetPreCardL ,  mBottomView ;
	private MyListView mEvalueateListView ; 
	private TransView mDesContentT ;
	private ShopEvluateAdapter mEvaluateAda = null ;
	private List<EvaluateBean> mEvaluateList = new ArrayList<EvaluateBean>() ;
	private ScrollView mScrollView = null ;

	private TextView mBottomAvgCostT = null ;
	private Button mBottomOrderBtn = null ;
	


	private Context mContext = null ;
	/**
	 * mShopId stays "1" until initValues reads the extras. mPriceCast is replaced by the detail
	 * reply's puName and passed on as "punum". mShopType holds the type id as text, and "10"
	 * selects the food screens and the adapter flag.
	 */
	private String mShopId = "1" , mPriceCast = "（人民币）元" , mShopType = "10"; 

	/**
	 * Snapshot read by sharing, the map and the route; a detail reply overwrites several of its
	 * fields in place rather than replacing the object.
	 */
	private ShopInfo mShopInfo = null ;
	private UmSicialShare mShare = null ;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, mHandler, R.layout.shop_detail) ;
		mContext = this ;
		initViews() ;
		// initValues must run before initShare and the requests, because they read mShopInfo and
		// mShopId; requests sent earlier would carry the default id "1".
		initValues() ;
		initShare() ;
		checkIfCol() ;
		initEvaluateList() ;
		getShopInfoById() ;
		// Built last, so the flag uses mShopType as setSeeWhat set it from the extras. The adapter
		// keeps this list instance, which setEvaluateList refills in place.
		mEvaluateAda = new ShopEvluateAdapter(this, mEvaluateList , "10".equals(mShopType)) ;
		mEvalueateListView.setAdapter(mEvaluateAda);
	}
	
	private void initShare(){
		ShareModel shareModel = new ShareModel();
		// The link carries the shop id and the app language; doShare rebuilds the same model at
		// tap time, so later field updates reach the share.
		shareModel.setShareImgUrl(TrlUtils.getPicPath(mShopInfo.getBigimgpath()));
		shareModel.setShareShopAddress(mShopInfo.getShopAddr());
		shareModel.setShareShopName(mShopInfo.getShopNm());
		shareModel.setShareUrl(com.galtalix.activity.AcxApp.getServerUrl() + "/api/shopinfoshare?"
				+ "appid=" + "YOUR_APP_ID"
				+ "&langCd=" + getApp(mContext).getLaKind()
				+ "&shopid="+mShopInfo.getShopid());
		
		// Kept in a field so doShare can swap its model before showing the board.
		mShare = new UmSicialShare(this, shareModel);
		mShare.addCustomPlatforms();
		mShare.setShareContent();
	}


	private void checkIfCol() {
		String token = getToken() ;
		// With no token the request is skipped, the collect button keeps no tag, and a tap then
		// treats the shop as not collected.
		if(TrlUtils.isEmptyOrNull(token))
			return ;
		Map<String, String> map = insMap() ;
		map.put("token", token) ;
		map.put("shopId", mShopId);
		// The reply arrives under WHAT_CHECKCOL and goes to checkResult, which sets the button
		// state.
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_CHECKCOL, "/api/client/valicateMyCollect", map) ;
	}




	private void getShopInfoById() {
		Map<String, String> map = insMap() ;
		map.put("shopId", mShopId);
		// The reply arrives under WHAT_GETSHOPINFO and is drawn through setValuesToView(null,
		// bean), the server-data path.
		getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_GETSHOPINFO, "/api/client/getDetail", map) ;
	}


	private void initValues() {
		Intent intent = getIntent() ;
		if(intent != null){
			Bundle bundle = intent.getExtras() ;
			if(bundle != null){
				// Read from the "shopinfo" extra as a Serializable and cast to ShopInfo.
				mShopInfo = (ShopInfo) bundle.getSerializable("shopinfo") ;
				LogUtils.v("shopInfo.toString() == "+mShopInfo.toString());
				// Drawn from the extra first so the screen has content before any reply; a null
				// bean sends every setter down its shopInfo branch.
				setValuesToView(mShopInfo, null);
				// For example, a shopid of 42 becomes "42" for every request and every intent
				// extra.
				mShopId = String.valueOf(mShopInfo.getShopid()) ;
				LogUtils.v("mShopId == "+mShopId);
			}
		}
	}

	private void setValuesToView(ShopInfo shopInfo , ShopInfoBean sib){

		// Copies the server values into mShopInfo so the map, route and share use them. mShopInfo
		// must already be non-null here, which it is only when the intent carried the extra.
		if(sib != null){
			mPriceCast = sib.getPuName() ;
			mShopInfo.setAvggrade(sib.getAvggrade().floatValue()) ;
			mShopInfo.setAvgprice(sib.getAvgprice());
			mShopInfo.setLatitude(sib.getLatitude().doubleValue());
			mShopInfo.setLongitude(sib.getLongitude().doubleValue());
			mShopInfo.setShopNm(sib.getShopNm());
			mShopInfo.setStypeid(sib.getsTypeId()) ;
			mShopInfo.setDistance(sib.getDistance());
		}
		// setSeeWhat runs first because it sets mShopType. setShopDetails runs last, so its image
		// load is the final one aimed at mShopImgI.
		setSeeWhat(shopInfo,sib) ;
		setTitleAndGrades(shopInfo, sib) ;
		setShopDetails(shopInfo, sib) ;
	}

	private void setSeeWhat(ShopInfo shopInfo , ShopInfoBean sib) {
		// A null shopInfo with a bean means server data. A non-null shopInfo means the intent
		// snapshot, which shows fewer fields.
		if(shopInfo == null){
			if(sib != null){
				LogUtils.v("shopInfo.toString() == "+sib.toString());
				LogUtils.v("shopInfo.getStypeid() == "+sib.getsTypeId());
				mShopType = String.valueOf(sib.getsTypeId()) ;
				// Type 20 hides the sub-grades and the order bar. An isMall of "0" gives the goods
				// button with tag false; any other value, for example "1", gives the shop-list
				// button with tag true. Type 30 hides the button entirely.
				if(20 == sib.getsTypeId()){
					mBottomView.setVisibility(View.GONE) ;
					mOtherGradeT.setVisibility(View.GONE) ;
					if("0".equals(sib.getIsMall())){
						mSeeWhatBtn.setText(getString(R.string.shopinfo_seegood));
						mSeeWhatBtn.setTag(false);
					}else{
						mSeeWhatBtn.setText(getString(R.string.shopinfo_seeshop));
						mSeeWhatBtn.setTag(true);
					}
				}else if(30 == sib.getsTypeId()){
					mOtherGradeT.setVisibility(View.GONE) ;
					mSeeWhatBtn.setVisibility(View.GONE);
					mBottomView.setVisibility(View.GONE) ;
				}else{
					// Every other type shows the sub-grades, the food button with tag false, and
					// the bottom order bar.
					mOtherGradeT.setVisibility(View.VISIBLE) ;
					mSeeWhatBtn.setText(getString(R.string.shopinfo_seefood));
					mSeeWhatBtn.setTag(false);
					
					mSeeWhatBtn.setVisibility(View.VISIBLE);
					mBottomView.setVisibility(View.VISIBLE) ;
				}
			}
		}else{
			LogUtils.v("shopInfo.toString() == "+shopInfo.toString());
			LogUtils.v("shopInfo.getStypeid() == "+shopInfo.getStypeid());
			mShopType = String.valueOf(shopInfo.getStypeid()) ;
			// Unlike the bean path, this branch leaves the bottom bar's visibility unchanged for
			// type 20.
			if(20 == shopInfo.getStypeid()){
				mOtherGradeT.setVisibility(View.GONE) ;
				if("0".equals(shopInfo.getIsMall())){
					mSeeWhatBtn.setText(getString(R.string.shopinfo_seegood));
					mSeeWhatBtn.setTag(false);
				}else{
					mSeeWhatBtn.setText(getString(R.string.shopinfo_seeshop));
					mSeeWhatBtn.setTag(true);
				}
			}else{
				if(30 == shopInfo.getStypeid()){
					mOtherGradeT.setVisibility(View.GONE) ;
					mSeeWhatBtn.setVisibility(View.GONE);
					mBottomView.setVisibility(View.GONE) ;
				}else{
					mOtherGradeT.setVisibility(View.VISIBLE) ;
					mSeeWhatBtn.setText(getString(R.string.shopinfo_seefood));
					mSeeWhatBtn.setTag(false);
					mSeeWhatBtn.setVisibility(View.VISIBLE);
					mBottomView.setVisibility(View.VISIBLE) ;
				}

				// These two lines run after both inner branches. So for any type other than 20,
				// this path always ends with the "see food" text and a false tag.
				mSeeWhatBtn.setText(getString(R.string.shopinfo_seefood));
				mSeeWhatBtn.setTag(false);
			}
		}
	}




	private void setShopDetails(ShopInfo shopInfo , ShopInfoBean sib ) {
		if(shopInfo == null){
			if(sib != null){
				// Only "1" shows each icon; anything else, including null, hides it.
				if(isEnable(sib.getWifi())){
					mWifiEnableI.setVisibility(View.VISIBLE) ;
				}else{
					mWifiEnableI.setVisibility(View.GONE) ;
				}
				if(isEnable(sib.getPark())){
					mParkEnableI.setVisibility(View.VISIBLE);
				}else{
					mParkEnableI.setVisibility(View.GONE );
				}
				mAddressT.setText(TrlUtils.convertNullToEmpty(sib.getShopAddr()));
				mShopNameT.setText(TrlUtils.convertNullToEmpty(sib.getShopNm()));
				mPhoneNumT.setText(TrlUtils.convertNullToEmpty(sib.getTelnum()));
				mTimeT.setText(TrlUtils.convertNullToEmpty(sib.getOpenTime()));
				mCardTypeT.setText(TrlUtils.convertNullToEmpty(sib.getCards()));
				mRestTimeT.setText(TrlUtils.convertNullToEmpty(sib.getRestDay()));
				mDesContentT.setText(TrlUtils.convertNullToEmpty(sib.getShopIntr()));

				// A null or empty path is replaced by "default" before getPicPath. The xq_g
				// drawable covers both loading and failure.
				Picasso.with(mContext).load(TrlUtils.getPicPath(TrlUtils.isEmptyOrNull(sib.getBigimgpath()) ? "default":sib.getBigimgpath())).
				placeholder(R.drawable.xq_g).error(R.drawable.xq_g).into(mShopImgI);
			}
		}else{
			mAddressT.setText(TrlUtils.convertNullToEmpty(shopInfo.getShopAddr()));
			mShopNameT.setText(TrlUtils.convertNullToEmpty(shopInfo.getShopNm()));
			mPhoneNumT.setText(TrlUtils.convertNullToEmpty(shopInfo.getTelnum()));
			// The snapshot carries no hours, cards, rest days or description, so these are blanked
			// until the server reply fills them. The wifi and park icons keep their layout state
			// on this path.
			mTimeT.setText("");
			mCardTypeT.setText("");
			mRestTimeT.setText("");
			mDesContentT.setText("");
			Picasso.with(mContext).
			load(TrlUtils.getPicPath(TrlUtils.isEmptyOrNull(shopInfo.getBigimgpath()) 
			? "default":shopInfo.getBigimgpath())).
			placeholder(R.drawable.xq_g).error(R.drawable.xq_g).into(mShopImgI);
		}

	}




	private boolean isEnable(String enres) {
		// Only an exact "1" counts as enabled; null and every other value give false.
		return "1".equals(enres) ;
	}

	private void setTitleAndGrades(ShopInfo shopInfo , ShopInfoBean sib ) {
		if(shopInfo == null){
			if(sib != null){
				mTitleT.setText(sib.getShopNm());
				// The grade is concatenated as-is, so 4.5 shows as "4.5".
				mGradeT.setText(""+sib.getAvggrade());
				// Service, taste and environment are appended as doubles, so 4 shows as "4.0". All
				// three values must be non-null for doubleValue to work.
				mOtherGradeT.setText(
						getString(R.string.shopinfo_grade_a) + sib.getAvgservice().doubleValue()
						+ getString(R.string.shopinfo_grade_b) + sib.getAvgtaste().doubleValue()
						+ getString(R.string.shopinfo_grade_c) + sib.getAvgenvir().doubleValue());
				// This load has no "default" fallback; setShopDetails loads into the same view
				// afterwards with one.
				Picasso.with(mContext).load(TrlUtils.getPicPath(sib.getBigimgpath())).
				placeholder(R.drawable.xq_g).error(R.drawable.xq_g).into(mShopImgI);
				mGradeBar.setRating(sib.getAvggrade().floatValue());
				mBottomAvgCostT.setText(getString(R.string.shopinfo_bottom_price) + sib.getAvgprice()) ;
			}
		}else{
			mTitleT.setText(shopInfo.getShopNm());
			mGradeT.setText(""+shopInfo.getAvggrade());
			// The snapshot has no sub-grades, so each one shows as "0".
			mOtherGradeT.setText(
					getString(R.string.shopinfo_grade_a) + "0"
					+ getString(R.string.shopinfo_grade_b) + "0"
					+ getString(R.string.shopinfo_grade_c) + "0");
			Picasso.with(mContext).load(TrlUtils.getPicPath(shopInfo.getBigimgpath())).
			placeholder(R.drawable.xq_g).error(R.drawable.xq_g).into(mShopImgI);
			mGradeBar.setRating(shopInfo.getAvggrade());
			mBottomAvgCostT.setText(getString(R.string.shopinfo_bottom_price) + shopInfo.getAvgprice()) ;
		}
	}




	private void initViews() {
		mScrollView = (ScrollView) findViewById(R.id.shop_detail_scrollview) ;
		mTitleT = (TextView) findViewById(R.id.shop_detail_title) ;
		mOtherGradeT = (TextView) findViewById(R.id.shop_detail_othergrade) ;
		mShopImgI = (ImageView) findViewById(R.id.shop_detail_images) ;
		mGradeBar = (RatingBar) findViewById(R.id.shop_detail_ratingbar) ;
		mGradeT = (TextView) findViewById(R.id.shop_detail_grade) ;

		mCollectBtn = (Button) findViewById(R.id.shop_detail_collect) ;
		mShareBtn = (Button) findViewById(R.id.shop_detail_share) ;
		mGetPreCardL = (LinearLayout) findViewById(R.id.shop_detail_getpre) ;
		mSeeWhatBtn = (Button) findViewById(R.id.shop_detail_see_what) ;
		mAddevaluateBtn = (Button) findViewById(R.id.shop_detail_addevaluate) ;
		mWifiEnableI = (ImageView) findViewById(R.id.shop_detail_wifi) ;
		mParkEnableI = (ImageView) findViewById(R.id.shop_detail_park) ;
		mShopNameT = (TextView) findViewById(R.id.gouwu_detail_shopnamei) ;
		mAddressT = (TextView) findViewById(R.id.shop_detail_address) ;
		mAddressToI = (LinearLayout) findViewById(R.id.shopinfo_gotomap) ;
		mPhoneNumT = (TextView) findViewById(R.id.shop_detail_phone) ;
		mPhoneToI = (LinearLayout) findViewById(R.id.shopinfo_gototel) ;
		mTimeT = (TextView) findViewById(R.id.shop_detail_time) ;
		mCardTypeT = (TextView) findViewById(R.id.shop_detail_card_type) ;
		mRestTimeT = (TextView) findViewById(R.id.shop_detail_rest_time) ;
		mDesContentT = (TransView) findViewById(R.id.shop_detail_des) ;
		mEvalueateCountT = (TextView) findViewById(R.id.shop_detail_evacount) ;
		mEvaluateToI = (LinearLayout) findViewById(R.id.shop_detail_evacount_go) ;

		mBottomView = (LinearLayout) findViewById(R.id.bottomview);
		mBottomAvgCostT = (TextView) findViewById(R.id.bottom_avgcost) ;
		mBottomOrderBtn = (Button) findViewById(R.id.bottom_order) ;
		mEvalueateListView = (MyListView) findViewById(R.id.shop_detail_eva_content) ; 
		// mEvaluateAda is still null at this point; onCreate attaches the real adapter after the
		// requests have been sent.
		mEvalueateListView.setAdapter(mEvaluateAda);
		// A single listener serves all ten views and tells them apart by id in onMultClick.
		setOnClkLis(clkListener ,  mShopImgI , mCollectBtn , mShareBtn , mSeeWhatBtn , mAddevaluateBtn , mAddressToI ,
				mPhoneToI , mEvaluateToI , mGetPreCardL , mBottomOrderBtn) ;
	}


	private void initEvaluateList() {
		Map<String, String> map = insMap() ;
		map.put("shopId", mShopId);
		map.put("pageNo", "1");
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_GETEVALUATE, "/api/client/getEvalsList", map) ;
	}

	private OnMultClickListener clkListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.shop_detail_collect:
				// collecResult sets this tag. true means collected, so a tap deletes; a missing
				// tag, as after a skipped check, counts as false, so a tap adds.
				Object o = mCollectBtn.getTag() ;
				if(o != null){
					boolean colTag = (Boolean) mCollectBtn.getTag() ;
					doCollect(colTag) ;
				}else{
					doCollect(false) ;
				}
				break ;
			case R.id.shop_detail_share:
				doShare() ;
				break ;
			case R.id.shop_detail_images:
				Intent imgIntent = getIntent(mContext, ShopGoodPicAc.class) ;
				imgIntent.putExtra("shopcode", mShopId);
				startActivity(imgIntent);
				break ;
			case R.id.shop_detail_getpre:
				Intent preIntent = new Intent(mContext , PreList.class) ;
				preIntent.putExtra("shopcode", mShopId);
				startActivity(preIntent);
				break ;
			case R.id.shop_detail_see_what:
				// The tag comes from setSeeWhat. true opens the shop list with the type; false
				// opens the food screen for type "10" and the shopping screen otherwise.
				boolean tag = (Boolean) mSeeWhatBtn.getTag() ;
				if(tag){
					Intent dianpuIntent = new Intent(mContext , ShopListActivity.class) ;
					dianpuIntent.putExtra("shopcode", mShopId);
					dianpuIntent.putExtra("shoptag", mShopType);
					startActivity(dianpuIntent);
				}else{
					if("10".equals(mShopType)){
						Intent goodIntent = new Intent(mContext , Shop_FoodActivity.class) ;
						goodIntent.putExtra("shopcode", mShopId);
						startActivity(goodIntent);
					}else{
						Intent goodIntent = new Intent(mContext , Shop_ShoppingActivity.class) ;
						goodIntent.putExtra("shopcode", mShopId);
						startActivity(goodIntent);
					}
				}
				break ;
			case R.id.shop_detail_addevaluate:
				// Writing an evaluation needs a login; without one the user is sent to log in and
				// nothing else opens.
				if(!isLogin()){
					toLogin(mContext);
					return ;
				}
				Intent pinjiaIntent = new Intent(mContext , AddEvaluateActivity.class) ;
				// Passes the price-unit label from the detail reply along with the shop id and
				// type.
				pinjiaIntent.putExtra("punum", mPriceCast);
				pinjiaIntent.putExtra("shopcode", mShopId);
				pinjiaIntent.putExtra("shoptype", mShopType);
				startActivity(pinjiaIntent) ;
				break ;
			case R.id.shop_detail_evacount_go:
				Intent evaIntent = getIntent(mContext, EvaluateListActivity.class) ;
				evaIntent.putExtra("shopcode", mShopId);
				evaIntent.putExtra("shoptype", mShopType);
				startActivity(evaIntent);
				break ;
			case R.id.bottom_order:
				if(!isLogin()){
					toLogin(mContext) ;
					return ;
				}
				Intent orderIntent = new Intent(mContext , DoOrderActivity.class) ;
				orderIntent.putExtra("shopcode", mShopId);
				startActivity(orderIntent) ;
				break ;
			case R.id.shopinfo_gotomap:
				// Country "1" opens the in-app ShopMapAc with the shop as JSON; any other country
				// opens a web route. A null domain does nothing.
				Domain dom = getDomain(mContext) ;
				if(dom != null){
					if("1".equals(dom.getCountryId())){
						Shop shop = TrlUtils.convertShopMapInfo(mShopInfo);
						String shopListDate = JSON.toJSONString(shop);
						Intent showMapIntent = new Intent(mContext, ShopMapAc.class);
						showMapIntent.putExtra("shopdate", shopListDate);
						showMapIntent.putExtra("shopfrom", StringsUtils.SHOPFROMSTR[1]) ;
						startActivity(showMapIntent);
					}else{
						generateRount() ;
						LogUtils.v("show in GoogleMap");		
					}
				}
				break ;
			case R.id.shopinfo_gototel:
				// The number is taken from the displayed text, so a missing telnum yields "tel:".
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				String phoneNum  = mPhoneNumT.getText().toString();
				Intent phoneIntent = new Intent("android.intent.action.CALL", 
						Uri.parse("tel:"+phoneNum));
				startActivity(phoneIntent);
				break ;
			default:
				break;
			}
		}
	} ;

	private boolean isGoogleMapsInstalled()  { 
		try
		{ 
			// getApplicationInfo throws NameNotFoundException when the package is absent, so
			// reaching the return means the package is installed.
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true; 
		} 
		catch(PackageManager.NameNotFoundException e)
		{ 
			return false; 
		} 
	}

	protected void generateRount() {
		Domain d = getDomain(mContext);
		// The route starts at the domain's stored location and ends at mShopInfo's coordinates,
		// which a detail reply refreshes. The float casts keep about seven significant digits.
		float startLatitude = (float) d.getLatitude();
		float startLongitude = (float) d.getLongitude();

		float endLatitude = (float) mShopInfo.getLatitude();
		float endLongitude = (float) mShopInfo.getLongitude();

		LogUtils.v("startLatitude = "+ startLatitude);
		LogUtils.v("startLongitude = "+ startLongitude);
		LogUtils.v("endLatitude = "+ endLatitude);
		LogUtils.v("endLongitude = "+ endLongitude);
		
		// For a start of 31.23,121.47 and an end of 31.24,121.48 this gives
		// "&saddr=31.23,121.47&daddr=31.24,121.48", since floats print in their shortest form.
		String url = "http://ditu.google.cn/maps?f=d&source=s_d"+
				"&saddr="+startLatitude+","+startLongitude+
				"&daddr="+endLatitude+","+endLongitude+
				"&hl=zh" ;

		Shop shop = TrlUtils.convertShopMapInfo(mShopInfo);
		String shopListDate = JSON.toJSONString(shop);
		
		Intent intent = getIntent(mContext, MapWebViewAc.class) ;
		// The web map screen receives both the route URL and the shop JSON.
		intent.putExtra("adsinfo", url);
		intent.putExtra("shopdate", shopListDate);
		startActivity(intent);
	}

	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case parses only a non-null, non-empty obj into a Result of the type that
			// request returns; anything else is ignored.
			if(msg != null){
				switch (msg.what) {
				case WHAT_ADDCOLLECT:
					if(msg.obj != null){
						String msgStr = msg.obj.toString() ;
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<String> result = JSON.parseObject(msgStr , new TypeReference<Result<String>>(){}) ;
							// Replies that TrlUtils.isInValidateToken flags are skipped here.
							// Success marks the shop collected; any other code shows the server
							// message in a toast.
							if(result != null && !TrlUtils.isInValidateToken(mContext, result)){
								if(isSuccess(result.getCode())){
									collecResult(true);
								}else{
									TrlToast.show(mContext, result.getMsg(), true , 1) ;
								}
							}
						}
					}
					break ;
				case WHAT_GETSHOPINFO:
					if(msg.obj != null){
						String msgStr = msg.obj.toString() ;
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<ShopInfoBean> result = JSON.parseObject(msgStr , new TypeReference<Result<ShopInfoBean>>(){}) ;
							// A failed code or an empty result leaves the screen showing the
							// intent snapshot.
							if(result != null && isSuccess(result.getCode())){
								if(result.getResult() != null){
									setValuesToView(null,result.getResult());
								}
							}
						}
					}
					break ;
				case WHAT_CHECKCOL:
					if(msg.obj != null){
						String msgStr = msg.obj.toString() ;
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<String> result = JSON.parseObject(msgStr , new TypeReference<Result<String>>(){}) ;
							if(result != null){
								if(isSuccess(result.getCode())){
									// On success, the result string decides the button state
									// through checkResult.
									checkResult(result.getResult());
								}else{
									// Code E400 removes the stored user info and broadcasts
									// USERINFOCHANGE so listeners see the logout; the collect
									// button stays untagged.
									if("E400".equals(result.getCode())){
										getApp(mContext).getmPref().remove(PrefUtil.USERINFO);
										Intent intent = new Intent();
										intent.setAction(StringsUtils.USERINFOCHANGE);
										sendBroadcast(intent);
									}
								}
							}
						}
					}
					break ;
				case WHAT_DELCOLLECT:
					if(msg.obj != null){
						String msgStr = msg.obj.toString() ;
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<String> result = JSON.parseObject(msgStr , new TypeReference<Result<String>>(){}) ;
							if(result != null && !TrlUtils.isInValidateToken(mContext, result)){
								if(isSuccess(result.getCode())){
									collecResult(false);
								}else{
									TrlToast.show(mContext, result.getMsg(), true , 1) ;
								}
							}
						}
					}
					break ;
				case WHAT_GETEVALUATE:
					if(msg.obj != null){
						String msgStr = msg.obj.toString() ;
						if(!TrlUtils.isEmptyOrNull(msgStr)){
							Result<EvaluateResultBean> result = JSON.parseObject(msgStr , new TypeReference<Result<EvaluateResultBean>>(){}) ;
							if(result != null && isSuccess(result.getCode())){
								if(result.getResult() != null){
									// A null count is shown as 0.
									setEvaluateCount(result.getResult().getEvaCount() == null ? 0 : result.getResult().getEvaCount().intValue());
									setEvaluateList(result.getResult().getList());
								}
							}
						}
					}
					break ;
				default:
					break;
				}
			}
		}


	};


	protected void setEvaluateList(List<EvaluateBean> list) {
		// Refills the same instance the adapter received in onCreate, so notifying is enough. A
		// null list would throw from addAll.
		mEvaluateList.clear() ;
		mEvaluateList.addAll(list) ;
		mEvaluateAda.notifyDataSetChanged() ;
	}


	protected void doShare() {
		// Rebuilt from mShopInfo at tap time so any detail-reply updates are shared. mShare must
		// already exist from initShare.
		ShareModel shareModel = new ShareModel();
		shareModel.setShareImgUrl(TrlUtils.getPicPath(mShopInfo.getBigimgpath()));
		shareModel.setShareShopAddress(mShopInfo.getShopAddr());
		shareModel.setShareShopName(mShopInfo.getShopNm());
		shareModel.setShareUrl(com.galtalix.activity.AcxApp.getServerUrl() + "/api/shopinfoshare?"
				+ "appid=" + "YOUR_APP_ID"
				+ "&langCd=" + getApp(mContext).getLaKind()
				+ "&shopid="+mShopInfo.getShopid());
		mShare.reSetShareModel(shareModel);

		CustomShareBoard shareBoard = new CustomShareBoard(this);
		// The board is anchored to the bottom of the window's decor view with zero offsets.
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}


	protected void checkResult(String result) {
		// "0" means collected; any other value, such as "1", or null means not collected.
		if("0".equals(result))
			collecResult(true);
		else
			collecResult(false);
	}

	protected void setEvaluateCount(int evaCount) {
		// A count of 12 shows "（12" followed by the shopinfo_evacount text.
		mEvalueateCountT.setText("（" + evaCount + getString(R.string.shopinfo_evacount)) ;
	}

	protected void collecResult(boolean isDo){
		// The selected state drives the button's look; the tag is what the click handler reads.
		mCollectBtn.setSelected(isDo);
		mCollectBtn.setTag(isDo);
	}

	protected void doCollect(boolean isDo){
		if(!isLogin()){
			toLogin(mContext) ;
		}else{
			Map<String, String> map = insMap() ;
			map.put("shopId", mShopId);
			map.put("token", getToken()) ;
			String url ;
			// isDo is the current collected state: true sends a delete under WHAT_DELCOLLECT,
			// false sends an add under WHAT_ADDCOLLECT. The success cases in mHandler then flip
			// the state through collecResult.
			if(isDo)
				url = "/api/client/deleteCollect" ;
			else
				url = "/api/client/addCollect" ;
			int what = isDo ? WHAT_DELCOLLECT : WHAT_ADDCOLLECT ; 
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), what, url, map) ;
		}
	}


}
