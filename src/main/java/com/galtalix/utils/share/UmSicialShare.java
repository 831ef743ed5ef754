/*
 * Configures and uses the Umeng social service registered under DESCRIPTOR. An instance registers
 * the platform handlers in addCustomPlatforms and writes its ShareModel's text and image onto that
 * service. The static share then posts whatever content the service holds to one platform and
 * reports the result. Both instance steps must run before share is called, and reSetShareModel
 * rewrites the content when the shared item changes.
 */
package com.galtalix.utils.share;

import android.app.Activity;

import com.galtalix.activity.R;
import com.galtalix.utils.LogUtils;
import com.galtalix.view.TrlToast;
import com.galtalix.utils.TrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Shares a ShareModel through the Umeng service "com.umeng.share". The content is set on the
 * service, so CustomShareBoard only names the platform (share).
 */
public class UmSicialShare {
	private static final String DESCRIPTOR = "com.umeng.share";

	private Activity mActivity = null;
	private ShareModel mShareModel = null;
	/**
	 * Obtained from the factory with the same descriptor that share uses, which is what lets share
	 * post the content set here.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	public UmSicialShare(Activity activity, ShareModel shareModel) {
		mActivity = activity;
		mShareModel = shareModel;
	}

	/**
	 * 添加分享平台：微信、朋友圈、QQ、新浪、短信、邮件
	 */
	public void addCustomPlatforms() {
		new UMWXHandler(mActivity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET").addToSocialSDK();
		// Moments gets its own WeChat handler marked with setToCircle, so WEIXIN and WEIXIN_CIRCLE
		// resolve to separate handlers.
		UMWXHandler circleHandler = new UMWXHandler(mActivity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		circleHandler.setToCircle(true);
		circleHandler.addToSocialSDK();
		new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		// Sina is set as the config's SSO handler instead of being added with addToSocialSDK like
		// the other platforms.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		new SmsHandler().addToSocialSDK();
		new EmailHandler().addToSocialSDK();
	}

	/**
	 * 设置分享内容：店名、地址、链接，以及图片（截图优先，否则图片地址）
	 */
	public void setShareContent() {
		// For name Shop, address Addr and url U the text is three lines: Shop, Addr, U. An empty
		// or null address drops the middle line.
		StringBuilder content = new StringBuilder();
		content.append(mShareModel.getShareShopName());
		if (!TrlUtils.isEmptyOrNull(mShareModel.getShareShopAddress())) {
			content.append("\n").append(mShareModel.getShareShopAddress());
		}
		content.append("\n").append(mShareModel.getShareUrl());
		mController.setShareContent(content.toString());

		// Every call sets the media in one of three branches, checking the bitmap first, then the
		// url, then neither.
		if (mShareModel.getShareImg() != null) {
			mController.setShareMedia(new UMImage(mActivity, mShareModel.getShareImg()));
		} else if (!TrlUtils.isEmptyOrNull(mShareModel.getShareImgUrl())) {
			mController.setShareMedia(new UMImage(mActivity, mShareModel.getShareImgUrl()));
		} else {
			mController.setShareMedia(null);
		}
	}

	public void reSetShareModel(ShareModel shareModel) {
		mShareModel = shareModel;
		setShareContent();
	}

	/**
	 * 分享到指定平台，成功时提示，失败写入日志
	 */
	public static void share(final Activity activity, SHARE_MEDIA platform) {
		UMServiceFactory.getUMSocialService(DESCRIPTOR).postShare(activity, platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						// Any other code only goes to the log, so the user sees no message when a
						// share fails.
						if (eCode == StatusCode.ST_CODE_SUCCESSED) {
							TrlToast.show(activity, activity.getString(R.string.success), true, 0);
						} else {
							LogUtils.w("share to " + platform + " failed, code " + eCode);
						}
					}
				});
	}
}
