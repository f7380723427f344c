package com.brivolor.drmdlc.api;

import java.util.Date;

/**
 * The DxRightsInfo class encapsulates information about the rights object.
 */
public class DxRightsInfo implements IDxRightsInfo {
    /**
     * Sentinel meaning no value, the unsigned 32-bit maximum; the getters map it to -1.
     */
    private static final long NO_VALUE_RESULT = 0xFFFFFFFFL;
    private DxRightsObject mRights;

    /**
     * Constructs a new DxRightsInfo instance that encapsulates information about specified rights object.
     * @param ro The rights object to save information about.
     */
    public DxRightsInfo(DxRightsObject ro) {
        this.mRights = ro;
    }

    /**
     * Gets the number of plays left for the rights object.
     * 
     * Valid only if hasCountConstraint() returns true.
     * return The number of plays left or -1 if there is no count constraint.
     */
    @Override
    public long getCountLeft()
    {
        long count = mRights.getCountLeft();
        // Only the exact sentinel becomes -1; other large values pass through.
        return count == NO_VALUE_RESULT ? -1 : (long) count; 
    }

    /**
     * Gets the end time of the rights object.
     * 
     * Valid only if hasTimeConstraint() returns true.
     * return The end time, or null if there is no time constraint for the rights object.
     */
    @Override
    public Date getEndTime() {
        return mRights.getEndTime();
    }

    /**
     * Gets the initial number of times the rights object was played.
     * 
     * Valid only if hasCountConstraint() returns true.
     * return The initial number of remaining uses or -1 if there is no count constraint.
     */
    @Override
    public long getInitialCount() {
        long count = mRights.getInitialCount();
        return count == NO_VALUE_RESULT ? -1 : (long) count;
    }

    /**
     * Gets the interval for the rights object, in seconds.
     * 
     * Valid only if hasIntervalConstraint() returns true.
     * @return The interval of playback in seconds or -1 if there is no interval constraint.
     */
    @Override
    public long getIntervalPeriodInSeconds() {
        long period = mRights.getIntervalPeriodInSeconds();
        return period == NO_VALUE_RESULT ? -1 : period;
    }

    /**
     * Gets the start time of the rights object.
     * 
     * Valid only if hasTimeConstraint() returns true.
     * @return The start time, or null if there is no time constraint for the rights object.
     */
    @Override
    public Date getStartTime() {
        return mRights.getStartTime();
    }

    /**
     * Retrieves the status of the rights object.
     * 
     * @return The RightsStatus of the rights object.
     */
    @Override
    public RightsStatus getStatus() {
        EDxRightsObjectStatus status = mRights.getStatus();
        // Any status other than valid, future or clock-not-set is reported as INVALID.
        switch (status) {
        case DX_RO_STATUS_VALID:
            return RightsStatus.VALID; 
        case DX_RO_STATUS_FUTURE:
            return RightsStatus.FUTURE;
        case DX_RO_STATUS_CLOCK_NOT_SET:
            return RightsStatus.SECURE_CLOCK_NOT_SET;
        default:
            return RightsStatus.INVALID;
        }
    }

    /**
     * Checks for a count constraint attached to the rights object.
     * @return true if the rights object has a count constraint, false otherwise.
     */
    @Override
    public boolean hasCountConstraint() { 
        // Bit 0x20 of the constraint mask marks a count constraint; a value above zero means the
        // bit is set.
        return (mRights.getConstraints() & 0x20L) > 0;
    }

    /**
     * Checks for an interval constraint attached to the rights object.
     * @return Whether the rights object has an interval constraint, false otherwise.
     */
    @Override
    public boolean hasIntervalConstraint() {
        // Bit 8 of the constraint mask marks an interval constraint.
        return (mRights.getConstraints() & 8L) > 0;
    }

    /**
     * Checks for a time constraint attached to the rights object.
     * @return Whether the rights object has a time constraint, false otherwise.
     */
    @Override
    public boolean hasTimeConstraint() {
        // Bit 4 of the constraint mask marks a time constraint.
        return (mRights.getConstraints() & 4L) > 0;
    }
}
