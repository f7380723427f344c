package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * DRM provisioning failure exception is thrown in case when provisioning did not
 * performed successfully
 *
 */
public class DrmProvisioningFailureException extends DrmException {

	public DrmProvisioningFailureException() {
		// Failed verification is reported as a provisioning failure with fixed text.
		super(EDxDrmStatus.DX_ERROR_VERIFICATION_FAILURE, "Verification failed. Provisioning not done.");
	}
}
