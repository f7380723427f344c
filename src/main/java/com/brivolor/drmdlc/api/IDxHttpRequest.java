/*
 * Wraps a native HTTP request held as a long handle; each accessor forwards to one DxDrmCoreJNI
 * call with that handle and this wrapper, and integer status or method codes come back as enums
 * through swigToEnum.
 */
package com.brivolor.drmdlc.api;

class IDxHttpRequest {
	  protected boolean swigCMemOwn;
	  private long swigCPtr;

	  /**
	   * A default instance holds handle 0 and does not own native memory.
	   */
	  public IDxHttpRequest() {
			this(0, false);
	  }
	  
	  public IDxHttpRequest(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
	  }

	  /**
	   * Static, so a null wrapper is turned into the handle 0 instead of being dereferenced.
	   */
	  public static long getCPtr(IDxHttpRequest object) {
			 return (object == null) ? 0 : object.swigCPtr;
	  }

	  public long GetHttpBodySize() {
			 return DxDrmCoreJNI.IDxHttpRequest_GetHttpBodySize(swigCPtr, this);
	  }

	  public EDxDrmStatus GetHttpHeader(long index,StringBuffer buf1,StringBuffer buf2) {
			 return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxHttpRequest_GetHttpHeader(swigCPtr, this,index,buf1,buf2));
	  }

	  public EDxHttpMethod GetHttpMethod() {
		  return EDxHttpMethod.swigToEnum(DxDrmCoreJNI.IDxHttpRequest_GetHttpMethod(swigCPtr, this));
	  }

	  public String GetHttpUrl() {
	    return DxDrmCoreJNI.IDxHttpRequest_GetHttpUrl(swigCPtr, this);
	  }

	  public long GetNumOfHttpHeaders() {
	    return DxDrmCoreJNI.IDxHttpRequest_GetNumOfHttpHeaders(swigCPtr, this);
	  }

	  public EDxDrmStatus ReadHttpBody(byte[] body) {
	    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxHttpRequest_ReadHttpBody(swigCPtr, this, body));
	  }

	  public EDxDrmStatus RestartHttpBody() {
	    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxHttpRequest_RestartHttpBody(swigCPtr, this));
	  }

	  /**
	   * Only zeroes the stored handle, with no native call, so every later accessor passes 0;
	   * finalize does the same.
	   */
	  public void delete() {
	   swigCPtr = 0;
	  }

	  protected void finalize() {
	    delete();
	  }

	}
