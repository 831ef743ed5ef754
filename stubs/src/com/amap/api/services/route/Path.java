// Stand-in for the AMap route service: one route as a line of points; its distance is the sum of the
// great-circle lengths of its legs, in metres.
package com.amap.api.services.route;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
	private final List<LatLonPoint> polyline;
	private final float distance;

	Path(List<LatLonPoint> polyline) {
		this.polyline = polyline;
		float sum = 0;
		for (int i = 1; i < polyline.size(); i++) {
			LatLonPoint a = polyline.get(i - 1);
			LatLonPoint b = polyline.get(i);
			sum += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
		}
		this.distance = sum;
	}

	public float getDistance() {
		return distance;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
