/*
 * Exercises HomePageActivity against StubServer after a later start. setUp runs
 * StartJobsTest.laterStart with a Beijing location, opens home from the intent WelCAc started, and
 * waits until the promoted-shop card and all four ad slides are filled. Each test then taps views
 * and reads the started intents from the activity's shadow. Tests that point galtalix.server at an
 * unreachable port need no undo here, because the TestServer rule writes the live address again
 * before the next test.
 */
package com.galtalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtalix.TestServer;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.help.ServerListActivity;
import com.galtalix.activity.mine.MyActivity;
import com.galtalix.activity.response.CouponInfoBean;
import com.galtalix.activity.search.SearchActivity;
import com.galtalix.activity.search.SelectCityActivity;
import com.galtalix.activity.shopabout.PreDetailActivity;
import com.galtalix.activity.shopabout.ShopInfoDetailActivity;
import com.galtalix.activity.shopabout.ShopListActivity;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home as WelCAc opens it on a later start in Beijing: city, ads, promoted shops, buttons, Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	private HomePageActivity home;

	@Before
	public void setUp() {
		// Device location used by the app's location lookup, given as latitude, longitude, city
		// code and address.
		System.setProperty("amap.location", "39.91,116.40,010,Beijing address");
		WelCAc wel = StartJobsTest.laterStart();
		// laterStart only peeks at the started intent, so it is still there to take here.
		home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(wel).getNextStartedActivity()).setup().get();
		// Waiting on both the card text and the four ad pages keeps every test from starting while
		// the spread and ad replies are still under way.
		TestServer.await(() -> text(R.id.klb_a, R.id.homeshopkbc_shopname).length() > 0 && ads().getAdapter().getCount() == 4);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
	}

	@Test
	public void homeShowsCityAdsAndPromotedShopsAndKeepsThemForTheNextStart() {
		assertEquals("北京", ((Button) home.findViewById(R.id.home_page_changeCity)).getText().toString());
		// The first getSpreadInfo request carried the device's latitude.
		assertEquals("39.91", StubServer.asked("/api/client/getSpreadInfo").get(0).get("latitude"));
		// best graded of each kind in Beijing; 1001 lies 1.24 km from the device
		assertEquals("前門北京ダック館", text(R.id.klb_a, R.id.homeshopkbc_shopname));
		assertEquals("百年続く吊り焼きダック", text(R.id.klb_a, R.id.homeshopkbc_shopdesc));
		assertEquals("1.24KM", text(R.id.klb_a, R.id.homeshopkbc_distance));
		assertEquals("国貿モール", text(R.id.klc_a, R.id.homeshopkbc_shopname));
		assertEquals("故宮博物院", text(R.id.kla_a, R.id.homeshopka_name));

		// next start, server unreachable: the rows come from the local cache
		System.setProperty("galtalix.server", "http://127.0.0.1:1/V2");
		// Built with no intent, like a screen reopened on a later start.
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals("前門北京ダック館", text(R.id.klb_a, R.id.homeshopkbc_shopname));
		assertEquals("故宮博物院", text(R.id.kla_a, R.id.homeshopka_name));
		// The four ads also come back from the cache.
		assertEquals(4, ads().getAdapter().getCount());
	}

	@Test
	public void adsOpenShopCouponOrLink() {
		// Each slide is tapped through TestServer.tap, which first waits out the double-tap guard.
		TestServer.tap(slide(0));
		Intent shop = next();
		assertEquals(ShopInfoDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1009, ((ShopInfo) shop.getSerializableExtra("shopinfo")).getShopid());
		TestServer.tap(slide(1));
		Intent coupon = next();
		assertEquals(PreDetailActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(1, ((CouponInfoBean) coupon.getSerializableExtra("preinfo")).getId().intValue());
		TestServer.tap(slide(3));
		Intent link = next();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.travelguide.example/", link.getDataString());
	}

	@Test
	public void buttonsOpenShopListsCitySearchMineAndHelp() {
		int[] cats = { R.id.home_page_cate, R.id.home_page_shop, R.id.home_page_travel };
		for (int i = 0; i < 3; i++) {
			TestServer.tap(home.findViewById(cats[i]));
			Intent list = next();
			assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
			// The three category buttons send tags 10, 20 and 30, from (i + 1) * 10 for i = 0, 1,
			// 2.
			assertEquals(String.valueOf((i + 1) * 10), list.getStringExtra("shoptag"));
		}
		TestServer.tap(home.findViewById(R.id.home_page_changeCity));
		// The city button starts for a result, so its intent is on the for-result list, not the
		// plain one.
		assertEquals(SelectCityActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		TestServer.tap(home.findViewById(R.id.home_page_search));
		assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
		TestServer.tap(home.findViewById(R.id.home_page_my));
		assertEquals(MyActivity.class.getName(), next().getComponent().getClassName());
		TestServer.tap(home.findViewById(R.id.home_page_help));
		assertEquals(ServerListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void checkAllLinksOpenTheirKindWithNoCachedTypesAndNoServer() {
		// With the cached module types removed and the server unreachable, the link still has to
		// fall back to tag 10.
		AcxApp.getInstance().getmPref().remove(PrefUtil.MODULE);
		System.setProperty("galtalix.server", "http://127.0.0.1:1/V2");
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		TestServer.tap(home.findViewById(R.id.checkall_kindb));
		assertEquals("10", next().getStringExtra("shoptag"));
	}

	@Test
	public void backOnceAsksForASecondAndTwiceClosesTheApp() throws Exception {
		// isExit is static, since it is set below with a null target, so it is put back in finally
		// for later tests.
		Field armed = HomePageActivity.class.getDeclaredField("isExit");
		armed.setAccessible(true);
		try {
			// The first Back only arms the exit and shows the toast.
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(home.getString(R.string.onemorepress), ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			// The second Back ends the process with status 0; exitStatus traps System.exit so the
			// test can go on.
			assertEquals(0, TestServer.exitStatus(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
			assertTrue(home.isFinishing());
		} finally {
			armed.set(null, false);
		}
	}

	private ViewPager ads() {
		// The pager is the first child of the ad container.
		return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_adsview)).getChildAt(0);
	}

	private View slide(int i) {
		// instantiateItem builds the page view directly, so slides can be tapped without scrolling
		// to them.
		return (View) ads().getAdapter().instantiateItem(ads(), i);
	}

	private Intent next() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// screen in order.
		return shadowOf(home).getNextStartedActivity();
	}

	private String text(int card, int id) {
		// The card id scopes the lookup, because each card layout reuses the same child ids.
		return ((TextView) home.findViewById(card).findViewById(id)).getText().toString();
	}

}
