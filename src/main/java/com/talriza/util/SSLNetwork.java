/*
 * Wraps a URL whose content getInputStream opens. Constructing an instance also replaces the
 * process-wide default SSL socket factory and hostname verifier used by later HttpsURLConnections.
 */
package com.talriza.util;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SSLNetwork {
	
	private final String TAG = SSLNetwork.class.getSimpleName();
	private String url = "";
	
	public SSLNetwork(String HttpsUrl) {
		url = HttpsUrl;
		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make init use the platform defaults.
			sc.init(null, null, new SecureRandom());
		} catch (GeneralSecurityException e) {
			Log.e(TAG, TAG, e);
			sc = null;
		}
		if (sc != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		}
        myHostnameVerifier hnv = new myHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(hnv);
	}
	
	public InputStream getInputStream() {
		InputStream ins = null;
		try {
			URL urls = new URL(url);
			URLConnection urlCon = urls.openConnection();
			// Any failure, such as a malformed URL or a connection error, is logged and null is
			// returned, so callers must handle a null stream.
			ins = urlCon.getInputStream();
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		return ins;
	}
}
