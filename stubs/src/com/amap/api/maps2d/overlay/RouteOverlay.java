// Stand-in for the AMap 2D map SDK overlays: draws a route path on an AMap as a line with a marker at its
// start and at its target; zoomToSpan fits the camera to the whole route.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private static final int SPAN_PADDING = 50;

	private final AMap mAMap;
	private final List<LatLonPoint> mPoints;
	private final LatLonPoint mStart;
	private final LatLonPoint mEnd;
	private final int mColor;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private Polyline mLine;

	RouteOverlay(AMap amap, List<LatLonPoint> points, LatLonPoint start, LatLonPoint end, int color) {
		mAMap = amap;
		mPoints = points;
		mStart = start;
		mEnd = end;
		mColor = color;
	}

	public void addToMap() {
		PolylineOptions line = new PolylineOptions().color(mColor);
		for (LatLonPoint p : mPoints) {
			line.add(toLatLng(p));
		}
		mLine = mAMap.addPolyline(line);
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mStart))));
		mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mEnd))));
	}

	public void removeFromMap() {
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		mMarkers.clear();
		if (mLine != null) {
			mLine.remove();
			mLine = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = LatLngBounds.builder().include(toLatLng(mStart)).include(toLatLng(mEnd));
		for (LatLonPoint p : mPoints) {
			bounds.include(toLatLng(p));
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
