/*
 * Drives the second home screen under Robolectric, set up fresh by start for each test. Each test
 * taps a row, button, dialog, footer panel or menu, or launches with an extra, and reads the
 * started activity or service back from the shadow. next() idles the main looper and pops one
 * started intent, so it must follow each tap that starts a screen, or the next check reads a stale
 * intent.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecondHomeTest {
	private IGuideDublinActivity2 home2;

	@Before
	public void start() {
		home2 = Robolectric.buildActivity(IGuideDublinActivity2.class).setup().get();
	}

	/**
	 * Gives the leading-dot short class name for a screen in the app, or the data string for a
	 * link, so one assertEquals covers both kinds.
	 */
	private String next() {
		shadowOf(getMainLooper()).idle();
		Intent i = shadowOf(home2).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getDataString();
	}

	@Test
	public void sixEntriesOpenTheirScreens() {
		assertEquals(6, home2.getListAdapter().getCount());
		String[] expected = { ".ListCategory", ".HeroImage", ".LocateMe", ".ListStories", ".ListFavourites", ".SecondaryMenu" };
		for (int i = 0; i < 6; i++) {
			shadowOf(home2.getListView()).performItemClick(i);
			assertEquals(expected[i], next());
		}
		// Row 1's intent is taken here and used to set up HeroImage, so the following next() sees
		// only what moodFor starts.
		shadowOf(home2.getListView()).performItemClick(1);
		shadowOf(getMainLooper()).idle();
		Robolectric.buildActivity(HeroImage.class, shadowOf(home2).getNextStartedActivity()).setup();
		// Called with a null view, so moodFor must not need its argument.
		home2.moodFor(null);
		assertEquals(".ListCategory", next());
		home2.findViewById(R.id.bLocateme).performClick();
		assertEquals(".LocateMe", next());
		home2.findViewById(R.id.getAround).performClick();
		// Read directly because the check is on the parent_type extra, not on the target.
		Intent around = shadowOf(home2).getNextStartedActivity();
		assertEquals("get around", around.getStringExtra("parent_type"));
	}

	@Test
	public void searchDialogPassesTheTypedText() {
		home2.findViewById(R.id.bSearch).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.searchText)).setText("gallery");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent i = shadowOf(home2).getNextStartedActivity();
		assertEquals("gallery", i.getStringExtra("searchString"));
		// Setting up ListProducts from the same intent checks the search end to end: the typed
		// text must list only City Gallery.
		ListProducts lp = Robolectric.buildActivity(ListProducts.class, i).setup().get();
		assertEquals("City Gallery", BrowseTest.titles(lp.getListAdapter()));
	}

	@Test
	public void footerRotatesThroughPanelsAndEachTapFollowsItsType() {
		home2.findViewById(R.id.bWeb).performClick();
		assertEquals("http://www.harbourfest.example", next());
		// Each 4-second idle of looper time must move the footer on by one panel: a link, then a
		// product with pid 2, then a video link.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		home2.findViewById(R.id.bWeb).performClick();
		Intent product = shadowOf(home2).getNextStartedActivity();
		assertEquals("2", product.getStringExtra("pid"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		home2.findViewById(R.id.bWeb).performClick();
		assertEquals("http://www.youtube.example/watch?v=harbour", next());
	}

	@Test
	public void optionsMenuStartsARefresh() throws Exception {
		assertTrue(home2.onCreateOptionsMenu(new RoboMenu(home2)));
		Intent update = null;
		// The service start may come from another thread, so this polls up to 50 times, 100 ms
		// apart (about 5 s), skipping other services.
		for (int i = 0; i < 50 && (update == null || !update.getComponent().getClassName().equals(UpdateService.class.getName())); i++) {
			update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (update == null)
				Thread.sleep(100);
		}
		assertTrue(Arrays.asList(update.getStringArrayExtra("tables")).contains("footerpanels"));
	}

	@Test
	public void startedByPushOpensTheNotificationsPage() {
		// Replaces the activity from start with one launched with STARTED_BY_PUSH, which must open
		// the notifications page at once.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IGuideDublinActivity2.class).putExtra("STARTED_BY_PUSH", true);
		home2 = Robolectric.buildActivity(IGuideDublinActivity2.class, i).setup().get();
		assertEquals("http://www.cityapp.example/appsubpages/viewnotifications.php", next());
	}
}
