// Stand-in for the app's own backend, "mine" part: the signed-in user's reservations (table
// "orders", written by the reservation form; list newest first, cancel sets status ORDSE
// (cancelled), delete removes), collected shops by kind (table "collects" {userId, shopId}), own coupons (table
// "mycoupons" {userId, couponId}: flg "0" those still valid today, "1" those past their end
// date; delete removes) and own evaluations (table "evals": list newest first, change, delete).
// Every list is paged by 10 (pageNo 1-based).
package com.galtalix.stub;

import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Fail;
import com.galtalix.stub.StubServer.Req;
import com.galtalix.utils.StringsUtils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.page;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

class MineApi {

	static void register() {
		StubServer.on("/api/client/getMyOrders", r -> {
			List<JSONObject> orders = rows("orders", "userId", r.needUser().get("id"));
			Collections.reverse(orders);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : page(orders, r.i("pageNo", 1))) {
				JSONObject s = find("shops", "id", o.get("shopId"));
				list.add(obj("orderNo", o.getString("id"), "shopid", o.getInteger("shopId"),
						"shopNm", s == null ? null : r.t(s.get("nm")), "otime", o.getString("oTime"),
						"peopcnt", o.getInteger("peopCnt"), "uname", o.getString("Name"), "tel", o.getString("tel"),
						"comment", o.getString("comment"), "proNm", proNames(r, o.getString("proId")),
						"ostatus", o.getString("status")));
			}
			return obj("list", list);
		});
		StubServer.on("/api/client/cancelMyOrder", r -> {
			JSONObject o = myOrder(r);
			if (!StringsUtils.ORDSA.equals(o.getString("status")) && !StringsUtils.ORDSB.equals(o.getString("status"))) {
				throw r.fail("该预约不能取消", "この予約はキャンセルできません");
			}
			o.put("status", StringsUtils.ORDSE);
			return null;
		});
		StubServer.on("/api/client/deleteMyOrder", r -> {
			table("orders").remove(myOrder(r));
			return null;
		});
		StubServer.on("/api/client/getCollectList", r -> {
			List<JSONObject> shops = new ArrayList<JSONObject>();
			for (JSONObject c : rows("collects", "userId", r.needUser().get("id"))) {
				JSONObject s = find("shops", "id", c.get("shopId"));
				if (s != null && s.getString("type").equals(r.p("sTypeId"))) {
					shops.add(0, s);
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject s : page(shops, r.i("pageNo", 1))) {
				list.add(obj("shopid", s.getInteger("id"), "shopNm", r.t(s.get("nm")), "stypeid", s.getInteger("type"),
						"typeNm", r.t(find("shopTypes", "id", s.get("type")).get("nm")),
						"dNm", r.t(find("districts", "id", s.get("dist")).get("nm")), "avgprice", s.getInteger("price"),
						"avggrade", ShopApi.grades(s)[0], "simgpath", "/upload/shop/" + s.get("id") + "s.png"));
			}
			return obj("list", list);
		});
		StubServer.on("/api/client/getMyCoupon", r -> {
			String today = LocalDate.now().toString();
			boolean past = "1".equals(r.p("flg"));
			List<JSONObject> coupons = new ArrayList<JSONObject>();
			for (JSONObject m : rows("mycoupons", "userId", r.needUser().get("id"))) {
				JSONObject c = find("coupons", "id", m.get("couponId"));
				if (c != null && past == (c.getString("to").compareTo(today) < 0)) {
					coupons.add(0, c);
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : page(coupons, r.i("pageNo", 1))) {
				list.add(obj("id", c.getInteger("id"), "shopId", c.getInteger("shop"),
						"shopNm", r.t(find("shops", "id", c.get("shop")).get("nm")), "cTitle", r.t(c.get("title")),
						"cDetail", r.t(c.get("detail")), "pImgPath", "/upload/coupon/" + c.get("id") + ".png",
						"fromDate", c.getString("from"), "toDate", c.getString("to")));
			}
			return obj("list", list);
		});
		// id is the coupon's id (the list sends coupons by their own id).
		StubServer.on("/api/client/deleteMyCoupon", r -> {
			Object uid = r.needUser().get("id");
			for (JSONObject m : rows("mycoupons", "userId", uid)) {
				if (m.getString("couponId").equals(r.p("id"))) {
					table("mycoupons").remove(m);
					return null;
				}
			}
			throw r.fail("优惠券不存在", "クーポンが見つかりません");
		});
		StubServer.on("/api/client/getMyEvaluate", r -> {
			List<JSONObject> evals = rows("evals", "userId", r.needUser().get("id"));
			evals.sort(Comparator.comparing((JSONObject e) -> e.getString("updDate")).reversed());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : page(evals, r.i("pageNo", 1))) {
				JSONObject s = find("shops", "id", e.get("shopId"));
				// Sub-grades a shop kind does not rate take the overall grade.
				int g = e.getIntValue("sGrade");
				list.add(obj("id", e.getInteger("id"), "shopId", e.getInteger("shopId"), "shopNm", r.t(s.get("nm")),
						"sTypeId", s.getInteger("type"), "sGrade", g, "sTaste", e.containsKey("sTaste") ? e.getIntValue("sTaste") : g,
						"sEnvironment", e.containsKey("sEnvironment") ? e.getIntValue("sEnvironment") : g,
						"sService", e.containsKey("sService") ? e.getIntValue("sService") : g,
						"sCost", e.getInteger("sCost"), "evaComment", e.getString("evaComment"),
						"updDate", e.getString("updDate")));
			}
			return obj("list", list);
		});
		// Changes the fields sent; the grades a non-food form leaves out stay as they were.
		StubServer.on("/api/client/chgMyEvals", r -> {
			JSONObject e = myEval(r);
			for (String k : new String[] { "sGrade", "sTaste", "sEnvironment", "sService", "sCost" }) {
				if (r.has(k)) {
					e.put(k, r.i(k, 0));
				}
			}
			e.put("evaComment", r.p("evaComment"));
			e.put("updDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return null;
		});
		StubServer.on("/api/client/delMyEvals", r -> {
			table("evals").remove(myEval(r));
			return null;
		});
	}

	/** The user's reservation of param orderNo, or a failure. */
	static JSONObject myOrder(Req r) throws Fail {
		return r.needOwn("orders", "id", r.p("orderNo"), "预约不存在", "予約が見つかりません");
	}

	/** The user's evaluation of param id, or a failure. */
	private static JSONObject myEval(Req r) throws Fail {
		return r.needOwn("evals", "id", r.p("id"), "评价不存在", "評価が見つかりません");
	}

	/** Names of the products in proId ("12,15"), joined by ",". */
	private static String proNames(Req r, String proId) {
		if (proId == null || proId.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String id : proId.split(",")) {
			JSONObject p = find("products", "id", id.trim());
			if (p != null) {
				sb.append(sb.length() > 0 ? "," : "").append(r.t(p.get("nm")));
			}
		}
		return sb.toString();
	}
}
