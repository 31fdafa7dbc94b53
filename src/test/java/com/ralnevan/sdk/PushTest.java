/*
 * Exercises the push SDK as the second home screen uses it. start sets up IGuideDublinActivity2
 * and idles the main looper, which, as the first test's checks show, leaves the SDK started and
 * registration queued. The helpers read back what the SDK left behind: services it started,
 * feedback broadcasts it sent, and pending queue values in preferences. The tests cover
 * registration, message receipt, location updates, the inbox row and the SdkData defaults.
 */
package com.ralnevan.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evdelor.android.dublin.IGuideDublinActivity2;
import com.evdelor.android.dublin.R;
import com.evdelor.android.dublin.SecondaryMenu;
import com.ralnevan.rn.RichNotifInboxActivity;
import com.ralnevan.sdk.alarm.RegistrationIntentService;
import com.ralnevan.sdk.api.NotificationsPreference;
import com.ralnevan.sdk.api.RalnevanSDK;
import com.ralnevan.sdk.metrics.RalnevanMetricsManager;
import com.ralnevan.sdk.queue.RegistrationQueueManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private IGuideDublinActivity2 home2;

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		home2 = Robolectric.buildActivity(IGuideDublinActivity2.class).setup().get();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Pops started services in order and drops any that is not of class c, so a later call can't
	 * see them. Returns null once the queue is empty.
	 */
	private Intent nextService(Class<?> c) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	/**
	 * Scans every broadcast the app sent, without consuming them, for a feedback broadcast whose
	 * key extra equals key.
	 */
	private boolean feedbackSent(String key) {
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (Constants.Feedback.BROADCAST_INTENT.equals(i.getAction()) && key.equals(i.getStringExtra(Constants.Feedback.BROADCAST_KEY)))
				return true;
		return false;
	}

	/**
	 * An unset key reads as the default given here, so an emptied queue and a never-filled one
	 * look the same.
	 */
	private String pending(String key) {
		return Preferences.getString(app, key, "");
	}

	@Test
	public void startStoresKeysAndPreferencesAndRegistersWithThePushService() {
		assertEquals("YOUR_RALNEVAN_APP_KEY", SdkData.getAppKey(app));
		assertEquals(SdkData.SDK_VERSION_NAME, SdkData.getRegisteredSdkVer(app));
		assertEquals(R.drawable.ic_notif_ralnevan, NotificationsPreference.getIcon(app));
		assertTrue(SdkData.isRepetitiveLocUpdateEnabled(app));
		// The adm- prefix comes from ADM.startRegister, which broadcasts the id at once.
		assertTrue(SdkData.getRegistrationId(app).startsWith("adm-"));
		assertEquals("RALNEVAN_REGISTRATION", pending(RegistrationQueueManger.PENDING));

		// Order matters: the first RegistrationIntentService must be the C2DM one and the second
		// the RALNEVAN one.
		assertEquals("C2DM_REGISTRATION", nextService(RegistrationIntentService.class).getStringExtra("REGISTRATION_TYPE"));
		Intent registration = nextService(RegistrationIntentService.class);
		assertEquals("RALNEVAN_REGISTRATION", registration.getStringExtra("REGISTRATION_TYPE"));
		// onHandleIntent is called directly on this thread, so the registration has finished
		// before the next checks.
		Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);
		assertTrue(RalnevanSDK.getXidKey(app) != null);
		assertEquals("", pending(RegistrationQueueManger.PENDING));
		assertTrue(feedbackSent(Constants.Feedback.SDK_REGISTERED));

		// A new ADM id must replace the stored one and queue a RALNEVAN_UPDATE registration.
		new DeliveryChannel().handleOnRegisterationEvent(app, "adm-new");
		assertEquals("adm-new", SdkData.getRegistrationId(app));
		assertEquals("RALNEVAN_UPDATE", nextService(RegistrationIntentService.class).getStringExtra("REGISTRATION_TYPE"));
	}

	/**
	 * Sends the app an ADM-style receive broadcast of simple-notification type, then idles so that
	 * the receiver and whatever it posts finish before the caller checks.
	 */
	private void push(String id, String title) {
		Intent msg = new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra(Constants.RalnevanNotificationsExtra.NOTIF_ID, id)
				.putExtra(Constants.RalnevanNotificationsExtra.NOTIF_ACTION_TYPE, "com.ralnevan.sdk.SIMPLE_NOTIF")
				.putExtra(Constants.RalnevanNotificationsExtra.NOTIFICATION_TITLE, title)
				.putExtra(Constants.RalnevanNotificationsExtra.NOTIFICATION_CONTENT, "Fireworks at nine");
		app.sendBroadcast(msg);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void receivedMessageIsAcknowledgedAndShownUnlessNotificationsAreOff() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push("n1", "Festival tonight");
		assertTrue(feedbackSent(Constants.Feedback.SDK_MSG_RCVD));
		// The acknowledgement is queued as SN_ACK: plus the notification id.
		assertEquals("SN_ACK:n1", pending(RalnevanMetricsManager.PENDING));
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Festival tonight", shadowOf(shown.get(0)).getContentTitle().toString());
		assertEquals("Fireworks at nine", shadowOf(shown.get(0)).getContentText().toString());

		// With notifications off, n2 is neither shown nor acknowledged: there is still one
		// notification, and the pending metrics value holds only n1's entry.
		SdkData.enableNotification(app, false);
		push("n2", "Not shown");
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("SN_ACK:n1", pending(RalnevanMetricsManager.PENDING));
	}

	@Test
	public void updateLocationNowReportsSuccessOnlyWithADeviceLocation() {
		// Called with a null view, as a layout onClick might call it. With no last known location
		// the error toast must show, with its text and trailing space exact. Once a GPS fix is
		// set, the same call must show the success toast.
		home2.updateLocationNow(null);
		shadowOf(getMainLooper()).idle();
		assertEquals("Error while updating location (Connection unavailable or timeout) ", ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(53.345);
		here.setLongitude(-6.265);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		home2.updateLocationNow(null);
		shadowOf(getMainLooper()).idle();
		assertEquals("Location sent successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationsRowOpensTheInbox() {
		SecondaryMenu menu = Robolectric.buildActivity(SecondaryMenu.class).setup().get();
		shadowOf(menu.getListView()).performItemClick(1);
		// Setting up the inbox from the intent that row 1 started, and finding it not finishing,
		// shows that the inbox accepts that intent.
		RichNotifInboxActivity inbox = Robolectric.buildActivity(RichNotifInboxActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		assertFalse(inbox.isFinishing());
	}

	@Test
	public void sdkDataDefaults() {
		Preferences.setString(app, "xid", null);
		assertNull(SdkData.getXid(app));
		assertEquals("UUID", SdkData.getIBeaconUUID(app));
		// Defaults: a 5-minute timeout (300000 ms) and a 15-minute interval (900000 ms).
		assertEquals(5 * 60 * 1000L, SdkData.getLocationTimeOut(app));
		assertEquals(15 * 60 * 1000L, SdkData.getLocationInterval(app));
		assertEquals(Constants.Location.DEFAULT_LOCATION_TIMEOUT_IN_SECS, SdkData.getLocationUpdateTimeoutInSecs(app));
		assertTrue(SdkData.isDefaultNotificationEnabled(app));
		assertFalse(SdkData.isGeofencingEnabled(app));
		assertEquals(SdkData.SDK_VERSION_NAME, SdkData.getLastUpdatedSDKVer(app));
	}
}
