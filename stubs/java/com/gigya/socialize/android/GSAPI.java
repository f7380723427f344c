/*
 * Stand-in for the Gigya socialize SDK's GSAPI (com.gigya.socialize.android), with the members
 * WebViewRequest uses: the table of open sign-in screens, the context they start from, the global
 * event listener, and the handling of a screen's result (an "errorCode" other than 0 is an error;
 * otherwise a sign-in or an added connection of the "provider" in the result).
 */
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.android.event.GSEventListener;

import java.util.Hashtable;
import java.util.Map;

public class GSAPI {

	static Map<Integer, WebViewRequest> webViewRequests = new Hashtable<Integer, WebViewRequest>();

	Context context;
	GSEventListener eventListener;

	public GSAPI(Context context, GSEventListener eventListener) {
		this.context = context;
		this.eventListener = eventListener;
	}

	void onWebViewResult(WebViewRequest request, GSObject result) {
		int errorCode = Integer.parseInt(result.getString("errorCode", "0"));
		String method = request.type.toString();
		if (errorCode != 0) {
			request.notifyError(errorCode, result.getString("errorMessage", ""), result);
		} else if (request.type == WebViewRequest.WebViewRequestType.login
				|| request.type == WebViewRequest.WebViewRequestType.showLoginUI) {
			request.notifyLogin(result.getString("provider", ""), new GSResponse(method, result, 0, null));
		} else {
			request.notifyConnectionAdded(result.getString("provider", ""), new GSResponse(method, result, 0, null));
		}
	}
}
