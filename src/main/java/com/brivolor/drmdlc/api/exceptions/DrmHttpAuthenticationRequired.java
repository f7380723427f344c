package com.brivolor.drmdlc.api.exceptions;

/**
 * DRM HTTP authentication required exception is thrown in case when HTTP authentication is required
 *
 */
public class DrmHttpAuthenticationRequired extends Exception {
	private String mHost;
	private String mRealm;
	
	/**
	 * This extends Exception directly, not DrmException, so it carries no status code.
	 */
	public DrmHttpAuthenticationRequired(String host, String realm) {
		mHost = host;
		mRealm = realm;
	}

	/**
	 * Returns host to authenticate to
	 */
	public String getHost() {
		return mHost;
	}

	/**
	 * Returns realm to authenticate to
	 */
	public String getRealm() {
		return mRealm;
	}
}
