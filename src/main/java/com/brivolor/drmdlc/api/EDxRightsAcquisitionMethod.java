/*
 * Enumerates rights acquisition methods with codes NORMAL=0, SILENT=1 and PREVIEW=2, and converts
 * between them and native ints through swigValue() and swigToEnum.
 */
package com.brivolor.drmdlc.api;

public enum EDxRightsAcquisitionMethod {
  DX_RIGHT_ACQ_METHOD_NORMAL,
  DX_RIGHT_ACQ_METHOD_SILENT,
  DX_RIGHT_ACQ_METHOD_PREVIEW,
  /**
   * Count marker: its code 3 equals the number of methods above it, and swigToEnum(3) returns it
   * like any other constant.
   */
  DX_NUM_OF_ACQ_METHODS;

  public final static EDxRightsAcquisitionMethod swigToEnum(int swigValue) {
    EDxRightsAcquisitionMethod[] swigValues = EDxRightsAcquisitionMethod.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxRightsAcquisitionMethod swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxRightsAcquisitionMethod.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxRightsAcquisitionMethod() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxRightsAcquisitionMethod(int swigValue) {
    // Sets the counter to code+1, so constants declared after an explicitly numbered one continue
    // counting from it.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxRightsAcquisitionMethod(EDxRightsAcquisitionMethod swigEnum) {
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
