package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM invalid format exception is thrown in case when DRM asset file is not in proper 
 * DRM file format
 *
 */
public class DrmInvalidFormatException extends DrmException {

	public DrmInvalidFormatException() {
		// The fixed text means getMessage never uses the generic fallback.
		super(EDxDrmStatus.DX_ERROR_INVALID_FORMAT, "Invalid format.");
	}
}
