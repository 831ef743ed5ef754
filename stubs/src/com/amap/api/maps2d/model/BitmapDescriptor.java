// Stand-in for the AMap 2D map SDK: a marker image, held as the app drawable it comes from; MapView draws it.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** The drawable resource id the MapView draws for a marker. */
	public int getResId() {
		return resId;
	}
}
