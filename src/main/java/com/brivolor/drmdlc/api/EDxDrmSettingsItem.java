/*
 * Numbers two settings items 0 and 1, plus a trailing DX_NUM_OF_SETTINGS_ITEMS whose value 2
 * equals the count of items before it.
 */
package com.brivolor.drmdlc.api;

public enum EDxDrmSettingsItem {
  DX_SETTINGS_TRANSACTION_TRACKING,
  DX_SETTINGS_SILENT_ON_ROAMING,
  /**
   * Its counter-assigned value equals the number of constants above it only while it stays last.
   * Adding an item before it raises this value by one.
   */
  DX_NUM_OF_SETTINGS_ITEMS;

  public final int swigValue() {
    return swigValue;
  }

  public static EDxDrmSettingsItem swigToEnum(int swigValue) {
    EDxDrmSettingsItem[] swigValues = EDxDrmSettingsItem.class.getEnumConstants();
    // Values 0 to 2 all match their index, so the scan is reached only for values that then throw.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxDrmSettingsItem swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxDrmSettingsItem.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxDrmSettingsItem() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxDrmSettingsItem(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxDrmSettingsItem(EDxDrmSettingsItem swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
