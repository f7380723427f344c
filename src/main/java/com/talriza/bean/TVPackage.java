package com.talriza.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class TVPackage.
 */
public class TVPackage implements Serializable {
	
	/** The Constant PACKAGE_ID. */
	public static final String PACKAGE_ID = "package_id";
	
	/** The Constant PACKAGE_EXPIRY_VIEW_DATE. */
	public static final String PACKAGE_EXPIRY_VIEW_DATE = "package_expiry_view_date";
	
	/** The Constant PACKAGE_DESCRIPTION. */
	public static final String PACKAGE_DESCRIPTION = "package_description";
	
	/** The Constant PACKAGE_NAME. */
	public static final String PACKAGE_NAME = "package_name";
	
	/** The Constant PACKAGE_BILLING_DESCRIPTION. */
	public static final String PACKAGE_BILLING_DESCRIPTION = "package_billing_description";
	
	/** The Constant PACKAGE_CHARGE_CODE. */
	public static final String PACKAGE_CHARGE_CODE = "package_charge_code";
	
	/** The Constant PACKAGE_VALID_FOR_ACCESS. */
	public static final String PACKAGE_VALID_FOR_ACCESS = "package_valid_for_access";
	
	/** The Constant PACKAGE_PRE_EXPIRY_STATE. */
	public static final String PACKAGE_PRE_EXPIRY_STATE = "package_pre_expiry_state";
	
	/** The package id. */
	private int packageID;
	
	/** The package name. */
	private String packageName;
	
	/** The description. */
	private String description;
	
	/** The billing description. */
	private String billingDescription;
	
	/** The expiry view date. */
	private String expiryViewDate;
	
	/** The valid for access. */
	private String validForAccess;
	
	/** The pre expiry state. */
	private String preExpiryState;
	
	/** The charge code. */
	private String chargeCode;
	
	/** The promo msg. */
	private String promoMsg;
	
	/** The channels. */
	private List<Channel> channels = new ArrayList<Channel>();
	
	/** The pymt options. */
	private List<PymtOption> pymtOptions = new ArrayList<PymtOption>();

	/**
	 * Gets the channel.
	 * 
	 * @return the channel
	 */
	public Channel getChannel() {
		// Returns the first channel only, or null for an empty list; a list set to null via
		// setChannels throws NullPointerException here.
		if (channels.size() > 0) {
			return channels.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Gets the package id.
	 * 
	 * @return the package id
	 */
	public int getPackageID() {
		return packageID;
	}

	/**
	 * Sets the package id.
	 * 
	 * @param packageID
	 *            the new package id
	 */
	public void setPackageID(int packageID) {
		this.packageID = packageID;
	}

	/**
	 * Gets the package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Sets the package name.
	 * 
	 * @param packageName
	 *            the new package name
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description) {
		this.description = description;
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
	 * Sets the valid for access for all channels.
	 * 
	 * @param validForAccess
	 *            the new valid for access for all channels
	 */
	public void setValidForAccessForAllChannels(String validForAccess) {
		// Pushes the package's access value into each channel but does not change the package's
		// own validForAccess field.
		for (Channel ch : getChannels()) {
			ch.setValidForAccess(validForAccess);
		}
	}

	/**
	 * Gets the expiry view date.
	 * 
	 * @return the expiry view date
	 */
	public String getExpiryViewDate() {
		return expiryViewDate;
	}

	/**
	 * Sets the expiry view date.
	 * 
	 * @param expiryViewDate
	 *            the new expiry view date
	 */
	public void setExpiryViewDate(String expiryViewDate) {
		this.expiryViewDate = expiryViewDate;
	}

	/**
	 * Gets the charge code.
	 * 
	 * @return the charge code
	 */
	public String getChargeCode() {
		return chargeCode;
	}

	/**
	 * Sets the charge code.
	 * 
	 * @param chargeCode
	 *            the new charge code
	 */
	public void setChargeCode(String chargeCode) {
		this.chargeCode = chargeCode;
	}

	/**
	 * Gets the billing description.
	 * 
	 * @return the billing description
	 */
	public String getBillingDescription() {
		return billingDescription;
	}

	/**
	 * Sets the billing description.
	 * 
	 * @param billingDescription
	 *            the new billing description
	 */
	public void setBillingDescription(String billingDescription) {
		this.billingDescription = billingDescription;
	}

	/**
	 * Gets the pre expiry state.
	 * 
	 * @return the pre expiry state
	 */
	public String getPreExpiryState() {
		return preExpiryState;
	}

	/**
	 * Sets the pre expiry state.
	 * 
	 * @param preExpiryState
	 *            the new pre expiry state
	 */
	public void setPreExpiryState(String preExpiryState) {
		this.preExpiryState = preExpiryState;
	}

	/**
	 * Gets the channels.
	 * 
	 * @return the channels
	 */
	public List<Channel> getChannels() {
		return channels;
	}

	/**
	 * Sets the channels.
	 * 
	 * @param channels
	 *            the new channels
	 */
	public void setChannels(List<Channel> channels) {
		// Stores the caller's list as given; later changes through either reference are shared,
		// and null makes getChannel and setValidForAccessForAllChannels throw.
		this.channels = channels;
	}

	/**
	 * Gets the pymt options.
	 * 
	 * @return the pymt options
	 */
	public List<PymtOption> getPymtOptions() {
		return pymtOptions;
	}

	/**
	 * Sets the pymt options.
	 * 
	 * @param pymtOptions
	 *            the new pymt options
	 */
	public void setPymtOptions(List<PymtOption> pymtOptions) {
		// The options list is stored as given, so the same sharing rule applies.
		this.pymtOptions = pymtOptions;
	}
}
