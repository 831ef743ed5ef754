// Stand-in for the AMap 2D map SDK: turns a point into MapView pixels (Web Mercator, 256-pixel world at
// zoom 0, camera target at the view's centre). MapView draws and hit-tests markers with it.
package com.amap.api.maps2d;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
	static final double TILE_SIZE = 256;

	private final AMap mMap;
	private final View mView;

	Projection(AMap map, View view) {
		mMap = map;
		mView = view;
	}

	public Point toScreenLocation(LatLng point) {
		CameraPosition camera = mMap.getCameraPosition();
		double scale = TILE_SIZE * Math.pow(2, camera.zoom);
		double x = (worldX(point) - worldX(camera.target)) * scale + mView.getWidth() / 2.0;
		double y = (worldY(point) - worldY(camera.target)) * scale + mView.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/** 0..1 from west (-180) to east (180). */
	static double worldX(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	/** 0..1 from north to south (Mercator). */
	static double worldY(LatLng point) {
		double sin = Math.sin(Math.toRadians(point.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
