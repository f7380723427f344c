/*
 * Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android): screen
 * views and activity starts/stops are queued and dispatch writes them to the log; nothing is sent
 * anywhere. getTracker returns the same object, since the app assigns it to an EasyTracker.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();
	private final List<String> mHits = new ArrayList<String>();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	/**
	 * The context is ignored in this stub; in Google Analytics v2, setContext keeps it and reads
	 * the tracking settings from the app's resources.
	 */
	public void setContext(Context context) {
	}

	public synchronized void sendView(String view) {
		mHits.add("view " + view);
	}

	public synchronized void activityStart(Activity activity) {
		mHits.add("start " + activity.getClass().getSimpleName());
	}

	public synchronized void activityStop(Activity activity) {
		mHits.add("stop " + activity.getClass().getSimpleName());
		dispatch();
	}

	public synchronized void dispatch() {
		for (String hit : mHits)
			Log.d(TAG, hit);
		mHits.clear();
	}
}
