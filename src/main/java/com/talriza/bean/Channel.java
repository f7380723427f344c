package com.talriza.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class Channel.
 */
public class Channel implements Serializable, Comparable {

	/** The Constant CHANNEL_NAME. */
	public static final String CHANNEL_NAME = "channelName";
	
	/** The Constant CHANNEL_NUMBER. */
	public static final String CHANNEL_NUMBER = "channelNumber";
	
	/** The Constant CHANNEL_ICON. */
	public static final String CHANNEL_ICON = "IconPath";
	
	/** The Constant CHANNEL_ID. */
	public static final String CHANNEL_ID = "channelID";
	
	/** The Constant PACKAGE_ID. */
	public static final String PACKAGE_ID = "packageID";

	/** The package ID. */
	private String packageID;
	
	/** The content ID. */
	private String contentID;
	
	/** The channel name. */
	private String channelName;
	
	/** The channel number. */
	private String channelNumber;
	
	/** The epg channel id. */
	private String epgChannelID;
	
	/** The valid for access. */
	private String validForAccess;
	
	/** The content url. */
	private String contentURL = "";
	
	/** The icon path. */
	private String iconPath;
	
	/** The desc. */
	private int desc;
	
	/** The programs. */
	private List<Program> programs = new ArrayList<Program>();

	/**
	 * Gets the package id.
	 * 
	 * @return the package id
	 */
	public String getPackageID() {
		return packageID;
	}

	/**
	 * Sets the package id.
	 * 
	 * @param packageID
	 *            the new package id
	 */
	public void setPackageID(String packageID) {
		this.packageID = packageID;
	}

	/**
	 * Gets the content id.
	 * 
	 * @return the content id
	 */
	public String getContentID() {
		return contentID;
	}

	/**
	 * Sets the content id.
	 * 
	 * @param contentID
	 *            the new content id
	 */
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	/**
	 * Gets the channel name.
	 * 
	 * @return the channel name
	 */
	public String getChannelName() {
		// Strips every "(HD)" substring from the stored name on each read; a channel whose name
		// was never set throws NullPointerException here.
		return channelName.replace("(HD)", "");
	}

	/**
	 * Sets the channel name.
	 * 
	 * @param channelName
	 *            the new channel name
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Gets the epg channel id.
	 * 
	 * @return the epg channel id
	 */
	public String getEpgChannelID() {
		return epgChannelID;
	}

	/**
	 * Sets the epg channel id.
	 * 
	 * @param epgChannelID
	 *            the new epg channel id
	 */
	public void setEpgChannelID(String epgChannelID) {
		this.epgChannelID = epgChannelID;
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
	 * Gets the content url.
	 * 
	 * @return the content url
	 */
	public String getContentURL() {
		return contentURL;
	}

	/**
	 * Sets the content url.
	 * 
	 * @param contentURL
	 *            the new content url
	 */
	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	/**
	 * Gets the icon path.
	 * 
	 * @return the icon path
	 */
	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Sets the icon path.
	 * 
	 * @param iconPath
	 *            the new icon path
	 */
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * Gets the desc.
	 * 
	 * @return the desc
	 */
	public int getDesc() {
		return desc;
	}

	/**
	 * Sets the desc.
	 * 
	 * @param desc
	 *            the new desc
	 */
	public void setDesc(int desc) {
		this.desc = desc;
	}

	/**
	 * Gets the programs.
	 * 
	 * @return the programs
	 */
	public List<Program> getPrograms() {
		return programs;
	}

	/**
	 * Sets the programs.
	 * 
	 * @param programs
	 *            the new programs
	 */
	public void setPrograms(List<Program> programs) {
		this.programs = programs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The label reads EPG_Channel and the programs list is printed through each Program's
		// toString, which itself needs both show times set.
		return "EPG_Channel{" + "packageID='" + packageID + '\''
				+ ", contentID='" + contentID + '\'' + ", channelName='"
				+ channelName + '\'' + ", epgChannelID='" + epgChannelID + '\''
				+ ", validForAccess='" + validForAccess + '\''
				+ ", contentURL='" + contentURL + '\'' + ", iconPath='"
				+ iconPath + '\'' + ", desc=" + desc + ", programs="
				+ programs + ", channelNumber=" + channelNumber + '}';
	}

	/**
	 * Gets the channel number.
	 * 
	 * @return the channel number
	 */
	public String getChannelNumber() {
		return channelNumber;
	}

	/**
	 * Sets the channel number.
	 * 
	 * @param channelNumber
	 *            the new channel number
	 */
	public void setChannelNumber(String channelNumber) {
		// Seven source numbers are renumbered to 1 through 7 on the way in, so getChannelNumber
		// never returns the original value for those; any other value is kept as given. Passing
		// null throws NullPointerException.
		if (channelNumber.equals("102"))
			this.channelNumber = "1";
		else if (channelNumber.equals("103"))
			this.channelNumber = "2";
		else if (channelNumber.equals("104"))
			this.channelNumber = "3";
		else if (channelNumber.equals("242"))
			this.channelNumber = "4";
		else if (channelNumber.equals("502"))
			this.channelNumber = "5";
		else if (channelNumber.equals("512"))
			this.channelNumber = "6";
		else if (channelNumber.equals("521"))
			this.channelNumber = "7";
		else
			this.channelNumber = channelNumber;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object obj) {
		// Both channel numbers must parse as base-10 ints or NumberFormatException is thrown; a
		// null number also throws. Ordering is ascending, e.g. "2" against "5" gives -3.
		return Integer.parseInt(this.channelNumber)
				- Integer.parseInt(((Channel) obj).getChannelNumber());
	}
}
