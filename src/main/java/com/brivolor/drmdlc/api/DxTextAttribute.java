/*
 * Holds a name and a value string, set only in the constructor and never changed afterwards.
 */
package com.brivolor.drmdlc.api;

final class DxTextAttribute
{
	private String mName;
	private String mValue;
	public DxTextAttribute(String name, String value)
	{
		mName = name;
		mValue = value;
	}
	public final String getName()
	{
		return mName;
	}
	public final String getValue()
	{
		return mValue;
	}
}
