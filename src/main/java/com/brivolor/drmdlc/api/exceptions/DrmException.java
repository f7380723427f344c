/*
 * Base of the DRM exceptions: each carries a status code and an optional message, and getMessage
 * falls back to text built from the status when no message was given.
 */
package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * Parrent class of DRM exception
 *
 */
public abstract class DrmException extends Exception {

	private String mMsg;
	EDxDrmStatus mResult;

	DrmException(EDxDrmStatus code) {
		mResult = code;
	}

       DrmException(EDxDrmStatus code, String msg) {
		mResult = code;
		mMsg = msg;
	}
	
	public String getMessage() {
		return mMsg != null ? mMsg : "Drm Error happened - " + mResult;
	}
	
	public EDxDrmStatus getResult() {
		return mResult;
	}
}
