/*
 * Pins three data rules. DBItem.get decodes HTML entities in a single pass and returns null for
 * absent fields. Deal dates read day first and bound validity exclusively. Category.toString adds
 * a count only when it is above zero.
 */
package com.evdelor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Test
	public void getDecodesEntitiesOnceAndMissingFieldsAreNull() {
		DBItem item = new DBItem("test");
		// The string "&amp;lt;" loses only its outer entity, so one "&lt;" survives, and "&pound;"
		// is expected back as the two characters U+00C2 U+00A3.
		item.set("t", "Fish &amp; Chips &lt;b&gt; &amp;lt; &pound;5");
		assertEquals("Fish & Chips <b> &lt; \u00c2\u00a35", item.get("t"));
		assertNull(item.get("absent"));
	}

	@Test
	public void dealIsValidOnlyStrictlyBetweenItsDates() throws Exception {
		MatrixCursor c = new MatrixCursor(new String[] { "id", "datestart", "dateend" });
		c.addRow(new Object[] { "1", "2026-01-10", "2026-01-20" });
		c.moveToFirst();
		Deal deal = new Deal(c);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals("10-01-2026", deal.startDate());
		assertEquals("20-01-2026", deal.endDate());
		assertTrue(deal.isValid(df.parse("2026-01-15 12:00")));
		// Midnight on the start day is not after the start, so it already counts as outside the
		// deal.
		assertFalse(deal.isValid(df.parse("2026-01-10 00:00")));
		assertFalse(deal.isValid(df.parse("2026-01-21 00:00")));
	}

	@Test
	public void categoryShowsCountOnlyWhenPositive() {
		Category c = new Category();
		c.setName("Pubs");
		assertEquals("Pubs", c.toString());
		c.product_count = 3;
		assertEquals("Pubs (3)", c.toString());
	}
}
