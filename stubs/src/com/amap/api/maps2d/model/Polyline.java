// Stand-in for the AMap 2D map SDK: a line drawn on an AMap (a route); remove() takes it off the map.
package com.amap.api.maps2d.model;

import java.util.List;

public class Polyline {
	private final PolylineOptions options;
	private final List<Polyline> onMap;

	/** Made by AMap.addPolyline; onMap is the map's line list. */
	public Polyline(PolylineOptions options, List<Polyline> onMap) {
		this.options = options;
		this.onMap = onMap;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public int getColor() {
		return options.getColor();
	}

	public void remove() {
		onMap.remove(this);
	}
}
