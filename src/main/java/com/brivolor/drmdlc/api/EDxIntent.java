/*
 * Numbers nine usage intents 0 through 8, then puts DX_NUM_OF_INTENTS at 9. DX_INVALID_INTENT
 * shares that 9 through the enum-copying constructor. swigValue and swigToEnum convert between
 * these integers and constants.
 */
package com.brivolor.drmdlc.api;

public enum EDxIntent {
  DX_INTENT_PEEK,
  DX_INTENT_PLAY,
  DX_INTENT_DISPLAY,
  DX_INTENT_EXECUTE,
  DX_INTENT_PRINT,
  DX_INTENT_RINGTONE,
  DX_INTENT_AUTO_PLAY,
  DX_INTENT_AUTO_DISPLAY,
  DX_INTENT_DTCP,
  DX_NUM_OF_INTENTS,
  /**
   * Copies 9 from DX_NUM_OF_INTENTS, so swigToEnum(9) returns DX_NUM_OF_INTENTS at index 9 and
   * never this constant. swigToEnum(10) finds value 9 at index 10, scans and throws.
   */
  DX_INVALID_INTENT(DX_NUM_OF_INTENTS);

  public final int swigValue() {
    return swigValue;
  }

  public static EDxIntent swigToEnum(int swigValue) {
    EDxIntent[] swigValues = EDxIntent.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxIntent swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxIntent.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxIntent() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxIntent(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxIntent(EDxIntent swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
