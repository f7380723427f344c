/*
 * Stand-in for the Gigya socialize SDK's GSLogger (com.gigya.socialize): collects formatted lines.
 */
package com.gigya.socialize;

public class GSLogger {

	private final StringBuilder mLog = new StringBuilder();

	public void writeFormat(String format, Object... args) {
		mLog.append(String.format(format, args)).append('\n');
	}

	@Override
	public String toString() {
		return mLog.toString();
	}
}
