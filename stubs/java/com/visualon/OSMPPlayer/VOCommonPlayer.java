/*
 * Stand-in for the VisualOn OSMP player SDK: the player interface, with the members DxPlayer and
 * DxController call through VODXPlayer.
 */
package com.visualon.OSMPPlayer;

import android.view.View;

import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

public interface VOCommonPlayer {

	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE playEngine, VOOSMPInitParam initParam);

	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam);

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

	public VO_OSMP_RETURN_CODE start();

	public VO_OSMP_RETURN_CODE pause();

	public VO_OSMP_RETURN_CODE stop();

	public VO_OSMP_RETURN_CODE close();

	public VO_OSMP_RETURN_CODE destroy();

	/** In milliseconds; 0 or less for live content. */
	public long getDuration();

	public long getPosition();

	public long setPosition(long msec);

	public VO_OSMP_RETURN_CODE setView(View view);

	public VO_OSMP_RETURN_CODE setViewSize(int width, int height);

	public VO_OSMP_RETURN_CODE resume(View view);

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

	public VO_OSMP_RETURN_CODE commitSelection();

	public int getAudioCount();

	public VOOSMPAssetProperty getAudioProperty(int index);

	public int getVideoCount();

	public VO_OSMP_STATUS getPlayerStatus();

	public boolean canBePaused();

	public VO_OSMP_RETURN_CODE setLicenseFilePath(String path);

	public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);
}
