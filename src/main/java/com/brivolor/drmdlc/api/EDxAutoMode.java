/*
 * Auto modes with an int form: each constant is declared without an argument, so the no-arg
 * constructor numbers them 0 to 4 in order (DX_AUTO_INVALID is 0, DX_AUTO_ENABLED is 4), and
 * swigToEnum maps those ints back.
 */
package com.brivolor.drmdlc.api;

public enum EDxAutoMode { 
	DX_AUTO_INVALID, DX_AUTO_DISABLED, DX_AUTO_NO_UI_AND_COMMUNICATION, DX_AUTO_NO_UI, DX_AUTO_ENABLED;

	public final int swigValue() {
		return swigValue;
	}

	public static EDxAutoMode swigToEnum(int swigValue) {
		EDxAutoMode[] swigValues = EDxAutoMode.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (EDxAutoMode swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + EDxAutoMode.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private EDxAutoMode() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private EDxAutoMode(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private EDxAutoMode(EDxAutoMode swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	/**
	 * The counter sits in a nested class because an enum's constructors may not read the enum's
	 * own static fields; the int constructors reset it so later constants continue from value+1.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
