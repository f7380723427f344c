/*
 * Stand-in for the VisualOn OSMP player SDK: the parameters of VOCommonPlayer.init.
 */
package com.visualon.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {

	private String mLibraryPath;
	private Context mContext;

	public void setLibraryPath(String path) {
		mLibraryPath = path;
	}

	public String getLibraryPath() {
		return mLibraryPath;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
