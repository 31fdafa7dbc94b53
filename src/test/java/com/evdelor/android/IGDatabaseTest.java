/*
 * Checks IGDatabase's JSON imports and its queries under Robolectric. setUp builds an empty
 * test.db through DBHelper and seeds sequence rows before each import test. The bundled-data test
 * instead opens the igtest2 database that starting the home activity puts in place.
 */
package com.evdelor.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.evdelor.android.data.Product;
import com.evdelor.android.dublin.IGuideDublinActivity;
import com.evdelor.android.data.Tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IGDatabaseTest {
	private Activity activity;
	private IGDatabase db;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		SQLiteDatabase raw = new DBHelper(activity, "test.db").getWritableDatabase();
		// Gives location and tabs a sequence row at 0, so getSequence has a row for each table the
		// imports touch.
		raw.execSQL("insert into sequence (actionid, category) values ('0', 'location'), ('0', 'tabs')");
		// The raw handle is closed before IGDatabase opens the same file.
		raw.close();
		db = new IGDatabase(activity, "test.db");
	}

	private static ByteArrayInputStream json(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void initTableUpsertsRowsAndKeepsLastActionId() throws Exception {
		// Id 1 arrives twice, and the later row with actionid 7 must replace the first. That
		// leaves two products, with 7 stored as the location sequence.
		db.initTable(json("{\"iguide\":[{\"location\":["
				+ "{\"id\":\"1\",\"title\":\"Old Pub\",\"catid\":\"5\",\"active\":\"1\",\"actionid\":\"3\"},"
				+ "{\"id\":\"2\",\"title\":\"Gallery\",\"catid\":\"5\",\"active\":\"1\",\"actionid\":\"4\"},"
				+ "{\"id\":\"1\",\"title\":\"New Pub\",\"catid\":\"5\",\"active\":\"1\",\"actionid\":\"7\"}]}]}"), "UTF-8");

		List<Product> products = db.getProducts("5");
		assertEquals(2, products.size());
		assertEquals("Gallery", products.get(0).get("title"));
		assertEquals("New Pub", db.getProductById("1").get("title"));
		assertEquals(7, db.getSequence("location"));
	}

	@Test
	public void initLargeTableStreamsTabs() throws Exception {
		// Tab t2 has tab_orderid 1, so getTabs must list it before t1 even though it arrives
		// second; the sequence ends at 12, the last actionid.
		db.initLargeTable(json("{\"iguide\":[{\"tabs\":["
				+ "{\"actionid\":\"11\",\"tab_id\":\"t1\",\"ref_location_id\":\"1\",\"tab_title\":\"Overview\",\"tab_orderid\":\"2\",\"active\":\"1\"},"
				+ "{\"actionid\":\"12\",\"tab_id\":\"t2\",\"ref_location_id\":\"1\",\"tab_title\":\"Menu\",\"tab_orderid\":\"1\",\"active\":\"1\"}]}]}"), "UTF-8");

		List<Tab> tabs = db.getTabs("1");
		assertEquals(2, tabs.size());
		assertEquals("Menu", tabs.get(0).get("tab_title"));
		assertEquals(12, db.getSequence("tabs"));
	}

	@Test
	public void bundledQueriesForSettingsSectorsFootersHeroesAndDeals() {
		// Built from a full home-activity start, so the bundled igtest2 database exists before it
		// is opened.
		IGDatabase b = new IGDatabase(Robolectric.buildActivity(IGuideDublinActivity.class).setup().get(), "igtest2");
		assertEquals(2500, b.getARRadiusLimit());
		assertEquals("1", b.getFeatures().getAsString("deals"));
		assertEquals("4", b.getSectorIDFromTitle("Stories"));
		// An unknown sector title falls back to id "1".
		assertEquals("1", b.getSectorIDFromTitle("No such sector"));
		assertEquals(5, b.getSectorNames().size());
		String[] panel = b.getFooterDetails("15").get(1);
		assertEquals("2|panel-quay.png|LOCATION|2", String.join("|", panel));
		assertEquals("URL", b.getFooterAction("3")[0]);
		assertEquals("hero-stories.png", b.getHeroImage("4"));
		// An unknown sector id falls back to a default hero image.
		assertEquals("HEROIMAGE-1360075319Example.png", b.getHeroImage("99"));
		assertEquals(3, b.getDealsByDate(new java.util.Date()).size());
		assertEquals("Harbour Lights Bar", b.getProductsByTerms2("Bar", "Temple Quarter", "Traditional").get(0).get("title"));
		assertEquals("Bar", b.getCategory("10").get("cat_name"));
		b.close();
	}
}
