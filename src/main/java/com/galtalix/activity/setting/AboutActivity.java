/*
 * Shows the app version and the contact phone, website and email, and opens a dialer, mail app or
 * browser when one of them is tapped. initViews first fills the fields from the ABOUTUS preference
 * cache, then getValues posts /api/getComminfo. mHandler parses the reply and passes a successful
 * result to setValue, which updates the fields and rewrites the cache, so the next visit starts
 * from the newest data.
 */
package com.galtalix.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.response.CommInfo;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class AboutActivity extends BaseActivity {

	/**
	 * Passed with the request; the handler does not check msg.what, so it parses any message that
	 * carries an obj as this reply.
	 */
	private static final int WHAT_GETINFO = 1;

	private Context mContext = null;

	private TextView mVersionNameT = null;
	private TextView mTelT = null;
	private TextView mWWWT = null;
	private TextView mEmailT = null;

	
	private OnMultClickListener clkListener = new OnMultClickListener() {
		
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.aboutus_tel:// 呼叫电话
				telUs();
				break;
			case R.id.aboutus_email:// 发送邮件
				emailToUs();
				break;
			case R.id.aboutus_www:// WWW
				viewUs();
				break;
			default:
				break;
			}
		}
	};

	private BaseHandler mHandler = new BaseHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A successful reply with a null result leaves the screen unchanged; a failed one
			// shows the server's message in a toast.
			if (msg != null && msg.obj != null) {
				String msgStr = msg.obj.toString();
				Result<CommInfo> rfb = JSON.parseObject(msgStr,
						new TypeReference<Result<CommInfo>>() {
						});
				if (rfb != null) {
					if (isSuccess(rfb.getCode())) {
						if (rfb.getResult() != null) {
							setValue(rfb.getResult());
						}
					} else {
						TrlToast.show(mContext, rfb.getMsg(), true, 1);
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AboutActivity.this, mHandler,
				R.layout.about);
		mContext = AboutActivity.this;
		initViews();
		// Called after initViews, so cached values show first and the server reply overwrites
		// them.
		getValues();
	}

	private void getValues() {
		Map<String, String> map = insMap();
		getApp(mContext).requestPostString(this, null, false,
				mHandler.getClass().getName(), WHAT_GETINFO, "/api/getComminfo",
				map);
	}

	private void initViews() {
		mVersionNameT = (TextView) this.findViewById(R.id.about_version);
		mTelT = (TextView) this.findViewById(R.id.aboutus_tel);
		mWWWT = (TextView) this.findViewById(R.id.aboutus_www);
		mEmailT = (TextView) this.findViewById(R.id.aboutus_email);

		// The version name gets a "V" prefix, so version name 2.1 shows as V2.1.
		mVersionNameT.setText("V" + AcxApp.getAppVersionName());

		setOnClkLis(clkListener, mTelT, mWWWT, mEmailT);
		
		String localStr = getApp(mContext).getmPref().getString(
				PrefUtil.ABOUTUS, null);
		if (!TrlUtils.isEmptyOrNull(localStr)) {
			CommInfo ci = JSON.parseObject(localStr, CommInfo.class);
			setValue(ci);
		}
	}

	/**
	 * An empty field in result leaves that view with its current text, either the layout default
	 * or a cached value. The whole object is still cached, empty fields included.
	 */
	protected void setValue(CommInfo result) {
		if (!TrlUtils.isEmptyOrNull(result.getClienttel())) {
			mTelT.setText(result.getClienttel());
		}
		if (!TrlUtils.isEmptyOrNull(result.getClientwww())) {
			mWWWT.setText(result.getClientwww());
		}
		if (!TrlUtils.isEmptyOrNull(result.getClientemail())) {
			mEmailT.setText(result.getClientemail());
		}
		getApp(mContext).getmPref().put(PrefUtil.ABOUTUS,
				JSON.toJSONString(result));
	}

	/*
	 * 直接拨打电话
	 */
	protected void telUs() {
		// Calls whatever number is shown at the moment, which is the layout text if nothing has
		// been loaded. The CALL action places the call at once rather than opening the dialer.
		String phoneNum = mTelT.getText().toString();
		/* 用intent启动拨打电话 */
		Intent phoneIntent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + phoneNum));
		startActivity(phoneIntent);
	}

	/*
	 * 发送邮件
	 */
	protected void emailToUs() {
		// SENDTO with a mailto URI leaves the choice to apps that handle mailto; the subject and
		// body are fixed strings.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:" + mEmailT.getText().toString()));
		data.putExtra(Intent.EXTRA_SUBJECT, "Title");
		data.putExtra(Intent.EXTRA_TEXT, "Content");
		startActivity(data);
	}

	/*
	 * 打开网址
	 */
	protected void viewUs() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The displayed text is used as the URI; text without a scheme is taken as an http address.
		Uri content_url = Uri.parse(mWWWT.getText().toString());
		if (content_url.getScheme() == null) {
			content_url = Uri.parse("http://" + content_url);
		}
		intent.setData(content_url);
		startActivity(intent);
	}
}
