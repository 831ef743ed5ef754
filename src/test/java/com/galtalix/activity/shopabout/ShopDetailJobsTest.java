/*
 * Checks that the shop detail shows the server's data, and checks the screens its buttons lead to.
 * These cover menu, goods and mall shops, the collect, share and call actions, and routes drawn on
 * a map or loaded as a web page. They also cover photos, coupons, evaluations, adding an
 * evaluation and translation. open() builds the detail from a ShopInfo; detail() then waits until
 * both the detail reply and the evaluation reply have filled their views. click() idles the main
 * looper before every tap. clickAgain() also waits out the app's guard against repeated taps,
 * which any second tap on the same view needs. Shares are read back from log lines under the share
 * tag.
 */
package com.galtalix.activity.shopabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.MapView;
import com.galtalix.TestServer;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.aboutuser.LoginActivity;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.response.ShopPicBean;
import com.galtalix.activity.shopabout.google.MapWebViewAc;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;
import com.galtalix.utils.StringsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shop detail (Japanese app, Beijing) and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void detailShowsTheShopFromTheServerWithItsFirstEvaluations() {
		// Kind 10 is food, so the see button reads "see the menu".
		ShopInfoDetailActivity ac = detail(1001, 10);
		assertEquals("前門北京ダック館", text(ac, R.id.shop_detail_title));
		assertEquals("4.3", text(ac, R.id.shop_detail_grade));
		assertEquals("サービス：4.3　味：4.7　雰囲気：4.0", text(ac, R.id.shop_detail_othergrade));
		assertEquals("前門大街30号", text(ac, R.id.shop_detail_address));
		assertEquals("010-6511-2418", text(ac, R.id.shop_detail_phone));
		assertEquals("10:00-22:00", text(ac, R.id.shop_detail_time));
		assertEquals("年中無休", text(ac, R.id.shop_detail_rest_time));
		assertEquals("VISA/Master/JCB/銀聯", text(ac, R.id.shop_detail_card_type));
		assertEquals("果樹の炭火で焼く北京ダックの老舗です。", text(ac, R.id.transtextview));
		assertEquals("平均価格：￥180", text(ac, R.id.bottom_avgcost));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.shop_detail_wifi).getVisibility());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.shop_detail_park).getVisibility());
		// The shop has three evaluations, and all three show on the detail.
		assertEquals("（3件の口コミ）", text(ac, R.id.shop_detail_evacount));
		assertEquals(3, ((ListView) ac.findViewById(R.id.shop_detail_eva_content)).getAdapter().getCount());

		assertEquals("メニューを見る", text(ac, R.id.shop_detail_see_what));
		click(ac.findViewById(R.id.shop_detail_see_what));
		// The menu gets the shop id as the string extra shopcode.
		assertEquals("1001", next(ac, Shop_FoodActivity.class).getStringExtra("shopcode"));
	}

	@Test
	public void shopPassedInShowsBeforeTheServerAnswersAndFoodOffersItsMenu() {
		// Redirects the server setting so that the detail request gets no answer, leaving only the
		// values open() passed in: the id as title and the address.
		System.setProperty("galtalix.server", "http://127.0.0.1:1/V2");
		ShopInfoDetailActivity ac = open(1001, 10);
		assertEquals("1001", text(ac, R.id.shop_detail_title));
		assertEquals("前門大街30号", text(ac, R.id.shop_detail_address));
		assertEquals("メニューを見る", text(ac, R.id.shop_detail_see_what));
	}

	@Test
	public void seeButtonOpensGoodsOrTheMallsShopsAndTourismHasNone() {
		// A non-mall kind 20 shop hides the bottom bar and opens its goods.
		ShopInfoDetailActivity goods = detail(1005, 20);
		assertEquals(View.GONE, goods.findViewById(R.id.bottomview).getVisibility());
		click(goods.findViewById(R.id.shop_detail_see_what));
		assertEquals("1005", next(goods, Shop_ShoppingActivity.class).getStringExtra("shopcode"));

		// open() marks 1006 as a mall, so its see button lists the mall's shops and passes the id
		// and the kind as strings.
		ShopInfoDetailActivity mall = detail(1006, 20);
		assertEquals("店舗を見る", text(mall, R.id.shop_detail_see_what));
		click(mall.findViewById(R.id.shop_detail_see_what));
		Intent shops = next(mall, ShopListActivity.class);
		assertEquals("1006", shops.getStringExtra("shopcode"));
		assertEquals("20", shops.getStringExtra("shoptag"));

		// Kind 30 shows neither the see button nor the bottom bar.
		ShopInfoDetailActivity sight = detail(1009, 30);
		assertEquals(View.GONE, sight.findViewById(R.id.shop_detail_see_what).getVisibility());
		assertEquals(View.GONE, sight.findViewById(R.id.bottomview).getVisibility());
	}

	@Test
	public void collectNeedsLoginThenAddsAndRemovesTheShop() {
		ShopInfoDetailActivity out = detail(1002, 10);
		click(out.findViewById(R.id.shop_detail_collect));
		next(out, LoginActivity.class);

		TestServer.login();
		ShopInfoDetailActivity ac = detail(1002, 10);
		View collect = ac.findViewById(R.id.shop_detail_collect);
		// After login the detail asks whether the shop is collected and tags the button FALSE when
		// it is not.
		TestServer.await(() -> Boolean.FALSE.equals(collect.getTag()));
		assertEquals("1002", StubServer.asked("/api/client/valicateMyCollect").get(0).get("shopId"));
		click(collect);
		TestServer.await(collect::isSelected);
		assertEquals(1, StubServer.rows("collects", "shopId", 1002).size());
		// The second tap needs clickAgain, or the tap guard would drop it; it removes the collect
		// row through deleteCollect.
		clickAgain(collect);
		TestServer.await(() -> !collect.isSelected());
		assertEquals(0, StubServer.rows("collects", "shopId", 1002).size());
		assertEquals(1, StubServer.asked("/api/client/deleteCollect").size());
	}

	@Test
	public void shareBoardSharesNameAddressPictureAndLinkOrCancels() {
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shop_detail_share));
		PopupWindow board = popup();
		board.getContentView().findViewById(R.id.share_cancle).performClick();
		// Cancel dismisses the board without sharing.
		assertFalse(board.isShowing());

		clickAgain(ac.findViewById(R.id.shop_detail_share));
		popup().getContentView().findViewById(R.id.sharewechat).performClick();
		// The link is built from the server URL with the app id, the language and the shop id; the
		// share text is the name, the address and the link, with the large picture.
		String link = AcxApp.getServerUrl() + "/api/shopinfoshare?appid=YOUR_APP_ID&langCd=jpn&shopid=1001";
		assertEquals("share to weixin: 前門北京ダック館\n前門大街30号\n" + link + " [image " + AcxApp.getServerUrl()
				+ "/upload/shop/1001b.png]", shared());
		TestServer.await(() -> ShadowToast.getLatestToast() != null && "成功しました".equals(toast()));
	}

	@Test
	public void phoneRowCallsTheShop() {
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shopinfo_gototel));
		Intent call = shadowOf(ac).getNextStartedActivity();
		// The phone row dials at once with a tel: URI of the shop's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-6511-2418", call.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void routeInChinaIsDrawnOnTheMapAndItsPictureShared() throws Exception {
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shopinfo_gotomap));
		Intent route = next(ac, ShopMapAc.class);
		// SHOPFROMSTR[1] tells the map screen that it was opened from the detail.
		assertEquals(StringsUtils.SHOPFROMSTR[1], route.getStringExtra("shopfrom"));
		ShopMapAc map = Robolectric.buildActivity(ShopMapAc.class, route).setup().get();
		MapView mv = map.findViewById(R.id.show_shop_map_mapview);
		// the user, then the route's start and end
		TestServer.await(() -> mv.getMap().getMapScreenMarkers().size() == 3);
		// the walk fills the map, not one dot: its ends lie on screen at least half the map apart
		Point start = mv.getMap().getProjection().toScreenLocation(mv.getMap().getMapScreenMarkers().get(1).getPosition());
		Point end = mv.getMap().getProjection().toScreenLocation(mv.getMap().getMapScreenMarkers().get(2).getPosition());
		// For example, a 320x400 map needs the two ends at least 160px apart.
		assertTrue(start + " " + end, Math.hypot(end.x - start.x, end.y - start.y) >= Math.min(mv.getWidth(), mv.getHeight()) / 2);

		click(map.findViewById(R.id.show_map_share));
		TestServer.await(() -> popup() != null);
		popup().getContentView().findViewById(R.id.sharewechat).performClick();
		// The map's share uses the no-picture link with the shop's coordinates and attaches a
		// bitmap.
		assertTrue(shared(), shared().matches("share to weixin: 前門北京ダック館\n.*/api/shopinfosharenopic\\?appid=YOUR_APP_ID"
				+ "&langCd=jpn&shopid=1001&slatitude=39.906041&slongitude=116.3977 \\[image bitmap \\d+x\\d+\\]"));
		// the picture written for the share shows the walking route's green line
		File[] shots = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("test_"));
		Bitmap shot;
		// The share writes its picture to external storage under a test_ prefix; the first match
		// is decoded.
		try (FileInputStream in = new FileInputStream(shots[0])) {
			shot = BitmapFactory.decodeStream(in);
		}
		int line = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				// Only pixels exactly equal to the route's colour count, and over 1000 are needed.
				line += shot.getPixel(x, y) == 0xFF2E9B4A ? 1 : 0;
			}
		}
		assertTrue("line pixels " + line, line > 1000);
	}

	@Test
	public void routeAnsweredAfterTheMapIsClosedOrWithoutAShopToShareKeepsTheAppUp() {
		// a walk (1001) and a drive (1003, 10 km away) whose reply comes once the map is closed
		for (int shop : new int[] { 1001, 1003 }) {
			ShopInfoDetailActivity ac = detail(shop, 10);
			click(ac.findViewById(R.id.shopinfo_gotomap));
			// The map is created and destroyed before the route reply comes; idling then runs that
			// reply against the closed screen, and the test passes if nothing throws.
			Robolectric.buildActivity(ShopMapAc.class, next(ac, ShopMapAc.class)).create().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}

		ShopMapAc noShop = Robolectric.buildActivity(ShopMapAc.class, new Intent().putExtra("shopfrom", StringsUtils.SHOPFROMSTR[1]))
				.setup().get();
		// Without shop info the map hides its share button.
		assertEquals(View.GONE, noShop.findViewById(R.id.show_map_share).getVisibility());
	}

	@Test
	public void routeElsewhereLoadsTheDirectionsPageAndSharesItsPictureOnceLoaded() {
		Domain tokyo = new Domain();
		tokyo.setCityId(201);
		tokyo.setCountryId("2");
		tokyo.setLatitude(35.689487);
		tokyo.setLongitude(139.691706);
		// A location in country "2" with coordinates routes shop 2011 through the web page instead
		// of the map.
		AcxApp.getInstance().getmPref().put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(tokyo));
		ShopInfoDetailActivity ac = detail(2011, 10);
		click(ac.findViewById(R.id.shopinfo_gotomap));
		Intent route = next(ac, MapWebViewAc.class);
		// The directions URL starts from the user's latitude.
		assertTrue(route.getStringExtra("adsinfo").startsWith("http://ditu.google.cn/maps?f=d&source=s_d&saddr=35.68"));
		MapWebViewAc web = Robolectric.buildActivity(MapWebViewAc.class, route).setup().get();
		WebView wv = web.findViewById(R.id.mapwebview);
		assertEquals(route.getStringExtra("adsinfo"), shadowOf(wv).getLastLoadedUrl());
		View share = web.findViewById(R.id.show_map_share);
		assertEquals(View.GONE, share.getVisibility());

		// Share stays hidden until the page finishes; calling the client's onPageFinished stands
		// in for the load completing.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, route.getStringExtra("adsinfo"));
		assertEquals(View.VISIBLE, share.getVisibility());
		// Robolectric's WebView keeps no size (its provider drops setFrame): give it the size a device would
		ReflectionHelpers.setField(wv, "mRight", 320);
		ReflectionHelpers.setField(wv, "mBottom", 400);
		share.performClick();
		popup().getContentView().findViewById(R.id.sharewechat).performClick();
		// The picture is a bitmap of the web view, which is why it needed a size.
		assertTrue(shared(), shared().matches("share to weixin: 新宿寿司処\nhttp://ditu.google.cn/.* \\[image bitmap \\d+x\\d+\\]"));
	}

	@Test
	public void photosGridOpensThePagerAtTheTappedPictureWhoseTapZoomsIt() {
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shop_detail_images));
		ShopGoodPicAc grid = Robolectric.buildActivity(ShopGoodPicAc.class, next(ac, ShopGoodPicAc.class)).setup().get();
		AdapterView<?> gv = grid.findViewById(R.id.shopgoodpicgv);
		TestServer.await(() -> gv.getAdapter().getCount() == 3);
		// Tapping position 1 opens the pager at item 1, shown as "2/3".
		gv.performItemClick(null, 1, 1);

		ShopGoodViewAc pager = Robolectric.buildActivity(ShopGoodViewAc.class, next(grid, ShopGoodViewAc.class)).setup().get();
		assertEquals("2/3", text(pager, R.id.good_page_text));
		ViewPager vp = pager.findViewById(R.id.good_view_pager);
		assertEquals(1, vp.getCurrentItem());
		View page = null;
		// Finds the child whose left edge equals the scroll offset, which is the page on screen;
		// if none matches, page stays null.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
				page = vp.getChildAt(i);
			}
		}
		page.performClick();
		ShopPicBean pic = (ShopPicBean) next(pager, ShopPicAc.class).getSerializableExtra("picinfo");
		assertEquals("/upload/shop/1001p2.png", pic.getImgPath());
		// a picture not loaded before comes even when the garbage collector runs while it loads
		pic.setImgPath("/upload/shop/1002p1.png");
		ShopPicAc zoomed = Robolectric.buildActivity(ShopPicAc.class, new Intent().putExtra("picinfo", pic)).setup().get();
		System.gc();
		// Each poll idles 200ms of main-looper time so that the image load's callbacks can run.
		TestServer.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) zoomed.findViewById(R.id.shop_good_pic_zoom)).getDrawable() != null;
		});
		// Moving the pager updates the counter to "3/3".
		vp.setCurrentItem(2);
		assertEquals("3/3", text(pager, R.id.good_page_text));
	}

	@Test
	public void shopCouponsListTheValidOnesAndADetailIsClaimedAfterLogin() {
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shop_detail_getpre));
		PreList list = Robolectric.buildActivity(PreList.class, next(ac, PreList.class)).setup().get();
		ListView lv = list.findViewById(R.id.prelistview);
		// The coupon adapter holds four entries, and position 1 is the first coupon.
		TestServer.await(() -> lv.getAdapter().getCount() == 4);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("200元以上で30元引き", ((TextView) row.findViewById(R.id.prename)).getText().toString());
		assertEquals("有効期間：2025-01-01~2030-12-31", ((TextView) row.findViewById(R.id.prevalidate)).getText().toString());
		lv.performItemClick(row, 1, 1);

		PreDetailActivity pre = Robolectric.buildActivity(PreDetailActivity.class, next(list, PreDetailActivity.class)).setup().get();
		TestServer.await(() -> StubServer.asked("/api/client/getCouponInfo").size() == 1);
		// The detail asks for the tapped coupon by id.
		assertEquals("1", StubServer.asked("/api/client/getCouponInfo").get(0).get("couId"));
		assertEquals("前門北京ダック館", text(pre, R.id.pred_shopname));
		assertEquals("1卓につき1枚まで", text(pre, R.id.pred_info));
		// Claiming needs login; after login the claim finishes the screen with a toast and a
		// PRECHANGED broadcast.
		click(pre.findViewById(R.id.pred_getit));
		next(pre, LoginActivity.class);

		TestServer.login();
		clickAgain(pre.findViewById(R.id.pred_getit));
		TestServer.await(pre::isFinishing);
		assertEquals("成功しました", toast());
		assertEquals(StringsUtils.PRECHANGED, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The claimed coupon is the user's second row, after the one already held.
		assertEquals("1", StubServer.rows("mycoupons", "userId", 1).get(1).getString("couponId"));
	}

	@Test
	public void evaluationListHidesHalfOfEachName() {
		// This added evaluation has no cost, unlike the seeded ones.
		StubServer.table("evals").add(StubServer.obj("id", 9, "shopId", 1001, "userId", 2, "sGrade", 3,
				"evaComment", "普通でした。", "updDate", "2025-01-02 12:00:00"));
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shop_detail_evacount_go));
		EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class, next(ac, EvaluateListActivity.class))
				.setup().get();
		ListView lv = list.findViewById(R.id.appraisal_list_lv);
		// With four evaluations the adapter holds six entries; position 1 shows a masked user
		// name, the date, the cost and four stars.
		TestServer.await(() -> lv.getAdapter().getCount() == 6);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("de**", ((TextView) row.findViewById(R.id.evaluate_item_user_name)).getText().toString());
		assertEquals("2025-05-20", ((TextView) row.findViewById(R.id.evaluate_item_date)).getText().toString());
		assertEquals("平均価格：￥160", ((TextView) row.findViewById(R.id.evaluate_item_avgcost)).getText().toString());
		assertEquals(4, ((RatingBar) row.findViewById(R.id.evaluate_item_ratingbar)).getRating(), 0);
		// the row recycled for an evaluation without a cost shows none
		row = lv.getAdapter().getView(4, row, lv);
		assertEquals("普通でした。", ((TextView) row.findViewById(R.id.evaluate_item_content)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.evaluate_item_avgcost)).getText().toString());
	}

	@Test
	public void aLoadMoreThatFoundTheServerOutOfReachLeavesItsPageToTheNext() {
		// Nine more rows per table push both lists past one page: evaluations fill 12 entries then
		// 14 after the rest load, and coupons 12 then 13.
		for (int i = 0; i < 9; i++) {
			StubServer.table("evals").add(StubServer.obj("id", 100 + i, "shopId", 1001, "userId", 2, "sGrade", 3,
					"evaComment", "e" + i, "updDate", "2025-01-02 12:00:00"));
			StubServer.table("coupons").add(StubServer.obj("id", 100 + i, "shop", 1001, "title", "t" + i, "detail", "d",
					"from", "2025-01-01", "to", "2030-12-31"));
		}
		ShopInfoDetailActivity ac = detail(1001, 10);
		click(ac.findViewById(R.id.shop_detail_evacount_go));
		EvaluateListActivity evals = Robolectric.buildActivity(EvaluateListActivity.class, next(ac, EvaluateListActivity.class))
				.setup().get();
		ListView lv = evals.findViewById(R.id.appraisal_list_lv);
		TestServer.await(() -> lv.getAdapter().getCount() == 12);
		// The load-more attempted while the server is out of reach must not use up a page; the
		// next call still brings the rest.
		TestServer.offline(evals::onLoadMore);
		evals.onLoadMore();
		TestServer.await(() -> lv.getAdapter().getCount() == 14);

		clickAgain(ac.findViewById(R.id.shop_detail_getpre));
		PreList pre = Robolectric.buildActivity(PreList.class, next(ac, PreList.class)).setup().get();
		ListView coupons = pre.findViewById(R.id.prelistview);
		TestServer.await(() -> coupons.getAdapter().getCount() == 12);
		TestServer.offline(pre::onLoadMore);
		pre.onLoadMore();
		TestServer.await(() -> coupons.getAdapter().getCount() == 13);
	}

	@Test
	public void addEvaluationNeedsLoginATenCharacterCommentAndEveryFoodRating() {
		ShopInfoDetailActivity out = detail(1001, 10);
		click(out.findViewById(R.id.shop_detail_addevaluate));
		next(out, LoginActivity.class);
		TestServer.login();
		clickAgain(out.findViewById(R.id.shop_detail_addevaluate));
		Intent add = next(out, AddEvaluateActivity.class);
		// For this shop the form gets the yuan currency label.
		assertEquals("（人民元）元", add.getStringExtra("punum"));
		AddEvaluateActivity ac = Robolectric.buildActivity(AddEvaluateActivity.class, add).setup().get();
		View submit = ac.findViewById(R.id.add_evaluate_commit);

		((EditText) ac.findViewById(R.id.add_evaluate_content)).setText(" 美味しかった ");
		// A comment under ten characters is rejected before any rating is checked.
		click(submit);
		assertEquals("10文字以上のコメントを入力してください", toast());
		((EditText) ac.findViewById(R.id.add_evaluate_content)).setText("北京ダックの皮がパリパリで美味しかった");
		clickAgain(submit);
		assertEquals("評価を付けてください", toast());
		// Three of the four ratings are still rejected, because food shops need all four.
		rate(ac, R.id.addevaluate_grade_t, 4);
		rate(ac, R.id.add_gradea_serv, 5);
		rate(ac, R.id.add_gradeb_teast, 3);
		clickAgain(submit);
		assertEquals("評価を付けてください", toast());
		assertTrue(StubServer.asked("/api/client/addEvals").isEmpty());

		rate(ac, R.id.add_gradec_eva, 2);
		((EditText) ac.findViewById(R.id.add_evaluate_price)).setText("150");
		clickAgain(submit);
		TestServer.await(ac::isFinishing);
		assertEquals("口コミを投稿しました", toast());
		Map<String, String> sent = StubServer.asked("/api/client/addEvals").get(0);
		// The ratings map as overall 4, service 5, taste 3 and environment 2, and the price goes
		// as sCost.
		assertEquals("1001/4/5/3/2/150", sent.get("shopId") + "/" + sent.get("sGrade") + "/" + sent.get("sService") + "/"
				+ sent.get("sTaste") + "/" + sent.get("sEnvironment") + "/" + sent.get("sCost"));
		// The shop's three evaluations plus the new one make four.
		assertEquals(4, StubServer.rows("evals", "shopId", 1001).size());
	}

	@Test
	public void otherKindsRateOnlyOverall() {
		TestServer.login();
		// For kind 30 the sub-ratings are hidden, so only sGrade is sent, and neither sService nor
		// sCost.
		Intent add = new Intent().putExtra("shopcode", "1009").putExtra("shoptype", "30");
		AddEvaluateActivity ac = Robolectric.buildActivity(AddEvaluateActivity.class, add).setup().get();
		assertEquals(View.GONE, ac.findViewById(R.id.othergrade_l).getVisibility());
		((EditText) ac.findViewById(R.id.add_evaluate_content)).setText("見どころが多くて一日では足りない");
		rate(ac, R.id.addevaluate_grade_t, 5);
		click(ac.findViewById(R.id.add_evaluate_commit));
		TestServer.await(ac::isFinishing);
		Map<String, String> sent = StubServer.asked("/api/client/addEvals").get(0);
		assertEquals("5", sent.get("sGrade"));
		assertNull(sent.get("sService"));
		assertNull(sent.get("sCost"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseAppTranslatesTheJapaneseDescriptionToChinese() {
		ShopInfoDetailActivity ac = detail(2033, 20);
		assertEquals("駅直結の百貨店。営業時間は10時から20時、無料の駐車場あり。", text(ac, R.id.transtextview));
		click(ac.findViewById(R.id.transbtn));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("駅直結の百貨店。営業時間は10時から20時、無料の駐車場あり。",
				((TextView) dialog.findViewById(R.id.tv_original)).getText().toString());
		TextView result = dialog.findViewById(R.id.tv_translation);
		// The translation fills in asynchronously in the dialog below the original.
		TestServer.await(() -> result.getText().toString().equals("车站直結の百貨店。营业时间は10時から20時、免费の停车场あり。"));
		dialog.findViewById(R.id.bt_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the detail as the shop list does. */
	private static ShopInfoDetailActivity open(int id, int type) {
		ShopInfo si = new ShopInfo();
		si.setShopid(id);
		si.setStypeid(type);
		// The title is the id as text, so a title still equal to the id means the server has not
		// answered.
		si.setShopNm(String.valueOf(id));
		si.setShopAddr(id == 1001 ? "前門大街30号" : null);
		si.setBigimgpath("/upload/shop/" + id + "b.png");
		// Only 1006 is a mall, and only 1001 gets an address.
		si.setIsMall(id == 1006 ? "1" : "0");
		return Robolectric.buildActivity(ShopInfoDetailActivity.class, new Intent().putExtra("shopinfo", si)).setup().get();
	}

	/** Opens the detail and waits for the detail and the evaluations. */
	private static ShopInfoDetailActivity detail(int id, int type) {
		ShopInfoDetailActivity ac = open(id, type);
		// The opening hours come with the detail reply and the count with the evaluation reply, so
		// both must be non-empty.
		TestServer.await(() -> text(ac, R.id.shop_detail_time).length() > 0 && text(ac, R.id.shop_detail_evacount).length() > 0);
		return ac;
	}

	private static Intent next(Activity ac, Class<?> to) {
		Intent i = shadowOf(ac).getNextStartedActivity();
		// Asserts the target class and returns the intent so that the next screen can be built
		// from it.
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void rate(Activity ac, int id, int stars) {
		((RatingBar) ac.findViewById(id)).setRating(stars);
	}

	private static String text(Activity ac, int id) {
		return ((TextView) ac.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// This is null until a popup has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return ((TextView) t.getView().findViewById(R.id.iyb_toasr_textview)).getText().toString();
	}

	/** The Umeng stand-in's last share, once it has run. */
	private static String shared() {
		// Waits for at least one log under the tag, then returns the newest message; each call
		// waits again.
		TestServer.await(() -> !ShadowLog.getLogsForTag("UMSocialService").isEmpty());
		return ShadowLog.getLogsForTag("UMSocialService").get(ShadowLog.getLogsForTag("UMSocialService").size() - 1).msg;
	}

	/** A tap on a view whose listener already took a tap: OnMultClickListener drops taps within 600 ms. */
	private static void clickAgain(View v) {
		TestServer.waitOutTapGuard();
		click(v);
	}

	private static void click(View v) {
		// Idling a second of main-looper time runs posted work, such as replies already delivered,
		// before the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.performClick();
	}
}
