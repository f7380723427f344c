/*
 * Builds and sends the app's requests to its TV portal web services, one static method per
 * endpoint, each returning the raw response text for the caller to parse. Nearly every method
 * reads the application key and device ID from the "ExiteTV" shared preferences. It fills them
 * into a URL template by replacing each empty "name=" placeholder with "name=value", then hands
 * the URL to CommUtils.getConnResponse. Methods with query parameters only use GET with no body;
 * methods with a JSON object use POST with a body of "model=" plus the JSON text. Errors are
 * logged and swallowed, except in getRecVideos, and the class keeps no state between calls beyond
 * its constants.
 */
package com.talriza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talriza.bean.AppIssue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper; each method reads its inputs fresh from preferences on every call, so a
 * changed application key or device ID takes effect on the next request without any reset.
 */
public class HTTPRequestHelper {

	/**
	 * Log tag shared by all methods; it is also passed as the message text in every catch block,
	 * so error lines show the class name twice followed by the stack trace.
	 */
	private final static String		TAG							= HTTPRequestHelper.class.getSimpleName();

	/**
	 * Fixed currency code sent as "currency" in every purchaseVideo body; it is not a parameter,
	 * so all purchases go out priced in this one currency.
	 */
	private static final String	CURRENCY					= "SGD";
	/**
	 * Value sent under the "CPName" key in purchaseVideo; like the currency it is the same for
	 * every purchase.
	 */
	private static final String	CP_NAME						= "videos";
	private static final String VIDEOS = "videos";
	/**
	 * Prefix for every POST body, so the server receives a single form field holding the JSON
	 * text, e.g. model={"itemid":"42","formatType":"HD"}.
	 */
	private static final String MODEL = "model=";
	/**
	 * Account ID sent in getAtomicReg's query and createAtomicReg's body; it is always 0, so
	 * callers cannot choose an account.
	 */
	private static final int ACCT_ID = 0;
	
	/**
	 * Asks the server about the given version number and returns its reply, or null if the request
	 * throws.
	 */
	public static String checkVersion(Context context, int version) {
		String response = null;

		// Mode 0 is Context.MODE_PRIVATE; missing keys fall back to "", which leaves the matching
		// query parameter empty rather than failing.
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		String httpsURL = "https://api.tvportal.example/verifyserver/getversion.aspx?appKey=&clientID=&versionNo=";
		// String.replace substitutes every occurrence, so each placeholder name must appear once
		// in the template; here "appKey=" becomes "appKey=k1" when the stored key is "k1".
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("versionNo=", "versionNo=" + version);
		// The space replacement runs after all values are inserted, so spaces inside stored values
		// are escaped too: device ID "d 1" and version 5 give "...clientID=d%201&versionNo=5".
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "checkVersion request = " + httpsURL);
		try {

			boolean isGet = true;
			// GET request with no body; any exception from the connection is caught below and the
			// method falls through with response still null.
			response = CommUtils.getConnResponse(isGet, httpsURL, null);

		} catch (Exception e) {
			// Logging is the only handling, so a network failure and a server reply of null look
			// the same to the caller.
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "checkVersion response = " + response);

		// Callers must null-check this result, since the initial value is null rather than an
		// empty string.
		return response;
	}

	/**
	 * Fetches the account record for this device using only the stored key and device ID; returns
	 * null on any exception.
	 */
	public static String getAcctInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = null;

		// The template carries only the two identifying parameters, so everything the server
		// returns is keyed on the device.
		String httpsURL = "https://api.tvportal.example/TVServices/AcctMgr/GetDeviceAccountInfo.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getAcctInfo request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getAcctInfo response = " + response);
		return response;
	}

	/**
	 * Sends rankString as the "rank" query value to create a profile; spaces in it are escaped to
	 * %20 but other characters go in as-is. Returns null on failure.
	 */
	public static String createProfile(Context context, String rankString) {
		String response = null;
		String httpsURL = "https://api.tvportal.example/TVServices/Jinni/CreateProfile.aspx?appKey=&clientID=&rank=";
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		// rankString is placed after the key and device ID are filled in; it lands only in the
		// "rank=" slot because "appKey=" and "clientID=" were already replaced.
		httpsURL = httpsURL.replace("rank=", "rank=" + rankString);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "createProfile request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "createProfile response = " + response);
		return response;
	}

	/**
	 * Requests profile categories; unlike most methods it also sends the stored application ID,
	 * and it does no space escaping, so stored values go into the URL exactly as read.
	 */
	public static String getJinniCategory(Context context) {
		String response = null;
		String httpsURL = "https://api.tvportal.example/TVServices/Jinni/ProfileCat.aspx?appKey=&clientID=&appID=";
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		// A third preference key, "application_id", is read here and in getVideoByKwd only; it
		// defaults to "" when absent.
		String application_id = preferences.getString("application_id", "");
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		// The order of the three replacements does not matter here, since each placeholder name is
		// distinct and appears once.
		httpsURL = httpsURL.replace("appID=", "appID=" + application_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);

		Log.d(TAG, "getJinniCategory request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getJinniCategory response = " + response);
		return response;
	}

	/**
	 * Posts account details as JSON, adding only the fields the caller supplied, and returns the
	 * server reply or null on failure.
	 */
	public static String setAcctInfo(Context context, String agreementFlag, String FBToken, long facebookExpiry, String mobileNumber, String atomicID, String modelcode, String firmware) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = null;

		String httpsURL = "https://api.tvportal.example/TVServices/AcctMgr/SetDeviceAccountInfo.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			// agreementFlag and FBToken are left out when null or empty, so passing "" means
			// "don't change"; the later string fields are checked only for null.
			if (agreementFlag != null && !agreementFlag.equals("")) {
				jo.put("agreementFlag", agreementFlag);
			}
			if (FBToken != null && !FBToken.equals("")) {
				jo.put("fbToken", FBToken);
			}
			// A zero expiry counts as absent, so 0 cannot be sent; any other long, including
			// negatives, goes out as "fbDate".
			if (facebookExpiry != 0) {
				jo.put("fbDate", facebookExpiry);
			}
			// mobileNumber, atomicID, modelcode and firmware are skipped only when null, so an
			// empty string is still sent: ("", null) for mobileNumber and atomicID gives
			// {"mobileNumber":""}.
			if (mobileNumber != null) {
				jo.put("mobileNumber", mobileNumber);
			}
			if (atomicID != null) {
				jo.put("AtomicNumber", atomicID);
			}
			if (modelcode != null) {
				jo.put("modelcode", modelcode);
			}
			if (firmware != null) {
				jo.put("firmware", firmware);
			}

			Log.d(TAG, "setAcctInfo request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			// The body is "model=" followed by the JSON text, e.g.
			// model={"agreementFlag":"Y","fbDate":1700000000}.
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "setAcctInfo response = " + response);
		return response;
	}

	/**
	 * Reports an item as complete with its item ID and format type in a POST body; returns null on
	 * failure.
	 */
	public static String setFileComplete(Context context, String itemID, String formatType) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = null;

		String httpsURL = "https://api.tvportal.example/verifyserver/setfilecomplete.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			// Both values are put without null checks; org.json drops a key whose value is null,
			// so a null itemID sends a body with no "itemid" field.
			jo.put("itemid", itemID);
			jo.put("formatType", formatType);

			Log.d(TAG, "setFileComplete request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "setFileComplete response = " + response);
		return response;
	}

	/**
	 * Fetches store content using only the application key, so the reply is the same for every
	 * device sharing that key; returns "" on failure.
	 */
	public static String getVideos(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String response = "";

		// Only "appKey=" is filled, and no space escaping is done, so the key goes into the URL as
		// stored.
		String httpsURL = "http://cdn.tvportal.example/TVServices/GetAppStoreContent.aspx?appKey=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);

		Log.d(TAG, "getVideos request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getVideos response = " + response);
		return response;
	}
	
	/**
	 * Same content request as getVideos but against the device-specific host with clientID added;
	 * returns "" on failure.
	 */
	public static String getVideosClient(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		// No space escaping follows, so stored values must already be URL-safe for the request to
		// reach the intended parameters.
		String httpsURL = "https://api.tvportal.example/TVServices/GetAppStoreContent.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);

		Log.d(TAG, "getVideos request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getVideos response = " + response);
		return response;
	}
	
	/**
	 * Requests personalized suggestions; the query type is fixed in the template, and only the key
	 * and device ID are filled in.
	 */
	public static String getJinniVideos(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		// "queryType=Personalized" is already filled, so no replace targets it; compare
		// getRecVideos, which uses the same endpoint with an itemID instead.
		String httpsURL = "https://api.tvportal.example/TVServices/GetVODSuggestion.aspx?appKey=&clientID=&queryType=Personalized";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getJinniVideos request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getJinniVideos response = " + response);
		return response;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * getEPGByTime
	 * ---------------------------------------------------------------------
	 */
	public static String getEPG(Context context, String sdate, int startSegment, int epg,int duration) {
		// Returns "" immediately when context is null, before touching preferences, so callers get
		// an empty result instead of a NullPointerException.
		String response = "";
		// Only this method and getRecVideos guard against a null context; the others dereference
		// it on their first line.
		if(context==null){
			return response;
		}
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		// Seven placeholders are filled in order; "lstartseg=" is not a match for "epg=", so each
		// replacement hits exactly its own parameter.
		String httpsURL = "https://api.tvportal.example/TVServices/GetAppStoreItemByCategory.aspx?appKey=&clientID=&itemType=&lstartd=&lstartseg=&epg=&lduration=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("itemType=", "itemType=LiveTV");
		httpsURL = httpsURL.replace("lstartd=", "lstartd=" + sdate);
		httpsURL = httpsURL.replace("lstartseg=", "lstartseg=" + startSegment);
		httpsURL = httpsURL.replace("epg=", "epg=" + epg);
		// Integers are appended in decimal, e.g. startSegment 2, epg 1 and duration 3 give
		// "lstartseg=2&epg=1&lduration=3", with itemType fixed to LiveTV.
		httpsURL = httpsURL.replace("lduration=", "lduration=" + duration);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getEPGByTime response url= " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getEPGByTime response = " + response);
		return response;
	}

	/**
	 * ---------------------------------------------------------------------
	 * getEPGDetails
	 * ---------------------------------------------------------------------
	 */
	public static String getEPGProgramFromServer(Context context, String cid, String sdate, int seg, String durh) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String appKey = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String result = "";

		// cid, sdate and durh are inserted as given and seg as a decimal number; no space escaping
		// is done afterwards, so sdate must contain no spaces.
		String httpsURL = "https://api.tvportal.example/TVServices/GetEPGDetails.aspx?appKey=&clientID=&cid=&sdate=&seg=&durh=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + appKey);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("cid=", "cid=" + cid);
		httpsURL = httpsURL.replace("sdate=", "sdate=" + sdate);
		httpsURL = httpsURL.replace("seg=", "seg=" + seg);
		// "seg=" is replaced after "sdate=", so an sdate value that itself contained "seg=" would
		// get the segment number spliced into it as well.
		httpsURL = httpsURL.replace("durh=", "durh=" + durh);

		Log.d(TAG, "getEPGDetails request = " + httpsURL);
		try {
			boolean isGet = true;
			result = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			// The message here is the method name rather than TAG, and result stays "" on failure.
			Log.e(TAG, "getEPGDetails", e);
		}

		Log.d(TAG, "getEPGDetails response = " + result);
		return result;
	}

	/**
	 * Lists the device's rentals; "maincat=" and "itemType=" are never filled, so both go to the
	 * server empty.
	 */
	public static String getMyRentals(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		// Only clientID and appKey are substituted below; the other two parameters stay blank in
		// every request.
		String httpsURL = "https://api.tvportal.example/TVServices/Myrentals.aspx?maincat=&itemType=&appKey=&clientID=";

		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getMyRentals request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getMyRentals response = " + response);
		return response;
	}

	/**
	 * Fetches video categories using only the application key; returns "" on failure.
	 */
	public static String getCategories(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String response = "";

		String httpsURL = "http://cdn.tvportal.example/TVServices/GetVODCategoryByAppID.aspx?appKey=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getCategories request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getCategories response = " + response);
		return response;
	}

	/**
	 * The only method that lets exceptions from the connection propagate, so callers must handle
	 * them; a null context still returns "" without a request.
	 */
	public static String getRecVideos(Context context, String movieImdb) throws Exception {

		String resultString = "";
		// Checked before reading preferences, so a null context never throws here.
		if (context == null) {
			return resultString;
		}
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String appKey = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		String httpsURL = "https://api.tvportal.example/TVServices/GetVODSuggestion.aspx?appKey=&clientID=&itemID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + appKey);
		httpsURL = httpsURL.replace("itemID=", "itemID=" + movieImdb);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getRecVideos request = " + httpsURL);
		boolean isGet = true;
		// No try block: a failed connection throws straight out of this method, and the response
		// log line is skipped.
		resultString = CommUtils.getConnResponse(isGet, httpsURL, null);
		Log.d(TAG, "getRecVideos response = " + resultString);

		return resultString;
	}

	/**
	 * Fetches purchase history for this device; returns "" on failure.
	 */
	public static String getTransactions(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/PurchaseHistory.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getTransactions request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getTransactions response = " + response);
		return response;
	}

	/**
	 * Searches by keyword and category on the web host; parameter names here are lowercase "appid"
	 * and "appkey", unlike the other endpoints.
	 */
	public static String getVideoByKwd(Context context, String kwd, String Category) {
		String response = "";
		// Placeholders must match the template's case exactly, since String.replace is
		// case-sensitive: "appKey=" would not match "appkey=".
		String httpsURL = "https://web.tvportal.example/SmartTVWebUI/searchResult.aspx?appid=&appkey=&clientID=&keyword=&category=";
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_id = preferences.getString("application_id", "");
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");

		httpsURL = httpsURL.replace("appid=", "appid=" + application_id);
		httpsURL = httpsURL.replace("appkey=", "appkey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		// Only spaces are escaped later, so "action movie" becomes "keyword=action%20movie", but
		// characters such as & or # in kwd are sent unescaped.
		httpsURL = httpsURL.replace("keyword=", "keyword=" + kwd);
		httpsURL = httpsURL.replace("category=", "category=" + Category);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getVideoByKwd request= " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getVideoByKwd response = " + response);
		return response;
	}

	/**
	 * Fetches the disclaimer text using only the application key; returns null, not "", if the
	 * request throws.
	 */
	public static String getDisclaimer(Context context) {
		String response = null;

		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");

		String httpsURL = "http://cdn.tvportal.example/TVServices/GetDisclaimerMessage.aspx?appKey=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getDisclaimer request = " + httpsURL);
		try {

			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);

		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getDisclaimer response = " + response);

		return response;
	}

	/**
	 * Posts an issue report built from the AppIssue's twelve getters; a null appsIssue throws
	 * NullPointerException inside the try, so the method logs it and returns "".
	 */
	public static String reportAppsError(Context context, AppIssue appsIssue) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/OptionsInfo/ReportAppsError.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			// Every field is put without checks; org.json removes a key when its value is null, so
			// unset AppIssue fields are simply absent from the body.
			jo.put("caseSeverity", appsIssue.getCaseSeverity());
			jo.put("caseDesc", appsIssue.getCaseDesc());
			jo.put("caseRemarks", appsIssue.getCaseRemarks());
			jo.put("caseIncomingSource", appsIssue.getCaseIncomingSource());
			jo.put("mobileNumber", appsIssue.getMobileNumber());
			jo.put("reportedArea", appsIssue.getReportedArea());
			jo.put("itemID", appsIssue.getItemID());
			jo.put("itemType", appsIssue.getItemType());
			jo.put("itemCat", appsIssue.getItemCat());
			jo.put("itemURL", appsIssue.getItemURL());
			jo.put("itemTitle", appsIssue.getItemTitle());
			jo.put("TrnID", appsIssue.getTrnID());

			Log.d(TAG, "reportAppsError request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "reportAppsError response = " + response);
		return response;
	}

	/**
	 * Queries registrations for the fixed account ID and the given status code; the request and
	 * reply are logged under two tags.
	 */
	public static String getAtomicReg(Context context, int status) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/GetRegisteredMSISDN.aspx?appKey=&clientID=&acctID=&status=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		// ACCT_ID is 0, so the query always reads "acctID=0"; status is appended in decimal, e.g.
		// "status=1".
		httpsURL = httpsURL.replace("acctID=", "acctID=" + ACCT_ID);
		httpsURL = httpsURL.replace("status=", "status=" + status);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "getAtomicReg request = " + httpsURL);
		Log.d("testatm", "getAtomicReg request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "getAtomicReg response = " + response);
		Log.d("testatm", "getAtomicReg response = " + response);
		return response;
	}

	/**
	 * Creates a registration by posting the mobile number, the fixed account ID and atomicID;
	 * returns "" on failure.
	 */
	public static String createAtomicReg(Context context, String mobileNumber, String atomicID) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/CreateAtomicRegistration.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("mobileNumber", mobileNumber);
			// ACCT_ID is sent as a JSON number, e.g.
			// {"mobileNumber":"6591234567","acctID":0,"atomicID":"a1"}.
			jo.put("acctID", ACCT_ID);
			jo.put("atomicID", atomicID);

			Log.d(TAG, "createAtomicReg request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "createAtomicReg response = " + response);
		return response;
	}

	/**
	 * Updates the registration for atomicID with a new msisdn; keys here are "atomicID" and
	 * "msisdn", not "mobileNumber".
	 */
	public static String updateAtomicReg(Context context, String msisdn, String atomicID) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/UpdateAtomicRegistration.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("atomicID", atomicID);
			jo.put("msisdn", msisdn);

			Log.d(TAG, "updateAtomicReg request = " + httpsURL + "; " + jo.toString());
			Log.d("testatm", "updateAtomicReg request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "updateAtomicReg response = " + response);
		Log.d("testatm", "updateAtomicReg response = " + response);
		return response;
	}

	/**
	 * The only method that needs no Context: it reads no preferences and sends no key or device
	 * ID, just aID and a fixed network type.
	 */
	public static String smsLink(String aID) {
		String response = "";

		// This endpoint sits outside the TVServices path used by the other methods.
		String httpsURL = "https://api.tvportal.example/AtomicCharge/AtomicRegistration.aspx?aID=&nType=";
		httpsURL = httpsURL.replace("aID=", "aID=" + aID);
		// nType is always "3G"; callers cannot change it.
		httpsURL = httpsURL.replace("nType=", "nType=3G");
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "smsLink request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "smsLink response = " + response);
		return response;
	}

	/**
	 * Asks the server to send an SMS to msisdn whose message is aID, both carried in the query
	 * string.
	 */
	public static String sendSMS(Context context, String msisdn, String aID) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/NDPSendSMS.aspx?appKey=&clientID=&mobileNumber=&message=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("mobileNumber=", "mobileNumber=" + msisdn);
		// aID is placed in the "message=" slot; spaces in it become %20, but other characters are
		// sent unescaped.
		httpsURL = httpsURL.replace("message=", "message=" + aID);
		httpsURL = httpsURL.replace(" ", "%20");

		Log.d(TAG, "sendSMS request = " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "sendSMS response = " + response);
		return response;
	}

	/**
	 * Authorizes a purchase with a JSON body that also carries the stored user ID; returns "" on
	 * failure.
	 */
	public static String purchaseVideo(Context context, String msisdn, String VUDuration, String VUCategory, double VUPrice, String VURating, final int mode, String trans_ID, String vuType) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String appKey = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		// A fourth preference key, "user_id", is read only here; it defaults to "" when absent.
		String userID = preferences.getString("user_id", "");
		String fileData = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/NDPwsAuthorizePurchase.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + appKey);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("userID", userID);
			jo.put("msisdn", msisdn);
			// Parameters map to different JSON keys: VUDuration goes as "itemID", VUCategory as
			// "prodDesc", VURating as "FormatType", trans_ID as "pid" and vuType as "itemType".
			jo.put("itemID", VUDuration);
			jo.put("prodDesc", VUCategory);
			// VUPrice is sent as a JSON number, e.g. 4.99 gives "prodPrice":4.99, next to the
			// fixed currency and CP name.
			jo.put("currency", CURRENCY);
			jo.put("prodPrice", VUPrice);
			jo.put("CPName", CP_NAME);
			jo.put("FormatType", VURating);
			jo.put("mode", mode);
			jo.put("pid", trans_ID);
			jo.put("itemType", vuType);

			Log.d(TAG, "purchaseVideo request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			fileData = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "purchaseVideo response = " + fileData);
		return fileData;
	}

	/**
	 * Deletes a registration identified by atomicID, passing delMode as "DelMode"; returns "" on
	 * failure.
	 */
	public static String deleteAtomicReg(Context context, String atomicID, String delMode) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/AtomicAPI/DeleteAtomicRegistration.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("atomicID", atomicID);
			jo.put("DelMode", delMode);

			Log.d(TAG, "deleteAtomicReg request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "deleteAtomicReg response = " + response);
		return response;
	}

	/**
	 * Pays by card by posting the card details as JSON; returns "" on failure.
	 */
	public static String submitCreditCardPayment(Context context, String itemID, String itemType, String itemName, String cardNumber, String cardType, String ccv, String expiryDate, String msisdn, String mFormatType, int mode, String trans_ID, String vuType) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String fileData = "";

		String httpsURL = "https://api.tvportal.example/TVServices/BuyItemByCreditCard.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		// Runs outside the try, so a null cardType throws NullPointerException to the caller. Only
		// the exact string "MasterCard" is rewritten to "Master"; "Visa" or "mastercard" pass
		// through unchanged.
		if (cardType.equals("MasterCard")) {
			cardType = "Master";
		}

		// Parameters map to different keys: itemType goes as "prodDesc", itemName as
		// "cardHolderName", ccv as "CVV", msisdn as "mobileNumber" and vuType as "itemType".
		try {
			JSONObject jo = new JSONObject();
			jo.put("itemID", itemID);
			jo.put("prodDesc", itemType);
			jo.put("cardNumber", cardNumber);
			jo.put("cardExpiryDate", expiryDate);
			jo.put("cardType", cardType);
			jo.put("cardHolderName", itemName);
			jo.put("CVV", ccv);
			jo.put("mobileNumber", msisdn);
			jo.put("FormatType", mFormatType);
			jo.put("mode", mode);
			jo.put("itemType", vuType);
			jo.put("pid", trans_ID);

			// card details are left out of the log
			Log.d(TAG, "submitCreditCardPayment request = " + httpsURL);
			boolean isGet = false;
			fileData = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "submitCreditCardPayment response = " + fileData);
		return fileData;
	}

	/**
	 * Posts a format type and item ID to fetch the URL record for that item; the reply is returned
	 * raw, or "" on failure.
	 */
	public static String geturlxml(Context context, String mFormatType, String itemID) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String fileData = "";

		String httpsURL = "https://api.tvportal.example/verifyserver/GetURLXML.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("formattype", mFormatType);
			jo.put("itemid", itemID);
			// propertyName is fixed to "resumePosition" in every request; callers cannot ask for
			// another property.
			jo.put("propertyName", "resumePosition");

			Log.d(TAG, "geturlxml request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			fileData = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "geturlxml response = " + fileData);
		return fileData;
	}

	/**
	 * Posts an activity record of main category, sub-category and path; each is put unchecked, so
	 * a null value drops its key.
	 */
	public static String sendLog(Context context, String mainCat, String subCat, String subPath) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/TrackActivityLogs.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			jo.put("mainCat", mainCat);
			jo.put("subCat", subCat);
			jo.put("subPath", subPath);

			Log.d(TAG, "sendLog request =" + httpsURL + "; " + jo.toString());
			Log.d("testlog", "sendLog request =" + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "sendLog response = " + response);
		return response;
	}

	/**
	 * Posts a video activity record; itemID and activity are always put, remarks and vType only
	 * when non-null.
	 */
	public static String sendVideoLog(Context context, String itemID, String activity, String remarks, String vType) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		String httpsURL = "https://api.tvportal.example/TVServices/SetVideoLogging.aspx?appKey=&clientID=";
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("appKey=", "appKey=" + application_key);
		httpsURL = httpsURL.replace(" ", "%20");

		try {
			JSONObject jo = new JSONObject();
			
			jo.put("itemID", itemID);
			jo.put("activity", activity);
			
			// remarks is left out only when null; an empty string is still sent as "remarks":"".
			if(remarks != null) {
				jo.put("remarks", remarks);
			}

			if (vType != null) {
				// vType is sent under the key "dt", e.g. "HD" gives
				// {"itemID":"42","activity":"play","dt":"HD"}.
				jo.put("dt", vType);
			}

			Log.d(TAG, "sendVideoLog request = " + httpsURL + "; " + jo.toString());
			Log.d("testlog", "sendVideoLog request = " + httpsURL + "; " + jo.toString());
			boolean isGet = false;
			response = CommUtils.getConnResponse(isGet, httpsURL, MODEL + jo.toString());
		} catch (JSONException e) {
			Log.e(TAG, TAG, e);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		Log.d(TAG, "sendVideoLog response = " + response);
		return response;
	}
	
	/**
	 * Requests the EPG for the given time range.
	 */
	public static String getEPGRequest(Context context, String startTime,String endTime) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", 0);
		String application_key = preferences.getString("application_key", "");
		String device_id = preferences.getString("device_id", "");
		String response = "";

		// The template comes from Constants.GET_EPG_BY_TIME; any placeholder it lacks is left
		// unchanged, since replace with no match returns the string as it was.
		String httpsURL = Constants.GET_EPG_BY_TIME;
		httpsURL = httpsURL.replace("appkey=", "appkey=" + application_key);
		httpsURL = httpsURL.replace("clientID=", "clientID=" + device_id);
		httpsURL = httpsURL.replace("sdate=", "sdate=" + startTime);
		// No space escaping is applied here, so startTime and endTime must already be URL-safe.
		httpsURL = httpsURL.replace("edate=", "edate=" + endTime);
		Log.d(TAG, "getEPGByTime request = " + httpsURL);
		Log.v("testtime", "getEPGByTime  request : " + httpsURL);
		try {
			boolean isGet = true;
			response = CommUtils.getConnResponse(isGet, httpsURL, null);
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
		// The reply is logged only at verbose level under its own tag, and "" is returned if the
		// request throws.
		Log.v("testtime", "getEPGByTime  result : " + response);
		return response;
	}

}
