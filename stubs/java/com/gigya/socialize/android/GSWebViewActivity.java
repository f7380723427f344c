/*
 * Stand-in for the Gigya socialize SDK's sign-in screen (com.gigya.socialize.android.GSWebViewActivity).
 * The provider's sign-in page is not reachable here, so the screen stays empty: it attaches itself
 * to the WebViewRequest named by the "rid" extra and reports it loaded; leaving it reports the
 * request closed (cancelled unless a result came first).
 */
package com.gigya.socialize.android;

import android.app.Activity;
import android.os.Bundle;

public class GSWebViewActivity extends Activity {

	private WebViewRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request = GSAPI.webViewRequests.get(getIntent().getIntExtra("rid", 0));
		if (request == null) {
			finish();
			return;
		}
		request.activity = this;
		request.notifyLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			GSAPI.webViewRequests.remove(request.id);
			request.notifyClose();
		}
	}
}
