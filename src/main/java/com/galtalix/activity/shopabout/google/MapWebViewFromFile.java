/*
 * Shows shops as markers on a map page bundled in the app's assets, and a bottom info window for
 * the marker the page reports. The shop list comes from the "shopdate" JSON array and is prefixed
 * with a centre entry, which is either the middle shop or a "MyLocation" placeholder. Once the
 * page loads, the list goes to the page's addmark function. The page answers taps through alert()
 * calls, which onJsAlert intercepts and passes to setBottomView. setBottomView fills the window
 * and links its button to ShopInfoDetailActivity.
 */
package com.galtalix.activity.shopabout.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.model.Shop;
import com.galtalix.activity.shopabout.ShopInfoDetailActivity;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class MapWebViewFromFile extends BaseActivity{
	private Context mContext = null;
	private WebView mMapWebView = null;
	private LinearLayout mInfoWindowL;//底部显示的窗口
	private TextView mShopNameT,mDistanceT;//底部显示窗口的TextView
	private Button mGotoInfoBtn;//底部显示窗口的按钮
	private RatingBar mRatingBar;
	/**
	 * Index 0 always holds the centre entry; the parsed shops follow in their original order.
	 */
	private List<Shop> mShopList = new ArrayList<Shop>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.mapviewfromfile);
		mContext = this;
		findViewByIds();
		initValues();
		initViews();
	}

	private void findViewByIds(){
		mMapWebView = (WebView) findViewById(R.id.mapwebviewfromfile);
		mInfoWindowL = (LinearLayout) findViewById(R.id.infowindowl);
		mShopNameT = (TextView) findViewById(R.id.show_shop_map_name);
		mDistanceT = (TextView) findViewById(R.id.show_shop_map_distance);
		mGotoInfoBtn = (Button) findViewById(R.id.show_shop_map_gotoinfo);
		mRatingBar = (RatingBar) findViewById(R.id.show_shop_map_rating);
	}

	private void initValues(){
		// The list is cleared first, so calling initValues again does not stack a second copy of
		// the shops.
		mShopList.clear();
		Intent intent = getIntent();
		String shopdateStr = null;
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				shopdateStr = bundle.getString("shopdate");
			}
		}
		List<Shop> list = JSON.parseArray(shopdateStr, Shop.class);
		// A missing, empty or null-parsing "shopdate" gets a placeholder centred on the
		// coordinates from getDomain. Its id "-1" is the value setBottomView treats as "hide the
		// info window".
		if(list == null || list.size() == 0){
			Domain d = getDomain(mContext);
			Shop s = new Shop();
			s.setShopId("-1");
			s.setDistance(-1);
			s.setGrade(0.0f);
			s.setLatitude(d.getLatitude());
			s.setLongitude(d.getLongitude());
			s.setShopName("MyLocation");
			s.setShopTypeId(-1);
			mShopList.add(s);
		}else{
			// Picks the middle shop as the centre; for 5 shops that is index 2, and for 4 shops
			// 4/2 also gives index 2.
			mShopList.add(list.get(list.size()/2));
		}
		// When the list is non-null the shops are appended after the centre entry, so the middle
		// shop appears twice.
		if(list != null){
			mShopList.addAll(list);
		}
	}
	
	private void initViews(){
		mMapWebView.getSettings().setJavaScriptEnabled(true);
		mMapWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Returning true after confirm() keeps the WebView from showing a dialog and lets
				// the page's alert() call return; the message text is the ';'-separated shop
				// record.
				LogUtils.v("message == " + message);
				setBottomView(message);
				result.confirm();
				return true;
			}
			
		});
		mMapWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs after every page load, so markers are sent again on each reload. The centre
				// shop stands in the list twice: written without reference marks, the page gets it as a shop.
				String shopListStr = JSON.toJSONString(mShopList, SerializerFeature.DisableCircularReferenceDetect);
				// escape for a single-quoted JS string literal
				String jsArg = shopListStr.replace("\\", "\\\\").replace("'", "\\'");
				mMapWebView.loadUrl("javascript:addmark('"+jsArg+"')");
			}
		});
		// The asset page is loaded only after both clients are set, so its alert() calls and the
		// onPageFinished hook are in place before it runs.
		mMapWebView.loadUrl("file:///android_asset/foreginmap.html");
	}

	protected void setBottomView(String shopInfoStr) {
		LogUtils.v("shopInfoStr == " + shopInfoStr);
		if(shopInfoStr != null){
			// The page must send at least five fields: id;name;grade;distance;typeId. For example
			// "12;Cafe;4.5;850;10" gives id "12", name "Cafe", grade 4.5, distance 850 and type
			// 10. A non-numeric grade, distance or type throws NumberFormatException from the
			// parse calls below.
			String[] shopFields = shopInfoStr.split(";");
			if(shopFields != null){
				// The "-1" id belongs to the MyLocation placeholder, so tapping it hides the
				// window instead of describing a shop.
				if("-1".equals(shopFields[0])){
					mInfoWindowL.setVisibility(View.GONE);
				}else{
					mInfoWindowL.setVisibility(View.VISIBLE);
					final Shop s = new Shop();
					s.setShopId(shopFields[0]);
					s.setDistance(Integer.parseInt(shopFields[3]));
					s.setGrade(Float.parseFloat(shopFields[2]));
					s.setShopName(shopFields[1]);
					s.setShopTypeId(Integer.parseInt(shopFields[4]));
					mShopNameT.setText(TrlUtils.isEmptyOrNull(s.getShopName()) ? "" : s.getShopName());
					BigDecimal dis = new BigDecimal(s.getDistance());
					String disStr = String.valueOf(dis);
					// Distances are shown in metres below 1000, e.g. "850m". Above that in
					// kilometres with two decimals, e.g. 1500 shows "1.50KM".
					if(dis.longValue() < 1000){
						disStr = disStr + "m";
					}else{
						disStr = TrlUtils.formatFloat(dis.floatValue()/1000) + "KM";
					}
					mDistanceT.setText(disStr);
					mRatingBar.setRating(s.getGrade());
					
					// The button's listener is replaced on every reported marker and captures this
					// call's Shop. Only the last tapped shop is opened, converted to ShopInfo and
					// passed as the "shopinfo" extra.
					mGotoInfoBtn.setOnClickListener(new OnMultClickListener(){
						@Override
						public void onMultClick(View v) {
							super.onMultClick(v);
							ShopInfo si = TrlUtils.turnToShopInfoFromShop(s);
							Intent intent = new Intent(mContext, ShopInfoDetailActivity.class);
							intent.putExtra("shopinfo", si);
							startActivity(intent);
						}
					});
				}
			}
		}
	}
}
