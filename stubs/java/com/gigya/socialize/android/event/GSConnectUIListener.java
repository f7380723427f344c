/*
 * Stand-in for the Gigya socialize SDK's GSConnectUIListener (com.gigya.socialize.android.event).
 */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSConnectUIListener extends GSUIListener {
	public void onConnectionAdded(String provider, GSObject user, Object context);
}
