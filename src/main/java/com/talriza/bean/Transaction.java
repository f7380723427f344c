/*
 * A purchase-history row that parseTransactions builds and keeps in Constants.TRANS_LIST. Every
 * field is set from the reply, and only the price is reformatted when it is read.
 */
package com.talriza.bean;

import com.talriza.util.Constants;

/**
 * The Class Transaction.
 * One row of the purchase history.
 */
public class Transaction {

	/** The serial number. */
	private int sno;

	/** The transaction date. */
	private String transactionDate;

	/** The title. */
	private String title;

	/** The expiry view date. */
	private String expiryViewDate;

	/** The payment mode. */
	private String paymentMode;

	/** The item price. */
	private double itemPrice;

	/** The item id. */
	private String itemID;

	/** The item type. */
	private String itemType;

	/** The transaction id. */
	private String transactionID;

	/**
	 * The serial number as the server sends it, not a list index worked out here.
	 */
	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExpiryViewDate() {
		return expiryViewDate;
	}

	public void setExpiryViewDate(String expiryViewDate) {
		this.expiryViewDate = expiryViewDate;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	/** The price with two decimals, as the app shows prices. */
	public String getItemPrice() {
		// Returns a String while setItemPrice takes a double, so the value cannot be copied
		// straight from getter to setter. DECIMAL_FORMAT1 decides the rounding.
		return Constants.DECIMAL_FORMAT1.format(itemPrice);
	}

	/**
	 * Stores the raw amount, which parseTransactions reads from itemPrice as a double.
	 */
	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
