/*
 * Exercises the client DAOs against a real SQLite database under Robolectric. Each test writes
 * through a writable handle, closes it, then reads back through a readable one, with queryList
 * taking a where clause and its positional arguments. The static helpers fill every row with fixed
 * values, so read-back values can be asserted exactly. The row counts asserted assume each test
 * starts with empty tables.
 */
package com.galtalix.activity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.galtalix.activity.db.dao.client.CartGood;
import com.galtalix.activity.db.dao.client.CartGoodDao;
import com.galtalix.activity.db.dao.client.Domain;
import com.galtalix.activity.db.dao.client.DomainDao;
import com.galtalix.activity.db.dao.client.ShopSprDao;
import com.galtalix.activity.db.dao.client.ShopSpre;

@RunWith(RobolectricTestRunner.class)
public class AbDBDaoImplTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void homeCacheIsReadBackByTypeInInsertionOrder() {
		ShopSprDao dao = new ShopSprDao(context);
		dao.startWritableDatabase(false);
		// Two of the three rows share type 10, so the type-10 query must return "a" then "c", in
		// insertion order.
		dao.insertList(Arrays.asList(spre(10, "a"), spre(20, "b"), spre(10, "c")));
		// A null list is passed here; the two-row count asserted below shows it adds nothing and
		// throws nothing.
		dao.insertList(null);
		dao.closeDatabase();
		dao.startReadableDatabase();
		List<ShopSpre> food = dao.queryList("sTypeId=?", new String[] { "10" });
		List<ShopSpre> tour = dao.queryList("sTypeId=?", new String[] { "30" });
		dao.closeDatabase();
		// A second close in a row is exercised, and the test expects no exception from it.
		dao.closeDatabase();
		assertEquals(2, food.size());
		assertEquals("a", food.get(0).getShopNm());
		assertEquals("c", food.get(1).getShopNm());
		// Every row gets 4.5 from spre, so a zero delta checks that the float column round-trips
		// exactly.
		assertEquals(4.5f, food.get(1).getAvgGrade(), 0f);
		assertTrue(tour.isEmpty());
	}

	@Test
	public void cartPlusAndUnselectReachConfirmOrderSelection() {
		CartGoodDao dao = new CartGoodDao(context);
		dao.startWritableDatabase(false);
		dao.insertList(Arrays.asList(good("1", "7"), good("1", "8"), good("2", "7")));
		// Raises good 7 of shop 1 from the helper's count of 2 to 3, while the next statement
		// unpicks good 8 by setting its status to 0.
		dao.execSql("update cartgood set goodCount=goodCount+1 where shopId=? and goodId=?", new String[] { "1", "7" });
		dao.execSql("update cartgood set status=0 where shopId=? and goodId=?", new String[] { "1", "8" });
		dao.closeDatabase();
		dao.startReadableDatabase();
		// Shop 2's row is excluded by shopId and good 8 by status, leaving only good 7 with count
		// 3.
		List<CartGood> list = dao.queryList("shopId=? and status=1", new String[] { "1" });
		dao.closeDatabase();
		assertEquals(1, list.size());
		assertEquals("7", list.get(0).getGoodId());
		assertEquals(3, list.get(0).getGoodCount());
	}

	@Test
	public void cityRowsAreFoundByMapCodeAndDeletedByCountry() {
		DomainDao dao = new DomainDao(context);
		dao.startWritableDatabase(false);
		dao.insert(domain(101, "1", "010"));
		dao.insert(domain(201, "2", "T1"));
		dao.closeDatabase();
		dao.startReadableDatabase();
		List<Domain> found = dao.queryList("langId=? and mapCode=?", new String[] { "chi", "010" });
		dao.closeDatabase();
		assertEquals(101, found.get(0).getCityId());
		assertEquals(39.906041, found.get(0).getLatitude(), 0);

		dao.startWritableDatabase(false);
		dao.delete("countryId=? and langId=?", new String[] { "1", "chi" });
		// This query runs while the writable handle is still open; null where and arguments return
		// every row, here only city 201 once country 1 is deleted.
		List<Domain> left = dao.queryList(null, null);
		dao.deleteAll();
		List<Domain> none = dao.queryList(null, null);
		dao.closeDatabase();
		assertEquals(1, left.size());
		assertEquals(201, left.get(0).getCityId());
		assertTrue(none.isEmpty());
	}

	private static ShopSpre spre(int type, String name) {
		ShopSpre s = new ShopSpre();
		s.setsTypeId(type);
		s.setShopNm(name);
		s.setAvgGrade(4.5f);
		return s;
	}

	private static CartGood good(String shopId, String goodId) {
		CartGood g = new CartGood();
		g.setShopId(shopId);
		g.setGoodId(goodId);
		g.setGoodCount(2);
		g.setStatus("1");
		return g;
	}

	private static Domain domain(int cityId, String countryId, String mapCode) {
		Domain d = new Domain();
		d.setCityId(cityId);
		d.setCountryId(countryId);
		d.setLangId("chi");
		d.setMapCode(mapCode);
		d.setLatitude(39.906041);
		return d;
	}
}
