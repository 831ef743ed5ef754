// Stand-in for the Umeng social SDK: base of the platform handlers the app registers.
// The stand-in signs in without leaving the app, so no activity result ever waits for
// authorizeCallBack.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return 5650 + getPlatform().ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
