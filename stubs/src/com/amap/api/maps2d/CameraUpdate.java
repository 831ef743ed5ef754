// Stand-in for the AMap 2D map SDK: one camera move made by CameraUpdateFactory: a new centre, a new zoom,
// or a box the view is fitted to (with a padding in pixels).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {
	private static final double MIN_ZOOM = 3;
	private static final double MAX_ZOOM = 20;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	/** target null or zoom NaN keeps that part of the camera. */
	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	boolean fitsBounds() {
		return bounds != null;
	}

	CameraPosition apply(CameraPosition camera, int width, int height) {
		if (bounds != null) {
			LatLng sw = bounds.southwest;
			LatLng ne = bounds.northeast;
			LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
			double dx = Projection.worldX(ne) - Projection.worldX(sw);
			double dy = Projection.worldY(sw) - Projection.worldY(ne);
			// largest zoom at which the box fits inside the view less the padding
			double fit = Math.min(Math.max(width - 2 * padding, 1) / dx, Math.max(height - 2 * padding, 1) / dy) / Projection.TILE_SIZE;
			double z = Math.log(fit) / Math.log(2);
			return new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
		}
		return new CameraPosition(target != null ? target : camera.target, Float.isNaN(zoom) ? camera.zoom : zoom);
	}
}
