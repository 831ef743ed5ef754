// Stand-in for the AMap location SDK: the options of a AMapLocationClient. The client uses onceLocation,
// interval and needAddress; mode, Wi-Fi scan and mock permission have nothing to act on in the stand-in.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean needAddress = true;
	private boolean onceLocation = false;
	private long interval = 2000;

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	boolean isNeedAddress() {
		return needAddress;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}

	long getInterval() {
		return interval;
	}
}
