/*
 * Stores a native address in a long; getCPtr returns it, or 0 when the wrapper is null.
 */
package com.brivolor.drmdlc.api;

public class SWIGTYPE_p_p_CDxOplController {
  private long swigCPtr;

  protected SWIGTYPE_p_p_CDxOplController(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_p_CDxOplController() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_p_CDxOplController obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
