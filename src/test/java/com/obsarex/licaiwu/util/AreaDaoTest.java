/*
 * Writes four cities and two banks into a fresh AreaDao and reads them back through its three
 * queries.
 */
package com.obsarex.licaiwu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obsarex.licaiwu.model.Bank;
import com.obsarex.licaiwu.util.db.AreaDao;
import com.obsarex.licaiwu.util.db.City;

/** C7: the local city and bank database. */
@RunWith(RobolectricTestRunner.class)
public class AreaDaoTest {

	@Test
	public void storesCitiesAndBanks() {
		AreaDao dao = new AreaDao(RuntimeEnvironment.getApplication());
		// Robolectric starts each test with a new application, so the database is empty here.
		assertFalse(dao.hasCities());
		assertFalse(dao.hasBanks());
		dao.insertCities(new ArrayList<City>(Arrays.asList(new City("11", "北京", "0"),
				new City("1101", "东城区", "11"), new City("1102", "西城区", "11"), new City("12", "天津", "0"))));
		dao.insertBanks(new ArrayList<Bank>(Arrays.asList(new Bank("1", "工商银行"), new Bank("2", "建设银行"))));
		assertTrue(dao.hasCities());

		// Children are found by pid: only the two districts whose pid is "11", in the order they
		// were inserted.
		List<City> children = dao.queryChildCities("11");
		assertEquals(2, children.size());
		assertEquals("东城区", children.get(0).getTitle());
		assertEquals("11", children.get(0).getPid());

		// Matching ids that start with "11" gives the parent and its two districts but not "12";
		// the parent comes first, with pid "0".
		List<City> under = dao.queryCitiesByIdLike("11");
		assertEquals(3, under.size());
		assertEquals("北京", under.get(0).getTitle());
		assertEquals("0", under.get(0).getPid());

		// Banks come back as City objects, carrying a title and an id.
		List<City> banks = dao.queryBanks();
		assertEquals(2, banks.size());
		assertEquals("工商银行", banks.get(0).getTitle());
		assertEquals("2", banks.get(1).getId());
	}
}
