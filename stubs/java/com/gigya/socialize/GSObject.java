/*
 * Stand-in for the Gigya socialize SDK's GSObject (com.gigya.socialize): a small map of named
 * values kept in a JSON object.
 */
package com.gigya.socialize;

import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {

	private final JSONObject mJson = new JSONObject();

	public String getString(String key, String defaultValue) {
		return mJson.optString(key, defaultValue);
	}

	public void put(String key, String value) {
		try {
			mJson.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void remove(String key) {
		mJson.remove(key);
	}

	@Override
	public String toString() {
		return mJson.toString();
	}
}
