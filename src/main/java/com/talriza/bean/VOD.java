/*
 * One catalogue title as parseVideos builds it from an entry of the videos array. The same parse
 * turns the title's formats into VODTypes whose parentID is set to itemID. getVideoName follows
 * that link from a format back to its title. Search and suggestion results reuse these same
 * objects from VOD_LIST rather than copies, and Serializable lets a title travel inside an Intent.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * The Class VOD.
 * One catalogue title; its formats are VODTypes whose parentID is this itemID.
 */
public class VOD implements Serializable {

	/** The item id. */
	private String itemID;

	/** The title. */
	private String title;

	/** The main category, e.g. Kids or Movies. */
	private String mainCategory;

	/** The category id. */
	private String catID;

	/** The rating: G, PG, PG13, NC16, M18 or R21. */
	private String rating;

	/** The genre. */
	private String genre;

	/** The director. */
	private String director;

	/** The cast, comma separated. */
	private String cast;

	/** The synopsis. */
	private String synopsis;

	/** The release. */
	private String release;

	/** The duration in minutes. */
	private int duration;

	/** The file size in bytes. */
	private int fileSize;

	/** The icon URL. */
	private String iconPath;

	/** The poster URL. */
	private String posterPath;

	/** The trailer URL; null or empty when there is none. */
	private String trailerURL;

	/** The streaming flag: streamed rather than downloaded. */
	private boolean streaming;

	/** The Paramount flag. */
	private boolean isParamount;

	/** The block buster flag; 1 puts the title in the top carousel. */
	private int blockBuster;

	/** The rental period text. */
	private String expiry;

	/**
	 * The key of the title: toVODs and getVideoName match on it with equals, so ids are compared
	 * as exact strings.
	 */
	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	/**
	 * The same kind of id as Category.catID, so it can be looked up in KIDS_CATID_LIST to tell
	 * whether a title belongs to the Kids group.
	 */
	public String getCatID() {
		return catID;
	}

	public void setCatID(String catID) {
		this.catID = catID;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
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

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getPosterPath() {
		return posterPath;
	}

	public void setPosterPath(String posterPath) {
		this.posterPath = posterPath;
	}

	public String getTrailerURL() {
		return trailerURL;
	}

	public void setTrailerURL(String trailerURL) {
		this.trailerURL = trailerURL;
	}

	/**
	 * Set from the reply's isStreaming key. This getter uses the "is" prefix, while getIsParamount
	 * keeps "get".
	 */
	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public boolean getIsParamount() {
		return isParamount;
	}

	public void setIsParamount(boolean isParamount) {
		this.isParamount = isParamount;
	}

	public int getBlockBuster() {
		return blockBuster;
	}

	public void setBlockBuster(int blockBuster) {
		this.blockBuster = blockBuster;
	}

	/**
	 * Free text kept as sent, not a parsed date; each format's rental end is held separately in
	 * the expiryDateTime of its VODType.
	 */
	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
}
