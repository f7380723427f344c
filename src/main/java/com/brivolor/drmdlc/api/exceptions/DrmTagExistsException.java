package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM tag exist exception is thrown when trying to add tag which already added to asset
 *
 */
public class DrmTagExistsException extends DrmException {
	public DrmTagExistsException() {
		// The fixed text means getMessage never uses the generic fallback.
		super(EDxDrmStatus.DX_ERROR_TAG_ALREADY_EXIST, "Tag already exists.");
	}
}
