/*
 * Base activity that, in addition to BaseActivity setup, registers a given receiver for
 * USERINFOCHANGE and unregisters it on destroy.
 */
package com.galtalix.activity.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.galtalix.activity.base.BaseActivity;
import com.galtalix.utils.StringsUtils;

public class MineBaseActivity extends BaseActivity {
	private IntentFilter dynamic_filter = null;
	protected void onCreate(Bundle savedInstanceState,
			Activity mContext, Handler mHandler,int layoutid,BroadcastReceiver dynamicReceiver) {
		super.onCreate(savedInstanceState,mContext,mHandler,layoutid);
		registeBoardCast(dynamicReceiver);
	}
	private void registeBoardCast(BroadcastReceiver dynamicReceiver) {
		dynamic_filter = new IntentFilter(); 
        dynamic_filter.addAction(StringsUtils.USERINFOCHANGE);
        registerReceiver(dynamicReceiver, dynamic_filter);  
	}
	/**
	 * This is an overload and not the lifecycle callback, so subclasses must call it themselves
	 * with the receiver they registered.
	 */
	protected void onDestroy(Handler mHandler,Activity mContext,BroadcastReceiver dynamicReceiver) {
		unregisterReceiver(dynamicReceiver);
		super.onDestroy(mHandler, mContext);
	}

}
