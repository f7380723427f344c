/*
 * Stand-in for the VisualOn OSMP player SDK: the description of one audio or video track.
 */
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerAssetSelection {

	public interface VOOSMPAssetProperty {
		public int getPropertyCount();

		public String getKey(int index);

		public Object getValue(int index);
	}
}
