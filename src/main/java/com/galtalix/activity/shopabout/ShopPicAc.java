/*
 * Shows one shop picture in a zoomable image view; the picture arrives as a serialized ShopPicBean
 * in the "picinfo" extra. The image path is resolved through TrlUtils.getPicPath. Picasso then
 * loads it into a Target that sets the decoded bitmap on the view.
 */
package com.galtalix.activity.shopabout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.ZoomImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ShopPicAc extends BaseActivity {

	private Context mContext = null;
	private ZoomImageView mZiv = null;
	// Picasso holds its target weakly: this field keeps it until the picture comes.
	private Target mTarget = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.shop_good_pic);
		mContext = this;
		mZiv = (ZoomImageView) findViewById(R.id.shop_good_pic_zoom);
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				ShopPicBean spb = (ShopPicBean) bundle.getSerializable("picinfo");
				if (null != spb) {
					// With no extras or no bean, nothing is loaded. On failure, onBitmapFailed
					// receives the error drawable and leaves the view as it is.
					Picasso.with(mContext).load(TrlUtils.getPicPath(spb.getImgPath())).error(R.drawable.xq_g).into(mTarget = new Target() {
						@Override
						public void onPrepareLoad(Drawable placeHolderDrawable) {}
						@Override
						public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
							// Setting a bitmap, rather than letting Picasso fill the view
							// directly, hands ZoomImageView the full decoded image to zoom.
							mZiv.setImageBitmap(bitmap);
						}
						@Override
						public void onBitmapFailed(Drawable errorDrawable) {}
					});
				}
			}
		}
	}
}
