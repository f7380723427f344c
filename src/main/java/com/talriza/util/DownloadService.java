/*
 * Downloads one video per intent into the app's folder on external storage, resuming from a byte
 * offset with an HTTP Range request, and reports size, progress and status to the ResultReceiver
 * passed in the intent. On the IntentService worker thread, getInput fills the instance fields
 * that download then uses. The mContinue and mException flags link download to onDestroy: clearing
 * mContinue stops the read loop, and a set mException keeps onDestroy from also reporting
 * ST_PAUSE. A download_status preference is 1 while an intent is handled and 0 after destroy.
 */
package com.talriza.util;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.talriza.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class DownloadService extends IntentService {
	
	private final String TAG = DownloadService.class.getSimpleName();
	
	/**
	 * Result codes passed to ResultReceiver.send; their bundles carry FILE_SIZE, ERROR_CODE or
	 * PROCESS respectively.
	 */
	public static final int UPDATE_SIZE = 100;
	public static final int UPDATE_STATUS = 200;
	public static final int UPDATE_PROGRESS = 300;
	
	public static final String ITEM_ID = "itemID";
	public static final String RECEIVER = "receiver";
	public static final String DOWNLOAD_URL = "downloadURL";
	public static final String POSITION = "position";
	public static final String FILE_SIZE = "fileSize";
	public static final String ERROR_CODE = "errorCode";
	public static final String PROCESS = "process";
	
	public static final int ST_START = 1;
	public static final int ST_FINISH = 2;
	public static final int ST_PAUSE = 3;
	public static final int ST_SPACE = 4;
	public static final int ST_RIGHT = 5;
	public static final int ST_NETWORK = 6;
	public static final int ST_OTHER = 7;

	private String downloadURL;
	private String localPath;
	private int position;
	private int fileLength;
	private long downloaded;

	private ResultReceiver receiver;
	/**
	 * Static, so the current item id can be read without a service instance; each intent
	 * overwrites it.
	 */
	public static String itemID;

	private boolean mContinue = true;
	private boolean mException = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service Started...");
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "Service Destroyed...");
		SharedPreferences preferences = getSharedPreferences("ExiteTV", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("download_status", 0);
		editor.commit();
		super.onDestroy();
		// Runs only if no failure or completion was flagged: it stops the read loop and reports
		// ST_PAUSE.
		if (!mException) {
			mContinue = false;
			updateStatus(ST_PAUSE);
		}
	}

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent() called");
		this.getInput(intent);
		this.download();
	}
	
	/** Get input data **/
	private void getInput(Intent intent) {
		Log.d(TAG, "getInput() called");
		itemID = intent.getStringExtra(ITEM_ID);
		downloadURL = intent.getStringExtra(DOWNLOAD_URL);
		position = intent.getIntExtra(POSITION, 0);
		receiver = intent.getParcelableExtra(RECEIVER);
		String contentDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + getString(R.string.app_name);
		localPath = contentDir + "/" + itemID + ".mp4";
		
		SharedPreferences preferences = this.getSharedPreferences("ExiteTV",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("download_status", 1);
		editor.commit();
		Log.d(TAG, "now downloading - " + CommUtils.getVideoName(itemID)
				+ "; position - " + position + "; url - " + downloadURL);
	}
	
	/** Download file **/
	private void download() {
		Log.d(TAG, "download() called");
		// Once onDestroy has cleared mContinue, any further queued intent is skipped.
		if (mContinue == false) {
			Log.d(TAG, "onDestroy already called");
			return;
		}
		try {
			URL url = new URL(downloadURL);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			// A positive position resumes, with the Range header asking for bytes from that offset
			// to the end; otherwise any earlier file is deleted so the download starts fresh.
			if (position > 0) {
				String range = "bytes=" + position + "-";
				http.setRequestProperty("Range", range);
			} else {
				File mFile = new File(localPath);
				if (mFile.exists()) {
					mFile.delete();
				}
			}
			http.connect();
			// A 200 reply instead of 206 means the server ignored the range and sent the whole
			// file, so position is reset and the file is rewritten from byte 0; for example,
			// resuming at 5000 with a 200 reply writes from the start.
			if (position > 0 && http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				position = 0;
			}
			// On a ranged reply this is the remaining length, so the full size is fileLength +
			// position.
			fileLength = http.getContentLength();
			if (position == 0) {
				// Send initial size
				Bundle bundle = new Bundle();
				bundle.putString(ITEM_ID, itemID);
				bundle.putInt(FILE_SIZE, fileLength);
				receiver.send(UPDATE_SIZE, bundle);
			}
			if (fileLength > CommUtils.getAvailableSpace()) {
				updateStatus(ST_SPACE);
				return;
			}
			InputStream input = new BufferedInputStream(http.getInputStream());
			OutputStream output;
			if (position == 0) {
				output = new FileOutputStream(localPath);
			} else {
				output = new FileOutputStream(localPath, true);
			}
			
			// Downloading
			byte[] data = new byte[1024 * 100];
			int count;
			downloaded = position;
			
			int flag = 0;
			int bitesCount = 0;
			while (mContinue) {
				count = input.read(data);
				if (count == -1)
					break;
				downloaded = downloaded + count;
				bitesCount = bitesCount + count;
				flag = flag + count;
				output.write(data, 0, count);
				output.flush();
				
				// Send download progress per 2M
				if (bitesCount > 1024 * 1024 * 2) {
					Log.d(TAG, "Downloaded size - " + downloaded);
					bitesCount = 0;
					Bundle bundle = new Bundle();
					bundle.putString(ITEM_ID, itemID);
					// Percent of the full size: resuming at 40 MB with 60 MB remaining and 70 MB
					// downloaded gives 70 * 100 / 100 = 70.
					bundle.putInt(PROCESS, (int) (downloaded * 100 / (fileLength + position)));
					receiver.send(UPDATE_PROGRESS, bundle);
				}
				SharedPreferences settings = getSharedPreferences("ExiteTV", MODE_PRIVATE);
				Boolean acquiring = settings.getBoolean("is_acquiring_rights", false);
				// Send rights status per 10M unless rights are being acquired
				if (flag > 1024 * 1024 * 10) {
					// While rights are being acquired, flag is not reset, so ST_RIGHT goes out on
					// the first chunk after acquiring ends.
					if (acquiring == false) {
						flag = 0;
						updateStatus(ST_RIGHT);
					}
				}
			}
			output.close();
			input.close();
			mException = false;
		} catch (FileNotFoundException e1) {
			Log.e(TAG, TAG, e1);
			mException = true;
			// A length within 100 bytes of the resume offset counts as done; for example, position
			// 1000 and fileLength 1050 give ST_FINISH.
			if (fileLength <= position + 100) {
				// Send finish status
				updateStatus(ST_FINISH);
			} else {
				updateStatus(ST_OTHER);
			}
		} catch (SocketException e2) {
			Log.e(TAG, TAG, e2);
			mException = true;
			// Send network error status
			updateStatus(ST_NETWORK);
			SharedPreferences preferences = this.getSharedPreferences("ExiteTV",
					MODE_PRIVATE);
			// Store download video id
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("queued_task_id", itemID);
			editor.commit();
		} catch (IOException e3) {
			Log.e(TAG, TAG, e3);
			mException = true;
			// The bytes still expected are fileLength minus downloaded; if they exceed the
			// available space, the failure is reported as ST_SPACE.
			long space = fileLength - downloaded;
			if (space > CommUtils.getAvailableSpace()) {
				// Send space error status
				updateStatus(ST_SPACE);
			} else {
				updateStatus(ST_OTHER);
			}
		} catch (Exception e4) {
			Log.e(TAG, TAG, e4);
			mException = true;
			updateStatus(ST_OTHER);
		}
		// Only a loop that ended at end of stream, and was not stopped by onDestroy, goes on to
		// the completeness check.
		if (mException == false && mContinue == true) {
			finishDownload();
		}
	}
	
	/** Update download status **/
	private void updateStatus(int errorCode) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString(ITEM_ID, itemID);
			bundle.putInt(ERROR_CODE, errorCode);
			receiver.send(UPDATE_STATUS, bundle);
		} catch (NullPointerException e) {
			Log.e(TAG, TAG, e);
		}
	}
	
	/** Download finish **/
	private void finishDownload() {
		Log.d(TAG, "onFinished() called - " + CommUtils.getVideoName(itemID));
		String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
		localPath = contentDir + "/" + itemID + ".mp4";
		File mFile = new File(localPath);
		// The download counts as complete when the file is at least fileLength bytes. Both
		// branches set mException, so a later onDestroy sends no ST_PAUSE.
		if (mFile.exists() && mFile.length() >= fileLength) {
			updateStatus(ST_FINISH);
			mException = true;
		} else {
			mException = true;
			updateStatus(ST_OTHER);
		}
	}
}
