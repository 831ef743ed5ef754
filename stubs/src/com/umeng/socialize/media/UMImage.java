// Stand-in for the Umeng social SDK: an image attached to a share, given by URL or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final String mUrl;
	private final Bitmap mBitmap;

	public UMImage(Context context, String url) {
		mUrl = url;
		mBitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		mUrl = null;
		mBitmap = bitmap;
	}

	@Override
	public String toString() {
		return mBitmap != null ? "bitmap " + mBitmap.getWidth() + "x" + mBitmap.getHeight() : mUrl;
	}
}
