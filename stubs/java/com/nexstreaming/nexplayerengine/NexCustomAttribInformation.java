/*
 * Stand-in for the NexPlayer SDK's custom attribute of a stream (id, name, value).
 */
package com.nexstreaming.nexplayerengine;

public class NexCustomAttribInformation {

	public int mID;
	public NexID3TagText mName;
	public NexID3TagText mValue;
}
