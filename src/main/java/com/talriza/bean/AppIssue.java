/*
 * Holds the details of one reported issue as a serializable bean. Each field has a plain getter
 * and setter with no checks, so nulls and any values pass through unchanged.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * Serialization works without extra code because every field is a String or an int.
 */
public class AppIssue implements Serializable {
	/**
	 * String fields stay null until their setter is called.
	 */
	private String caseDesc;
	private String caseRemarks;
	/**
	 * An int rather than a String, so it reads 0 when never set.
	 */
	private int caseSeverity;
	private String caseIncomingSource;
	/**
	 * Kept as a String, so leading zeros or a plus sign survive as given.
	 */
	private String mobileNumber;

	private String reportedArea;
	private String itemID;
	private String itemType;
	private String itemCat;
	private String itemURL;
	private String itemTitle;
	private String trnID;
	
	public int getCaseSeverity() {
		return caseSeverity;
	}
	public void setCaseSeverity(int caseSeverity) {
		this.caseSeverity = caseSeverity;
	}
	public String getCaseDesc() {
		return caseDesc;
	}
	public void setCaseDesc(String caseDesc) {
		this.caseDesc = caseDesc;
	}
	public String getCaseRemarks() {
		return caseRemarks;
	}
	public void setCaseRemarks(String caseRemarks) {
		this.caseRemarks = caseRemarks;
	}
	public String getCaseIncomingSource() {
		return caseIncomingSource;
	}
	public void setCaseIncomingSource(String caseIncomingSource) {
		this.caseIncomingSource = caseIncomingSource;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getReportedArea() {
		return reportedArea;
	}
	public void setReportedArea(String reportedArea) {
		this.reportedArea = reportedArea;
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
	public String getItemCat() {
		return itemCat;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in itemCat and read back
	 * by getItemCat.
	 */
	public void setItemCat(String categoryTitle) {
		this.itemCat = categoryTitle;
	}
	public String getItemURL() {
		return itemURL;
	}
	public void setItemURL(String itemURL) {
		this.itemURL = itemURL;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getTrnID() {
		return trnID;
	}
	public void setTrnID(String trnID) {
		this.trnID = trnID;
	}
}
