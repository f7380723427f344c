/*
 * Asks the native core to write the DRM version into a buffer and returns that text, throwing a
 * general failure when the core returns false.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

final class DxDrmVersion {
	
	public static String getDrmVersion() throws DrmGeneralFailureException {
	
		// 100 is only the buffer's starting capacity, not a limit on the version length.
		StringBuffer retBuff = new StringBuffer(100);
		
		boolean decRval = DxDrmCore.DxDrmVersion_GetVersion(retBuff);
		
		if (!decRval) {
			throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE, "Unable to retrieve Drm Version");
		}
		
		return retBuff.toString();
	}
}
