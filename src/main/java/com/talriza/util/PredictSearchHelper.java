/*
 * Fetches autocomplete suggestions by placing the UTF-8 URL-encoded key into the prefix parameter
 * of a fixed query URL, opening the response through SSLNetwork and parsing it with
 * HTTPResponseHelper.parsePredictData.
 */
package com.talriza.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class PredictSearchHelper {
	
	private final String TAG = PredictSearchHelper.class.getSimpleName();
	
	public List<String> getVSPredicList(String key) {
		String url = "http://app.vodstore.example/VODAutoCompleteVideoStore/Process.aspx?prefix=&minlength=1";
		url = url.replace("prefix=", "prefix=" + encode(key));
		SSLNetwork sslNetwork = new SSLNetwork(url);
		List<String> vsPredictList = HTTPResponseHelper.parsePredictData(sslNetwork.getInputStream());
		return vsPredictList;
	}
	
	/** url encoding **/
	private String encode(String name) {
		// If encoding fails, the raw key is returned unchanged.
		String forword = name;
		try {
			forword = URLEncoder.encode(forword, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, TAG, e1);
		}
		return forword;
	}
}
