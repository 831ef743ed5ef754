// Stand-in for the AMap 2D map SDK: a marker on an AMap, with an object the app attaches to it.
// remove() takes it off the map it was added to.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> onMap;
	private Object object;

	/** Made by AMap.addMarker; onMap is the map's marker list. */
	public Marker(MarkerOptions options, List<Marker> onMap) {
		this.options = options;
		this.onMap = onMap;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		// the info window shows a marker's title and snippet; the app's markers have neither, so there is
		// nothing to show
	}

	public void remove() {
		onMap.remove(this);
	}
}
