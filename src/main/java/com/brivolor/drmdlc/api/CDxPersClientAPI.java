/*
 * Holds a native object's pointer for DxDrmCoreJNI calls and forwards CreateImportStream to it,
 * converting the returned code to EDxDrmStatus.
 */
package com.brivolor.drmdlc.api;

class CDxPersClientAPI {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public CDxPersClientAPI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CDxPersClientAPI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and zeroes the pointer, so the native object is freed at most once, and only by a
   * handle that owns it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DxDrmCoreJNI.delete_CDxPersClientAPI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CDxPersClientAPI() {
    this(DxDrmCoreJNI.new_CDxPersClientAPI(), true);
  }

  public EDxDrmStatus CreateImportStream(String hostUrl, String tempPath, String contentId, IDxCoreImportStream[] importStreamPtptr) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.CDxPersClientAPI_CreateImportStream(swigCPtr, this, hostUrl, tempPath, contentId, importStreamPtptr));
  }

}
