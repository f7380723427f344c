/*
 * Maps three file open modes to 1, 2 and 3 through the int constructor, so each value is one more
 * than its declaration position.
 */
package com.brivolor.drmdlc.api;

public enum EDxFileOpenMode {
  DX_OPEN_FOR_READ(1),
  DX_OPEN_FOR_WRITE(2),
  DX_OPEN_FOR_READWRITE(3);

  public final int swigValue() {
    return swigValue;
  }

  public static EDxFileOpenMode swigToEnum(int swigValue) {
    EDxFileOpenMode[] swigValues = EDxFileOpenMode.class.getEnumConstants();
    // Each value is its position plus one, so this check never matches. swigToEnum(1) sees
    // DX_OPEN_FOR_WRITE (2) at index 1, and the scan then returns DX_OPEN_FOR_READ. 0 finds no
    // match and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxFileOpenMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxFileOpenMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxFileOpenMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxFileOpenMode(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxFileOpenMode(EDxFileOpenMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
