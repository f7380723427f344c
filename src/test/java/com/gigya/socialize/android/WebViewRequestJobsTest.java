/*
 * Drives a login WebViewRequest through its sign-in activity and checks which listener calls
 * follow a result, an error or the user backing out. send() starts the activity, screen() builds
 * it from the started intent, and onResult or leaving the screen ends it. Recorder writes each
 * callback as text in call order so whole sequences can be compared.
 */
package com.gigya.socialize.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSLoginUIListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The sign-in request: its screen opens, and the listeners hear the result, an error or the user leaving. */
@RunWith(RobolectricTestRunner.class)
public class WebViewRequestJobsTest {
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Callback names in call order, filled by Recorder.
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<GSResponse> responses = new ArrayList<GSResponse>();

	private class Recorder implements GSResponseListener, GSLoginUIListener {
		public void onGSResponse(String method, GSResponse response, Object ctx) {
			events.add("response " + method);
			responses.add(response);
		}

		public void onLogin(String provider, GSObject user, Object ctx) {
			events.add("login " + provider);
		}

		public void onClose(boolean canceled, Object ctx) {
			events.add("close " + canceled);
		}

		public void onError(GSResponse response, Object ctx) {
			events.add("error");
		}

		public void onLoad(Object ctx) {
			events.add("load");
		}
	}

	/** The sign-in screen the request opened, as Android starts it. */
	private ActivityController<GSWebViewActivity> screen() {
		// Builds the activity from the intent that send() started and runs it through create,
		// start and resume, so it must be called after send().
		return Robolectric.buildActivity(GSWebViewActivity.class, shadowOf(context).getNextStartedActivity()).setup();
	}

	@Test
	public void aSignInCallsTheListenerWithItsResult() {
		Context context = this.context;
		GSObject params = new GSObject();
		params.put("provider", "facebook");
		GSResponseListener listener = new GSResponseListener() {
			public void onGSResponse(String method, GSResponse response, Object context) {
				Log.i("signin", method + ": " + response.getData());
			}
		};
		// The listener goes in as the response listener, and the login listener slot is null.
		WebViewRequest request = new WebViewRequest(WebViewRequest.WebViewRequestType.login, new GSAPI(context, null), params, null, listener, null);
		request.send();

		ActivityController<GSWebViewActivity> screen = screen();
		// what the provider's page hands back
		GSObject user = new GSObject();
		user.put("provider", "facebook");
		user.put("UID", "u42");
		// A result finishes the screen and reaches the listener with method login and the result
		// as its data.
		request.onResult(user);
		assertEquals("login: " + user, ShadowLog.getLogsForTag("signin").get(0).msg);
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void anErrorOrALeftScreenReachesTheListenersToo() {
		Recorder r = new Recorder();
		WebViewRequest request = new WebViewRequest(WebViewRequest.WebViewRequestType.login, new GSAPI(context, null), new GSObject(), r, r, null);
		request.send();
		ActivityController<GSWebViewActivity> screen = screen();
		GSObject error = new GSObject();
		// An error result carrying a registration token under its x_ name.
		error.put("errorCode", "206001");
		error.put("x_regToken", "tok");
		request.onResult(error);
		// The screen is torn down only after the result, so its close reports canceled false.
		screen.pause().stop().destroy();
		// the registration token is handed on under its public name; a closed screen after a result is not a cancel
		assertEquals("tok", error.getString("regToken", null));
		assertNull(error.getString("x_regToken", null));
		// load comes from the screen, then the response, the error callback and the close.
		assertEquals(Arrays.asList("load", "response login", "error", "close false"), events);

		events.clear();
		GSObject params = new GSObject();
		request = new WebViewRequest(WebViewRequest.WebViewRequestType.login, new GSAPI(context, null), params, r, r, null);
		request.send();
		screen = screen();
		// The user backs out with no result: close true comes first, then a response whose data is
		// the params object passed in.
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		assertEquals(Arrays.asList("load", "close true", "response login"), events);
		// responses was never cleared, so index 1 is this second request's response.
		assertSame(params, responses.get(1).getData());
	}
}
