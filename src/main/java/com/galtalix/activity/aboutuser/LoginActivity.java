/*
 * Signs the user in either with a phone-or-email username and password, or through QQ or Sina
 * Weibo authorization. Password login posts to /api/client/login. Third-party login runs OAuth
 * verification, then fetches the platform profile, then posts the uid and screen name to
 * /api/client/loginQQWeibo. Both server replies arrive on mHandler, keyed by message code, and are
 * parsed with fastjson into Result wrappers. On success a Model_User is stored as JSON under
 * USERINFO and a USERINFOCHANGE broadcast is sent, which this activity's own receiver also hears
 * and answers by finishing.
 */
package com.galtalix.activity.aboutuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.model.Model_User;
import com.galtalix.activity.response.LoginQQWeibobean;
import com.galtalix.activity.response.RegistfeedbackBean;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class LoginActivity extends BaseActivity {

	private EditText mUserNameE;// 用户名输入框
	private EditText mPasswordE;// 密码输入框
	private ImageView mLoginByQBtn;// qq登录
	private ImageView mLoginByWbBtn;// 微博登录
	private Button mForgetPswBtn;// 忘记密码
	private Button mRegistBtn;// 注册按钮
	private Button mLoginBtn;// 登录按钮
	/**
	 * Shared social service that the QQ and Sina SSO handlers are registered against in onCreate;
	 * login, getUserInfo and onActivityResult all go through it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");// 第三方登录
	private Context mContext = null;

	/**
	 * Codes passed with each request and matched in mHandler; they only need to differ from each
	 * other within this handler.
	 */
	private final static int WHAT_LOGIN = 0;// 登录
	private final static int WHAT_OTHERLOGINRESULT = 3;// 第三方登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mHandler is a field initializer, so it already exists when it is handed to the base
		// setup here.
		super.onCreate(savedInstanceState, this, mHandler, R.layout.login);

		// Both platforms are configured before the views are wired, so a QQ or Weibo tap always
		// finds its SSO handler in place.
		addQZoneQQPlatform();// 设置qq
		SSO();// 设置新浪
		mContext = this;
		initViews();
		// Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException
		// when unregistering a receiver that was never registered.
		registeBoardCast();
	}

	private void SSO() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * @功能描述 : 添加QQ平台支持.
	 *       参数说明 : QQ平台的 APP_ID 和 APP_KEY
	 * @return void
	 */
	private void addQZoneQQPlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
	}

	/**
	 * 功能描述：注册广播
	 */
	private void registeBoardCast() {
		dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(StringsUtils.USERINFOCHANGE);
		registerReceiver(dynamicReceiver, dynamic_filter);
	}

	private IntentFilter dynamic_filter = null;
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any USERINFOCHANGE broadcast closes this screen, including the one sent by
			// LoginSuccess or LoginSuccessO, which also call finish() themselves.
			if (intent != null && intent.getAction().equals(StringsUtils.USERINFOCHANGE)) {
				finish();
			}
		}
	};

	/**
	 * initViews 初试化界面
	 */
	private void initViews() {
		mUserNameE = (EditText) findViewById(R.id.login_username);
		mPasswordE = (EditText) findViewById(R.id.login_password);
		mLoginByQBtn = (ImageView) findViewById(R.id.login_login_by_qq);
		mLoginByWbBtn = (ImageView) findViewById(R.id.login_login_by_wb);
		mForgetPswBtn = (Button) findViewById(R.id.login_forget_password);
		mRegistBtn = (Button) findViewById(R.id.login_regist);
		mLoginBtn = (Button) findViewById(R.id.login_loginbtn);

		// One listener serves all five clickable views and dispatches on the view id.
		setOnClkLis(mClkListener, mLoginByQBtn, mLoginByWbBtn, mForgetPswBtn, mRegistBtn, mLoginBtn);
	}

	/**
	 * @功能描述 : 点击事件监听器
	 */
	private OnMultClickListener mClkListener = new OnMultClickListener() {
		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.login_loginbtn: {// 登录
				doLogin();
			}
				break;
			case R.id.login_forget_password: {// 找回密码
				startActivity(getIntent(mContext, ForgetPasswordActivity.class));
			}
				break;
			case R.id.login_regist: {// 注册
				startActivity(getIntent(mContext, RegistActivity.class));
			}
				break;
			case R.id.login_login_by_qq: {// qq登录
				LoginByQQ();
			}
				break;
			case R.id.login_login_by_wb: {// wb登录
				LoginBySina();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @功能描述 : 密码登录
	 * @return void
	 */
	protected void doLogin() {
		String userName = mUserNameE.getText().toString();
		String password = mPasswordE.getText().toString();

		// Trimming happens before the emptiness checks, so input made only of spaces is reported
		// as missing.
		userName = TrlUtils.trimSpace(userName);
		password = TrlUtils.trimSpace(password);

		if (TrlUtils.isEmptyOrNull(userName)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputusername), true, 1);
		} else if (TrlUtils.isEmptyOrNull(password)) {
			TrlToast.show(mContext, getString(R.string.toa_pleaseinputpassowrd), true, 1);
		} else {
			Map<String, String> map = insMap();
			map.put("password", password);
			// Any value that checkPhone accepts is sent as mobile; everything else is sent as
			// email with no local email check, so a malformed address reaches the server.
			if (TrlUtils.checkPhone(userName)) {
				map.put("mobile", userName);
			} else {
				map.put("email", userName);
			}
			// The reply comes back to mHandler as a WHAT_LOGIN message.
			getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_LOGIN,
					"/api/client/login", map);
		}
	}

	/**
	 * 功能描述：第三方登陆
	 * 
	 * @param platform
	 */
	private void login(SHARE_MEDIA platform) {
		// Start of the third-party chain: doOauthVerify, then onComplete, then getUserInfo, then
		// doSubmit. The loading dialog shown in onActivityResult is dismissed on error, on cancel,
		// or when getUserInfo completes.
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				dismissLoadingDialog();
				LogUtils.w("授权失败");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				LogUtils.v("has called when other login is doOauthVerify onComplete" + getTime());
				// The platform uid is carried through getUserInfo and becomes qqWeiboNo in
				// doSubmit.
				final String uId = value.get("uid").toString();
				getUserInfo(platform, uId);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				dismissLoadingDialog();
				LogUtils.v("other login canceled");
			}
		});
	}

	/**
	 * 功能描述：新浪微博登陆
	 */
	protected void LoginBySina() {
		login(SHARE_MEDIA.SINA);
	}

	/**
	 * 功能描述：qq登陆
	 */
	protected void LoginByQQ() {
		login(SHARE_MEDIA.QQ);
	}

	/**
	 * @功能描述 : 登录成功
	 * @return void
	 */
	protected void LoginSuccess(RegistfeedbackBean rbfR) {
		// A null result only logs, so the screen stays open with no user stored.
		if (rbfR == null) {
			LogUtils.v("date from server is null");
		} else {
			Model_User mu = new Model_User();
			mu.setEmail(rbfR.getEmail());
			mu.setTel(rbfR.getMobile());
			mu.setToken(rbfR.getToken());
			mu.setUserName(TrlUtils.isEmptyOrNull(rbfR.getMobile()) ? rbfR.getEmail() : rbfR.getMobile());
			// Index 0 here and index 1 in LoginSuccessO are what tell the two login paths apart in
			// the stored record.
			mu.setUserType(StringsUtils.USERTYPE[0]);

			String userinfoStr = JSON.toJSONString(mu);

			// The record is written before the broadcast, so receivers that read USERINFO see the
			// new user.
			getApp(mContext).getmPref().put(PrefUtil.USERINFO, userinfoStr);

			Intent intent = new Intent();
			intent.setAction(StringsUtils.USERINFOCHANGE);
			sendBroadcast(intent);

			finish();
		}
	}

	/**
	 * @功能描述 : 第三方登录成功
	 * @return void
	 */
	protected void LoginSuccessO(LoginQQWeibobean rbfR) {
		if (rbfR == null) {
			LogUtils.v("date from server is null");
		} else {
			// The third-party record holds only the token, the server user name and the type;
			// email and tel stay unset.
			Model_User mu = new Model_User();
			mu.setToken(rbfR.getToken());
			mu.setUserName(rbfR.getuNm());
			mu.setUserType(StringsUtils.USERTYPE[1]);

			String userinfoStr = JSON.toJSONString(mu);

			getApp(mContext).getmPref().put(PrefUtil.USERINFO, userinfoStr);

			Intent intent = new Intent();
			intent.setAction(StringsUtils.USERINFOCHANGE);
			sendBroadcast(intent);

			finish();
		}
	}

	/**
	 * Turns both login replies into stored user info. A reply that parses to null is ignored
	 * silently; a non-success code shows the server's message.
	 */
	private BaseHandler mHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				switch (msg.what) {
				case WHAT_LOGIN: {
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<RegistfeedbackBean> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<RegistfeedbackBean>>() {
						});
						if (rfb != null) {
							if (isSuccess(rfb.getCode())) {
								RegistfeedbackBean rbfR = rfb.getResult();
								LoginSuccess(rbfR);
							} else {
								TrlToast.show(mContext, rfb.getMsg(), true, 1);
							}
						}
					}
				} break;
				case WHAT_OTHERLOGINRESULT: {
					if (msg.obj != null) {
						String msgStr = msg.obj.toString();
						Result<LoginQQWeibobean> rfb = JSON.parseObject(msgStr,
								new TypeReference<Result<LoginQQWeibobean>>() {
								});
						if (rfb != null) {
							if (isSuccess(rfb.getCode())) {
								LoginQQWeibobean rbfR = rfb.getResult();
								LoginSuccessO(rbfR);
							} else {
								TrlToast.show(mContext, rfb.getMsg(), true, 1);
							}
						}
					}
				} break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy(mHandler, this);
		unregisterReceiver(dynamicReceiver);
	}

	/**
	 * 功能描述：第三方登录获取用户信息
	 * 
	 * @param platform
	 */
	private void getUserInfo(final SHARE_MEDIA platform, final String uId) {
		mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Any platform other than Sina is sent as "1"; Sina is sent as "2".
				String userType = "1";
				if (SHARE_MEDIA.SINA == platform) {
					userType = "2";
				}
				// The dialog is dismissed whatever the status. A non-200 status or a null info map
				// therefore ends the flow with no request and no message.
				dismissLoadingDialog();
				if (status == 200 && info != null) {
					LogUtils.v("has called when other login is getUserInfo onComplete " + getTime());

					// The platform's screen_name becomes uNm on the server request.
					String screenName = info.get("screen_name").toString();
					doSubmit(uId, screenName, userType);
				}
			}
		});

	}

	/**
	 * 功能描述：第三方登录提交
	 */
	protected void doSubmit(String uId, String screenName, String userType) {
		Map<String, String> map = insMap();
		map.put("qqWeiboNo", uId);
		map.put("uNm", screenName);
		map.put("userType", userType);

		// The reply is handled by mHandler under WHAT_OTHERLOGINRESULT and ends in LoginSuccessO.
		getApp(mContext).requestPostString(this, null, true, mHandler.getClass().getName(), WHAT_OTHERLOGINRESULT, "/api/client/loginQQWeibo", map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.v("has called when other login is OK " + getTime());

		/**
		 * SSO授权回调
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// The request code selects the SSO handler of the platform that started authorization.
		// When one matches, the loading dialog is shown and the result is handed on, which then
		// reports through the listener given in login().
		if (ssoHandler != null) {
			showLoadingDialog(mContext, null);
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			LogUtils.v("ssoHandler is null ");
		}
	}
}
