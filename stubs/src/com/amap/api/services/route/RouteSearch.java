// Stand-in for the AMap route service (which has no road data here): a walking or driving search answers,
// on the main looper with rCode 0, one path going straight from the start through any passed-by points to
// the target. Avoided areas and roads are not looked at.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int DrivingDefault = 0;
	public static final int WalkDefault = 0;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final List<LatLonPoint> passedBy;

		/**
		 * The mode is dropped here; the AMap SDK keeps it as the driving strategy that decides
		 * which route comes back.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener mListener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final OnRouteSearchListener listener = mListener;
		FromAndTo fat = query.fromAndTo;
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		Collections.addAll(line, fat.from, fat.to);
		final WalkRouteResult result = new WalkRouteResult(fat.from, fat.to, Collections.singletonList(new WalkPath(line)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(result, 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final OnRouteSearchListener listener = mListener;
		FromAndTo fat = query.fromAndTo;
		List<LatLonPoint> line = new ArrayList<LatLonPoint>();
		line.add(fat.from);
		if (query.passedBy != null) {
			line.addAll(query.passedBy);
		}
		line.add(fat.to);
		final DriveRouteResult result = new DriveRouteResult(fat.from, fat.to, Collections.singletonList(new DrivePath(line)));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(result, 0);
			}
		});
	}
}
