package com.brivolor.drmdlc.api;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Localized strings and formatting helpers for the DRM library.
 */
class JavaI18n {

	public enum StringId {
		IDS_DX_ERROR_GENERAL_FAILURE,
		IDS_DX_RIGHTS_RECEIVED_SUCCESSFULLY,
		IDS_DX_FILE_DOWNLOADED_GET_USE_CONSENT,
		IDS_DX_OPERATION_PROCESSING
	}

	// Time constants
	private static final long DX_SECONDS_IN_MINUTE = 60L;
	/**
	 * Derived from the minute constant, so an hour is 60 * 60 = 3600 seconds and a day is 3600 *
	 * 24 = 86400 seconds.
	 */
	private static final long DX_SECONDS_IN_HOUR = DX_SECONDS_IN_MINUTE * 60L;
	private static final long DX_SECONDS_IN_DAY = DX_SECONDS_IN_HOUR * 24L;
	/**
	 * A month is counted as a flat 30 days and a year as 365 days, so 2592000 and 31536000
	 * seconds.
	 */
	private static final long DX_SECONDS_IN_MONTH = DX_SECONDS_IN_DAY * 30L;
	private static final long DX_SECONDS_IN_YEAR = DX_SECONDS_IN_DAY * 365L;

	/**
	 * These statics are shared by every caller; the resource table is captured once, from
	 * whichever context first creates the instance.
	 */
	private static JavaI18n g_instance;
	private static Context g_context;
	private static LibraryResources g_resources;

	private JavaI18n() {
		if (g_context != null) {
			g_resources = LibraryResources.Get(g_context);
		}
	}

	/**
	 * Get instance of I18n singleton
	 *
	 * @return an instance of JavaI18n
	 */
	public static synchronized JavaI18n getJavaI18n(Context context) {
		// The context is replaced on every call, while the resource table keeps the context from
		// the first call.
		g_context = context;
		if (g_instance == null) {
			g_instance = new JavaI18n();
		}
		return g_instance;
	}

	/**
	 * Convert count, e.g. 33, to internationalized counting string
	 *
	 * @param count the count to format
	 * @return a string of the count, e.g. "1 time"
	 */
	public String CountToString(long count) {
 		String text = null;
		if (count == 1) {
			// Only a count of exactly 1 takes the singular form; 0 and negative counts take the
			// plural.
			text = GetString(g_resources.getStringIdentifier("IDS_DX_TIME"));
		} else {
			text = GetString(g_resources.getStringIdentifier("IDS_DX_TIMES"));
		}
		if (text == null) {
			throw new IllegalStateException();
		}
		return EmbedStringArgs(text, new Long(count).toString());
	}

	/**
	 * Convert a timestamp to a string using local settings
	 *
	 * @param time the time to translate
	 * @return a string representation of the time passed
	 */
	public String DateTimeToString(Date time) {
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
				java.text.DateFormat.SHORT);
		return format.format(time);
	}

	/**
	 * Convert duration to internationalized string
	 *
	 * @param seconds time in seconds
	 * @return translated string
	 */
	public String DurationToString(long seconds) {
		long num;
		int unitSid;

		// Each unit is used until the value reaches two of the next unit. For example, 119 seconds
		// gives "119 seconds", 120 gives "2 minutes", and 7199 gives "119 minutes".
		if (seconds < 2 * DX_SECONDS_IN_MINUTE) {
			// seconds
			num = seconds;
			// A value of 1 is only possible in the seconds branch. Every other branch starts at
			// two units, so its plural form is always chosen.
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_SECOND");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_SECONDS");
			}
		} else if (seconds < 2 * DX_SECONDS_IN_HOUR) {
			// minutes
			num = seconds / DX_SECONDS_IN_MINUTE;
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_MINUTE");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_MINUTES");
			}
		} else if (seconds < 2 * DX_SECONDS_IN_DAY) {
			// hours
			num = seconds / DX_SECONDS_IN_HOUR;
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_HOUR");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_HOURS");
			}
		} else if (seconds < 2 * DX_SECONDS_IN_MONTH) {
			// days
			num = seconds / DX_SECONDS_IN_DAY;
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_DAY");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_DAYS");
			}
		} else if (seconds < 2 * DX_SECONDS_IN_YEAR) {
			// months
			num = seconds / DX_SECONDS_IN_MONTH;
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_MONTH");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_MONTHS");
			}
		} else {
			// years
			num = seconds / DX_SECONDS_IN_YEAR;
			if (num == 1) {
				unitSid = g_resources.getStringIdentifier("IDS_DX_YEAR");
			} else {
				unitSid = g_resources.getStringIdentifier("IDS_DX_YEARS");
			}
		}
		// Integer division truncates, so 3 days and 23 hours is shown as "3 days".
		return EmbedStringArgs(unitSid, new Long(num).toString());
	}

	/*
	 * replace the %1..%n placeholders with the strings in the arguments array.
	 * the number of %1 in the actual string stringSid should be extactely the
	 * length of the arguments array.
	 */
	public String EmbedStringArgs(int stringSid, String... arguments) {
		// Throws IllegalStateException when the identifier resolves to no text at all.
		String str = g_resources.getString(stringSid);
		if (str == null) {
			throw new IllegalStateException();
		}

		if (arguments != null) {
			String arg;
			String placeHolder;
			int argsLen = arguments.length;
			for (int argIndex = 0; argIndex < argsLen; argIndex++) {
				// replace this place holder with the argument
				arg = arguments[argIndex];
				if (arg != null) {
					// Placeholders are replaced from %1 upward. A null argument leaves its
					// placeholder in the text, and every occurrence of a placeholder is replaced.
					placeHolder = "%" + (argIndex + 1);
					str = str.replace(placeHolder, arg);
				}
			}
		}

		return str;
	}

	/**
	 * Same substitution as above, but on a string already in hand. It never throws, and it returns
	 * null when the format string is null.
	 */
	public String EmbedStringArgs(String formatString, String... arguments) {
		String str = formatString;
		if (arguments != null) {
			String arg;
			String placeHolder;
			int argsLen = arguments.length;
			for (int argIndex = 0; argIndex < argsLen; argIndex++) {
				// replace this place holder with the argument
				arg = arguments[argIndex];
				if (arg != null) {
					placeHolder = "%" + (argIndex + 1);
					str = str.replace(placeHolder, arg);
				}
			}
		}
		return str;
	}

	/**
	 * Get title of notification shown when new rights have arrived
	 *
	 * @return notification title
	 */
	public String GetRightsArrivedString() {
		int stringId = g_resources.getStringIdentifier("IDS_DX_TITLE_RIGHTS_ARRIVED");
		// Looks the identifier up through the current context's resources directly, without the
		// built-in fallback table.
		return g_context.getResources().getString(stringId);
	}

	/**
	 * Get identified string
	 *
	 * @param id unique string identifier
	 * @return string associated with the identifier
	 */
	public String GetString(int id) {
		return g_resources.getString(id);
	}

	public static String GetString(Context context, StringId stringId) {
		// Also refreshes the shared context before the lookup.
		JavaI18n i18n = JavaI18n.getJavaI18n(context);

		String returnValue = null;
		switch(stringId) {
			case IDS_DX_ERROR_GENERAL_FAILURE:
				returnValue = i18n.GetString(g_resources.getStringIdentifier("IDS_DX_ERROR_GENERAL_FAILURE"));
				break;
			case IDS_DX_RIGHTS_RECEIVED_SUCCESSFULLY:
				returnValue = i18n.GetString(g_resources.getStringIdentifier("IDS_DX_RIGHTS_RECEIVED_SUCCESSFULLY"));
				break;
			case IDS_DX_FILE_DOWNLOADED_GET_USE_CONSENT:
				returnValue = i18n.GetString(g_resources.getStringIdentifier("IDS_DX_FILE_DOWNLOADED_GET_USE_CONSENT"));
				break;
			case IDS_DX_OPERATION_PROCESSING:
				returnValue = i18n.GetString(g_resources.getStringIdentifier("IDS_DX_OPERATION_PROCESSING"));
				break;
		}
		return returnValue;
	}

	/**
	 * Unwanted usage...
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
