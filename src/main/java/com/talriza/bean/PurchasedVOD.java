package com.talriza.bean;

/**
 * The Class PurchasedVOD.
 */
public class PurchasedVOD {

	/** The item id. */
	private String ItemID;
	
	/** The format type. */
	private String FormatType;
	
	/** The expiry date. */
	private String ExpiryDate;
	
	/** The expiry date time. */
	private String ExpiryDateTime;
	
	/** The valid for access. */
	private String ValidForAccess;
	
	/** The payment mode. */
	private String PaymentMode;
	
	/**
	 * Gets the payment mode.
	 * 
	 * @return the payment mode
	 */
	public String getPaymentMode() {
		// All values, including expiry date and date-time, stay as unparsed strings; comparison or
		// date handling happens elsewhere.
		return PaymentMode;
	}
	
	/**
	 * Sets the payment mode.
	 * 
	 * @param paymentMode
	 *            the new payment mode
	 */
	public void setPaymentMode(String paymentMode) {
		// Fields are capitalised, so the assignment needs no this. prefix; a lowercase rename
		// would make it self-assign the parameter.
		PaymentMode = paymentMode;
	}
	
	/**
	 * Gets the item id.
	 * 
	 * @return the item id
	 */
	public String getItemID() {
		return ItemID;
	}
	
	/**
	 * Sets the item id.
	 * 
	 * @param itemID
	 *            the new item id
	 */
	public void setItemID(String itemID) {
		ItemID = itemID;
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
		FormatType = formatType;
	}
	
	/**
	 * Gets the expiry date.
	 * 
	 * @return the expiry date
	 */
	public String getExpiryDate() {
		return ExpiryDate;
	}
	
	/**
	 * Sets the expiry date.
	 * 
	 * @param expiryDate
	 *            the new expiry date
	 */
	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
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
		ValidForAccess = validForAccess;
	}
	
	/**
	 * Gets the expiry date time.
	 * 
	 * @return the expiry date time
	 */
	public String getExpiryDateTime() {
		return ExpiryDateTime;
	}
	
	/**
	 * Sets the expiry date time.
	 * 
	 * @param expiryDateTime
	 *            the new expiry date time
	 */
	public void setExpiryDateTime(String expiryDateTime) {
		// Kept separately from ExpiryDate; neither setter updates the other, so the two can
		// disagree.
		ExpiryDateTime = expiryDateTime;
	}
}
