/*
 * Stand-in for the Gigya socialize SDK's GSResponse (com.gigya.socialize): the outcome of a call,
 * its data and error code (0 when it succeeded).
 */
package com.gigya.socialize;

public class GSResponse {

	private final String mMethod;
	private final GSObject mData;
	private final int mErrorCode;
	private final String mErrorMessage;

	public GSResponse(String method, GSObject data, int errorCode, String errorMessage) {
		mMethod = method;
		mData = data;
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public GSResponse(String method, GSObject data, int errorCode, String errorMessage, String errorDetails, GSLogger logger) {
		this(method, data, errorCode, errorDetails != null ? errorMessage + ": " + errorDetails : errorMessage);
	}

	public GSObject getData() {
		return mData;
	}

	@Override
	public String toString() {
		return mMethod + " " + mErrorCode + " " + mErrorMessage + " " + mData;
	}
}
