/*
 * Holds a rights object's permissions, constraints, counters, time window, individual values, use
 * restriction and status in plain fields, read once from an IDxRightsObject in the constructor,
 * and turns them into one localized line of text. The getters only return the stored fields.
 * toString(Context) looks up string ids through LibraryResources and formats text through
 * JavaI18n. It builds separate pieces for permission, count, accumulated time, interval, time
 * window, use restriction and status, then joins them in that order, though some cases return
 * early with only the permission text.
 */
package com.brivolor.drmdlc.api;

import android.content.Context;

import java.util.Date;

final class DxRightsObject
{
	private long         	           			 mPermissions;
	private long         	           			 mConstraints;
	private long         	           			 mInitialCount;
	private long         	           			 mCountLeft;
	private long         	           			 mInitialTimedCount;
	private long         	           			 mTimedCountLeft;
	private long         	           			 mTimedCountTimer;
	private Date         	           			 mStartTime;
	private Date         	           			 mEndTime;
	private long         	           			 mIntervalPeriodInSeconds;
	private long         	           			 mInitialAccumulatedSeconds;
	private long         	           			 mAccumulatedSecondsLeft;
	private boolean      	           			 mIsStateful;
	private String[]     	           	 		 mIndividualValues;
	private EDxUseRestriction            	 mUseRestriction;
	private EDxRightsObjectStatus 			 mStatus;
	
	/**
	 * Reads every value from the source here; the getters below only return these fields and never
	 * call back into rightsobject.
	 */
	public DxRightsObject( IDxRightsObject rightsobject )
	{
		mPermissions               = rightsobject.Permissions();
		mConstraints               = rightsobject.Constraints();
		mInitialCount              = rightsobject.InitialCount();
		mCountLeft                 = rightsobject.CountLeft();
		mInitialTimedCount         = rightsobject.InitialTimedCount();
		mTimedCountLeft            = rightsobject.TimedCountLeft();
		mTimedCountTimer           = rightsobject.TimedCountTimer();
		mStartTime                 = rightsobject.StartTime();
		mEndTime                   = rightsobject.EndTime();
		mIntervalPeriodInSeconds   = rightsobject.IntervalPeriodInSeconds();
		mInitialAccumulatedSeconds = rightsobject.InitialAccumulatedSeconds();
		mAccumulatedSecondsLeft    = rightsobject.AccumulatedSecondsLeft();
		
		long _GetNumOfIndividualValues = rightsobject.GetNumOfIndividualValues();
		// The count is narrowed to int for the array size, and the loop passes the long index to
		// IndividualValue; a count of 0 gives an empty array, not null.
		mIndividualValues          = new String[(int)_GetNumOfIndividualValues];
		for (long i=0; i<_GetNumOfIndividualValues; i++)
		{
			mIndividualValues[(int) i] = rightsobject.IndividualValue(i);
		}
		mUseRestriction            = rightsobject.GetUseRestriction();
		mIsStateful                = rightsobject.IsStateful();
		mStatus                    = rightsobject.GetStatus();
	}

	public final long getPermissions()                             	{ return mPermissions; }

	public final long getConstraints()                             	{ return mConstraints; }

	public final long getInitialCount()                            	{ return mInitialCount; }

	public final long getCountLeft()                               	{ return mCountLeft; }

	public final long getInitialTimedCount()                       	{ return mInitialTimedCount; }

	public final long getTimedCountLeft()                          	{ return mTimedCountLeft; }

	public final long getTimedCountTimer()                         	{ return mTimedCountTimer; }

	public final Date getStartTime()                               	{ return mStartTime; }

	public final Date getEndTime()                                 	{ return mEndTime; }

	public final long getIntervalPeriodInSeconds()                 	{ return mIntervalPeriodInSeconds; }

	public final long getInitialAccumulatedSeconds()               	{ return mInitialAccumulatedSeconds; }

	public final long getAccumulatedSecondsLeft()                  	{ return mAccumulatedSecondsLeft; }

	public final boolean isStateful()                              	{ return mIsStateful; }

	/**
	 * Returns the stored array itself, so writes by a caller change what later calls see.
	 */
	public final String[] getIndividualValues()                    	{ return mIndividualValues; }

	public final EDxUseRestriction getUseRestriction()             			{ return mUseRestriction; }

	public final EDxRightsObjectStatus getStatus()							{ return mStatus; }

	/**
	 * Each optional piece starts empty and is filled only when its constraint bit is set, which
	 * lets the final concatenation add all of them without further checks.
	 */
	public final String toString(Context context)
	{
		LibraryResources lib= LibraryResources.Get(context);
		
		String activationString = "";
		String countString = "";
		String timeString = "";
		String fromFirstUseString = "";
		String accumulatedString = "";
		String useRes = "";
		String statusString = "";
		JavaI18n i18n = JavaI18n.getJavaI18n(context);

		// key stays 0 for any permission value not matched below, such as 3 (play and display
		// together), which leaves activationString empty.
		int key = 0;

		// permission bits: 1 play, 2 display, 4 execute, 8 print, 15 all of them
		switch ((int)getPermissions())
		{
		case 1:  key = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_PLAY");  break;
		case 2:  key = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_DISPLAY");  break;
		case 4:  key = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_EXECUTE");  break;
		case 8:  key = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_PRINT");  break;
		case 15: key = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_USE");  break;
		}

		if (key != 0)
		{
			activationString = i18n.GetString(key);
			// The mask is 0x04|0x20|0x02|0x08|0x40 = 0x6E, so constraints made only of INDIVIDUAL
			// (0x01) or TIMED_COUNT (0x10) still get the unlimited wording.
			if ((getConstraints() & ( EDxConstraint.DX_CONSTRAINT_TIME | EDxConstraint.DX_CONSTRAINT_COUNT | EDxConstraint.DX_CONSTRAINT_SYSTEM | EDxConstraint.DX_CONSTRAINT_INTERVAL | EDxConstraint.DX_CONSTRAINT_ACCUMULATED)) == 0)
				activationString = i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_UNLIMITED_PERMISSION"), new String[]{activationString});
		}

		// A valid rights object with none of those constraints needs no count, time or status
		// text, so only the permission text is returned; for an unmatched permission value that is
		// the empty string.
		if (getStatus() == EDxRightsObjectStatus.DX_RO_STATUS_VALID && (getConstraints() & ( EDxConstraint.DX_CONSTRAINT_TIME | EDxConstraint.DX_CONSTRAINT_COUNT | EDxConstraint.DX_CONSTRAINT_SYSTEM | EDxConstraint.DX_CONSTRAINT_INTERVAL | EDxConstraint.DX_CONSTRAINT_ACCUMULATED)) == 0)
			return activationString;
		
		if ((getConstraints() & EDxConstraint.DX_CONSTRAINT_COUNT) > 0)
			countString = " " + i18n.CountToString(getCountLeft());

		if ((getConstraints() & EDxConstraint.DX_CONSTRAINT_TIME) > 0)
		{
			String timeFrom = "", timeUntil = "";
			Date start = getStartTime();
			Date end = getEndTime();
			// A year of 0 from Date.getYear, which counts from 1900, is treated as having no
			// start, so no "from" text is built.
			if (start != null && start.getYear() != 0)
			{
				String from = i18n.DateTimeToString(start);
				timeFrom = " " + i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_FROM_TIME"), new String[]{from});
			}
			
			// Only end years below 65535 get an "until" text; larger ones leave timeUntil empty.
			if (end != null && end.getYear() < 65535)
			{
				String until = i18n.DateTimeToString(end);
				timeUntil = " " + i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_UNTIL_TIME"), new String[]{until});
			}
			// For a valid rights object with a real start only the end is shown; for any other
			// status, such as future, both ends are joined.
			if (getStatus() == EDxRightsObjectStatus.DX_RO_STATUS_VALID && start != null && start.getYear() != 0)
			{
				// With no usable end this returns at once with the unlimited wording, so count,
				// interval, accumulated, restriction and status text are not added.
				if (end == null || end.getYear() == 0)
				{
					return i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_UNLIMITED_PERMISSION"), new String[]{activationString});
				}
				else
					timeString = timeUntil; // valid rights only show the end time
			}
			else
				timeString = timeFrom + timeUntil;
		}

		if ((getConstraints() & EDxConstraint.DX_CONSTRAINT_INTERVAL) > 0)
		{
			String duration = i18n.DurationToString(getIntervalPeriodInSeconds());
			fromFirstUseString = " " + i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_FROM_FIRST_USE"), new String[]{duration});
		}

		if ((getConstraints() & EDxConstraint.DX_CONSTRAINT_ACCUMULATED) > 0)
		{
			String duration = i18n.DurationToString(getAccumulatedSecondsLeft());
			accumulatedString = " " + i18n.EmbedStringArgs(lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_FOR_TOTAL_OF"), new String[]{duration});
		}

		if ((getConstraints() & EDxConstraint.DX_CONSTRAINT_SYSTEM) > 0)
		{
			int res = 0;
			// For the two "only" restrictions, permissions 1 yields ringtone wording, 2 yields
			// wallpaper wording and anything else none; the two "not as" restrictions ignore
			// permissions.
			switch (getUseRestriction())
			{
			case DX_USE_ONLY_USER_INITIATED: 
				if (getPermissions() == 1) res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CANNOT_RINGTONE");
				else if (getPermissions() == 2) res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CANNOT_WALLPAPER");
				break;
			case DX_USE_ONLY_AUTOMATED_USE: 
				if (getPermissions() == 1) res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CAN_ONLY_RINGTONE");
				else if (getPermissions() == 2) res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CAN_ONLY_WALLPAPER");
				break;
			case DX_USE_NOT_AS_RINGTONE: 
				res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CANNOT_RINGTONE");
				break;
			case DX_USE_NOT_AS_WALLPAPER_OR_SCREEN_SAVER:
				res = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_CANNOT_WALLPAPER");
				break;
			}
			
			if (res != 0)
				useRes = " - " + i18n.GetString(res);
		}
		
		int stid = 0;
		// Only these four statuses add a suffix; DX_RO_STATUS_VALID and any other status leave
		// statusString empty.
		switch (getStatus())
		{
		case DX_RO_STATUS_NOT_VALID:         stid = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_STATE_NOT_VALID"); break;
		case DX_RO_STATUS_SIM_MISMATCH:      stid = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_STATE_SIM_MISMATCH"); break;
		case DX_RO_STATUS_NOT_IN_DOMAIN:     stid = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_STATE_NOT_IN_DOMAIN"); break;
		case DX_RO_STATUS_FUTURE:            stid = lib.getStringIdentifier("IDS_DX_SHOW_LICENSE_STATE_FUTURE"); break;
		}
		
		if (stid != 0)
		{
			statusString = i18n.GetString(stid);
			// A null or empty resource string drops the suffix rather than producing empty
			// parentheses.
			if (statusString != null && statusString.length() > 0)
				statusString = " (" + statusString + ")";
			else
				statusString = "";
		}
		// Example: permissions 1, constraints 0x20 (COUNT), 3 uses left and status NOT_VALID give
		// the play text, then " " plus the count text for 3, then " (" plus the not-valid text
		// plus ")".
		activationString += countString + accumulatedString + fromFirstUseString + timeString + useRes + statusString;
		return activationString;
	}
	
}
