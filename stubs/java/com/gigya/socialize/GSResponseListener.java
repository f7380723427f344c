/*
 * Stand-in for the Gigya socialize SDK's GSResponseListener (com.gigya.socialize).
 */
package com.gigya.socialize;

public interface GSResponseListener {
	public void onGSResponse(String method, GSResponse response, Object context);
}
