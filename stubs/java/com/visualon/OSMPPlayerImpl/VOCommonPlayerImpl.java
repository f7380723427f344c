/*
 * Stand-in for the VisualOn OSMP player SDK's player (com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl),
 * the base of VODXPlayerImpl. A renderer without pictures: open reads the length of what it is
 * given (a local file at a nominal 256 kbit/s, a network source as a 90-minute stream), then
 * answers VO_OSMP_SRC_CB_OPEN_FINISHED on the main looper; start, pause, stop and setPosition run
 * a clock taken from SystemClock.uptimeMillis, the first start after open sends
 * VO_OSMP_CB_VIDEO_RENDER_START and the end of the content VO_OSMP_CB_PLAY_COMPLETE.
 * It decodes nothing and grants no DRM rights: once a DRM library is set, a local file that the DRM
 * library (com.brivolor.drmdlc) finds protected without a valid right cannot be decrypted, so its
 * open ends in VO_OSMP_SRC_CB_DRM_FAIL.
 */
package com.visualon.OSMPPlayerImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.brivolor.drmdlc.api.DxDrmDlc;
import com.brivolor.drmdlc.api.IDxDrmDlc;
import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection.VOOSMPAssetProperty;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import java.io.File;

public class VOCommonPlayerImpl implements VOCommonPlayer {

	/** Bytes of a local file per millisecond of play (256 kbit/s). */
	private static final long BYTES_PER_MS = 32;
	private static final long STREAM_DURATION = 90 * 60 * 1000;
	private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private VOCommonPlayerListener mListener;
	private VO_OSMP_STATUS mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
	private boolean mOpened = false;
	private boolean mRendered = false;
	private long mDuration = 0;
	/** Position when the clock last started, paused or seeked, and the time it started. */
	private long mBase = 0;
	private long mStartedAt = 0;
	private Context mContext;
	private String mDrmLibrary;

	private final Runnable mComplete = new Runnable() {
		public void run() {
			mBase = mDuration;
			mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
			mListener.onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0, null);
		}
	};

	public VOCommonPlayerImpl() {
	}

	private void post(final VO_OSMP_CB_EVENT_ID id) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onVOEvent(id, 0, 0, null);
			}
		});
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
		mListener = listener;
		return OK;
	}

	public VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE playEngine, VOOSMPInitParam initParam) {
		mContext = initParam.getContext();
		return OK;
	}

	public VO_OSMP_RETURN_CODE setDRMLibrary(String libName, String apiName) {
		mDrmLibrary = libName;
		return OK;
	}

	/** Whether the DRM library lets a local file be decrypted: a plain file, or a protected one with a valid right. */
	private boolean decryptable(String path) {
		try {
			IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(mContext);
			return !drm.isDrmContent(path) || drm.verifyRights(path);
		} catch (Exception e) {
			return false;
		}
	}

	/** A local path must name a readable file; anything with a scheme is taken as a stream. */
	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam) {
		File file = new File(url);
		if (!url.contains("://") && !file.canRead())
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNKNOWN;
		if (mDrmLibrary != null && !url.contains("://") && !decryptable(url)) {
			mOpened = false;
			post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL);
			return OK;
		}
		mDuration = url.contains("://") ? STREAM_DURATION : file.length() / BYTES_PER_MS;
		mBase = 0;
		mOpened = true;
		mRendered = false;
		mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
		post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED);
		return OK;
	}

	public VO_OSMP_RETURN_CODE start() {
		if (!mOpened || mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
			return OK;
		mStartedAt = SystemClock.uptimeMillis();
		mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
		if (!mRendered) {
			mRendered = true;
			post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START);
		}
		mHandler.postDelayed(mComplete, mDuration - mBase);
		return OK;
	}

	private VO_OSMP_RETURN_CODE halt(VO_OSMP_STATUS status) {
		mBase = getPosition();
		mHandler.removeCallbacks(mComplete);
		mStatus = status;
		return OK;
	}

	public VO_OSMP_RETURN_CODE pause() {
		return halt(VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED);
	}

	/** Keeps the position: DxPlayer starts the same player again when its surface comes back. */
	public VO_OSMP_RETURN_CODE stop() {
		return halt(VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED);
	}

	public VO_OSMP_RETURN_CODE close() {
		halt(VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED);
		mOpened = false;
		mDuration = 0;
		mBase = 0;
		return OK;
	}

	/** Drops every event not yet delivered. */
	public VO_OSMP_RETURN_CODE destroy() {
		close();
		mHandler.removeCallbacksAndMessages(null);
		return OK;
	}

	public long getDuration() {
		return mDuration;
	}

	public long getPosition() {
		if (mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
			return mBase;
		return Math.min(mDuration, mBase + SystemClock.uptimeMillis() - mStartedAt);
	}

	public long setPosition(long msec) {
		boolean playing = mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
		halt(playing ? VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED : mStatus);
		mBase = Math.min(msec, mDuration);
		if (playing)
			start();
		return mBase;
	}

	/** Nothing is drawn, so the view is not kept. */
	public VO_OSMP_RETURN_CODE setView(View view) {
		return OK;
	}

	public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
		return OK;
	}

	public VO_OSMP_RETURN_CODE resume(View view) {
		return setView(view);
	}

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		return OK;
	}

	public VO_OSMP_RETURN_CODE commitSelection() {
		return OK;
	}

	/** One audio and one video track once a source is open. */
	public int getAudioCount() {
		return mOpened ? 1 : 0;
	}

	public int getVideoCount() {
		return mOpened ? 1 : 0;
	}

	/** The renderer reads no track headers, so the language is "und" (undetermined). */
	public VOOSMPAssetProperty getAudioProperty(int index) {
		return new VOOSMPAssetProperty() {
			public int getPropertyCount() {
				return 1;
			}

			public String getKey(int i) {
				return "language";
			}

			public Object getValue(int i) {
				return "und";
			}
		};
	}

	public VO_OSMP_STATUS getPlayerStatus() {
		return mStatus;
	}

	/** Live content (no length) cannot be paused. */
	public boolean canBePaused() {
		return mDuration > 0;
	}

	public VO_OSMP_RETURN_CODE setLicenseFilePath(String path) {
		return OK;
	}

	public VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) {
		return OK;
	}
}
