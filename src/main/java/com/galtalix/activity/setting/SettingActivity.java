/*
 * Settings menu that opens the change-password, language, about and update screens and handles
 * logout. initVisible hides logout and change-password for a user who is not logged in, and shows
 * change-password only for users of type USERTYPE[0]. After the logout dialog is confirmed,
 * loginOut either posts a server logout or revokes the Sina authorization, then logout clears the
 * stored user info, broadcasts USERINFOCHANGE and closes the screen.
 */
package com.galtalix.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.base.BaseHandler;
import com.galtalix.activity.model.Model_User;
import com.galtalix.activity.response.base.Result;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

public class SettingActivity extends BaseActivity {

	private static final int WHAT_LOGINOUT = 0;

	/**
	 * Umeng social service used only by doUnRegist to revoke the Sina authorization.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private Context mContext = null;

	private LinearLayout mChangePswL = null;
	private LinearLayout mSwitchLangL = null;
	private LinearLayout mAboutUsL = null;
	private LinearLayout mVersionUpdateL = null;
	private LinearLayout mLoginOutL = null;

	private OnMultClickListener clkListener = new OnMultClickListener() {

		@Override
		public void onMultClick(View v) {
			super.onMultClick(v);
			Intent changePsdIntent = null;
			Intent changeLanguageIntent = null;
			Intent aboutIntent = null;
			Intent updateIntent = null;
			switch (v.getId()) {
			case R.id.setting_changepsw:
				changePsdIntent = new Intent(mContext,
						ChangePasswordActivity.class);
				startActivity(changePsdIntent);
				break;
			case R.id.setting_switchlau:
				changeLanguageIntent = new Intent(mContext,
						ChangeLanguageActivity.class);
				startActivity(changeLanguageIntent);
				break;
			case R.id.setting_aboutus:
				aboutIntent = new Intent(mContext, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.setting_update:
				updateIntent = new Intent(mContext, UpdateActivity.class);
				startActivity(updateIntent);
				break;
			case R.id.setting_loginout:
				// Logout runs only from the confirm listener, which also closes the dialog.
				showConformDialog(getString(R.string.dialog_conformexit), null,
						new OnMultClickListener() {

							@Override
							public void onMultClick(View v) {
								super.onMultClick(v);
								loginOut();
								if (mConformDialog != null) {
									mConformDialog.dismiss();
								}
							}

						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the server logout reply: success shows the setting_lo text and failure shows the
	 * server's message. Unlike the change-password screen, no token check is made.
	 */
	private BaseHandler mHandler = new BaseHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case WHAT_LOGINOUT:
					Result<String> result = JSON.parseObject(msg.obj.toString(),
							new TypeReference<Result<String>>() {
							});
					if (result != null) {
						if (isSuccess(result.getCode())) {
							TrlToast.show(
									mContext,
									getString(R.string.setting_lo),
									true, 0);
						} else {
							TrlToast.show(mContext, result.getMsg(), true, 1);
						}
					}
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, SettingActivity.this, mHandler,
				R.layout.setting);
		mContext = SettingActivity.this;

		initViews();
	}

	private void initViews() {
		mChangePswL = (LinearLayout) this.findViewById(R.id.setting_changepsw);
		mSwitchLangL = (LinearLayout) this.findViewById(R.id.setting_switchlau);
		mAboutUsL = (LinearLayout) this.findViewById(R.id.setting_aboutus);
		mVersionUpdateL = (LinearLayout) this.findViewById(R.id.setting_update);
		mLoginOutL = (LinearLayout) this.findViewById(R.id.setting_loginout);

		initVisible();

		setOnClkLis(clkListener, mChangePswL, mSwitchLangL, mAboutUsL,
				mVersionUpdateL, mLoginOutL);
	}

	/*
	 * 初始化可视
	 */
	private void initVisible() {
		// Not logged in hides both rows. Logged in shows logout, and shows change-password only
		// when the user type equals USERTYPE[0].
		if (!isLogin()) {
			mLoginOutL.setVisibility(View.GONE);
			mChangePswL.setVisibility(View.GONE);
		} else {
			mLoginOutL.setVisibility(View.VISIBLE);
			String userType = getUserType();
			if (StringsUtils.USERTYPE[0].equals(userType)) {
				mChangePswL.setVisibility(View.VISIBLE);
			} else {
				mChangePswL.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 退出登陆
	 */
	protected void loginOut() {
		// USERTYPE[0] users get a server logout request carrying the token; other user types get
		// their Sina authorization revoked. Neither path waits for a result before the local
		// logout, so no loading dialog is shown: this screen closes at once.
		String userinfo = getApp(mContext).getmPref().getString(
				PrefUtil.USERINFO, null);
		// With no stored user info or a null parse result, neither the server request nor the
		// revocation is made, but the local logout still runs.
		if (!TrlUtils.isEmptyOrNull(userinfo)) {
			Model_User mu = JSON.parseObject(userinfo, Model_User.class);
			if (mu != null) {
				if (StringsUtils.USERTYPE[0].equals(mu.getUserType())) {
					Map<String, String> map = insMap();
					map.put("token", getToken());
					getApp(mContext).requestPostString(this, null, false,
							mHandler.getClass().getName(), WHAT_LOGINOUT,
							"/api/client/logout", map);
				} else {
					doUnRegist();
				}
			}
		}
		logout();
	}

	/**
	 * Removes USERINFO, then broadcasts USERINFOCHANGE so receivers can refresh their user state,
	 * then closes the screen.
	 */
	protected void logout() {
		getApp(mContext).getmPref().remove(PrefUtil.USERINFO);
		Intent intent = new Intent();
		intent.setAction(StringsUtils.USERINFOCHANGE);
		sendBroadcast(intent);
		finish();
	}

	/*
	 * 取消第三方授权
	 */
	private void doUnRegist() {
		// Both callbacks are empty, so the result of the revocation is not checked.
		mController.deleteOauth(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {
					}
				});
	}

}
