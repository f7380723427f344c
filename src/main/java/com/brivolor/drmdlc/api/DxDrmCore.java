/*
 * Static facade over DxDrmCoreJNI. Each method passes its arguments unchanged to the JNI call of
 * the same name, and calls that return a native int status are converted to EDxDrmStatus by
 * swigToEnum. The challenge generators return a long handle, which getChallenge, getServerUrl,
 * getSoapAction and processServerResponse then take as hChallenge, so a handle must be generated
 * before it can be queried. Out-values come back through arrays and StringBuffers supplied by the
 * caller.
 */
package com.brivolor.drmdlc.api;

/**
 * Implementing DxDrmCoreConstants makes its constants usable unqualified here and through this
 * class; the constructor holds no state because every method is static.
 */
public class DxDrmCore implements DxDrmCoreConstants  {
  public DxDrmCore() {
  }

  public static long DxChallengeController_generateChallengeFromInitiator(String initXmlContent) {
    return DxDrmCoreJNI.DxChallengeController_generateChallengeFromInitiator(initXmlContent);
  }

  public static long DxChallengeController_generateLicenseChallengeFromContent(String fileName) {
    return DxDrmCoreJNI.DxChallengeController_generateLicenseChallengeFromContent(fileName);
  }

  public static long DxChallengeController_generateLicenseChallengeFromDrmHeader(String drmHeaderInBase64) {
    return DxDrmCoreJNI.DxChallengeController_generateLicenseChallengeFromDrmHeader(drmHeaderInBase64);
  }

  public static long DxChallengeController_generatePersonalizationChallenge(String securityLevel, String deviceId) {
    return DxDrmCoreJNI.DxChallengeController_generatePersonalizationChallenge(securityLevel, deviceId);
  }

  public static long DxChallengeController_generateSecClockChallenge() {
    return DxDrmCoreJNI.DxChallengeController_generateSecClockChallenge();
  }

  public static String DxChallengeController_getChallenge(long hChallenge) {
    return DxDrmCoreJNI.DxChallengeController_getChallenge(hChallenge);
  }

  public static String DxChallengeController_getServerUrl(long hChallenge) {
    return DxDrmCoreJNI.DxChallengeController_getServerUrl(hChallenge);
  }

  public static String DxChallengeController_getSoapAction(long hChallenge) {
    return DxDrmCoreJNI.DxChallengeController_getSoapAction(hChallenge);
  }

  /**
   * Takes a handle from one of the generate methods together with the server's reply text. It
   * returns the native long directly rather than an EDxDrmStatus.
   */
  public static long DxChallengeController_processServerResponse(long hChallenge, String response) {
    return DxDrmCoreJNI.DxChallengeController_processServerResponse(hChallenge, response);
  }

  /**
   * The client is delivered through ppDrmCoreClient, while the return value carries only the
   * status.
   */
  public static EDxDrmStatus DxDrmCoreClient_Get(IDxDrmCoreClient[] ppDrmCoreClient) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxDrmCoreClient_Get(ppDrmCoreClient));
  }

  public static EDxDrmStatus DxDrmCoreClient_Init() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxDrmCoreClient_Init());
  }

  public static EDxDrmStatus DxDrmCoreClient_SetDeviceDetails(String manufacturer, String model, String version, String id) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxDrmCoreClient_SetDeviceDetails(manufacturer, model, version, id));
  }

  public static void DxDrmCoreClient_Terminate() {
    DxDrmCoreJNI.DxDrmCoreClient_Terminate();
  }

  public static void DxDrmVersion_ForceLogVersion() {
    DxDrmCoreJNI.DxDrmVersion_ForceLogVersion();
  }

  /**
   * Fills the caller's buffer and returns the native boolean as is, not a status enum.
   */
  public static boolean DxDrmVersion_GetTimeStamp(StringBuffer timeStampBuf_out) {
    return DxDrmCoreJNI.DxDrmVersion_GetTimeStamp(timeStampBuf_out);
  }

  public static boolean DxDrmVersion_GetVersion(StringBuffer versionBuf_out) {
    return DxDrmCoreJNI.DxDrmVersion_GetVersion(versionBuf_out);
  }

  public static void DxDrmVersion_LogVersion() {
    DxDrmCoreJNI.DxDrmVersion_LogVersion();
  }

  public static EDxDrmStatus DxDrm_QuickReset() {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxDrm_QuickReset());
  }

  public static EDxDrmStatus DxOplController_RegisterPlayer(String playerId) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxOplController_RegisterPlayer(playerId));
  }

  public static EDxDrmStatus DxOplController_SetEventKey(String playerId, String eventKey) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxOplController_SetEventKey(playerId, eventKey));
  }

  public static EDxDrmStatus DxOplController_UnregisterPlayer(String playerId) {
    return EDxDrmStatus.swigToEnum(DxDrmCoreJNI.DxOplController_UnregisterPlayer(playerId));
  }

}
