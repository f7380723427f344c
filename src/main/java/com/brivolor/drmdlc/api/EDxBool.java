/*
 * Maps DX_FALSE to 0 and DX_TRUE to 1 by declaration order through the nested counter.
 */
package com.brivolor.drmdlc.api;

public enum EDxBool { 
	DX_FALSE, DX_TRUE;

	public final int swigValue() {
		return swigValue;
	}

	/**
	 * Tries the value as an array index first, then scans; swigToEnum(1) returns DX_TRUE at once,
	 * while 2 or -1 fails both and throws IllegalArgumentException.
	 */
	public static EDxBool swigToEnum(int swigValue) {
		EDxBool[] swigValues = EDxBool.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (EDxBool swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + EDxBool.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private EDxBool() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private EDxBool(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private EDxBool(EDxBool swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
