/*
 * Checks the home screen's start and its controls. Each test starts IGuideDublinActivity afresh,
 * and that start copies the bundled igtest2 database over any changed copy. next drains the main
 * looper before reading the last started activity, so work posted by a click has run first.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.evdelor.android.IGDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private IGuideDublinActivity home;

	@Before
	public void start() {
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	private Intent next() {
		shadowOf(getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startCopiesBundledDatabaseAndShowsHome() throws Exception {
		assertNotNull(App.font);
		// A non-empty database file shows the bundled copy landed.
		assertTrue(home.getDatabasePath("igtest2").length() > 0);
		Gallery gallery = home.findViewById(R.id.gallery1);
		assertEquals(3, gallery.getCount());
		TextView caption = home.findViewById(R.id.galleryText);
		// The caption is filled after start, so the loop waits up to five seconds for it.
		for (int i = 0; i < 50 && caption.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals("URL", caption.getText().toString());
		for (int id : new int[] { R.id.circle1, R.id.circle2, R.id.circle3, R.id.circle4, R.id.dtlogo, R.id.imageView2 })
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
	}

	@Test
	public void startRestoresBundledDatabaseOverAChangedOne() {
		IGDatabase db = new IGDatabase(home, "igtest2");
		// Changing the language and then starting again must bring back language "1", which shows
		// the copy overwrites the changed file.
		db.changeLanguage("2");
		db.close();
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
		db = new IGDatabase(home, "igtest2");
		assertEquals("1", db.getSettings("Language"));
		db.close();
	}

	@Test
	public void searchIconOpensFieldAndSearchStartsListProducts() {
		home.findViewById(R.id.imageView2).performClick();
		EditText field = home.findViewById(R.id.searchText);
		assertEquals(View.VISIBLE, field.getVisibility());
		// An empty field starts nothing. Only typed text leads to ListProducts, with that text as
		// "searchString".
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(next());
		field.setText("harbour");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent i = next();
		assertEquals(ListProducts.class.getName(), i.getComponent().getClassName());
		assertEquals("harbour", i.getStringExtra("searchString"));
	}

	@Test
	public void logoTogglesMenuButtonsThatOpenTheirTargets() {
		View logo = home.findViewById(R.id.dtlogo);
		logo.performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.twitter).getVisibility());
		home.findViewById(R.id.twitter).performClick();
		assertEquals("https://twitter.com/examplecity", next().getDataString());
		home.findViewById(R.id.gettingaround).performClick();
		assertEquals("get around", next().getStringExtra("parent_type"));
		home.findViewById(R.id.more).performClick();
		assertEquals(SecondaryMenu.class.getName(), next().getComponent().getClassName());
		// The menu buttons are expected gone only after the looper is drained, so hiding them is
		// not immediate.
		logo.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.twitter).getVisibility());
	}

	@Test
	public void circleOpensHeroImageThenItsScreen() throws Exception {
		home.findViewById(R.id.circle4).performClick();
		Intent hero = next();
		// The circle goes through HeroImage, which carries the target screen class as a
		// serializable extra.
		assertEquals(HeroImage.class.getName(), hero.getComponent().getClassName());
		assertEquals(ListStories.class, hero.getSerializableExtra("class"));
		HeroImage h = Robolectric.buildActivity(HeroImage.class, hero).setup().get();
		Intent show = null;
		// HeroImage starts its target after a delay, so the test polls for up to five seconds.
		for (int i = 0; i < 50 && show == null; i++) {
			Thread.sleep(100);
			show = shadowOf(h).getNextStartedActivity();
		}
		assertEquals(ListStories.class.getName(), show.getComponent().getClassName());
		assertEquals("246", show.getStringExtra("cat_id"));

		HeroImage left = Robolectric.buildActivity(HeroImage.class, hero).setup().get();
		// Backing out before the delay must cancel the pending start, so two seconds later nothing
		// has been started.
		left.onBackPressed();
		Thread.sleep(2000);
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void captionKeepsRunningWithNoPanels() throws Exception {
		TextView caption = home.findViewById(R.id.galleryText);
		CharSequence before = caption.getText();
		// With every panel of sector 15 deactivated, the caption's next tick after just over a
		// second must leave the text as it was.
		ListsTest.sql(home, "update tbl_FooterPanels set active = '0' where sectorID = '15'");
		Thread.sleep(1100);
		shadowOf(getMainLooper()).idle();
		assertEquals(before.toString(), caption.getText().toString());
	}

	@Test
	public void captionOpensPanelUrlOrProduct() {
		Gallery gallery = home.findViewById(R.id.gallery1);
		TextView caption = home.findViewById(R.id.galleryText);
		gallery.setSelection(0);
		// Both panel views are built before clicking. The caption then opens panel 0's URL, and
		// after panel 1 is selected it opens a ProductForm for product "2".
		gallery.getAdapter().getView(0, null, gallery);
		gallery.getAdapter().getView(1, null, gallery);
		caption.performClick();
		assertEquals("http://www.harbourfest.example", next().getDataString());
		gallery.setSelection(1);
		caption.performClick();
		Intent product = next();
		assertEquals(ProductForm.class.getName(), product.getComponent().getClassName());
		assertEquals("2", product.getStringExtra("pid"));
	}
}
