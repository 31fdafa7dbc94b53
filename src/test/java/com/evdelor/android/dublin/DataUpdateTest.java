/*
 * Runs the update path end to end against a local HTTP server on ContentServer.PORT.
 * SecondaryMenu's refresh row starts UpdateService, which the test then runs in its own thread.
 * The service must upsert rows, drop removed ones and advance each table's sequence. setUp starts
 * the stub server before the home activity, and tearDown stops it so the port is free for the next
 * test.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evdelor.android.IGDatabase;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
	private HttpServer server;
	private IGuideDublinActivity home;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start(ContentServer.PORT, new File("stubs/contentserver"));
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private IGDatabase db() {
		return new IGDatabase(home, "igtest2");
	}

	@Test
	public void refreshRowRunsUpdateServiceThatUpsertsCleansAndStreamsTabs() throws Exception {
		SecondaryMenu menu = Robolectric.buildActivity(SecondaryMenu.class).setup().get();
		// Row 3 is the refresh row. Its dialog shows only after background work, so the loop
		// sleeps and drains the main looper for up to five seconds.
		shadowOf(menu.getListView()).performItemClick(3);
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		assertNotNull(ShadowDialog.getLatestDialog());
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(Arrays.asList(update.getStringArrayExtra("tables")).contains("location"));

		// Robolectric records a started service without running it. So the service is built from
		// the captured intent and onHandleIntent is called directly, and the checks below rely on
		// the import having finished when it returns.
		UpdateService service = Robolectric.buildIntentService(UpdateService.class, update).create().get();
		service.onHandleIntent(update);

		IGDatabase db = db();
		// Ids 12, 2 and 1 cover a new row, a renamed row and an untouched one; a row titled
		// "Demolished" must be gone.
		assertEquals("New Harbour Cafe", db.getProductById("12").get("title"));
		assertEquals("The Old Quay Tavern", db.getProductById("2").get("title"));
		assertEquals("Harbour Lights Bar", db.getProductById("1").get("title"));
		assertTrue(db.getProductsBySearch("Demolished").isEmpty());
		assertEquals(103, db.getSequence("location"));
		assertEquals("<p>The newest cafe on the quay.</p>", db.getTabs("12").get(0).get("tab_content"));
		assertEquals(102, db.getSequence("tabs"));
		assertEquals("Free coffee with cake", db.getDealById("5").get("title"));
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(home.getDatabasePath("igtest2").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Deal 6 is counted through a raw read-only handle, so the check is that the row is
		// deleted, not merely missing from IGDatabase's queries.
		assertEquals(0, DatabaseUtils.queryNumEntries(raw, "deal", "id = '6'"));
		raw.close();
		assertEquals(101, db.getSequence("pushnotifications"));
		db.close();
		ListNotifications n = Robolectric.buildActivity(ListNotifications.class).setup().get();
		assertEquals(3, ((android.view.ViewGroup) n.findViewById(R.id.ntcontainer)).getChildCount());

		// A second run starts from the stored sequence and leaves it at 103.
		service.onHandleIntent(update);
		db = db();
		assertEquals(103, db.getSequence("location"));
		db.close();
	}

	@Test
	public void badResponsesEndTheirTransactionAndLaterTablesStillImport() throws Exception {
		server.stop(0);
		// All with status 200, the replacement server answers news with plain text and deals with
		// an object where a list is expected. Location gets one valid row.
		server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", ContentServer.PORT), 0);
		server.createContext("/", exchange -> {
			String q = exchange.getRequestURI().getQuery();
			String body = q.contains("tname=deals") ? "{\"iguide\":[{\"deals\":{}}]}"
					: q.contains("tname=location") ? "{\"iguide\":[{\"location\":[{\"id\":\"40\",\"title\":\"Quay Kiosk\",\"catid\":\"5\",\"active\":\"1\",\"actionid\":\"200\"}]}]}"
					: "Service unavailable";
			// The length comes from String.length() but counts bytes, which agree here because
			// every body is ASCII.
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		Intent update = new Intent(home, UpdateService.class).putExtra("tables", new String[] { "news", "deals", "location" });
		UpdateService service = Robolectric.buildIntentService(UpdateService.class, update).create().get();
		service.onHandleIntent(update);

		// isUpdating must be cleared and location still imported after two tables fail, so one bad
		// table does not stop those after it.
		assertFalse(App.isUpdating);
		IGDatabase db = db();
		assertEquals("Quay Kiosk", db.getProductById("40").get("title"));
		db.close();
	}

	@Test
	public void updateTableImportsOneTableFromStoredSequence() {
		IGDatabase db = db();
		// Imports only location and tabs from their stored sequences, with no service involved;
		// row 13 must stay absent.
		db.updateTable("location", true);
		db.updateTable("tabs", false);
		assertEquals("New Harbour Cafe", db.getProductById("12").get("title"));
		assertNull(db.getProductById("13"));
		assertEquals(103, db.getSequence("location"));
		assertEquals("Overview", db.getTabs("12").get(0).get("tab_title"));
		db.close();
	}
}
