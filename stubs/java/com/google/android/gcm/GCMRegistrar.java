/*
 * Stand-in for the GCM client library's registrar (com.google.android.gcm.GCMRegistrar), with no
 * network: register makes a registration id on the device and hands it to the app the way the
 * service does, as a com.google.android.c2dm.intent.REGISTRATION broadcast to the app's own
 * package (GCMBroadcastReceiver passes it to the app's GCMIntentService); unregister sends the
 * same broadcast marked "unregistered". The id and the registered-on-server flag live in
 * SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Registration is done on the device itself, so no other service has to be installed. */
	public static void checkDevice(Context context) {
	}

	/** The app must declare a receiver for the registration broadcast. */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty())
			throw new IllegalStateException("No receiver for " + INTENT_REGISTRATION + " in the manifest");
	}

	/** "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		// No app version is stored with the id in this stub, so the id survives an update; the GCM
		// library returns "" once the app's version changes.
		return prefs(context).getString(KEY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	public static void register(Context context, String... senderIds) {
		// The sender ids are not used here; the GCM library passes them to the registration
		// service.
		reply(context, "registration_id", UUID.randomUUID().toString());
	}

	public static void unregister(Context context) {
		reply(context, "unregistered", context.getPackageName());
	}

	private static void reply(Context context, String key, String value) {
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}
}
