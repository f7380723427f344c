package com.brivolor.drmdlc.api;

/**
 * Reports special actions, if any, that could result from the content's usage
 * restrictions
 **/ 
public enum EDxUseRestriction {
  /** No actions */
  DX_USE_NO_RESTRICTION,
  /** User confirmation is required (Forward Lock) */
  DX_USE_ONLY_USER_INITIATED,
  /** Application-driven actions are prohibited (OMA SilentURL) */
  DX_USE_ONLY_AUTOMATED_USE,
  /** Sounds cannot be played (WMDRM Play only) */
  DX_USE_NOT_AS_RINGTONE,
  /**
   * <ul>
   * <li>OMA/WMDRM Device mode: Images cannot be downloaded as Wallpaper or
   * ScreenSaver Images cannot be displayed in full-screen mode (no additional
   * display metering)</li>
   * <li>PRDY Application mode: images that are partially displayed can be
   * sent/emailed/MMS'ed as thumbnails, provided there's no drm/partial rights
   * restrictions (i.e. specific attributes are not exposed). no other actions</li>
   * </ul>
   */
  DX_USE_NOT_AS_WALLPAPER_OR_SCREEN_SAVER;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Every constant uses the default constructor, so each number equals its ordinal and the index
   * lookup always hits for 0 to 4. Any other number throws IllegalArgumentException.
   */
  public static EDxUseRestriction swigToEnum(int swigValue) {
    EDxUseRestriction[] swigValues = EDxUseRestriction.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxUseRestriction swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxUseRestriction.class + " with value " + swigValue);
  }

  private EDxUseRestriction() {
    // Numbers are assigned from 0 in declaration order. Inserting a constant renumbers every later
    // one and breaks agreement with native code.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxUseRestriction(int value) {
    this.swigValue = value;
    SwigNext.next = value + 1;
  }
  
  @SuppressWarnings("unused")
  private EDxUseRestriction(EDxUseRestriction enumItem) {
    this.swigValue = enumItem.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Enum constructors cannot touch the enum's own static fields, so the counter lives here
  private static class SwigNext {
    private static int next = 0;
  }
}
