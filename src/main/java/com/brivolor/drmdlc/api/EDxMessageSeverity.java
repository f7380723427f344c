/*
 * Enumerates message severities for conversion to and from native int values through swigValue()
 * and swigToEnum; the codes run from 0 to 3 in declaration order.
 */
package com.brivolor.drmdlc.api;

public enum EDxMessageSeverity {
  DX_MSG_SEVERITY_ERROR,
  DX_MSG_SEVERITY_WARNING,
  DX_MSG_SEVERITY_INFORMATION,
  DX_MSG_SEVERITY_QUESTION;

  public final static EDxMessageSeverity swigToEnum(int swigValue) {
    EDxMessageSeverity[] swigValues = EDxMessageSeverity.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxMessageSeverity swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxMessageSeverity.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxMessageSeverity() {
    // Each constant built without an argument takes the running counter and then advances it, so
    // ERROR gets 0 and QUESTION gets 3.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxMessageSeverity(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxMessageSeverity(EDxMessageSeverity swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
