/*
 * Checks ProductForm with the seeded products, along with the favourites list and calendar events.
 * form builds the activity from the three extras it reads: product id, category id and parent
 * type. text and map read its views and its map fragment. Back behaviour depends on state: an open
 * map view closes first, and an event product returns to Calendar_Events after a delay.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductFormTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	/**
	 * All three extras are always set, so each test picks the product, its category, and whether
	 * it came from a category or an event list.
	 */
	private ProductForm form(String pid, String catId, String parentType) {
		Intent i = new Intent(home, ProductForm.class).putExtra("pid", pid).putExtra("cat_id", catId)
				.putExtra("parent_type", parentType);
		return Robolectric.buildActivity(ProductForm.class, i).setup().get();
	}

	private static String text(ProductForm f, int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}

	static GoogleMap map(ProductForm f) {
		return ((SupportMapFragment) f.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
	}

	@Test
	public void showsProductOverviewAndContactLinks() {
		ProductForm f = form("1", "10", "category");
		assertEquals("Harbour Lights Bar", text(f, R.id.prodtitle));
		assertEquals("A lively bar on the harbour front.", text(f, R.id.description).trim());
		// The label has a "Phone: " prefix, but the dial intent uses the bare number.
		assertEquals("Phone: +353 1 555 0101", text(f, R.id.telephone));
		f.findViewById(R.id.telephone).performClick();
		assertEquals("tel:+353 1 555 0101", shadowOf(f).getNextStartedActivity().getDataString());
		f.findViewById(R.id.email).performClick();
		// Email opens a chooser, so the address is read from the wrapped intent.
		Intent mail = shadowOf(f).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hello@harbourlights.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		f.findViewById(R.id.website).performClick();
		assertEquals("http://www.harbourlights.example", shadowOf(f).getNextStartedActivity().getDataString());
		f.findViewById(R.id.twt).performClick();
		assertEquals("https://twitter.com/examplecity", shadowOf(f).getNextStartedActivity().getDataString());
		f.findViewById(R.id.bHomeLogo).performClick();
		assertEquals(IGuideDublinActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productWithoutOverviewShowsDescriptionAndNoContacts() {
		ProductForm f = form("2", "10", "category");
		// Product 2 has no overview, so its plain description is shown and its contact rows are
		// hidden.
		assertEquals("About The Old Quay.", text(f, R.id.description));
		assertEquals(View.GONE, f.findViewById(R.id.telephone).getVisibility());
		f = form("8", "1591", "category");
		f.findViewById(R.id.website).performClick();
		assertEquals("http://www.harbourtv.example", shadowOf(f).getNextStartedActivity().getDataString());
		// Product 11 does not exist. The form reports this in an alert, and the alert's neutral
		// button finishes the activity once the looper idles.
		f = form("11", "10", "category");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location with id 11 is not found in the database", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(f.isFinishing());
	}

	@Test
	public void mapLabelShowsMarkerThatOpensProductAndBackUndoesIt() {
		ProductForm f = form("1", "10", "category");
		f.findViewById(R.id.mapText).performClick();
		// The map appears after a delay, hence the one-second advance. After that, the scroll view
		// sv1 that holds the details is hidden.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.GONE, f.findViewById(R.id.sv1).getVisibility());
		GoogleMap map = map(f);
		assertEquals(1, map.getMarkers().size());
		// There is one marker for this product and the camera is centred on its latitude. Its info
		// window reopens the same product.
		assertEquals(53.3450, map.getCameraPosition().target.latitude, 1e-6);
		map.clickInfoWindow(map.getMarkers().get(0));
		assertEquals("1", shadowOf(f).getNextStartedActivity().getStringExtra("pid"));
		// The first back press only restores sv1 and keeps the activity open. The second one
		// finishes it.
		f.onBackPressed();
		assertEquals(View.VISIBLE, f.findViewById(R.id.sv1).getVisibility());
		assertTrue(!f.isFinishing());
		f.onBackPressed();
		assertTrue(f.isFinishing());
	}

	@Test
	public void backOnEventProductReturnsToCalendarEvents() {
		ProductForm f = form("4", "6", "event");
		f.onBackPressed();
		// For an event product, back starts Calendar_Events after a delay that 500 ms covers.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		Intent events = shadowOf(f).getNextStartedActivity();
		assertEquals(Calendar_Events.class.getName(), events.getComponent().getClassName());
	}

	@Test
	public void favouriteButtonStoresItAndListFavouritesOpensAndDeletesIt() {
		ProductForm f = form("1", "10", "category");
		// bPlus saves the product as a favourite and confirms with a toast.
		f.findViewById(R.id.bPlus).performClick();
		assertEquals("New Favourite added: Harbour Lights Bar", ShadowToast.getTextOfLatestToast());
		ListFavourites favs = Robolectric.buildActivity(ListFavourites.class,
				new Intent(home, ListFavourites.class).putExtra("parent_id", "favourites")).setup().get();
		assertEquals(1, favs.getListAdapter().getCount());
		View row = favs.getListAdapter().getView(0, null, favs.getListView());
		// Favourite rows show the title in upper case. Tapping the title opens the product, and
		// tapping the chevron deletes the favourite.
		assertEquals("HARBOUR LIGHTS BAR", ((TextView) row.findViewById(R.id.destination)).getText().toString());
		row.findViewById(R.id.destination).performClick();
		assertEquals("1", shadowOf(favs).getNextStartedActivity().getStringExtra("pid"));
		row.findViewById(R.id.chevron).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, favs.getListAdapter().getCount());
		// Opens the igtest2 database directly to confirm the deletion was stored, not only dropped
		// from the adapter.
		IGDatabase db = new IGDatabase(home, "igtest2");
		assertTrue(db.getAllFavourites().isEmpty());
		db.close();
	}

	@Test
	public void calendarEventsOpensTheEventLocation() {
		// With lvpos 1, a click on row 1 opens product 4 with its own category 6 and listpos 1.
		Intent i = new Intent(home, Calendar_Events.class).putExtra("cat_id", "3").putExtra("lvpos", 1);
		Calendar_Events c = Robolectric.buildActivity(Calendar_Events.class, i).setup().get();
		assertEquals(2, c.getListAdapter().getCount());
		c.getListView().performItemClick(c.getListAdapter().getView(1, null, c.getListView()), 1, 1);
		Intent p = shadowOf(c).getNextStartedActivity();
		assertEquals("4", p.getStringExtra("pid"));
		assertEquals("6", p.getStringExtra("cat_id"));
		assertEquals(1, p.getIntExtra("listpos", -1));
	}
}
