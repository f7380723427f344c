/*
 * Maps the two HTTP request methods GET and POST to 0 and 1 and converts between those integers
 * and constants.
 */
package com.brivolor.drmdlc.api;

public enum EDxHttpMethod {
  DX_HTTP_METHOD_GET,
  DX_HTTP_METHOD_POST;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxHttpMethod swigToEnum(int swigValue) {
    EDxHttpMethod[] swigValues = EDxHttpMethod.class.getEnumConstants();
    // Only 0 and 1 pass this index check. Any other integer, such as 2, also fails the scan and
    // throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxHttpMethod swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxHttpMethod.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxHttpMethod() {
    // The counter starts at 0 on first use, giving GET 0 and POST 1.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxHttpMethod(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxHttpMethod(EDxHttpMethod swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
