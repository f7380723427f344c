package com.talriza.bean;

import android.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class Program.
 */
public class Program implements Serializable {

	/** The Constant CHANNEL_ID. */
	public static String CHANNEL_ID = "channelID";
	
	/** The Constant SHOW_TITLE. */
	public static String SHOW_TITLE = "showTitle";
	
	/** The Constant SHOW_TIME. */
	public static String SHOW_TIME = "showTime1";
	
	/** The Constant SHOW_END_TIME. */
	public static String SHOW_END_TIME = "showEndTime1";
	
	/** The Constant SHOW_DURATION. */
	public static String SHOW_DURATION = "showDuration";
	
	/** The Constant SHOW_DESCRIPTION. */
	public static String SHOW_DESCRIPTION = "description";

	/** The channel id. */
	private String channelID;
	
	/** The show title. */
	private String showTitle;
	
	/** The description. */
	private String description;
	
	/** The show duration. */
	private int showDuration;
	
	/** The show time. */
	private Date showTime;
	
	/** The show end time. */
	private Date showEndTime;
	
	/** The show time display. */
	private String showTimeDisplay;
	
	/** The show end time display. */
	private String showEndTimeDisplay;
	
	/** The fm. */
	private final DateFormat fm = new SimpleDateFormat("yyy-MM-dd HH:mm");

	/**
	 * Gets the channel id.
	 * 
	 * @return the channel id
	 */
	public String getChannelID() {
		return channelID;
	}

	/**
	 * Sets the channel id.
	 * 
	 * @param channelID
	 *            the new channel id
	 */
	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	/**
	 * Gets the show title.
	 * 
	 * @return the show title
	 */
	public String getShowTitle() {
		return showTitle;
	}

	/**
	 * Sets the show title.
	 * 
	 * @param showTitle
	 *            the new show title
	 */
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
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
	 * Gets the show duration.
	 * 
	 * @return the show duration
	 */
	public int getShowDuration() {
		return showDuration;
	}

	/**
	 * Sets the show duration.
	 * 
	 * @param showDuration
	 *            the new show duration
	 */
	public void setShowDuration(int showDuration) {
		this.showDuration = showDuration;
	}

	/**
	 * Gets the show time.
	 * 
	 * @return the show time
	 */
	public Date getShowTime() {
		return showTime;
	}

	/**
	 * Sets the show time.
	 * 
	 * @param showTime
	 *            the new show time
	 */
	public void setShowTime(Date showTime) {
		this.showTime = showTime;
	}

	/**
	 * Gets the show end time.
	 * 
	 * @return the show end time
	 */
	public Date getShowEndTime() {
		return showEndTime;
	}

	/**
	 * Sets the show end time.
	 * 
	 * @param showEndTime
	 *            the new show end time
	 */
	public void setShowEndTime(Date showEndTime) {
		this.showEndTime = showEndTime;
	}

	/**
	 * Sets the show time.
	 * 
	 * @param showTime
	 *            the new show time
	 */
	public void setShowTime(String showTime) {
		try {
			// Input must look like yyyy-MM-dd HH:mm, e.g. "2024-03-05 18:30"; text after the
			// minutes is ignored.
			this.showTime = fm.parse(showTime);
		} catch (ParseException e) {
			// On a parse failure the previous showTime is kept unchanged and only an empty log
			// line is written.
			Log.e("", "");
		}
	}

	/**
	 * Sets the show end time.
	 * 
	 * @param showEndTime
	 *            the new show end time
	 */
	public void setShowEndTime(String showEndTime) {
		try {
			// Same pattern and failure rule as the start time; an unparsable string leaves
			// showEndTime as it was, possibly null.
			this.showEndTime = fm.parse(showEndTime);
		} catch (ParseException e) {
			Log.e("", "");
		}
	}

	/**
	 * Gets the show time display.
	 * 
	 * @return the show time display
	 */
	public String getShowTimeDisplay() {
		return showTimeDisplay;
	}

	/**
	 * Sets the show time display.
	 * 
	 * @param showTimeDisplay
	 *            the new show time display
	 */
	public void setShowTimeDisplay(String showTimeDisplay) {
		this.showTimeDisplay = showTimeDisplay;
	}

	/**
	 * Gets the show end time display.
	 * 
	 * @return the show end time display
	 */
	public String getShowEndTimeDisplay() {
		return showEndTimeDisplay;
	}

	/**
	 * Sets the show end time display.
	 * 
	 * @param showEndTimeDisplay
	 *            the new show end time display
	 */
	public void setShowEndTimeDisplay(String showEndTimeDisplay) {
		this.showEndTimeDisplay = showEndTimeDisplay;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Throws NullPointerException if either show time was never set or failed to parse.
		return "EPG_Program:" + channelID + "|" + showTitle + "|"
				+ showTime.toString() + "|" + showEndTime.toString();
	}
}
