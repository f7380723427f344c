/*
 * A payment option that parsePackages fills from the pymtOptions array of a package and appends to
 * that package's list. Being Serializable, it can be put into an Intent or a Bundle along with its
 * package.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * The Class PymtOption.
 * A payment option of a TV package.
 */
public class PymtOption implements Serializable {

	/** The option id. */
	private int optionId;

	/** The option name. */
	private String optionName;

	/** The payment type: 1 mobile, 2 credit card. */
	private int paymentType;

	/** The price. */
	private double price;

	/** The payment description. */
	private String paymentDescription;

	/** The promo message. */
	private String promoMsg;

	/** The free flag. */
	private String freeFlag;

	/** The payment id. */
	private String paymentId;

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public String getOptionName() {
		return optionName;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	/**
	 * Holds whatever int the server sent; values other than 1 and 2 are not rejected.
	 */
	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * The double parsed from the reply, not rounded here; unlike Transaction, no formatted getter
	 * is provided.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPaymentDescription() {
		return paymentDescription;
	}

	public void setPaymentDescription(String paymentDescription) {
		this.paymentDescription = paymentDescription;
	}

	public String getPromoMsg() {
		return promoMsg;
	}

	public void setPromoMsg(String promoMsg) {
		this.promoMsg = promoMsg;
	}

	public String getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(String freeFlag) {
		this.freeFlag = freeFlag;
	}

	/**
	 * Read as a string while optionId is read as an int, matching the types parsePackages asks the
	 * JSON for.
	 */
	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
}
