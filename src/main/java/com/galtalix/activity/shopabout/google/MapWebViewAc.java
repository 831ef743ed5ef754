/*
 * Shows a web page whose URL arrives in the "adsinfo" intent extra, and lets the user share a
 * snapshot of it together with the shop named in the "shopdate" JSON extra. onCreate runs
 * initViews, initAddr and initShare in that order. initAddr loads into the WebView that initViews
 * looks up, and clkListener's doShare relies on the mShare object that initShare creates. The
 * share button stays unusable until a page finishes loading. A click then captures the WebView as
 * a bitmap, swaps it into the share model and opens the share board at the bottom of the window.
 */
package com.galtalix.activity.shopabout.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.model.Shop;
import com.galtalix.utils.TrlUtils;
import com.galtalix.utils.share.CustomShareBoard;
import com.galtalix.utils.share.ShareModel;
import com.galtalix.utils.share.UmSicialShare;
import com.galtalix.view.OnMultClickListener;
import com.alibaba.fastjson.JSON;

@SuppressLint("SetJavaScriptEnabled")
public class MapWebViewAc extends BaseActivity{
	private Context mContext = null;
	private WebView mMapWebView = null;
	private Button mShareBtn = null;
	private UmSicialShare mShare = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.mapwebview);
		mContext = this;
		// initViews must run before initAddr, because initAddr calls loadUrl on mMapWebView and
		// only initViews assigns it.
		initViews();
		initAddr();
		initShare();
	}

	private void initViews(){
		mShareBtn = (Button) findViewById(R.id.show_map_share);
		mMapWebView = (WebView) findViewById(R.id.mapwebview);
		WebSettings wSettings = mMapWebView.getSettings();
		wSettings.setJavaScriptEnabled(true);// 支持js
		wSettings.setBuiltInZoomControls(true);// 显示放大缩小
		// Wide viewport plus overview mode make the page lay out at its full width and then scale
		// down to fit the screen.
		wSettings.setUseWideViewPort(true);
		wSettings.setLoadWithOverviewMode(true);// 手机放地图
		
		// The share button is made visible and given its listener only here, so it cannot be
		// tapped before a page has finished loading. Every later page finish sets the same
		// listener again.
		mMapWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mShareBtn.setVisibility(View.VISIBLE);
				mShareBtn.setOnClickListener(clkListener);
			}
		});		
	}

	/**
	 * Builds the first share model from the same extras that doShare reads, with the shop name
	 * parsed from the "shopdate" JSON, the "adsinfo" URL and no image. Platforms and content are
	 * set up once here; later shares only replace the model.
	 */
	private void initShare(){
		Intent intent = getIntent();
		String shopdateStr = null;
		String url = null;
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				shopdateStr = bundle.getString("shopdate");
				url = bundle.getString("adsinfo");
			}
		}
		Shop shop = JSON.parseObject(shopdateStr, Shop.class);
		ShareModel shareModel = new ShareModel() ;
		shareModel.setShareShopName(shop.getShopName());
		shareModel.setShareUrl(url);
		shareModel.setShareImg(null);
		mShare = new UmSicialShare(this, shareModel);
		mShare.addCustomPlatforms();
		mShare.setShareContent();
	}

	private View.OnClickListener clkListener = new OnMultClickListener(){
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			// The snapshot is taken at click time, so the shared image shows the map as it looks
			// at that moment rather than as it first loaded.
			Bitmap bitmap = TrlUtils.loadBitmapFromView(mMapWebView, false);
			doShare(bitmap);
		}
	};

	/**
	 * Reads the extras again instead of reusing initShare's model, and builds a fresh ShareModel
	 * that differs only by carrying the bitmap. mShare must already exist, which initShare ensures
	 * during onCreate.
	 */
	protected void doShare(Bitmap bm) {
		String shopdateStr = null;
		String url = null;
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				shopdateStr = bundle.getString("shopdate");
				url = bundle.getString("adsinfo");
			}
		}
		Shop shop = JSON.parseObject(shopdateStr, Shop.class);
		ShareModel shareModel = new ShareModel() ;
		shareModel.setShareShopName(shop.getShopName());
		shareModel.setShareUrl(url);
		shareModel.setShareImg(bm);
		mShare.reSetShareModel(shareModel);
		//显示分享面板
		CustomShareBoard shareBoard = new CustomShareBoard(this);
		shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Loads the "adsinfo" URL only when the intent has an extras bundle; otherwise the WebView
	 * stays blank and the share button never appears.
	 */
	private void initAddr(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String url = bundle.getString("adsinfo");
				mMapWebView.loadUrl(url);
			}
		}
	}
}
