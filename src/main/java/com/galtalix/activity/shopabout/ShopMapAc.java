/*
 * Shows an AMap 2D map in one of two modes, chosen by the "shopfrom" extra. In list mode, the
 * "shopdate" extra is a JSON array of shops, and each becomes a marker that carries its Shop.
 * Tapping a marker fills an info panel with name, distance and rating, plus a button to the shop
 * detail page. In any other mode, "shopdate" is a single shop. An asynchronous route search runs
 * from the stored location to that shop, and the route is drawn when its callback arrives. A share
 * button screenshots the map, saves it as a PNG and opens a share board. Every activity lifecycle
 * call is forwarded to the MapView.
 */
package com.galtalix.activity.shopabout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.model.Shop;
import com.galtalix.utils.LogUtils;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.utils.share.CustomShareBoard;
import com.galtalix.utils.share.ShareModel;
import com.galtalix.utils.share.UmSicialShare;
import com.galtalix.view.OnMultClickListener;
import com.galtalix.view.TrlToast;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopMapAc extends BaseActivity implements RouteSearch.OnRouteSearchListener, AMap.OnMapScreenShotListener, AMap.OnMarkerClickListener {

	private Context mContext = null;
	private MapView mMapView;
	private AMap mAMap;
	private RatingBar mRatingBar = null;
	private UiSettings mMapSetting = null;
	private RouteSearch mRountSearch = null;
	//shopfrom=StringsUtils.SHOPFROMSTR[0].equals(shopfrom) 从门店列表过来的
	//shopfrom=StringsUtils.SHOPFROMSTR[1].equals(shopfrom) 从门店详情页过来
	private Button mShareBtn = null;
	private LinearLayout mInfoWindowL = null;
	private TextView mShopNameT = null;
	private TextView mDistanceT = null;
	private Button mGotoInfoBtn = null;
	private Shop mShop = null;
	private UmSicialShare mShare = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, this, null, R.layout.show_shop_map);
		String from = getFrom();
		// initAc must run first: it finds the views and sets mAMap, which initMyLocation and both
		// modes use.
		initAc(savedInstanceState, from);
		initMyLocation();
		if (StringsUtils.SHOPFROMSTR[0].equals(from)) {
			mShareBtn.setVisibility(View.GONE);
			initShopLocations();
		} else {
			// generateRount sets mShop, which the button visibility and initShare below depend on,
			// so it has to run before them.
			generateRount();
			// Only a route to a shop has something to share: doShare needs mShop and mShare.
			mShareBtn.setVisibility(null == mShop ? View.GONE : View.VISIBLE);
			initShare();
		}
	}

	@SuppressWarnings("deprecation")
	private String getFrom() {
		// With no extras at all the screen falls back to list mode. A bundle without "shopfrom"
		// yields null, which is not SHOPFROMSTR[0], so it leads to route mode.
		String from = StringsUtils.SHOPFROMSTR[0];
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				from = bundle.getString("shopfrom");
			}
		}
		return from;
	}

	private void initMyLocation() {
		// These coordinates from getDomain are the user's marker here, the route start in
		// generateRount and the start point in the share links.
		Domain dom = getDomain(mContext);
		LatLng point = new LatLng(dom.getLatitude(), dom.getLongitude());
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(point);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation));

		// This is also called after a route overlay has cleared the map, to put the marker back.
		// The camera move here is then replaced by the overlay's zoomToSpan.
		if (mAMap != null) {
			Marker marker = mAMap.addMarker(markerOption);
			marker.showInfoWindow();
			mAMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
		}
	}

	@SuppressWarnings("deprecation")
	private void initShopLocations() {
		String shopdateStr = null;
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				shopdateStr = bundle.getString("shopdate");
			}
		}
		List<Shop> list = JSON.parseArray(shopdateStr, Shop.class);
		if (null == list) {
			// With no shop list, or an empty one, the camera stays on the user's point at zoom
			// level 17.
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		} else if (list.size() == 0) {
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		} else {
			if (null != mAMap) {
				// The zoom level is derived from the shop list, through TrlUtils.getMaxDistance
				// and then TrlUtils.getMaxZoom.
				mAMap.moveCamera(CameraUpdateFactory.zoomTo(TrlUtils.getMaxZoom(TrlUtils.getMaxDistance(list))));
			}
			for (Shop shop : list) {
				if (null != shop) {
					LatLng point = new LatLng(shop.getLatitude(), shop.getLongitude());
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(point);
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_shoplocation));
					if (mAMap != null) {
						Marker marker = mAMap.addMarker(markerOption);
						// onMarkerClick reads this stored Shop back to fill the info panel.
						marker.setObject(shop);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void generateRount() {
		String shopdateStr = null;
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				shopdateStr = bundle.getString("shopdate");
			}
		}
		Shop shop = JSON.parseObject(shopdateStr, Shop.class);
		// The field is set even when parsing yields null. In that case onCreate hides the share
		// button and initShare does nothing.
		mShop = shop;
		if (null != shop) {
			Domain dom = getDomain(mContext);
			mRountSearch = new RouteSearch(this);
			mRountSearch.setRouteSearchListener(this);
			LatLng llstart = new LatLng(dom.getLatitude(), dom.getLongitude());
			LatLng llend = new LatLng(shop.getLatitude(), shop.getLongitude());
			LatLonPoint llen = new LatLonPoint(llend.latitude, llend.longitude);
			LatLonPoint llst = new LatLonPoint(llstart.latitude, llstart.longitude);
			if (null != llst && null != llen) {
				RouteSearch.FromAndTo fat = new RouteSearch.FromAndTo(llst, llen);
				// The mode is chosen from the straight-line distance in metres between the two
				// points, not from shop.getDistance(). For example, 4200 m gets a driving route
				// and 2500 m gets a walking one. The answer arrives in the matching callback
				// below.
				LogUtils.v("shop.getDistance() == " + shop.getDistance());
				// beyond 3 km drive, otherwise walk
				if (AMapUtils.calculateLineDistance(llstart, llend) > 3000) {
					// The two nulls and the empty string leave out waypoints, areas to avoid and
					// roads to avoid.
					RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fat, RouteSearch.DrivingDefault, null, null, "");
					mRountSearch.calculateDriveRouteAsyn(query);
				} else {
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fat, RouteSearch.WalkDefault);
					mRountSearch.calculateWalkRouteAsyn(query);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initShare() {
		// Prepares the share model without an image at start-up. doShare later replaces it with a
		// model that carries the screenshot.
		if (null != mShop) {
			Domain domain = getDomain(mContext);
			String latitude = String.valueOf(domain.getLatitude());
			String longitude = String.valueOf(domain.getLongitude());
			ShareModel shareModel = new ShareModel();
			shareModel.setShareShopName(mShop.getShopName());
			// The link carries the app language, the shop id and the start coordinates, the same
			// fields doShare builds.
			shareModel.setShareUrl(com.galtalix.activity.AcxApp.getServerUrl() + "/api/shopinfosharenopic?appid=YOUR_APP_ID&langCd="//
					+ getApp(mContext).getLaKind() + "&shopid=" + mShop.getShopId()//
					+ "&slatitude=" + latitude//
					+ "&slongitude=" + longitude);
			shareModel.setShareImg(null);
			mShare = new UmSicialShare(this, shareModel);
			mShare.addCustomPlatforms();
			mShare.setShareContent();
		}
	}

	/**
	 * Runs only after a screenshot has been written to disk. It needs mShop and mShare, which are
	 * set only in route mode with a shop, where the share button is visible.
	 */
	protected void doShare(Bitmap bm) {
		Domain domain = getDomain(mContext);
		String latitude = String.valueOf(domain.getLatitude());
		String longitude = String.valueOf(domain.getLongitude());
		ShareModel shareModel = new ShareModel();
		shareModel.setShareShopName(mShop.getShopName());
		shareModel.setShareUrl(com.galtalix.activity.AcxApp.getServerUrl() + "/api/shopinfosharenopic?appid=YOUR_APP_ID&langCd="//
				+ getApp(mContext).getLaKind() + "&shopid=" + mShop.getShopId()//
				+ "&slatitude=" + latitude//
				+ "&slongitude=" + longitude);
		// Unlike the model built in initShare, this one carries the captured map bitmap.
		shareModel.setShareImg(bm);
		mShare.reSetShareModel(shareModel);
		CustomShareBoard shareBoard = new CustomShareBoard(ShopMapAc.this);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void initAc(Bundle savedInstanceState, String from) {
		mContext = this;
		mMapView = (MapView) findViewById(R.id.show_shop_map_mapview);
		// The MapView needs onCreate with the saved state before its map is used. The matching
		// resume, pause, save and destroy calls are forwarded further down.
		mMapView.onCreate(savedInstanceState);
		mShareBtn = (Button) findViewById(R.id.show_map_share);
		mShareBtn.setOnClickListener(new OnMultClickListener() {
			@Override
			public void onMultClick(View v) {
				super.onMultClick(v);
				getMapScreenShot(mMapView);
			}
		});
		mInfoWindowL = (LinearLayout) findViewById(R.id.infowindowl);
		mShopNameT = (TextView) findViewById(R.id.show_shop_map_name);
		mDistanceT = (TextView) findViewById(R.id.show_shop_map_distance);
		mGotoInfoBtn = (Button) findViewById(R.id.show_shop_map_gotoinfo);
		mRatingBar = (RatingBar) findViewById(R.id.show_shop_map_rating);
		if (mAMap == null) {
			mAMap = mMapView.getMap();
		}
		// Only list mode reacts to marker taps. Route mode hides the info panel, and nothing in
		// this class shows it again.
		if (StringsUtils.SHOPFROMSTR[0].equals(from)) {
			mAMap.setOnMarkerClickListener(this);
		} else {
			mInfoWindowL.setVisibility(View.GONE);
		}
		// The map labels follow the app's language setting, the same value used for langCd in the
		// share links.
		mMapView.getMap().setMapLanguage(getApp(mContext).getLaKind());
		mMapSetting = mAMap.getUiSettings();
		mMapSetting.setCompassEnabled(true);
		mMapSetting.setScaleControlsEnabled(true);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// A reply that comes after onDestroy finds no map to draw on.
		if (null == mAMap) {
			return;
		}
		// The code treats rCode 0 as success. Any other code is reported as a network error, and a
		// success with no paths is reported as no route found.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// Only the first returned path is drawn.
				DrivePath drivePath = result.getPaths().get(0);
				if (null != mAMap) {
					// clear() also removes the user's marker, so initMyLocation puts it back
					// before the overlay is added. zoomToSpan then fits the camera to the whole
					// route.
					mAMap.clear();
				}
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, mAMap, drivePath, result.getStartPos(), result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				initMyLocation();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				TrlToast.show(mContext, getString(R.string.norount), true, 1);
			}
		} else {
			TrlToast.show(mContext, getString(R.string.error_network), true, 1);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (null == mAMap) {
			return;
		}
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// This follows the same steps as the driving callback, using the walking path and
				// overlay.
				WalkPath walkpath = result.getPaths().get(0);
				if (null != mAMap) {
					mAMap.clear();
				}
				WalkRouteOverlay walkrouteoverlay = new WalkRouteOverlay(this, mAMap, walkpath, result.getStartPos(), result.getTargetPos());
				walkrouteoverlay.removeFromMap();
				initMyLocation();
				walkrouteoverlay.addToMap();
				walkrouteoverlay.zoomToSpan();
			} else {
				TrlToast.show(mContext, getString(R.string.norount), true, 1);
			}
		} else {
			TrlToast.show(mContext, getString(R.string.error_network), true, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AMap's MapView depends on the activity forwarding these lifecycle calls to manage its
		// rendering and saved state.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Nulling the map here is what makes route replies that arrive late return early.
		mAMap = null;
		mMapSetting = null;
		mRountSearch = null;
	}

	public void getMapScreenShot(View v) {
		// The screenshot is taken asynchronously and delivered to onMapScreenShot on this
		// activity.
		mAMap.getMapScreenShot(this);
		mAMap.invalidate();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if (bitmap != null) {
			FileOutputStream fos;
			try {
				// The file goes at the root of external storage, named with the current time to
				// the second, so each shot taken in a different second gets its own file.
				String fileName = Environment.getExternalStorageDirectory() + "/test_" + sdf.format(new Date()) + ".png";
				LogUtils.v("fileName == " + fileName);
				fos = new FileOutputStream(fileName);
				// compress reports whether the PNG was written. The stream is flushed and closed
				// either way, but the share board opens only on success. If the file cannot be
				// opened, nothing is shared.
				boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (saved) {
					doShare(bitmap);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Any marker that carries no Shop, such as the user's own marker, hides the panel.
		if (null != marker) {
			if (null != marker.getObject()) {
				final Shop s = (Shop) marker.getObject();
				if (null != s) {
					mInfoWindowL.setVisibility(View.VISIBLE);
					mShopNameT.setText(TrlUtils.isEmptyOrNull(s.getShopName()) ? "" : s.getShopName());
					// Distance is in metres. 850 shows "850m", 2750 shows "2.75KM".
					BigDecimal dis = new BigDecimal(s.getDistance());
					String disStr = String.valueOf(dis);
					if (dis.longValue() < 1000) {
						disStr = dis + "m";
					} else {
						disStr = TrlUtils.formatFloat(dis.floatValue() / 1000) + "KM";
					}
					mDistanceT.setText(disStr);
					mRatingBar.setRating(s.getGrade());
					// A new listener is set on every tap, so the button always leads to the shop
					// tapped last.
					mGotoInfoBtn.setOnClickListener(new OnMultClickListener() {
						@Override
						public void onMultClick(View v) {
							super.onMultClick(v);
							// The detail page expects a ShopInfo under "shopinfo", so the Shop is
							// converted first.
							ShopInfo si = TrlUtils.turnToShopInfoFromShop(s);
							Intent intent = getIntent(mContext, ShopInfoDetailActivity.class);
							intent.putExtra("shopinfo", si);
							startActivity(intent);
						}
					});
				} else {
					mInfoWindowL.setVisibility(View.GONE);
				}
			} else {
				mInfoWindowL.setVisibility(View.GONE);
			}
		} else {
			mInfoWindowL.setVisibility(View.GONE);
		}
		// Returning false leaves the map's default marker handling in place after the panel is
		// filled.
		return false;
	}
}
