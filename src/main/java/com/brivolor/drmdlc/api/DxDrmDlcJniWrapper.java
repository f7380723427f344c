/*
 * Loads the native DxDrmDlcCore library on first class use and exposes its local personalization
 * call.
 */
package com.brivolor.drmdlc.api;

public class DxDrmDlcJniWrapper {
  static {
	 try {
		System.loadLibrary("DxDrmDlcCore");
	} catch (UnsatisfiedLinkError e) {
		// A load failure is only printed, so later calls to the native method throw instead.
		System.out.print(e.getMessage());
	}
  }

  public final static native void PerformLocalPersonalization(String pPlayReadyFolder);
}
