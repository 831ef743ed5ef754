// Stand-in for the AMap search SDK: one place found by PoiSearch (read from the stand-in's place file).
package com.amap.api.services.core;

public class PoiItem {
	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String cityName;
	private final String adName;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String cityName, String adName) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.cityName = cityName;
		this.adName = adName;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getCityName() {
		return cityName;
	}

	/** The district. */
	public String getAdName() {
		return adName;
	}

	/** Metres from the centre of a bounded search; keyword searches have no centre, so -1 as in the SDK. */
	public int getDistance() {
		return -1;
	}
}
