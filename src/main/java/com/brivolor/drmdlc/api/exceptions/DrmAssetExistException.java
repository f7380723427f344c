package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM asset exist exception is thrown in case when user tries to create an asset that already exist
 *
 */
public class DrmAssetExistException extends DrmException {

	public DrmAssetExistException() {
		// The status code and fixed text are both set here, so getMessage never falls back to the
		// generic form.
		super(EDxDrmStatus.DX_ERROR_ASSET_ALREADY_EXIST, "Asset already exists.");
	}
}
