/*
 * Java proxy for a native import stream object, holding its address in swigCPtr. Each call goes
 * through DxDrmCoreJNI, passing the pointer and this proxy, and converts int status codes with
 * swigToEnum. swigCMemOwn records whether this proxy frees the native object: delete releases it
 * at most once and zeroes the pointer, and finalize calls delete. Array parameters carry values
 * back from native code.
 */
package com.brivolor.drmdlc.api;

class IDxCoreImportStream {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * cMemoryOwn true makes delete free the native object.
   */
  public IDxCoreImportStream(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null proxy maps to address 0.
   */
  public static long getCPtr(IDxCoreImportStream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that an explicit delete and finalize cannot both free the object. Afterwards
   * swigCPtr is 0, and later calls pass 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native call so that a repeated delete cannot free again.
        swigCMemOwn = false;
        DxDrmCoreJNI.delete_IDxCoreImportStream(swigCPtr);
      }
      // Zeroed even when not owned, which detaches the proxy without freeing.
      swigCPtr = 0;
    }
  }

  public IDxCoreImportStream() {
    // A proxy with no native object and no ownership.
    this(0, false);    
  }
  
  public EDxDrmStatus SetDestinationFile(String fName) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_SetDestinationFile(swigCPtr, this, fName));
  }

  public EDxDrmStatus AddHTTPHeader(String name, String value) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_AddHTTPHeader(swigCPtr, this, name, value));
  }

  /**
   * bytesProcessed is a one-element array that native code fills.
   */
  public EDxDrmStatus AddBuffer(byte[] data, long dataSize, long[] bytesProcessed) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_AddBuffer(swigCPtr, this, data, dataSize, bytesProcessed));
  }

  public EDxDrmStatus AddHTTPHeaders(String data) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_AddHTTPHeaders(swigCPtr, this, data));
  }

  public EDxOperationType GetOperationType() {
    return EDxOperationType.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_GetOperationType(swigCPtr, this));
  }

  public boolean HasBrowserUrl() {
    return DxDrmCoreJNI.IDxCoreImportStream_HasBrowserUrl(swigCPtr, this);
  }

  public boolean HasUserNotification() {
    return DxDrmCoreJNI.IDxCoreImportStream_HasUserNotification(swigCPtr, this);
  }

  public String GetBrowserUrl() {
    return DxDrmCoreJNI.IDxCoreImportStream_GetBrowserUrl(swigCPtr, this);
  }

  public IDxUserMessage GetUserMessage() {
    long cPtr = DxDrmCoreJNI.IDxCoreImportStream_GetUserMessage(swigCPtr, this);
    // The message proxy does not own its native object, so deleting it never frees it. A 0 address
    // yields null.
    return (cPtr == 0) ? null : new IDxUserMessage(cPtr, false);
  }

  /**
   * The request comes back in httpRequest[0].
   */
  public EDxDrmStatus GetHTTPRequest(IDxHttpRequest[] httpRequest) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_GetHTTPRequest(swigCPtr, this, httpRequest));
  }

  public String GetTextAttribute(EDxTextAttribute attr) {
    // Passes the enum's int code, so EDxTextAttribute's declaration order must match what native
    // code expects.
    return DxDrmCoreJNI.IDxCoreImportStream_GetTextAttribute(swigCPtr, this, attr.swigValue());
  }

  public EDxDrmStatus HandleUserResponse(EDxUserResponse userResponse) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_HandleUserResponse(swigCPtr, this, userResponse.swigValue()));
  }

  /**
   * skipResponse[0] is set by native code.
   */
  public EDxDrmStatus HandleHTTPResult(long httpResult, boolean[] skipResponse) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_HandleHTTPResult(swigCPtr, this, httpResult, skipResponse));
  }

  public EDxDrmStatus Finish() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_Finish(swigCPtr, this));
  }

  public EDxDrmStatus HandleError(EDxDrmStatus errorCode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_HandleError(swigCPtr, this, errorCode.swigValue()));
  }

  public EDxDrmStatus Cancel() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_Cancel(swigCPtr, this));
  }

  public long GetProgress() {
    return DxDrmCoreJNI.IDxCoreImportStream_GetProgress(swigCPtr, this);
  }

  public boolean IsSuccessful() {
    return DxDrmCoreJNI.IDxCoreImportStream_IsSuccessful(swigCPtr, this);
  }

  public long GetExpectedSize() {
    return DxDrmCoreJNI.IDxCoreImportStream_GetExpectedSize(swigCPtr, this);
  }

  public String GetTextAttributeByName(String attrName) {
    return DxDrmCoreJNI.IDxCoreImportStream_GetTextAttributeByName(swigCPtr, this, attrName);
  }

  public String GetDataItem(String name) {
    return DxDrmCoreJNI.IDxCoreImportStream_GetDataItem(swigCPtr, this, name);
  }

  public EDxDrmStatus SetDataItem(String name, String value) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxCoreImportStream_SetDataItem(swigCPtr, this, name, value));
  }

  @Override
  protected void finalize() {
    delete();
  }

}
