/*
 * Stand-in for the NexPlayer SDK's platform query: the platform code follows the API level, with
 * Android 2.3 (API 9), the first level with audio sessions, at 48.
 */
package com.nexstreaming.nexplayerengine;

import android.os.Build;

public class NexSystemInfo {

	public static int getPlatformInfo() {
		return Build.VERSION.SDK_INT + 39;
	}
}
