package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM communication failure exception is thrown in case when DRM client failed to connect to server
 *
 */
public class DrmCommunicationFailureException extends DrmException {
	public DrmCommunicationFailureException(EDxDrmStatus e) {
		// Without a message, getMessage falls back to the generic text naming the status code.
		super(e);		
	}
	
	public DrmCommunicationFailureException(EDxDrmStatus result, String msg) {
		super(result, msg);
	}
}
