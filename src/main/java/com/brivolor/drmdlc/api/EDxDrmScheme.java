/*
 * Numbers five DRM schemes 0 through 4 in declaration order and converts between those integers
 * and constants with swigValue and swigToEnum.
 */
package com.brivolor.drmdlc.api;

public enum EDxDrmScheme {
  DX_SCHEME_UNKNOWN,
  DX_SCHEME_OMA_V1,
  DX_SCHEME_OMA_V2,
  DX_SCHEME_WMDRM,
  DX_SCHEME_PLAYREADY;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxDrmScheme swigToEnum(int swigValue) {
    EDxDrmScheme[] swigValues = EDxDrmScheme.class.getEnumConstants();
    // Every constant's value equals its position, so any value from 0 to 4 returns through the
    // index check; for example, 4 gives DX_SCHEME_PLAYREADY. Other values fall to the scan and
    // throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxDrmScheme swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxDrmScheme.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxDrmScheme() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxDrmScheme(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxDrmScheme(EDxDrmScheme swigEnum) {
    // Copies another constant's value and moves the counter past it, so a following no-argument
    // constant continues from there.
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
