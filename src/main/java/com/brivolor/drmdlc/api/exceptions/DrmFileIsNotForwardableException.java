package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM file is not forwardable exception is thrown in case when user tries to process non-forwardable
 * file in forward pack operation
 *
 */
public class DrmFileIsNotForwardableException extends DrmException {

	public DrmFileIsNotForwardableException() {
		super(EDxDrmStatus.DX_ERROR_FILE_IS_NOT_FORWARDABLE, "File is not forwardable.");

	}

	public DrmFileIsNotForwardableException(String fileName) {
		// A null file name yields the text "null is not forwardable.".
		super(EDxDrmStatus.DX_ERROR_FILE_IS_NOT_FORWARDABLE, fileName + " is not forwardable.");
	}
}
