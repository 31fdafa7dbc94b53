/*
 * Picks the push channel: ADM when its class can be loaded, GCM otherwise. initialiseComponents
 * copies keys from RalnevanProperties into SdkData and queues a C2DM_REGISTRATION job through
 * RegistrationQueueManger. register then starts registration with the chosen channel.
 * handleOnRegisterationEvent stores the returned id and queues either RALNEVAN_REGISTRATION or
 * RALNEVAN_UPDATE. handleReceivedMassages turns each push into a feedback broadcast, an optional
 * ack metric and an optional notification. The SdkData preferences hold all state shared between
 * these steps.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.ralnevan.sdk.alarm.RegistrationIntentService;
import com.ralnevan.sdk.c2dm.C2DMessaging;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.RalnevanMetricsManager;
import com.ralnevan.sdk.queue.RegistrationQueueManger;
import com.ralnevan.sdk.util.Logger;
import com.ralnevan.sdk.util.RalnevanProperties;

import java.util.HashMap;
import java.util.Map;

/*
 * 
 * Holds information about supported push delivery channels by the app.
 * 
 */
public class DeliveryChannel {

	private static final String TAG = "DeliveryChannel";

	/**
	 * 
	 * Broadcast feedback to the Application Notifier.
	 * 
	 */
	public static void broadcastFeedback(Context context, String key, Bundle extras, String errorId) {
		Intent intent = new Intent();

		// Setting the package keeps the broadcast inside this app instead of sending it to every
		// receiver that matches the action.
		intent.setPackage(context.getPackageName());
		intent.setAction(Constants.Feedback.BROADCAST_INTENT);
		intent.putExtra(Constants.Feedback.BROADCAST_KEY, key);
		intent.putExtra(Constants.Feedback.BUNDLE_EXTRAS, extras);
		intent.putExtra(Constants.Feedback.ERROR_ID_EXTRA, errorId);

		context.sendBroadcast(intent);
	}

	/**
	 * Starts from GCM and switches to ADM only when the ADM class loads, so it names the same
	 * channel that initialiseComponents and register pick.
	 */
	public static String getChannelType() {
		String ret = "GCM";
		if (isADMAvailable() )
			ret = "ADM";
		return ret;
	}

	private static void initialiseADM(Context context, RalnevanProperties ralnevanProperties) {

		// A disabled ADM returns quietly. An enabled ADM without an app key throws to the caller
		// of initialiseComponents.
		if ( !ralnevanProperties.isEnableAdm() ) {
			Logger.i(TAG, "adm is not enavled");
			return;
		}

		if ( ralnevanProperties.getAdmAppKey() == null ) {
			throw new IllegalArgumentException("Properties file doesn't contain ADM AppKey. " +
					"If you don't want to support ADM add support.adm=false to ralnevan.properties");
		}

		SdkData.setRegisteredSdkVer(context, SdkData.SDK_VERSION_NAME);
		SdkData.setAppKey(context, ralnevanProperties.getAdmAppKey());
		
		// The ADM path queues the same C2DM_REGISTRATION job type as the GCM path; only the stored
		// app key differs.
		Map<String, String> extrasMap = new HashMap<>();
		extrasMap.put("REGISTRATION_TYPE", RegistrationIntentService.RegistrationType.C2DM_REGISTRATION.name());
		new RegistrationQueueManger(context).add(new RegistrationIntentService(), extrasMap);
	}

	public static void initialiseComponents(Context context, RalnevanProperties ralnevanProperties) {

		// The version is stored before a channel is chosen, so it is saved even when the chosen
		// initialiser returns early because its channel is disabled.
		SdkData.setRegisteredSdkVer(context, SdkData.SDK_VERSION_NAME);

		// Only one channel is ever initialised. Where the ADM class is present, initialiseGCM is
		// never reached, whatever the GCM properties say.
		if ( DeliveryChannel.isADMAvailable() ) {
			Logger.i(TAG, "initialiseADM");
			Log.i(TAG, "initialiseADM");
			initialiseADM(context, ralnevanProperties);
		}
		else {
			initialiseGCM(context, ralnevanProperties);
			
		}
	}

	

	private static void initialiseGCM(Context context, RalnevanProperties ralnevanProperties) {
		if ( !ralnevanProperties.isEnableGcm() ) {
			return;
		}

		// Both values are required. If either is null while GCM is enabled, the call throws
		// instead of registering.
		if ( ralnevanProperties.getGcmAppKey() == null || ralnevanProperties.getGcmProjectNum() == null ) {
			throw new IllegalArgumentException("Properties files doesn't contain GCM AppKey or GCM ProjectNum. " +
					"If you don't want to support GCM add support.gcm=false to ralnevan.properties");
		}

		SdkData.setRegisteredSdkVer(context, SdkData.SDK_VERSION_NAME);

		// Below FROYO nothing is stored or queued and only a warning is logged, so app key and
		// sender id keep whatever was stored before.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
			SdkData.setAppKey(context, ralnevanProperties.getGcmAppKey());
			SdkData.setSenderId(context, ralnevanProperties.getGcmProjectNum());

			Map<String, String> extrasMap = new HashMap<>();
			extrasMap.put("REGISTRATION_TYPE", RegistrationIntentService.RegistrationType.C2DM_REGISTRATION.name());
			new RegistrationQueueManger(context).add(new RegistrationIntentService(), extrasMap);
		}
		else {
			Logger.w(TAG, "Android version" + Build.VERSION.SDK_INT + " is not supported.");
		}
	}

	public static boolean isADMAvailable() {
		try {
		// Availability depends only on whether the ADM library can be loaded at runtime, not on
		// the properties file.
		Class.forName("com.amazon.device.messaging.ADM");
		} 
		catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	public static void register(Context context) {
		// Uses the same check as initialiseComponents, so registration starts on the channel that
		// was initialised.
		if ( !DeliveryChannel.isADMAvailable() ) {
			// register with GCM
			C2DMessaging.register(context.getApplicationContext());
		}
		else {
			ADM adm = new ADM(context);
			adm.startRegister();
		}
	}

	public void handleOnRegisterationEvent(Context context, final String registrationId) {
		Logger.i(TAG, "---- Registered successfully with C2DM. ----");
		Logger.event(Logger.LogEvent.C2DM_REG, "");

		String oldRegId = SdkData.getRegistrationId(context);

		// An empty stored id counts as a first registration, since getRegistrationId returns ""
		// when nothing is stored. Only this branch calls success() on the queue before queueing
		// RALNEVAN_REGISTRATION.
		if ( oldRegId == null || oldRegId.length() == 0 ) {
			// First time registration with C2DM.

			SdkData.setRegistrationId(context, registrationId);
			new RegistrationQueueManger(context).success();
			
			Map<String, String> extrasMap = new HashMap<>();
			extrasMap.put("REGISTRATION_TYPE", RegistrationIntentService.RegistrationType.RALNEVAN_REGISTRATION.name());
			new RegistrationQueueManger(context).add(new RegistrationIntentService(), extrasMap);
		}
		else {
			// Received a new registration Id from C2DM. (C2DM ReRegisterd).
			SdkData.setRegistrationId(context, registrationId);
			
			// A changed id is reported as RALNEVAN_UPDATE instead of a new registration.
			Map<String, String> extrasMap = new HashMap<>();
			extrasMap.put("REGISTRATION_TYPE", RegistrationIntentService.RegistrationType.RALNEVAN_UPDATE.name());
			new RegistrationQueueManger(context).add(new RegistrationIntentService(), extrasMap);
		}
	}

	public void handleReceivedMassages(Context context, Intent intent) {

		// With notifications disabled, the message is dropped entirely: no feedback broadcast, no
		// metric and no notification.
		if ( SdkData.isNotificationEnabled(context) ) {
			Logger.event(Logger.LogEvent.C2DM_MSG, "");
			Logger.i(TAG, "---- Message recived from C2DM servers ----");

			Bundle extras = intent.getExtras();

			DeliveryChannel.broadcastFeedback(context, Constants.Feedback.SDK_MSG_RCVD, extras, null);
			
			String richNotificationID = extras.getString(Constants.RalnevanNotificationsExtra.NOTIF_ID);
			String notifActionType = extras.getString(Constants.RalnevanNotificationsExtra.NOTIF_ACTION_TYPE);
			
			// The ack is recorded before the display check, so rich notifications and pushes with
			// default display turned off are still acknowledged.
			if (richNotificationID != null) {
				RalnevanMetricsManager.addMetric(context, MetricAction.SN_ACK, richNotificationID);
			}
			
			// A missing action type also skips display. For example, extras without
			// NOTIF_ACTION_TYPE are broadcast and acked but never shown.
			if (notifActionType == null || notifActionType.equals("com.ralnevan.sdk.RICH_NOTIF") || !SdkData.isDefaultNotificationEnabled(context)) {
				// skip showing the default android notification for rich notifications or when it is disabled
				return;
			}
			
			NotificationsUtility.showNotification(context, extras);
		}
	}
}
