/*
 * Enumerates SOAP error parameter slots CUSTOM_DATA=0, REDIRECT_URL=1 and BODY=2, with
 * DX_MSG_SOAP_NUM_OF_PARAMS=3 as their count, convertible to and from native ints.
 */
package com.brivolor.drmdlc.api;

public enum EDxSoapResult {
  DX_MSG_SOAP_ERROR_CUSTOM_DATA,
  DX_MSG_SOAP_ERROR_REDIRECT_URL,
  DX_MSG_SOAP_ERROR_BODY,
  DX_MSG_SOAP_NUM_OF_PARAMS;

  public final static EDxSoapResult swigToEnum(int swigValue) {
    EDxSoapResult[] swigValues = EDxSoapResult.class.getEnumConstants();
    // For example, swigToEnum(2) checks 2 < 4 and 2 >= 0, finds BODY at index 2 with code 2, and
    // returns it without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxSoapResult swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxSoapResult.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxSoapResult() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxSoapResult(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxSoapResult(EDxSoapResult swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  /**
   * Holds the running code counter that the constructor without an argument reads while the
   * constants are created.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
