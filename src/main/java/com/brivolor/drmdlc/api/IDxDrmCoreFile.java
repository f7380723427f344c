/*
 * Extends the content wrapper for file content, adding size, position, read and seek calls. It
 * keeps its own native address for file-specific calls, while the base class holds the upcast
 * address from IDxDrmCoreFile_SWIGUpcast. Both addresses share the base class's ownership flag.
 */
package com.brivolor.drmdlc.api;

import java.math.BigInteger;

class IDxDrmCoreFile extends IDxDrmCoreContent {
  /**
   * Address of the native file object. It is kept separately from the base class address, which
   * refers to the same object viewed as its base type.
   */
  private long swigCPtr;

  public IDxDrmCoreFile() {
    this(0L, false);
  }

  public IDxDrmCoreFile(long cPtr, boolean cMemoryOwn) {
    super(DxDrmCoreJNI.IDxDrmCoreFile_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(IDxDrmCoreFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the file object through its own native delete and clears the shared flag first. Because
   * of that, the super.delete that follows only zeroes the base address instead of freeing the
   * object a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DxDrmCoreJNI.delete_IDxDrmCoreFile(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public EDxDrmStatus GetContentSize(long[] contentSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_GetContentSize(swigCPtr, this, contentSize));
  }

  public EDxDrmStatus GetContentSize64(SWIGTYPE_p_unsigned_long_long contentSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_GetContentSize64(swigCPtr, this, SWIGTYPE_p_unsigned_long_long.getCPtr(contentSize)));
  }

  public EDxDrmContentType GetDRMContentType() {
    return EDxDrmContentType.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_GetDRMContentType(swigCPtr, this));
  }

  public EDxDrmStatus GetFullContentSize(long[] contentSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_GetFullContentSize(swigCPtr, this, contentSize));
  }

  public EDxDrmStatus GetFullContentSize64(SWIGTYPE_p_unsigned_long_long contentSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_GetFullContentSize64(swigCPtr, this, SWIGTYPE_p_unsigned_long_long.getCPtr(contentSize)));
  }

  public long GetPos() {
    return DxDrmCoreJNI.IDxDrmCoreFile_GetPos(swigCPtr, this);
  }

  /**
   * BigInteger can hold positions beyond Long.MAX_VALUE, which the long returned by GetPos cannot.
   */
  public BigInteger GetPos64() {
    return DxDrmCoreJNI.IDxDrmCoreFile_GetPos64(swigCPtr, this);
  }

  public boolean IsEof() {
    return DxDrmCoreJNI.IDxDrmCoreFile_IsEof(swigCPtr, this);
  }

  public EDxDrmStatus Read(byte[] buffer) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_Read(swigCPtr, this, buffer));
  }

  /**
   * Seek takes an int offset, so larger offsets need Seek64. The EDxContentSeek value is converted
   * with swigValue and must not be null.
   */
  public EDxDrmStatus Seek(int offset, EDxContentSeek pos) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_Seek(swigCPtr, this, offset, pos.swigValue()));
  }

  public EDxDrmStatus Seek64(long offset, EDxContentSeek pos) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreFile_Seek64(swigCPtr, this, offset, pos.swigValue()));
  }

}
