/*
 * A download or stream record passed between storage and the player. It is Serializable so that
 * CommUtils.playVideo can put it in an Intent extra for DxPlayer. It has plain fields with getters
 * and setters, and it does no checks of its own.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * The Class DownloadTask.
 * One row of tbl_download_task. A null string or a 0 number means "leave unchanged" to DBAdapter.updateDownloadTask.
 */
public class DownloadTask implements Serializable {

	/** The id, the VODType item id. */
	private String id;

	/** The DRM custom data. */
	private String key;

	/** The title. */
	private String title;

	/** The status: N new, Q queued, D downloading, F finished, K key failed, R revoked, S streaming, E expired. */
	private String status;

	/** The image URL. */
	private String imgURL;

	/** The duration in minutes. */
	private int duration;

	/** The video URL. */
	private String videoURL;

	/** The has right, Y or N. */
	private String hasRight;

	/** The file size in bytes. */
	private int fileSize;

	/** The parent id, the VOD item id. */
	private String parentID;

	/** The expiry date. */
	private String expiryDate;

	/** The resume position in ms. */
	private int resumePosition;

	/** The Paramount flag; not stored in the table. */
	private boolean isParamount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Holds one of the letters listed on the field, but nothing here checks the value.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getHasRight() {
		return hasRight;
	}

	public void setHasRight(String hasRight) {
		this.hasRight = hasRight;
	}

	/**
	 * Stored as an int, so sizes above Integer.MAX_VALUE bytes cannot be held.
	 */
	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public int getResumePosition() {
		return resumePosition;
	}

	public void setResumePosition(int resumePosition) {
		this.resumePosition = resumePosition;
	}

	public boolean getIsParamount() {
		return isParamount;
	}

	public void setIsParamount(boolean isParamount) {
		this.isParamount = isParamount;
	}

	/**
	 * Leaves out key, the URLs, the sizes and parentID, so logging a task never prints its DRM
	 * custom data.
	 */
	@Override
	public String toString() {
		return "DownloadTask [id=" + id + ", title=" + title + ", status=" + status
				+ ", hasRight=" + hasRight + ", expiryDate=" + expiryDate + ", resumePosition=" + resumePosition + "]";
	}
}
