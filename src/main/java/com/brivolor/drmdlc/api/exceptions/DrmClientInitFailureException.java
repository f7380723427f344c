package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM Init failure exception is thrown in case when DRM client failed on initialization
 *
 */
public class DrmClientInitFailureException extends DrmException {
	public DrmClientInitFailureException(EDxDrmStatus e){
		// Without a message, getMessage reports the status code through the generic fallback text.
		super (e);
	}
	
	public DrmClientInitFailureException(EDxDrmStatus e, String msg) {
		super(e, msg);
	}
}
