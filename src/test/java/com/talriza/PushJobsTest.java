/*
 * Exercises GCM registration and incoming push messages under Robolectric, where broadcasts are
 * delivered by idling the main looper and the GCMIntentService the receiver asks for is built and
 * started by hand. Every wait goes through waitFor, which runs any queued services before testing
 * its condition. That way registration, unregistration and message handling all progress inside
 * the polling loop. Results are read from GCMRegistrar's stored state,
 * BackendServer.pushRegistrations and the shadow NotificationManager.
 */
package com.talriza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.talriza.view.ActionDialog;
import com.talriza.backend.BackendServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push: registration with GCM and the app server, messages as notifications that open Claimer. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the services the app asked for, as Android does (GCMBroadcastReceiver starts GCMIntentService). */
	private void runServices() {
		// Idling first delivers pending broadcasts, so the receiver can queue its service start
		// before the queue is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// getNextStartedService removes each intent it returns, so requests for any other service
		// are dropped, not left for later.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				// Runs onCreate and one onStartCommand with start id 1; the service instance is
				// never destroyed afterwards.
				Robolectric.buildService(GCMIntentService.class, i).create().startCommand(0, 1);
			}
		}
	}

	private boolean waitFor(Callable<Boolean> cond) throws Exception {
		// Polls for up to 10 s and returns whether the condition came true, which the tests
		// assert.
		return Device.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				runServices();
				return cond.call();
			}
		}, 10000);
	}

	private void push(Intent message) {
		// The receive action and this app's package make the broadcast reach the app's GCM
		// receiver the way a delivered message would.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
	}

	private Notification lastNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first notification the shadow manager holds, or null while there is none.
		return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void theAppRegistersForPushAndARefusedServerRegistrationUnregisters() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		Device.startApp();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Registration counts as complete only when the device's GCM id is non-empty and
				// the server has the same id recorded for robophone.
				String id = GCMRegistrar.getRegistrationId(app);
				return id.length() > 0 && id.equals(BackendServer.pushRegistrations.get("robophone"));
			}
		}));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// The app server does not answer: the next start retries, is refused and gives up the GCM id.
		BackendServer.stop();
		// Clearing the flag makes the next start send the registration to the server again instead
		// of skipping it.
		GCMRegistrar.setRegisteredOnServer(app, false);
		Robolectric.buildActivity(TalriZa.class).setup();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty id means the app gave up its GCM registration after the server refused
				// it.
				return GCMRegistrar.getRegistrationId(app).equals("");
			}
		}));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void aPushMessageNotifiesAndItsTapShowsTheMessageFirst() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		push(new Intent().putExtra("message", "Three new films this week"));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastNotification() != null;
			}
		}));
		Notification n = lastNotification();
		assertEquals("Three new films this week", n.extras.getString(Notification.EXTRA_TEXT));

		// The intent saved inside the notification's PendingIntent is what a tap would launch.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Activity claimer = Robolectric.buildActivity(Claimer.class, tap).setup().get();
		TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
		assertEquals("Three new films this week", text.getText().toString());
		// Nothing is started while the message dialog is up, so the message comes before anything
		// else.
		assertNull(shadowOf(claimer).peekNextStartedActivity());
		((ActionDialog) ShadowDialog.getLatestDialog()).yesBtn.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void discardedMessagesGiveTheirOwnNotice() throws Exception {
		// total_deleted arrives as the string "3", yet the expected notice formats msg_gcm_00 with
		// the integer 3.
		push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastNotification() != null;
			}
		}));
		assertEquals(app.getString(R.string.msg_gcm_00, 3), lastNotification().extras.getString(Notification.EXTRA_TEXT));
	}
}
