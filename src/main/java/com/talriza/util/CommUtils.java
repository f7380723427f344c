/*
 * Static helpers shared by the screens: HTTP requests and stream copying, network and storage
 * checks, the flags in the ExiteTV preferences, the single progress dialog, time formatting, push
 * registration and the online/offline restart. progressDialog is the only shared state, so showing
 * and cancelling it belong on the UI thread. getConnResponse and getChannelsDetail block, so they
 * belong on a worker thread. The lists read here are the ones that HTTPResponseHelper replaces.
 */
package com.talriza.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.talriza.Loading;
import com.talriza.bean.Channel;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.player.DxPlayer;
import com.talriza.view.ActionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommUtils {

	private static final String TAG = CommUtils.class.getSimpleName();

	/** The one progress dialog shared by all screens; null when none is showing. */
	private static ProgressDialog progressDialog;

	/**
	 * GET, or POST of body (already "model=" + JSON) as a form. Returns the reply body, or
	 * "Error - null", the string Loading compares replies with, when the request fails.
	 */
	public static String getConnResponse(boolean isGet, String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (!isGet) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				// The body is sent as UTF-8 exactly as given and is not URL-encoded here, so the
				// caller's JSON goes out as-is after "model=".
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// An error status of 400 or above makes getInputStream throw IOException, which also
			// ends in "Error - null".
			return read(conn.getInputStream());
		} catch (IOException e) {
			Log.e(TAG, "getConnResponse " + url, e);
			return "Error - null";
		}
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8; copy closes the input once it
	 * has been read to the end.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		// read returns -1 only at the end of the stream, and only the count just read is written,
		// so stale bytes from earlier reads never go out.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active, which each of the three checks below treats as
		// false.
		return cm.getActiveNetworkInfo();
	}

	/** Connected, and the user has not chosen offline mode (force_offline) since Claimer started. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// For example, with Wi-Fi connected but force_offline true, this gives false, and it keeps
		// doing so until switchOnline(true) clears the flag.
		return info != null && info.isConnected()
				&& !context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("force_offline", false);
	}

	/** The active network is mobile data, connected or not. */
	public static boolean is3G(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The active network is Wi-Fi, connected or not. */
	public static boolean isWIFI(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Flags kept in the "ExiteTV" preferences, false until set: 1 = promo popup shown, 2 = DRM
	 * personalization succeeded, 3 = Jinni profile created.
	 */
	public static boolean getPreference(Context context, int key) {
		// Key 2 is stored as "preference2"; a key that was never set reads false.
		return context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getBoolean("preference" + key, false);
	}

	public static void setPreference(Context context, int key, boolean value) {
		// commit writes to disk synchronously, so the flag is saved before this returns.
		context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).edit().putBoolean("preference" + key, value).commit();
	}

	/** Called before parseCategory with the same flag, which parseCategory itself applies: nothing to keep here. */
	public static void setCategories(boolean personalized) {
	}

	/** Replaces any progress dialog still showing. msg may be null. */
	public static void showProgressDialog(Context context, String msg) {
		// Only one dialog is tracked, so cancelling first keeps an older one from staying on
		// screen with nothing referring to it.
		cancelProgressDialog();
		progressDialog = ProgressDialog.show(context, null, msg);
	}

	public static void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public static void showAlertDialog(Context context, int msgID) {
		new ActionDialog(context, true, msgID, "OK", null).show();
	}

	public static void showAlertDialog(Context context, String msg) {
		new ActionDialog(context, true, msg, "OK", null).show();
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the external storage. */
	public static long getAvailableSpace() {
		// getUsableSpace counts the bytes this app can write, which may be fewer than the free
		// bytes.
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * Downloads the upgrade apk into the temp file Claimer installs from. progress is not updated
	 * (Claimer passes null).
	 */
	public static boolean downloadFile(String url, ProgressDialog progress) {
		try {
			// fresh set to true deletes any earlier apk first, so the download always starts from
			// an empty file.
			OutputStream out = new FileOutputStream(getAppTempDirFile(Constants.SDCARD_TEMP_DIR_NAME, Constants.UPGRADE_TEMP_NAME, true));
			copy(new URL(url).openStream(), out);
			out.close();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "downloadFile " + url, e);
			return false;
		}
	}

	/** The file name in the folder dirName on external storage; fresh deletes an old copy. */
	public static File getAppTempDirFile(String dirName, String fileName, boolean fresh) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// mkdirs does nothing when the folder already exists, and its result is not checked, so a
		// folder that cannot be made shows up only when the file is opened.
		dir.mkdirs();
		File file = new File(dir, fileName);
		if (fresh) {
			file.delete();
		}
		return file;
	}

	/** Time of day, e.g. "08:30 PM". */
	public static String formatTheTime(Date date) {
		// hh is the 12-hour clock and the en_SG locale fixes the AM/PM text, so 20:30 prints as
		// "08:30 PM".
		return new SimpleDateFormat("hh:mm aa", new Locale("en", "SG")).format(date);
	}

	public static String getPlayFormatTime(Date start, Date end) {
		// For example, 20:00 and 21:30 give "08:00 PM - 09:30 PM".
		return formatTheTime(start) + " - " + formatTheTime(end);
	}

	/**
	 * Blocking: loads the next 24 hours of every channel's programme guide, starting with the
	 * programme on now, into Constants.CHANNELLIST. The list is left as it was when the request fails.
	 */
	public static void getChannelsDetail(Context context) {
		// The current device time to the minute, sent as the start of the 24-hour window.
		String sdate = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		List<Channel> channels = HTTPResponseHelper.parseEPGGuideResponse(
				HTTPRequestHelper.getEPGProgramFromServer(context, "", sdate, 0, "24"));
		if (channels != null) {
			// The new list is complete before the swap, so readers holding CHANNEL_LIST_LOCK see
			// either the whole old guide or the whole new one.
			synchronized (Constants.CHANNEL_LIST_LOCK) {
				Constants.CHANNELLIST = channels;
			}
		}
	}

	/** Plays a finished download the way DownloadHelper starts the player for a stream. */
	public static void playVideo(Context context, DownloadTask downloadTask) {
		Intent intent = new Intent(context, DxPlayer.class);
		intent.putExtra(DownloadTask.class.getSimpleName(), downloadTask);
		context.startActivity(intent);
	}

	/** Records the push id with the app server; false when the server did not accept it. */
	public static boolean register(Context context, String regId) {
		// The registrar's on-server flag follows the server's answer, so a refused or failed call
		// leaves it false.
		boolean registered = setDevice(context, regId, "register");
		GCMRegistrar.setRegisteredOnServer(context, registered);
		return registered;
	}

	public static void unregister(Context context, String regId) {
		setDevice(context, regId, "unregister");
		// The flag is cleared whatever the server answers.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

	private static boolean setDevice(Context context, String regId, String action) {
		SharedPreferences preferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		try {
			JSONObject jo = new JSONObject();
			jo.put("regId", regId);
			// Ids missing from the preferences are sent as empty strings.
			jo.put("clientID", preferences.getString("device_id", ""));
			jo.put("appKey", preferences.getString("application_key", ""));
			jo.put("action", action);
			String response = getConnResponse(false, Constants.GCM_SET_DEVICE, "model=" + jo.toString());
			// A failed request returns "Error - null", which does not parse as JSON and ends in
			// the catch as false. Because the match ignores case, "TRUE" also counts as accepted.
			return new JSONObject(response).getString("result").equalsIgnoreCase("true");
		} catch (JSONException e) {
			Log.e(TAG, "setDevice " + action, e);
			return false;
		}
	}

	/**
	 * context is the TalriZa activity, which decides between online and offline mode only when it
	 * starts. It is restarted through Loading: with a connection Loading fetches the catalogue
	 * again, without one it offers offline mode, where TalriZa shows only My Rentals.
	 */
	public static void switchOnline(Context context, boolean online) {
		if (online) {
			// Loading only checks rentals, which it waits for, when force_offline is off.
			context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).edit().putBoolean("force_offline", false).commit();
		}
		// When online is false, force_offline keeps whatever value it already had.
		context.startActivity(new Intent(context, Loading.class));
		((Activity) context).finish();
	}

	/** Card expiry as MM/yy, valid until the end of that month. */
	public static boolean validateCCDate(String expiry) {
		SimpleDateFormat df = new SimpleDateFormat("MM/yy");
		// Strict parsing rejects a month such as 13 instead of rolling it into the next year.
		df.setLenient(false);
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(df.parse(expiry));
			// MM/yy parses to midnight on the first day of that month. Adding one month gives the
			// first of the next month, so the card stays valid through its whole expiry month.
			cal.add(Calendar.MONTH, 1);
			return cal.getTime().after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/** The title of the video a format item id belongs to; the id itself when unknown. Used in logs. */
	public static String getVideoName(String itemID) {
		// Scans the formats and then the titles by exact id. A format whose parent is missing from
		// VOD_LIST also falls through to returning the id.
		for (VODType type : Constants.VOD_TYPE_LIST) {
			if (type.getItemID().equals(itemID)) {
				for (VOD vod : Constants.VOD_LIST) {
					if (vod.getItemID().equals(type.getParentID())) {
						return vod.getTitle();
					}
				}
			}
		}
		return itemID;
	}

	public static boolean isEmpty(String s) {
		// A string of only whitespace counts as not empty.
		return s == null || s.equals("");
	}
}
