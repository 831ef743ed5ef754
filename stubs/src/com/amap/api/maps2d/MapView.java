// Stand-in for the AMap 2D map SDK: the map view. It draws its AMap's lines and markers on a plain land
// colour (no tiles, no labels) and sends a tap on a marker to AMap's marker click listener.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

public class MapView extends View {
	private static final String STATE_CAMERA = "amap.camera";
	private static final int LAND_COLOR = 0xFFEFEBE3;
	private static final int MARKER_COLOR = 0xFFE53935;

	private final AMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new AMap(this);
	}

	public AMap getMap() {
		return mMap;
	}

	/** Restores the camera saved by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CAMERA)) {
			double[] camera = savedInstanceState.getDoubleArray(STATE_CAMERA);
			mMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(camera[0], camera[1])));
			mMap.moveCamera(CameraUpdateFactory.zoomTo((float) camera[2]));
		}
	}

	public void onResume() {
		// nothing runs in the background (no tiles are loaded), so there is nothing to resume or pause
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = mMap.getCameraPosition();
		outState.putDoubleArray(STATE_CAMERA, new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mMap.onSized();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(LAND_COLOR);
		Projection projection = mMap.getProjection();
		mPaint.setStrokeWidth(10);
		for (Polyline line : mMap.mPolylines) {
			mPaint.setColor(line.getColor());
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				Point a = projection.toScreenLocation(points.get(i - 1));
				Point b = projection.toScreenLocation(points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
			}
		}
		mPaint.setColor(MARKER_COLOR);
		for (Marker marker : mMap.mMarkers) {
			Rect bounds = markerBounds(marker);
			Drawable icon = icon(marker);
			if (icon != null) {
				icon.setBounds(bounds);
				icon.draw(canvas);
			} else {
				canvas.drawOval(new RectF(bounds), mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a tap on a marker is handled here, while the SDK's map view also pans and zooms on
		// drag and pinch gestures.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// the marker drawn last lies on top
			for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
				Marker marker = mMap.mMarkers.get(i);
				if (markerBounds(marker).contains((int) event.getX(), (int) event.getY())) {
					mMap.clickMarker(marker);
					break;
				}
			}
		}
		return true;
	}

	private Drawable icon(Marker marker) {
		BitmapDescriptor descriptor = marker.getOptions().getIcon();
		return descriptor == null ? null : getContext().getDrawable(descriptor.getResId());
	}

	/** The marker's image, centred on its point; images without a size of their own get 24dp. */
	private Rect markerBounds(Marker marker) {
		int size = Math.round(24 * getResources().getDisplayMetrics().density);
		int w = size;
		int h = size;
		Drawable icon = icon(marker);
		if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
			w = icon.getIntrinsicWidth();
			h = icon.getIntrinsicHeight();
		}
		Point p = mMap.getProjection().toScreenLocation(marker.getPosition());
		return new Rect(p.x - w / 2, p.y - h / 2, p.x - w / 2 + w, p.y - h / 2 + h);
	}
}
