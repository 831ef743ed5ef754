/*
 * A plain holder that callers fill and UmSicialShare.setShareContent reads. It builds the text
 * from name, optional address and url, and attaches shareImg in preference to shareImgUrl.
 */
package com.galtalix.utils.share;

import android.graphics.Bitmap;

/**
 * What a share carries: shop name and address, the page url and an image (url or bitmap).
 */
public class ShareModel {
	private String shareShopName;
	private String shareShopAddress;
	private String shareUrl;
	private String shareImgUrl;
	/**
	 * A bitmap here wins over shareImgUrl; leave it null to share by url.
	 */
	private Bitmap shareImg;

	public String getShareShopName() {
		return shareShopName;
	}

	public void setShareShopName(String shareShopName) {
		this.shareShopName = shareShopName;
	}

	public String getShareShopAddress() {
		return shareShopAddress;
	}

	public void setShareShopAddress(String shareShopAddress) {
		this.shareShopAddress = shareShopAddress;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public Bitmap getShareImg() {
		return shareImg;
	}

	public void setShareImg(Bitmap shareImg) {
		this.shareImg = shareImg;
	}
}
