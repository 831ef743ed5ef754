/*
 * Drives the cart, checkout, receiver and shop-order screens under Robolectric against the
 * TestServer stub backend. That backend's tables are seeded with table and obj, and its received
 * requests are read back with asked; setUp logs user 1 in before each test. The helpers build each
 * screen from the intent captured off the previous one and lay list rows out so nested goods lists
 * get children. They click and then idle the main looper, and they read the local CartGoodDao
 * table to see which goods are picked. Because every screen is built separately, results are
 * handed back with receiveResult.
 */
package com.galtalix.activity.mine;

import static com.galtalix.stub.StubServer.asked;
import static com.galtalix.stub.StubServer.obj;
import static com.galtalix.stub.StubServer.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtalix.TestServer;
import com.galtalix.activity.R;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.CartGood;
import com.galtalix.activity.db.dao.client.CartGoodDao;
import com.galtalix.activity.response.SproductBean;
import com.galtalix.activity.shopabout.GoodInfoAc;
import com.galtalix.utils.TrlUtils;
import com.galtalix.view.XListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void setUp() {
		TestServer.login();
	}

	/**
	 * Adds one server cart line for user 1, the user setUp logs in.
	 */
	private static void cart(int proId, int count) {
		table("cart").add(obj("userId", 1, "proId", proId, "count", count));
	}

	/**
	 * Builds the activity through setup, so it is created, started and resumed; screens opened
	 * directly get a null intent.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Subtracts the header and footer that the XListView adds around its data rows.
	 */
	private static int rows(XListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	/** Row i of the list, laid out so that a nested list holds its rows. */
	private static View row(XListView lv, int i) {
		View v = lv.getAdapter().getView(i + 1, null, lv);
		// Measures at an exact width of 480 with unbounded height, then lays the view out at its
		// measured size; without this layout the nested goods ListView has no children and good
		// would return null.
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	private static View good(View shop, int i) {
		// getChildAt sees laid-out children only, so the shop view must come from row.
		return ((ListView) shop.findViewById(R.id.troley_goodlist)).getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
		// Running the queued main-looper work makes the click's posted updates visible before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm(BaseActivity a) {
		// Presses the confirm button of the activity's shared confirmation dialog, which an
		// earlier click must already have shown.
		a.mConformDialog.findViewById(R.id.dialog_conformbtn).performClick();
	}

	private static String toast() {
		// Reads the text from the custom view of the latest toast.
		return text(ShadowToast.getLatestToast().getView(), R.id.iyb_toasr_textview);
	}

	/** The picked goods of the local cart table as "id x count", in table order. */
	private static String picked(Activity a) {
		CartGoodDao dao = new CartGoodDao(a);
		dao.startReadableDatabase();
		StringBuilder sb = new StringBuilder();
		// status=1 marks a picked good, so unticked goods and goods brought down to 0 are absent;
		// for example, goods 10 at 2 and 12 at 1 give "10x2 12x1".
		for (CartGood g : dao.queryList("status=1", null)) {
			sb.append(sb.length() == 0 ? "" : " ").append(g.getGoodId()).append('x').append(g.getGoodCount());
		}
		dao.closeDatabase();
		return sb.toString();
	}

	private static MyShoppingTroleyAc openCart(int shops) {
		MyShoppingTroleyAc a = open(MyShoppingTroleyAc.class, null);
		// Waits for the expected number of shop rows, since the cart loads after setup.
		TestServer.await(() -> rows((XListView) a.findViewById(R.id.myst_listview)) == shops);
		return a;
	}

	@Test
	public void cartShowsShopsWithTotalsAndPlusMinusAndPickWork() {
		// Products 10 and 12 belong to one shop and 13 to another, so the first of the two shop
		// rows holds two goods.
		cart(10, 2);
		cart(12, 1);
		cart(13, 1);
		MyShoppingTroleyAc a = openCart(2);
		XListView lv = (XListView) a.findViewById(R.id.myst_listview);
		View shop = row(lv, 0), scarf = good(shop, 0), tea = good(shop, 1);
		assertEquals("王府井百貨店", text(shop, R.id.troley_shopname));
		// The first shop's total covers both its goods: 2 × 380 for the scarf plus 88 for the tea
		// makes 848.
		assertEquals("848.0", text(shop, R.id.troley_totalprice));
		assertEquals("1299.0", text(row(lv, 1), R.id.troley_totalprice));
		assertEquals("シルクスカーフ", text(scarf, R.id.shoppingtroley_name));
		assertEquals("\u00A5 380.0", text(scarf, R.id.shoppingtroley_price));
		assertEquals("2", text(scarf, R.id.shoppingtroley_count));
		assertTrue(((CheckBox) scarf.findViewById(R.id.shoppingtroley_check)).isChecked());
		assertEquals("10x2 12x1 13x1", picked(a));

		click(scarf, R.id.shoppingtroley_addbtn);
		assertEquals("3", text(scarf, R.id.shoppingtroley_count));
		// Plus raises the scarf to 3, so the total becomes 3 × 380 + 88 = 1228.
		assertEquals("1228.0", text(shop, R.id.troley_totalprice));
		// minus down to 0 unpicks the good and stops minus; plus brings it back picked
		click(tea, R.id.shoppingtroley_minusbtn);
		assertFalse(tea.findViewById(R.id.shoppingtroley_minusbtn).isEnabled());
		assertFalse(((CheckBox) tea.findViewById(R.id.shoppingtroley_check)).isChecked());
		// With the tea at 0 only the scarf's 1140 remains, and the tea leaves the local pick.
		assertEquals("1140.0", text(shop, R.id.troley_totalprice));
		assertEquals("10x3 13x1", picked(a));
		// The minus also removes the line on the server, whose cart drops from 3 rows to 2.
		TestServer.await(() -> table("cart").size() == 2);
		click(tea, R.id.shoppingtroley_addbtn);
		assertTrue(((CheckBox) tea.findViewById(R.id.shoppingtroley_check)).isChecked());
		assertEquals("10x3 12x1 13x1", picked(a));
		// Two add requests are expected, one per plus click, and the server cart regains its third
		// row.
		TestServer.await(() -> asked("/api/client/addProToCart").size() == 2 && table("cart").size() == 3);
		java.util.Map<String, String> minus = asked("/api/client/delProFromCart").get(0);
		// The minus request carried the shop id, the product id and a count of 1.
		assertEquals("{1005,12,1}", "{" + minus.get("shopId") + "," + minus.get("proId") + "," + minus.get("count") + "}");
		// a redraw shows the changed counts; unticking a good takes it out of the pick
		assertEquals("3", text(good(row(lv, 0), 0), R.id.shoppingtroley_count));
		// Unticking the scarf drops it from the pick even though its count stays 3.
		click(scarf, R.id.shoppingtroley_check);
		assertEquals("12x1 13x1", picked(a));
		// tea at 0 again; its row recycled for the scarf, and both drawn afresh, show each good's pick and minus
		TestServer.waitOutTapGuard();
		click(tea, R.id.shoppingtroley_minusbtn);
		ListView goods = (ListView) shop.findViewById(R.id.troley_goodlist);
		// Passing the tea's view as convertView makes the adapter rebind it for position 0, the
		// scarf, so leftover tea state would show here; the scarf must keep minus and tick enabled
		// and its tick clear.
		View r = goods.getAdapter().getView(0, tea, goods);
		assertTrue(r.findViewById(R.id.shoppingtroley_minusbtn).isEnabled() && r.findViewById(R.id.shoppingtroley_check).isEnabled());
		assertFalse(((CheckBox) r.findViewById(R.id.shoppingtroley_check)).isChecked());
		// A fresh shop row redraws both goods from the adapter's own state.
		shop = row(lv, 0);
		assertFalse(((CheckBox) good(shop, 0).findViewById(R.id.shoppingtroley_check)).isChecked());
		assertFalse(good(shop, 1).findViewById(R.id.shoppingtroley_minusbtn).isEnabled());
		assertEquals("13x1", picked(a));
	}

	@Test
	public void checkoutOrdersPickedGoodsForAnotherReceiverAndDateThenCartReloads() throws Exception {
		// Adds a second receiver for user 1 beside the one the stub already holds, so the picker
		// lists two.
		table("receivers").add(obj("id", 2, "userId", 1, "name", "李雷", "telNum", "lilei@example.com", "genderCode", 0));
		cart(10, 2);
		cart(11, 1);
		// Both products sit in one shop, so one shop row is expected.
		MyShoppingTroleyAc cartAc = openCart(1);
		XListView lv = (XListView) cartAc.findViewById(R.id.myst_listview);
		View shop = row(lv, 0);
		// Unticking good 1 leaves only product 10, at count 2, for checkout.
		click(good(shop, 1), R.id.shoppingtroley_check);
		click(shop, R.id.troley_conformbtn);
		ConformOrderAc co = open(ConformOrderAc.class, shadowOf(cartAc).getNextStartedActivity());
		// The default receiver arrives after start, so the test waits for its name.
		TestServer.await(() -> "王芳".equals(text(co, R.id.co_conn_name)));
		assertEquals(1, ((ListView) co.findViewById(R.id.co_goodlistview)).getAdapter().getCount());
		assertEquals("2", text(co, R.id.co_good_count));
		// Only the picked good is ordered: 2 × 380 = 760.
		assertEquals("760.0", text(co, R.id.co_good_totalprice));

		click(co.getWindow().getDecorView(), R.id.co_gotoselectconn);
		// The picker opens for a result, and its intent brings MyConnAc up in pick mode, where
		// rows hide the delete button and show select.
		IntentForResult pick = shadowOf(co).getNextStartedActivityForResult();
		MyConnAc conn = open(MyConnAc.class, pick.intent);
		XListView cl = (XListView) conn.findViewById(R.id.myconn_listview);
		TestServer.await(() -> rows(cl) == 2);
		assertEquals(View.GONE, row(cl, 1).findViewById(R.id.myconn_item_delbtn).getVisibility());
		click(row(cl, 1), R.id.myconn_item_selectbtn);
		assertTrue(conn.isFinishing());
		// Hands the picker's result code and data back to the order screen, which then shows the
		// chosen receiver's number.
		shadowOf(co).receiveResult(pick.intent, shadowOf(conn).getResultCode(), shadowOf(conn).getResultIntent());
		assertEquals("lilei@example.com", text(co, R.id.co_conn_num));

		TestServer.waitOutTapGuard(); // the screen's buttons share one guarded listener
		click(co.getWindow().getDecorView(), R.id.co_select_gettimebtn);
		Dialog d = ShadowDialog.getLatestDialog();
		View wheel = d.findViewById(R.id.dialog_pickdate);
		long t = SystemClock.uptimeMillis();
		// Drags the date wheel upward by 45 pixels, from y 100 to 55, and the confirmed date must
		// then equal TrlUtils.afterNDay(1).
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 55, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 55, 0));
		click(d.getWindow().getDecorView(), R.id.selecttimeconform);
		assertEquals(TrlUtils.afterNDay(1), text(co, R.id.co_select_gettimebtn));

		TestServer.waitOutTapGuard();
		click(co.getWindow().getDecorView(), R.id.co_conformorder_btn);
		confirm(co);
		TestServer.await(co::isFinishing);
		// The order goes as a JSON string in the osb parameter, with product ids and counts as
		// arrays.
		JSONObject osb = JSON.parseObject(asked("/api/client/addOrderSho").get(0).get("osb"));
		assertEquals("[10] [2] 2 1005 " + TrlUtils.afterNDay(1), osb.get("proId") + " " + osb.get("count") + " "
				+ osb.get("recId") + " " + osb.get("shopId") + " " + osb.get("ordRecDate"));
		// The stub holds two orders before this test, so the new one makes three.
		assertEquals(3, table("shoporders").size());
		// After the order the cart is fetched a second time and shows the one shop with only the
		// unordered product left.
		TestServer.await(() -> asked("/api/client/getMyCart").size() == 2 && rows(lv) == 1
				&& ((ListView) row(lv, 0).findViewById(R.id.troley_goodlist)).getAdapter().getCount() == 1);
		assertEquals("七宝焼きブレスレット", text(good(row(lv, 0), 0), R.id.shoppingtroley_name));
	}

	@Test
	public void receiversAreAddedEditedAndDeletedAfterConfirm() {
		// Opened without an intent, the list runs in plain mode, where rows hide the select
		// button.
		MyConnAc a = open(MyConnAc.class, null);
		XListView lv = (XListView) a.findViewById(R.id.myconn_listview);
		TestServer.await(() -> rows(lv) == 1);
		assertEquals("王芳", text(row(lv, 0), R.id.myconn_item_name));
		assertEquals("13800000001", text(row(lv, 0), R.id.myconn_item_connnum));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.myconn_item_selectbtn).getVisibility());

		click(a.getWindow().getDecorView(), R.id.my_conn_gotoadd);
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		My_AddConnAc f = open(My_AddConnAc.class, add.intent);
		((EditText) f.findViewById(R.id.add_conn_name)).setText("李雷");
		((EditText) f.findViewById(R.id.add_conn_num)).setText("lilei@example.com");
		((RadioButton) f.findViewById(R.id.add_conn_genderb)).setChecked(true);
		click(f.getWindow().getDecorView(), R.id.add_conn_conformbtn);
		TestServer.await(f::isFinishing);
		// The form returns no data; the list reloads on the result and shows two receivers.
		shadowOf(a).receiveResult(add.intent, shadowOf(f).getResultCode(), null);
		TestServer.await(() -> rows(lv) == 2);
		// Ticking gender b is sent as gender 1.
		assertEquals("lilei@example.com 1", asked("/api/client/addReceiver").get(0).get("telNum") + " "
				+ asked("/api/client/addReceiver").get(0).get("gender"));

		// The edit button opens the same form filled from the row, and saving sends updReceiver
		// with that row's id, 2.
		click(row(lv, 1), R.id.myconn_item_updatebtn);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		My_AddConnAc e = open(My_AddConnAc.class, edit.intent);
		assertEquals("李雷", text(e, R.id.add_conn_name));
		assertTrue(((RadioButton) e.findViewById(R.id.add_conn_genderb)).isChecked());
		((EditText) e.findViewById(R.id.add_conn_name)).setText("李磊");
		click(e.getWindow().getDecorView(), R.id.add_conn_conformbtn);
		TestServer.await(e::isFinishing);
		assertEquals("2", asked("/api/client/updReceiver").get(0).get("id"));
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
		TestServer.await(() -> "李磊".equals(text(row(lv, 1), R.id.myconn_item_name)));

		// The delete goes ahead only after the dialog's confirm; it sends id 1, and the edited
		// receiver remains.
		click(row(lv, 0), R.id.myconn_item_delbtn);
		confirm(a);
		TestServer.await(() -> rows(lv) == 1);
		assertEquals("1", asked("/api/client/delReceiver").get(0).get("id"));
		assertEquals("李磊", text(row(lv, 0), R.id.myconn_item_name));
	}

	@Test
	public void shoppingOrdersOpenTheirDetailAndOnlyFinishedOnesAreDeleted() {
		// Adds a status-0 order for user 1 holding one product 11, alongside the two orders the
		// stub already holds.
		table("shoporders").add(obj("id", 3, "orderShNo", "202507010003", "userId", 1, "shopId", 1005, "osStatus", 0,
				"insDate", "2025-07-01 09:00:00", "recId", 1, "recName", "王芳", "recTelNum", "13800000001",
				"goods", JSON.parseArray("[{\"proId\":11,\"count\":1,\"price\":260}]")));
		MyShoppingOrderAc a = open(MyShoppingOrderAc.class, null);
		XListView lv = (XListView) a.findViewById(R.id.myorder_listview);
		// The added order is listed first, so row 1 is one of the stub's orders.
		TestServer.await(() -> rows(lv) == 3);
		View r = row(lv, 1);
		assertEquals("国貿デジタル館", text(r, R.id.myorderitem_shopname));
		assertEquals("2025-06-02 16:05", text(r, R.id.myorderitem_ordertime));
		assertEquals(a.getString(R.string.shoppingorderstatuse), text(r, R.id.myorderitem_status));
		assertEquals("1 199.0", text(r, R.id.myorderitem_totalcount) + " " + text(r, R.id.myorderitem_totalprice));
		// The grid holds one tile per good in the order.
		assertEquals(1, ((GridView) r.findViewById(R.id.myorderitem_goodg)).getAdapter().getCount());

		row(lv, 0).performClick();
		MyShoppingOrderDetailAc fresh = open(MyShoppingOrderDetailAc.class, shadowOf(a).getNextStartedActivityForResult().intent);
		TestServer.await(() -> ((ListView) fresh.findViewById(R.id.sod_orderlist)).getAdapter().getCount() == 1);
		// The detail of the status-0 order hides both the delete button and the receive date.
		assertEquals(View.GONE, fresh.findViewById(R.id.sod_order_delbtn).getVisibility());
		assertEquals(View.GONE, fresh.findViewById(R.id.sod_receivedate).getVisibility());

		r.performClick();
		IntentForResult show = shadowOf(a).getNextStartedActivityForResult();
		MyShoppingOrderDetailAc d = open(MyShoppingOrderDetailAc.class, show.intent);
		ListView goods = (ListView) d.findViewById(R.id.sod_orderlist);
		// The detail's goods list fills after a request, so the test waits for it.
		TestServer.await(() -> goods.getAdapter().getCount() == 1);
		assertEquals(d.getString(R.string.shoppingorder_num) + "202506020002", text(d, R.id.sod_ordernum));
		assertEquals("王芳 13800000001", text(d, R.id.sod_conn_name) + " " + text(d, R.id.sod_conn_num));
		assertEquals(d.getString(R.string.shoppingorder_receivedate) + "2025-06-03 00:00", text(d, R.id.sod_receivedate));
		assertEquals(d.getString(R.string.shoppingorder_totalprice) + "￥199.0", text(d, R.id.sod_totalprice));
		goods.performItemClick(null, 0, 0);
		Intent info = shadowOf(d).getNextStartedActivity();
		assertEquals(GoodInfoAc.class.getName(), info.getComponent().getClassName());
		// Clicking a good opens GoodInfoAc with the product as a serializable extra and the shop
		// code as a string extra.
		assertEquals(14, ((SproductBean) info.getSerializableExtra("goodinfo")).getId().intValue());
		assertEquals("1007", info.getStringExtra("shopcode"));

		// Deleting asks for confirmation, sends the order number as orderPNo and finishes the
		// detail; once its result reaches the list, two rows remain.
		click(d.getWindow().getDecorView(), R.id.sod_order_delbtn);
		confirm(d);
		TestServer.await(d::isFinishing);
		assertEquals("202506020002", asked("/api/client/delMyOrderSho").get(0).get("orderPNo"));
		shadowOf(a).receiveResult(show.intent, shadowOf(d).getResultCode(), null);
		TestServer.await(() -> rows(lv) == 2);
	}

	@Test
	public void receiverFormChecksAndCheckoutRefusesWithoutReceiver() throws Exception {
		My_AddConnAc f = open(My_AddConnAc.class, null);
		View v = f.getWindow().getDecorView();
		// The checks run in order: an empty number, then a number that fails the format check,
		// then a missing name, each with its own toast and none sending a request.
		click(v, R.id.add_conn_conformbtn);
		assertEquals(f.getString(R.string.toa_pleaseinputorderphonenum), toast());
		((EditText) f.findViewById(R.id.add_conn_num)).setText("12345");
		// Lets the next press get past the guard on the form's shared listener.
		TestServer.waitOutTapGuard();
		click(v, R.id.add_conn_conformbtn);
		assertEquals(f.getString(R.string.toa_pleaseinputcorrusername), toast());
		((EditText) f.findViewById(R.id.add_conn_num)).setText("13912345678");
		TestServer.waitOutTapGuard();
		click(v, R.id.add_conn_conformbtn);
		assertEquals(f.getString(R.string.toa_pleaseinputordername), toast());
		assertTrue(asked("/api/client/addReceiver").isEmpty());

		// With the stub's receivers cleared, the order screen finds no default receiver and shows
		// the add-receiver layout instead of the selector.
		table("receivers").clear();
		cart(10, 1);
		MyShoppingTroleyAc cartAc = openCart(1);
		click(row((XListView) cartAc.findViewById(R.id.myst_listview), 0), R.id.troley_conformbtn);
		ConformOrderAc co = open(ConformOrderAc.class, shadowOf(cartAc).getNextStartedActivity());
		TestServer.await(() -> asked("/api/client/getDefultReceiver").size() == 1);
		TestServer.await(() -> co.findViewById(R.id.co_addconnlayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, co.findViewById(R.id.co_selectconnlayout).getVisibility());
		// Submitting without a receiver shows a toast after the confirm, sends no order and keeps
		// the screen open.
		click(co.getWindow().getDecorView(), R.id.co_conformorder_btn);
		confirm(co);
		assertEquals(co.getString(R.string.pleaseselectconn), toast());
		assertTrue(asked("/api/client/addOrderSho").isEmpty());
		assertFalse(co.isFinishing());
	}

	@Test
	public void loadingMoreAppendsTheNextPageOnlyOnce() {
		// Takes one product from each of the first 11 distinct shops, so the cart spans 11 shop
		// rows, one more than a first page of 10.
		java.util.Set<Object> shops = new java.util.HashSet<Object>();
		for (Object o : table("products")) {
			JSONObject p = (JSONObject) o;
			// The size check runs first, so add is never called once 11 shops are held; a product
			// of a shop already held makes add return false and is skipped.
			if (shops.size() < 11 && shops.add(p.get("shop"))) {
				cart(p.getIntValue("id"), 1);
			}
		}
		// Adds receivers 2 to 11 and ten orders; with the stub's own rows that makes 11 receivers
		// and 12 orders, so each list needs a second page.
		for (int i = 2; i <= 11; i++) {
			table("receivers").add(obj("id", i, "userId", 1, "name", "r" + i, "telNum", "1380000000" + i % 10, "genderCode", 0));
			table("shoporders").add(obj("id", i + 1, "orderShNo", "n" + i, "userId", 1, "shopId", 1005, "osStatus", 0,
					"insDate", "2025-07-01 09:00:00", "goods", JSON.parseArray("[{\"proId\":11,\"count\":1,\"price\":260}]")));
		}
		MyShoppingTroleyAc c = openCart(10);
		// A load-more with the server out of reach must not use up page 2, so the next online
		// load-more fetches it and appends exactly one page.
		TestServer.offline(c::onLoadMore);
		c.onLoadMore();
		TestServer.await(() -> rows((XListView) c.findViewById(R.id.myst_listview)) == 11);
		assertEquals(11, picked(c).split(" ").length);
		// Request 0 is the first page and request 1 the load-more for page 2; the offline attempt
		// left no recorded request.
		assertEquals("2", asked("/api/client/getMyCart").get(1).get("pageNo"));

		MyConnAc r = open(MyConnAc.class, null);
		XListView rl = (XListView) r.findViewById(R.id.myconn_listview);
		TestServer.await(() -> rows(rl) == 10);
		// Receivers follow the same pattern, 10 rows and then 11.
		TestServer.offline(r::onLoadMore);
		r.onLoadMore();
		TestServer.await(() -> rows(rl) == 11);

		MyShoppingOrderAc o = open(MyShoppingOrderAc.class, null);
		XListView ol = (XListView) o.findViewById(R.id.myorder_listview);
		TestServer.await(() -> rows(ol) == 10);
		TestServer.offline(o::onLoadMore);
		o.onLoadMore();
		// Orders show 10 rows and then all 12.
		TestServer.await(() -> rows(ol) == 12);
	}
}
