/*
 * Stand-in for the Gigya socialize SDK's WebViewListener (com.gigya.socialize.android.event).
 */
package com.gigya.socialize.android.event;

import android.webkit.WebView;

public interface WebViewListener {
	public void onPageFinished(WebView view, String url);
}
