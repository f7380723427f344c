/*
 * Consumption events numbered START 0, STOP 1, PAUSE 2, RESUME 3 and TICK 4 by the no-arg
 * constructor; swigValue() gives that number and swigToEnum turns it back into the constant.
 */
package com.brivolor.drmdlc.api;

public enum EDxConsumptionEvent { 
	DX_EVENT_START, DX_EVENT_STOP, DX_EVENT_PAUSE, DX_EVENT_RESUME, DX_EVENT_TICK;

	public final int swigValue() {
		return swigValue;
	}

	public static EDxConsumptionEvent swigToEnum(int swigValue) {
		EDxConsumptionEvent[] swigValues = EDxConsumptionEvent.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (EDxConsumptionEvent swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		// Reached for any value outside 0 to 4, such as -1, which skips the index check because it
		// is negative and matches no constant in the scan.
		throw new IllegalArgumentException("No enum " + EDxConsumptionEvent.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private EDxConsumptionEvent() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private EDxConsumptionEvent(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private EDxConsumptionEvent(EDxConsumptionEvent swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
