/*
 * Builds one row of the downloaded-rentals list and keeps it in step with its download. On
 * construction or fillView, the row rereads the task record from DBAdapter. It then fills vodType
 * and vod from the catalog lists in Constants when the network is up, or from the task alone when
 * it is not. It works out progress from the file on external storage and picks a button state from
 * the status code. The status and progress fields are shared by every state method and click
 * handler. The public on* methods can be called to redraw the row as a download moves through its
 * states.
 */
package com.talriza.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;

import java.io.File;

public class MRListHolder extends LinearLayout {
	private final String TAG = MRListHolder.class.getSimpleName();
	private Context context;
	/**
	 * Chooses between the mobile and tablet layouts, and on mobile also hides the delete label and
	 * the completed progress bar.
	 */
	private boolean isMobile;
	private DBAdapter db;

	private DownloadTask downloadTask;
	private VODType vodType;
	private VOD vod;

	/**
	 * Download percentage drawn by the bar and the progress text; onFinished treats 0 as a missing
	 * file.
	 */
	private int progress;
	/**
	 * Status code from the task record; its letter picks the state method that draws the row and
	 * the message the delete button shows.
	 */
	private String status;

	private ImageView imgPoster, imgDelete, imgPlay;
	private TextView vTitle, vExpiry, vDuration, vDelete, vSizeTitle, vOfflinePlay, vSize, vProgress, tPlay;
	private ProgressBar vProgressBar;
	private LinearLayout btnDelete, btnPlay;
	/**
	 * Holds the most recently built dialog, so each new dialog replaces the reference; onStreaming
	 * dismisses the held one before showing its offline notice.
	 */
	private ActionDialog dialog;

	/**
	 * The task passed in is used for its id. The row is rebuilt from the stored record, so a stale
	 * copy from the caller is shown only when that record is gone.
	 */
	public MRListHolder(Context context, DownloadTask downloadTask) {
		super(context);
		this.context = context;
		this.downloadTask = downloadTask;
		db = new DBAdapter(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
		// When the preference is unset this defaults to false, so the tablet layout is used.
		isMobile = sharedPreferences.getBoolean("is_mobile", false);
		init();
	}

	// ##################################################################################
	// *********************************** INITIALIZE ***********************************
	// ##################################################################################

	private void init() {
		// Every record lookup in this class passes 1 as the first argument together with the task
		// id.
		db.open();
		// If the stored record is gone, the row is drawn from the caller's task.
		DownloadTask stored = db.getDownloadTask(1, downloadTask.getId());
		db.close();
		if (stored != null)
			downloadTask = stored;

		// The network check decides the data source: online rows search the catalog lists, offline
		// rows are built only from the task.
		if (CommUtils.isNetworkAvailable(context)) {
			getOnlineData();
		} else {
			getOfflineData();
		}

		// initProcess and initView must run after the data load, because the view reads vod,
		// status and progress, which the steps above set.
		initProcess();
		initView();
	}

	/**
	 * Resolves the row's type and VOD from the in-memory catalog, falling back to objects built
	 * from the task.
	 */
	private void getOnlineData() {
		setTag(downloadTask.getId());

		vodType = null;
		vod = null;
		// Linear search for a type whose item id equals the task id; the first match wins and the
		// loop stops.
		for (VODType vt : Constants.VOD_TYPE_LIST) {
			if (vt.getItemID().equals(downloadTask.getId())) {
				vodType = vt;
				break;
			}
		}

		if (vodType != null) {
			for (VOD v : Constants.VOD_LIST) {
				if (v.getItemID().equals(vodType.getParentID())) {
					vod = v;
					break;
				}
			}
			// A type found without its parent VOD still gets a VOD copied from the task; unlike
			// getOfflineData, neither fallback on this path copies the task's file size.
			if (vod == null) {
				vod = new VOD();
				vod.setTitle(downloadTask.getTitle());
				vod.setIconPath(downloadTask.getImgURL());
				vod.setDuration(downloadTask.getDuration());
			}
		} else {
			// No catalog entry, so the type and VOD are built from the task as the offline path
			// does, but without the file size.
			vodType = new VODType();
			vodType.setItemID(downloadTask.getId());
			vodType.setExpiryDateTime(downloadTask.getExpiryDate());
			setTag(vodType.getItemID());

			vod = new VOD();
			vod.setTitle(downloadTask.getTitle());
			vod.setIconPath(downloadTask.getImgURL());
			vod.setDuration(downloadTask.getDuration());
		}
	}

	/**
	 * Offline rows never touch the catalog; expiry, title, icon, size and duration all come from
	 * the stored task.
	 */
	private void getOfflineData() {
		vodType = new VODType();
		vodType.setItemID(downloadTask.getId());
		vodType.setExpiryDateTime(downloadTask.getExpiryDate());
		setTag(vodType.getItemID());

		vod = new VOD();
		vod.setTitle(downloadTask.getTitle());
		vod.setIconPath(downloadTask.getImgURL());
		vod.setFileSize(downloadTask.getFileSize());
		vod.setDuration(downloadTask.getDuration());
	}

	private void initProcess() {
		if (downloadTask == null) {
			Log.d(TAG, "Download task not found - " + CommUtils.getVideoName(vodType.getItemID()));

			status = "R";
			progress = 0;
		} else {
			status = downloadTask.getStatus();
			// The video is looked for at the external storage root, then the app name folder, then
			// the task id plus ".mp4".
			String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
			File mFile = new File(contentDir + "/" + downloadTask.getId() + ".mp4");
			// Progress is the share of the expected file size already on disk
			if (status.equals("D") || mFile.exists()) {
				int fileLength = downloadTask.getFileSize();
				// A stored size of 0 would cause an integer division by zero, so it reads as 0%.
				if (fileLength == 0) {
					progress = 0;
				} else {
					// mFile.length() is a long, so the multiply cannot overflow an int: 25,000,000
					// bytes on disk of a 50,000,000-byte size gives 2,500,000,000 / 50,000,000 =
					// 50. A file larger than the stored size yields more than 100.
					progress = (int) (mFile.length() * 100 / fileLength);
				}
			} else {
				// Any other status with no file on disk shows 0%.
				progress = 0;
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (isMobile) {
			// Inflating with this as the root attaches the layout directly to the row, so view and
			// this hold the same children.
			view = inflater.inflate(R.layout.holder_rental_mobile, this);
		} else {
			view = inflater.inflate(R.layout.holder_rental_tablet, this);
		}

		imgPoster = (ImageView) view.findViewById(R.id.list_icon);
		vTitle = (TextView) view.findViewById(R.id.list_title);
		vExpiry = (TextView) view.findViewById(R.id.list_expiry);
		vDuration = (TextView) view.findViewById(R.id.list_duration);
		vDelete = (TextView) view.findViewById(R.id.list_delete2);
		vSizeTitle = (TextView) view.findViewById(R.id.list_size_title);
		vOfflinePlay = (TextView) view.findViewById(R.id.offline_play);
		vSize = (TextView) view.findViewById(R.id.list_size);
		vProgress = (TextView) view.findViewById(R.id.list_progress);
		vProgressBar = (ProgressBar) view.findViewById(R.id.list_progressbar);
		btnDelete = (LinearLayout) view.findViewById(R.id.list_delete);
		imgDelete = (ImageView) view.findViewById(R.id.list_delete1);
		btnPlay = (LinearLayout) view.findViewById(R.id.list_play);
		imgPlay = (ImageView) view.findViewById(R.id.list_play1);
		tPlay = (TextView) view.findViewById(R.id.list_play2);

		if (isMobile) {
			vDelete.setVisibility(View.GONE);
		}

		imgPoster.setDrawingCacheEnabled(false);
		AQuery aQuery = new AQuery(context);
		aQuery.id(imgPoster).image(vod.getIconPath(), true, true, 128, 0);
		vTitle.setText(vod.getTitle());
		vExpiry.setText(downloadTask.getExpiryDate());
		// Integer division drops fractions: 52,428,800 bytes gives 50MB, and anything under
		// 1,048,576 bytes shows 0MB.
		vSize.setText((vod.getFileSize() / 1024 / 1024) + "MB");
		vDuration.setText(vod.getDuration() + "mins");

		imgDelete.setImageResource(R.drawable.icon_delete);

		vProgressBar.setProgress(progress);

		Log.d(TAG, "title - " + downloadTask.getTitle() + " status - " + status + "; progress - " + progress);

		// Each status branch sets the row's visibility, texts and play listener; codes with no
		// branch, including "R", clear the text and hide play.
		if (status.equals("D") || status.equals("K")) {
			onStart();
		} else if (status.equals("F")) {
			onFinished();
		} else if (status.equals("N") || status.equals("Q")) {
			onStop();
		} else if (status.equals("E")) {
			onExpire();
		} else if (status.equals("S")) {
			onStreaming();
		} else {
			progress = 0;
			vProgress.setText(null);
			btnPlay.setVisibility(View.GONE);
		}

		// Status is read when the button is tapped, not when the listener is set, so later changes
		// (such as onFinished setting "R") change the message shown.
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommUtils.isNetworkAvailable(context)) {
					if (status.equals("R")) {
						showDeleteDialog(1);
					} else if (status.equals("E")) {
						showDeleteDialog(2);
					} else {
						showDeleteDialog(3);
					}
				} else {
					showDeleteDialog(0);
				}
			}
		});
	}

	/**
	 * Redraws an already inflated row for a task: it repeats init's load, progress and label steps
	 * without inflating again, and replaces the delete listener.
	 */
	public void fillView(DownloadTask task) {
		db.open();
		DownloadTask stored = db.getDownloadTask(1, task.getId());
		db.close();
		// As in init, a task whose stored record is gone is drawn as given.
		downloadTask = stored != null ? stored : task;

		if (CommUtils.isNetworkAvailable(context)) {
			getOnlineData();
		} else {
			getOfflineData();
		}

		initProcess();

		if (isMobile) {
			vDelete.setVisibility(View.GONE);
		}

		imgPoster.setDrawingCacheEnabled(false);
		AQuery aQuery = new AQuery(context);
		aQuery.id(imgPoster).image(vod.getIconPath(), true, true, 128, 0);
		vTitle.setText(vod.getTitle());
		vExpiry.setText(downloadTask.getExpiryDate());
		vSize.setText((vod.getFileSize() / 1024 / 1024) + "MB");
		vDuration.setText(vod.getDuration() + "mins");

		imgDelete.setImageResource(R.drawable.icon_delete);

		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommUtils.isNetworkAvailable(context)) {
					if (status.equals("R")) {
						showDeleteDialog(1);
					} else if (status.equals("E")) {
						showDeleteDialog(2);
					} else {
						showDeleteDialog(3);
					}
				} else {
					showDeleteDialog(0);
				}
			}
		});

		vProgressBar.setProgress(progress);

		Log.d(TAG, "title - " + downloadTask.getTitle() + " status - " + status + "; progress - " + progress);

		// The state drawn below follows the caller's task status, which replaces the stored status
		// read above; the delete message uses it too, because it reads the field at tap time.
		status = task.getStatus();

		if (status.equals("D") || status.equals("K")) {
			onStart();
		} else if (status.equals("F")) {
			onFinished();
		} else if (status.equals("N") || status.equals("Q")) {
			onStop();
		} else if (status.equals("E")) {
			onExpire();
		} else if (status.equals("S")) {
			onStreaming();
		} else {
			progress = 0;
			vProgress.setText(null);
			btnPlay.setVisibility(View.GONE);
		}

	}

	/**
	 * Choice 0 is the offline notice, 1 is for status "R", 2 for "E" and 3 for every other status;
	 * any other value leaves mesID at 0.
	 */
	private void showDeleteDialog(int choice) {
		int mesID = 0;
		if (choice == 0) {
			mesID = R.string.dialog_20;
		} else if (choice == 1) {
			mesID = R.string.dialog_21;
		} else if (choice == 2) {
			mesID = R.string.dialog_22;
		} else if (choice == 3) {
			mesID = R.string.dialog_23;
		}

		// The offline notice only informs; the other choices attach deleteVideo for this vodType
		// to noBtn, which also closes the dialog.
		if (choice == 0) {
			dialog = new ActionDialog(context, true, mesID, "OK", null);
		} else {
			dialog = new ActionDialog(context, true, mesID, "Cancel", "Confirm Delete");
			dialog.noBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					DownloadHelper.getInstance().deleteVideo(context, vodType);
				}
			});
		}

		dialog.show();
	}

	/**
	 * Offered when the stored record has no right to play; the continue path hands this title back
	 * to the TalriZa activity.
	 */
	private void redownload() {

		if (CommUtils.isNetworkAvailable(context)) {
			dialog = new ActionDialog(context, true, R.string.dialog_18, "Continue", null);
			dialog.yesBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					((TalriZa) context).setCurrentVideo(vod, vodType);
					((TalriZa) context).afterPurchase(vodType.getPrice() == 0);
					vProgressBar.setBackgroundDrawable(null);
				}
			});
		} else {
			dialog = new ActionDialog(context, true, R.string.dialog_19, "OK", null);
		}

		dialog.show();
	}

	// ##################################################################################
	// ************************************* BUTTONS ************************************
	// ##################################################################################

	public void onStreaming() {
		// Streaming rows hide size, progress and delete; the button reads PLAY and starts the DRM
		// executor instead of local playback.
		vOfflinePlay.setVisibility(View.INVISIBLE);
		vSizeTitle.setVisibility(View.GONE);
		vSize.setVisibility(View.GONE);
		vProgress.setVisibility(View.GONE);
		vProgressBar.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		imgPlay.setImageResource(R.drawable.icon_play);
		tPlay.setText("PLAY");

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommUtils.isNetworkAvailable(context)) {
					db.open();
					// The record is reread by item id so the executor gets the current stored
					// state, including the resume position logged below.
					downloadTask = db.getDownloadTask(1, vodType.getItemID());
					db.close();
					Log.v("test*", "resume pos = " + downloadTask.getResumePosition());

					SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
					// On 3G without the "allow_using_3g_data" preference, the user is sent to
					// popup 24 rather than streaming.
					if (CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false)) {
						final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
						ad.yesBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((TalriZa) context).showPopup(24);
								ad.dismiss();
							}
						});
						ad.show();
					} else {
						// Running downloads are stopped first, and the button stays disabled for 3
						// s (3 * 1000 ms) so repeated taps cannot start the executor twice.
						DownloadHelper.getInstance().stopDownload(context, null, true);
						btnPlay.setEnabled(false);
						btnPlay.setAlpha(0.5f);
						DownloadHelper.getInstance();
						DownloadHelper.getInstance().drmDownloadExecutor(context, downloadTask);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Log.v("testmr", "play smooth stream vod| status = " + downloadTask.getStatus() + "| title = " + downloadTask.getTitle());
								btnPlay.setAlpha(1.0f);
								btnPlay.setEnabled(true);
							}
						}, 3 * 1000);

					}

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = new ActionDialog(context, true, R.string.dialog_37, "OK", null);
					dialog.show();
				}

			}
		});
	}

	public void onUpdate(int progress) {
		// Stores the new percent, then calls onStart, which redraws the downloading state and sets
		// the pause listener again on every update.
		Log.e(TAG, "isParamount = " + vod.getIsParamount());

		this.progress = progress;
		vProgressBar.setProgress(progress);
		vProgress.setText("Downloading | " + progress + "%");
		onStart();
	}

	/**
	 * Downloading state: shows size and progress, hides delete, and turns the button into PAUSE
	 * wired to onPauseBtn.
	 */
	public void onStart() {
		vOfflinePlay.setVisibility(View.INVISIBLE);
		vProgressBar.setVisibility(View.VISIBLE);
		vSize.setVisibility(View.VISIBLE);
		vSizeTitle.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.GONE);
		vProgressBar.setProgress(progress);
		vProgress.setVisibility(View.VISIBLE);
		vProgress.setText("Downloading | " + progress + "%");
		imgPlay.setImageResource(R.drawable.icon_pause);
		btnPlay.setVisibility(View.VISIBLE);
		tPlay.setText("PAUSE");

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPauseBtn();
			}
		});
		btnPlay.setClickable(true);
	}

	/**
	 * Queued state: keeps the current percent, hides delete, and offers RESUME wired to
	 * onResumeBtn; progress is not recomputed.
	 */
	public void onStop() {
		vOfflinePlay.setVisibility(View.INVISIBLE);
		vProgressBar.setVisibility(View.VISIBLE);
		vSize.setVisibility(View.VISIBLE);
		vSizeTitle.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.GONE);
		vProgress.setVisibility(View.VISIBLE);
		vProgress.setText("Queued | " + progress + "%");
		imgPlay.setImageResource(R.drawable.icon_resume);
		tPlay.setText("RESUME");
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResumeBtn();
			}
		});

		btnPlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the texts, the bar and visibility change here; the play button keeps its previous icon
	 * and listener.
	 */
	public void onFinishing() {
		vProgressBar.setVisibility(View.VISIBLE);
		vSize.setVisibility(View.VISIBLE);
		vSizeTitle.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		Log.d(TAG, "onFinishing() called");
		vProgress.setText("Verifying...");
		vProgressBar.setProgress(100);

		btnPlay.setVisibility(View.VISIBLE);
	}

	public void onFinished() {
		Log.d(TAG, "onFinished() called");
		vOfflinePlay.setVisibility(View.VISIBLE);
		vProgressBar.setVisibility(View.VISIBLE);
		vSize.setVisibility(View.VISIBLE);
		vSizeTitle.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		vProgressBar.setProgress(100);

		// A finished task with 0% on disk is shown as missing: status becomes "R", the play button
		// is blanked and made unclickable, and delete stays visible.
		if (progress == 0) {
			status = "R";
			imgPlay.setImageResource(R.drawable.icon_resume);
			imgPlay.setImageDrawable(null);
			tPlay.setText(null);
			btnPlay.setClickable(false);
			vProgressBar.setProgress(progress);
			vProgress.setVisibility(View.VISIBLE);
			vProgress.setText("File Not Found");

		} else {
			// The finished status is written back to the database so later rereads see it.
			downloadTask.setStatus("F");
			db.open();
			db.updateDownloadTask(downloadTask);
			db.close();

			status = "F";
			progress = 100;

			if (isMobile) {
				// Hide progress bar in mobile Rental module
				vProgress.setVisibility(View.GONE);
				vProgressBar.setVisibility(View.GONE);
			} else {
				vProgress.setVisibility(View.VISIBLE);
				vProgress.setText("Completed");
				// The tablet layout marks completion by swapping in the completed progress
				// drawable.
				vProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_horizontal_completed));
			}

			imgPlay.setImageResource(R.drawable.icon_play);
			tPlay.setText("PLAY");
			btnPlay.setVisibility(View.VISIBLE);
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPlayBtn();
				}
			});
			btnPlay.setClickable(true);
		}

	}

	/**
	 * Expired rows keep the last percent on the bar, hide play and show only a red delete button.
	 */
	public void onExpire() {
		vOfflinePlay.setVisibility(View.INVISIBLE);
		vSize.setVisibility(View.VISIBLE);
		vSizeTitle.setVisibility(View.VISIBLE);
		vProgress.setVisibility(View.VISIBLE);
		vProgressBar.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		Log.d(TAG, "onExpire() called");
		vProgressBar.setProgress(progress);
		vProgress.setText("VOD Expired");

		btnPlay.setVisibility(View.GONE);
		btnDelete.setBackgroundResource(R.drawable.bg_btn_red1);
	}

	private void onPauseBtn() {

		Log.d(TAG, "onPauseBtn() - " + status + "; " + progress);

		// Without a network the tap does nothing; with one, the row switches to the queued view
		// before stopDownload is asked to halt downloads.
		if (CommUtils.isNetworkAvailable(context)) {
			Log.v("testresume", "a = " + status);
			onStop();
			DownloadHelper.getInstance().stopDownload(context, null, true);
		}

	}

	private void onResumeBtn() {

		Log.d(TAG, "onResumeBtn() - " + status + "; " + progress);

		if (CommUtils.isNetworkAvailable(context)) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
			// The same mobile-data gate as streaming: on 3G without permission the user is sent to
			// popup 24 and nothing resumes.
			if (CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false)) {
				Log.v("testonresume", "1 =" + status);
				final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
				ad.yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((TalriZa) context).showPopup(24);
						ad.dismiss();
					}
				});
				ad.show();
			} else {
				Log.v("testonresume", "2" + status);
				Log.v("testonresume", "4" + status);
				db.open();
				// Rereads the record so checkDownload gets the current stored task with this row's
				// vodType.
				downloadTask = db.getDownloadTask(1, vodType.getItemID());
				db.close();
				DownloadHelper.getInstance().checkDownload(context, downloadTask, vodType);

				Log.d(TAG, "vodType.getItemID() - " + vodType.getItemID() + "; " + vodType.getExpiryDateTime());
			}

		} else {
			Log.v("testonresume", "5" + status);

			// With no usable network, a reported 3G or Wi-Fi connection gets the offline message,
			// and anything else gets the plain one.
			if (CommUtils.is3G(context) || CommUtils.isWIFI(context)) {
				CommUtils.showAlertDialog(context, R.string.dialog_02_offline);
			} else {
				Log.v("testonresume", "6" + status);
				CommUtils.showAlertDialog(context, R.string.dialog_02);
			}
		}
	}

	private void onPlayBtn() {
		Log.d(TAG, "onPlayBtn() - " + status + "; " + progress);

		Log.v("testmr", "on play | status = " + downloadTask.getStatus() + "| title = " + downloadTask.getTitle());

		db.open();
		// Rereads the record before the rights check, so the flag reflects the stored value rather
		// than the one in memory.
		downloadTask = db.getDownloadTask(1, downloadTask.getId());
		db.close();
		// A rights flag of "N" marks the button red and offers to fetch the title again instead of
		// playing it.
		if (downloadTask.getHasRight().equals("N")) {
			btnPlay.setBackgroundColor(Color.RED);
			redownload();
		} else {
			// Downloads are stopped before local playback, and the button is locked for 3 s
			// against repeated taps.
			DownloadHelper.getInstance().stopDownload(context, null, true);
			btnPlay.setEnabled(false);
			btnPlay.setAlpha(0.5f);
			CommUtils.playVideo(context, downloadTask);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btnPlay.setEnabled(true);
					btnPlay.setAlpha(1.0f);
				}
			}, 3 * 1000);

		}

	}
}
