package com.talriza.bean;

/**
 * The Class TabMenu.
 */
public class TabMenu {

	/** The str. */
	private String str;
	
	/** The active and inactive resources. */
	private int active_rsc, inactive_rsc;

	/**
	 * Instantiates a new tab menu.
	 * 
	 * @param str
	 *            the str
	 * @param active_rsc
	 *            the active_rsc
	 * @param in_active_rsc
	 *            the in_active_rsc
	 */
	public TabMenu(String str, int active_rsc, int in_active_rsc) {
		// Holds a label and two int resource ids, one for the active tab state and one for the
		// inactive.
		this.str = str;
		this.active_rsc = active_rsc;
		// Constructor parameter in_active_rsc fills field inactive_rsc; both setter and getter use
		// the field name.
		inactive_rsc = in_active_rsc;
	}

	/**
	 * Gets the str.
	 * 
	 * @return the str
	 */
	public String getStr() {
		return str;
	}

	/**
	 * Sets the str.
	 * 
	 * @param str
	 *            the new str
	 */
	public void setStr(String str) {
		this.str = str;
	}

	/**
	 * Gets the active_rsc.
	 * 
	 * @return the active_rsc
	 */
	public int getActive_rsc() {
		return active_rsc;
	}

	/**
	 * Sets the active_rsc.
	 * 
	 * @param active_rsc
	 *            the new active_rsc
	 */
	public void setActive_rsc(int active_rsc) {
		this.active_rsc = active_rsc;
	}

	/**
	 * Gets the in_active_rsc.
	 * 
	 * @return the in_active_rsc
	 */
	public int getInactive_rsc() {
		return inactive_rsc;
	}

	/**
	 * Sets the in_active_rsc.
	 * 
	 * @param in_active_rsc
	 *            the new in_active_rsc
	 */
	public void setInactive_rsc(int in_active_rsc) {
		this.inactive_rsc = in_active_rsc;
	}
}
