// Stand-in for the app's own backend, cart-adding and table-reservation part: the count of goods
// in the user's cart, adding goods to it, and booking or changing a table reservation.
// Tables: "cart" {userId, proId, count} (one row per user and product; CartApi lists and takes
// out), "orders" {id, userId, shopId, peopCnt, oTime "yyyy-MM-dd HH:mm", tel, Name, comment,
// proId "12,15", status} (the reservation form's param names; the app's orderNo is the id;
// status StringsUtils.ORDSA.. codes, new ones waiting; MineApi lists, cancels and deletes).
package com.galtalix.stub;

import com.alibaba.fastjson.JSONObject;
import com.galtalix.stub.StubServer.Fail;
import com.galtalix.stub.StubServer.Req;
import com.galtalix.utils.StringsUtils;

import static com.galtalix.stub.StubServer.find;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.rows;
import static com.galtalix.stub.StubServer.table;

class OrderApi {

	static void register() {
		StubServer.on("/api/client/getProCntInCart", r -> obj("totalCnt", cartCount(r.needUser())));
		StubServer.on("/api/client/addProToCart", r -> {
			JSONObject u = r.needUser();
			JSONObject p = find("products", "id", r.p("proId"));
			int count = r.i("count", 1);
			if (p == null || count <= 0) {
				throw r.fail("商品有误", "商品が正しくありません");
			}
			JSONObject c = null;
			for (JSONObject row : rows("cart", "userId", u.get("id"))) {
				if (row.getString("proId").equals(p.getString("id"))) {
					c = row;
				}
			}
			if (c == null) {
				table("cart").add(obj("userId", u.getInteger("id"), "proId", p.getInteger("id"), "count", count));
			} else {
				c.put("count", c.getIntValue("count") + count);
			}
			return obj("totalCnt", cartCount(u));
		});
		StubServer.on("/api/client/addOrder", r -> {
			JSONObject u = r.needUser();
			JSONObject o = obj("id", StubServer.nextId("orders"), "userId", u.getInteger("id"),
					"shopId", ShopApi.needShop(r).getInteger("id"), "status", StringsUtils.ORDSA);
			fill(r, o);
			table("orders").add(o);
			return o.getString("id");
		});
		StubServer.on("/api/client/chgOrder", r -> {
			JSONObject o = MineApi.myOrder(r);
			fill(r, o);
			return o.getString("id");
		});
	}

	/** The form's fields; the dishes stay as they were when none are sent. */
	private static void fill(Req r, JSONObject o) throws Fail {
		if (r.i("peopCnt", 0) <= 0 || !r.has("oTime") || !r.has("tel") || !r.has("Name")) {
			throw r.fail("请填写预约信息", "予約内容を入力してください");
		}
		o.put("peopCnt", r.i("peopCnt", 0));
		o.put("oTime", r.p("oTime"));
		o.put("tel", r.p("tel"));
		o.put("Name", r.p("Name"));
		o.put("comment", r.p("comment"));
		if (r.has("proId")) {
			o.put("proId", r.p("proId"));
		}
	}

	private static int cartCount(JSONObject u) {
		int n = 0;
		for (JSONObject c : rows("cart", "userId", u.get("id"))) {
			n += c.getIntValue("count");
		}
		return n;
	}
}
