// Stand-in for the Umeng social SDK: sign-in, user info, sign-out and share against a local
// account instead of the QQ / Weibo / WeChat services. A platform works once its handler is
// registered (SocializeConfig). Sign-in answers the account in system property "umeng.account"
// ("uid,screenName"), else one fixed local account per platform ("qq-local", "sina-local", ...).
// Shares are written to the log (tag "UMSocialService") and complete with ST_CODE_SUCCESSED.
// Listener callbacks run on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMSocialService {
	private static final String TAG = "UMSocialService";

	private final SocializeEntity mEntity;
	private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
	private String mShareContent;
	private UMImage mShareMedia;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/**
	 * The context is ignored and onCancel is never called here, unlike the Umeng SDK, which opens
	 * the platform's own authorization screen and calls onCancel when the user backs out of it.
	 */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (!getConfig().isSupported(platform)) {
					listener.onError(new SocializeException("platform not configured: " + platform), platform);
					return;
				}
				synchronized (mAuthorized) {
					mAuthorized.add(platform);
				}
				Bundle value = new Bundle();
				value.putString("uid", account(platform)[0]);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				boolean authorized;
				synchronized (mAuthorized) {
					authorized = mAuthorized.contains(platform);
				}
				if (!authorized) {
					listener.onComplete(StatusCode.ST_CODE_ERROR, null);
					return;
				}
				String[] account = account(platform);
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", account[0]);
				info.put("screen_name", account[1]);
				listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
			}
		});
	}

	public void deleteOauth(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				synchronized (mAuthorized) {
					mAuthorized.remove(platform);
				}
				listener.onComplete(StatusCode.ST_CODE_SUCCESSED, mEntity);
			}
		});
	}

	public synchronized void setShareContent(String content) {
		mShareContent = content;
	}

	public synchronized void setShareMedia(UMImage media) {
		mShareMedia = media;
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final String content;
		final UMImage media;
		synchronized (this) {
			content = mShareContent;
			media = mShareMedia;
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (!getConfig().isSupported(platform)) {
					listener.onComplete(platform, StatusCode.ST_CODE_ERROR, mEntity);
					return;
				}
				Log.i(TAG, "share to " + platform + ": " + content + (media != null ? " [image " + media + "]" : ""));
				listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, mEntity);
			}
		});
	}

	/** {uid, screenName} from "umeng.account", else the platform's local account. */
	private static String[] account(SHARE_MEDIA platform) {
		String prop = System.getProperty("umeng.account");
		if (prop != null && prop.indexOf(',') > 0) {
			return prop.split(",", 2);
		}
		return new String[] { platform + "-local", platform + "-local" };
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
