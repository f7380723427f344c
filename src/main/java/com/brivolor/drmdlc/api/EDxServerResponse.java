/*
 * Enumerates server response kinds with codes LICENSE_ACQ=0 through PERSONALIZATION=7.
 * DX_NUM_OF_RESPONSES=8 is the count of real kinds. swigValue() and swigToEnum convert to and from
 * native ints.
 */
package com.brivolor.drmdlc.api;

public enum EDxServerResponse {
  DX_RESPONSE_LICENSE_ACQ,
  DX_RESPONSE_LICENSE_ACK,
  DX_RESPONSE_JOIN_DOMAIN,
  DX_RESPONSE_LEAVE_DOMAIN,
  DX_RESPONSE_METER_CERT,
  DX_RESPONSE_METER_DATA,
  DX_RESPONSE_SECURE_CLOCK,
  DX_RESPONSE_PERSONALIZATION,
  DX_NUM_OF_RESPONSES;

  public final static EDxServerResponse swigToEnum(int swigValue) {
    EDxServerResponse[] swigValues = EDxServerResponse.class.getEnumConstants();
    // The bound checks run before the array read, so a negative or too-large code never indexes
    // out of range and goes to the scan instead.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxServerResponse swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxServerResponse.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxServerResponse() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxServerResponse(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxServerResponse(EDxServerResponse swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fixed for each constant; unlike ordinal(), it can differ from the constant's position when an
   * explicit code is given.
   */
  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
