package com.brivolor.drmdlc.api;

import java.util.Date;

/**
 * Read-only view of one rights object, as returned in the array from IDxDrmDlc.getRightsInfo. The
 * count and interval values are meaningful only when the matching has...Constraint flag is true
 * and getStatus() returns VALID. Outside that case their values are not defined by this interface,
 * so a caller must not treat them as zero or as limits.
 */
public interface IDxRightsInfo {
    
    /**
     * Rights object evaluation status
     *
     */
    enum RightsStatus {
        /** Rights object with valid permissions of a future interval period time */
        FUTURE,
        /** Rights object with valid non expired permissions*/
        VALID,
        /** Rights object with expired permissions */
        INVALID,
        /** Rights object that cannot be evaluated as Secure Clock has not been set */
        SECURE_CLOCK_NOT_SET,
        
    }

    /** Returns the rights object's evaluation status.<br>
     * The rights object might be expired. */
    public RightsStatus getStatus();

    /** In case the rights object has 'datetime' constraint - the BeginDate/StartTime
     *  returned. This parameter is not relevant for 'time' constraint being the relative part. */
    public Date getStartTime();

    /** End time. In case the rights object has 'datetime' constraint - the ExpirationDate/EndTime
     *  returned. This is also the computed end time when the rights object has 'interval' and/or
     *  'time' constraints. */
    public Date getEndTime();
    
    /** Is the rights object has 'count' constraint */
    public boolean hasCountConstraint();

    /** Is the rights object has 'datetime' constraint */
    public boolean hasTimeConstraint();
    
    /** Is the rights object has 'interval' constraint */
    public boolean hasIntervalConstraint();

    /** In case the rights object has 'count' constraint - indicates how many times the protected object can be accessed;
     *  relevant only when the Rights Status is VALID */
    public long getCountLeft();

    /** In case the rights object has 'count' constraint - returns the number of times
     *  the rights object allows to access the protected object */
    public long getInitialCount();

    /** In case the rights object has 'interval' constraint - the time period in seconds 
     *  in which the rights object is valid;  relevant only when the Rights Status is VALID */
    public long getIntervalPeriodInSeconds();
}
