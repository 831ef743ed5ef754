// Stand-in for the AMap route service: a walking route (see Path).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends Path {
	WalkPath(List<LatLonPoint> polyline) {
		super(polyline);
	}
}
