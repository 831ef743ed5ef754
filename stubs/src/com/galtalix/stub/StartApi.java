// Stand-in for the app's own backend, start/home/city/search part: product types, shop tags,
// cities per country (grouped by index letter for China, by region for Japan), shop types, home
// ads, promoted shops per type with distances, hot cities and hot search words.
package com.galtalix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

class StartApi {

	static void register() {
		StubServer.on("/api/getProductType", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pt : rows("productTypes", null, null)) {
				list.add(obj("pTypeId", pt.getInteger("id"), "langCd", r.lang, "pTypeNm", r.t(pt.get("nm"))));
			}
			return list;
		});
		StubServer.on("/api/getTag", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject st : rows("shopTypes", null, null)) {
				List<JSONObject> tags = new ArrayList<JSONObject>();
				for (JSONObject tag : rows("tags", "type", st.get("id"))) {
					tags.add(obj("tagid", tag.getInteger("id"), "langcd", r.lang, "tagnm", r.t(tag.get("nm"))));
				}
				list.add(obj("stypeId", st.getInteger("id"), "tagslist", tags));
			}
			return obj("list", list);
		});
		// The language of the city names is the last path part (/api/selectCitys/chi|jpn).
		StubServer.on("/api/selectCitys/", r -> {
			String lang = r.path.substring("/api/selectCitys/".length());
			if (!"chi".equals(lang) && !"jpn".equals(lang)) {
				lang = r.lang;
			}
			List<JSONObject> countries = new ArrayList<JSONObject>();
			for (JSONObject c : rows("countries", null, null)) {
				Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
				List<JSONObject> cities = rows("cities", "country", c.get("id"));
				if (c.getIntValue("id") == 1) {
					cities.sort(Comparator.comparing(city -> city.getString("group")));
				}
				for (JSONObject city : cities) {
					groups.computeIfAbsent(StubServer.text(city.get("group"), lang), g -> new ArrayList<JSONObject>())
							.add(obj("cityId", city.getInteger("id"), "cityNm", StubServer.text(city.get("nm"), lang),
									"mapCode", city.getString("mapCode"), "latitude", city.getBigDecimal("lat"),
									"longitude", city.getBigDecimal("lng")));
				}
				List<JSONObject> gl = new ArrayList<JSONObject>();
				for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
					gl.add(obj("groupname", g.getKey(), "citys", g.getValue()));
				}
				countries.add(obj("countryId", c.getInteger("id"), "groups", gl));
			}
			return countries;
		});
		StubServer.on("/api/client/getShopType", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject st : rows("shopTypes", null, null)) {
				list.add(obj("id", st.getInteger("id"), "langcd", r.lang, "typenm", r.t(st.get("nm"))));
			}
			return obj("list", list);
		});
		StubServer.on("/api/client/getHomePageAD", r -> obj("list", table("ads")));
		// Up to 3 shops of each type in the city, best grade first; distances in metres from the
		// coordinates when they are sent.
		StubServer.on("/api/client/getSpreadInfo", r -> {
			JSONObject result = new JSONObject(true);
			String[] keys = { "foodlists", "shoppinglists", "tourismlists" };
			for (int i = 0; i < keys.length; i++) {
				List<JSONObject> shops = new ArrayList<JSONObject>();
				for (JSONObject s : rows("shops", "city", r.p("cityId"))) {
					if (s.getIntValue("type") == (i + 1) * 10) {
						shops.add(s);
					}
				}
				shops.sort(Comparator.comparing((JSONObject s) -> ShopApi.grades(s)[0]).reversed());
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject s : shops.subList(0, Math.min(3, shops.size()))) {
					list.add(ShopApi.shopBean(r, s));
				}
				result.put(keys[i], list);
			}
			return result;
		});
		StubServer.on("/api/client/getHotCity", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject city : rows("cities", "country", r.p("countryId"))) {
				if (city.getIntValue("hot") == 1) {
					list.add(obj("cityId", city.getInteger("id"), "langId", r.lang, "cityNm", r.t(city.get("nm"))));
				}
			}
			return obj("list", list);
		});
		// Words of the kind sTypeId, or of every kind when it is absent.
		StubServer.on("/api/client/getSeaHotWord", r -> {
			Set<String> words = new LinkedHashSet<String>();
			for (JSONObject hw : rows("hotWords", "type", r.has("sTypeId") ? r.p("sTypeId") : null)) {
				JSONArray a = hw.getJSONArray(r.lang);
				words.addAll(a.toJavaList(String.class));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String w : words) {
				list.add(obj("sWord", w));
			}
			return obj("list", list);
		});
	}
}
