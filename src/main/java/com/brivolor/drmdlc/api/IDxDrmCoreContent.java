/*
 * Wraps a native DRM content object in a Java class that holds the object's address and an
 * ownership flag. Each operation is forwarded through DxDrmCoreJNI with that address and the
 * wrapper itself. Enum arguments cross as their integer values, and native status codes come back
 * through EDxDrmStatus.swigToEnum. Array parameters carry values the native side can write back,
 * while plain long parameters are copied in by value. Native objects returned by getters are
 * wrapped without ownership, and subclasses release their own native handle before calling delete
 * here.
 */
package com.brivolor.drmdlc.api;

import java.util.Date;

class IDxDrmCoreContent {
  /**
   * True while this wrapper is responsible for freeing the native object. It is protected so the
   * File and Stream subclasses can clear it before their own delete calls this one, which means
   * the object is freed at most once.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address of the wrapped object, or 0 when no object is attached or after delete; every
   * method passes it unchanged to the native call, even when it is 0.
   */
  private long swigCPtr;

  /**
   * Creates a wrapper with a zero address that owns nothing, so calling delete on it does nothing.
   */
  public IDxDrmCoreContent() {
    this(0L, false);
  }

  public IDxDrmCoreContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null-tolerant accessor for the raw address: a null wrapper gives 0, so callers can pass an
   * absent object to native code as a zero pointer.
   */
  public static long getCPtr(IDxDrmCoreContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper, and frees the native object only
   * if it is still owned; an explicit delete beforehand makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads cannot both see the flag set and free the object twice. The flag
   * is cleared before the native free and the address is zeroed afterwards, so a second call finds
   * 0 and returns. A non-owning wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DxDrmCoreJNI.delete_IDxDrmCoreContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Status-returning methods like this one convert the native integer result with
   * EDxDrmStatus.swigToEnum. A null enum argument such as autoMode fails with NullPointerException
   * at swigValue, before the native call is made.
   */
  public EDxDrmStatus AdjustClock(IDxCoreImportStream[] importStreams, EDxAutoMode autoMode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_AdjustClock(swigCPtr, this, importStreams, autoMode.swigValue()));
  }

  public EDxDrmStatus DeleteRights() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_DeleteRights(swigCPtr, this));
  }

  public long GetActiveContent() {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetActiveContent(swigCPtr, this);
  }

  /**
   * A zero result yields null; any other result is wrapped with ownership false, so deleting or
   * collecting the returned wrapper never frees the native rights object.
   */
  public IDxRightsObject GetActiveRO() {
    long cPtr = DxDrmCoreJNI.IDxDrmCoreContent_GetActiveRO(swigCPtr, this);
    return (cPtr == 0) ? null : new IDxRightsObject(cPtr, false);
  }

  /**
   * Each array argument is handed to the native call as is, so native code can fill it. Callers
   * read results from the arrays; the return value only carries the status.
   */
  public EDxDrmStatus GetCurrentMaxProtectionLevel(long[] minProtectionLevelPlayback, long[] maxProtectionLevelPlayback, long[] minProtectionLevelRecord, long[] maxProtectionLevelRecord, long[] keepCciFlagAnalog) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetCurrentMaxProtectionLevel(swigCPtr, this, minProtectionLevelPlayback, maxProtectionLevelPlayback, minProtectionLevelRecord, maxProtectionLevelRecord, keepCciFlagAnalog));
  }

  public EDxDrmContentType GetDRMContentType() {
    return EDxDrmContentType.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetDRMContentType(swigCPtr, this));
  }

  public EDxDrmScheme GetDRMScheme() {
    return EDxDrmScheme.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetDRMScheme(swigCPtr, this));
  }

  public String GetFileName() {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetFileName(swigCPtr, this);
  }

  /**
   * Unlike flags, restriction_reason and additional_data_size are plain longs copied by value, so
   * nothing the native side does to them reaches the caller.
   */
  public EDxDrmStatus GetFlags(long auxId, long[] flags, long restriction_reason, long additional_data_size) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetFlags(swigCPtr, this, auxId, flags, restriction_reason, additional_data_size));
  }

  public EDxDrmStatus GetLicenseChallenge(byte[] data) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetLicenseChallenge(swigCPtr, this, data));
  }

  public long GetNumOfContents() {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetNumOfContents(swigCPtr, this);
  }

  public long GetNumOfROs() {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetNumOfROs(swigCPtr, this);
  }

  /**
   * The overload without a content id uses a different native entry point from the one taking
   * contend_id. The text attribute getters and setters below are split the same way.
   */
  public long GetNumOfTextAttributes() {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetNumOfTextAttributes__SWIG_1(swigCPtr, this);
  }

  public long GetNumOfTextAttributes(long contend_id) {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetNumOfTextAttributes__SWIG_0(swigCPtr, this, contend_id);
  }

  /**
   * Same zero-to-null, non-owning wrapping as GetActiveRO, here applied to an import stream.
   */
  public IDxCoreImportStream GetOnExpiredRightsImportStream() {
    long cPtr = DxDrmCoreJNI.IDxDrmCoreContent_GetOnExpiredRightsImportStream(swigCPtr, this);
    return (cPtr == 0) ? null : new IDxCoreImportStream(cPtr, false);
  }

  /**
   * index goes to native code without any check on this side; a zero native result gives null, and
   * any other result gives a non-owning wrapper.
   */
  public IDxRightsObject GetRO(long index) {
    long cPtr = DxDrmCoreJNI.IDxDrmCoreContent_GetRO(swigCPtr, this, index);
    return (cPtr == 0) ? null : new IDxRightsObject(cPtr, false);
  }

  public EDxDrmStatus GetRightsInformation(long[] startDate, long[] endDate, long[] count, long[] countLimit, boolean[] isLegacy) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetRightsInformation(swigCPtr, this, startDate, endDate, count, countLimit, isLegacy));
  }

  public EDxDrmStatus GetSecureClock(Date date) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetSecureClock(swigCPtr, this, date));
  }

  public String GetTextAttribute(EDxTextAttribute textAttributeType) {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttribute__SWIG_1(swigCPtr, this, textAttributeType.swigValue());
  }

  public String GetTextAttribute(EDxTextAttribute textAttributeType, long contend_id) {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttribute__SWIG_0(swigCPtr, this, textAttributeType.swigValue(), contend_id);
  }

  /**
   * The two StringBuffer arguments are passed to native code alongside the index, and because
   * StringBuffer is mutable, native code can write into them.
   */
  public EDxDrmStatus GetTextAttributeByIndex(long index, StringBuffer attribute_name, StringBuffer attribute_value) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttributeByIndex__SWIG_1(swigCPtr, this, index, attribute_name, attribute_value));
  }

  public EDxDrmStatus GetTextAttributeByIndex(long index, StringBuffer attribute_name, StringBuffer attribute_value, long contend_id) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttributeByIndex__SWIG_0(swigCPtr, this, index, attribute_name, attribute_value, contend_id));
  }

  public String GetTextAttributeByName(String attribute_name) {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttributeByName__SWIG_1(swigCPtr, this, attribute_name);
  }

  public String GetTextAttributeByName(String attribute_name, long contend_id) {
    return DxDrmCoreJNI.IDxDrmCoreContent_GetTextAttributeByName__SWIG_0(swigCPtr, this, attribute_name, contend_id);
  }

  public EDxDrmStatus HandleConsumptionEvent(EDxConsumptionEvent consumptionEvent) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_HandleConsumptionEvent(swigCPtr, this, consumptionEvent.swigValue()));
  }

  public EDxDrmStatus HandleUserResponse(EDxUserResponse userResponse) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_HandleUserResponse(swigCPtr, this, userResponse.swigValue()));
  }

  public boolean HasMiracastEnabler() {
    return DxDrmCoreJNI.IDxDrmCoreContent_HasMiracastEnabler(swigCPtr, this);
  }

  public EDxDrmStatus InstallEmbeddedRights(IDxCoreImportStream[] importStreams, EDxAutoMode autoMode, boolean[] bROFound) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_InstallEmbeddedRights(swigCPtr, this, importStreams, autoMode.swigValue(), bROFound));
  }

  public boolean IsAttributeEditable(EDxTextAttribute textAttributeType) {
    return DxDrmCoreJNI.IDxDrmCoreContent_IsAttributeEditable(swigCPtr, this, textAttributeType.swigValue());
  }

  /**
   * expirationThreshold and currentTime are inputs passed by value; the boolean and long arrays
   * are where native code can place its answers.
   */
  public EDxDrmStatus IsSoonToBeExpired(long expirationThreshold, long currentTime, boolean[] isSoonToBeExpired, long[] daysToExpire, long[] hoursToExpire) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_IsSoonToBeExpired(swigCPtr, this, expirationThreshold, currentTime, isSoonToBeExpired, daysToExpire, hoursToExpire));
  }

  public EDxDrmStatus Lock() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_Lock(swigCPtr, this));
  }

  public EDxDrmStatus PrepareForROIteration(EDxROIterationMode roIterationMode, long[] roIds) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_PrepareForROIteration(swigCPtr, this, roIterationMode.swigValue(), roIds));
  }

  public EDxDrmStatus PrepareForSuperDistribution() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_PrepareForSuperDistribution(swigCPtr, this));
  }

  /**
   * Each pointer wrapper is reduced to its raw address with getCPtr, so passing null for any of
   * them sends a zero pointer to native code.
   */
  public EDxDrmStatus ProcessLicenseResponse(SWIGTYPE_p_void response, long responseSize, SWIGTYPE_p_p_void output, SWIGTYPE_p_unsigned_long outputSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_ProcessLicenseResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(response), responseSize, SWIGTYPE_p_p_void.getCPtr(output), SWIGTYPE_p_unsigned_long.getCPtr(outputSize)));
  }

  public EDxDrmStatus SetActiveContent(long contentId) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_SetActiveContent(swigCPtr, this, contentId));
  }

  public EDxDrmStatus SetActiveContentById(String id) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_SetActiveContentById(swigCPtr, this, id));
  }

  public EDxDrmStatus SetIntent(EDxIntent intent) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_SetIntent(swigCPtr, this, intent.swigValue()));
  }

  public EDxDrmStatus SetTextAttribute(EDxTextAttribute textAttributeType, String attributeType, String value) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_SetTextAttribute__SWIG_1(swigCPtr, this, textAttributeType.swigValue(), attributeType, value));
  }

  public EDxDrmStatus SetTextAttribute(EDxTextAttribute textAttributeType, String attributeType, String value, long contend_id) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_SetTextAttribute__SWIG_0(swigCPtr, this, textAttributeType.swigValue(), attributeType, value, contend_id));
  }

  /**
   * The three StartRightsAcquisition overloads each call a different native entry point, adding
   * first the method and then the maximum output size. The method enum is converted with
   * swigValue, so it must not be null.
   */
  public EDxDrmStatus StartRightsAcquisition(IDxCoreImportStream[] importStreams) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_StartRightsAcquisition__SWIG_2(swigCPtr, this, importStreams));
  }

  public EDxDrmStatus StartRightsAcquisition(IDxCoreImportStream[] importStreams, EDxRightsAcquisitionMethod method) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_StartRightsAcquisition__SWIG_1(swigCPtr, this, importStreams, method.swigValue()));
  }

  public EDxDrmStatus StartRightsAcquisition(IDxCoreImportStream[] importStreams, EDxRightsAcquisitionMethod method, long maxOutputROSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_StartRightsAcquisition__SWIG_0(swigCPtr, this, importStreams, method.swigValue(), maxOutputROSize));
  }

  public EDxDrmStatus StartSetIntent(IDxCoreImportStream[] importStreams, EDxIntent intent, EDxAutoMode autoMode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_StartSetIntent(swigCPtr, this, importStreams, intent.swigValue(), autoMode.swigValue()));
  }

  /**
   * Unlike Lock, this returns nothing, so the caller gets no native status after unlocking.
   */
  public void Unlock() {
    DxDrmCoreJNI.IDxDrmCoreContent_Unlock(swigCPtr, this);
  }

  public EDxDrmStatus UpdateContentInfoInCache() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreContent_UpdateContentInfoInCache(swigCPtr, this));
  }

}
