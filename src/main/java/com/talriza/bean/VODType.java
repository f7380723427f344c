package com.talriza.bean;

import java.io.Serializable;

/**
 * The Class VODType.
 */
public class VODType implements Serializable {

	/** The parent id. */
	private String parentID;
	/** The item id. */
	private String itemID;
	
	/** The format type. */
	private String formatType;
	
	/** The valid for access. */
	private String validForAccess;
	
	/** The price. */
	private double price;
	
	/** The expiry date time. */
	private String expiryDateTime;
	
	/** The free flag. */
	private String freeFlag;
	
	/**
	 * Gets the expiry date time.
	 * 
	 * @return the expiry date time
	 */
	public String getExpiryDateTime() {
		return expiryDateTime;
	}
	
	/**
	 * Sets the expiry date time.
	 * 
	 * @param expiryDateTime
	 *            the new expiry date time
	 */
	public void setExpiryDateTime(String expiryDateTime) {
		this.expiryDateTime = expiryDateTime;
	}
	
	/**
	 * Gets the format type.
	 * 
	 * @return the format type
	 */
	public String getFormatType() {
		return formatType;
	}
	
	/**
	 * Sets the format type.
	 * 
	 * @param formatType
	 *            the new format type
	 */
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}
	
	/**
	 * Gets the item id.
	 * 
	 * @return the item id
	 */
	public String getItemID() {
		return itemID;
	}
	
	/**
	 * Sets the item id.
	 * 
	 * @param itemID
	 *            the new item id
	 */
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	
	/**
	 * Gets the parent id.
	 * 
	 * @return the parent id
	 */
	public String getParentID() {
		return parentID;
	}
	
	/**
	 * Sets the parent id.
	 * 
	 * @param parentID
	 *            the new parent id
	 */
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	
	/**
	 * Gets the price.
	 * 
	 * @return the price
	 */
	public double getPrice() {
		return price;
	}
	
	/**
	 * Sets the price.
	 * 
	 * @param price
	 *            the new price
	 */
	public void setPrice(double price) {
		// Price is a double here, while PricingVOD keeps price as a string, so moving values
		// between them needs conversion.
		this.price = price;
	}
	
	/**
	 * Gets the valid for access.
	 * 
	 * @return the valid for access
	 */
	public String getValidForAccess() {
		return validForAccess;
	}
	
	/**
	 * Sets the valid for access.
	 * 
	 * @param validForAccess
	 *            the new valid for access
	 */
	public void setValidForAccess(String validForAccess) {
		this.validForAccess = validForAccess;
	}
	
	/**
	 * Gets the free flag.
	 * 
	 * @return the free flag
	 */
	public String getFreeFlag() {
		return freeFlag;
	}
	
	/**
	 * Sets the free flag.
	 * 
	 * @param frreFlag
	 *            the new free flag
	 */
	public void setFreeFlag(String frreFlag) {
		// Parameter spelled frreFlag; it is stored in freeFlag, which getFreeFlag returns.
		this.freeFlag = frreFlag;
	}
}
