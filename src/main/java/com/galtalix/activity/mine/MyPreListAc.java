/*
 * Shows a two-tab appointment record screen, and each tab has its own PreFragment. onCreate binds
 * the views, shows the "U" tab and then registers a broadcast receiver. loadFragMent swaps the
 * chosen fragment into the container and passes the tab letter as its "flag" argument. It also
 * recolors the tab indicators and labels and records the tab in mType. When a PRECHANGED broadcast
 * arrives, the receiver calls refrush on the listener of the tab in mType, and onDestroy
 * unregisters the receiver.
 */
package com.galtalix.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.view.OnMultClickListener;

/**
 * 预约记录 未处理 已处理
 */

public class MyPreListAc extends BaseActivity {

	private PreFragment mUnPsFrag = new PreFragment();
	private PreFragment mPassFrag = new PreFragment();

	/**
	 * Is 0 while the "U" tab is shown and 1 for the "P" tab. It is set only in loadFragMent and
	 * read by the click listener and the receiver.
	 */
	private int mType = 0;

	private Button mUnpsBtn;
	private Button mPsBtn;
	
	private ImageView mUnpsI;
	private ImageView mPsI;
	
	/**
	 * Each listener is the fragment itself, and the assignments in loadFragMent show that
	 * PreFragment implements onChangeListener. B stays null until the "P" tab is first shown, but
	 * mType only becomes 1 in that same branch, so the receiver's case 1 always finds it set.
	 */
	private onChangeListener mChangeListenerA = null;
	private onChangeListener mChangeListenerB = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.myprelist);
		// Views must be bound first because loadFragMent recolors them. The receiver is registered
		// last, after listener A already exists.
		initViews();
		loadFragMent("U");
		registBroadCast();
	}

	private void registBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringsUtils.PRECHANGED);
		registerReceiver(mItemViewListClickReceiver, intentFilter);
	}

	private void initViews() {
		mUnpsBtn = (Button) findViewById(R.id.pre_unpassbtn);
		mPsBtn = (Button) findViewById(R.id.pre_passbtn);
		
		mUnpsI = (ImageView) findViewById(R.id.pre_unpassimg);
		mPsI = (ImageView) findViewById(R.id.pre_passimg);
		setOnClkLis(clkListener, mUnpsBtn, mPsBtn);
	}

	private OnMultClickListener clkListener = new OnMultClickListener() {
		public void onMultClick(View v) {
			super.onMultClick(v);
			switch (v.getId()) {
			case R.id.pre_unpassbtn:
				// Clicking the tab that is already shown does nothing, so its fragment is not
				// replaced and reloaded again.
				if (mType!=0) {
					loadFragMent("U");
				}
				break;
			case R.id.pre_passbtn:
				if (mType!=1) {
					loadFragMent("P");
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mItemViewListClickReceiver);
	}

	private void loadFragMent(String flag) {
		if ("U".equals(flag)) {
			mChangeListenerA = mUnPsFrag ;
			mType = 0;
			
			mPsI.setBackgroundColor(getResources().getColor(R.color.textgray));
			mUnpsI.setBackgroundColor(getResources().getColor(R.color.maincolor));
			
			mUnpsBtn.setTextColor(getResources().getColor(R.color.maincolor));
			mPsBtn.setTextColor(getResources().getColor(R.color.textdark));
			
			Bundle bundleU = new Bundle();
			bundleU.putString("flag", "U");
			mUnPsFrag.setArguments(bundleU);
			getFragmentManager().beginTransaction()
					.replace(R.id.pre_fragmentllay, mUnPsFrag).commit();
		} else if ("P".equals(flag)) {
			mChangeListenerB = mPassFrag ;
			mType = 1;
			
			mUnpsI.setBackgroundColor(getResources().getColor(R.color.textgray));
			mPsI.setBackgroundColor(getResources().getColor(R.color.maincolor));
			
			mPsBtn.setTextColor(getResources().getColor(R.color.maincolor));
			mUnpsBtn.setTextColor(getResources().getColor(R.color.textdark));
			
			Bundle bundleP = new Bundle();
			bundleP.putString("flag", "P");
			mPassFrag.setArguments(bundleP);
			getFragmentManager().beginTransaction()
					.replace(R.id.pre_fragmentllay, mPassFrag).commit();
		}
	}

	private BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.v("onReceive and action == " + intent.getAction());
			if (intent != null) {
				if (StringsUtils.PRECHANGED.equals(intent.getAction())) {
					switch (mType) {
					case 0:
						mChangeListenerA.refrush();
						break;
					case 1:
						mChangeListenerB.refrush();
						break;
					}
				}
			}
		}

	};
	

	/**
	 * Callback the receiver uses to tell the shown tab's fragment that appointment data changed.
	 */
	public interface onChangeListener {
		public void refrush();
	}
}
