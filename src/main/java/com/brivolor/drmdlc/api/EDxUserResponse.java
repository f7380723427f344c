/*
 * User response codes passed to native code. OK takes 0, and YES copies OK's code 0 and sets the
 * counter to 1. CANCEL then takes 1 and NO takes 2. swigToEnum(0) returns OK, never YES.
 */
package com.brivolor.drmdlc.api;

/**
 * User response enumerations
 **/ 
public enum EDxUserResponse {
  DX_USER_RESPONSE_OK,
  DX_USER_RESPONSE_YES(DX_USER_RESPONSE_OK)  /* = OK */,
  DX_USER_RESPONSE_CANCEL,
  DX_USER_RESPONSE_NO;
  
  public final int swigValue() {
	return swigValue;	
  }

  public static EDxUserResponse swigToEnum(int swigValue) {
    EDxUserResponse[] swigValues = EDxUserResponse.class.getEnumConstants();
    // For code 1, swigValues[1] is YES with code 0, so this check fails and the loop below finds
    // CANCEL.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxUserResponse swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxUserResponse.class + " with value " + swigValue);
  }

  private EDxUserResponse() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxUserResponse(int value) {
    this.swigValue = value;
    SwigNext.next = value + 1;
  }

  private EDxUserResponse(EDxUserResponse enumItem) {
    this.swigValue = enumItem.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Enum constructors cannot touch the enum's own static fields, so the counter lives here
  private static class SwigNext {
    private static int next = 0;
  }
}
