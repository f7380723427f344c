package com.brivolor.drmdlc.api.exceptions;

/**
 * DRM web server exception is thrown in case when error raise on the web server 
 * that runing on the client as a parrent process
 *
 */
public class DxWebServerException extends Exception {
	private String mMsg;


	public DxWebServerException(String msg){
	       // A null message makes getMessage return the fixed fallback text.
	       mMsg = msg;
	}

	public String getMessage() {
		return mMsg != null ? mMsg : "DxWebServer exception happened - ";
	}
}
