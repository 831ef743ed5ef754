// Stand-in for the AMap 2D map SDK: the map behind a MapView. It keeps the markers, lines, camera and
// listeners it is given; MapView draws them, and a tap on a marker in the MapView goes to the marker click
// listener (when it returns false, or there is none, the map centres on the marker as the SDK does).
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	final List<Marker> mMarkers = new ArrayList<Marker>();
	final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final MapView mView;
	private final Projection mProjection;
	private final UiSettings mUiSettings = new UiSettings();
	// the SDK opens on Beijing at zoom 10
	private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private OnMarkerClickListener mMarkerClickListener;
	// a box to fit asked for before the view has its size, fitted once it has (as the SDK does)
	private CameraUpdate mPendingFit;

	AMap(MapView view) {
		mView = view;
		mProjection = new Projection(this, view);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkers);
		mMarkers.add(marker);
		mView.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options, mPolylines);
		mPolylines.add(line);
		mView.invalidate();
		return line;
	}

	/** Removes every marker and line; the camera and listeners stay. */
	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
		mView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.fitsBounds() && (mView.getWidth() == 0 || mView.getHeight() == 0)) {
			mPendingFit = update;
			return;
		}
		mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
		mView.invalidate();
	}

	/** The view has its size: a fit waiting for it is made now. */
	void onSized() {
		if (mPendingFit != null) {
			moveCamera(mPendingFit);
			mPendingFit = null;
		}
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setMapLanguage(String language) {
		// the stand-in draws no place names, so there is no label language to switch
	}

	/** The markers whose point lies inside the MapView. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> onScreen = new ArrayList<Marker>();
		for (Marker marker : mMarkers) {
			Point p = mProjection.toScreenLocation(marker.getPosition());
			if (p.x >= 0 && p.y >= 0 && p.x <= mView.getWidth() && p.y <= mView.getHeight()) {
				onScreen.add(marker);
			}
		}
		return onScreen;
	}

	/** Draws the MapView into a bitmap and hands it over on the main looper (null while the view has no size). */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (mView.getWidth() > 0 && mView.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
					mView.draw(new Canvas(bitmap));
				}
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	public void invalidate() {
		mView.invalidate();
	}

	void clickMarker(Marker marker) {
		boolean handled = mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
		if (!handled) {
			moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
			marker.showInfoWindow();
		}
	}
}
