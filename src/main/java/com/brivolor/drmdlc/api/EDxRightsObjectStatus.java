/*
 * Enumerates RO status values with int codes for conversion to and from native values. NOT_VALID
 * is pinned to 0, and the rest count up to VALID at 9.
 */
package com.brivolor.drmdlc.api;

public enum EDxRightsObjectStatus {
  /**
   * The explicit 0 goes through the int constructor, which sets the counter to 1. SIM_MISMATCH
   * therefore gets 1, and each later constant gets one more.
   */
  DX_RO_STATUS_NOT_VALID(0),
  DX_RO_STATUS_SIM_MISMATCH,
  DX_RO_STATUS_NOT_IN_DOMAIN,
  DX_RO_STATUS_CLOCK_NOT_SET,
  DX_RO_STATUS_EXPIRED,
  DX_RO_STATUS_FUTURE,
  DX_RO_STATUS_METERING_FORBIDDEN,
  DX_RO_STATUS_METERING_CONSENT_REQUIRED,
  DX_RO_STATUS_METERING_CONSENT_OPTIONAL,
  DX_RO_STATUS_VALID;

  public final static EDxRightsObjectStatus swigToEnum(int swigValue) {
    EDxRightsObjectStatus[] swigValues = EDxRightsObjectStatus.class.getEnumConstants();
    // Codes are dense from 0 to 9 and match the ordinals, so this lookup returns at once for every
    // valid code.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxRightsObjectStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxRightsObjectStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxRightsObjectStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxRightsObjectStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxRightsObjectStatus(EDxRightsObjectStatus swigEnum) {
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
