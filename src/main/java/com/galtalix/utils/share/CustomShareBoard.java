/*
 * Pops up a full-width bottom board whose buttons map one to one onto Umeng SHARE_MEDIA platforms.
 * The board only chooses the platform. Text and image come from whatever an UmSicialShare instance
 * last set on the shared service, so setShareContent must run before the board is shown.
 */
package com.galtalix.utils.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galtalix.activity.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share board shown at the bottom: one button per platform, each shares through UmSicialShare
 * and closes the board; cancel only closes it.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * Passed to every share, so the Umeng callbacks and the success toast run against this
	 * activity.
	 */
	private Activity mActivity = null;

	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		rootView.findViewById(R.id.sharewechat).setOnClickListener(this);
		rootView.findViewById(R.id.sharewecircle).setOnClickListener(this);
		rootView.findViewById(R.id.shareqq).setOnClickListener(this);
		rootView.findViewById(R.id.sharesina).setOnClickListener(this);
		rootView.findViewById(R.id.sharesms).setOnClickListener(this);
		rootView.findViewById(R.id.shareemail).setOnClickListener(this);
		rootView.findViewById(R.id.share_cancle).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with a non-null transparent background lets the popup take the back
		// key and close on touches outside it.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sharewechat:
			UmSicialShare.share(mActivity, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.sharewecircle:
			UmSicialShare.share(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.shareqq:
			UmSicialShare.share(mActivity, SHARE_MEDIA.QQ);
			break;
		case R.id.sharesina:
			UmSicialShare.share(mActivity, SHARE_MEDIA.SINA);
			break;
		case R.id.sharesms:
			UmSicialShare.share(mActivity, SHARE_MEDIA.SMS);
			break;
		case R.id.shareemail:
			UmSicialShare.share(mActivity, SHARE_MEDIA.EMAIL);
			break;
		default:
			break;
		}
		// Reached after every case, so the board closes as soon as a share is requested, not when
		// the share finishes.
		dismiss();
	}
}
