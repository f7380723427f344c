/*
 * Builds a readable dump of an array of DRM rights objects for the log, one line per entry. Each
 * line shows the entry's status and then only the constraints that entry reports.
 */
package com.talriza.util;

import android.content.Context;

import com.brivolor.drmdlc.api.IDxRightsInfo;

/**
 * Turns DRM rights information into text for the log.
 */
public class RightsInfoLocalizer {

	/**
	 * One line per rights object: status, and the time, count and interval constraints it has.
	 */
	public static String toSringRightsInfo(Context context, IDxRightsInfo[] rightsInfo) {
		// Null and empty arrays both give the fixed text, so callers can log without checking
		// first.
		if (rightsInfo == null || rightsInfo.length == 0) {
			return "no rights";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rightsInfo.length; i++) {
			IDxRightsInfo info = rightsInfo[i];
			// Every entry begins with a newline, including the first, so one valid entry gives
			// "\n[0] status: VALID".
			sb.append("\n[").append(i).append("] status: ").append(info.getStatus());
			if (info.hasTimeConstraint()) {
				sb.append(", start: ").append(info.getStartTime()).append(", end: ").append(info.getEndTime());
			}
			if (info.hasCountConstraint()) {
				sb.append(", count: ").append(info.getCountLeft()).append(" of ").append(info.getInitialCount());
			}
			if (info.hasIntervalConstraint()) {
				sb.append(", interval: ").append(info.getIntervalPeriodInSeconds()).append("s, end: ").append(info.getEndTime());
			}
		}
		return sb.toString();
	}
}
