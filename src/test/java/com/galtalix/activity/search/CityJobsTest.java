/*
 * Robolectric tests cover choosing a city and check where the choice lands. setUp stores a located
 * city (Shanghai, 102) under MYLOCATION, which feeds the located-city line and relocation. Each
 * test opens SelectCityActivity, waits for the China lists (6 cities, 4 hot) and picks a city,
 * then reads the chosen city back from CURRENTLOCATION with current(). Result code 2 tells the
 * caller that a city was chosen. japanRows counts the Japan cities kept in the local DomainDao
 * store, and the non-JSON test relies on these stored lists.
 */
package com.galtalix.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galtalix.TestServer;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.model.AMapLoc;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;
import com.galtalix.view.SideBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Choosing a city: China A-Z list and Home, Japan regions, relocating, the fallback city. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	@Before
	public void setUp() {
		// This runs before any activity is built, so the located city is already in preferences
		// when the screen first reads it.
		AMapLoc aml = new AMapLoc();
		aml.setCityId("102");
		aml.setCityName("上海");
		aml.setMapCode("021");
		aml.setLatitude(31.2);
		aml.setLongitude(121.4);
		AcxApp.getInstance().getmPref().put(PrefUtil.MYLOCATION, JSON.toJSONString(aml));
	}

	@Test
	public void chinaCityPickBecomesCurrentAndHomeReloadsItsShops() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The home page's first shop request is waited for, so the reload after the pick is the
		// second.
		TestServer.await(() -> StubServer.asked("/api/client/getSpreadInfo").size() == 1);
		home.findViewById(R.id.home_page_changeCity).performClick();
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class, next.intent).setup().get();
		assertEquals("現在地の都市：上海", text(sel, R.id.location_city));
		ListView list = (ListView) sel.findViewById(R.id.country_lvcountry);
		GridView hot = (GridView) sel.findViewById(R.id.select_city_in_china_chinahot);
		TestServer.await(() -> list.getCount() == 6 && hot.getCount() == 4);
		// Hot cities are asked for China, country 1.
		assertEquals("1", StubServer.asked("/api/client/getHotCity").get(0).get("countryId"));

		SideBar bar = (SideBar) sel.findViewById(R.id.sidrbar);
		long t = SystemClock.uptimeMillis();
		// The y value is the middle of the 19th of 27 equal bands of the sidebar's height. It
		// selects "S", and the list jumps to position 4, where Shanghai is.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
		assertEquals("S", text(sel, R.id.dialog));
		TestServer.await(() -> list.getFirstVisiblePosition() == 4);

		Domain shanghai = (Domain) list.getItemAtPosition(4);
		assertEquals("上海", shanghai.getCityNm());
		// Picking stores the city with its coordinates as current, sets result 2 and closes the
		// screen.
		list.performItemClick(list.getChildAt(0), 4, 4);
		assertEquals(102, current().getCityId());
		assertEquals(31.2, current().getLatitude(), 0);
		assertEquals(2, shadowOf(sel).getResultCode());
		assertTrue(sel.isFinishing());

		// On result 2, home shows the new city name and reloads with that city's id and latitude.
		shadowOf(home).receiveResult(next.intent, 2, null);
		assertEquals("上海", ((Button) home.findViewById(R.id.home_page_changeCity)).getText().toString());
		TestServer.await(() -> StubServer.asked("/api/client/getSpreadInfo").size() == 2);
		List<java.util.Map<String, String>> asked = StubServer.asked("/api/client/getSpreadInfo");
		assertEquals("102", asked.get(1).get("cityId"));
		assertEquals("31.2", asked.get(1).get("latitude"));
	}

	@Test
	public void japanRegionExpandsToItsCitiesAndOnePicks() {
		// Opened without an intent, the screen behaves as when started from home.
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		chinaLoaded(sel);
		sel.findViewById(R.id.select_city_in_japan).performClick();
		// The Japan list exists only after the tab is opened.
		TestServer.await(() -> sel.findViewById(R.id.select_city_in_japan_cityList) != null);
		ListView regions = (ListView) sel.findViewById(R.id.select_city_in_japan_cityList);
		TestServer.await(() -> regions.getCount() == 4 && regions.getChildCount() == 4);
		// 4 regions here, and 6 Japan cities in the local store.
		assertEquals(6, japanRows(sel));

		View kanto = regions.getChildAt(1);
		assertEquals("関東", ((TextView) kanto.findViewById(R.id.select_japan_city_item_cityname)).getText().toString());
		GridView cities = (GridView) kanto.findViewById(R.id.select_japan_city_item_underCity);
		ImageView arrow = (ImageView) kanto.findViewById(R.id.select_japan_city_item_fh);
		// Each item click toggles the region: the first shows its cities with the arrow turned,
		// the second hides them, and the third opens it again for the pick.
		regions.performItemClick(kanto, 1, 1);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals(R.drawable.arrows_ba_ver, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		regions.performItemClick(kanto, 1, 1);
		assertEquals(View.GONE, cities.getVisibility());
		regions.performItemClick(kanto, 1, 1);

		assertEquals(2, cities.getAdapter().getCount());
		View yokohama = cities.getAdapter().getView(1, null, cities);
		assertEquals("横浜", ((TextView) yokohama.findViewById(R.id.hot_search_item_tv)).getText().toString());
		yokohama.performClick();
		// A Japan city is stored with country "2".
		assertEquals(206, current().getCityId());
		assertEquals("2", current().getCountryId());
		assertEquals(2, shadowOf(sel).getResultCode());
	}

	@Test
	public void relocateGoesBackToTheLocatedCity() {
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		TestServer.await(() -> ((ListView) sel.findViewById(R.id.country_lvcountry)).getCount() == 6);
		// Relocate stores the located city from setUp as current.
		sel.findViewById(R.id.relocation).performClick();
		assertEquals(102, current().getCityId());
		assertEquals(121.4, current().getLongitude(), 0);
		assertEquals(2, shadowOf(sel).getResultCode());
	}

	/** A hot city the city list lacks gives the default Beijing, the one the server knows (101). */
	@Test
	public void hotCityMissingFromTheListFallsBackToBeijing() {
		// Country 2 is dropped from the stub before the screen loads. The Japan hot grid still
		// fills, yet tapping 東京 stores city 101.
		StubServer.table("countries").removeIf(c -> ((JSONObject) c).getIntValue("id") == 2);
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		chinaLoaded(sel);
		sel.findViewById(R.id.select_city_in_japan).performClick();
		TestServer.await(() -> sel.findViewById(R.id.select_city_in_japan_japanhot) != null);
		GridView hot = (GridView) sel.findViewById(R.id.select_city_in_japan_japanhot);
		TestServer.await(() -> hot.getCount() == 4);
		assertEquals("東京", ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.hot_search_item_tv)).getText().toString());
		AdapterView.OnItemClickListener l = hot.getOnItemClickListener();
		// The listener is called directly, with no row view.
		l.onItemClick(hot, null, 0, 0);
		assertEquals(101, current().getCityId());
	}

	/** A reply that is not JSON (a picture from another path, as an error page would be) leaves the stored lists. */
	@Test
	public void aReplyThatIsNotJsonKeepsTheStoredLists() {
		SelectCityActivity first = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		chinaLoaded(first);
		first.findViewById(R.id.select_city_in_japan).performClick();
		TestServer.await(() -> japanRows(first) == 6);

		// The first screen has already stored both lists. From here, requests go to the altered
		// base path.
		System.setProperty("galtalix.server", System.getProperty("galtalix.server").replace("/V2", "/page"));
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		// awaitReplies lets the failed replies arrive before the counts are checked.
		TestServer.awaitReplies();
		chinaLoaded(sel);
		sel.findViewById(R.id.select_city_in_japan).performClick();
		TestServer.awaitReplies();
		// The Japan lists keep the 4 regions and 4 hot cities stored before the switch.
		assertEquals(4, ((ListView) sel.findViewById(R.id.select_city_in_japan_cityList)).getCount());
		assertEquals(4, ((GridView) sel.findViewById(R.id.select_city_in_japan_japanhot)).getCount());
	}

	/** Cities of one group keep the server's order, the "@" group first and the "#" group last. */
	@Test
	public void citiesOfOneGroupKeepTheServersOrder() {
		for (int i = 0; i < 4; i++) {
			// Ids 111 to 114 are added with groups "@" for the first two and "#" for the last two,
			// giving 6 + 4 = 10 cities.
			StubServer.table("cities").add(StubServer.obj("id", 111 + i, "country", 1, "mapCode", "0", "group", i < 2 ? "@" : "#",
					"nm", StubServer.obj("chi", "c" + i, "jpn", "c" + i), "lat", 30, "lng", 120));
		}
		SelectCityActivity sel = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = (ListView) sel.findViewById(R.id.country_lvcountry);
		TestServer.await(() -> list.getCount() == 10);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			names.append(((Domain) list.getItemAtPosition(i)).getCityNm()).append(' ');
		}
		// "@" cities come first and "#" cities last, each pair in server order, with the six named
		// cities between.
		assertEquals("c0 c1 北京 成都 広州 杭州 上海 西安 c2 c3 ", names.toString());
	}

	/** The China tab opens first; its replies are let in before the Japan tab replaces it. */
	private static void chinaLoaded(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.country_lvcountry);
		GridView hot = (GridView) a.findViewById(R.id.select_city_in_china_chinahot);
		TestServer.await(() -> list.getCount() == 6 && hot.getCount() == 4);
	}

	private static int japanRows(Activity a) {
		// The store is opened for reading and closed before the count is returned, so each call
		// stands alone.
		DomainDao dd = new DomainDao(a);
		dd.startReadableDatabase();
		int n = dd.queryList("countryId=? and langId=?", new String[] { "2", "jpn" }).size();
		dd.closeDatabase();
		return n;
	}

	private static Domain current() {
		return JSON.parseObject(AcxApp.getInstance().getmPref().getString(PrefUtil.CURRENTLOCATION, null), Domain.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
