/*
 * Enumerates text attribute keys that are passed to native code as int codes. Each constant
 * without an argument takes the next code from a shared counter that starts at 0, so declaration
 * order fixes the codes. A constant built from another constant reuses that code and resets the
 * counter to the next value. swigToEnum maps a code back to a constant, first by direct array
 * index and then by linear search.
 */
package com.brivolor.drmdlc.api;

/**
 * Attribute names
 **/ 
public enum EDxTextAttribute {
  DX_ATTR_CONTENT_ID,
  DX_ATTR_CONTENT_MIME_TYPE,
  DX_ATTR_FILE_MIME_TYPE,
  DX_ATTR_TITLE,
  DX_ATTR_DESCRIPTION,
  DX_ATTR_AUTHOR,
  DX_ATTR_RI_URL,
  DX_ATTR_ICON_URI,
  DX_ATTR_VENDOR,
  DX_ATTR_ENCRYPTION_METHOD,
  DX_ATTR_COMMON_HDR_VERSION,
  DX_ATTR_PADDING_SCHEME,
  DX_ATTR_PRDY_DOMAIN_LIST,
  DX_ATTR_INFO_URL,
  DX_ATTR_COVER_URI,
  DX_ATTR_LYRICS_URI,
  DX_ATTR_SILENT_METHOD,
  DX_ATTR_SILENT_URL,
  DX_ATTR_PREVIEW_METHOD,
  DX_ATTR_PREVIEW_URL,
  DX_ATTR_CONTENT_URL,
  DX_ATTR_CONTENT_VERSION,
  DX_ATTR_CONTENT_LOCATION,
  DX_ATTR_PROFILE_NAME,
  DX_ATTR_GROUP_ID,

  /* Classification Container Attributes */
  DX_ATTR_CLASSIFICATION_ENTITY,
  DX_ATTR_CLASSIFICATION_TABLE,
  DX_ATTR_CLASSIFICATION_INFO,

  /* Context Container Attributes */
  DX_ATTR_RECORDING_YEAR,
  DX_ATTR_COPYRIGHT_NOTICE,
  DX_ATTR_PERFORMER,
  DX_ATTR_GENRE,
  DX_ATTR_ALBUM_TITLE,
  DX_ATTR_ALBUM_TRACK_NUM,

  /* Rating Attributes */
  DX_ATTR_RATING_ENTITY,
  DX_ATTR_RATING_CRITERIA,
  DX_ATTR_RATING_INFO,
  DX_ATTR_KEYWORDS,

  /* Location Attributes */
  DX_ATTR_LOCATION_INFO,
  DX_ATTR_LOCATION_TYPE,
  DX_ATTR_LOCATION_LONGITUDE,
  DX_ATTR_LOCATION_LATITUDE,
  DX_ATTR_LOCATION_ALTITUDE,
  
  /* Purchase Information */
  DX_ATTR_TRANSACTION_ID,
  
  /* Custom Data */
  DX_ATTR_CUSTOM_DATA,
  
  /* PlayReady */
  DX_ATTR_USE_WMDRM_FILE_AS_PLAYREADY,
  DX_ATTR_ORIGINAL_FILE_NAME,
  DX_ATTR_DRM_HEADER,

  DX_ATTR_ADDITIONAL_HEADER,
  DX_ATTR_ADDITIONAL_HEADER_VALUE,


  /**
   * Its code equals the number of attributes declared before it, because counting starts at 0.
   */
  DX_NUM_OF_ATTRIBUTES,
  /**
   * Shares DX_NUM_OF_ATTRIBUTES's code, so swigToEnum for that code always returns
   * DX_NUM_OF_ATTRIBUTES through the index path and never this constant.
   */
  DX_INVALID_ATTR(DX_NUM_OF_ATTRIBUTES);

  public final int swigValue() {
    return swigValue;
  }

  public static EDxTextAttribute swigToEnum(int swigValue) {
    EDxTextAttribute[] swigValues = EDxTextAttribute.class.getEnumConstants();
    // Fast path: it holds while code equals ordinal, which is true for every constant here except
    // DX_INVALID_ATTR, whose ordinal is one past its code.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Fallback search; the first match in declaration order wins.
    for (EDxTextAttribute swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Unknown codes, negatives included, throw instead of returning null.
    throw new IllegalArgumentException("No enum " + EDxTextAttribute.class + " with value " + swigValue);
  }

  private EDxTextAttribute() {
    // Relies on constants being initialized in declaration order.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxTextAttribute(int value) {
    this.swigValue = value;
    // Resets the counter so the following constants continue from value + 1.
    SwigNext.next = value + 1;
  }
  
  private EDxTextAttribute(EDxTextAttribute enumItem) {
    this.swigValue = enumItem.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  // Enum constructors cannot touch the enum's own static fields, so the counter lives here
  private static class SwigNext {
    private static int next = 0;
  }
}
