// Stand-in for the app's own backend, shop part: shop search (city, district, kind, tag, name or
// place, mall children, 4 orders, pages of 10, distances from the coordinates sent), districts,
// shop detail, evaluations, photos and menus/goods. Grades are the averages of the shop's
// evaluations (seed grades while it has none); collect counts add the users' collections.
package com.galtalix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.page;
import static com.galtalix.stub.StubServer.rows;

class ShopApi {

	static void register() {
		StubServer.on("/api/client/getDataList", ShopApi::dataList);
		StubServer.on("/api/getDomain", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject d : rows("districts", "city", r.p("cityId"))) {
				list.add(obj("domId", d.getInteger("id"), "langCd", r.lang, "dNm", r.t(d.get("nm"))));
			}
			return list;
		});
		StubServer.on("/api/client/getDetail", r -> {
			JSONObject s = needShop(r);
			double[] g = grades(s);
			JSONObject country = find("countries", "id", find("cities", "id", s.get("city")).get("country"));
			return obj("puName", r.t(country.get("unit")), "shopId", s.getInteger("id"), "shopNm", r.t(s.get("nm")),
					"shopAddr", r.t(s.get("addr")), "restDay", r.t(field(s, "rest")), "parentshopid", s.getInteger("parent"),
					"longitude", s.getBigDecimal("lng"), "latitude", s.getBigDecimal("lat"), "telnum", s.getString("tel"),
					"avgprice", s.getInteger("price"), "avggrade", g[0], "avgtaste", g[1], "avgenvir", g[2], "avgservice", g[3],
					"wifi", field(s, "wifi"), "park", field(s, "park"), "cards", r.t(field(s, "cards")),
					"openTime", field(s, "open"), "bigimgpath", "/upload/shop/" + s.get("id") + "b.png",
					"collectcnt", collectCount(s), "picNum", s.getInteger("pics"), "certifFlg", "1",
					"distance", distance(r, s), "tagnm", tagName(r, s), "shopIntr", r.t(s.get("intro")),
					"sTypeId", s.getInteger("type"), "isMall", field(s, "mall"));
		});
		StubServer.on("/api/client/getEvalsList", r -> {
			List<JSONObject> evals = rows("evals", "shopId", needShop(r).get("id"));
			evals.sort(Comparator.comparing((JSONObject e) -> e.getString("updDate")).reversed());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : page(evals, r.i("pageNo", 1))) {
				list.add(obj("uNm", userName(find("users", "id", e.get("userId"))), "sgrade", e.getInteger("sGrade"),
						"scost", e.getInteger("sCost"), "insdate", e.getString("updDate"), "evaComment", e.getString("evaComment")));
			}
			return obj("evaCount", evals.size(), "list", list);
		});
		StubServer.on("/api/client/getShopPicList", r -> {
			JSONObject s = needShop(r);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 1; i <= s.getIntValue("pics"); i++) {
				list.add(obj("imgPath", "/upload/shop/" + s.get("id") + "p" + i + ".png"));
			}
			return obj("list", list);
		});
		// orderby "1" price high to low, "2" low to high, otherwise as listed; pTypeId filters.
		StubServer.on("/api/client/getMenuList", r -> {
			List<JSONObject> pros = rows("products", "shop", needShop(r).get("id"));
			if (r.has("pTypeId")) {
				pros.removeIf(p -> !r.p("pTypeId").equals(p.getString("pt")));
			}
			if ("1".equals(r.p("orderby"))) {
				pros.sort(Comparator.comparing((JSONObject p) -> p.getBigDecimal("price")).reversed());
			} else if ("2".equals(r.p("orderby"))) {
				pros.sort(Comparator.comparing((JSONObject p) -> p.getBigDecimal("price")));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : page(pros, r.i("pageNo", 1))) {
				list.add(obj("id", p.getInteger("id"), "ptypeid", p.getInteger("pt"), "proNm", r.t(p.get("nm")),
						"proIntro", r.t(p.get("intro")), "proprice", p.getBigDecimal("price"), "calorie", p.getInteger("cal"),
						"pimgpath", "/upload/pro/" + p.get("id") + "s.png", "pimgpathbig", "/upload/pro/" + p.get("id") + "b.png"));
			}
			return obj("list", list);
		});
	}

	/**
	 * obj1 = GetDataListjsonBean: cityId, domainId, sTypeId, tagId, parentShopId filter;
	 * searchWord matches the name or tag (searchFlg "1") or the address, station or district
	 * (searchFlg "0", a place); orderby 1 distance, 2 grade high-low, 3 price high-low, 4 low-high.
	 */
	private static Object dataList(Req r) {
		JSONObject q = JSON.parseObject(r.has("obj1") ? r.p("obj1") : "{}");
		String word = q.getString("searchWord") == null ? "" : q.getString("searchWord").trim().toLowerCase();
		List<JSONObject> shops = new ArrayList<JSONObject>();
		for (JSONObject s : rows("shops", null, null)) {
			boolean ok = match(q, "cityId", s, "city") && match(q, "sTypeId", s, "type") && match(q, "tagId", s, "tag")
					&& match(q, "parentShopId", s, "parent")
					&& (!has(q, "domainId") || q.getString("domainId").equals(q.getString("cityId")) || match(q, "domainId", s, "dist"));
			if (ok && !word.isEmpty()) {
				List<Object> texts = new ArrayList<Object>();
				if ("0".equals(q.getString("searchFlg"))) {
					texts.add(s.get("addr"));
					texts.add(s.get("station"));
					texts.add(find("districts", "id", s.get("dist")).get("nm"));
				} else {
					texts.add(s.get("nm"));
					texts.add(find("tags", "id", s.get("tag")).get("nm"));
				}
				ok = false;
				for (Object t : texts) {
					ok |= contains(StubServer.text(t, "chi"), word) || contains(StubServer.text(t, "jpn"), word);
				}
			}
			if (ok) {
				shops.add(s);
			}
		}
		double lat = q.getDoubleValue("latitude"), lng = q.getDoubleValue("longitude");
		boolean at = lat != 0 || lng != 0;
		Comparator<JSONObject> order;
		switch (q.getString("orderby") == null ? "" : q.getString("orderby")) {
		case "1":
			order = Comparator.comparing(s -> at ? StubServer.metres(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")) : 0L);
			break;
		case "2":
			order = Comparator.comparing((JSONObject s) -> grades(s)[0]).reversed();
			break;
		case "3":
			order = Comparator.comparing((JSONObject s) -> s.getIntValue("price")).reversed();
			break;
		case "4":
			order = Comparator.comparing(s -> s.getIntValue("price"));
			break;
		default:
			order = (a, b) -> 0;
		}
		shops.sort(order.thenComparing(s -> s.getIntValue("id")));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : page(shops, q.getIntValue("pageNo") > 0 ? q.getIntValue("pageNo") : 1)) {
			double[] g = grades(s);
			list.add(obj("shopid", s.getInteger("id"), "shopNm", r.t(s.get("nm")), "shopAddr", r.t(s.get("addr")),
					"longitude", s.getBigDecimal("lng"), "latitude", s.getBigDecimal("lat"), "restDay", r.t(field(s, "rest")),
					"openTime", field(s, "open"), "telnum", s.getString("tel"), "avgprice", s.getInteger("price"),
					"avggrade", g[0], "avgtaste", g[1], "avgenvir", g[2], "avgservice", g[3],
					"simgpath", "/upload/shop/" + s.get("id") + "s.png", "bigimgpath", "/upload/shop/" + s.get("id") + "b.png",
					"tagNm", tagName(r, s),
					"distance", at ? String.valueOf(StubServer.metres(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"))) : null,
					"stypeid", s.getInteger("type"), "typeNm", typeName(r, s), "wifi", field(s, "wifi"), "park", field(s, "park"),
					"cards", r.t(field(s, "cards")), "collectcnt", collectCount(s), "parentshopid", s.getInteger("parent"),
					"adInfo", r.t(s.get("ad")), "dNm", districtName(r, s), "station", r.t(s.get("station")),
					"isMall", field(s, "mall")));
		}
		return obj("list", list);
	}

	/** ShopBean of the home page cards; distance in metres when latitude and longitude are sent. */
	static JSONObject shopBean(Req r, JSONObject s) {
		double[] g = grades(s);
		String dist = distance(r, s);
		return obj("shopId", s.getInteger("id"), "shopNm", r.t(s.get("nm")), "shopAddr", r.t(s.get("addr")),
				"restDay", r.t(field(s, "rest")), "station", r.t(s.get("station")), "telnum", s.getString("tel"),
				"avgPrice", s.getInteger("price"), "avgGrade", g[0], "adInfo", r.t(s.get("ad")), "parentShopId", s.getInteger("parent"),
				"dNm", districtName(r, s), "avgTaste", g[1], "typeNm", typeName(r, s), "avgEnvir", g[2], "avgService", g[3],
				"wifi", field(s, "wifi"), "park", field(s, "park"), "cards", r.t(field(s, "cards")), "openTime", field(s, "open"),
				"collectCnt", collectCount(s), "sImgPath", "/upload/shop/" + s.get("id") + "s.png",
				"bigImgPath", "/upload/shop/" + s.get("id") + "b.png", "tagNm", tagName(r, s),
				"longitude", s.getBigDecimal("lng"), "latitude", s.getBigDecimal("lat"),
				"distance", dist == null ? null : Double.valueOf(dist), "sTypeId", s.getInteger("type"), "sTypeNm", typeName(r, s),
				"langCd", r.lang, "ustatus", "1", "mapimgPath", "/upload/map/" + s.get("id") + ".png", "shopIntr", r.t(s.get("intro")));
	}

	/** The shop of param shopId, or a failure. */
	static JSONObject needShop(Req r) throws StubServer.Fail {
		JSONObject s = find("shops", "id", r.p("shopId"));
		if (s == null) {
			throw r.fail("店铺不存在", "店舗が見つかりません");
		}
		return s;
	}

	/** grade, taste, environment, service: averages of the shop's evaluations, else the seed values. */
	static double[] grades(JSONObject s) {
		double grade = s.getDoubleValue("grade");
		double[] g = { grade, s.containsKey("taste") ? s.getDoubleValue("taste") : grade,
				s.containsKey("envir") ? s.getDoubleValue("envir") : grade, s.containsKey("service") ? s.getDoubleValue("service") : grade };
		String[] keys = { "sGrade", "sTaste", "sEnvironment", "sService" };
		List<JSONObject> evals = rows("evals", "shopId", s.get("id"));
		for (int k = 0; k < keys.length; k++) {
			double sum = 0;
			int n = 0;
			for (JSONObject e : evals) {
				if (e.getInteger(keys[k]) != null) {
					sum += e.getIntValue(keys[k]);
					n++;
				}
			}
			if (n > 0) {
				g[k] = BigDecimal.valueOf(sum / n).setScale(1, RoundingMode.HALF_UP).doubleValue();
			}
		}
		return g;
	}

	/** Seed count plus the users' collections (table "collects", rows with shopId). */
	static int collectCount(JSONObject s) {
		return s.getIntValue("collect") + rows("collects", "shopId", s.get("id")).size();
	}

	/** A shop field, or its default from "defaults" when the shop leaves it out. */
	static Object field(JSONObject s, String key) {
		return s.containsKey(key) ? s.get(key) : StubServer.object("defaults").get(key);
	}

	static String userName(JSONObject u) {
		if (u == null) {
			return "";
		}
		return u.getString("name") != null ? u.getString("name") : u.getString("mobile") != null ? u.getString("mobile") : u.getString("email");
	}

	private static String distance(Req r, JSONObject s) {
		if (!r.has("latitude") || !r.has("longitude")) {
			return null;
		}
		return String.valueOf(StubServer.metres(Double.parseDouble(r.p("latitude")), Double.parseDouble(r.p("longitude")),
				s.getDoubleValue("lat"), s.getDoubleValue("lng")));
	}

	private static String tagName(Req r, JSONObject s) {
		return r.t(find("tags", "id", s.get("tag")).get("nm"));
	}

	private static String typeName(Req r, JSONObject s) {
		return r.t(find("shopTypes", "id", s.get("type")).get("nm"));
	}

	private static String districtName(Req r, JSONObject s) {
		return r.t(find("districts", "id", s.get("dist")).get("nm"));
	}

	private static boolean has(JSONObject q, String key) {
		String v = q.getString(key);
		return v != null && !v.isEmpty() && !"0".equals(v) && !"null".equals(v);
	}

	private static boolean match(JSONObject q, String key, JSONObject s, String field) {
		return !has(q, key) || q.getString(key).equals(s.getString(field));
	}

	private static boolean contains(String text, String word) {
		return text != null && text.toLowerCase().contains(word);
	}
}
