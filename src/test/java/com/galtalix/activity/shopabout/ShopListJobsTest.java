/*
 * Robolectric tests that drive the shop list screen against the stub server after a later start
 * whose location is injected through a system property, so every test begins from a filled city
 * and tag database. Each test opens a ShopListActivity with the extras a caller would pass, waits
 * until a given number of rows has loaded, then taps views or list items and checks both the rows
 * shown and the list requests recorded by StubServer. Helpers read rows through the wrapped
 * adapter so header and footer positions never shift indexes, and every tap goes through click(),
 * which spaces taps past the app's double-tap guard.
 */
package com.galtalix.activity.shopabout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.galtalix.TestServer;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.R;
import com.galtalix.activity.WelCAc;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.ShopInfo;
import com.galtalix.activity.model.Shop;
import com.galtalix.activity.search.SearchActivity;
import com.galtalix.activity.shopabout.google.MapWebViewFromFile;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop list after a later start located in Beijing (Tokyo for the web map): browse, filters, sort, search, maps, mall. */
@RunWith(RobolectricTestRunner.class)
public class ShopListJobsTest {

	/**
	 * Runs the stub server for each test; query() and StubServer.asked read the requests it
	 * recorded.
	 */
	@Rule
	public final TestServer server = new TestServer();

	/**
	 * Path of the list request; every filter, sort, page and search change in these tests sends
	 * one, and query(i) reads the i-th of them.
	 */
	private static final String LIST = "/api/client/getDataList";
	/**
	 * Food rows in the order the first page under tag 10 returns them, used to check that page's
	 * order.
	 */
	private static final List<String> FOOD = Arrays.asList("前門北京ダック館", "東単カフェ", "三里屯火鍋", "中関村ラーメン");

	@Before
	public void setUp() {
		// Every test starts located in Beijing unless it calls locate() again, as the abroad map
		// test does.
		locate("39.91,116.40,010,Beijing address");
	}

	@After
	public void tearDown() {
		// Clears only the location property; the location is set again by setUp before the next
		// test.
		System.clearProperty("amap.location");
	}

	@Test
	public void browseShowsTheCityPagesOnOpensAShopAndShowsTheCacheOffline() {
		// as SearchActivity opens the list after a place is picked: the kind as an int, read as "all"
		ShopListActivity ac = open(new Intent().putExtra("shoptag", 0), 10);
		// The first list request of the page: the located city, order 1, page 1 and the latitude
		// from the injected location, with no kind filter because the int extra 0 is read as all
		// kinds.
		JSONObject q = query(0);
		assertEquals("101", q.getString("cityId"));
		assertEquals("1", q.getString("orderby"));
		assertEquals(1, q.getIntValue("pageNo"));
		assertEquals(39.91, q.getDoubleValue("latitude"), 0);
		assertNull(q.get("sTypeId"));
		assertEquals(View.VISIBLE, ac.findViewById(R.id.mylocationl).getVisibility());
		assertEquals("現在地：Beijing address", text(ac.findViewById(R.id.shop_list_location)));
		View first = row(ac, 0);
		assertEquals("故宮博物院", text(first.findViewById(R.id.shops_list_item_name)));
		// A sight has no average cost, so the field is empty, while a food row below shows
		// "￥150/人".
		assertEquals("", text(first.findViewById(R.id.shops_list_item_avgcost)));
		assertEquals("東城区  名所・旧跡", text(first.findViewById(R.id.shops_list_item_kind)));
		// Distances under a kilometre show in metres ("740m"); longer ones show in kilometres with
		// two decimals ("5.33KM").
		assertEquals("740m", text(first.findViewById(R.id.shops_list_item_distance)));
		View food = row(ac, names(ac).indexOf("三里屯火鍋"));
		assertEquals("￥150/人", text(food.findViewById(R.id.shops_list_item_avgcost)));
		assertEquals("5.33KM", text(food.findViewById(R.id.shops_list_item_distance)));

		TestServer.offline(ac::onLoadMore);
		// The last position of the outer adapter is the load-more footer, so tapping it asks for
		// page 2.
		click(footer(ac));
		// Ten first-page rows plus two from page 2 make twelve.
		TestServer.await(() -> names(ac).size() == 12);
		assertEquals(2, query(1).getIntValue("pageNo"));
		// Position 12 counts the list header, so it opens the row at data index 11, the last row
		// of page 2.
		list(ac).performItemClick(null, 12, 12);
		Intent detail = shadowOf(ac).getNextStartedActivity();
		assertEquals(ShopInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(names(ac).get(11), ((ShopInfo) detail.getSerializableExtra("shopinfo")).getShopNm());

		// the first page was kept: with the server out of reach a new list shows it
		System.setProperty("galtalix.server", "http://127.0.0.1:1/V2");
		// Built without open() and read at once, so the cached page has to be shown by the end of
		// setup, with no wait.
		ShopListActivity offline = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("shoptag", 0)).setup().get();
		assertEquals(names(ac).subList(0, 10), names(offline));
	}

	@Test
	public void openedWithoutExtrasListsEveryKind() {
		ShopListActivity ac = open(new Intent(), 10);
		assertNull(query(0).get("sTypeId"));
		// Without a shoptag extra the kind switch reads "すべて" and the all-kinds button is
		// selected.
		assertEquals("すべて", text(ac.findViewById(R.id.shop_list_switchkind)));
		assertTrue(((View) kindPopup(ac).getParent()).findViewById(R.id.kindpop_kindall).isSelected());
	}

	@Test
	public void districtPopupListsTheCountrysCitiesAndTheTappedCitysDistricts() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 4);
		click(ac.findViewById(R.id.shop_list_changecity));
		// The district popup is the latest popup window the application shadow saw.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView cities = pop.findViewById(R.id.citylist), districts = pop.findViewById(R.id.domainlist);
		// Cities come from the database filled during locate(), in the order asserted here.
		assertEquals(Arrays.asList("北京", "成都", "広州", "杭州", "上海", "西安"), labels(cities));
		// The first district request asks for the located city 101.
		assertEquals("101", StubServer.asked("/api/getDomain").get(0).get("cityId"));
		TestServer.await(() -> labels(districts).equals(Arrays.asList("すべて", "東城区", "朝陽区", "海淀区")));

		// Position 4 of the city list is 上海, so its districts replace Beijing's.
		cities.performItemClick(null, 4, 4);
		TestServer.await(() -> labels(districts).equals(Arrays.asList("すべて", "黄浦区", "浦東新区", "徐匯区")));
		// Position 0 is "すべて", so position 1 picks 黄浦区 and reloads with city 102 and district
		// 10201.
		districts.performItemClick(null, 1, 1);
		TestServer.await(() -> names(ac).equals(Arrays.asList("南京路小籠包")));
		assertEquals("102", query(1).getString("cityId"));
		assertEquals("10201", query(1).getString("domainId"));
		assertEquals("黄浦区", text(ac.findViewById(R.id.shop_list_changecity)));
		// Once a district is picked, the current-location bar is hidden.
		assertEquals(View.GONE, ac.findViewById(R.id.mylocationl).getVisibility());
	}

	@Test
	public void kindPopupTagsFilterAndAnEmptyResultShowsNoDataWhoseTapAsksAgain() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 4);
		assertEquals("10", query(0).getString("sTypeId"));
		assertEquals(FOOD, names(ac));
		assertEquals("グルメ", text(ac.findViewById(R.id.shop_list_switchkind)));
		ListView tags = kindPopup(ac);
		assertTrue(((View) tags.getParent()).findViewById(R.id.kindpop_kinda).isSelected());
		// The kindc button swaps the tag list to the sights set; the parent of the tag list holds
		// the kind buttons.
		click(((View) tags.getParent()).findViewById(R.id.kindpop_kindc));
		assertEquals(Arrays.asList("すべての観光", "名所・旧跡", "寺社", "公園", "展望台"), labels(tags));
		// Position 1 is 名所・旧跡, sent as kind 30 with tag 31.
		tags.performItemClick(null, 1, 1);
		TestServer.await(() -> names(ac).equals(Arrays.asList("故宮博物院", "頤和園")));
		assertEquals("30", query(1).getString("sTypeId"));
		assertEquals("31", query(1).getString("tagId"));
		assertEquals("名所・旧跡", text(ac.findViewById(R.id.shop_list_switchkind)));

		// Reopening the popup and picking position 4 (展望台, tag 34) gives an empty result, which
		// shows the no-data view.
		kindPopup(ac).performItemClick(null, 4, 4);
		View noData = ac.findViewById(R.id.nodatel);
		TestServer.await(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("34", query(2).getString("tagId"));
		click(noData);
		// Tapping no-data sends a fourth list request with the same tag rather than clearing the
		// filter.
		TestServer.await(() -> StubServer.asked(LIST).size() == 4);
		assertEquals("34", query(3).getString("tagId"));
	}

	@Test
	public void sortAsksTheServerForTheOrderAndOffersCostOrdersForFoodOnly() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 4);
		ListView orders = orderPopup(ac);
		assertEquals(Arrays.asList("距離の近い順", "評価の高い順", "平均価格の高い順", "平均価格の安い順"), labels(orders));
		// Order items map to orderby by position plus one: position 2, highest average price
		// first, sends "3"; position 3 sends "4".
		orders.performItemClick(null, 2, 2);
		TestServer.await(() -> names(ac).equals(Arrays.asList("前門北京ダック館", "三里屯火鍋", "中関村ラーメン", "東単カフェ")));
		assertEquals("3", query(1).getString("orderby"));
		assertEquals("平均価格の高い順", text(ac.findViewById(R.id.shop_list_switchorder)));
		orderPopup(ac).performItemClick(null, 3, 3);
		TestServer.await(() -> names(ac).equals(Arrays.asList("東単カフェ", "中関村ラーメン", "三里屯火鍋", "前門北京ダック館")));
		assertEquals("4", query(2).getString("orderby"));

		ShopListActivity sights = open(new Intent().putExtra("shoptag", "30"), 4);
		// For sights (tag 30) only the first two orders are offered.
		assertEquals(Arrays.asList("距離の近い順", "評価の高い順"), labels(orderPopup(sights)));
	}

	@Test
	public void searchResultReloadsByNameThenAroundAPickedPlace() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 4);
		click(ac.findViewById(R.id.shop_list_search));
		Intent search = shadowOf(ac).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(10, search.getIntExtra("shoptag", 0));
		// The search screen gets the current kind as an int and a flag telling it that the list
		// opened it.
		assertTrue(search.getBooleanExtra("isfromlist", false));

		// Result code 5 with a name reloads the list by name, sending searchFlg "1" and showing
		// the word on the search button.
		shadowOf(ac).receiveResult(search, 5, new Intent().putExtra("searchname", "火鍋").putExtra("shoptag", 10));
		TestServer.await(() -> names(ac).equals(Arrays.asList("三里屯火鍋")));
		assertEquals("1", query(1).getString("searchFlg"));
		assertEquals("火鍋", text(ac.findViewById(R.id.shop_list_search)));

		// a place picked near Zhongguancun is stored as the current location (PoiSearchAc), the word is empty
		Domain place = JSON.parseObject(AcxApp.getInstance().getmPref().getString(PrefUtil.CURRENTLOCATION, null), Domain.class);
		place.setLatitude(39.98);
		place.setLongitude(116.31);
		AcxApp.getInstance().getmPref().put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(place));
		// An empty word with searchby false reloads around the stored place, so the nearest shop,
		// 中関村ラーメン, comes first.
		shadowOf(ac).receiveResult(search, 5, new Intent().putExtra("searchname", "").putExtra("searchby", false));
		TestServer.await(() -> names(ac).equals(Arrays.asList("中関村ラーメン", "前門北京ダック館", "東単カフェ", "三里屯火鍋")));
		assertEquals(39.98, query(2).getDoubleValue("latitude"), 0);
	}

	@Test
	public void mallOpensTheListOfItsOwnShops() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "20"), 4);
		// The +1 skips the list header so the tap hits the mall's own row.
		list(ac).performItemClick(null, names(ac).indexOf("国貿モール") + 1, 0);
		ShopInfoDetailActivity mall = Robolectric.buildActivity(ShopInfoDetailActivity.class, shadowOf(ac).getNextStartedActivity()).setup().get();
		click(mall.findViewById(R.id.shop_detail_see_what));
		Intent children = shadowOf(mall).getNextStartedActivity();
		ShopListActivity inMall = open(children, 2);
		assertEquals(Arrays.asList("国貿デジタル館", "国貿ドラッグストア"), names(inMall));
		// The last list request is the in-mall one, sent with the mall's id 1006 as parent and
		// kind 20.
		JSONObject q = query(StubServer.asked(LIST).size() - 1);
		assertEquals(1006, q.getIntValue("parentShopId"));
		assertEquals("20", q.getString("sTypeId"));
	}

	@Test
	public void chinaMapShowsEveryShopAndTheTappedOnesPanelOpensIt() {
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 4);
		click(ac.findViewById(R.id.shop_list_map));
		ShopMapAc map = Robolectric.buildActivity(ShopMapAc.class, shadowOf(ac).getNextStartedActivity()).setup().get();
		MapView view = map.findViewById(R.id.show_shop_map_mapview);
		AMap amap = view.getMap();
		List<Marker> markers = amap.getMapScreenMarkers();
		// Five markers for the four rows; the loop below skips any marker that carries no Shop
		// object.
		assertEquals(5, markers.size());
		Marker far = null;
		for (Marker m : markers) {
			if (m.getObject() != null && "中関村ラーメン".equals(((Shop) m.getObject()).getShopName())) {
				far = m;
			}
		}
		// The marker's screen position is where the down and up events land, 50 ms apart, so the
		// map reads them as a tap on that marker.
		Point p = amap.getProjection().toScreenLocation(far.getPosition());
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(View.VISIBLE, map.findViewById(R.id.infowindowl).getVisibility());
		assertEquals("中関村ラーメン", text(map.findViewById(R.id.show_shop_map_name)));
		// 10.86KM is the distance from the Beijing location at 39.91,116.40.
		assertEquals("10.86KM", text(map.findViewById(R.id.show_shop_map_distance)));
		assertEquals(((Shop) far.getObject()).getGrade(), ((RatingBar) map.findViewById(R.id.show_shop_map_rating)).getRating(), 0.01);
		click(map.findViewById(R.id.show_shop_map_gotoinfo));
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(1003, ((ShopInfo) detail.getSerializableExtra("shopinfo")).getShopid());
	}

	@Test
	public void mapPageAbroadGetsTheShopsAndItsMarkAlertShowsThePanel() throws Exception {
		// A Tokyo location with an empty third field makes the map button open the web map instead
		// of the native one.
		locate("35.69,139.70,,Tokyo address");
		ShopListActivity ac = open(new Intent().putExtra("shoptag", "10"), 2);
		click(ac.findViewById(R.id.shop_list_map));
		MapWebViewFromFile map = Robolectric.buildActivity(MapWebViewFromFile.class, shadowOf(ac).getNextStartedActivity()).setup().get();
		WebView web = map.findViewById(R.id.mapwebviewfromfile);
		assertEquals("file:///android_asset/foreginmap.html", shadowOf(web).getLastLoadedUrl());
		// Finishing the page by hand makes the activity load the addmark call with the shops as
		// JSON.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/foreginmap.html");
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:addmark('") && js.endsWith("')"));
		// read as the page's JSON.parse reads it: plain objects, the centre (the middle shop) and then every shop
		org.json.JSONArray shops = new org.json.JSONArray(js.substring("javascript:addmark('".length(), js.length() - 2));
		// One centre entry plus the two shops: the centre is the middle shop, 銀座天ぷら, then every
		// shop follows.
		assertEquals(3, shops.length());
		assertEquals("銀座天ぷら", shops.getJSONObject(0).getString("shopName"));
		String[] names = { "新宿寿司処", "銀座天ぷら" };
		int[] ids = { 2011, 2012 };
		for (int i = 1; i < shops.length(); i++) {
			// what the page alerts for a tapped mark: id;name;grade;distance;type
			org.json.JSONObject s = shops.getJSONObject(i);
			String alert = s.getString("shopId") + ";" + s.getString("shopName") + ";" + s.getString("grade") + ";"
					+ s.getString("distance") + ";" + s.getString("shopTypeId");
			// The JsResult callback does nothing because the activity only reads the alert text.
			shadowOf(web).getWebChromeClient().onJsAlert(web, "file:///android_asset/foreginmap.html", alert, new JsResult(r -> { }));
			assertEquals(View.VISIBLE, map.findViewById(R.id.infowindowl).getVisibility());
			assertEquals(names[i - 1], text(map.findViewById(R.id.show_shop_map_name)));
			click(map.findViewById(R.id.show_shop_map_gotoinfo));
			assertEquals(ids[i - 1], ((ShopInfo) shadowOf(map).getNextStartedActivity().getSerializableExtra("shopinfo")).getShopid());
		}
		// After the loop the panel still holds the last alerted shop, 銀座天ぷら, 6.19KM from the Tokyo
		// location.
		assertEquals("6.19KM", text(map.findViewById(R.id.show_shop_map_distance)));
		// An alert whose id is -1 hides the panel.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "-1;;0;0;-1", new JsResult(r -> { }));
		assertEquals(View.GONE, map.findViewById(R.id.infowindowl).getVisibility());
	}

	/** A later start as WelCAc runs it: cities and tags into the DB, the located city made current. */
	private static void locate(String location) {
		// The location string is latitude, longitude, a city code (left empty for the Tokyo
		// location) and the address shown after "現在地：".
		System.setProperty("amap.location", location);
		// STARTFIRST false makes WelCAc run its later-start path rather than the first start.
		AcxApp.getInstance().getmPref().put(PrefUtil.STARTFIRST, false);
		WelCAc wel = Robolectric.buildActivity(WelCAc.class).setup().get();
		// WelCAc finishes once the database is filled and the city is set, so waiting for that
		// makes every later step see the data.
		TestServer.await(wel::isFinishing);
	}

	private static ShopListActivity open(Intent intent, int rows) {
		ShopListActivity ac = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
		// Waiting for the exact row count, with no-data hidden, makes sure the whole first page
		// has been drawn, not just part of it.
		TestServer.await(() -> names(ac).size() == rows && ac.findViewById(R.id.nodatel).getVisibility() == View.GONE);
		return ac;
	}

	private static JSONObject query(int i) {
		List<Map<String, String>> asked = StubServer.asked(LIST);
		// Each recorded request keeps its JSON query in the "obj1" parameter.
		return JSON.parseObject(asked.get(i).get("obj1"));
	}

	private static ListView list(ShopListActivity ac) {
		return ac.findViewById(R.id.shop_list_shops_list);
	}

	private static View row(ShopListActivity ac, int i) {
		// Reading the wrapped adapter drops the header and footer, so index i is the i-th shop
		// row.
		ListAdapter rows = ((HeaderViewListAdapter) list(ac).getAdapter()).getWrappedAdapter();
		return rows.getView(i, null, list(ac));
	}

	private static View footer(ShopListActivity ac) {
		ListAdapter all = list(ac).getAdapter();
		// The outer adapter's last position is the load-more footer.
		return all.getView(all.getCount() - 1, null, list(ac));
	}

	private static List<String> names(ShopListActivity ac) {
		List<String> names = new ArrayList<String>();
		// Counts data rows only and builds each row view fresh to read its name.
		int n = ((HeaderViewListAdapter) list(ac).getAdapter()).getWrappedAdapter().getCount();
		for (int i = 0; i < n; i++) {
			names.add(text(row(ac, i).findViewById(R.id.shops_list_item_name)));
		}
		return names;
	}

	private static List<String> labels(ListView lv) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Popup items show their label in popitem_kindname, whichever popup list is read.
			labels.add(text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.popitem_kindname)));
		}
		return labels;
	}

	private static ListView kindPopup(ShopListActivity ac) {
		click(ac.findViewById(R.id.shop_list_switchkind));
		// Taps the kind switch, then takes the tag list from the popup it opened; each call opens
		// the popup again.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kindpop_kinds);
	}

	private static ListView orderPopup(ShopListActivity ac) {
		click(ac.findViewById(R.id.shop_list_switchorder));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kindpop_orders);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Taps v once the app's double-tap guard (600 ms of wall-clock time since the last tap) has passed. */
	private static void click(View v) {
		// 650 ms leaves a margin over the 600 ms guard; on the first tap lastClick is 0, so the
		// wait is negative and skipped.
		long wait = lastClick + 650 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test rather than tapping too early.
				throw new AssertionError(e);
			}
		}
		lastClick = System.currentTimeMillis();
		v.performClick();
	}

	/**
	 * Static, so the spacing holds across helpers, activities and tests within one run.
	 */
	private static long lastClick;
}
