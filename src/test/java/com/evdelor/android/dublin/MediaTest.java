/*
 * Exercises the image cache, gallery, detail, media, AR menu and splash screens against a local
 * ContentServer that serves files from stubs/contentserver. start launches the server before the
 * home activity, so any download during setup can reach it. stop shuts the server after each test
 * so the port is free for the next one. open builds an activity and idles the main looper so work
 * posted during creation has already run. Detail and media tests call tapFirstBar first, because
 * those screens get intents with no product id and depend on the product chosen there.
 */
package com.evdelor.android.dublin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdelor.android.data.ImageCache;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
	private IGuideDublinActivity home;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		server = ContentServer.start(ContentServer.PORT, new File("stubs/contentserver"));
		home = Robolectric.buildActivity(IGuideDublinActivity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Returns the activity only after the main looper is idle, so lists, images and dialogs posted
	 * from onCreate or onResume are in place.
	 */
	private <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/**
	 * Opens the Bar category list (id 10) and taps its first row, which chooses Harbour Lights Bar
	 * for screens opened later without a product id.
	 */
	private void tapFirstBar() {
		Intent i = new Intent(home, ListProducts.class).putExtra("parent_type", "category").putExtra("cat_id", "10")
				.putExtra("parentid", "10").putExtra("parent_name", "Bar");
		ListProducts lp = open(ListProducts.class, i);
		lp.getListView().performItemClick(null, 0, 0);
	}

	@Test
	public void imageCacheDownloadsOnceKeepsFullAndThumbAndSkipsBlankNames() {
		File dir = home.getCacheDir();
		ImageCache cache = new ImageCache(dir, home.getString(R.string.image_root_url));
		// The first get downloads from image_root_url and stores the full image in the cache dir
		// under the name plus "-1".
		Bitmap full = cache.get("panel-quay.png");
		assertEquals(300, full.getWidth());
		File saved = new File(dir, "panel-quay.png-1");
		// The stored file is backdated, and its timestamp is unchanged after a second get. This
		// shows the second get reads the file without writing it again.
		saved.setLastModified(1000);
		assertEquals(300, cache.get("panel-quay.png").getWidth());
		// Asking for the thumbnail gives an 80-pixel-wide bitmap and writes a "-thumb" file beside
		// the full image.
		assertEquals(80, cache.get("panel-quay.png", true).getWidth());
		assertEquals(1000, saved.lastModified());
		assertTrue(new File(dir, "panel-quay.png-thumb").exists());
		// With the server down, a new ImageCache over the same directory still loads the image
		// from disk. A blank name, or a file that was never fetched, gives null.
		server.stop(0);
		assertNotNull(new ImageCache(dir, home.getString(R.string.image_root_url)).get("panel-quay.png"));
		assertNull(cache.get(" "));
		assertNull(cache.get("missing.png"));
	}

	@Test
	public void mainGalleryGridOpensGalleryWithLocationAndPostCard() {
		// The two new rows raise the grid from two items to four, and position 3 is the Zebra
		// Crossing image.
		ListsTest.sql(home, "insert into mainappgalleryimage values ('21', 'Quokka Museum at dawn', 'gallery-1.png', '901', '1'),"
				+ " ('22', 'Zebra Crossing Cafe terrace', 'gallery-2.png', '902', '1')");
		MainGalleryGrid g = open(MainGalleryGrid.class, new Intent(home, MainGalleryGrid.class));
		GridView grid = g.findViewById(R.id.imagegrid);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		MainGallery m = open(MainGallery.class, ListsTest.next(g));
		assertEquals("Zebra Crossing Cafe terrace", ((TextView) m.findViewById(R.id.caption)).getText().toString());
		// Location opens the image's product (902). Post Card appends the image id (22) to
		// sendPostCard_url.
		m.findViewById(R.id.bLocation).performClick();
		assertEquals("902", ListsTest.next(m).getStringExtra("pid"));
		m.findViewById(R.id.bPcard).performClick();
		Intent card = ListsTest.next(m);
		assertEquals("Send a Post Card", card.getStringExtra("title"));
		assertEquals(home.getString(R.string.sendPostCard_url) + "22", card.getDataString());
		((Gallery) m.findViewById(R.id.gallery1)).setSelection(1);
		// Moving the gallery to index 1 updates the caption, the product and the image id
		// together, so both buttons follow the selection.
		shadowOf(getMainLooper()).idle();
		assertEquals("The gallery steps", ((TextView) m.findViewById(R.id.caption)).getText().toString());
		m.findViewById(R.id.bLocation).performClick();
		assertEquals("4", ListsTest.next(m).getStringExtra("pid"));
		m.findViewById(R.id.bPcard).performClick();
		assertEquals(home.getString(R.string.sendPostCard_url) + "2", ListsTest.next(m).getDataString());
	}

	@Test
	public void productGalleryGridOpensProductGallery() {
		ProductGalleryGrid g = open(ProductGalleryGrid.class, new Intent(home, ProductGalleryGrid.class).putExtra("product_id", "1"));
		GridView grid = g.findViewById(R.id.imagegrid);
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		ProductGallery p = open(ProductGallery.class, ListsTest.next(g));
		assertEquals("Harbour Lights Bar", ((TextView) p.findViewById(R.id.caption)).getText().toString());
	}

	@Test
	public void productDetailsShowsTabsAndCachedHeader() {
		tapFirstBar();
		// Tab 1 gets HTML with an accented letter, a percent sign and a hash, and all other tabs
		// get empty text. The assertion shows this content reaches the WebView unchanged as the
		// loadDataWithBaseURL data.
		ListsTest.sql(home, "update tab set tab_content = case tab_id when '1' then '<p>Caf\u00e9: 20% off at #4</p>' else '' end");
		ProductDetails d = open(ProductDetails.class, new Intent(home, ProductDetails.class));
		assertEquals("Harbour Lights Bar", ((TextView) d.findViewById(R.id.title)).getText().toString());
		TabHost tabs = d.findViewById(R.id.TabHost01);
		assertEquals("Overview", tabs.getCurrentTabTag());
		assertEquals("<p>Caf\u00e9: 20% off at #4</p>", shadowOf((WebView) tabs.getCurrentView()).getLastLoadDataWithBaseURL().data);
		tabs.setCurrentTab(1);
		assertEquals("Opening hours", tabs.getCurrentTabTag());
		// The Opening hours tab has empty content but is still a WebView.
		assertTrue(tabs.getCurrentView() instanceof WebView);
		assertNotNull(((ImageView) d.findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void mediaScreensListFilesAndOpenThem() {
		tapFirstBar();
		ProductMedia media = open(ProductMedia.class, new Intent(home, ProductMedia.class).putExtra("type", "YOUTUBE"));
		assertEquals(1, media.getListAdapter().getCount());
		media.getListView().performItemClick(null, 0, 0);
		assertEquals("http://www.youtube.example/watch?v=bar", ListsTest.next(media).getDataString());
		media = open(ProductMedia.class, new Intent(home, ProductMedia.class).putExtra("type", "mp3"));
		assertEquals(1, media.getListAdapter().getCount());
		media.getListView().performItemClick(null, 0, 0);
		Intent play = ListsTest.next(media);
		assertEquals(home.getString(R.string.image_root_url) + "session.mp3", play.getDataString());
		assertEquals("audio/*", play.getType());

		ProductAudio audio = open(ProductAudio.class, new Intent(home, ProductAudio.class));
		assertEquals(1, audio.getListAdapter().getCount());
		audio.getListView().performItemClick(null, 0, 0);
		assertEquals(home.getString(R.string.image_root_url) + "session.mp3", ListsTest.next(audio).getDataString());

		ProductVideo video = open(ProductVideo.class, new Intent(home, ProductVideo.class));
		assertEquals(1, video.getListAdapter().getCount());
		video.getListView().performItemClick(null, 0, 0);
		play = ListsTest.next(video);
		assertEquals(home.getString(R.string.image_root_url) + "tour.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void arMenuButtonsOpenTheQueries() {
		// The extras map onto the query string: radius to radius, prodcount to count, lat to lat
		// and lon to long.
		Intent i = new Intent(home, ARMenu.class).putExtra("prodcount", "5").putExtra("radius", "2500")
				.putExtra("lat", "53.34").putExtra("lon", "-6.26");
		ARMenu m = open(ARMenu.class, i);
		m.findViewById(R.id.discounts).performClick();
		Intent deals = ListsTest.next(m);
		assertEquals("http://www.cityapp.example/glocationsDeals.php?radius=2500&count=5&lat=53.34&long=-6.26", deals.getDataString());
		// The application/mixare-json type travels with the URL on the started intent.
		assertEquals("application/mixare-json", deals.getType());
		m.findViewById(R.id.locations).performClick();
		assertTrue(ListsTest.next(m).getDataString().startsWith("http://www.cityapp.example/glocations.php?radius=2500"));
	}

	@Test
	public void splashScreensShowAndEndLoadingFinishesThem() {
		// LoadingActivity shows a bundled HTML page. endLoading finishes it once the looper has
		// run what it posts.
		LoadingActivity l = open(LoadingActivity.class, new Intent(home, LoadingActivity.class));
		assertEquals("file:///android_asset/loader-html/index.html", shadowOf((WebView) l.findViewById(R.id.webview)).getLastLoadedUrl());
		l.endLoading();
		shadowOf(getMainLooper()).idle();
		assertTrue(l.isFinishing());
		// With type hotel, SplashActivity shows an image and endLoading finishes it the same way.
		// SplashPhase and BookTaxi are only checked to open and display.
		SplashActivity s = open(SplashActivity.class, new Intent(home, SplashActivity.class).putExtra("type", "hotel"));
		assertNotNull(((ImageView) s.findViewById(R.id.img)).getDrawable());
		s.endLoading();
		shadowOf(getMainLooper()).idle();
		assertTrue(s.isFinishing());
		assertNotNull(((ImageView) open(SplashPhase.class, new Intent(home, SplashPhase.class)).findViewById(R.id.img)).getDrawable());
		assertTrue(open(BookTaxi.class, new Intent(home, BookTaxi.class)).getWindow().getDecorView().isShown());
	}
}
