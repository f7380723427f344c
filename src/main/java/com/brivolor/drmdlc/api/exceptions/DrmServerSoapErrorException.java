package com.brivolor.drmdlc.api.exceptions;

import com.brivolor.drmdlc.api.EDxDrmStatus;

/**
 * Drm server soap error exception is thrown in case when error was raised on server which 
 * was received by soap body
 *
 */
public class DrmServerSoapErrorException extends DrmException {
	
	private String mRedirectUrl;
	private String mCustomData;
	private String mSoapMessage;
	
	/**
	 * Only the status code is kept here; custom data, redirect URL and SOAP message stay null.
	 */
	public DrmServerSoapErrorException(EDxDrmStatus e) {
		super(e);		
	}
	
	/**
	 * No message reaches the base class, so getMessage always uses the generic fallback here.
	 */
	public DrmServerSoapErrorException(EDxDrmStatus e, String customData, String redirectUrl){
		super(e);
		mCustomData=customData;
		mRedirectUrl=redirectUrl;
	}
	
	/**
	 * The SOAP message is kept apart from the exception message; getMessage does not return it.
	 */
	public DrmServerSoapErrorException(EDxDrmStatus e, String soapMessage, String customData, String redirectUrl){
			super(e);
			mCustomData=customData;
			mRedirectUrl=redirectUrl;
			mSoapMessage=soapMessage;
	}

	/**
	 * In case when DRM server responded with custom data, it will be returned by this method
	 */
	public String getCustomData() { return mCustomData; }
	
	/**
	 * In case when DRM server responded with redirect url, it will be returned by this method
	 */
	public String getRedirectUrl() { return mRedirectUrl; }
	
	/**
	 * In case when a general error happened, the soap message which is returned from server, 
	 * will store by this method for parsing it inorder to detect the issue
	 */
	public String getSoapMessage() {return mSoapMessage;}
}
