/*
 * Drives the search screen with Robolectric against the TestServer rule's backend. It checks that
 * hot words load and are cached in preferences, and that a typed word labels the shop row and the
 * nearby row. It also checks that each row routes either to the shop list or to place search, that
 * history is kept newest-first and can be cleared, and that a picked place becomes the current
 * location. Each test builds the next activity from the intent the previous one started, so a
 * click must be followed by reading that started intent before the next screen can be built.
 */
package com.galtalix.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galtalix.TestServer;
import com.galtalix.activity.AcxApp;
import com.galtalix.activity.HomePageActivity;
import com.galtalix.activity.R;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.shopabout.ShopListActivity;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search (hot words, the two rows, history) and place search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	@Test
	public void shopSearchFromHomeOpensTheShopListWithTheWord() {
		// setup() takes the activity through create, start and resume, so the layout and its click
		// listeners exist before the tap.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.home_page_search).performClick();
		// The search screen is built from the intent the home tap started, so it receives exactly
		// the extras home put on it.
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView hot = (GridView) sa.findViewById(R.id.search_hot_search);
		// Hot words arrive asynchronously; await polls until the grid holds the ten words served.
		TestServer.await(() -> hot.getCount() == 10);
		// With no shop kind passed in, the loaded words are cached under HOTWORDALL.
		assertTrue(pref(PrefUtil.HOTWORDALL).contains("ラーメン"));

		type(sa, "寿司");
		// Both rows echo the typed word: the shop row here, the nearby row on the next line.
		assertEquals("検索\"寿司\"のお店", text(sa, R.id.search_in_which_contentsp));
		assertEquals("検索\"寿司\"の周辺", text(sa, R.id.search_in_which_contentdd));
		// The shop row opens the shop list with the word and also records it, so it becomes
		// history item 0.
		sa.findViewById(R.id.search_in_which_rlsp).performClick();
		Intent list = shadowOf(sa).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("寿司", list.getStringExtra("searchname"));
		assertEquals("寿司", ((ListView) sa.findViewById(R.id.search_histroy)).getItemAtPosition(0));

		// A hot-word tap sends the label its adapter view shows as searchname, and the search
		// screen finishes.
		hot.performItemClick(null, 0, 0);
		Intent byHot = shadowOf(sa).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), byHot.getComponent().getClassName());
		assertEquals(((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.hot_search_item_tv)).getText()
				.toString(), byHot.getStringExtra("searchname"));
		assertTrue(sa.isFinishing());
	}

	@Test
	public void historyIsNewestFirstARepeatMovesUpAndClearEmptiesIt() {
		// History is stored as a JSON array; the searchType of an entry decides its target, and
		// the ADS entry later opens place search.
		AcxApp.getInstance().getmPref().put(PrefUtil.HISWORDS,
				"[{\"searchName\":\"寿司\",\"searchType\":\"ADN\"},{\"searchName\":\"故宫\",\"searchType\":\"ADS\"}]");
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(sa, "家電");
		sa.findViewById(R.id.search_in_which_rlsp).performClick();
		ListView his = (ListView) sa.findViewById(R.id.search_histroy);
		// The new word goes in front of the two seeded entries.
		assertEquals("[家電, 寿司, 故宫]", lines(his));
		assertEquals(ShopListActivity.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());

		// Position 2 is the ADS entry, so it opens PoiSearchAc rather than the shop list.
		his.performItemClick(null, 2, 2);
		Intent poi = shadowOf(sa).getNextStartedActivity();
		assertEquals(PoiSearchAc.class.getName(), poi.getComponent().getClassName());
		assertEquals("故宫", poi.getStringExtra("searchname"));

		// A new activity rereads history from preferences; the tapped place moved to the front,
		// giving [故宫, 家電, 寿司].
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView his2 = (ListView) again.findViewById(R.id.search_histroy);
		assertEquals("[故宫, 家電, 寿司]", lines(his2));
		again.findViewById(R.id.search_clear).performClick();
		assertEquals(0, his2.getCount());
		// Clearing removes the preference key entirely, so it reads back as null.
		assertNull(pref(PrefUtil.HISWORDS));
	}

	@Test
	public void placePickSetsTheCurrentCoordinatesAndOpensTheShopList() {
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(sa, "东京塔");
		// The nearby row starts place search for a result, which is why the intent comes from
		// getNextStartedActivityForResult.
		sa.findViewById(R.id.search_in_which_rldd).performClick();
		Intent poi = shadowOf(sa).getNextStartedActivityForResult().intent;
		PoiSearchAc pa = Robolectric.buildActivity(PoiSearchAc.class, poi).setup().get();
		ListView found = (ListView) pa.findViewById(R.id.poisearch_list);
		// The first query finds nothing and reports it in a toast, leaving the list empty.
		TestServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("該当する結果がありません", toast());
		assertEquals(0, found.getCount());

		((EditText) pa.findViewById(R.id.poisearch_name)).setText("站");
		pa.findViewById(R.id.poisearchbtn).performClick();
		TestServer.await(() -> found.getCount() == 1);
		// A second search empties the list at once, before its answer arrives, so the count goes
		// to 0 and then back to 1.
		TestServer.tap(pa.findViewById(R.id.poisearchbtn));
		assertEquals(0, found.getCount());
		TestServer.await(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		// Picking a result stores the place as CURRENTLOCATION JSON; a delta of 0 demands the
		// exact coordinates.
		Domain d = JSON.parseObject(pref(PrefUtil.CURRENTLOCATION), Domain.class);
		assertEquals(39.902842, d.getLatitude(), 0);
		assertEquals(116.427048, d.getLongitude(), 0);
		assertEquals(SearchActivity.STARTRES, shadowOf(pa).getResultCode());

		// Robolectric does not deliver results by itself; receiveResult hands STARTRES back to
		// SearchActivity, which then opens the shop list and finishes.
		shadowOf(sa).receiveResult(poi, SearchActivity.STARTRES, null);
		assertEquals(ShopListActivity.class.getName(), shadowOf(sa).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sa.isFinishing());
	}

	/** From the food list, abroad: food hot words cached by kind; an address search goes back to the list. */
	@Test
	public void fromTheListAbroadAnAddressSearchReturnsToTheList() {
		// A location with country id "2" makes the search run abroad.
		Domain tokyo = new Domain();
		tokyo.setCityId(201);
		tokyo.setCityNm("東京");
		tokyo.setCountryId("2");
		AcxApp.getInstance().getmPref().put(PrefUtil.CURRENTLOCATION, JSON.toJSONString(tokyo));
		// shoptag 10 limits hot words to that kind; isfromlist makes an address search answer the
		// caller instead of opening a new list.
		Intent in = new Intent().putExtra("shoptag", 10).putExtra("isfromlist", true);
		SearchActivity sa = Robolectric.buildActivity(SearchActivity.class, in).setup().get();
		GridView hot = (GridView) sa.findViewById(R.id.search_hot_search);
		// With a kind set, four hot words come back, the request carries sTypeId 10 and the words
		// are cached under HOTWORDF.
		TestServer.await(() -> hot.getCount() == 4);
		assertEquals("10", StubServer.asked("/api/client/getSeaHotWord").get(0).get("sTypeId"));
		assertTrue(pref(PrefUtil.HOTWORDF).contains("ラーメン"));

		type(sa, "新宿");
		sa.findViewById(R.id.search_in_which_rldd).performClick();
		// Result code 5 with searchby true tells the list that the search was by address.
		assertEquals(5, shadowOf(sa).getResultCode());
		Intent back = shadowOf(sa).getResultIntent();
		assertEquals("新宿", back.getStringExtra("searchname"));
		assertTrue(back.getBooleanExtra("searchby", false));
		assertTrue(sa.isFinishing());
	}

	private static void type(SearchActivity sa, String s) {
		((EditText) sa.findViewById(R.id.search_input)).setText(s);
	}

	/**
	 * Formats the list like List.toString, so one assertion checks the whole order; an empty list
	 * gives "[]".
	 */
	private static String lines(ListView lv) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < lv.getCount(); i++) {
			sb.append(i == 0 ? "" : ", ").append(lv.getItemAtPosition(i));
		}
		return sb.append("]").toString();
	}

	/**
	 * The app's toasts use a custom view, so the text is read from its text view; callers must
	 * first wait until a toast exists.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.iyb_toasr_textview)).getText().toString();
	}

	/**
	 * A null default lets a missing key be told apart from a stored value.
	 */
	private static String pref(String key) {
		return AcxApp.getInstance().getmPref().getString(key, null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
