// Stand-in for the AMap location SDK: one fix as AMapLocationClient reports it. errorCode 0 is a fix;
// any other code means there is none and the other values are empty. A plain bean, so JSON.toJSONString works.
package com.amap.api.location;

public class AMapLocation {
	private final int errorCode;
	private final double latitude;
	private final double longitude;
	private final String cityCode;
	private final String address;

	AMapLocation(int errorCode, double latitude, double longitude, String cityCode, String address) {
		this.errorCode = errorCode;
		this.latitude = latitude;
		this.longitude = longitude;
		this.cityCode = cityCode;
		this.address = address;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The Chinese city code, e.g. "010" for Beijing; empty outside China. */
	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}
}
