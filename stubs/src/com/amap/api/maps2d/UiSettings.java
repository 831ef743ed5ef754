// Stand-in for the AMap 2D map SDK: the map's control switches. The stand-in MapView draws no compass and
// no scale bar, so these switches have nothing to show or hide.
package com.amap.api.maps2d;

public class UiSettings {
	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}
}
