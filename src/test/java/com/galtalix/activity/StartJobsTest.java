/*
 * Tests WelCAc on the first start, where it shows guide pages, and on later starts, where it loads
 * data into the local database and turns the device location into a current city. The
 * amap.location property gives the device location and is cleared after each test. laterStart,
 * which HomeJobsTest also uses, marks the first start as done, opens WelCAc, runs the looper until
 * it finishes and checks that it opened home. Results are read back from the DAOs through rows and
 * from the CURRENTLOCATION preference through current.
 */
package com.galtalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galtalix.TestServer;
import com.galtalix.activity.db.dao.AbDBDaoImpl;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.PType;
import com.galtalix.activity.db.dao.client.PTypeDao;
import com.galtalix.activity.db.dao.client.ShopTag;
import com.galtalix.activity.db.dao.client.ShopTagDao;
import com.galtalix.stub.StubServer;
import com.galtalix.utils.PrefUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** First start (language, guide pages) and later starts (splash, data into the DB, location to a city). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Rule
	public final TestServer server = new TestServer();

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
	}

	@Test
	public void firstStartShowsThreeGuidePagesAndUseNowOpensHome() {
		// With the default locale, the app picks the Japanese language code before any screen
		// opens.
		assertEquals("jpn", AcxApp.getInstance().getmPref().getString(PrefUtil.LANGUAGECODE, null));
		WelCAc ac = Robolectric.buildActivity(WelCAc.class).setup().get();
		ViewPager pager = (ViewPager) ac.findViewById(R.id.wel_view_pager);
		View useNow = ac.findViewById(R.id.usenowbtn);
		assertEquals(3, pager.getAdapter().getCount());
		// Each swipe moves one page; the start button appears only on the last of the three.
		swipe(pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, useNow.getVisibility());
		swipe(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, useNow.getVisibility());
		assertEquals("今すぐ使う", ((TextView) useNow).getText().toString());

		// Tapping it opens home, finishes WelCAc and clears the first-start flag, so later starts
		// skip the guide.
		useNow.performClick();
		assertEquals(HomePageActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());
		assertFalse(AcxApp.getInstance().getmPref().getBoolean(PrefUtil.STARTFIRST, true));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseSystemLocalePicksChinese() {
		// The zh-rCN qualifier makes the app choose the Chinese code instead.
		assertEquals("chi", AcxApp.getInstance().getmPref().getString(PrefUtil.LANGUAGECODE, null));
		WelCAc ac = Robolectric.buildActivity(WelCAc.class).setup().get();
		assertEquals("立即体验", ((TextView) ac.findViewById(R.id.usenowbtn)).getText().toString());
	}

	@Test
	public void laterStartShowsVersionStoresDataAndLocatesTheCity() {
		System.setProperty("amap.location", "31.23,121.47,021,Shanghai address");
		WelCAc ac = laterStart();
		assertEquals("バージョン：1.0", ((TextView) ac.findViewById(R.id.wel_versionname)).getText().toString());
		List<PType> types = rows(new PTypeDao(ac));
		List<ShopTag> tags = rows(new ShopTagDao(ac));
		// The counts and first rows match the server's seed data for types, tags and cities.
		assertEquals(5, types.size());
		assertEquals("ファッション", types.get(0).getpTypeNm());
		assertEquals(12, tags.size());
		assertEquals("中華料理", tags.get(0).getTagnm());
		assertEquals("10", tags.get(0).getStypeId());
		assertEquals(12, rows(new DomainDao(ac)).size());
		// WelCAc asks "/api/getTag " (trailing space): java.net.URL trims it, the request goes through
		assertEquals(1, StubServer.asked("/api/getTag").size());
		Domain d = current();
		// A location with city code 021 resolves to city 102, and the location's latitude is kept
		// in the stored city.
		assertEquals(102, d.getCityId());
		assertEquals("上海", d.getCityNm());
		assertEquals(31.23, d.getLatitude(), 0);
	}

	@Test
	public void abroadTakesTheNearestJapaneseCityAndNoFixTakesBeijing() {
		// A location with no city code is handled as abroad; the expected city 202 is the nearest
		// Japanese city to it.
		System.setProperty("amap.location", "34.70,135.50,,Osaka address");
		laterStart();
		assertEquals(202, current().getCityId());

		System.clearProperty("amap.location");
		// With no location at all, the app falls back to city 101 and shows a not-located toast.
		laterStart();
		assertEquals(101, current().getCityId());
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.iyb_toasr_textview);
		assertEquals("現在地を取得できませんでした", toast.getText().toString());
	}

	@Test
	public void aCityReplyWithAnErrorCodeStillLocatesAndGoesHome() {
		// APIS is StubServer's static map of handlers, so the original city handler is saved here
		// and put back in finally.
		Map<String, StubServer.Api> apis = ReflectionHelpers.getStaticField(StubServer.class, "APIS");
		StubServer.Api cities = apis.get("/api/selectCitys/");
		StubServer.on("/api/selectCitys/", r -> {
			// Every city request now fails with code 1; WelCAc must still settle on city 101 and
			// go on to home.
			throw new StubServer.Fail("1", "busy");
		});
		try {
			laterStart();
		} finally {
			StubServer.on("/api/selectCitys/", cities);
		}
		assertEquals(101, current().getCityId());
	}

	private static Domain current() {
		return JSON.parseObject(AcxApp.getInstance().getmPref().getString(PrefUtil.CURRENTLOCATION, null), Domain.class);
	}

	static WelCAc laterStart() {
		// Marking the first start as done makes WelCAc take the splash path instead of the guide
		// pages.
		AcxApp.getInstance().getmPref().put(PrefUtil.STARTFIRST, false);
		WelCAc ac = Robolectric.buildActivity(WelCAc.class).setup().get();
		TestServer.await(() -> ac.isFinishing());
		// peek leaves the intent in place, so HomeJobsTest can still take it.
		Intent next = shadowOf(ac).peekNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		return ac;
	}

	private static <T> List<T> rows(AbDBDaoImpl<T> dao) {
		dao.startReadableDatabase();
		// A null selection and null arguments read every row; the database is closed again before
		// returning.
		List<T> list = dao.queryList(null, null);
		dao.closeDatabase();
		return list;
	}

	/** Drags the pager one page to the left as a finger does. */
	private static void swipe(View v) {
		long t = SystemClock.uptimeMillis();
		int w = v.getWidth(), y = v.getHeight() / 2;
		// The finger goes down at 90% of the width and moves left in eight 10 ms steps to 10%, a
		// drag across most of the page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		// One second of looper time lets the pager finish settling before the page is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
