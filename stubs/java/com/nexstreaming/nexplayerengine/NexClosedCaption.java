/*
 * Stand-in for the NexPlayer SDK's caption sample (text type, 3GPP text box, text bytes, encoding).
 * The stand-in engine sends no captions.
 */
package com.nexstreaming.nexplayerengine;

public class NexClosedCaption {

	int mTextType;
	int[] mTextbox;
	byte[] mTextData;
	int mEncodingType;

	public int getTextType() {
		return mTextType;
	}

	public int[] getTextboxCoordinatesFor3GPPTT() {
		return mTextbox;
	}

	public byte[] getTextData() {
		return mTextData;
	}

	public int getEncodingType() {
		return mEncodingType;
	}
}
