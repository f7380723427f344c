/*
 * CMS message types numbered 0 to 5 in declaration order; DX_CMS_NUM_OF_TYPES gets 5, which equals
 * the number of constants before it.
 */
package com.brivolor.drmdlc.api;

public enum EDxCmsTypes {
	DX_CMS_LICENSEACQUISITION, DX_CMS_JOIN_DOMAIN, DX_CMS_LEAVE_DOMAIN, DX_CMS_METERING, DX_CMS_UNKNOWN, DX_CMS_NUM_OF_TYPES;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * The index lookup succeeds only when the constant at that position carries that value, which
	 * holds here because every value is sequential; the scan covers constants given explicit
	 * values.
	 */
	public static EDxCmsTypes swigToEnum(int swigValue) {
		EDxCmsTypes[] swigValues = EDxCmsTypes.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (EDxCmsTypes swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + EDxCmsTypes.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private EDxCmsTypes() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private EDxCmsTypes(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private EDxCmsTypes(EDxCmsTypes swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
