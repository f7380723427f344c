/*
 * Resolves string names to integer ids and ids to text, trying the host app's Android string
 * resources first and falling back to a built-in English table. getStringIdentifier asks the app
 * package for a string resource of that name, and only on a miss loads the table, once, and
 * returns its small number. getString tries the Context first and uses the table only when that
 * fails. A table id therefore yields text only after an earlier name lookup has loaded the table.
 */
package com.brivolor.drmdlc.api;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

class LibraryResources {

	/**
	 * One shared instance: Get keeps the Context from its first call and ignores the Context
	 * passed on later calls.
	 */
	private static LibraryResources mInstance = null;
	/**
	 * Both maps start empty and are filled together by addResource, one mapping name to id and the
	 * other id to English text.
	 */
	private Map<String, Integer> mStringIdsPerIntIds = new HashMap<String, Integer>();
	private Map<Integer, String> mValuesPerIntIds = new HashMap<Integer, String>();
	private Context mContext;
	/**
	 * Set after the first fallback load, so readResouces runs at most once per instance.
	 */
	private boolean internalResourcesWereRead = false;

	private LibraryResources(Context context) {
		mContext = context;
	}

	public static LibraryResources Get(Context context) {
		if(mInstance != null) {
			return mInstance;
		} else {
			mInstance = new LibraryResources(context);
			return mInstance;
		}
	}

	private void addResource(int id, String stringId, String value) {
		mStringIdsPerIntIds.put(stringId, id);
		mValuesPerIntIds.put(id, value);
	}

	private void readResouces() {
		addResource(1, "IDS_DX_SHOW_LICENSE_USE", "Use");
		addResource(2, "IDS_DX_SHOW_LICENSE_PLAY", "Play");
		addResource(3, "IDS_DX_SHOW_LICENSE_DISPLAY", "Display");
		addResource(4, "IDS_DX_SHOW_LICENSE_PRINT", "Print");
		addResource(5, "IDS_DX_SHOW_LICENSE_EXECUTE", "Execute");
		addResource(6, "IDS_DX_SHOW_LICENSE_UNLIMITED_PERMISSION", "Unlimited %1");
		addResource(7, "IDS_DX_SHOW_LICENSE_FROM_TIME", "from %1");
		addResource(8, "IDS_DX_SHOW_LICENSE_UNTIL_TIME", "until %1");
		// Reuses the name given to id 6, so the second put wins and name lookup yields 9; id 6
		// keeps its text but can only be reached by number.
		addResource(9, "IDS_DX_SHOW_LICENSE_UNLIMITED_PERMISSION", "Unlimited %1");
		addResource(10, "IDS_DX_SHOW_LICENSE_FROM_FIRST_USE", "for %1 from first use");
		addResource(11, "IDS_DX_SHOW_LICENSE_FOR_TOTAL_OF", "for a total of %1");
		addResource(12, "IDS_DX_SHOW_LICENSE_CANNOT_RINGTONE", "Cannot be used as ringtone");
		addResource(13, "IDS_DX_SHOW_LICENSE_CANNOT_WALLPAPER", "Cannot be used as wallpaper");
		addResource(14, "IDS_DX_SHOW_LICENSE_CAN_ONLY_RINGTONE", "Can be used only as ringtone");
		addResource(15, "IDS_DX_SHOW_LICENSE_CAN_ONLY_WALLPAPER", "Can be used only as wallpaper");
		addResource(16, "IDS_DX_SHOW_LICENSE_STATE_NOT_VALID", "Not Valid");
		addResource(17, "IDS_DX_SHOW_LICENSE_STATE_SIM_MISMATCH", "SIM Mismatch");
		addResource(18, "IDS_DX_SHOW_LICENSE_STATE_NOT_IN_DOMAIN", "Disabled");
		addResource(19, "IDS_DX_SHOW_LICENSE_STATE_FUTURE", "Future");
		addResource(20, "IDS_DX_ERROR_GENERAL_FAILURE", "Operation Failed");
		addResource(21, "IDS_DX_RIGHTS_RECEIVED_SUCCESSFULLY", "License installed successfully");
		addResource(22, "IDS_DX_FILE_DOWNLOADED_GET_USE_CONSENT", "Download complete.");
		addResource(23, "IDS_DX_OPERATION_PROCESSING", "Processing...");
		
		addResource(24, "IDS_DX_TIME", "%1 time");
		addResource(25, "IDS_DX_TIMES", "%1 times");
		addResource(26, "IDS_DX_SECONDS", "%1 seconds");
		addResource(27, "IDS_DX_MINUTE", "%1 minute");
		addResource(28, "IDS_DX_MINUTES", "%1 minutes");
		addResource(29, "IDS_DX_HOUR", "%1 hour");
		addResource(30, "IDS_DX_HOURS", "%1 hours");
		addResource(31, "IDS_DX_DAY", "%1 day");
		addResource(32, "IDS_DX_DAYS", "%1 days");
		addResource(33, "IDS_DX_MONTH", "%1 month");
		addResource(34, "IDS_DX_MONTHS", "%1 months");
		addResource(35, "IDS_DX_YEAR", "%1 year");
		addResource(36, "IDS_DX_YEARS", "%1 years");
		
		addResource(37, "IDS_DX_TITLE_RIGHTS_ARRIVED", "License Arrived");
	}

	public String getString(int id) {
		String string = null;
		try {
			// Table ids are tried against the Context first; when Android has no such resource it
			// throws NotFoundException, which falls through to the table, e.g. 27 gives "%1
			// minute".
			string = mContext.getString(id);
		} catch (Resources.NotFoundException e) {
			string = null;
		}
		if (string == null) {
			string = mValuesPerIntIds.get(id);
		}

		return string;
	}

	public int getStringIdentifier(String name) {
		Resources resources = mContext.getResources();
		int intId = resources.getIdentifier(name, "string", mContext.getPackageName());
		// getIdentifier returns 0 when the package has no string resource of that name.
		if(intId == 0) {
			if(internalResourcesWereRead == false) {
				readResouces();
				internalResourcesWereRead = true;
			}
			intId = mStringIdsPerIntIds.get(name);
		}

		return intId;
	}
}
