/*
 * Stand-in for the NexPlayer SDK's content information: the fields the player fills from the opened
 * playlist (duration, pausable, seekable, video size and bitrate); no streams are listed.
 */
package com.nexstreaming.nexplayerengine;

public class NexContentInformation {

	public int mStreamNum;
	public int mCurrAudioStreamID;
	public int mCurrVideoStreamID;
	public int mCurrTextStreamID;
	public int mMediaType;
	public int mMediaDuration;
	public int mIsPausable;
	public int mIsSeekable;
	public int mVideoCodec;
	public int mVideoCodecClass;
	public int mVideoWidth;
	public int mVideoHeight;
	public int mVideoFrameRate;
	public int mVideoBitRate;
	public int mAudioCodec;
	public int mAudioSamplingRate;
	public int mAudioNumOfChannel;
	public int mAudioBitRate;
	public Stream[] mArrStreamInformation = new Stream[0];

	/** mType: 0 audio, 1 video, 2 text. */
	public static class Stream {
		public int mType;
		public int mID;
		public int mCurrTrackID;
		public int mCurrCustomAttrID;
		public int mAttrCount;
		public int mTrackCount;
		public NexID3TagText mName;
		public NexID3TagText mLanguage;
		public NexCustomAttribInformation[] mArrCustomAttribInformation;
		public Track[] mArrTrackInformation;
	}

	public static class Track {
		public int mTrackID;
		public int mCustomAttribID;
		public int mBandWidth;
		public int mType;
	}
}
