/*
 * A catalogue category as parseCategory reads it. The same type serves as a group or a child, and
 * a spinner shows it by its display name.
 */
package com.talriza.bean;

/**
 * The Class Category.
 * A video category or a group of them.
 */
public class Category {

	/** The category id. */
	private String catID;

	/** The display name. */
	private String displayName;

	/** The internal name. */
	private String internalName;

	public String getCatID() {
		return catID;
	}

	public void setCatID(String catID) {
		this.catID = catID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	/** Shown by the spinner's ArrayAdapter. */
	@Override
	public String toString() {
		return displayName;
	}

	/** The lists are rebuilt on each parse, so indexOf matches on the category id. */
	@Override
	public boolean equals(Object o) {
		// A category without an id matches no other category.
		return o instanceof Category && catID != null && catID.equals(((Category) o).catID);
	}

	/**
	 * Hashes the id alone, so categories that are equal by id hash alike; a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return catID == null ? 0 : catID.hashCode();
	}
}
