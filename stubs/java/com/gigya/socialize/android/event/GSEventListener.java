/*
 * Stand-in for the Gigya socialize SDK (com.gigya.socialize.android.event): the listener GSAPI holds
 * for sign-ins and added connections of any screen.
 */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSEventListener {
	public void onLogin(String provider, GSObject user, Object context);

	public void onConnectionAdded(String provider, GSObject user, Object context);
}
