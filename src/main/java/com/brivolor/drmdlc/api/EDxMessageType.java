/*
 * Enumerates message button layouts as int codes OK=0, OK_CANCEL=1 and YES_NO=2, which are
 * converted through swigValue() and swigToEnum.
 */
package com.brivolor.drmdlc.api;

public enum EDxMessageType {
  DX_MSG_TYPE_OK,
  DX_MSG_TYPE_OK_CANCEL,
  DX_MSG_TYPE_YES_NO;

  /**
   * Tries the code as an array index first and keeps that constant only if it carries the same
   * code. Otherwise it scans every constant, and it throws IllegalArgumentException when none
   * matches, as for 3 or -1.
   */
  public final static EDxMessageType swigToEnum(int swigValue) {
    EDxMessageType[] swigValues = EDxMessageType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxMessageType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxMessageType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxMessageType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxMessageType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxMessageType(EDxMessageType swigEnum) {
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
