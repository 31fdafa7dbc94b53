/*
 * Drives the map screens in Robolectric against the seeded app data and checks each one by the
 * marker titles it draws. Every test builds the home activity first and uses it only as the
 * context for intents. ViewMap, ProductForm.ViewMap and LocateMe are then built with extras that
 * pick products, and map plus markers reduce the resulting GoogleMap to one string to compare.
 * Info-window clicks are checked through the next activity that gets started. The LocateMe tests
 * open the category selector dialog and idle the main looper so the dialog exists before it is
 * read.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	/**
	 * Looks up the SupportMapFragment at R.id.mapview, so any screen that hosts its map under that
	 * id can be checked with this one helper.
	 */
	static GoogleMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
	}

	/**
	 * Joins marker titles in getMarkers order with a bar between them. Two markers read "Harbour
	 * Lights Bar|The Old Quay", and a map with no markers gives the empty string.
	 */
	static String markers(GoogleMap map) {
		StringBuilder sb = new StringBuilder();
		for (Marker m : map.getMarkers())
			sb.append(sb.length() > 0 ? "|" : "").append(m.getTitle());
		return sb.toString();
	}

	private ViewMap viewMap(Intent i) {
		return Robolectric.buildActivity(ViewMap.class, i).setup().get();
	}

	@Test
	public void viewMapChoosesProductsByTermsElseCategoryElseWhere() {
		// The two search terms narrow the bars to one product, while cat_id 10 on its own yields
		// both.
		ViewMap byTerms = viewMap(new Intent(home, ViewMap.class).putExtra("term1", "Bar").putExtra("term2", "Docklands"));
		assertEquals("The Old Quay", markers(map(byTerms)));
		ViewMap byCat = viewMap(new Intent(home, ViewMap.class).putExtra("cat_id", "10"));
		assertEquals("Harbour Lights Bar|The Old Quay", markers(map(byCat)));
		// The where extra is a raw SQL fragment. Id 0 matches nothing, so only product 3 gets a
		// marker.
		ViewMap byWhere = viewMap(new Intent(home, ViewMap.class).putExtra("where", " id in (3,0)"));
		assertEquals("Saffron Kitchen", markers(map(byWhere)));
		map(byWhere).clickInfoWindow(map(byWhere).getMarkers().get(0));
		// The info-window click starts ProductForm through the application context, so the intent
		// is read from the application's shadow.
		Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductForm.class.getName(), form.getComponent().getClassName());
		assertEquals("3", form.getStringExtra("pid"));
		// When no product matches, the map still opens and the camera sits at a fixed default
		// longitude.
		ViewMap none = viewMap(new Intent(home, ViewMap.class).putExtra("where", " id in (0)"));
		assertEquals(-6.2597, map(none).getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void productFormMapOpensWithNoLastKnownLocation() {
		ProductForm.ViewMap m = Robolectric.buildActivity(ProductForm.ViewMap.class,
				new Intent(home, ProductForm.ViewMap.class).putExtra("cat_id", "10")).setup().get();
		assertEquals("Harbour Lights Bar|The Old Quay", markers(map(m)));
	}

	@Test
	public void categorySelectorStopsAtItsDeepestLevel() {
		// Adds category 103 under 10 and category 1031 under 103, giving a three-level tree.
		ListsTest.sql(home, "insert into category (cat_id, cat_parent_id, cat_name, orderid, active, locatemeinclude) values "
				+ "('103', '10', 'Late Bars', '103', '1', '1'), ('1031', '103', 'Rooftop', '1031', '1', '1')");
		LocateMe lm = Robolectric.buildActivity(LocateMe.class, new Intent(home, LocateMe.class).putExtra("top_category", "0"))
				.setup().get();
		lm.findViewById(R.id.selector).performClick();
		shadowOf(getMainLooper()).idle();
		// The selector's spinners take view ids 1, 2 and so on by depth. The second level shows
		// Late Bars, no third spinner exists even though 1031 lies below it, and selectedCategory
		// stays at 103.
		CategorySelector sel = (CategorySelector) ShadowDialog.getLatestDialog();
		assertEquals("Late Bars", ((Spinner) sel.findViewById(2)).getSelectedItem().toString());
		assertNull(sel.findViewById(3));
		assertEquals("103", sel.selectedCategory);
	}

	@Test
	public void locateMeSelectorShowsChosenCategoryProducts() {
		LocateMe lm = Robolectric.buildActivity(LocateMe.class, new Intent(home, LocateMe.class).putExtra("top_category", "0"))
				.setup().get();
		lm.findViewById(R.id.selector).performClick();
		shadowOf(getMainLooper()).idle();
		Dialog sel = ShadowDialog.getLatestDialog();
		Spinner moods = sel.findViewById(1);
		// The first-level spinner lists eight moods. Pressing Select with its default choice shows
		// the Bar products and writes that mood into the button label.
		assertEquals(8, moods.getAdapter().getCount());
		sel.findViewById(R.id.bSelect).performClick();
		assertEquals("Harbour Lights Bar|The Old Quay", markers(map(lm)));
		assertEquals("I'm in the mood for : Bar", ((android.widget.Button) lm.findViewById(R.id.selector)).getText().toString());
		// The second marker is The Old Quay, so its info window opens product 2.
		map(lm).clickInfoWindow(map(lm).getMarkers().get(1));
		assertEquals("2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("pid"));
		lm.findViewById(R.id.selector).performClick();
		shadowOf(getMainLooper()).idle();
		sel = ShadowDialog.getLatestDialog();
		((Spinner) sel.findViewById(1)).setSelection(1);
		// Idling after the new selection lets the dialog react before Select is pressed, which
		// switches the map to Food and shows Saffron Kitchen.
		shadowOf(getMainLooper()).idle();
		sel.findViewById(R.id.bSelect).performClick();
		assertEquals("Saffron Kitchen", markers(map(lm)));
		assertEquals("I'm in the mood for : Food", ((android.widget.Button) lm.findViewById(R.id.selector)).getText().toString());
		lm.findViewById(R.id.bHome).performClick();
		assertEquals(IGuideDublinActivity2.class.getName(), shadowOf(lm).getNextStartedActivity().getComponent().getClassName());
	}
}
