/*
 * A SherlockFragment with a tag string that is set from outside and a refresh hook for subclasses
 * to override; nothing here fills in the tag.
 */
package com.talriza.fragment;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the app's body fragments. The tag is the fragment's class simple name; it names the
 * fragment and its back-stack entry.
 */
public class iFragment extends SherlockFragment {

	/** The tag. */
	private String iTag;

	public String getiTag() {
		return iTag;
	}

	public void setiTag(String iTag) {
		this.iTag = iTag;
	}

	/**
	 * Reloads the fragment's data. Does nothing here; fragments that show server data override it.
	 */
	public void refresh() {
	}
}
