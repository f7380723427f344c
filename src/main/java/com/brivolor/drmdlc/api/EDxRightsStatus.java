/*
 * Enumerates rights status results with codes NOT_PROTECTED=0 through UNKNOWN=4. swigToEnum
 * converts them from native ints and swigValue() converts them back.
 */
package com.brivolor.drmdlc.api;

public enum EDxRightsStatus {
  DX_RIGHTS_STATUS_NOT_PROTECTED,
  DX_RIGHTS_STATUS_NOT_VALID,
  DX_RIGHTS_STATUS_VALID,
  DX_RIGHTS_STATUS_FORWARD_LOCK,
  DX_RIGHTS_STATUS_UNKNOWN;

  public final static EDxRightsStatus swigToEnum(int swigValue) {
    EDxRightsStatus[] swigValues = EDxRightsStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxRightsStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Thrown for any code outside 0 to 4; the message names the class and the rejected value.
    throw new IllegalArgumentException("No enum " + EDxRightsStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxRightsStatus() {
    // SwigNext.next starts at 0 when the holder class loads, and each constant built without an
    // argument takes it and then increments it.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxRightsStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxRightsStatus(EDxRightsStatus swigEnum) {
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
