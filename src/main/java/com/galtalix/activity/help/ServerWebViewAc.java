/*
 * Opens the details page of one service entry in a WebView. onCreate sets up the view before
 * loading, then builds the address from the server URL, the id of the entry passed in the
 * "serverinfo" extra by ServerFragment, a fixed appid and the app's language code.
 */
package com.galtalix.activity.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.response.ServiceBean;

public class ServerWebViewAc extends BaseActivity {
	private Context mContext = null;
	private WebView mServerWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.serverwebview);
		mContext = this;
		initViews();
		initAddr();
	}

	private void initViews() {
		mServerWebView = (WebView) findViewById(R.id.serverwebview);
		WebSettings wSettings = mServerWebView.getSettings();
		wSettings.setJavaScriptEnabled(true);  //设置js可用
		wSettings.setBuiltInZoomControls(true);//放大缩小
		wSettings.setUseWideViewPort(true);    //设置此属性，可任意比例缩放
		wSettings.setLoadWithOverviewMode(true);
		// A plain WebViewClient keeps navigation from links inside this WebView instead of handing
		// it to another app.
		mServerWebView.setWebViewClient(new WebViewClient());
	}
	
	private void initAddr(){
		Intent intent = getIntent();
		// If the intent, its extras or the bean is absent, nothing is loaded and the page stays
		// blank.
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				ServiceBean sb =(ServiceBean)bundle.getSerializable("serverinfo");
				if(sb != null){
		            // 加载URL  
					mServerWebView.loadUrl(com.galtalix.activity.AcxApp.getServerUrl() + "/api/client/getServiceInfo/" + sb.getId() + "?appid=YOUR_APP_ID&langCd=" + getApp(mContext).getLaKind());  
				}
			}
		}
	}
}
