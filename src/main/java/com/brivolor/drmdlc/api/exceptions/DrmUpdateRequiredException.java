package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM asset protected exception is thrown in case when user tries to unpack an asset 
 * that protected by higher DRMX version 
 *
 */
public class DrmUpdateRequiredException extends DrmException {
	public DrmUpdateRequiredException() {
		// No message is given, so getMessage shows the generic text with the status code.
		super(EDxDrmStatus.DX_ERROR_VERSION_TOO_OLD);
	}
	
	public DrmUpdateRequiredException(String msg) {
		super(EDxDrmStatus.DX_ERROR_VERSION_TOO_OLD, msg);
	}
}
