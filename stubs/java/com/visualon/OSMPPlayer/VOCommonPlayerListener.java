/*
 * Stand-in for the VisualOn OSMP player SDK: the event listener the player calls. The event types
 * are member types here because the implementing classes use them without imports.
 */
package com.visualon.OSMPPlayer;

import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayerListener {

	public enum VO_OSMP_CB_EVENT_ID {
		VO_OSMP_CB_ERROR, VO_OSMP_CB_PLAY_COMPLETE, VO_OSMP_CB_VIDEO_RENDER_START,
		VO_OSMP_CB_VIDEO_SIZE_CHANGED, VO_OSMP_CB_VIDEO_STOP_BUFFER, VO_OSMP_CB_AUDIO_START_BUFFER,
		VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_SRC_CB_CONNECTION_FAIL, VO_OSMP_SRC_CB_DOWNLOAD_FAIL,
		VO_OSMP_SRC_CB_DRM_FAIL, VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR, VO_OSMP_SRC_CB_CONNECTION_REJECTED,
		VO_OSMP_SRC_CB_DRM_NOT_SECURE, VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL,
		VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR, VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO,
		VO_OSMP_SRC_CB_BA_HAPPENED, VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER,
		VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS;

		public int getValue() {
			return ordinal();
		}
	}

	public enum VO_OSMP_CB_SYNC_EVENT_ID { }

	/** Kind of adaptive streaming news, in nParam1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
	public enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE,
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE;

		public static VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT valueOf(int value) {
			return values()[value];
		}
	}

	/** Tracks left after a media type change, in nParam2. */
	public enum VO_OSMP_AVAILABLE_TRACK_TYPE {
		VO_OSMP_AVAILABLE_PUREAUDIO, VO_OSMP_AVAILABLE_PUREVIDEO, VO_OSMP_AVAILABLE_AUDIOVIDEO;

		public static VO_OSMP_AVAILABLE_TRACK_TYPE valueOf(int value) {
			return values()[value];
		}
	}

	public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

	public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);
}
