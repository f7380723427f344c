/*
 * Wraps a native rights object, held as a long handle, and exposes its counts, times, permission
 * and constraint values and status, one DxDrmCoreJNI call per accessor. GetStatus comes with and
 * without an evaluation mode; the nested enum maps that mode to the integer sent to native code.
 */
package com.brivolor.drmdlc.api;

import java.util.Date;

class IDxRightsObject {
	  protected boolean swigCMemOwn;
	  private long swigCPtr;
	  
	  public IDxRightsObject(long cPtr, boolean cMemoryOwn) {
			swigCMemOwn = cMemoryOwn;
			swigCPtr = cPtr;
	  }
	  
	  /**
	   * Returns 0 for a null wrapper, otherwise the stored handle.
	   */
	  public static long getCPtr(IDxRightsObject object) {
			 return (object == null) ? 0 : object.swigCPtr;
	  }


	public long AccumulatedSecondsLeft() {
		return DxDrmCoreJNI.IDxRightsObject_AccumulatedSecondsLeft(swigCPtr, this);
	}

	public long Constraints() {
		return DxDrmCoreJNI.IDxRightsObject_Constraints(swigCPtr, this);
	}

	public long CountLeft() {
		return DxDrmCoreJNI.IDxRightsObject_CountLeft(swigCPtr, this);
	}

	public Date EndTime() {
		return DxDrmCoreJNI.IDxRightsObject_EndTime(swigCPtr, this);
	}

	public long GetNumOfIndividualValues() {
		return DxDrmCoreJNI.IDxRightsObject_GetNumOfIndividualValues(swigCPtr, this);
	}

	/**
	 * Uses the native status call that takes no evaluation mode.
	 */
	public EDxRightsObjectStatus GetStatus() {
		return EDxRightsObjectStatus.swigToEnum(DxDrmCoreJNI.IDxRightsObject_GetStatus__SWIG_1(swigCPtr, this));
	}

	/**
	 * The mode's swigValue, not its ordinal, is the integer handed to native code.
	 */
	public EDxRightsObjectStatus GetStatus(EDxRightsEvaulationMode mode) {
		return EDxRightsObjectStatus.swigToEnum(DxDrmCoreJNI.IDxRightsObject_GetStatus__SWIG_0(swigCPtr, this, mode.swigValue()));
	}

	public EDxUseRestriction GetUseRestriction() {
		return EDxUseRestriction.swigToEnum(DxDrmCoreJNI.IDxRightsObject_GetUseRestriction(swigCPtr, this));
	}

	public String IndividualValue(long index) {
		return DxDrmCoreJNI.IDxRightsObject_IndividualValue(swigCPtr, this, index);
	}

	public long InitialAccumulatedSeconds() {
		return DxDrmCoreJNI.IDxRightsObject_InitialAccumulatedSeconds(swigCPtr, this);
	}

	public long InitialCount() {
		return DxDrmCoreJNI.IDxRightsObject_InitialCount(swigCPtr, this);
	}

	public long InitialTimedCount() {
		return DxDrmCoreJNI.IDxRightsObject_InitialTimedCount(swigCPtr, this);
	}

	public long IntervalPeriodInSeconds() {
		return DxDrmCoreJNI.IDxRightsObject_IntervalPeriodInSeconds(swigCPtr, this);
	}

	public boolean IsStateful() {
		return DxDrmCoreJNI.IDxRightsObject_IsStateful(swigCPtr, this);
	}

	public long Permissions() {
		return DxDrmCoreJNI.IDxRightsObject_Permissions(swigCPtr, this);
	}

	public Date StartTime() {
		return DxDrmCoreJNI.IDxRightsObject_StartTime(swigCPtr, this);
	}

	public long TimeLeft(long[] arg1) {
		return DxDrmCoreJNI.IDxRightsObject_TimeLeft(swigCPtr, this, arg1);
	}

	public long TimedCountLeft() {
		return DxDrmCoreJNI.IDxRightsObject_TimedCountLeft(swigCPtr, this);
	}

	public long TimedCountTimer() {
		return DxDrmCoreJNI.IDxRightsObject_TimedCountTimer(swigCPtr, this);
	}

	/**
	 * Clears only this wrapper's handle; finalize calls it too, so any call after either passes 0.
	 */
	public void delete() {
		swigCPtr = 0;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Constants declared with no argument take consecutive values from the counter:
	 * DX_EVAL_RIGHTS_USING_DRM_TIME gets 0 and DX_EVAL_RIGHTS_ALLOW_DEVICE_TIME gets 1.
	 */
	public enum EDxRightsEvaulationMode {
		DX_EVAL_RIGHTS_USING_DRM_TIME,
		DX_EVAL_RIGHTS_ALLOW_DEVICE_TIME;

		private final int swigValue;

		EDxRightsEvaulationMode() {
			swigValue = SwigNext.next++;
		}

		/**
		 * Sets an explicit value and moves the counter to value + 1, so a following no-argument
		 * constant continues from there.
		 */
		EDxRightsEvaulationMode(int value) {
			swigValue = value;
			SwigNext.next = value + 1;
		}

		/**
		 * Copies another constant's value and likewise moves the counter past it.
		 */
		EDxRightsEvaulationMode(EDxRightsEvaulationMode other) {
			swigValue = other.swigValue;
			SwigNext.next = swigValue + 1;
		}

		public static EDxRightsEvaulationMode swigToEnum(int value) {
			EDxRightsEvaulationMode[] values = EDxRightsEvaulationMode.class.getEnumConstants();
			// fast path: ordinal matches the native value
			if (value < values.length && value >= 0 && values[value].swigValue == value)
				return values[value];
			// Reached when the fast path misses; a linear scan matches on swigValue, and no match
			// throws, e.g. swigToEnum(5) checks both constants and throws
			// IllegalArgumentException.
			for (EDxRightsEvaulationMode mode : values)
				if (mode.swigValue == value)
					return mode;
			throw new IllegalArgumentException("No enum " + EDxRightsEvaulationMode.class + " with value " + value);
		}

		public final int swigValue() {
			return swigValue;
		}

		/**
		 * Keeps the counter outside the enum because Java forbids an enum constructor from reading
		 * the enum's own non-constant static fields.
		 */
		private static class SwigNext {
			private static int next = 0;
		}
	}
}
