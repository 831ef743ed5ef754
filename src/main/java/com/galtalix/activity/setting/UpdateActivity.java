/*
 * Shows whether a newer app version exists. onCreate looks up the views and then posts a version
 * query. mHandler parses the JSON reply and passes the VersionBean to setValues. setValues either
 * shows the installed version with an up-to-date text and hides the download button, or shows the
 * server's version name and description and reveals the button. Clicking the button opens a web
 * page in the browser through an ACTION_VIEW intent.
 */
package com.galtalix.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.VersionBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class UpdateActivity extends BaseActivity{
	/**
	 * Tag sent with the version request and matched in the handler's switch, so that reply is
	 * routed to setValues.
	 */
	private static final int WHAT_GETVERSION = 0;
	private Context mContext = null;
	
	private TextView mVersionNameT = null;
	private TextView mVersionDesT = null;
	private Button mDownloadBtn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler and layout id go to the base onCreate first, and views are looked up only
		// afterwards in initViews.
		super.onCreate(savedInstanceState, this, mHandler, R.layout.update);
		mContext = this;
		// initViews must run before the request, since the reply handling in setValues writes into
		// these views.
		initViews();
		initVersionInfo();
	}
	
	private void initVersionInfo(){
		Map<String , String> map = insMap();
		// Fixed parameter sent with every version query.
		map.put("appType", "0");
		// The handler's class name and WHAT_GETVERSION travel with the request, and handleMessage
		// switches on msg.what to recognise the reply.
		getApp(mContext).requestPostString(this, null, false, mHandler.getClass().getName(), WHAT_GETVERSION, "/api/getLastVersion", map);
	}
	
	private void initViews(){
		mVersionNameT = (TextView) findViewById(R.id.update_version);
		mVersionDesT = (TextView) findViewById(R.id.update_des);
		
		mDownloadBtn = (Button) findViewById(R.id.update_downloadbtn);
		setOnClkLis(clkListener, mDownloadBtn );
	}
	
	private OnMultClickListener clkListener = new OnMultClickListener(){
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.update_downloadbtn:
				// open the download page in the browser
				Intent intent = new Intent();
	            intent.setAction("android.intent.action.VIEW");    
	            Uri content_url = Uri.parse("http://www.appsite.example/index.html");   
	            intent.setData(content_url);  
	            startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A null bean counts as up to date. Otherwise the check is exact string equality against the
	 * installed version name: "1.2" and "1.2.0" count as different, so the download button is
	 * shown.
	 */
	protected void setValues(VersionBean vb) {
		if(vb == null){
			same();
		}else if( AcxApp.getAppVersionName().equals(vb.getVersionnm())){
			same();
		}else{
			unSame(vb);
		}
	}
	
	private void unSame(VersionBean vb) {
		// The version name is appended directly to the app name, with no separator.
		mVersionNameT.setText(getString(R.string.app_name) + vb.getVersionnm());
		mVersionDesT.setText(vb.getVersiondes());
		mDownloadBtn.setVisibility(View.VISIBLE);
	}


	private void same() {
		mVersionNameT.setText(getString(R.string.app_name) + AcxApp.getAppVersionName());
		mVersionDesT.setText(getString(R.string.newversion));
		// GONE rather than INVISIBLE, so the button takes no layout space when no update is
		// offered.
		mDownloadBtn.setVisibility(View.GONE);
	}
	
	private BaseHandler mHandler = new BaseHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null message is ignored before msg.what is read.
			if(msg == null)return;
			switch (msg.what) {
			case WHAT_GETVERSION:
				// The reply text is parsed as Result<VersionBean>. A null result is silently
				// dropped, and a failure code shows the server's message as a toast without
				// touching the views.
				Result<VersionBean> result = JSON.parseObject(msg.obj.toString(),
						new TypeReference<Result<VersionBean>>(){});
				if(result!=null){
					if(isSuccess(result.getCode())){
						VersionBean vb  = result.getResult();
						setValues(vb);
					}else{
						TrlToast.show(mContext, result.getMsg(), true, 1);
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
