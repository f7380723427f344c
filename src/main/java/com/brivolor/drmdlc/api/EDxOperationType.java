/*
 * Package-private enum of operation kinds, from UNKNOWN at code 0 to CONTENT_PREVIEW at code 12.
 * Each kind is paired with an int code for conversion to and from native values.
 */
package com.brivolor.drmdlc.api;

enum EDxOperationType {
  DX_OP_TYPE_UNKNOWN,
  DX_OP_TYPE_REGISTRATION,
  DX_OP_TYPE_JOIN_DOMAIN,
  DX_OP_TYPE_LEAVE_DOMAIN,
  DX_OP_TYPE_RO_ACQUISITION,
  DX_OP_TYPE_RO_UPLOAD,
  DX_OP_TYPE_EMBEDDED_RO_INSTALLATION,
  DX_OP_TYPE_1_PASS_RO_INSTALLATION,
  DX_OP_TYPE_IDENTIFICATION,
  DX_OP_TYPE_METERING,
  DX_OP_TYPE_CONTENT_DOWNLOAD,
  DX_OP_TYPE_CONTENT_UNLOCK,
  DX_OP_TYPE_CONTENT_PREVIEW;

  public final static EDxOperationType swigToEnum(int swigValue) {
    EDxOperationType[] swigValues = EDxOperationType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxOperationType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only for codes outside 0 to 12, since every in-range code hits the index lookup
    // above.
    throw new IllegalArgumentException("No enum " + EDxOperationType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxOperationType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxOperationType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxOperationType(EDxOperationType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  /**
   * Returns the code fixed at construction. The codes are unique, so swigToEnum(x.swigValue())
   * gives back x for every constant.
   */
  public final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
