/*
 * A profile category with its poster, a plain holder with getters and setters and no parsing or
 * checks of its own.
 */
package com.talriza.bean;

/**
 * The Class JinniCategory.
 * A category offered when making the personal profile.
 */
public class JinniCategory {

	/** The category id. */
	private String catId;

	/** The category name. */
	private String catName;

	/** The poster URL. */
	private String posterURL;

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getPosterURL() {
		return posterURL;
	}

	public void setPosterURL(String posterURL) {
		this.posterURL = posterURL;
	}
}
