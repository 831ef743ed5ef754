// Stand-in for the AMap 2D map SDK overlays: a driving route (blue line) on an AMap.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(amap, path.getPolyline(), start, end, 0xFF2F6FD6);
	}
}
