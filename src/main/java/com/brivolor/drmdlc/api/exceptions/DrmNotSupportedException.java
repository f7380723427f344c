package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM not supported exception is thrown in case when DRM asset unpack failed due to use of 
 * unsupported algorithem
 *
 */
public class DrmNotSupportedException extends DrmException {
	public DrmNotSupportedException() {
		// No message is given, so getMessage shows the generic text with the status code.
		super(EDxDrmStatus.DX_ERROR_VERSION_NOT_SUPPORTED);
	}

	public DrmNotSupportedException(String msg) {
		super(EDxDrmStatus.DX_ERROR_VERSION_NOT_SUPPORTED, msg);
	}	
}
