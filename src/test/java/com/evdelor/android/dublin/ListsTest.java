/*
 * Covers the list and detail screens reached from the home screen's menus, each started with
 * extras over the bundled igtest2 database. Tests change that database through sql before opening
 * a screen. They read rows by building adapter views directly, not by relying on on-screen layout.
 * They use next to drain the main looper before reading what a click started.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;
import com.evdelor.android.data.Deal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	private <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(home, c);
		// Extras come as key and value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		T a = Robolectric.buildActivity(c, i).setup().get();
		// Drains the work the screen posted during start, so its list is filled before the test
		// reads it.
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/** Runs a statement on the app's database, as new data would arrive. */
	static void sql(Activity a, String statement) {
		// Opens the app's file directly rather than through IGDatabase, and the next screen that
		// queries the file sees the change.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("igtest2").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(statement);
		db.close();
	}

	/** A page with an accented letter, a percent sign and a hash, which a percent-encoded load would garble. */
	private static final String PAGE = "<p>Caf\u00e9 tables: 20% off at #4</p>";

	static Intent next(Activity a) {
		shadowOf(getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String row(ListView lv, int pos, int id) {
		// Passes no recycled view, so the text comes only from the adapter's binding for that
		// position.
		return text(lv.getAdapter().getView(pos, null, lv), id);
	}

	private static String deals(ListDeals l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getListAdapter().getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(((Deal) l.getListAdapter().getItem(i)).get("title"));
		return sb.toString();
	}

	@Test
	public void dealsValidNowWithProductsFilterOpenAndMap() {
		ListDeals l = open(ListDeals.class, "sector_title", "Deals");
		// Only deals valid today are listed, and the first row's description is compared with
		// surrounding whitespace trimmed.
		assertEquals("Two for one cocktails|Lunch menu 10% off", deals(l));
		assertEquals("Two cocktails for the price of one, every evening.", row(l.getListView(), 0, R.id.description).trim());
		assertEquals("Saffron Kitchen", ((Deal) l.getListAdapter().getItem(1)).getProduct().get("title"));
		l.getListView().performItemClick(null, 1, 1);
		// Position 1 is the lunch deal, so the form gets deal id "2".
		assertEquals("2", next(l).getStringExtra("did"));
		l.findViewById(R.id.bViewMap).performClick();
		// The map's where clause, leading space included, lists the products of the two listed
		// deals, 1 and 3, and ends in 0.
		assertEquals(" id in (1,3,0)", next(l).getStringExtra("where"));
		l.findViewById(R.id.bWeb).performClick();
		assertEquals("http://www.deals.example", next(l).getDataString());
		l.findViewById(R.id.bSearch).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchText)).setText("lunch");
		// The dialog narrows the same list to deals matching "lunch", which leaves one.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, l.getListAdapter().getCount());
	}

	@Test
	public void dealsByProductsOrWhereAndNoneGivesDialog() {
		// A product_0 extra limits the list to that product's deals. A where clause that matches
		// nothing shows a dialog instead of an empty list.
		Intent i = new Intent(home, ListDeals.class).putExtra("sector_title", "Deals").putExtra("product_0", "3");
		assertEquals("Lunch menu 10% off", deals(Robolectric.buildActivity(ListDeals.class, i).setup().get()));
		open(ListDeals.class, "sector_title", "Deals", "where", "id = '9'");
		assertEquals("No deals found for this category", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void dealFormShowsDealAndProductAndShares() {
		ActivityController<DealForm> c = Robolectric.buildActivity(DealForm.class, new Intent(home, DealForm.class).putExtra("did", "1")).setup();
		DealForm f = c.get();
		assertEquals("Harbour Lights Bar", text(f.getWindow().getDecorView(), R.id.prodtitle));
		assertEquals("Two for one cocktails", text(f.getWindow().getDecorView(), R.id.dealTitle));
		// Dates read day first, as Deal.startDate and endDate give them.
		assertTrue(text(f.getWindow().getDecorView(), R.id.dealValid).endsWith("01-01-2026 to 31-12-2030"));
		f.findViewById(R.id.dealTerms).performClick();
		assertEquals("http://127.0.0.1:8089/terms", next(f).getDataString());
		f.findViewById(R.id.bEmail).performClick();
		// The email button starts a chooser, so the mail intent is read from its EXTRA_INTENT.
		Intent mail = next(f).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Latest deals in the city", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// After a full stop and restart the button must still build the same mail, so its setup
		// survives the lifecycle.
		c.pause().stop().restart().start().resume();
		f.findViewById(R.id.bEmail).performClick();
		mail = next(f).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Latest deals in the city", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		f.findViewById(R.id.bBack).performClick();
		assertTrue(f.isFinishing());
		// Deal 4 points at location 999, which is absent from the database, and the form reports
		// that in a dialog.
		open(DealForm.class, "did", "4");
		assertEquals("Location with id 999 is not found in the database",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void destinationsListActiveOrSocialLinks() {
		// Parent "0" lists the active destinations with titles upper-cased in the row, while
		// "social" lists four links.
		ListDestinations d = open(ListDestinations.class, "parent_id", "0");
		assertEquals(2, d.getListAdapter().getCount());
		assertEquals("CITY TOURIST OFFICE", row(d.getListView(), 1, R.id.destination));
		d.getListView().performItemClick(null, 1, 1);
		assertEquals("http://www.touristoffice.example", next(d).getDataString());
		d = open(ListDestinations.class, "parent_id", "social");
		assertEquals(4, d.getListAdapter().getCount());
	}

	@Test
	public void languageTapStoresItAndReturnsToSecondHome() {
		ListLanguages l = open(ListLanguages.class, "parent_id", "0");
		assertEquals("Français", row(l.getListView(), 1, R.id.destination));
		// A tap stores language "2", shows a toast, opens IGuideDublinActivity2 and switches the
		// language strings read back from the database.
		l.getListView().performItemClick(null, 1, 1);
		assertEquals("Changing language to Français", ShadowToast.getTextOfLatestToast());
		assertEquals(IGuideDublinActivity2.class.getName(), next(l).getComponent().getClassName());
		IGDatabase db = new IGDatabase(home, "igtest2");
		assertEquals("2", db.getSettings("Language"));
		assertEquals("J'ai envie de", db.getLanguageStrings().get(0)[1]);
		db.close();
	}

	@Test
	public void notificationsShowTitleDateAndBody() {
		// Every notification gets PAGE as its body, which must reach the WebView unchanged through
		// loadDataWithBaseURL.
		sql(home, "update pushnotification set pushcontent = '" + PAGE + "'");
		ListNotifications n = open(ListNotifications.class);
		ViewGroup list = n.findViewById(R.id.ntcontainer);
		assertEquals(2, list.getChildCount());
		ViewGroup first = (ViewGroup) list.getChildAt(0);
		// Each notification row holds title, date and body views in that order, and the first two
		// carry fixed labels.
		assertEquals("Title: Late opening", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("Date: 2026-12-10", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals(PAGE, shadowOf((WebView) first.getChildAt(2)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void eventCategoriesLeadToEventsThatOpenTheirLinks() {
		ListEventCategories c = open(ListEventCategories.class);
		assertEquals("Music & Dance", row(c.getListView(), 0, R.id.destination));
		c.getListView().performItemClick(null, 0, 0);
		ListEvents e = Robolectric.buildActivity(ListEvents.class, next(c)).setup().get();
		assertEquals("A family pantomime by the river", row(e.getListView(), 0, R.id.destination));
		e.getListView().performItemClick(null, 0, 0);
		assertEquals("http://127.0.0.1:8089/events/2", next(e).getDataString());
		// An event location with an empty link is added and expected first for category "1".
		// Tapping it shows "No events found." and starts nothing.
		sql(home, "insert into tbl_APIEventLoc (ID, locID, description, link, active) values ('4', '10', 'Quay Walk', '', '1')");
		e = Robolectric.buildActivity(ListEvents.class, new Intent(home, ListEvents.class).putExtra("cid", "1")).setup().get();
		assertEquals("Quay Walk", row(e.getListView(), 0, R.id.destination));
		e.getListView().performItemClick(null, 0, 0);
		assertEquals("No events found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(next(e));
	}

	@Test
	public void searchAutocompleteOpensChosenProduct() {
		ListSearch s = open(ListSearch.class);
		AutoCompleteTextView text = s.findViewById(R.id.autocomplete_country);
		// The autocomplete holds eleven titles. As its dropdown is never shown, the test calls its
		// listener with a ListView over the same adapter, and item 0 opens product "6".
		assertEquals(11, text.getAdapter().getCount());
		ListView shown = new ListView(s);
		shown.setAdapter(text.getAdapter());
		text.getOnItemClickListener().onItemClick(shown, null, 0, 0);
		Intent form = next(s);
		assertEquals(ProductForm.class.getName(), form.getComponent().getClassName());
		assertEquals("6", form.getStringExtra("pid"));
	}

	@Test
	public void termsScreenPrintsAllTerms() {
		// ListTerms prints the terms to standard output. The output is captured here and restored
		// in finally even if the start fails.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			open(ListTerms.class);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("All Terms - [Bar, Temple Quarter, Traditional, Stories, Bar"));
	}

	@Test
	public void transportListsSubpagesAndTransportCategory() {
		// Subpage 4 gets PAGE as its content. Row 0 shows it upper-cased as "BUSES" and opens
		// TransportView titled "Buses".
		sql(home, "update subpage set content = '" + PAGE + "' where id = '4'");
		ListTransport t = open(ListTransport.class, "cat_id", "219", "parent_id", "0");
		assertEquals(5, t.getListAdapter().getCount());
		assertEquals("BUSES", row(t.getListView(), 0, R.id.destination));
		t.getListView().performItemClick(null, 0, 0);
		TransportView v = Robolectric.buildActivity(TransportView.class, next(t)).setup().get();
		assertEquals("Buses", text(v.getWindow().getDecorView(), R.id.title));
		assertEquals(PAGE, shadowOf((WebView) v.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data);
		// Row 1 opens ListProducts for a transport category whose only product is Harbour Ferry.
		t.getListView().performItemClick(null, 1, 1);
		ListProducts lp = Robolectric.buildActivity(ListProducts.class, next(t)).setup().get();
		assertEquals("Harbour Ferry", BrowseTest.titles(lp.getListAdapter()));
	}

	@Test
	public void subPageAndWebViewShowTheirPages() {
		// SubPageView loads its stored content as data and must pass PAGE through unchanged.
		sql(home, "update subpage set content = '" + PAGE + "' where id = '1'");
		SubPageView s = open(SubPageView.class, "subid", "1");
		assertEquals("Visitor Information", text(s.getWindow().getDecorView(), R.id.title));
		assertEquals(PAGE, shadowOf((WebView) s.findViewById(R.id.webview1)).getLastLoadDataWithBaseURL().data);
		// IGWebView shows the "title" extra and loads the intent's data URL as given.
		Intent i = new Intent(home, IGWebView.class).setData(android.net.Uri.parse("http://127.0.0.1:8089/postcard/1"))
				.putExtra("title", "Send a Post Card");
		IGWebView w = Robolectric.buildActivity(IGWebView.class, i).setup().get();
		assertEquals("Send a Post Card", text(w.getWindow().getDecorView(), R.id.title));
		assertEquals("http://127.0.0.1:8089/postcard/1", shadowOf((WebView) w.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
