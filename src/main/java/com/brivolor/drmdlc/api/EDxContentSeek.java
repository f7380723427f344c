/*
 * Maps three seek origins to the integers 0, 1 and 2. swigValue returns a constant's integer and
 * swigToEnum turns an integer back into a constant. Each no-argument constant takes the running
 * counter in SwigNext and advances it, so values follow declaration order.
 */
package com.brivolor.drmdlc.api;

public enum EDxContentSeek {
  DX_CONTENT_SEEK_SET,
  DX_CONTENT_SEEK_CUR,
  DX_CONTENT_SEEK_END;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxContentSeek swigToEnum(int swigValue) {
    EDxContentSeek[] swigValues = EDxContentSeek.class.getEnumConstants();
    // Fast path: each constant here sits at the index equal to its value, so 0 to 2 return without
    // a scan. swigToEnum(3) fails this check, finds nothing in the loop and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxContentSeek swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxContentSeek.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxContentSeek() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxContentSeek(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxContentSeek(EDxContentSeek swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
