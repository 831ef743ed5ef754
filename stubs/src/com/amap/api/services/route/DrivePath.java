// Stand-in for the AMap route service: a driving route (see Path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
	DrivePath(List<LatLonPoint> polyline) {
		super(polyline);
	}
}
