/*
 * One entry in the issue-report choice list; both fields are fixed by the constructor and have no
 * setters.
 */
package com.talriza.bean;

/**
 * The Class Feedback.
 * One choice in the issue report; type is null for the placeholder.
 */
public class Feedback {

	/** The description. */
	private String desc;

	/** The reported area. */
	private String type;

	public Feedback(String desc, String type) {
		this.desc = desc;
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	/** Shown by the ArrayAdapter. */
	@Override
	public String toString() {
		return desc;
	}
}
