/*
 * Maps message parameter codes to Java enum constants and back as plain ints. Each constant gets
 * its int code from a constructor while the class initializes, using a counter held in SwigNext.
 * swigValue() returns a constant's code, and swigToEnum turns a code back into its constant.
 */
package com.brivolor.drmdlc.api;

public enum EDxMessageParamCode {
  DX_MSG_PARAM_RI_DOMAIN_NAME,
  DX_MSG_PARAM_RI_ALIAS,
  DX_MSG_PARAM_RI_FULL_NAME,
  DX_MSG_PARAM_DOMAIN_ID,
  DX_MSG_PARAM_DOMAIN_ALIAS,
  DX_MSG_PARAM_DOMAIN_NAME,
  DX_MSG_PARAM_RO_ALIAS,
  DX_MSG_PARAM_ROAP_ERROR_MSG,
  DX_MSG_PARAM_ROAP_STATUS,
  DX_MSG_PARAM_ROAP_ERROR_REDIRECT_URL,
  DX_MSG_PARAM_CONTENT_ID,
  DX_MSG_PARAM_INFO_URL,
  DX_MSG_PARAM_ICON_URI,
  DX_MSG_PARAM_NAME,
  DX_MSG_PARAM_DESCRIPTION,
  DX_MSG_PARAM_VENDOR,
  DX_MSG_PARAM_SIZE,
  DX_MSG_PARAM_TYPE,
  DX_MSG_PARAM_OBJECT_URI,
  DX_MSG_PARAM_CONTENT_FILE_NAME,
  DX_MSG_PARAM_COUNTS_LEFT,
  DX_MSG_PARAM_TIME_LEFT,
  DX_MSG_PARAM_SOAP_ERROR_CUSTOM_DATA,
  DX_MSG_PARAM_SOAP_ERROR_REDIRECT_URL,
  DX_MSG_PARAM_SOAP_ERROR_BODY,
  /**
   * Counts the parameters above it. Its code is 25, one past the last real parameter, and
   * swigToEnum(25) returns it like any other constant.
   */
  DX_NUM_OF_MSG_PARAMS;

  public final static EDxMessageParamCode swigToEnum(int swigValue) {
    EDxMessageParamCode[] swigValues = EDxMessageParamCode.class.getEnumConstants();
    // Codes here run from 0 to 25 in declaration order, so this index lookup matches for any
    // in-range code; other codes fall through to the scan and then throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxMessageParamCode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxMessageParamCode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxMessageParamCode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxMessageParamCode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxMessageParamCode(EDxMessageParamCode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
