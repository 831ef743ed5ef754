// Stand-in for the app's own backend, shop detail part: a user's collected shops (table "collects"
// {userId, shopId}), a shop's coupons that are still valid (pages of 10), one coupon, claiming a
// coupon (table "mycoupons" {id, userId, couponId, insDate}), adding an evaluation (table "evals",
// with the grades the form sends), and the share pages the app's links name: plain HTML of the
// shop, with its picture or with the distance from the sharer.
package com.galtalix.stub;

import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Fail;
import com.galtalix.stub.StubServer.Raw;
import com.galtalix.stub.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.page;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

class DetailApi {

	static void register() {
		// result "0" = the user has collected the shop, "1" = not
		StubServer.on("/api/client/valicateMyCollect", r -> collect(r.needUser(), ShopApi.needShop(r)) == null ? "1" : "0");
		// adding a collected shop or removing one that is not collected changes nothing
		StubServer.on("/api/client/addCollect", r -> {
			JSONObject u = r.needUser(), s = ShopApi.needShop(r);
			if (collect(u, s) == null) {
				table("collects").add(obj("userId", u.getInteger("id"), "shopId", s.getInteger("id")));
			}
			return "";
		});
		StubServer.on("/api/client/deleteCollect", r -> {
			table("collects").remove(collect(r.needUser(), ShopApi.needShop(r)));
			return "";
		});
		StubServer.on("/api/client/shopCoupon", r -> {
			String today = day(new Date());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : rows("coupons", "shop", ShopApi.needShop(r).get("id"))) {
				if (c.getString("to").compareTo(today) >= 0) {
					list.add(coupon(r, c));
				}
			}
			return page(list, r.i("pageNo", 1));
		});
		StubServer.on("/api/client/getCouponInfo", r -> coupon(r, needCoupon(r, r.p("couId"))));
		StubServer.on("/api/client/addMyCoupon", r -> {
			JSONObject u = r.needUser(), c = needCoupon(r, r.p("couponId"));
			if (c.getString("to").compareTo(day(new Date())) < 0) {
				throw r.fail("优惠券已过期", "クーポンの有効期限が切れています");
			}
			for (JSONObject m : rows("mycoupons", "userId", u.get("id"))) {
				if (c.getString("id").equals(m.getString("couponId"))) {
					throw r.fail("已经领取过了", "すでに受け取り済みです");
				}
			}
			table("mycoupons").add(obj("id", StubServer.nextId("mycoupons"), "userId", u.getInteger("id"),
					"couponId", c.getInteger("id"), "insDate", time(new Date())));
			return "";
		});
		StubServer.on("/api/client/addEvals", DetailApi::addEvals);
		StubServer.on("/api/shopinfoshare", r -> sharePage(r, true));
		StubServer.on("/api/shopinfosharenopic", r -> sharePage(r, false));
	}

	/** sGrade 1-5; the food form also sends sTaste, sEnvironment, sService 1-5 and sCost (a number or ""). */
	private static Object addEvals(Req r) throws Fail {
		JSONObject u = r.needUser(), s = ShopApi.needShop(r);
		String comment = r.p("evaluate_info") == null ? "" : r.p("evaluate_info").trim();
		if (comment.isEmpty()) {
			throw r.fail("请输入评价内容", "評価の内容を入力してください");
		}
		JSONObject e = obj("id", StubServer.nextId("evals"), "shopId", s.getInteger("id"), "userId", u.getInteger("id"),
				"sGrade", grade(r, "sGrade"));
		for (String k : new String[] { "sTaste", "sEnvironment", "sService" }) {
			if (r.has(k)) {
				e.put(k, grade(r, k));
			}
		}
		if (r.has("sCost")) {
			if (r.i("sCost", -1) < 0) {
				throw r.fail("人均消费请输入数字", "一人あたりの金額は数字で入力してください");
			}
			e.put("sCost", r.i("sCost", 0));
		}
		e.put("evaComment", comment);
		e.put("updDate", time(new Date()));
		table("evals").add(e);
		return "";
	}

	/** Param name as a grade 1-5; anything else fails. */
	private static int grade(Req r, String name) throws Fail {
		int g = r.i(name, 0);
		if (g < 1 || g > 5) {
			throw r.fail("请评分（1-5星）", "評価（星1～5）を付けてください");
		}
		return g;
	}

	private static JSONObject collect(JSONObject u, JSONObject s) {
		for (JSONObject c : rows("collects", "userId", u.get("id"))) {
			if (s.getString("id").equals(c.getString("shopId"))) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject needCoupon(Req r, String id) throws Fail {
		JSONObject c = find("coupons", "id", id);
		if (c == null) {
			throw r.fail("优惠券不存在", "クーポンが見つかりません");
		}
		return c;
	}

	/** CouponInfoBean of a seed coupon. */
	private static JSONObject coupon(Req r, JSONObject c) {
		return obj("id", c.getInteger("id"), "shopId", c.getInteger("shop"), "shopNm", r.t(find("shops", "id", c.get("shop")).get("nm")),
				"cTitle", r.t(c.get("title")), "cDetail", r.t(c.get("detail")), "pImgPath", "/upload/coupon/" + c.get("id") + ".png",
				"fromDate", c.getString("from"), "toDate", c.getString("to"));
	}

	/** GET shopid (+ slatitude, slongitude without the picture): the shop as an HTML page. */
	private static Raw sharePage(Req r, boolean picture) throws Fail {
		JSONObject s = find("shops", "id", r.p("shopid"));
		if (s == null) {
			throw r.fail("店铺不存在", "店舗が見つかりません");
		}
		String name = html(r.t(s.get("nm")));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(name)
				.append("</title></head><body><h1>").append(name).append("</h1>");
		if (picture) {
			b.append("<img src=\"").append("/V2/upload/shop/").append(s.get("id")).append("b.png").append("\" alt=\"").append(name).append("\">");
		}
		b.append("<p>").append(html(r.t(s.get("addr")))).append("</p><p>").append(html(s.getString("tel"))).append("</p><p>")
				.append(html(String.valueOf(ShopApi.field(s, "open")))).append("</p><p>").append(html(r.t(s.get("intro")))).append("</p>");
		if (!picture && r.has("slatitude") && r.has("slongitude")) {
			try {
				b.append("<p>").append(StubServer.metres(Double.parseDouble(r.p("slatitude")), Double.parseDouble(r.p("slongitude")),
						s.getDoubleValue("lat"), s.getDoubleValue("lng"))).append(" m</p>");
			} catch (NumberFormatException e) {
				// no distance for a start point that is not a number
			}
		}
		return new Raw("text/html; charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
