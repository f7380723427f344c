/*
 * Holds a native address as a long; getCPtr hands it back, or 0 for a null wrapper.
 */
package com.brivolor.drmdlc.api;

public class SWIGTYPE_p_IDxOplPlayerController {
  private long swigCPtr;

  protected SWIGTYPE_p_IDxOplPlayerController(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_IDxOplPlayerController() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_IDxOplPlayerController obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
