/*
 * Robolectric tests drive the user's own screens (hub, reservations, collections, coupons and
 * evaluations) against a stub server and check what the screens show and which requests they sent.
 * Each test seeds StubServer tables, builds the activities, and waits with TestServer.await until
 * the asynchronous replies have reached the lists. The small helpers map XListView adapter
 * positions to data rows. Activities built separately are not linked, so a child screen's result
 * is handed to the list by hand with receiveResult, and that is what triggers the list to reload.
 */
package com.galtalix.activity.mine;

import static com.galtalix.stub.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtalix.TestServer;
import com.galtalix.activity.R;
import com.galtalix.activity.aboutuser.LoginActivity;
import com.galtalix.activity.base.BaseActivity;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.response.MyOrdersBean;
import com.galtalix.activity.setting.SettingActivity;
import com.galtalix.activity.shopabout.AddEvaluateActivity;
import com.galtalix.activity.shopabout.DoOrderActivity;
import com.galtalix.activity.shopabout.PreDetailActivity;
import com.galtalix.activity.shopabout.ShopInfoDetailActivity;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.StringsUtils;
import com.galtalix.view.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	/**
	 * The adapter holds one position before the data rows and one after them, so two are
	 * subtracted; for example, an adapter count of 12 means 10 data rows.
	 */
	private static int rows(XListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	/**
	 * Data row i sits at adapter position i + 1. A new view is inflated (null convertView), so it
	 * reflects the adapter's data at the moment of the call.
	 */
	private static View row(XListView lv, int i) {
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric removes the intent it returns, so consecutive calls see successive starts. A
	 * click that starts nothing makes this throw a NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Confirms the open confirm dialog. */
	private static void confirm(BaseActivity a) {
		// The dialog field is read straight from the activity, so this must follow the click that
		// opened the dialog.
		a.mConformDialog.findViewById(R.id.dialog_conformbtn).performClick();
	}

	/**
	 * Tab buttons can put a different fragment into the container, so tests look the list up again
	 * after each switch instead of keeping the old one.
	 */
	private static XListView tab(Activity a, int container, int list) {
		return (XListView) a.getFragmentManager().findFragmentById(container).getView().findViewById(list);
	}

	@Test
	public void hubGreetsTheUserAndSendsGuestsToLogin() throws Exception {
		// A guest sees the default status line and the login/register entry.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals(my.getString(R.string.my_status), text(my.getWindow().getDecorView(), R.id.my_status));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_login_or_regist).getVisibility());
		// Orders need a login, but settings open for a guest.
		my.findViewById(R.id.my_order).performClick();
		assertEquals(LoginActivity.class.getName(), next(my));
		TestServer.tap(my.findViewById(R.id.my_setting));
		assertEquals(SettingActivity.class.getName(), next(my));

		TestServer.login();
		// The hub updates when the user-info broadcast arrives. Idling the main looper delivers
		// the broadcast before the checks run.
		my.sendBroadcast(new Intent(StringsUtils.USERINFOCHANGE));
		shadowOf(Looper.getMainLooper()).idle();
		// The greeting shows the phone number of the user that TestServer.login signs in.
		assertEquals("Hi~13800000000", text(my.getWindow().getDecorView(), R.id.my_status));
		assertEquals(View.GONE, my.findViewById(R.id.my_login_or_regist).getVisibility());
		TestServer.tap(my.findViewById(R.id.my_coll));
		assertEquals(MyColActivity.class.getName(), next(my));
	}

	@Test
	public void reservationCanBeChangedCancelledThenDeleted() throws Exception {
		TestServer.login();
		DoOrderActivity book = Robolectric.buildActivity(DoOrderActivity.class,
				new Intent().putExtra("shopcode", "1001")).setup().get();
		((TextView) book.findViewById(R.id.editorder_peoplecount)).setText("4");
		((TextView) book.findViewById(R.id.editorder_name)).setText("Wang");
		((TextView) book.findViewById(R.id.editorder_phonenum)).setText("13800000000");
		((TextView) book.findViewById(R.id.editorder_pickdate)).setText("2030-01-02 18:30");
		// The form finishing is the sign that the booking request went through.
		book.findViewById(R.id.editorder_submit).performClick();
		TestServer.await(book::isFinishing);
		// This order belongs to user 2, so the list must filter by user and show only the new
		// booking.
		StubServer.table("orders").add(obj("id", 2, "userId", 2, "shopId", 1002, "peopCnt", 2, "oTime", "2030-01-03 12:00",
				"tel", "13900000000", "Name", "Li", "status", StringsUtils.ORDSA));
		MyOrderListAc list = Robolectric.buildActivity(MyOrderListAc.class).setup().get();
		XListView lv = (XListView) list.findViewById(R.id.reserve_list_lv);
		TestServer.await(() -> rows(lv) == 1);
		View r = row(lv, 0);
		assertEquals("前門北京ダック館", text(r, R.id.reserve_list_item_shop_name));
		assertEquals("2030-01-02 18:30", text(r, R.id.reserve_list_item_time));
		assertEquals("4", text(r, R.id.reserve_list_item_people_count));
		assertEquals(list.getString(R.string.orderstausa), text(r, R.id.reserve_list_item_status));

		// Item position 1 is the first data row. The detail screen is opened for a result.
		lv.performItemClick(null, 1, 1);
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		// The same intent builds three detail screens in turn: change, cancel and delete.
		OrderDetailActivity change = Robolectric.buildActivity(OrderDetailActivity.class, open.intent).setup().get();
		// While the order is still open, delete is hidden.
		assertEquals(View.GONE, change.findViewById(R.id.order_delbtn).getVisibility());
		change.findViewById(R.id.order_changebtn).performClick();
		Intent form = shadowOf(change).getNextStartedActivity();
		assertEquals(DoOrderActivity.class.getName(), form.getComponent().getClassName());
		// The new booking is order "1" in the stub table. Change hands that order to the form and
		// closes the detail.
		assertEquals("1", ((MyOrdersBean) form.getSerializableExtra("orderinfo")).getOrderNo());
		assertTrue(change.isFinishing());

		OrderDetailActivity cancel = Robolectric.buildActivity(OrderDetailActivity.class, open.intent).setup().get();
		cancel.findViewById(R.id.order_cancelbtn).performClick();
		confirm(cancel);
		TestServer.await(cancel::isFinishing);
		// Result code 1 is what the list receives back; delivering it below makes the list reload.
		assertEquals(1, shadowOf(cancel).getResultCode());
		shadowOf(list).receiveResult(open.intent, 1, null);
		// After the reload, the first row shows the cancelled status.
		TestServer.await(() -> list.getString(R.string.orderstause).equals(text(row(lv, 0), R.id.reserve_list_item_status)));

		lv.performItemClick(null, 1, 1);
		open = shadowOf(list).getNextStartedActivityForResult();
		OrderDetailActivity del = Robolectric.buildActivity(OrderDetailActivity.class, open.intent).setup().get();
		assertEquals(del.getString(R.string.orderstause), text(del.getWindow().getDecorView(), R.id.order_detailstatus));
		// Once an order is cancelled, the cancel button hides and delete becomes possible.
		assertEquals(View.GONE, del.findViewById(R.id.order_cancelbtn).getVisibility());
		del.findViewById(R.id.order_delbtn).performClick();
		confirm(del);
		TestServer.await(del::isFinishing);
		shadowOf(list).receiveResult(open.intent, 1, null);
		TestServer.await(() -> rows(lv) == 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodatel).getVisibility());
		assertEquals("1", StubServer.asked("/api/client/deleteMyOrder").get(0).get("orderNo"));
		// Only the other user's order is left in the table.
		assertEquals(1, StubServer.table("orders").size());
	}

	@Test
	public void reservationsPageByTenNewestFirstAndAnExpiredTokenOpensLogin() throws Exception {
		TestServer.login();
		for (int i = 1; i <= 12; i++) {
			// peopCnt equals i, so the people count shows which order fills each row.
			StubServer.table("orders").add(obj("id", i, "userId", 1, "shopId", 1001, "peopCnt", i, "oTime", "2030-01-02 18:30",
					"status", StringsUtils.ORDSB));
		}
		MyOrderListAc list = Robolectric.buildActivity(MyOrderListAc.class).setup().get();
		XListView lv = (XListView) list.findViewById(R.id.reserve_list_lv);
		TestServer.await(() -> rows(lv) == 10);
		// Newest first: the first row is order 12.
		assertEquals("12", text(row(lv, 0), R.id.reserve_list_item_people_count));
		// This load-more runs while the server is unreachable. Then a click on the last adapter
		// position (the footer) asks again.
		TestServer.offline(list::onLoadMore);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		TestServer.await(() -> rows(lv) == 12);
		// The retry is the second recorded request and still asks for page 2, because the failed
		// attempt did not advance the page.
		assertEquals("2", StubServer.asked("/api/client/getMyOrders").get(1).get("pageNo"));
		// The last of the 12 rows is order 1.
		assertEquals("1", text(row(lv, 11), R.id.reserve_list_item_people_count));

		// The server's token no longer matches the client's, so the reload the broadcast starts
		// (the third request) is rejected.
		StubServer.find("users", "id", 1).put("token", "renewed");
		list.sendBroadcast(new Intent(StringsUtils.USERINFOCHANGE));
		TestServer.await(() -> StubServer.asked("/api/client/getMyOrders").size() == 3);
		TestServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(list));
		// The rejected reload opens the login screen and leaves the 12 rows in place.
		assertEquals(12, rows(lv));
	}

	@Test
	public void collectionsListByKindOpenAndUncollect() throws Exception {
		TestServer.login();
		for (int shop : new int[] { 1001, 1005, 1009 }) {
			StubServer.table("collects").add(obj("userId", 1, "shopId", shop));
		}
		// A collect of user 2, which must not appear.
		StubServer.table("collects").add(obj("userId", 2, "shopId", 1002));
		MyColActivity col = Robolectric.buildActivity(MyColActivity.class).setup().get();
		// Of user 1's three shops, only one is listed on the first tab.
		TestServer.await(() -> rows(tab(col, R.id.colect_list_which_collect_fragment, R.id.col_fregment_listview)) == 1);
		XListView food = tab(col, R.id.colect_list_which_collect_fragment, R.id.col_fregment_listview);
		View r = row(food, 0);
		assertEquals("前門北京ダック館", text(r, R.id.col_shopitemname));
		assertEquals("￥180", text(r, R.id.col_shopitemprice));
		r.performClick();
		// Idling lets anything the click queued on the main looper run before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shop = shadowOf(col).getNextStartedActivity();
		assertEquals(ShopInfoDetailActivity.class.getName(), shop.getComponent().getClassName());
		ShopInfo si = (ShopInfo) shop.getSerializableExtra("shopinfo");
		assertEquals(1001, si.getShopid());
		// The shop is passed with its type, 10, which is the first tab's kind.
		assertEquals(10, si.getStypeid());

		// The shopping tab sends a second list request, with sTypeId 20.
		col.findViewById(R.id.collect_list_gouwu).performClick();
		TestServer.await(() -> StubServer.asked("/api/client/getCollectList").size() == 2
				&& rows(tab(col, R.id.colect_list_which_collect_fragment, R.id.col_fregment_listview)) == 1);
		XListView shopping = tab(col, R.id.colect_list_which_collect_fragment, R.id.col_fregment_listview);
		assertEquals("20", StubServer.asked("/api/client/getCollectList").get(1).get("sTypeId"));
		assertEquals("王府井百貨店", text(row(shopping, 0), R.id.col_shopitemname));
		// The row's cancel button removes the collect and reloads the tab.
		row(shopping, 0).findViewById(R.id.col_shopitemcalbtn).performClick();
		TestServer.await(() -> rows(shopping) == 0);
		assertEquals("1005", StubServer.asked("/api/client/deleteCollect").get(0).get("shopId"));
		// Four collects minus shop 1005 leave 3.
		assertEquals(3, StubServer.table("collects").size());
	}

	@Test
	public void couponsSplitByValidityAndDeleteReloadsTheTab() throws Exception {
		TestServer.login();
		// the seed user holds coupon 8, past its end date; coupon 1 is claimed as the shop's coupon list does
		StubServer.table("mycoupons").add(obj("id", 2, "userId", 1, "couponId", 1));
		MyPreListAc pre = Robolectric.buildActivity(MyPreListAc.class).setup().get();
		// Only coupon 1 is usable, so the tab has one row and its expired marker is hidden.
		TestServer.await(() -> rows(tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview)) == 1);
		View usable = row(tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview), 0);
		assertEquals("200元以上で30元引き", text(usable, R.id.my_pre_item_name));
		assertEquals(View.GONE, usable.findViewById(R.id.my_pre_item_dead).getVisibility());

		// The passed tab asks with flg "1" and lists coupon 8, marked expired.
		pre.findViewById(R.id.pre_passbtn).performClick();
		TestServer.await(() -> StubServer.asked("/api/client/getMyCoupon").size() == 2
				&& rows(tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview)) == 1);
		XListView past = tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview);
		assertEquals("1", StubServer.asked("/api/client/getMyCoupon").get(1).get("flg"));
		assertEquals("2023-01-01~2024-12-31", text(row(past, 0), R.id.my_pre_item_date));
		assertEquals(View.VISIBLE, row(past, 0).findViewById(R.id.my_pre_item_dead).getVisibility());

		past.performItemClick(null, 1, 1);
		Intent open = shadowOf(pre).getNextStartedActivity();
		assertEquals(8, ((CouponInfoBean) open.getSerializableExtra("preinfo")).getId().intValue());
		// The detail screen learns from prepass that the coupon is past its date.
		assertTrue(open.getBooleanExtra("prepass", false));
		PreDetailActivity detail = Robolectric.buildActivity(PreDetailActivity.class, open).setup().get();
		// On a passed coupon, this button deletes it after confirmation. The tab empties without
		// any activity result being handed back, and the detail closes.
		detail.findViewById(R.id.pred_getit).performClick();
		confirm(detail);
		TestServer.await(() -> rows(past) == 0);
		assertTrue(detail.isFinishing());
		assertEquals("8", StubServer.asked("/api/client/deleteMyCoupon").get(0).get("id"));
	}

	@Test
	public void aLoadMoreThatFoundTheServerOutOfReachLeavesItsPageToTheNext() throws Exception {
		TestServer.login();
		// Eleven entries in each list make a first page of 10 plus a second page of 1.
		for (int i = 0; i < 11; i++) {
			StubServer.table("collects").add(obj("userId", 1, "shopId", 1001));
			StubServer.table("mycoupons").add(obj("id", 10 + i, "userId", 1, "couponId", 1));
			StubServer.table("evals").add(obj("id", 100 + i, "shopId", 1001, "userId", 1, "sGrade", 3, "sCost", 100,
					"evaComment", "e" + i, "updDate", "2025-01-01 10:00:00"));
		}
		MyColActivity col = Robolectric.buildActivity(MyColActivity.class).setup().get();
		XListView food = tab(col, R.id.colect_list_which_collect_fragment, R.id.col_fregment_listview);
		TestServer.await(() -> rows(food) == 10);
		ColFragment colTab = (ColFragment) col.getFragmentManager().findFragmentById(R.id.colect_list_which_collect_fragment);
		// The load-more that runs offline must not use up page 2; the real call right after still
		// asks for it.
		TestServer.offline(colTab::onLoadMore);
		colTab.onLoadMore();
		TestServer.await(() -> rows(food) == 11);
		assertEquals("2", StubServer.asked("/api/client/getCollectList").get(1).get("pageNo"));

		MyPreListAc pre = Robolectric.buildActivity(MyPreListAc.class).setup().get();
		XListView usable = tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview);
		TestServer.await(() -> rows(usable) == 10);
		PreFragment preTab = (PreFragment) pre.getFragmentManager().findFragmentById(R.id.pre_fragmentllay);
		TestServer.offline(preTab::onLoadMore);
		preTab.onLoadMore();
		TestServer.await(() -> rows(usable) == 11);
		assertEquals("2", StubServer.asked("/api/client/getMyCoupon").get(1).get("pageNo"));

		MyEvaluateListAc evals = Robolectric.buildActivity(MyEvaluateListAc.class).setup().get();
		XListView lv = (XListView) evals.findViewById(R.id.myevalueatelistview);
		// The seed user already has one evaluation, so 12 exist: 10 on page one and 2 on page two.
		TestServer.await(() -> rows(lv) == 10);
		TestServer.offline(evals::onLoadMore);
		evals.onLoadMore();
		TestServer.await(() -> rows(lv) == 12);
		assertEquals("2", StubServer.asked("/api/client/getMyEvaluate").get(1).get("pageNo"));
	}

	@Test
	public void couponsAnsweredWithoutAListShowNoData() throws Exception {
		TestServer.login();
		StubServer.table("mycoupons").add(obj("id", 2, "userId", 1, "couponId", 1));
		MyPreListAc pre = Robolectric.buildActivity(MyPreListAc.class).setup().get();
		XListView usable = tab(pre, R.id.pre_fragmentllay, R.id.pre_fregment_listview);
		TestServer.await(() -> rows(usable) == 1);
		// The stub's handler map is static, so the original handler is saved here and restored in
		// finally even if the wait fails.
		Map<String, StubServer.Api> apis = ReflectionHelpers.getStaticField(StubServer.class, "APIS");
		StubServer.Api coupons = apis.get("/api/client/getMyCoupon");
		// The reply is an object with no list; the refresh must treat that as empty.
		StubServer.on("/api/client/getMyCoupon", r -> obj());
		try {
			((PreFragment) pre.getFragmentManager().findFragmentById(R.id.pre_fragmentllay)).onRefresh();
			TestServer.await(() -> rows(usable) == 0);
		} finally {
			StubServer.on("/api/client/getMyCoupon", coupons);
		}
		// An empty tab shows the no-data view.
		assertEquals(View.VISIBLE, pre.findViewById(R.id.nodatel).getVisibility());
	}

	@Test
	public void evaluationOpensInEditModeAndSavingOrDeletingReloads() throws Exception {
		TestServer.login();
		MyEvaluateListAc list = Robolectric.buildActivity(MyEvaluateListAc.class).setup().get();
		XListView lv = (XListView) list.findViewById(R.id.myevalueatelistview);
		// The seed user's single evaluation is listed with its shop, its date cut to the day, and
		// rating 4.
		TestServer.await(() -> rows(lv) == 1);
		assertEquals("前門北京ダック館", text(row(lv, 0), R.id.my_eva_item_name));
		assertEquals("2025-05-20", text(row(lv, 0), R.id.my_eva_item_date));
		assertEquals(4f, ((RatingBar) row(lv, 0).findViewById(R.id.my_eva_item_ratebar)).getRating(), 0);

		// Clicking the row opens the editor for a result, already filled with the saved text.
		lv.performItemClick(null, 1, 1);
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		AddEvaluateActivity edit = Robolectric.buildActivity(AddEvaluateActivity.class, open.intent).setup().get();
		assertEquals("味道不错，就是等位时间有点长。", ((EditText) edit.findViewById(R.id.add_evaluate_content)).getText().toString());
		((EditText) edit.findViewById(R.id.add_evaluate_content)).setText("Second visit: no queue at all.");
		edit.findViewById(R.id.add_evaluate_commit).performClick();
		TestServer.await(edit::isFinishing);
		// The editor's own result code is passed on, and the list reloads on it.
		shadowOf(list).receiveResult(open.intent, shadowOf(edit).getResultCode(), null);
		TestServer.await(() -> "Second visit: no queue at all.".equals(text(row(lv, 0), R.id.my_eva_item_info)));
		// Saving edits the existing evaluation, id 3, rather than adding a new one.
		assertEquals("3", StubServer.asked("/api/client/chgMyEvals").get(0).get("id"));

		// A second editor built from the same intent deletes the evaluation.
		AddEvaluateActivity del = Robolectric.buildActivity(AddEvaluateActivity.class, open.intent).setup().get();
		del.findViewById(R.id.del_evaluate_commit).performClick();
		TestServer.await(del::isFinishing);
		shadowOf(list).receiveResult(open.intent, shadowOf(del).getResultCode(), null);
		TestServer.await(() -> rows(lv) == 0);
		// Evaluations of other users stay in the table.
		assertEquals(7, StubServer.table("evals").size());
	}
}
