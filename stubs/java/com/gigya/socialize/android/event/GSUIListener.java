/*
 * Stand-in for the Gigya socialize SDK's GSUIListener (com.gigya.socialize.android.event): events of
 * a sign-in screen.
 */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSResponse;

public interface GSUIListener {
	public void onClose(boolean canceled, Object context);

	public void onError(GSResponse response, Object context);

	public void onLoad(Object context);
}
