// Stand-in for the AMap route service: the driving routes found by RouteSearch.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths) {
		super(startPos, targetPos);
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
