package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM bad challenge type exception is thrown in case when user provides unknown challenge type
 *
 */
public class DrmBadChallengeTypeException extends DrmException {
	
	public DrmBadChallengeTypeException() {
		// No message is passed, so getMessage falls back to the generic text with the status code.
		super(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
	}

	public DrmBadChallengeTypeException(String msg){
		super(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS, msg);
	}
}
