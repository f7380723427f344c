/*
 * Enumerates RO iteration modes with codes DISPLAY=0, FULL_INFO=1 and INVALID=2, exchanged with
 * native code through swigValue() and swigToEnum.
 */
package com.brivolor.drmdlc.api;

public enum EDxROIterationMode {
  DX_RO_ITERATION_DISPLAY,
  DX_RO_ITERATION_FULL_INFO,
  DX_RO_ITERATION_INVALID;

  public final static EDxROIterationMode swigToEnum(int swigValue) {
    EDxROIterationMode[] swigValues = EDxROIterationMode.class.getEnumConstants();
    // For example, swigToEnum(1) reads index 1, finds FULL_INFO with code 1 and returns it.
    // swigToEnum(7) fails the bound check and the scan, and then throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxROIterationMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxROIterationMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxROIterationMode() {
    // Codes come from declaration order, so inserting a constant in the middle of the list shifts
    // every later code by one.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxROIterationMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxROIterationMode(EDxROIterationMode swigEnum) {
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
