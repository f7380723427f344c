/*
 * Stand-in for the NexPlayer SDK's ID3 text: its bytes.
 */
package com.nexstreaming.nexplayerengine;

public class NexID3TagText {

	byte[] mTextData;

	public byte[] getTextData() {
		return mTextData;
	}
}
