/*
 * Stand-in for the VisualOn OSMP player SDK (com.visualon.OSMPPlayer): the constant types the app
 * passes to and reads from the player, written from VODXPlayerImpl, DxPlayer and DxController.
 */
package com.visualon.OSMPPlayer;

public class VOOSMPType {

	public enum VO_OSMP_PLAYER_ENGINE { VO_OSMP_VOME2_PLAYER }

	public enum VO_OSMP_RETURN_CODE { VO_OSMP_ERR_NONE, VO_OSMP_ERR_JNI, VO_OSMP_ERR_UNKNOWN }

	public enum VO_OSMP_SRC_FLAG { VO_OSMP_FLAG_SRC_OPEN_ASYNC }

	public enum VO_OSMP_SRC_FORMAT { VO_OSMP_SRC_AUTO_DETECT }

	public enum VO_OSMP_STATUS { VO_OSMP_STATUS_PLAYING, VO_OSMP_STATUS_PAUSED, VO_OSMP_STATUS_STOPPED }
}
