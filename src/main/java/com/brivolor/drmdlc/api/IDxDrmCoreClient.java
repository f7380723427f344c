/*
 * Wraps a native DRM core client in a Java object that holds only a native handle. Each method
 * forwards to a static method in DxDrmCoreJNI, passing that handle and the wrapper itself. Native
 * status integers come back as EDxDrmStatus or EDxRightsStatus values; enum arguments go down as
 * their swigValue numbers and SWIGTYPE arguments as their raw handles. Results other than the
 * status come back through the array and StringBuffer arguments the caller supplies. The handle is
 * set only in the constructor and cleared only by delete, which finalize also runs, so any call
 * made after delete passes a zero handle.
 */
package com.brivolor.drmdlc.api;

import java.io.FileDescriptor;

/**
 * Declared without public, so only classes in com.brivolor.drmdlc.api can create or call this
 * client directly.
 */
class IDxDrmCoreClient {
  /**
   * Native handle passed as the first argument of every JNI call; zero after delete or when built
   * with the no-argument constructor.
   */
  private long swigCPtr;
  /**
   * Records whether this wrapper was constructed as owning the native memory; nothing in this
   * class reads it back, and delete does not consult it.
   */
  protected boolean swigCMemOwn;

  /**
   * Stores the handle and ownership flag exactly as given, with no check that cPtr is non-zero.
   */
  public IDxDrmCoreClient(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Produces a wrapper with handle 0 and no ownership, so every forwarding method sends 0 to the
   * native side.
   */
  public IDxDrmCoreClient() {
    this(0, false);
  }

  /**
   * Lets other wrappers in the package read the handle without a getter; a null object maps to 0,
   * the same value a deleted client carries.
   */
  public static long getCPtr(IDxDrmCoreClient obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The ppiStream array is handed over by reference, so the native side can place the created
   * import stream in it while the status is returned.
   */
  public EDxDrmStatus CreateImportStream(IDxCoreImportStream[] ppiStream, String Parameters) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_CreateImportStream(swigCPtr, this, ppiStream, Parameters));
  }

  public EDxDrmStatus DeleteAssets(long nStoreAssetsMask) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_DeleteAssets(swigCPtr, this, nStoreAssetsMask));
  }

  /**
   * pHeaderBuf_len is passed separately from the array, so it, not pHeaderBuf.length, tells the
   * native call how many header bytes to examine; pMimeType and pVerifiedFileSize are the result
   * slots.
   */
  public EDxDrmStatus DetectMimeType(byte[] pHeaderBuf, long pHeaderBuf_len, StringBuffer pMimeType, long[] pVerifiedFileSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_DetectMimeType(swigCPtr, this, pHeaderBuf, pHeaderBuf_len, pMimeType, pVerifiedFileSize));
  }

  /**
   * fromPosition and encryptionSpec_length travel as plain longs, while the flags come back
   * through the pFlags array.
   */
  public EDxDrmStatus GetContentFlags(String sftFileName, long fromPosition, long[] pFlags, long encryptionSpec_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetContentFlags(swigCPtr, this, sftFileName, fromPosition, pFlags, encryptionSpec_length));
  }

  /**
   * A null eDrmSettingsItem throws NullPointerException at swigValue before any native call is
   * made; the same holds for every method here that takes an enum argument.
   */
  public EDxDrmStatus GetDrmSettingsValue(EDxDrmSettingsItem eDrmSettingsItem, long[] pValue) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetDrmSettingsValue(swigCPtr, this, eDrmSettingsItem.swigValue(), pValue));
  }

  /**
   * Each SWIGTYPE argument is reduced to its raw pointer with getCPtr before the call, paired with
   * its own explicit length such as drm_length or joinChallenge_length.
   */
  public EDxDrmStatus GetJoinDomainChallenge(SWIGTYPE_p_void pDrm, long drm_length, SWIGTYPE_p_void serviceId, long serviceId_length, SWIGTYPE_p_unsigned_long pAccountId, SWIGTYPE_p_void pJoinChallenge, long joinChallenge_length, SWIGTYPE_p_void pDomainParameters, long domainParameters_length, byte[] pExtraHeaders) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetJoinDomainChallenge(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pDrm), drm_length, SWIGTYPE_p_void.getCPtr(serviceId), serviceId_length, SWIGTYPE_p_unsigned_long.getCPtr(pAccountId), SWIGTYPE_p_void.getCPtr(pJoinChallenge), joinChallenge_length, SWIGTYPE_p_void.getCPtr(pDomainParameters), domainParameters_length, pExtraHeaders));
  }

  public EDxDrmStatus GetLeaveDomainChallenge(SWIGTYPE_p_void pDrm, long drm_length, SWIGTYPE_p_void pLeaveChallenge, long leaveChallenge_length, SWIGTYPE_p_unsigned_long pAccountId, SWIGTYPE_p_void pDomainParameters, long domainParameters_length, byte[] pExtraHeaders) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetLeaveDomainChallenge(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pDrm), drm_length, SWIGTYPE_p_void.getCPtr(pLeaveChallenge), leaveChallenge_length, SWIGTYPE_p_unsigned_long.getCPtr(pAccountId), SWIGTYPE_p_void.getCPtr(pDomainParameters), domainParameters_length, pExtraHeaders));
  }

  public EDxDrmStatus GetLicenseAcq_GenerateAck(SWIGTYPE_p_p_void pMsg, byte[] pExtraHeaders) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetLicenseAcq_GenerateAck(swigCPtr, this, SWIGTYPE_p_p_void.getCPtr(pMsg), pExtraHeaders));
  }

  public EDxDrmStatus GetMeterCertChallenge(SWIGTYPE_p_void pDrm, long drm_length, SWIGTYPE_p_void pMeterCertChallenge, long meterCertChallenge_length, byte[] pExtraHeaders) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetMeterCertChallenge(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pDrm), drm_length, SWIGTYPE_p_void.getCPtr(pMeterCertChallenge), meterCertChallenge_length, pExtraHeaders));
  }

  public EDxDrmStatus GetMeteringChallenge(SWIGTYPE_p_void pDrm, long drm_length, SWIGTYPE_p_void pUDRM, long pUDRM_length, SWIGTYPE_p_void pMeteringChallenge, SWIGTYPE_p_unsigned_long meteringChallenge_length, byte[] pExtraHeaders) {
    // Unlike the other challenge calls, the metering challenge length is passed as a pointer
    // wrapper, not a long, so the native side receives an address for it.
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetMeteringChallenge(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pDrm), drm_length, SWIGTYPE_p_void.getCPtr(pUDRM), pUDRM_length, SWIGTYPE_p_void.getCPtr(pMeteringChallenge), SWIGTYPE_p_unsigned_long.getCPtr(meteringChallenge_length), pExtraHeaders));
  }

  /**
   * The only call here whose native result is mapped to EDxRightsStatus instead of EDxDrmStatus.
   */
  public EDxRightsStatus GetRightsStatus(String sftFileName) {
    return EDxRightsStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetRightsStatus(swigCPtr, this, sftFileName));
  }

  public EDxDrmStatus GetTextAttribute(EDxTextAttribute eTextAttribute, String songName, long tagSize) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_GetTextAttribute(swigCPtr, this, eTextAttribute.swigValue(), songName, tagSize));
  }

  /**
   * A zero native result becomes null; otherwise the returned IDxWhiteList is built with
   * cMemoryOwn false, so it does not claim the native object as its own.
   */
  public IDxWhiteList GetWhiteList() {
    long cPtr = DxDrmCoreJNI.IDxDrmCoreClient_GetWhiteList(swigCPtr, this);
    return (cPtr == 0) ? null : new IDxWhiteList(cPtr, false);
  }

  /**
   * Same null-on-zero rule and non-owning wrapper as GetWhiteList, here for the IDxWmDrmDLA
   * object.
   */
  public IDxWmDrmDLA GetWmDrmDLA() {
    long cPtr = DxDrmCoreJNI.IDxDrmCoreClient_GetWmDrmDLA(swigCPtr, this);
    return (cPtr == 0) ? null : new IDxWmDrmDLA(cPtr, false);
  }

  /**
   * length is sent with buf, and the scheme, scheme text, extra headers and content type all come
   * back through the four caller-supplied holders.
   */
  public EDxDrmStatus IsDrmContentByData(byte[] buf, long length, EDxDrmScheme[] peDrmScheme, StringBuffer ppDrmScheme, StringBuffer extraHeaders, EDxDrmContentType[] peContentType) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_IsDrmContentByData(swigCPtr, this, buf, length, peDrmScheme, ppDrmScheme, extraHeaders, peContentType));
  }

  public EDxDrmStatus IsDrmContentByFileHandle(FileDescriptor fileDescriptor, EDxDrmScheme[] peDrmScheme, StringBuffer ppDrmScheme, StringBuffer extraHeaders, EDxDrmContentType[] peContentType) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_IsDrmContentByFileHandle(swigCPtr, this, fileDescriptor, peDrmScheme, ppDrmScheme, extraHeaders, peContentType));
  }

  /**
   * Differs from the data and file-handle variants by also reporting a rights status through
   * pRightsStatus.
   */
  public EDxDrmStatus IsDrmContentByFileName(String filename, EDxDrmScheme[] peDrmScheme, StringBuffer ppDrmScheme, StringBuffer extraHeaders, EDxRightsStatus[] pRightsStatus, EDxDrmContentType[] peContentType) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_IsDrmContentByFileName(swigCPtr, this, filename, peDrmScheme, ppDrmScheme, extraHeaders, pRightsStatus, peContentType));
  }

  /**
   * Returns the native boolean as is, with no status conversion; the detected scheme, if any, goes
   * into peDrmScheme.
   */
  public boolean IsDrmMimeType(String pMimeType, EDxDrmScheme[] peDrmScheme) {
    return DxDrmCoreJNI.IDxDrmCoreClient_IsDrmMimeType(swigCPtr, this, pMimeType, peDrmScheme);
  }

  public EDxDrmStatus MasterClockHasChanged() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_MasterClockHasChanged(swigCPtr, this));
  }

  public EDxDrmStatus OnFileDelete(String sftFileName) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OnFileDelete(swigCPtr, this, sftFileName));
  }

  /**
   * Without an open mode this overload goes to the _SWIG_1 native entry; the three-argument form
   * below goes to _SWIG_0 with the mode's swigValue.
   */
  public EDxDrmStatus OpenDrmContentByName(IDxDrmCoreContent[] ppiContent, String sftFileName) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmContentByName__SWIG_1(swigCPtr, this, ppiContent, sftFileName));
  }

  public EDxDrmStatus OpenDrmContentByName(IDxDrmCoreContent[] ppiContent, String sftFileName, EDxFileOpenMode eOpenMode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmContentByName__SWIG_0(swigCPtr, this, ppiContent, sftFileName, eOpenMode.swigValue()));
  }

  /**
   * Passing fileMode selects the _SWIG_0 native entry; the two-argument overload below selects
   * _SWIG_1 and sends no mode.
   */
  public EDxDrmStatus OpenDrmFileByHandle(IDxDrmCoreFile[] ppiFile, FileDescriptor fileDescriptor, String fileMode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmFileByHandle__SWIG_0(swigCPtr, this, ppiFile, fileDescriptor, fileMode));
  }

  public EDxDrmStatus OpenDrmFileByHandle(IDxDrmCoreFile[] ppiFile, FileDescriptor fileDescriptor) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmFileByHandle__SWIG_1(swigCPtr, this, ppiFile, fileDescriptor));
  }

  public EDxDrmStatus OpenDrmFileByName(IDxDrmCoreFile[] ppiFile, String sftFileName) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmFileByName__SWIG_1(swigCPtr, this, ppiFile, sftFileName));
  }

  public EDxDrmStatus OpenDrmFileByName(IDxDrmCoreFile[] ppiFile, String sftFileName, EDxFileOpenMode eOpenMode) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmFileByName__SWIG_0(swigCPtr, this, ppiFile, sftFileName, eOpenMode.swigValue()));
  }

  public EDxDrmStatus OpenDrmStreamByName(IDxDrmCoreStream[] ppiStream, String sftFileName) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmStreamByName__SWIG_1(swigCPtr, this, ppiStream, sftFileName));
  }

  /**
   * The explicit length selects the _SWIG_0 entry; the overload above without a length goes to
   * _SWIG_1.
   */
  public EDxDrmStatus OpenDrmStreamByName(IDxDrmCoreStream[] ppiStream, String sftFileName, long length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmStreamByName__SWIG_0(swigCPtr, this, ppiStream, sftFileName, length));
  }

  public EDxDrmStatus OpenDrmStreamFromData(IDxDrmCoreStream[] ppiStream, byte[] buf, long length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_OpenDrmStreamFromData(swigCPtr, this, ppiStream, buf, length));
  }

  public EDxDrmStatus ProcessJoinDomainResponse(SWIGTYPE_p_void pMsg, long STATUS_MSG_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessJoinDomainResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), STATUS_MSG_length));
  }

  public EDxDrmStatus ProcessLeaveDomainResponse(SWIGTYPE_p_void pMsg, long STATUS_MSG_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessLeaveDomainResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), STATUS_MSG_length));
  }

  /**
   * The response pointer and its length are both passed as pointer wrappers, so ppResponse and
   * pResponseLen must wrap handles the native side can write through.
   */
  public EDxDrmStatus ProcessLicenseAcqResponse(SWIGTYPE_p_void pMsg, long drm_length, SWIGTYPE_p_p_void ppResponse, SWIGTYPE_p_unsigned_long pResponseLen) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessLicenseAcqResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), drm_length, SWIGTYPE_p_p_void.getCPtr(ppResponse), SWIGTYPE_p_unsigned_long.getCPtr(pResponseLen)));
  }

  public EDxDrmStatus ProcessLicenseAcq_AckResponse(SWIGTYPE_p_void pMsg, long STATUS_MSG_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessLicenseAcq_AckResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), STATUS_MSG_length));
  }

  public EDxDrmStatus ProcessMeterCertResponse(SWIGTYPE_p_void pMsg, long length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessMeterCertResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), length));
  }

  public EDxDrmStatus ProcessMeteringResponse(SWIGTYPE_p_void pMsg, long length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProcessMeteringResponse(swigCPtr, this, SWIGTYPE_p_void.getCPtr(pMsg), length));
  }

  public EDxDrmStatus ProvisioningDelete(EDxDrmScheme peDrmScheme, byte[] msg, long msg_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProvisioningDelete(swigCPtr, this, peDrmScheme.swigValue(), msg, msg_length));
  }

  /**
   * Both msg_length and extraHeaders_length are sent alongside their arrays, so the native call
   * relies on these counts rather than the array sizes.
   */
  public EDxDrmStatus ProvisioningStore(EDxStoreAsset peStoreAssetType, byte[] msg, long msg_length, byte[] extraHeaders, long extraHeaders_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProvisioningStore(swigCPtr, this, peStoreAssetType.swigValue(), msg, msg_length, extraHeaders, extraHeaders_length));
  }

  public EDxDrmStatus ProvisioningVerify(EDxDrmScheme peDrmScheme, byte[] extraHeaders, long extraHeaders_length) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_ProvisioningVerify(swigCPtr, this, peDrmScheme.swigValue(), extraHeaders, extraHeaders_length));
  }

  public EDxDrmStatus SetDrmSettingsValue(EDxDrmSettingsItem eDrmSettingsItem, long value) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_SetDrmSettingsValue(swigCPtr, this, eDrmSettingsItem.swigValue(), value));
  }

  /**
   * ppiSource is passed by reference together with the scheme's numeric value.
   */
  public EDxDrmStatus SynchronizeDrmTime(IDxCoreImportStream[] ppiSource, EDxDrmScheme peDrmScheme) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.IDxDrmCoreClient_SynchronizeDrmTime(swigCPtr, this, ppiSource, peDrmScheme.swigValue()));
  }

  /**
   * Only zeroes the Java-side handle; the swigCMemOwn flag plays no part here.
   */
  public void delete() {
    swigCPtr = 0;
  }

  /**
   * Makes garbage collection clear the handle the same way an explicit delete call does.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Forwards the current handle, zero after delete, and returns the native boolean unchanged;
   * isDeletePersonalizationUponStartup below works the same way.
   */
  public boolean isDeletePlayReadyStoreUponStartup() {
    return DxDrmCoreJNI.IDxDrmCoreClient_IsDeletePlayReadyStoreUponStartup(swigCPtr, this);
  }

  public boolean isDeletePersonalizationUponStartup() {
    return DxDrmCoreJNI.IDxDrmCoreClient_IsDeletePersonalizationUponStartup(swigCPtr, this);
  }

}
