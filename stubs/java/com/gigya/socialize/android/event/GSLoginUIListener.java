/*
 * Stand-in for the Gigya socialize SDK's GSLoginUIListener (com.gigya.socialize.android.event).
 */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSLoginUIListener extends GSUIListener {
	public void onLogin(String provider, GSObject user, Object context);
}
