/*
 * Wraps a native list of server IDs held as a long handle; add, delete, membership check, count
 * and indexed read each make one DxDrmCoreJNI call, with Add and Delete reporting through an
 * EDxDrmStatus and Contains through a plain boolean.
 */
package com.brivolor.drmdlc.api;

class IDxWhiteList {
	  protected boolean swigCMemOwn;
	  private long swigCPtr;
	  
	  public IDxWhiteList(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
	  }

	   public static long getCPtr(IDxWhiteList object) {
			 return (object == null) ? 0 : object.swigCPtr;
	  }

	  public EDxDrmStatus Add(String serverId) {
	    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWhiteList_Add(swigCPtr, this, serverId));
	  }

	  public boolean Contains(String serverId) {
	    return DxDrmCoreJNI.IDxWhiteList_Contains(swigCPtr, this, serverId);
	  }

	  public EDxDrmStatus Delete(String serverId) {
	    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxWhiteList_Delete(swigCPtr, this, serverId));
	  }

	  public String GetAt(long index) {
	    return DxDrmCoreJNI.IDxWhiteList_GetAt(swigCPtr, this, index);
	  }

	  public long GetCount() {
	    return DxDrmCoreJNI.IDxWhiteList_GetCount(swigCPtr, this);
	  }

	  /**
	   * Only zeroes the handle, so later calls pass 0 to native code.
	   */
	  public void delete() {
	    swigCPtr = 0;
	  }

	  protected void finalize() {
	    delete();
	  }  

}
