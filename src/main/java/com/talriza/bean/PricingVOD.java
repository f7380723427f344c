package com.talriza.bean;

/**
 * The Class PricingVOD.
 */
public class PricingVOD {

	/** The item id. */
	private String ItemID;
	
	/** The format type. */
	private String FormatType;
	
	/** The price. */
	private String Price;
	
	/** The free flag. */
	private String FreeFlag;
	
	/** The valid for access. */
	private String ValidForAccess;
	
	/**
	 * Gets the item id.
	 * 
	 * @return the item id
	 */
	public String getItemID() {
		// Fields start with a capital letter, so any reflection- or name-based mapping must match
		// ItemID, FormatType and so on exactly.
		return ItemID;
	}
	
	/**
	 * Sets the item id.
	 * 
	 * @param itemID
	 *            the new item id
	 */
	public void setItemID(String itemID) {
		this.ItemID = itemID;
	}
	
	/**
	 * Gets the format type.
	 * 
	 * @return the format type
	 */
	public String getFormatType() {
		return FormatType;
	}
	
	/**
	 * Sets the format type.
	 * 
	 * @param formatType
	 *            the new format type
	 */
	public void setFormatType(String formatType) {
		this.FormatType = formatType;
	}
	
	/**
	 * Gets the price.
	 * 
	 * @return the price
	 */
	public String getPrice() {
		// Price and free flag are kept as raw strings; no numeric or boolean parsing happens in
		// this class.
		return Price;
	}
	
	/**
	 * Sets the price.
	 * 
	 * @param price
	 *            the new price
	 */
	public void setPrice(String price) {
		this.Price = price;
	}
	
	/**
	 * Gets the free flag.
	 * 
	 * @return the free flag
	 */
	public String getFreeFlag() {
		return FreeFlag;
	}
	
	/**
	 * Sets the free flag.
	 * 
	 * @param freeFlag
	 *            the new free flag
	 */
	public void setFreeFlag(String freeFlag) {
		this.FreeFlag = freeFlag;
	}
	
	/**
	 * Gets the valid for access.
	 * 
	 * @return the valid for access
	 */
	public String getValidForAccess() {
		return ValidForAccess;
	}
	
	/**
	 * Sets the valid for access.
	 * 
	 * @param validForAccess
	 *            the new valid for access
	 */
	public void setValidForAccess(String validForAccess) {
		this.ValidForAccess = validForAccess;
	}
}
