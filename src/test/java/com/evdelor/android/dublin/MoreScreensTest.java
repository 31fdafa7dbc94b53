/*
 * Covers the story and watch lists, the more menu, and how QR scan results are handled, with each
 * activity built in Robolectric from the seeded data. Searches go through the alert dialog that
 * the search button opens, which search fills in and confirms. List contents are then compared as
 * title strings. Launches are checked through the next activity started on each activity's shadow,
 * and chooser launches by unwrapping EXTRA_INTENT.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.evdelor.dublin.ar.ARView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ralnevan.rn.RichNotifInboxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	/**
	 * Works on the most recent alert dialog, so it must be called right after the button that
	 * opens the search box. Idling afterwards lets the filtered list be applied before it is read.
	 */
	private static void search(String needle) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchText)).setText(needle);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void storiesListsStoryProductsFiltersAndOpensThem() {
		// Category 246 holds the stories, and the breadCrumb extra is copied into the header text.
		ListStories s = Robolectric.buildActivity(ListStories.class,
				new Intent(home, ListStories.class).putExtra("cat_id", "246").putExtra("breadCrumb", "Stories")).setup().get();
		assertEquals("Harbour Lights Bar|City Gallery", BrowseTest.titles(s.getListAdapter()));
		assertEquals("Stories", ((android.widget.TextView) s.findViewById(R.id.breadCrumb)).getText().toString());
		s.findViewById(R.id.bSearch).performClick();
		// Searching "gallery" keeps only City Gallery. Its row, now at position 0, opens product
		// 4.
		search("gallery");
		assertEquals("City Gallery", BrowseTest.titles(s.getListAdapter()));
		s.getListView().performItemClick(null, 0, 0);
		assertEquals("4", shadowOf(s).getNextStartedActivity().getStringExtra("pid"));
	}

	@Test
	public void watchListsWatchProductsOpensWebAddressSearchesAndFilters() {
		Watch w = Robolectric.buildActivity(Watch.class, new Intent(home, Watch.class).putExtra("cat_id", "1591")).setup().get();
		assertEquals("Harbour TV|City Walks Channel", BrowseTest.titles(w.getListAdapter()));
		// Rows open their products' web addresses directly, not a product screen.
		w.getListView().performItemClick(null, 1, 1);
		assertEquals("http://www.citywalks.example", shadowOf(w).getNextStartedActivity().getDataString());
		w.getListView().performItemClick(null, 0, 0);
		assertEquals("http://www.harbourtv.example", shadowOf(w).getNextStartedActivity().getDataString());
		w.findViewById(R.id.bSearch).performClick();
		search("TV");
		assertEquals("Harbour TV", BrowseTest.titles(w.getListAdapter()));
		// The plus button starts Filter. Building Filter from that intent checks it can start with
		// what Watch passes.
		w.findViewById(R.id.bPlus).performClick();
		Intent filter = shadowOf(w).getNextStartedActivity();
		assertEquals(Filter.class.getName(), filter.getComponent().getClassName());
		Robolectric.buildActivity(Filter.class, filter).setup();
	}

	@Test
	public void moreMenuRowsOpenTheirScreensAndMail() {
		SecondaryMenu m = Robolectric.buildActivity(SecondaryMenu.class).setup().get();
		assertEquals(5, m.getListAdapter().getCount());
		// Both buttons are hidden on this screen, and a click on each must not throw.
		for (int id : new int[] { R.id.bMoodFor, R.id.bSendLocation }) {
			assertEquals(android.view.View.GONE, m.findViewById(id).getVisibility());
			m.findViewById(id).performClick();
		}
		shadowOf(m.getListView()).performItemClick(0);
		assertEquals(ARView.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		shadowOf(m.getListView()).performItemClick(1);
		assertEquals(RichNotifInboxActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		shadowOf(m.getListView()).performItemClick(2);
		// The share row goes through a chooser, so the subject sits on the wrapped send intent.
		Intent send = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try the city guide app", send.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(m.getListView()).performItemClick(4);
		send = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("tellus@harbourquarter.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		m.findViewById(R.id.bHome).performClick();
		assertEquals(IGuideDublinActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a scanner-style result: SCAN_RESULT holds the decoded text and the format is fixed to
	 * QR_CODE.
	 */
	private static Intent scan(String contents) {
		return new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
	}

	@Test
	public void qrResultsConfirmLinksOpenPhoneNumbersAndReportTheRest() {
		SecondaryMenu m = Robolectric.buildActivity(SecondaryMenu.class).setup().get();
		// An http result first asks for confirmation and opens the address only after the positive
		// button.
		m.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("http://www.harbour.example"));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Visit http://www.harbour.example?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("http://www.harbour.example", shadowOf(m).getNextStartedActivity().getDataString());
		// A tel: result starts its intent at once with no dialog. Plain text gets "Unrecognised
		// content", and a result with no SCAN_RESULT gets "Scan result is empty".
		m.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("tel:5550101"));
		assertEquals("tel:5550101", shadowOf(m).getNextStartedActivity().getDataString());
		m.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan("hello"));
		assertEquals("Unrecognised content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		m.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent());
		assertEquals("Scan result is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
