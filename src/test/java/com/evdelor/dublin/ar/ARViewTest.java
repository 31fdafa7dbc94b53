/*
 * Drives the AR screen under Robolectric, always after setting up IGuideDublinActivity. The first
 * test reaches the screen as a user would, through SecondaryMenu row 0 with a known GPS fix, and
 * checks the radar objects, the touch colours and the close button. The second starts it with no
 * intent and expects a load error in the log.
 */
package com.evdelor.dublin.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evdelor.android.dublin.IGuideDublinActivity;
import com.evdelor.android.dublin.R;
import com.evdelor.android.dublin.SecondaryMenu;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IRadar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARViewTest {
	@Test
	public void radarShowsNearbyProductsAndHighlightsTheTouchedOne() {
		Robolectric.buildActivity(IGuideDublinActivity.class).setup();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(53.3450);
		here.setLongitude(-6.2650);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		SecondaryMenu menu = Robolectric.buildActivity(SecondaryMenu.class).setup().get();
		shadowOf(menu.getListView()).performItemClick(0);
		Intent start = shadowOf(menu).getNextStartedActivity();
		ActivityController<ARView> c = Robolectric.buildActivity(ARView.class, start).setup();
		// The radar is taken before a pause and resume. It must be the same object afterwards and
		// still hold only four entries, so a reload on resume must not add duplicates.
		IRadar radar = c.get().metaioSDK.getRadar();
		c.pause().resume();
		ARView ar = c.get();
		assertSame(radar, ar.metaioSDK.getRadar());

		List<Double> lats = new ArrayList<Double>();
		for (IGeometry g : radar.getObjects())
			lats.add(g.getTranslationLLA().getLatitude());
		// Two at the fix's latitude, one 0.002 north (53.3470) and one 0.002 south (53.3430).
		assertEquals(List.of(53.3450, 53.3450, 53.3470, 53.3430), lats);
		// The first object is 0.00002 degrees east of the fix.
		assertEquals(-6.2650 + 0.00002, radar.getObjects().get(0).getTranslationLLA().getLongitude(), 1e-9);

		IGeometry touched = radar.getObjects().get(2);
		ar.onGeometryTouched(touched);
		assertTrue(radar.getObjectTexture(touched).endsWith("metaio/red.png"));
		assertTrue(radar.getObjectTexture(radar.getObjects().get(1)).endsWith("metaio/yellow.png"));

		ar.findViewById(R.id.button1).performClick();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void contentThatCannotLoadIsLogged() {
		Robolectric.buildActivity(IGuideDublinActivity.class).setup();
		Robolectric.buildActivity(ARView.class).setup();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MetaioSDK"))
			logged |= item.msg.startsWith("Error loading content");
		assertTrue(logged);
	}
}
