package com.talriza.bean;

import com.talriza.util.DateProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class TVChannelHistoryInstance.
 */
public class TVChannelHistoryInstance {

	/** The channel list memory. */
	private Map<Integer, List<Channel>> CHANNEL_LIST_MEMORY;

	/** The first row. */
	private int firstRow;
	
	/** The first column. */
	private int firstColumn;
	
	/** The scroll x. */
	private int scrollX;
	
	/** The scroll y. */
	private int scrollY;
	
	/** The selected channel number. */
	private int selectedChannelNumber;
	
	/** The current time stage. */
	private int currentTimeStage;
	
	/** The bln load. */
	private boolean blnLoad;
	
	/** The _instance. */
	private static TVChannelHistoryInstance _instance;
	
	/** The channel refresh date. */
	private String channelRefreshDate;

	/**
	 * Gets the channel list memory.
	 * 
	 * @return the channel list memory
	 */
	public Map<Integer, List<Channel>> getChannelListMemory() {
		// Cached channel lists are valid for one calendar day: the first read stamps today's date
		// and a read on a later day empties the map before returning it.
		if (CHANNEL_LIST_MEMORY != null) {
			String date = DateProcess.getCurrentDateOnly();
			if (channelRefreshDate == null) {
				channelRefreshDate = date;
			} else {
				if (!date.equals(channelRefreshDate)) {
					// Clears in place rather than replacing the map, so callers holding an earlier
					// reference see it emptied too.
					CHANNEL_LIST_MEMORY.clear();
					channelRefreshDate = date;
				}
			}
		}

		return CHANNEL_LIST_MEMORY;
	}

	/**
	 * Instantiates a new tV channel history instance.
	 */
	private TVChannelHistoryInstance() {
		blnLoad = false;
		selectedChannelNumber = 0;
		currentTimeStage = 0;
		// The map is created here and never set to null in this class, so the date check above
		// always runs.
		CHANNEL_LIST_MEMORY = new HashMap<Integer, List<Channel>>();
	}

	/**
	 * Checks if is loaded.
	 * 
	 * @return true, if is loaded
	 */
	public boolean isLoaded() {
		return blnLoad;
	}

	/**
	 * Gets the current time stage.
	 * 
	 * @return the current time stage
	 */
	public int getCurrentTimeStage() {
		return currentTimeStage;
	}

	/**
	 * Sets the current time stage.
	 * 
	 * @param currentTimeStage
	 *            the new current time stage
	 */
	public void setCurrentTimeStage(int currentTimeStage) {
		// Any write to time stage, first row, first column or scroll position marks the saved
		// state as loaded; selectedChannelNumber alone does not.
		blnLoad = true;
		this.currentTimeStage = currentTimeStage;
	}

	/**
	 * Gets the selected channel number.
	 * 
	 * @return the selected channel number
	 */
	public int getSelectedChannelNumber() {
		return selectedChannelNumber;
	}

	/**
	 * Sets the selected channel number.
	 * 
	 * @param selectedChannelNumber
	 *            the new selected channel number
	 */
	public void setSelectedChannelNumber(int selectedChannelNumber) {
		this.selectedChannelNumber = selectedChannelNumber;
	}

	/**
	 * Gets the first row.
	 * 
	 * @return the first row
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * Sets the first row.
	 * 
	 * @param firstRow
	 *            the new first row
	 */
	public void setFirstRow(int firstRow) {
		blnLoad = true;
		this.firstRow = firstRow;
	}

	/**
	 * Gets the first column.
	 * 
	 * @return the first column
	 */
	public int getFirstColumn() {
		return firstColumn;
	}

	/**
	 * Sets the first column.
	 * 
	 * @param firstColumn
	 *            the new first column
	 */
	public void setFirstColumn(int firstColumn) {
		blnLoad = true;
		this.firstColumn = firstColumn;
	}

	/**
	 * Gets the scroll x.
	 * 
	 * @return the scroll x
	 */
	public int getScrollX() {
		return scrollX;
	}

	/**
	 * Sets the scroll x.
	 * 
	 * @param scrollX
	 *            the new scroll x
	 */
	public void setScrollX(int scrollX) {
		blnLoad = true;
		this.scrollX = scrollX;
	}

	/**
	 * Gets the scroll y.
	 * 
	 * @return the scroll y
	 */
	public int getScrollY() {
		return scrollY;
	}

	/**
	 * Sets the scroll y.
	 * 
	 * @param scrollY
	 *            the new scroll y
	 */
	public void setScrollY(int scrollY) {
		blnLoad = true;
		this.scrollY = scrollY;
	}

	/**
	 * Gets the single instance of TVChannelHistoryInstance.
	 * 
	 * @return single instance of TVChannelHistoryInstance
	 */
	public static TVChannelHistoryInstance getInstance() {
		// Lazy creation without synchronisation; two threads calling together can each build a
		// separate instance.
		if (_instance == null) {
			_instance = new TVChannelHistoryInstance();
		}

		return _instance;
	}
}
