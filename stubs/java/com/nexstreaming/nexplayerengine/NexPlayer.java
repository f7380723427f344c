/*
 * Stand-in for the NexPlayer SDK engine: decodes and draws nothing. open() reads the HLS playlist
 * at the url and takes the content info from its text (duration of an ended playlist, 0 for a
 * live one; BANDWIDTH and RESOLUTION of the first variant). Asynchronous commands (open 1, start 5,
 * stop 8, set media stream 49) complete through IListener.onAsyncCmdComplete, posted to the main
 * looper. States: 0 none, 1 closed, 2 stopped, 3 playing, 4 paused. The playback position runs on
 * SystemClock while playing and is reported by onTime every second; an ended playlist reports
 * onEndOfContent once its duration is reached.
 */
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NexPlayer {

	private static final int STATE_NONE = 0;
	private static final int STATE_CLOSED = 1;
	private static final int STATE_STOP = 2;
	private static final int STATE_PLAY = 3;
	private static final int STATE_PAUSE = 4;

	private static final int CMD_OPEN = 1;
	private static final int CMD_START = 5;
	private static final int CMD_STOP = 8;
	private static final int CMD_SET_MEDIA_STREAM = 49;

	/** Render mode 2: a plain surface (16 is bitmap, 32 OpenGL, 64 hardware). */
	private static final int RENDER_MODE = 2;

	private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
	private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private NexALFactory mFactory;
	private IListener mListener;
	NexVideoRenderer mRenderer;
	private int mState = STATE_NONE;
	private NexContentInformation mInfo = new NexContentInformation();
	private long mStartClock;
	private int mPosition;

	public enum NexProperty {
		PREFER_BANDWIDTH, PREFER_AV, SET_CEA608_TYPE, START_NEARESTBW
	}

	public enum NexErrorCode {
		NONE(0, "NONE"),
		INVALID_STATE(1, "API"),
		NETWORK_ERROR(2, "NETWORK"),
		NOT_SUPPORTED_CONTENT(3, "CONTENT"),
		HTTPDOWNLOADER_ERROR_ALREADY_DOWNLOADED(4, "DOWNLOADER");

		private final int mCode;
		private final String mCategory;

		NexErrorCode(int code, String category) {
			mCode = code;
			mCategory = category;
		}

		public int getIntegerCode() {
			return mCode;
		}

		public String getCategory() {
			return mCategory;
		}

		public static NexErrorCode fromIntegerValue(int code) {
			for (NexErrorCode e : values())
				if (e.mCode == code)
					return e;
			return null;
		}
	}

	public interface IListener {
		void onEndOfContent(NexPlayer mp);
		void onStartVideoTask(NexPlayer mp);
		void onStartAudioTask(NexPlayer mp);
		void onTime(NexPlayer mp, int msec);
		void onError(NexPlayer mp, NexErrorCode errorCode);
		void onStateChanged(NexPlayer mp, int before, int after);
		void onSignalStatusChanged(NexPlayer mp, int before, int after);
		void onRecordingErr(NexPlayer mp, int error);
		void onRecording(NexPlayer mp, int duration, int size);
		void onRecordingEnd(NexPlayer mp, int duration);
		void onTimeshiftErr(NexPlayer mp, int error);
		void onTimeshift(NexPlayer mp, int currTime, int totalTime);
		void onAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1, int param2);
		void onRTSPCommandTimeOut(NexPlayer mp);
		String onModifyHttpRequest(NexPlayer mp, int length, Object request);
		void onPauseSupervisionTimeOut(NexPlayer mp);
		void onDataInactivityTimeOut(NexPlayer mp);
		void onBufferingBegin(NexPlayer mp);
		void onBufferingEnd(NexPlayer mp);
		void onBuffering(NexPlayer mp, int percent);
		void onAudioRenderPrepared(NexPlayer mp);
		void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channels);
		void onAudioRenderDelete(NexPlayer mp);
		void onTextRenderInit(NexPlayer mp, int count);
		void onTextRenderRender(NexPlayer mp, int index, NexClosedCaption caption);
		void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation meta);
		void onStatusReport(NexPlayer mp, int msg, int param1);
		void onDownloaderError(NexPlayer mp, int msg, int param1);
		void onDownloaderAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1);
		void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
		void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long received, long total);
		void onDownloaderEventComplete(NexPlayer mp, int param1);
		void onDownloaderEventState(NexPlayer mp, int param1, int state);
		void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] info);
		void onHTTPResponse(NexPlayer mp, String response);
		void onHTTPRequest(NexPlayer mp, String request);
		void onProgramTime(NexPlayer mp, String tag, int offset);
	}

	public interface IVideoRendererListener {
		void onVideoRenderPrepared(NexPlayer mp);
		void onVideoRenderCreate(NexPlayer mp, int width, int height, Object surface);
		void onVideoRenderDelete(NexPlayer mp);
		void onVideoRenderCapture(NexPlayer mp, int width, int height, int rowBytes, Object rgb);
		void onVideoRenderRender(NexPlayer mp);
	}

	public void setNexALFactory(NexALFactory factory) {
		mFactory = factory;
	}

	/** Needs an initialised factory; the player is then closed (state 1). */
	public boolean init(Context context, int logLevel) {
		if (mFactory == null || !mFactory.mInitialized)
			return false;
		mState = STATE_CLOSED;
		return true;
	}

	public boolean isInitialized() {
		return mState != STATE_NONE;
	}

	public void setListener(IListener listener) {
		mListener = listener;
	}

	/** Properties tune a real engine's stream choice; nothing here has a choice to make. */
	public void setProperty(NexProperty property, int value) {
	}

	public int getState() {
		return mState;
	}

	public int GetRenderMode() {
		return RENDER_MODE;
	}

	/** Reads the playlist now and reports the open (1) with 0 or an error code. */
	public void open(String url, String captionPath, String pdPath, int type, int transport, int reserved) {
		NexErrorCode result = NexErrorCode.NONE;
		if (mState != STATE_CLOSED) {
			result = NexErrorCode.INVALID_STATE;
		} else {
			try {
				InputStream in = new URL(url).openStream();
				String text;
				try {
					text = new String(in.readAllBytes(), "UTF-8");
				} finally {
					in.close();
				}
				if (text.startsWith("#EXTM3U")) {
					mInfo = parse(text);
					mState = STATE_STOP;
				} else {
					result = NexErrorCode.NOT_SUPPORTED_CONTENT;
				}
			} catch (IOException e) {
				result = NexErrorCode.NETWORK_ERROR;
			} catch (NumberFormatException e) {
				result = NexErrorCode.NOT_SUPPORTED_CONTENT;
			}
		}
		complete(CMD_OPEN, result);
	}

	private static NexContentInformation parse(String text) {
		NexContentInformation info = new NexContentInformation();
		double seconds = 0;
		boolean ended = false;
		for (String line : text.split("\r?\n")) {
			if (line.startsWith("#EXTINF:"))
				seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
			else if (line.startsWith("#EXT-X-ENDLIST"))
				ended = true;
		}
		info.mMediaDuration = ended ? (int) (seconds * 1000) : 0;
		info.mIsSeekable = ended ? 1 : 0;
		info.mIsPausable = 1;
		Matcher m = BANDWIDTH.matcher(text);
		if (m.find())
			info.mVideoBitRate = Integer.parseInt(m.group(1));
		m = RESOLUTION.matcher(text);
		if (m.find()) {
			info.mVideoWidth = Integer.parseInt(m.group(1));
			info.mVideoHeight = Integer.parseInt(m.group(2));
		}
		return info;
	}

	/** Plays an opened content from msec; the renderer learns the video size. */
	public void start(int msec) {
		NexErrorCode result = NexErrorCode.NONE;
		if (mState != STATE_STOP) {
			result = NexErrorCode.INVALID_STATE;
		} else {
			mState = STATE_PLAY;
			mStartClock = SystemClock.uptimeMillis() - msec;
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, 1000);
			if (mRenderer != null) {
				final int width = mInfo.mVideoWidth;
				final int height = mInfo.mVideoHeight;
				mHandler.post(new Runnable() {
					public void run() {
						mRenderer.videoCreated(NexPlayer.this, width, height);
					}
				});
			}
		}
		complete(CMD_START, result);
	}

	public void pause() {
		if (mState == STATE_PLAY) {
			mPosition = position();
			mState = STATE_PAUSE;
		}
	}

	public void resume() {
		if (mState == STATE_PAUSE) {
			mStartClock = SystemClock.uptimeMillis() - mPosition;
			mState = STATE_PLAY;
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, 1000);
		}
	}

	/** A playing or paused content goes back to its start (state 2); reports the stop (8). */
	public void stop() {
		if (mState == STATE_PLAY || mState == STATE_PAUSE) {
			mState = STATE_STOP;
			mPosition = 0;
			complete(CMD_STOP, NexErrorCode.NONE);
		}
	}

	public void close() {
		if (mState >= STATE_STOP) {
			mState = STATE_CLOSED;
			mPosition = 0;
			mInfo = new NexContentInformation();
		}
	}

	/** Drops the pending callbacks; the player needs init again. */
	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mState = STATE_NONE;
		mInfo = new NexContentInformation();
	}

	public NexContentInformation getContentInfo() {
		return mInfo;
	}

	/** 1: duration in ms (0 for live), 1010: bitrate in bps. */
	public int getContentInfoInt(int index) {
		switch (index) {
			case 1:
				return mInfo.mMediaDuration;
			case 1010:
				return mInfo.mVideoBitRate;
		}
		return 0;
	}

	/** The whole playlist is read on open, so the whole content counts as buffered. */
	public int getBufferStatus() {
		return mInfo.mMediaDuration;
	}

	/** No stream to switch between: the selection completes (49) at once. */
	public void setMediaStream(int audioID, int textID, int videoID, int videoAttrID) {
		complete(CMD_SET_MEDIA_STREAM, NexErrorCode.NONE);
	}

	private int position() {
		if (mState != STATE_PLAY)
			return mPosition;
		int pos = (int) (SystemClock.uptimeMillis() - mStartClock);
		return mInfo.mMediaDuration > 0 ? Math.min(pos, mInfo.mMediaDuration) : pos;
	}

	private final Runnable mTick = new Runnable() {
		public void run() {
			if (mState != STATE_PLAY)
				return;
			int pos = position();
			mListener.onTime(NexPlayer.this, pos);
			if (mInfo.mMediaDuration > 0 && pos >= mInfo.mMediaDuration)
				mListener.onEndOfContent(NexPlayer.this);
			else
				mHandler.postDelayed(this, 1000);
		}
	};

	private void complete(final int cmd, final NexErrorCode result) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onAsyncCmdComplete(NexPlayer.this, cmd, result.getIntegerCode(), 0, 0);
			}
		});
	}

	// Output: nothing is decoded, so there is no picture, caption or sound to place.

	public void setDisplay(SurfaceHolder holder, int index) {
	}

	public void setOutputPos(int left, int top, int width, int height) {
	}

	public void setRenderOption(int option) {
	}

	public void SetBitmap(Bitmap bitmap) {
	}

	public void setCEA608CaptionChannel(int channel) {
	}

	/** Square pixels. */
	public String getSARInfo() {
		return "1:1";
	}

	public void getSARInfo(int[] sar) {
		sar[0] = 1;
		sar[1] = 1;
	}

	/** No audio output of its own: session 0. */
	public int getAudioSessionId() {
		return 0;
	}

	// Timeshift and the external download are never started (no call opens them): nothing to do.

	public void timePause() {
	}

	public void timeResume() {
	}

	public void DownloaderStart() {
	}

	public void DownloaderStop() {
	}

	public void DownloaderClose() {
	}

	public void SetExternalPDFileDownloadSize(long received, long total) {
	}
}
