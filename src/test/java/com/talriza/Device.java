/*
 * Sets up the fake device for each app test and plays the framework's part in starting activities.
 * prepare chooses the screen configuration and the device id, mounts the SD card, sets the
 * network, and starts and resets the backend. startApp launches Claimer and agrees to the terms
 * whenever the agree button shows. It follows each started activity with next, which builds it,
 * until TalriZa appears. It then waits for TalriZa's body fragment. waitUntil is the common wait:
 * it drains the main looper and sleeps between checks, so background threads can make progress.
 */
package com.talriza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.talriza.backend.BackendServer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device the app runs on under Robolectric, and the way Android starts the activities it asks for. */
public class Device {
	/**
	 * Resource qualifiers: width, height and orientation with density, so the app picks its phone
	 * or tablet layouts.
	 */
	public static final String PHONE = "w360dp-h640dp-port-xhdpi";
	public static final String TABLET = "w1280dp-h800dp-land-mdpi";

	/** A device with an id, a mounted SD card and Wi-Fi (or mobile data), talking to a freshly reset backend. */
	public static void prepare(boolean tablet, int networkType) throws Exception {
		RuntimeEnvironment.setQualifiers(tablet ? TABLET : PHONE);
		Context ctx = RuntimeEnvironment.getApplication();
		// Gives the device id "robophone" or "robotab", which the backend's per-device setups in
		// the tests refer to.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "robo" + (tablet ? "tab" : "phone"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(networkType);
		BackendServer.start();
		// Reset after start, so numbers, credits, logs and reports left by an earlier test are
		// gone.
		BackendServer.reset();
	}

	/** Connects the device to Wi-Fi or mobile data, or (type -1) takes it offline. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device offline. Otherwise the network is one connected
		// network of the given type.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Starts the launcher activity as Android does. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Claimer.class.getName());
		// setup() runs the activity through create, start and resume, as a launch would.
		return Robolectric.buildActivity(Claimer.class, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, letting background threads work; false on time-out. */
	public static boolean waitUntil(Callable<Boolean> cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked at least once even with a zero time-out, and always after
		// draining the looper.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Waits for the activity to start another one, and starts it; null if none is started in time. */
	@SuppressWarnings("unchecked")
	public static Activity next(final Activity from, long millis) throws Exception {
		// A one-element array carries the intent found out of the anonymous callback.
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		}, millis);
		if (started[0] == null) {
			return null;
		}
		// Builds whatever activity class the intent names, so a chain of screens can be followed
		// without knowing it ahead of time.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started[0]);
		return c.setup().get();
	}

	/** Starts the app from its launcher as a user would (agreeing to the terms) and returns TalriZa once its first screen shows. */
	public static TalriZa startApp() throws Exception {
		Activity a = launch();
		// Each activity before TalriZa gets up to 30 s to show its agree button or to start the
		// next one. Up to 60 s is then allowed for the start. A null from next ends the loop.
		while (a != null && !(a instanceof TalriZa)) {
			final Activity from = a;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					View agree = from.findViewById(R.id.claimer_agree);
					return agree != null && agree.isShown() || shadowOf(from).peekNextStartedActivity() != null;
				}
			}, 30000);
			View agree = a.findViewById(R.id.claimer_agree);
			if (agree != null && agree.isShown()) {
				agree.performClick();
			}
			a = next(a, 60000);
		}
		final TalriZa t = (TalriZa) a;
		// Waits until the first screen's fragment is in place, so tests can look for its views at
		// once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return t.getSupportFragmentManager().findFragmentById(R.id.body_frag) != null;
			}
		}, 10000);
		return t;
	}
}
