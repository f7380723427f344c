package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM general failure exception is thrown in case when failure happened inside the DRM client
 * and can't be categorized in other source specific exception classes
 *
 */
public class DrmGeneralFailureException extends DrmException {
	public DrmGeneralFailureException(EDxDrmStatus e) {
		// Without a message, getMessage reports the status code through the fallback text.
		super(e);
	}

	public DrmGeneralFailureException(EDxDrmStatus e, String msg) {
		super(e, msg);
	}
}
