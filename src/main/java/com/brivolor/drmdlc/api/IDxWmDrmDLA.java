/*
 * Forwards version, system-info, license and metering calls for a native object held as a long
 * handle; each method hands caller-supplied byte arrays, and where given an explicit length,
 * straight to one DxDrmCoreJNI call and converts the integer result to an EDxDrmStatus.
 */
package com.brivolor.drmdlc.api;

class IDxWmDrmDLA {
	  protected boolean swigCMemOwn;
	  private long swigCPtr;
	  

	public IDxWmDrmDLA(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(IDxWmDrmDLA object) {
	    return (object == null) ? 0 : object.swigCPtr;
	}

	public EDxDrmStatus GetDRMSecurityVersion(byte[] buf) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_GetDRMSecurityVersion(swigCPtr, this, buf));
	}

	public EDxDrmStatus GetDRMVersion(byte[] buf) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_GetDRMVersion(swigCPtr, this, buf));
	}

	/**
	 * The header length is a separate argument from the header array itself, and xmbBuf goes to
	 * the same native call.
	 */
	public EDxDrmStatus GetLicenseChallenge(byte[] header, long macHeaderLen, byte[] xmbBuf) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_GetLicenseChallenge(swigCPtr, this, header, macHeaderLen, xmbBuf));
	}

	public EDxDrmStatus GetMeteringChallenge(byte[] xmbBuf, long len, byte[] meteringChallenge) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_GetMeteringChallenge(swigCPtr, this, xmbBuf, len, meteringChallenge));
	}

	public EDxDrmStatus GetSystemInfo(byte[] buf) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_GetSystemInfo(swigCPtr, this, buf));
	}

	public EDxDrmStatus StoreLicense(byte[] xmbBuf, long len) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_StoreLicense(swigCPtr, this, xmbBuf, len));
	}

	/**
	 * Besides the returned status, a caller-supplied long array goes to the native call as result.
	 */
	public EDxDrmStatus StoreMeteringResponse(byte[] meteringResponse, long len, long[] result) {
		return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWmDrmDLA_StoreMeteringResponse(swigCPtr, this, meteringResponse, len, result));
	}

	/**
	 * Only zeroes the handle, so any later call passes 0 to native code.
	 */
	public void delete() {
		swigCPtr = 0;
	}

	protected void finalize() {
		delete();
	}
}
