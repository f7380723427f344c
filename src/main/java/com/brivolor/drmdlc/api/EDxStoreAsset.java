/*
 * Enumerates store asset kinds in three numbered blocks starting at 0x200, 0x300 and 0x400, plus
 * an invalid marker of -1, and converts them to and from native ints.
 */
package com.brivolor.drmdlc.api;

public enum EDxStoreAsset {
  DX_STORE_OMA_V2_CERTIFICATE(0x200),
  /**
   * Follows the explicit 0x200, so its code is 0x201 (513); the later constants in each block
   * count up by one from the block start.
   */
  DX_STORE_OMA_V2_PROVISION_PACKAGE,
  DX_STORE_WM_CERTIFICATE_TEMPLATE(0x300),
  DX_STORE_WM_CERTIFICATE,
  DX_STORE_WM_GROUP_PRIVATE_KEY,
  DX_STORE_WM_FALLBACK_KEY,
  DX_STORE_PLAYREADY_CERTIFICATE_TEMPLATE(0x400),
  DX_STORE_PLAYREADY_CERTIFICATE,
  DX_STORE_PLAYREADY_MODEL,
	DX_STORE_PLAYREADY_DEVICE_SIGN,
	DX_STORE_PLAYREADY_DEVICE_ENCRYPT,
  DX_STORE_PLAYREADY_PROVISION_PACKAGE,
  DX_STORE_PLAYREADY_PROVISION_PACKAGE_DIGEST,
  DX_STORE_PLAYREADY_MODEL_SEC_PROV,
  DX_STORE_WM_GROUP_PRIVATE_KEY_SEC_PROV,
  DX_STORE_WM_FALLBACK_KEY_SEC_PROV,
	
  /**
   * Its code of -1 can never be reached by index, so swigToEnum(-1) finds it through the linear
   * scan.
   */
  DX_STORE_INVALID_VALUE(-1);
  public final static EDxStoreAsset swigToEnum(int swigValue) {
    EDxStoreAsset[] swigValues = EDxStoreAsset.class.getEnumConstants();
    // No code here matches its ordinal, so this check always fails; for example, index 5 holds
    // code 771, not 5. Every lookup therefore goes to the scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (EDxStoreAsset swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + EDxStoreAsset.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private EDxStoreAsset() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private EDxStoreAsset(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private EDxStoreAsset(EDxStoreAsset swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue() {
    return swigValue;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
