/*
 * Drives the category and product browsing screens against the bundled database that the home
 * activity's start copies in. ListCategory puts two categories in each row and opens ListProducts.
 * There the area and type spinners and the search dialog filter the list, and the map button
 * forwards the chosen terms. titles turns a list into one "a|b" string, so each result is a single
 * compare. The main looper is drained after every start and selection, so the assertions see the
 * list that results.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdelor.android.data.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	/**
	 * Every item must be a Product, so this fits any ListProducts adapter; an empty adapter gives
	 * "".
	 */
	static String titles(ListAdapter a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(((Product) a.getItem(i)).get("title"));
		return sb.toString();
	}

	private ListProducts products(Intent i) {
		ListProducts lp = Robolectric.buildActivity(ListProducts.class, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return lp;
	}

	private Intent categoryIntent(String id, String name) {
		// The category id goes in twice, as "cat_id" and "parentid", and sector_title picks the
		// header text.
		return new Intent(home, ListProducts.class).putExtra("parent_type", "category").putExtra("cat_id", id)
				.putExtra("sector_title", "ImInTheMoodFor").putExtra("parentid", id).putExtra("parent_name", name);
	}

	@Test
	public void listCategoryShowsTwoCategoriesPerRowAndOpensProducts() {
		// Adds a ninth category under parent 1. At two per row that makes five rows, and the last
		// holds only a left cell with an empty right label.
		ListsTest.sql(home, "insert into category (cat_id, cat_parent_id, cat_name, orderid, active) values ('19', '1', 'Tours', '19', '1')");
		Intent i = new Intent(home, ListCategory.class).putExtra("parent_id", "1").putExtra("parent_type", "1")
				.putExtra("sector_title", "ImInTheMoodFor");
		ListCategory lc = Robolectric.buildActivity(ListCategory.class, i).setup().get();
		// The camel-case sector title comes out spaced and upper-cased in the header.
		assertEquals("I'M IN THE MOOD FOR", ((TextView) lc.findViewById(R.id.tdynamic)).getText().toString());
		ListAdapter a = lc.getListAdapter();
		assertEquals(5, a.getCount());
		View last = a.getView(4, null, lc.getListView());
		assertEquals("Tours", ((TextView) last.findViewById(R.id.destination)).getText().toString());
		assertEquals("", ((TextView) last.findViewById(R.id.destination2)).getText().toString());
		View row = a.getView(0, null, lc.getListView());
		assertEquals("Bar", ((TextView) row.findViewById(R.id.destination)).getText().toString());
		assertEquals("Food", ((TextView) row.findViewById(R.id.destination2)).getText().toString());
		assertNotNull(row.findViewById(R.id.left).getBackground());
		// The right cell opens the second category of the row, so "Food" and id "11" are expected,
		// not the left cell's "Bar".
		row.findViewById(R.id.right).performClick();
		Intent next = shadowOf(lc).getNextStartedActivity();
		assertEquals(ListProducts.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("parentid"));
		assertEquals("Food", next.getStringExtra("parent_name"));
	}

	@Test
	public void listCategoryColoursHeaderBySector() {
		// With sector_title "Bar", the header background takes the bar colour resource.
		Intent i = new Intent(home, ListCategory.class).putExtra("parent_id", "10").putExtra("sector_title", "Bar");
		ListCategory lc = Robolectric.buildActivity(ListCategory.class, i).setup().get();
		TextView header = lc.findViewById(R.id.tdynamic);
		assertEquals(lc.getResources().getColor(R.color.bar),
				((android.graphics.drawable.ColorDrawable) header.getBackground()).getColor());
		lc.findViewById(R.id.bLocateme).performClick();
		assertEquals(LocateMe.class.getName(), shadowOf(lc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoryModeListsProductsAndFallsBackToLocCat() {
		assertEquals("Harbour Lights Bar|The Old Quay", titles(products(categoryIntent("10", "Bar")).getListAdapter()));
		// Category 11 has a single product. Category 102 has no areas, yet its type spinner is
		// still expected to offer two entries.
		assertEquals("Saffron Kitchen", titles(products(categoryIntent("11", "Food")).getListAdapter()));
		ListProducts noAreas = products(categoryIntent("102", "Docklands"));
		assertEquals(2, ((Spinner) noAreas.findViewById(R.id.spinner2)).getAdapter().getCount());
	}

	@Test
	public void areaAndTypeSpinnersFilterThroughTermsAndMapGetsThem() {
		ListProducts lp = products(categoryIntent("10", "Bar"));
		Spinner area = lp.findViewById(R.id.spinner);
		Spinner type = lp.findViewById(R.id.spinner2);
		// Area index 3 alone narrows Bar to The Old Quay, and area 2 with type 2 narrows it to
		// Harbour Lights Bar.
		area.setSelection(3);
		shadowOf(getMainLooper()).idle();
		assertEquals("The Old Quay", titles(lp.getListAdapter()));
		area.setSelection(2);
		shadowOf(getMainLooper()).idle();
		type.setSelection(2);
		shadowOf(getMainLooper()).idle();
		assertEquals("Harbour Lights Bar", titles(lp.getListAdapter()));
		// The map intent carries category name, area and type as term1 to term3, the same three
		// values IGDatabaseTest passes to getProductsByTerms2.
		lp.findViewById(R.id.bPlus).performClick();
		Intent map = shadowOf(lp).getNextStartedActivity();
		assertEquals(ViewMap.class.getName(), map.getComponent().getClassName());
		assertEquals("Bar", map.getStringExtra("term1"));
		assertEquals("Temple Quarter", map.getStringExtra("term2"));
		assertEquals("Traditional", map.getStringExtra("term3"));

		// A fresh screen with area index 1 and type index 2 gives the same single product, so the
		// map it opens must place exactly one marker.
		lp = products(categoryIntent("10", "Bar"));
		((Spinner) lp.findViewById(R.id.spinner)).setSelection(1);
		shadowOf(getMainLooper()).idle();
		((Spinner) lp.findViewById(R.id.spinner2)).setSelection(2);
		shadowOf(getMainLooper()).idle();
		assertEquals("Harbour Lights Bar", titles(lp.getListAdapter()));
		lp.findViewById(R.id.bPlus).performClick();
		ViewMap vm = Robolectric.buildActivity(ViewMap.class, shadowOf(lp).getNextStartedActivity()).setup().get();
		assertEquals("Harbour Lights Bar", MapTest.markers(MapTest.map(vm)));
	}

	@Test
	public void getAroundButtonOpensGetAroundList() {
		ListProducts lp = products(categoryIntent("10", "Bar"));
		// getAround opens a second ListProducts of transport places, while the original screen's
		// map button still carries cat_id "10".
		lp.findViewById(R.id.getAround).performClick();
		ListProducts around = products(shadowOf(lp).getNextStartedActivity());
		assertEquals("Central Bus Station|Harbour Ferry", titles(around.getListAdapter()));
		lp.findViewById(R.id.bPlus).performClick();
		assertEquals("10", shadowOf(lp).getNextStartedActivity().getStringExtra("cat_id"));
	}

	@Test
	public void searchModeAndSearchDialogMatchTitles() {
		ListProducts lp = products(new Intent(home, ListProducts.class).putExtra("searchString", "harbour"));
		// The lower-case query matches titles with "Harbour", so matching ignores case; position 1
		// is Harbour Ferry, id "7".
		assertEquals("Harbour Lights Bar|Harbour Ferry|Harbour TV", titles(lp.getListAdapter()));
		lp.getListView().performItemClick(null, 1, 1);
		assertEquals("7", shadowOf(lp).getNextStartedActivity().getStringExtra("pid"));

		lp = products(categoryIntent("10", "Bar"));
		// On a category screen, the search dialog replaces the list with the matches for the typed
		// word.
		lp.findViewById(R.id.bSearch).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchText)).setText("quay");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("The Old Quay", titles(lp.getListAdapter()));
	}
}
