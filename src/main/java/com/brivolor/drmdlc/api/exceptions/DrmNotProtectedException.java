package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM asset protected exception is thrown in case when user tries to unpack an asset 
 * that is not Drmx protected
 *
 */
public class DrmNotProtectedException extends DrmException {

	public DrmNotProtectedException() {
		super(EDxDrmStatus.DX_ERROR_CONTENT_NOT_RECOGNIZED, "File is not DRM protected.");
	}
	
        public DrmNotProtectedException(String msg) {
		// The argument is a name, not the whole message; the suffix is always appended.
		super(EDxDrmStatus.DX_ERROR_CONTENT_NOT_RECOGNIZED, msg + " is not DRM protected.");
	}
}
