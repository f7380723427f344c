/*
 * Numbers internal setting items from 100 rather than 0 and converts between those integers and
 * constants. The first constant fixes the counter at 101 through the int constructor. The second
 * copies the first's value and resets the counter to 101. The third then takes 101 from the
 * counter.
 */
package com.brivolor.drmdlc.api;

public enum EDxDrmInternalSettingsItem {
  DX_INTERNAL_SETTINGS_FIRST_ITEM(100),
  /**
   * Shares value 100 with the previous constant, so the two cannot be told apart by integer.
   */
  DX_INTERNAL_SETTINGS_PLAYREADY_RESET_STATE(DX_INTERNAL_SETTINGS_FIRST_ITEM),
  DX_NUM_OF_INTERNAL_SETTINGS_ITEMS;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxDrmInternalSettingsItem swigToEnum(int swigValue) {
    EDxDrmInternalSettingsItem[] swigValues = EDxDrmInternalSettingsItem.class.getEnumConstants();
    // Every value here is at least 100 while the array holds three constants, so this check always
    // fails and the scan decides. For 100 the scan returns DX_INTERNAL_SETTINGS_FIRST_ITEM, the
    // first match in declaration order.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxDrmInternalSettingsItem swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxDrmInternalSettingsItem.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxDrmInternalSettingsItem() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxDrmInternalSettingsItem(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxDrmInternalSettingsItem(EDxDrmInternalSettingsItem swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
