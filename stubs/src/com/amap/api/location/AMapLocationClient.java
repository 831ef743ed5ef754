// Stand-in for the AMap location SDK: the device's position comes from the system property
// "amap.location" = "lat,lng,cityCode,address" (cityCode empty = abroad). When it is unset there is no fix
// and the report carries a non-zero error code. startLocation reports on the main looper at once and then,
// unless onceLocation is set, every interval ms until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	/** The SDK's code for "no Wi-Fi, no cell and no GPS fix". */
	private static final int ERROR_NO_FIX = 13;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener mListener;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			// re-armed before the listener runs, so a stopLocation inside the listener ends the series
			if (!mOption.isOnceLocation()) {
				mHandler.postDelayed(this, mOption.getInterval());
			}
			if (mListener != null) {
				mListener.onLocationChanged(locate());
			}
		}
	};

	/**
	 * The context is ignored here, while the SDK's client needs it to reach the device's location
	 * sources.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void startLocation() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stopLocation() {
		mHandler.removeCallbacks(mReport);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}

	private AMapLocation locate() {
		String prop = System.getProperty("amap.location");
		if (prop == null || prop.trim().length() == 0) {
			return new AMapLocation(ERROR_NO_FIX, 0, 0, "", "");
		}
		String[] parts = prop.split(",", 4);
		String cityCode = parts.length > 2 ? parts[2].trim() : "";
		String address = parts.length > 3 && mOption.isNeedAddress() ? parts[3].trim() : "";
		return new AMapLocation(0, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), cityCode, address);
	}
}
