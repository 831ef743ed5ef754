// Stand-in for the app's own backend, cart and shopping-order part: the user's cart grouped by
// shop (pages of 10 shops) and taking goods out of it, the user's receivers (list, add, edit,
// delete; the default is the one of the latest order, else the first), shopping orders placed
// from the cart (they take the ordered goods out of it), their list (newest first, pages of 10),
// detail and deletion (finished or cancelled orders only). Tables: "cart" {userId, proId, count}
// (shared with OrderApi, which adds goods), "receivers" {id, userId, name, telNum, genderCode},
// "shoporders" {id, orderShNo, userId, shopId, osStatus 0..4, insDate, recDate, recName,
// recTelNum, recId, goods [{proId, count, price}]}.
package com.galtalix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Fail;
import com.galtalix.stub.StubServer.Req;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.page;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

class CartApi {

	static void register() {
		StubServer.on("/api/client/getMyCart", r -> {
			Map<Object, List<JSONObject>> byShop = new LinkedHashMap<Object, List<JSONObject>>();
			for (JSONObject c : rows("cart", "userId", r.needUser().get("id"))) {
				JSONObject p = find("products", "id", c.get("proId"));
				byShop.computeIfAbsent(p.get("shop"), k -> new ArrayList<JSONObject>()).add(c);
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object shopId : page(new ArrayList<Object>(byShop.keySet()), r.i("pageNo", 1))) {
				List<JSONObject> pros = new ArrayList<JSONObject>();
				for (JSONObject c : byShop.get(shopId)) {
					pros.add(good(r, find("products", "id", c.get("proId")), c.getIntValue("count")));
				}
				list.add(obj("shopId", shopId, "shopNm", r.t(find("shops", "id", shopId).get("nm")), "prolist", pros));
			}
			return list;
		});
		StubServer.on("/api/client/delProFromCart", r -> {
			JSONObject u = r.needUser();
			JSONObject c = cartRow(u, r.p("proId"));
			if (c == null) {
				throw r.fail("购物车中没有该商品", "カートにこの商品はありません");
			}
			take(c, r.i("count", 1));
			return obj("totalCnt", cartCount(u));
		});
		StubServer.on("/api/client/getDefultReceiver", r -> {
			JSONObject u = r.needUser();
			List<JSONObject> orders = rows("shoporders", "userId", u.get("id"));
			JSONObject rec = null;
			for (int i = orders.size() - 1; i >= 0 && rec == null; i--) {
				rec = receiver(u, orders.get(i).get("recId"));
			}
			List<JSONObject> recs = rows("receivers", "userId", u.get("id"));
			return rec == null && !recs.isEmpty() ? recs.get(0) : rec;
		});
		StubServer.on("/api/client/getReceivers",
				r -> page(rows("receivers", "userId", r.needUser().get("id")), r.i("pageNo", 1)));
		StubServer.on("/api/client/addReceiver", r -> {
			JSONObject u = r.needUser();
			table("receivers").add(obj("id", StubServer.nextId("receivers"), "userId", u.get("id"), "name", r.p("name"),
					"telNum", r.p("telNum"), "genderCode", r.i("gender", 0)));
			return null;
		});
		StubServer.on("/api/client/updReceiver", r -> {
			JSONObject rec = needReceiver(r, r.p("id"));
			rec.put("name", r.p("name"));
			rec.put("telNum", r.p("telNum"));
			rec.put("genderCode", r.i("gender", 0));
			return null;
		});
		StubServer.on("/api/client/delReceiver", r -> {
			table("receivers").remove(needReceiver(r, r.p("id")));
			return null;
		});
		StubServer.on("/api/client/addOrderSho", CartApi::addOrder);
		StubServer.on("/api/client/getMyOrderSho", r -> {
			List<JSONObject> orders = rows("shoporders", "userId", r.needUser().get("id"));
			Collections.reverse(orders);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : page(orders, r.i("pageNo", 1))) {
				List<JSONObject> pics = new ArrayList<JSONObject>();
				for (Object g : o.getJSONArray("goods")) {
					pics.add(obj("pImgPath", picture(((JSONObject) g).get("proId"))));
				}
				list.add(order(r, o, pics));
			}
			return list;
		});
		StubServer.on("/api/client/getMyOrderShoDetail", r -> {
			JSONObject o = needOrder(r, r.p("orderShNo"));
			List<JSONObject> goods = new ArrayList<JSONObject>();
			for (Object g : o.getJSONArray("goods")) {
				JSONObject gj = (JSONObject) g;
				JSONObject p = find("products", "id", gj.get("proId"));
				goods.add(obj("proId", gj.getInteger("proId"), "proNm", r.t(p.get("nm")), "count", gj.getInteger("count"),
						"pImgPath", picture(gj.get("proId")), "proPrice", gj.getBigDecimal("price")));
			}
			JSONObject d = order(r, o, goods);
			d.put("recDate", o.getString("recDate"));
			d.put("recName", o.getString("recName"));
			d.put("recTelNum", o.getString("recTelNum"));
			return d;
		});
		StubServer.on("/api/client/delMyOrderSho", r -> {
			JSONObject o = needOrder(r, r.p("orderPNo"));
			int status = o.getIntValue("osStatus");
			if (status != 3 && status != 4) {
				throw r.fail("只能删除已完成或已取消的订单", "完了またはキャンセル済みの注文のみ削除できます");
			}
			table("shoporders").remove(o);
			return null;
		});
	}

	/** osb = OrderShoBean JSON {shopId, ordRecDate, recId, proId[], count[]}: the goods leave the cart. */
	private static Object addOrder(Req r) throws Fail {
		JSONObject u = r.needUser();
		JSONObject osb = JSON.parseObject(r.has("osb") ? r.p("osb") : "{}");
		JSONObject rec = receiver(u, osb.get("recId"));
		if (rec == null) {
			throw r.fail("请选择联系人", "連絡先を選択してください");
		}
		JSONArray ids = osb.getJSONArray("proId"), counts = osb.getJSONArray("count");
		if (ids == null || ids.isEmpty() || counts == null || counts.size() != ids.size()) {
			throw r.fail("没有要提交的商品", "注文する商品がありません");
		}
		JSONArray goods = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			JSONObject p = find("products", "id", ids.get(i));
			if (p == null || !p.getString("shop").equals(osb.getString("shopId")) || counts.getIntValue(i) <= 0) {
				throw r.fail("商品有误", "商品が正しくありません");
			}
			goods.add(obj("proId", p.getInteger("id"), "count", counts.getIntValue(i), "price", p.getBigDecimal("price")));
		}
		for (Object g : goods) {
			JSONObject c = cartRow(u, ((JSONObject) g).getString("proId"));
			if (c != null) {
				take(c, ((JSONObject) g).getIntValue("count"));
			}
		}
		Date now = new Date();
		int id = StubServer.nextId("shoporders");
		table("shoporders").add(obj("id", id, "orderShNo", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", id),
				"userId", u.get("id"), "shopId", osb.getInteger("shopId"), "osStatus", 0,
				"insDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "recDate", osb.getString("ordRecDate"),
				"recId", rec.get("id"), "recName", rec.getString("name"), "recTelNum", rec.getString("telNum"), "goods", goods));
		return null;
	}

	/** The order fields of the list and the detail, with list as given. */
	private static JSONObject order(Req r, JSONObject o, List<JSONObject> list) {
		int cnt = 0;
		BigDecimal total = BigDecimal.ZERO;
		for (Object g : o.getJSONArray("goods")) {
			JSONObject gj = (JSONObject) g;
			cnt += gj.getIntValue("count");
			total = total.add(gj.getBigDecimal("price").multiply(BigDecimal.valueOf(gj.getIntValue("count"))));
		}
		return obj("orderShNo", o.getString("orderShNo"), "shopId", o.getInteger("shopId"),
				"shopNm", r.t(find("shops", "id", o.get("shopId")).get("nm")), "insDate", o.getString("insDate"),
				"osStatus", o.getInteger("osStatus"), "proCnt", cnt, "totalMoney", total.doubleValue(), "list", list);
	}

	private static JSONObject good(Req r, JSONObject p, int count) {
		return obj("proId", p.getInteger("id"), "proNm", r.t(p.get("nm")), "count", count, "pImgPath", picture(p.get("id")),
				"proPrice", p.getBigDecimal("price"));
	}

	private static String picture(Object proId) {
		return "/upload/pro/" + proId + "s.png";
	}

	private static JSONObject cartRow(JSONObject u, Object proId) {
		for (JSONObject c : rows("cart", "userId", u.get("id"))) {
			if (c.getString("proId").equals(String.valueOf(proId))) {
				return c;
			}
		}
		return null;
	}

	/** Takes count pieces out of a cart row; the row goes when none are left. */
	private static void take(JSONObject c, int count) {
		c.put("count", c.getIntValue("count") - count);
		if (c.getIntValue("count") <= 0) {
			table("cart").remove(c);
		}
	}

	private static int cartCount(JSONObject u) {
		int n = 0;
		for (JSONObject c : rows("cart", "userId", u.get("id"))) {
			n += c.getIntValue("count");
		}
		return n;
	}

	private static JSONObject receiver(JSONObject u, Object id) {
		JSONObject rec = id == null ? null : find("receivers", "id", id);
		return rec != null && rec.getString("userId").equals(u.getString("id")) ? rec : null;
	}

	private static JSONObject needReceiver(Req r, Object id) throws Fail {
		return r.needOwn("receivers", "id", id, "联系人不存在", "連絡先が見つかりません");
	}

	private static JSONObject needOrder(Req r, String orderShNo) throws Fail {
		return r.needOwn("shoporders", "orderShNo", orderShNo, "订单不存在", "注文が見つかりません");
	}
}
