/*
 * Numbers four content kinds 0 through 3 in declaration order and converts between those integers
 * and constants through swigValue and swigToEnum.
 */
package com.brivolor.drmdlc.api;

public enum EDxDrmContentType {
  DX_CONTENT_TYPE_UNKNOWN,
  DX_CONTENT_TYPE_DRM_FILE,
  DX_CONTENT_TYPE_DRM_STREAM,
  DX_CONTENT_TYPE_DRM_FILE_AND_STREAM;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxDrmContentType swigToEnum(int swigValue) {
    EDxDrmContentType[] swigValues = EDxDrmContentType.class.getEnumConstants();
    // For example, 2 passes the index check and yields DX_CONTENT_TYPE_DRM_STREAM directly. -1 or
    // 4 skip it, match nothing in the scan and raise IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxDrmContentType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxDrmContentType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxDrmContentType() {
    // SwigNext is initialised on first use here, so the first constant gets 0 and leaves the
    // counter at 1.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxDrmContentType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxDrmContentType(EDxDrmContentType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
