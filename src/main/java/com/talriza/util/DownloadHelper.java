/*
 * Coordinates downloads of licensed videos: it picks which task to run, hands it to
 * DownloadService with a result receiver, and turns the service's callbacks into database status
 * changes and DRM rights acquisition. The methods share state through the singleton's handler, the
 * "ExiteTV" preferences (queued task id, download_status, is_acquiring_rights,
 * allow_using_3g_data), the task rows keyed by item id, and DownloadService.itemID. A typical path
 * runs getURLxml to store the content URL and license data, then startDownload, then
 * DownloadReceiver callbacks. On finish it calls drmRightsExecutor, and updateTaskStatus with "F"
 * calls resumeDownloading to start the next queued task. Most status changes send a message to the
 * handler so a screen can refresh.
 */
package com.talriza.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

import com.brivolor.drmdlc.api.DxDrmDlc;
import com.brivolor.drmdlc.api.DxLogConfig;
import com.brivolor.drmdlc.api.IDxDrmDlc;
import com.brivolor.drmdlc.api.IDxRightsInfo;
import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VODType;
import com.talriza.fragment.Frag_MR;
import com.talriza.fragment.iFragment;
import com.talriza.player.DxPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {
	private static final String			TAG		= DownloadHelper.class.getSimpleName();
	/**
	 * Lock object used only by getInstance when it creates the instance.
	 */
	private static final Object			syncObj	= new Object();
	private static DownloadHelper		instance;
	/**
	 * Static and overwritten by checkDownload, deleteVideo and deleteVideoFile, so it holds the
	 * item from the most recent of those calls.
	 */
	private static VODType				VOD_TYPE;

	/**
	 * Receives a message after each status change; it may be null, and every send checks for that
	 * first.
	 */
	private Handler						handler;

	/**
	 * Returns the one shared instance, creating it on the first call; the handler set on it is
	 * what all the callbacks below report to.
	 */
	public static DownloadHelper getInstance() {
		if (instance == null) {
			synchronized (syncObj) {
				instance = new DownloadHelper();
			}

			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * Replaces any earlier handler; later messages from this class and its receivers go only to
	 * the new one.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Starts at most one download: the task whose id was saved by a forced stop, or else the first
	 * queued or new task with a URL. Nothing starts on 3G, a null context or an empty task list.
	 */
	public void resumeDownloading(Context context) {
		Log.d(TAG, "resumeDownloading() called");

		DBAdapter db = new DBAdapter(context);

		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
			// An empty string means no task was paused by a forced stop.
			String queuedTaskID = sharedPreferences.getString("queued_task_id", "");

			// only resume downloads when not on a 3G connection
			if ((!CommUtils.is3G(context))) {
				// try to resume queued task first
				if (!queuedTaskID.equals("")) {
					db.open();
					DownloadTask downloadTask = db.getDownloadTask(1, queuedTaskID);
					db.close();

					// The saved id is cleared before restarting, so a later call falls through to
					// the list scan instead of resuming the same task again.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("queued_task_id", "");
					editor.commit();

					// The task starts only if its id is found in Constants.VOD_TYPE_LIST;
					// otherwise nothing starts and the saved id is still cleared.
					for (VODType vodType : Constants.VOD_TYPE_LIST) {
						if (downloadTask.getId().equals(vodType.getItemID())) {

							checkDownload(context, downloadTask, vodType);

							break;
						}
					} // end for

				} else // find first queued task
				{
					db.open();
					List<DownloadTask> downloadTaskList = db.getDownloadTasks();
					db.close();
					if (downloadTaskList != null) {
						if (downloadTaskList.size() > 0) {

							// find the first queued or new task that has a matching video
							findQueued:
							for (DownloadTask downloadTask : downloadTaskList) {
								// Tasks without a video URL are skipped, since startDownload needs
								// the URL to start the service.
								if ((downloadTask.getStatus().equals("Q") || downloadTask
										.getStatus().equals("N"))
										&& downloadTask.getVideoURL() != null) {

									for (VODType vodType : Constants.VOD_TYPE_LIST) {
										if (downloadTask.getId().equals(vodType.getItemID())) {

											checkDownload(context, downloadTask, vodType);

											// The labelled break leaves both loops, so only the
											// first matching task is started.
											break findQueued;
										}
									} // end for
								}
							}
							downloadTaskList.clear();

						} // end if
					} // end if
				}

			}
		}
	}

	/**
	 * Dispatches on the task's status: "Q" and "N" start or resume the download, and "D" only
	 * rewrites the status and notifies the handler. Any other status is logged. Without a network
	 * an alert is shown and nothing else happens.
	 */
	public void checkDownload(final Context context, DownloadTask downloadTask, final VODType vodType) {
		Log.d(TAG, "checkDownload() called - " + downloadTask.toString());

		VOD_TYPE = vodType;

		if (!CommUtils.isNetworkAvailable(context)) {
			CommUtils.showAlertDialog(context, R.string.dialog_12);
		} else {
			if ((downloadTask.getStatus().equals("Q"))
					|| downloadTask.getStatus().equals("N")) {
				String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
						+ context.getString(R.string.app_name);

				// a queued task resumes from the size of the partly downloaded file
				File mFile = new File(dest + "/" + downloadTask.getId() + ".mp4");

				// Example: a "Q" task whose partial file is 5,000,000 bytes resumes at position
				// 5000000, while an "N" task always starts at 0 even if a file exists.
				int position = 0;
				if (downloadTask.getStatus().equals("Q") && mFile.exists()) {
					position = (int) mFile.length();
				}

				// forceStart true lets stopDownload pause a different download that is running so
				// this one can start.
				startDownload(context, downloadTask, position, true);
			} else if (downloadTask.getStatus().equals("D")) {
				updateTaskStatus(context, downloadTask.getId(), 1, "D");

				Log.d(TAG, "Downloading already in process");
			} else {
				Log.d(TAG, "Error occurred - status:" + downloadTask.getStatus());
			}

		}
	}

	/**
	 * Starts DownloadService for the task only when stopDownload allows it, logs a start or resume
	 * event, and marks the row "D" unless its status is "S".
	 */
	private void startDownload(Context context, DownloadTask downloadTask, int position, boolean forceStart) {
		Log.d(TAG, "startDownload() called");

		// if can stop downloading, go ahead
		if (stopDownload(context, downloadTask.getId(), forceStart)) {
			// Position 0 logs "DownloadStart", and any other position logs "DownloadResume"; the
			// network label is "3G" or "WiFi".
			AsyncTaskHelper.sendVideoLog(context, downloadTask.getParentID(), position == 0 ? "DownloadStart"
					: "DownloadResume", CommUtils.is3G(context) ? "3G" : "WiFi", null);

			if (downloadTask.getId() != null && downloadTask.getVideoURL() != null) {
				Intent intent = new Intent(context, DownloadService.class);
				intent.putExtra("itemID", downloadTask.getId());
				intent.putExtra("downloadURL", downloadTask.getVideoURL());
				intent.putExtra("position", position);
				// The receiver's Handler is bound to the calling thread's looper, so service
				// results are handled on that thread.
				intent.putExtra("receiver", new DownloadReceiver(context, new Handler()));

				context.startService(intent);

				// "S" tasks keep their status; all others are set to "D" and saved before the
				// handler is notified.
				if (!downloadTask.getStatus().equals("S")) {
					downloadTask.setStatus("D");

					DBAdapter db = new DBAdapter(context);
					db.open();
					db.updateDownloadTask(downloadTask);
					db.close();

					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.sendToTarget();
					}
				}
			}

		} // end if
	}

	/**
	 * Returns whether the caller may start a download. It returns true when download_status is 0
	 * and false when it is non-zero and forceStop is false. With forceStop it returns false if the
	 * same item is already running. Otherwise it stops the service, requeues the running row and
	 * returns true.
	 */
	public boolean stopDownload(Context context, String itemID, boolean forceStop) {
		boolean result = false;

		SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		int download_status = sharedPreferences.getInt("download_status", 0);

		Log.d(TAG, "stopDownload() called - download_status");

		// Zero is treated as no download running, so there is nothing to stop.
		if (download_status == 0) {
			result = true;
		} else {
			// check if user wants to force stop downloading service or not
			if (forceStop) {
				// check if is the same service
				if (DownloadService.itemID != null && itemID != null && DownloadService.itemID.equals(itemID)) {
					Log.d(TAG, "task downloading already in progress...");
				} else {
					Intent intent = new Intent(context, DownloadService.class);
					context.stopService(intent);

					DBAdapter db = new DBAdapter(context);
					db.open();
					// Looks up the row with status "D", which is treated below as the task being
					// interrupted.
					DownloadTask curTask = db.getDownloadTask(2, "D");
					db.close();

					if (curTask != null) {
						Log.d(TAG, "stop downloading...");

						AsyncTaskHelper.sendVideoLog(context, curTask.getParentID(), "DownloadPause", CommUtils
								.is3G(context) ? "3G" : "WiFi", null);

						// Moving the task back to "Q" and saving its id makes resumeDownloading
						// restart it before any other queued task.
						curTask.setStatus("Q");

						db.open();
						db.updateDownloadTask(curTask);
						db.close();

						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("queued_task_id", curTask.getId());
						editor.commit();

						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.sendToTarget();
						}
					}
					// True even if no "D" row was found, because the service has been stopped
					// either way.
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Receives DownloadService results on the handler's thread: code 300 carries progress, 200
	 * carries a status errorCode and 100 carries the file size. The downloadTask field is reloaded
	 * or replaced by each result that needs it.
	 */
	public class DownloadReceiver extends ResultReceiver {
		private Context		context;
		private DownloadTask	downloadTask;

		public DownloadReceiver(Context context, Handler handler) {
			super(handler);
			this.context = context;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			// update progress
			if (resultCode == 300) {
				int progress = resultData.getInt("process");
				String itemID = resultData.getString("itemID");

				if (handler != null) {
					// update progress
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("ERROR_CODE", 300);
					bundle.putString("ITEM_ID", itemID);
					bundle.putInt("PROGRESS", progress);
					msg.setData(bundle);
					msg.sendToTarget();
				}
			} // update status or check error
			else if (resultCode == 200) {
				String itemID = resultData.getString("itemID");
				int errorCode = resultData.getInt("errorCode");

				// download started
				if (errorCode == 1) {
					Log.d(TAG, "update status - start");
					updateTaskStatus(context, itemID, errorCode, "D");
				} // download pause
				else if (errorCode == 3) {
					Log.d(TAG, "update status - pause");
					updateTaskStatus(context, itemID, errorCode, "Q");
				} // download finish
				else if (errorCode == 2) {
					Log.d(TAG, "update status - finish");

					DBAdapter db = new DBAdapter(context);
					db.open();
					// The row is read before updateTaskStatus marks it "F", because that call can
					// start the next queued download through resumeDownloading.
					downloadTask = db.getDownloadTask(1, itemID);
					db.close();

					updateTaskStatus(context, itemID, errorCode, "F");

					// "N" is set by getURLxml when the license data was non-empty, so only those
					// tasks go on to acquire rights.
					if (downloadTask.getHasRight().equals("N")) {
						drmRightsExecutor(context, downloadTask);
					} else {
						Log.d(TAG, "already acquired right");
					}

					AsyncTaskHelper.sendVideoLog(context, downloadTask.getParentID(), "DownloadComplete", null, null);

				} // rights needed
				else if (errorCode == 5) {
					Log.d(TAG, "update status - right");
					DBAdapter db = new DBAdapter(context);
					db.open();
					downloadTask = db.getDownloadTask(1, itemID);
					db.close();

					// When no row exists, one holding only the item id is written before the
					// rights check.
					if (downloadTask == null) {
						downloadTask = new DownloadTask();
						downloadTask.setId(itemID);

						db.open();
						db.updateDownloadTask(downloadTask);
						db.close();
					}

					if (downloadTask.getHasRight().equals("N")) {
						drmRightsExecutor(context, downloadTask);
					} else {
						Log.d(TAG, "already acquired right");
					}
				} // not enough storage space
				else if (errorCode == 4) {
					Log.d(TAG, "update status - space");
					// Out of space puts the task back in "Q" so it can be resumed later, then
					// alerts the user.
					updateTaskStatus(context, itemID, errorCode, "Q");
					CommUtils.showAlertDialog(context, R.string.dialog_14);
				} // network error
				else if (errorCode == 6) {
					Log.d(TAG, "update status - network");

					DBAdapter db = new DBAdapter(context);
					db.open();
					downloadTask = db.getDownloadTask(1, itemID);
					db.close();

					// The row is read first so the network alert is shown only for an item that
					// has a row.
					updateTaskStatus(context, itemID, errorCode, "Q");

					if (downloadTask != null) {
						CommUtils.showAlertDialog(context, R.string.dialog_13);
					}
				} // other error
				else if (errorCode == 7) {
					Log.d(TAG, "update status - other");
					Log.v("testex", "helper before update");
					updateTaskStatus(context, itemID, errorCode, "Q");
					CommUtils.showAlertDialog(context, R.string.dialog_15);
				}
			} // update file size
			else if (resultCode == 100) {
				Log.d(TAG, "update size");

				String itemID = resultData.getString("itemID");
				int fileSize = resultData.getInt("fileSize");

				downloadTask = new DownloadTask();
				downloadTask.setId(itemID);
				downloadTask.setFileSize(fileSize);

				DBAdapter db = new DBAdapter(context);
				db.open();
				db.updateDownloadTask(downloadTask);
				db.close();
			}
		}
	}

	/**
	 * Marks the item as not accessible, stops its download if it is running, marks its row "R",
	 * deletes "<itemID>.mp4", and refreshes the list if Frag_MR is showing. The context must be a
	 * TalriZa activity because of the cast.
	 */
	private void deleteVideoFile(Context context, VODType vodType) {
		Log.d(TAG, "deleteVideoFile() called");

		VOD_TYPE = vodType;

		// Every list entry with this item id is marked "N" for access, not only the first.
		for (VODType temp : Constants.VOD_TYPE_LIST) {
			if (temp.getItemID().equals(VOD_TYPE.getItemID())) {
				temp.setValidForAccess("N");
			}
		}

		// if in downloading, force stop
		if (DownloadService.itemID != null && vodType.getItemID().equals(DownloadService.itemID)) {
			Log.d(TAG, "task in downloading, stopping service");

			// A null item id makes stopDownload skip its same-item check, so the running service
			// is stopped if download_status is non-zero.
			stopDownload(context, null, true);
		}

		DBAdapter db = new DBAdapter(context);
		db.open();
		DownloadTask downloadTask = db.getDownloadTask(1, VOD_TYPE.getItemID());
		db.close();

		if (downloadTask != null) {
			// Rows marked "R" are left unchanged by updateTaskStatus, so late callbacks from the
			// service cannot revive the task.
			downloadTask.setStatus("R");

			db.open();
			boolean result = db.updateDownloadTask(downloadTask);
			db.close();

			Log.d(TAG, "delete download task from database - " + result);
		}

		Log.d(TAG, "trying to delete local video file");
		String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ context.getString(R.string.app_name);

		File mFile = new File(dest + "/" + VOD_TYPE.getItemID() + ".mp4");
		if (mFile.exists()) {
			mFile.delete();
		}

		iFragment frag = (iFragment) ((TalriZa) context).getSupportFragmentManager().findFragmentById(R.id.body_frag);

		if (frag.getiTag().equals(Frag_MR.class.getSimpleName())) {
			frag.refresh();
		}

	}

	/**
	 * Fetches the content URL and license data for one item. Afterwards it calls itself for the
	 * first task that still has no key or URL, so pending tasks are handled one at a time.
	 * onPostExecute updates the item given to this call, even if another call starts before it
	 * finishes.
	 */
	public void getURLxml(final Context context, final VODType vodType) {
		Log.d(TAG, "getURLxml() called");

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... param) {
				// Runs off the main thread; the reply is a JSON string or null.
				String result = HTTPRequestHelper.geturlxml(context, vodType.getFormatType(), vodType.getParentID());
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				String itemID = vodType.getItemID();

				DBAdapter db = new DBAdapter(context);
				boolean keyFetched = false;

				// An empty or null reply marks the task "K" through setKeyFailed.
				if (result == null || result.trim().equals("")) {
					setKeyFailed(context, itemID);
				} else {
					result = result.trim();
					// Newlines are removed before the reply is parsed as JSON.
					result = result.replaceAll("\\n", "");

					try {
						JSONObject jo = new JSONObject(result);
						String statuscode = jo.getString("statuscode");

						AsyncTaskHelper.sendVideoLog(context, vodType.getParentID(), "DownloadGetKey",
								statuscode, null);

						// getting the key failed
						if (!statuscode.equals("1")) {
							setKeyFailed(context, itemID);
						}
						else {
							
						
						String contentURL = jo.getString("uri");
						String customData = jo.getString("authxml");

						Log.d(TAG, TAG + " contentURL = " + contentURL);

						DownloadTask downloadTask = new DownloadTask();
						downloadTask.setId(itemID);
						downloadTask.setVideoURL(contentURL);
						downloadTask.setKey(customData);
						// Example: an empty authxml gives "Y" (no rights needed), while any other
						// value gives "N", so rights are acquired once the download completes.
						downloadTask.setHasRight(customData.equals("") ? "Y" : "N");

						db.open();
						db.updateDownloadTask(downloadTask);
						keyFetched = true;
						// The running "D" row and the updated row are both read in the same open
						// session, right after the write.
						DownloadTask curTask = db.getDownloadTask(2, "D");
						downloadTask = db.getDownloadTask(1, itemID);
						db.close();
						
						Log.e(TAG, "getURLxml() - downloadtask = " + downloadTask.toString());

						// No download starts for "S" tasks or while another task is downloading.
						if (downloadTask.getStatus().equals("S") || curTask != null) {
							// do nothing
						} else {
							SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV",
									Context.MODE_PRIVATE);
							
							// The download starts when not on 3G, or on 3G if allow_using_3g_data
							// is true. forceStart false keeps it from pausing a running download.
							if ((!CommUtils.is3G(context) || sharedPreferences.getBoolean(
									"allow_using_3g_data", false))) {
								startDownload(context, downloadTask, 0, false);
							}
						}
						}
					} catch (JSONException e) {
						Log.e(TAG, TAG, e);

						setKeyFailed(context, itemID);
					}
				}

				// repeat get URL
				db.open();
				List<DownloadTask> downloadTaskList = db.getDownloadTasks();
				db.close();

				if (downloadTaskList != null && downloadTaskList.size() > 0) {
					for (DownloadTask downloadTask : downloadTaskList) {
						// The repeat scan matches on the item id. After a failed fetch, "S" tasks
						// are left out, since a failed fetch does not change their status.
						if ((downloadTask.getStatus().equals("N")
								|| downloadTask.getStatus().equals("D")
								|| downloadTask.getStatus().equals("Q") || downloadTask.getStatus()
								.equals("S") && keyFetched) && (downloadTask.getKey() == null || downloadTask.getVideoURL() == null)) {
							for (VODType vodType : Constants.VOD_TYPE_LIST) {
								if (vodType.getItemID().equals(downloadTask.getId())) {
									// Returning after one call chains the fetches, so only one
									// request is pending at a time.
									getURLxml(context, vodType);
									return;
								}
							}
						}
					}
				}
			}

		}.execute(null, null, null);
	}

	/**
	 * Marks the task "K" unless it is "S", then refreshes Frag_MR if it is the fragment on screen.
	 * The database stays open across the read and the write.
	 */
	private void setKeyFailed(Context context, String itemID) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		DownloadTask currentTask = db.getDownloadTask(1, itemID);

		Log.d(TAG, "setKeyFailed() called");

		if (!currentTask.getStatus().equals("S")) {
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.setId(itemID);
			downloadTask.setStatus("K");
			db.updateDownloadTask(downloadTask);
		}

		db.close();

		// The context must be a TalriZa activity for this cast.
		iFragment frag = (iFragment) ((TalriZa) context).getSupportFragmentManager().findFragmentById(R.id.body_frag);

		if (frag.getiTag().equals(Frag_MR.class.getSimpleName())) {
			frag.refresh();
		}
	}

	/**
	 * Free items (price 0) are deleted locally at once. Paid items first report completion to the
	 * server with a progress dialog shown, and are deleted only when the reply parses as JSON with
	 * a statuscode.
	 */
	public void deleteVideo(final Context context, final VODType vodType) {
		Log.d(TAG, "deleteVideo() called");

		VOD_TYPE = vodType;

		// free videos don't need the setFileComplete call
		if (vodType.getPrice() == 0) {
			deleteVideoFile(context, vodType);
		} else {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					CommUtils.showProgressDialog(context, null);
				}

				@Override
				protected String doInBackground(Void... param) {
					String result = HTTPRequestHelper.setFileComplete(context, vodType.getParentID(),
							vodType.getFormatType());
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					CommUtils.cancelProgressDialog();
					String statuscode = null;
					if (result == null || result.trim().equals("")) {
						// do nothing
					} else {
						result = result.trim();
						result = result.replaceAll("\\n", "");

						try {
							JSONObject jo = new JSONObject(result);
							// Deletion follows any statuscode value; a missing key throws, and the
							// file is then kept.
							statuscode = jo.getString("statuscode");

							deleteVideoFile(context, vodType);

						} catch (JSONException e) {
							Log.e(TAG, TAG, e);
						}
					}

					// The delete event is logged in every case, with a null statuscode when the
					// reply was empty or unparseable.
					AsyncTaskHelper.sendVideoLog(context, vodType.getParentID(), "DownloadDeleted", statuscode, null);
				}

			}.execute(null, null, null);
		}
	}

	/**
	 * Downloads the manifest to "<itemID>.manifest", then acquires rights. A missing or malformed
	 * URL is not retried. On other exceptions the loop retries at once while the network is
	 * available. The streams are never closed, and the returned value is always false.
	 */
	public void drmDownloadExecutor(final Context context, final DownloadTask downloadTask) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, "Verifying content.\nPlease wait...");
			}

			@Override
			protected Boolean doInBackground(Void... param) {
				boolean result = false;
				boolean isError = false;

				// retry while the network is available until the manifest has been downloaded without error
				do {
					try {
						isError = false;

						String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
								+ context.getString(R.string.app_name);
						String localPath = dest + "/" + downloadTask.getId() + ".manifest";
						File mFile = new File(localPath);

						// Any earlier manifest is removed before each attempt.
						if (mFile.exists() && mFile.isFile()) {
							mFile.delete();
						}

						int curPos = 0;
						int bufferSize = 4096;
						byte[] data = new byte[bufferSize];

						URL url = new URL(downloadTask.getVideoURL());
						URLConnection conn = url.openConnection();
						// Connect and read each time out after 60 seconds.
						conn.setConnectTimeout(60000);
						conn.setReadTimeout(60000);

						InputStream is = conn.getInputStream();
						FileOutputStream output = new FileOutputStream(localPath);

						while ((curPos = is.read(data, 0, bufferSize)) != -1) {
							output.write(data, 0, curPos);
						}
					} catch (FileNotFoundException e) {
						Log.e(TAG, TAG, e);
						isError = true;
					} catch (MalformedURLException e) {
						Log.e(TAG, TAG, e);
						isError = true;
						// A malformed URL ends the loop at once; rights acquisition below still
						// runs.
						break;
					} catch (IOException e) {
						Log.e(TAG, TAG, e);
						isError = true;
					} catch (Exception e) {
						Log.e(TAG, TAG, e);
						isError = true;
					}
				} while (isError && CommUtils.isNetworkAvailable(context));

				// Rights acquisition is started from this background thread after the loop ends,
				// whether or not the manifest was saved.
				drmRightsExecutor(context, downloadTask);
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}

		}.execute(null, null, null);
	}

	/**
	 * Notifies the handler unless the task is "S", then acquires rights in the background with
	 * is_acquiring_rights set to true while running. On success it saves hasRight "Y" and either
	 * marks a complete file "F" or, for an "S" task, opens DxPlayer.
	 */
	public void drmRightsExecutor(final Context context, final DownloadTask downloadTask) {
		Log.d(TAG, "drmRightExecutor() called");

		if (!downloadTask.getStatus().equals("S")) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.sendToTarget();
			}
		}

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("is_acquiring_rights", true);
				editor.commit();

				return getDrmRights(context, downloadTask);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Closes the progress dialog shown by drmDownloadExecutor or any other caller.
				CommUtils.cancelProgressDialog();

				if (downloadTask.getStatus().equals("S")) {
					CommUtils.cancelProgressDialog();
				}

				
				SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("is_acquiring_rights", false);
				editor.commit();

				Log.d(TAG, "drmRightsExecutor() called - " + result);

				if (result) {
					downloadTask.setHasRight("Y");

					DBAdapter db = new DBAdapter(context);
					db.open();
					db.updateDownloadTask(downloadTask);
					db.close();

					if (!downloadTask.getStatus().equals("S")) {
						String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
								+ context.getString(R.string.app_name);
						String localPath = dest + "/" + downloadTask.getId() + ".mp4";
						File mFile = new File(localPath);
						if (mFile.exists()) {
							// Example: fileSize 1,000,000 and a 999,950-byte file give 1,000,050 >
							// 1,000,000, so the task is marked "F"; a 999,900-byte file gives
							// exactly 1,000,000 and the status is left as is.
							if (mFile.length() + 100 > downloadTask.getFileSize()) {
								updateTaskStatus(context, downloadTask.getId(), 2, "F");
							}
						}
					} else {
						Intent intent = new Intent(context, DxPlayer.class);
						intent.putExtra(DownloadTask.class.getSimpleName(), downloadTask);
						context.startActivity(intent);
					}
				}
			}

		}.execute(null, null, null);
	}

	/**
	 * Acquires a license for the task's local file through the DRM client library and returns true
	 * on success or when the content is not protected. Each listed checked exception is logged and
	 * gives false. Rights info is read before and after acquisition only for logging, and a
	 * "Personalization" event records the result.
	 */
	public boolean getDrmRights(Context context, DownloadTask downloadTask) {
		Log.d(TAG, "getDrmRights() called");

		boolean bHasRights = false;
		// A null config is passed to the client factory.
		DxLogConfig config = null;
		IDxRightsInfo[] rightsInfoArray;
		IDxDrmDlc dlc;

		try {
			dlc = DxDrmDlc.getDxDrmDlc(context, config);

			String dest = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ context.getString(R.string.app_name);
			String mLocalPath = null;

			// "S" tasks use the downloaded manifest; all others use the .mp4 file.
			if (downloadTask.getStatus().equals("S")) {
				mLocalPath = dest + "/" + downloadTask.getId() + ".manifest";
			} else {
				mLocalPath = dest + "/" + downloadTask.getId() + ".mp4";
			}

			// The key holds the authxml saved by getURLxml and is sent as custom data with the
			// license request.
			String mCustomData = downloadTask.getKey();

			rightsInfoArray = dlc.getRightsInfo(context, mLocalPath);
			String tLicenseInfo = downloadTask.getTitle() + " Rights info: "
					+ RightsInfoLocalizer.toSringRightsInfo(context, rightsInfoArray);
			Log.d(TAG, "license info 1 = " + tLicenseInfo);

			dlc.acquireRights(mLocalPath, mCustomData, null);

			rightsInfoArray = dlc.getRightsInfo(context, mLocalPath);
			tLicenseInfo = downloadTask.getTitle() + " Rights info: "
					+ RightsInfoLocalizer.toSringRightsInfo(context, rightsInfoArray);
			Log.d(TAG, "license info 2 = " + tLicenseInfo);

			bHasRights = true;
		} catch (FileNotFoundException e) {
			Log.e(TAG, TAG, e);
		} catch (IOException e) {
			Log.e(TAG, TAG, e);
		} catch (DrmInvalidFormatException e) {
			Log.e(TAG, TAG, e);
		} catch (DrmNotProtectedException e) {
			Log.e(TAG, TAG, e);
			// Content that is not protected needs no license, so it counts as success.
			bHasRights = true;
		} catch (DrmServerSoapErrorException e) {
			Log.e(TAG, TAG, e);
		} catch (DrmClientInitFailureException e) {
			Log.e(TAG, TAG, e);
		} catch (DrmGeneralFailureException e) {
			Log.e(TAG, TAG, e);
		} catch (DrmCommunicationFailureException e) {
			e.printStackTrace();
		}

		AsyncTaskHelper.sendVideoLog(context, downloadTask.getParentID(), "Personalization", bHasRights + "", null);

		return bHasRights;
	}

	/**
	 * Writes the status to the item's row unless the row is "R", then notifies the handler in
	 * every case. Writing "F" also calls resumeDownloading, so each finished download starts the
	 * next queued one.
	 */
	public void updateTaskStatus(Context context, String itemID, int errorCode, String status) {
		Log.d(TAG, "updateTaskStatus() called");

		DBAdapter db = new DBAdapter(context);
		db.open();
		DownloadTask curTask = db.getDownloadTask(1, itemID);
		db.close();

		// Only the id and status are set on the object being saved.
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setId(itemID);
		downloadTask.setStatus(status);

		// if this video has already been deleted by user, remove from process
		if (curTask.getStatus().equals("R")) {
			// do nothing
		} else {
			db.open();
			db.updateDownloadTask(downloadTask);
			db.close();

			if (status.equals("F"))
				resumeDownloading(context);
		}

		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.sendToTarget();
		}
	}
}
