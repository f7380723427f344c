/*
 * Lists message codes numbered 0 through 56 in declaration order. DX_NUM_OF_MSG_CODES follows at
 * 57, the count of codes before it, and DX_MSG_INVALID_CODE copies that 57. swigValue and
 * swigToEnum convert between constants and these integers. Values come from the shared SwigNext
 * counter, so inserting a code anywhere before DX_NUM_OF_MSG_CODES shifts every later value and
 * the count.
 */
package com.brivolor.drmdlc.api;

public enum EDxMessageCode {
  DX_MSG_ROAP_REGISTRATION_CONSENT,
  DX_MSG_ROAP_RO_JOIN_DOMAIN_CONSENT,
  DX_MSG_ROAP_LEAVE_DOMAIN_CONSENT,
  DX_MSG_ROAP_IDENTIFICATION_CONSENT,
  DX_MSG_ROAP_RO_UPLOAD_CONSENT,
  DX_MSG_METERING_CONSENT,
  DX_MSG_METERING_CONSENT_OPTIONAL,
  DX_MSG_INTERVAL_CONSENT,
  DX_MSG_INTERNET_CONNECTION_CONSENT,
  DX_MSG_DOWNLOAD_CONSENT,
  DX_MSG_METERING_COMPLETE,
  DX_MSG_IDENTIFICATION_COMPLETE,
  DX_MSG_RIGHTS_UPLOADING_COMPLETE,
  DX_MSG_REGISTRATION_COMPLETE,
  DX_MSG_JOIN_DOMAIN_COMPLETE,
  DX_MSG_LEAVE_DOMAIN_COMPLETE,
  DX_MSG_DOWNLOAD_COMPLETE,
  DX_MSG_ROAP_ERROR,
  DX_MSG_DOWNLOAD_FAILED,
  DX_MSG_RIGHTS_EXPIRED,
  DX_MSG_SECURE_STORAGE_IS_CORRUPT,
  DX_MSG_COMMUNICATION_FAILURE,
  DX_MSG_IPC_FAILURE,
  DX_MSG_NO_RIGHTS,
  DX_MSG_RIGHTS_ABOUT_TO_EXPIRE,
  DX_MSG_STATEFUL_RIGHTS_CONSUMPTION,
  /**
   * Takes value 26 from the counter like its neighbours, and more codes follow it. The code count
   * is held by DX_NUM_OF_MSG_CODES below.
   */
  DX_MSG_LAST_COUNT,
  DX_MSG_CLOCK_NOT_SET,
  DX_MSG_RESTORE_STORAGE,
  DX_MSG_DELETE_ASSERTS,
  DX_MSG_BACKUP_CONTENT,
  DX_MSG_EXPIRED_RIGHTS,
  DX_MSG_RIGHTS_ARRIVED,
  DX_MSG_INVALID_RIGHTS_ARRIVED,
  DX_MSG_UNEXPECTED_RIGHTS_ARRIVED,
  DX_MSG_RIGHTS_PENDING,
  DX_MSG_DRM_OBJECT_NOT_RECOGNIZED,
  DX_MSG_DRM_OBJECT_NOT_SUPPORTED,
  DX_MSG_FILE_LOCKED,
  DX_MSG_FILE_LOCKED_FUTURE,
  DX_MSG_FILE_LOCKED_ROAMING,
  DX_MSG_FILE_LOCKED_FUTURE_ROAMING,
  DX_MSG_FILE_CANNOT_UNLOCK,
  DX_MSG_FILE_CANNOT_UNLOCK_FUTURE,
  DX_MSG_FILE_CANNOT_USE_AS_RINGTONE,
  DX_MSG_FILE_CANNOT_USE_FOR_AUTO_CONSUMPTION,
  DX_MSG_FILE_USE_ONLY_FOR_AUTO_CONSUMPTION,
  DX_MSG_FILE_USE_ONLY_AS_RINGTONE,
  DX_MSG_PREVIEW_CONTENT,
  DX_MSG_PREVIEW_CONTENT_FUTURE,
  DX_MSG_PREVIEW_CONTENT_ROAMING,
  DX_MSG_PREVIEW_CONTENT_FUTURE_ROAMING,
  DX_MSG_DL_FAILED_INVALID_CONTENT_FORMAT,
  DX_MSG_DL_FAILED_INVALID_RIGHTS,
  DX_MSG_DL_FAILED_INSUFFICIENT_SPACE,
  DX_MSG_SOAP_NO_ERROR,
  DX_MSG_SOAP_ERROR_WITH_CUSTOM_DATA,
  DX_NUM_OF_MSG_CODES,
  /**
   * Shares 57 with DX_NUM_OF_MSG_CODES, and swigToEnum(57) returns that constant from index 57.
   * For 58, swigToEnum finds this constant's 57 at index 58, scans and throws, so no integer maps
   * to this constant.
   */
  DX_MSG_INVALID_CODE(DX_NUM_OF_MSG_CODES);

  public final int swigValue() {
    return swigValue;
  }

  public static EDxMessageCode swigToEnum(int swigValue) {
    EDxMessageCode[] swigValues = EDxMessageCode.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxMessageCode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Thrown for negatives and for 58 and above; every value 0 to 57 resolves through the index
    // check.
    throw new IllegalArgumentException("No enum " + EDxMessageCode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxMessageCode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxMessageCode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxMessageCode(EDxMessageCode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
