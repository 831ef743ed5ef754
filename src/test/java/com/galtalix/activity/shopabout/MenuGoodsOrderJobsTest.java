/*
 * Exercises a shop's menu, its goods list, product detail with the cart bar, and the table
 * reservation form against StubServer. Tests seed StubServer tables before building activities.
 * They then check both the screens and StubServer.asked(path), which lists each request's
 * parameters in call order. XListView adapters hold one extra entry before the rows and one after
 * them, so rows() subtracts two and row() adds one; the last position is the load-more footer.
 * Popups, dialogs and toasts are read through Robolectric's latest-shown shadows, so each must be
 * read right after the tap that shows it.
 */
package com.galtalix.activity.shopabout;

import static com.galtalix.stub.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalix.TestServer;
import com.galtalix.activity.aboutuser.LoginActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.PType;
import com.galtalix.activity.db.dao.client.PTypeDao;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.mine.MyOrderListAc;
import com.galtalix.activity.mine.MyShoppingTroleyAc;
import com.galtalix.activity.mine.OrderDetailActivity;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.StringsUtils;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.PickerView;
import com.galtalix.view.XListView;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A shop's menu and goods, product detail with the cart bar, table reservations (new, change, checks). */
@RunWith(RobolectricTestRunner.class)
public class MenuGoodsOrderJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	/**
	 * Both the menu and the goods list load through this path, so tests index into one shared
	 * request list.
	 */
	private static final String MENU = "/api/client/getMenuList";

	@Test
	public void menuShowsTheShopsDishesAndADishOpensItsDetailWithoutCartBar() {
		// Kind 10 makes the detail's see button open the menu.
		ShopInfoDetailActivity shop = detail(1001, 10);
		TestServer.tap(shop.findViewById(R.id.shop_detail_see_what));
		Shop_FoodActivity menu = Robolectric.buildActivity(Shop_FoodActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		XListView lv = (XListView) menu.findViewById(R.id.food_menulistview);
		TestServer.await(() -> rows(lv) == 3);
		// The first load asks for page 1 of this shop.
		assertEquals("1001", StubServer.asked(MENU).get(0).get("shopId"));
		assertEquals("1", StubServer.asked(MENU).get(0).get("pageNo"));
		View r = row(lv, 0);
		assertEquals("北京ダック", text(r, R.id.food_menu_bottom_name));
		assertEquals("一羽丸ごと、薄餅付き", text(r, R.id.food_menu_bottom_desc));
		assertEquals("￥198.0", text(r, R.id.food_menu_bottom_price));
		// Opened from the shop detail, the menu is for viewing only: its row checkboxes and the
		// confirm button stay hidden.
		assertEquals(View.GONE, r.findViewById(R.id.checkboxselect).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.orderchangebtn).getVisibility());

		// Adapter position 2 is the second dish, because position 0 is the extra leading entry.
		lv.performItemClick(null, 2, 2);
		GoodInfoAc dish = Robolectric.buildActivity(GoodInfoAc.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("ジャージャー麺", text(dish.findViewById(android.R.id.content), R.id.shopping_name));
		assertEquals("￥28.0", text(dish.findViewById(android.R.id.content), R.id.shopping_price));
		// The cart bar stays hidden for a dish.
		assertEquals(View.GONE, dish.findViewById(R.id.shopinfobottoml).getVisibility());
	}

	@Test
	public void pickedDishesSurviveRecycledRowsAndGoWithTheReservation() {
		// Login is needed because the reservation is submitted at the end.
		TestServer.login();
		DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class, new Intent().putExtra("shopcode", "1001")).setup().get();
		TestServer.tap(form.findViewById(R.id.editorder_pickfood));
		// The form starts the menu for a result, so the menu shows its checkboxes and its confirm
		// button.
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		Shop_FoodActivity menu = Robolectric.buildActivity(Shop_FoodActivity.class, pick.intent).setup().get();
		XListView lv = (XListView) menu.findViewById(R.id.food_menulistview);
		TestServer.await(() -> rows(lv) == 3);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.orderchangebtn).getVisibility());

		// One row view is reused for dish 1, then dish 3, then dish 1 again, as a scrolling list does.
		View r = row(lv, 0);
		// Dish 1 is checked, and then the same view is rebound to dish 3, which must show
		// unchecked; the state has to come from the selection, not from the reused view.
		r.findViewById(R.id.checkboxselect).performClick();
		r = lv.getAdapter().getView(3, r, lv);
		assertTrue(!((CheckBox) r.findViewById(R.id.checkboxselect)).isChecked());
		r.findViewById(R.id.checkboxselect).performClick();
		r = lv.getAdapter().getView(1, r, lv);
		assertTrue(((CheckBox) r.findViewById(R.id.checkboxselect)).isChecked());

		// Confirming returns result code 1 with the picks; receiveResult hands them to the form.
		TestServer.tap(menu.findViewById(R.id.orderchangebtn));
		assertEquals(1, shadowOf(menu).getResultCode());
		shadowOf(form).receiveResult(pick.intent, 1, shadowOf(menu).getResultIntent());
		// The form joins the picked names with commas; sorting makes the check independent of pick
		// order.
		String names = text(form.findViewById(android.R.id.content), R.id.editorder_proname);
		assertEquals(Arrays.asList("北京ダック", "鶏肉とピーナッツ炒め"), sorted(names));

		fill(form, "2", "Wang", "13800000000");
		pickTomorrow(form);
		TestServer.tap(form.findViewById(R.id.editorder_submit));
		TestServer.await(() -> StubServer.asked("/api/client/addOrder").size() == 1);
		// The reservation request carries the picked dish ids 1 and 3.
		assertEquals(Arrays.asList("1", "3"), sorted(StubServer.asked("/api/client/addOrder").get(0).get("proId")));
	}

	@Test
	public void goodsListReloadsByOrderAndKindAndAGoodOpensItsDetailWithTheCartBar() {
		// The kind popup reads kinds from the local PTypeDao table, so these two rows become its
		// entries after "all kinds".
		PTypeDao dao = new PTypeDao(RuntimeEnvironment.getApplication());
		dao.startWritableDatabase(false);
		dao.insertList(Arrays.asList(ptype("1", "ファッション"), ptype("4", "食品")));
		dao.closeDatabase();
		ShopInfoDetailActivity shop = detail(1005, 20);
		TestServer.tap(shop.findViewById(R.id.shop_detail_see_what));
		Shop_ShoppingActivity goods = Robolectric.buildActivity(Shop_ShoppingActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		XListView lv = (XListView) goods.findViewById(R.id.good_listview);
		// The first load uses the standard order.
		TestServer.await(() -> names(lv).equals(Arrays.asList("シルクスカーフ", "七宝焼きブレスレット", "ジャスミン茶")));
		assertEquals("￥380", text(row(lv, 0), R.id.shoping_price));

		TestServer.tap(goods.findViewById(R.id.good_pickorder));
		ListView orders = popupList();
		assertEquals(Arrays.asList("標準の順", "価格の高い順", "価格の安い順"), labels(orders));
		// Position 2 is "cheapest first", so the list reloads in rising price, reversing the first
		// order.
		orders.performItemClick(null, 2, 2);
		TestServer.await(() -> names(lv).equals(Arrays.asList("ジャスミン茶", "七宝焼きブレスレット", "シルクスカーフ")));
		assertEquals("価格の安い順", text(goods.findViewById(android.R.id.content), R.id.good_pickorder));

		TestServer.tap(goods.findViewById(R.id.good_pickkind));
		ListView kinds = popupList();
		assertEquals(Arrays.asList("すべての種類", "ファッション", "食品"), labels(kinds));
		// Kind position 2 is 食品 with id 4, leaving only the tea; the request keeps orderby 2 from
		// the earlier pick.
		kinds.performItemClick(null, 2, 2);
		TestServer.await(() -> names(lv).equals(Arrays.asList("ジャスミン茶")));
		Map<String, String> last = StubServer.asked(MENU).get(StubServer.asked(MENU).size() - 1);
		assertEquals("4", last.get("pTypeId"));
		assertEquals("2", last.get("orderby"));

		// Position 1 is the first row; its detail opens with isshow set and the product's id.
		lv.performItemClick(null, 1, 1);
		Intent detail = shadowOf(goods).getNextStartedActivity();
		assertEquals(GoodInfoAc.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("isshow", false));
		assertEquals(12, ((SproductBean) detail.getSerializableExtra("goodinfo")).getId().intValue());
	}

	@Test
	public void sortOrKindPickedAfterLoadingMoreListsTheFirstPage() {
		// The shop's three seeded goods plus these eight make eleven, so page 1 shows ten and a
		// load-more adds the eleventh.
		for (int i = 0; i < 8; i++) {
			StubServer.table("products").add(obj("id", 100 + i, "shop", 1005, "pt", 1, "nm", "スカーフ" + i, "price", 100 + i));
		}
		Shop_ShoppingActivity goods = Robolectric.buildActivity(Shop_ShoppingActivity.class, new Intent().putExtra("shopcode", "1005")).setup().get();
		XListView lv = (XListView) goods.findViewById(R.id.good_listview);
		// The same check runs for the order popup and then the kind popup: a pick made after page
		// 2 has loaded must ask for page 1 again.
		for (int pick : new int[] { R.id.good_pickorder, R.id.good_pickkind }) {
			TestServer.await(() -> rows(lv) == 10);
			// Tapping the footer, the adapter's last view, loads the next page.
			lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
			TestServer.await(() -> rows(lv) == 11);
			TestServer.tap(goods.findViewById(pick));
			// The request count is taken before the pick, so the pick's request is found at that
			// index.
			int asked = StubServer.asked(MENU).size();
			popupList().performItemClick(null, 0, 0);
			TestServer.await(() -> StubServer.asked(MENU).size() == asked + 1);
			assertEquals("1", StubServer.asked(MENU).get(asked).get("pageNo"));
		}
		// After the last pick the list holds only the first page.
		TestServer.await(() -> rows(lv) == 10);
	}

	@Test
	public void aLoadMoreThatFoundTheServerOutOfReachLeavesItsPageToTheNext() {
		// Each shop now has eleven items, one more than a page.
		for (int i = 0; i < 8; i++) {
			StubServer.table("products").add(obj("id", 100 + i, "shop", 1001, "pt", 4, "nm", "餃子" + i, "price", 10 + i));
			StubServer.table("products").add(obj("id", 200 + i, "shop", 1005, "pt", 1, "nm", "スカーフ" + i, "price", 100 + i));
		}
		Shop_FoodActivity menu = Robolectric.buildActivity(Shop_FoodActivity.class, new Intent().putExtra("shopcode", "1001")).setup().get();
		XListView dishes = (XListView) menu.findViewById(R.id.food_menulistview);
		TestServer.await(() -> rows(dishes) == 10);
		// The load-more attempted while the server is out of reach sends no recorded request; the
		// next one must still ask for page 2.
		TestServer.offline(menu::onLoadMore);
		menu.onLoadMore();
		TestServer.await(() -> rows(dishes) == 11);
		assertEquals("2", StubServer.asked(MENU).get(1).get("pageNo"));

		Shop_ShoppingActivity goods = Robolectric.buildActivity(Shop_ShoppingActivity.class, new Intent().putExtra("shopcode", "1005")).setup().get();
		XListView lv = (XListView) goods.findViewById(R.id.good_listview);
		TestServer.await(() -> rows(lv) == 10);
		TestServer.offline(goods::onLoadMore);
		goods.onLoadMore();
		TestServer.await(() -> rows(lv) == 11);
		// Requests 0 and 1 were the menu's pages, and 2 was the goods list's page 1, so index 3 is
		// its load-more.
		assertEquals("2", StubServer.asked(MENU).get(3).get("pageNo"));
	}

	@Test
	public void productDetailShowsTheCartCountAndAddingRaisesIt() {
		TestServer.login();
		// A cart row with count 2 makes the bar show 2; adding one more shows 3, so the bar shows
		// the sum of counts, not the number of rows.
		StubServer.table("cart").add(obj("userId", 1, "proId", 1, "count", 2));
		Shop_ShoppingActivity goods = Robolectric.buildActivity(Shop_ShoppingActivity.class, new Intent().putExtra("shopcode", "1005")).setup().get();
		XListView lv = (XListView) goods.findViewById(R.id.good_listview);
		TestServer.await(() -> rows(lv) == 3);
		// Position 1 is the first good.
		lv.performItemClick(null, 1, 1);
		GoodInfoAc good = Robolectric.buildActivity(GoodInfoAc.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		View page = good.findViewById(android.R.id.content);
		assertEquals("シルクスカーフ", text(page, R.id.shopping_name));
		assertEquals(View.VISIBLE, good.findViewById(R.id.shopinfobottoml).getVisibility());
		TestServer.await(() -> "2".equals(text(page, R.id.shoppingtrecountt)));

		TestServer.tap(good.findViewById(R.id.shoppingtreaddtrebtn));
		TestServer.await(() -> "3".equals(text(page, R.id.shoppingtrecountt)));
		Map<String, String> add = StubServer.asked("/api/client/addProToCart").get(0);
		// The add request sends this shop, the product and a count of 1, and it creates a second
		// cart row for the user.
		assertEquals(Arrays.asList("1005", "10", "1"), Arrays.asList(add.get("shopId"), add.get("proId"), add.get("count")));
		assertEquals(2, StubServer.rows("cart", "userId", 1).size());

		TestServer.tap(good.findViewById(R.id.shoppingtroleyrel));
		assertEquals(MyShoppingTroleyAc.class.getName(), next(good));
	}

	@Test
	public void guestSeesZeroInTheCartBarAndIsSentToLogin() {
		// Without login the bar shows 0 and no count request is made; both the add tap and the
		// cart tap go to login.
		SproductBean spb = new SproductBean();
		spb.setId(10);
		spb.setProNm("シルクスカーフ");
		GoodInfoAc good = Robolectric.buildActivity(GoodInfoAc.class, new Intent().putExtra("goodinfo", spb)
				.putExtra("isshow", true).putExtra("shopcode", "1005")).setup().get();
		assertEquals("0", text(good.findViewById(android.R.id.content), R.id.shoppingtrecountt));
		TestServer.tap(good.findViewById(R.id.shoppingtreaddtrebtn));
		assertEquals(LoginActivity.class.getName(), next(good));
		TestServer.tap(good.findViewById(R.id.shoppingtroleyrel));
		assertEquals(LoginActivity.class.getName(), next(good));
		assertTrue(StubServer.asked("/api/client/addProToCart").isEmpty());
		assertTrue(StubServer.asked("/api/client/getProCntInCart").isEmpty());
	}

	@Test
	public void tableIsReservedForTheDayChosenInThePicker() {
		TestServer.login();
		ShopInfoDetailActivity shop = detail(1001, 10);
		TestServer.tap(shop.findViewById(R.id.bottom_order));
		DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		// The people count, name and phone are filled in; the date comes from the picker below.
		fill(form, "4", "山田", "13800000000");
		((TextView) form.findViewById(R.id.editorder_notice)).setText("窓際");

		String when = pickTomorrow(form);
		// The picked time is tomorrow's date, as TrlUtils gives it, with minutes on a quarter
		// hour.
		assertTrue(when, when.matches(TrlUtils.afterNDay(1) + " \\d\\d:(00|15|30|45)"));

		TestServer.tap(form.findViewById(R.id.editorder_submit));
		// The form finishes once the server accepts the order.
		TestServer.await(form::isFinishing);
		Map<String, String> sent = StubServer.asked("/api/client/addOrder").get(0);
		assertEquals(Arrays.asList("1001", "4", "山田", "13800000000", "窓際", when), Arrays.asList(sent.get("shopId"),
				sent.get("peopCnt"), sent.get("Name"), sent.get("tel"), sent.get("comment"), sent.get("oTime")));
		assertEquals(form.getString(R.string.toa_orderaddsuccess), toast());
		// The last broadcast announces a change of user info.
		List<Intent> told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(StringsUtils.USERINFOCHANGE, told.get(told.size() - 1).getAction());
		// The stored order keeps the shop and the time, with status ORDSA.
		JSONObject o = StubServer.find("orders", "userId", 1);
		assertEquals(Arrays.asList("1001", when, StringsUtils.ORDSA), Arrays.asList(o.getString("shopId"), o.getString("oTime"), o.getString("status")));
	}

	@Test
	public void reservationChangedFromMineIsSavedAndTheListReloads() {
		TestServer.login();
		// The seeded order carries product 1, which the form shows by name.
		StubServer.table("orders").add(obj("id", 1, "userId", 1, "shopId", 1001, "peopCnt", 4, "oTime", "2030-01-02 18:30",
				"tel", "13800000000", "Name", "Wang", "comment", "窓際", "proId", "1", "status", StringsUtils.ORDSA));
		MyOrderListAc list = Robolectric.buildActivity(MyOrderListAc.class).setup().get();
		XListView lv = (XListView) list.findViewById(R.id.reserve_list_lv);
		TestServer.await(() -> rows(lv) == 1);
		// Position 1 is the first row; the detail is started for a result.
		lv.performItemClick(null, 1, 1);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		// The change button opens the form filled from the order.
		detail.findViewById(R.id.order_changebtn).performClick();
		DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		View page = form.findViewById(android.R.id.content);
		assertEquals(Arrays.asList("4", "Wang", "13800000000", "窓際", "2030-01-02 18:30", "北京ダック"),
				Arrays.asList(text(page, R.id.editorder_peoplecount), text(page, R.id.editorder_name),
						text(page, R.id.editorder_phonenum), text(page, R.id.editorder_notice),
						text(page, R.id.editorder_pickdate), text(page, R.id.editorder_proname)));

		((TextView) form.findViewById(R.id.editorder_peoplecount)).setText("6");
		TestServer.tap(form.findViewById(R.id.editorder_submit));
		TestServer.await(form::isFinishing);
		// The change request names the order by its id, and the stored order keeps proId 1 while
		// the people count becomes 6.
		assertEquals("1", StubServer.asked("/api/client/chgOrder").get(0).get("orderNo"));
		assertEquals(form.getString(R.string.toa_ordereditsuccess), toast());
		JSONObject o = StubServer.find("orders", "id", 1);
		assertEquals(Arrays.asList("6", "1"), Arrays.asList(o.getString("peopCnt"), o.getString("proId")));
		// The list reloads and its row shows the new count.
		TestServer.await(() -> "6".equals(text(row(lv, 0), R.id.reserve_list_item_people_count)));
	}

	@Test
	public void reservationFormChecksEachFieldInOrderBeforeSending() {
		DoOrderActivity form = Robolectric.buildActivity(DoOrderActivity.class, new Intent().putExtra("shopcode", "1001")).setup().get();
		TextView when = (TextView) form.findViewById(R.id.editorder_pickdate);
		// Each step makes one more field valid, and the toast names the first field still wrong:
		// count, name, phone, phone format, date, and then a date in the past; at step five an
		// e-mail gets past the contact check.
		String[][] steps = { { "", "", "", null, "toa_pleaseinputcount" }, { "2", "", "", null, "toa_pleaseinputordername" },
				{ "2", "Wang", "", null, "toa_pleaseinputorderphonenum" }, { "2", "Wang", "12345", null, "toa_pleaseinputcorrusername" },
				{ "2", "Wang", "wang@example.com", "", "toa_pleaseinputorderdate" },
				{ "2", "Wang", "13800000000", "2015-01-01 10:00", "toa_pleaseinputcrorderdate" } };
		for (String[] s : steps) {
			fill(form, s[0], s[1], s[2]);
			// A null date leaves the date text as the previous step left it.
			if (s[3] != null) {
				when.setText(s[3]);
			}
			TestServer.tap(form.findViewById(R.id.editorder_submit));
			// The table holds string resource names, which are resolved to ids here.
			int id = form.getResources().getIdentifier(s[4], "string", form.getPackageName());
			assertEquals(form.getString(id), toast());
		}
		// No step sent a reservation.
		assertTrue(StubServer.asked("/api/client/addOrder").isEmpty());
	}

	/**
	 * Builds a non-mall shop of the given kind and does not wait for the server.
	 */
	private static ShopInfoDetailActivity detail(int shopId, int type) {
		ShopInfo si = new ShopInfo();
		si.setShopid(shopId);
		si.setStypeid(type);
		si.setIsMall("0");
		return Robolectric.buildActivity(ShopInfoDetailActivity.class, new Intent().putExtra("shopinfo", si)).setup().get();
	}

	/** Drags the date wheel (rows 40dp high) of the form's date dialog one day on and confirms; returns the button's text. */
	private static String pickTomorrow(Activity form) {
		TestServer.tap(form.findViewById(R.id.editorder_pickdate));
		Dialog picker = ShadowDialog.getLatestDialog();
		PickerView days = (PickerView) picker.findViewById(R.id.dialog_pickdate);
		// One wheel row in pixels is 40dp times the screen density, e.g. 40px at density 1.0;
		// dragging up by one row moves to the next day.
		float row = 40 * days.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - row, 0));
		days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - row, 0));
		// Confirming writes the chosen date and time into the form's date button.
		picker.findViewById(R.id.selecttimeconform).performClick();
		return text(form.findViewById(android.R.id.content), R.id.editorder_pickdate);
	}

	private static PType ptype(String id, String name) {
		PType pt = new PType();
		pt.setpTypeId(id);
		pt.setLangCd("jpn");
		pt.setpTypeNm(name);
		return pt;
	}

	private static void fill(Activity form, String count, String name, String phone) {
		((TextView) form.findViewById(R.id.editorder_peoplecount)).setText(count);
		((TextView) form.findViewById(R.id.editorder_name)).setText(name);
		((TextView) form.findViewById(R.id.editorder_phonenum)).setText(phone);
	}

	/**
	 * The extra entries before and after the rows are left out of the count.
	 */
	private static int rows(XListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	/**
	 * i + 1 skips the leading entry, and a null convert view gives a fresh row.
	 */
	private static View row(XListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static List<String> names(XListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(lv); i++) {
			names.add(text(row(lv, i), R.id.shoping_name));
		}
		return names;
	}

	/**
	 * The order popup and the kind popup both use the kindpop_orders list, so this reads whichever
	 * popup was shown last.
	 */
	private static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kindpop_orders);
	}

	private static List<String> labels(ListView lv) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			labels.add(text(lv.getAdapter().getView(i, null, lv), R.id.popitem_kindname));
		}
		return labels;
	}

	/**
	 * Splits the form's comma-joined names and sorts them; a single name gives a one-item list.
	 */
	private static List<String> sorted(String commaList) {
		List<String> parts = new ArrayList<String>(Arrays.asList(commaList.split(",")));
		parts.sort(null);
		return parts;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.iyb_toasr_textview);
	}

	/**
	 * Fails with a null pointer if nothing was started.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

}
