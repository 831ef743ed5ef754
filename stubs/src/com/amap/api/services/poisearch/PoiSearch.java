// Stand-in for the AMap POI search service: searches the place file /amap/pois.json on the class path.
// A place matches when its title contains the keyword and, if the query names a city, its city name or city
// code equals it. One page (pageNum from 0, pageSize places) goes to onPoiSearched on the main looper with
// rCode 0; rCode 27 (the SDK's network error) when the place file cannot be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

public class PoiSearch {
	private static final int ERROR_NETWORK = 27;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query)) {
				return false;
			}
			Query q = (Query) o;
			return Objects.equals(keyword, q.keyword) && Objects.equals(category, q.category) && Objects.equals(city, q.city)
					&& pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			return Objects.hash(keyword, category, city, pageSize, pageNum);
		}
	}

	private final Query mQuery;
	private OnPoiSearchListener mListener;

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener listener = mListener;
		// The SDK's searchPOIAsyn searches away from the calling thread, but this stub reads and
		// filters the place file on the caller's thread and posts only the callback.
		final JSONArray places = readPlaces();
		final PoiResult result = places == null ? null : new PoiResult(mQuery, search(places));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(result, result == null ? ERROR_NETWORK : 0);
			}
		});
	}

	private ArrayList<PoiItem> search(JSONArray places) {
		String keyword = mQuery.keyword == null ? "" : mQuery.keyword;
		boolean anyCity = mQuery.city == null || mQuery.city.length() == 0;
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (int i = 0; i < places.size(); i++) {
			JSONObject p = places.getJSONObject(i);
			// The query's category is never used to match places, while the SDK also filters the
			// places it finds by category.
			if (p.getString("title").contains(keyword)
					&& (anyCity || mQuery.city.equals(p.getString("cityName")) || mQuery.city.equals(p.getString("cityCode")))) {
				found.add(new PoiItem(p.getString("id"), new LatLonPoint(p.getDoubleValue("latitude"), p.getDoubleValue("longitude")),
						p.getString("title"), p.getString("cityName"), p.getString("adName")));
			}
		}
		int from = Math.min(mQuery.pageNum * mQuery.pageSize, found.size());
		int to = Math.min(from + mQuery.pageSize, found.size());
		return new ArrayList<PoiItem>(found.subList(from, to));
	}

	private static JSONArray readPlaces() {
		InputStream in = PoiSearch.class.getResourceAsStream("/amap/pois.json");
		if (in == null) {
			return null;
		}
		try {
			try {
				return JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
