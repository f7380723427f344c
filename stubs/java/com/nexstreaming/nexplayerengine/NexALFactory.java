/*
 * Stand-in for the NexPlayer SDK's codec factory: there are no codecs. init marks it ready (the
 * player's init needs that), release undoes it; no native decoder can be used.
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;

public class NexALFactory {

	boolean mInitialized;

	public static boolean canUseNativeDecoder(String model, int platform) {
		return false;
	}

	public boolean init(Context context, String model, String decoder, int logLevel, int colorDepth) {
		mInitialized = true;
		return true;
	}

	public void release() {
		mInitialized = false;
	}
}
