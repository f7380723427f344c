/*
 * Stand-in for the NexPlayer SDK's timed metadata (ID3 texts and picture). The stand-in engine sends
 * none.
 */
package com.nexstreaming.nexplayerengine;

public class NexID3TagInformation {

	private NexID3TagText mTitle, mAlbum, mArtist, mDate, mSessionInfo, mTrackNumber, mYear, mLyric, mComment, mText;
	private NexID3TagPicture mPicture;

	public NexID3TagText getTitle() { return mTitle; }
	public void setTitle(NexID3TagText t) { mTitle = t; }
	public NexID3TagText getAlbum() { return mAlbum; }
	public void setAlbum(NexID3TagText t) { mAlbum = t; }
	public NexID3TagText getArtist() { return mArtist; }
	public void setArtist(NexID3TagText t) { mArtist = t; }
	public NexID3TagText getDate() { return mDate; }
	public void setDate(NexID3TagText t) { mDate = t; }
	public NexID3TagText getSessionInfo() { return mSessionInfo; }
	public void setSessionInfo(NexID3TagText t) { mSessionInfo = t; }
	public NexID3TagText getTrackNumber() { return mTrackNumber; }
	public void setTrackNumber(NexID3TagText t) { mTrackNumber = t; }
	public NexID3TagText getYear() { return mYear; }
	public void setYear(NexID3TagText t) { mYear = t; }
	public NexID3TagText getLyric() { return mLyric; }
	public void setLyric(NexID3TagText t) { mLyric = t; }
	public NexID3TagText getComment() { return mComment; }
	public void setComment(NexID3TagText t) { mComment = t; }
	public NexID3TagText getText() { return mText; }
	public void setText(NexID3TagText t) { mText = t; }
	public NexID3TagPicture getPicture() { return mPicture; }
	public void setPicture(NexID3TagPicture p) { mPicture = p; }
}
