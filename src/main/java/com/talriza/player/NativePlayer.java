/*
 * Plays a downloaded VOD from external storage, resumes from the position saved on its download
 * task, and writes the position back when the activity stops. getPassInPara reloads the task from
 * the database and closes the activity when its right flag is "N"; otherwise it asks whether to
 * resume or calls playContent. The prepared listener then logs the start, marks the task as played
 * and seeks. Background downloads stay stopped while the activity lives. sendVideoLog posts
 * playback events when online and otherwise stores them as offline PlayLog rows.
 */
package com.talriza.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PlayLog;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NativePlayer extends Activity {
	
	private final String TAG = NativePlayer.class.getSimpleName();
	
    private VideoView mVideoView;
    /**
     * Resume position in milliseconds: loaded from the task, zeroed by "From the start", updated
     * on pause and stop, and saved as -1 once the end is reached.
     */
    private int mPos = 0;
	/**
	 * Duration in milliseconds, set when the player prepares; it stays 0 if the video never
	 * prepares.
	 */
	private int mDur = 0;
	private DownloadTask downloadTask;
	private DBAdapter db;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	private String mLocalPath;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.player_native);
		this.mVideoView = (VideoView) this.findViewById(R.id.videoview);
		DownloadHelper.getInstance().stopDownload(TalriZa.context, null, true);
		this.db = new DBAdapter(this);
		this.getPassInPara();
	}

	
	private void getPassInPara() {
		Bundle b = this.getIntent().getExtras();
		if(b != null) {
			this.downloadTask = (DownloadTask) b.getSerializable(DownloadTask.class.getSimpleName());
			if(this.downloadTask == null) {
				this.finish();
			} else {
				this.db.open();
				// The extra only supplies the id. The stored row is read back so the resume
				// position and rights come from the database, and a missing row closes the
				// activity.
				this.downloadTask = this.db.getDownloadTask(1, this.downloadTask.getId());
				this.db.close();
				if(this.downloadTask == null) {
					this.finish();
				} else {
					this.mPos = this.downloadTask.getResumePosition();
					String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.getString(R.string.app_name);
					// Example: a task with id 42 is read from the external storage root, then a
					// folder named after the app, then 42.mp4.
					this.mLocalPath = dirPath + "/" + this.downloadTask.getId() + ".mp4";
					if(this.downloadTask.getHasRight().equals("N")) {
						Log.e(this.TAG, "Don't have rights to play this VOD");
						// Nulling the task makes onStop skip saving and makes onDestroy skip its
						// WatchEnd log and its download resume, so downloads are resumed here
						// instead.
						this.downloadTask = null;
						DownloadHelper.getInstance().resumeDownloading(TalriZa.context);
						this.finish();
					} else if(this.mPos > 0) {
						this.showResumeDialog();
					} else {
						this.playContent();
					}
				}
			}			
 		} else {
 			this.finish();
 		}
	}
	
	
	private void showResumeDialog() {
		final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_16, "Resume", "From the start");
		dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NativePlayer.this.playContent();
			}
		});
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NativePlayer.this.mPos = 0;
				NativePlayer.this.playContent();
			}
		});
		dialog.show();
	}
	
	
	private synchronized void playContent() {
		Log.d(this.TAG, "playContent() called");
		if(this.mVideoView != null) {
			this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					Log.d(NativePlayer.this.TAG, "onPrepared() called");
					NativePlayer.this.oPreparedListener();
				}
				
			});
			this.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d(NativePlayer.this.TAG, "onError() called");
					NativePlayer.this.sendVideoLog("WatchError");
					Toast.makeText(NativePlayer.this, "An error occurred", Toast.LENGTH_LONG).show();
					return true;
				}
			});
			this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d(NativePlayer.this.TAG, "onCompletion() called");
					NativePlayer.this.finish();
				}
			});
			this.mVideoView.setMediaController(new MediaController(this));
			this.mVideoView.setVideoPath(this.mLocalPath);
			// Playback is not started here; the prepared listener starts it, logs it and seeks.
			this.mVideoView.pause();
		}
	}
	
	
	private void oPreparedListener() {
		this.mDur = this.mVideoView.getDuration();
		
		// The log is sent before the seek, using the resume point in mPos: 0 gives "Playback" and
		// 90000 gives "Resume".
		this.sendVideoLog(this.mPos == 0 ? "Playback" : "Resume");
		
		this.mVideoView.start();
		
		// Any right other than "P" is switched to "P" and saved on first playback; when an expiry
		// date is already stored, it is replaced by one two days from now.
		if(!this.downloadTask.getHasRight().equals("P")) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_MONTH, 2);
			Date dateExpiry = cal.getTime();
			String strExpiry = Constants.DATE_FORMAT1.format(dateExpiry);
			if(!CommUtils.isEmpty(this.downloadTask.getExpiryDate())) {
				this.downloadTask.setExpiryDate(strExpiry);
			}
			this.downloadTask.setHasRight("P");
			this.db.open();
			this.db.updateDownloadTask(this.downloadTask);
			this.db.close();
		} 
		
		if(this.mPos > 0) {
			this.mVideoView.seekTo(this.mPos);
		}
	}
	

	@Override
	protected void onPause() {
		Log.d(this.TAG, "onPause() called");
		if(this.mVideoView != null) {
			this.mPos = this.mVideoView.getCurrentPosition();
		}
		super.onPause();
	}
		
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	
	@Override
	public void onStop() {
		Log.d(this.TAG, "onStop() called");
		if(this.mVideoView != null && this.mVideoView.isPlaying()) {
			this.mPos = this.mVideoView.getCurrentPosition();
			this.mVideoView.stopPlayback();
		}
		EasyTracker.getInstance().activityStop(this);
		if(this.downloadTask != null) {
			// within the last 5 seconds counts as watched to the end
			if(this.mPos + 5000 > this.mDur) {
				// Example: with mDur 600000 and mPos 596000, the sum 601000 exceeds 600000, so -1
				// is stored and the next launch starts from the beginning without the resume
				// dialog; while mDur is still 0, any position becomes -1.
				this.mPos = -1;
			}
			this.downloadTask.setResumePosition(this.mPos);
			this.db.open();
			this.db.updateDownloadTask(this.downloadTask);
			this.db.close();
		}	
		super.onStop();
	}
	
	
	@Override
	protected void onDestroy() {
		Log.d(this.TAG, "onDestroy() called");
		if(this.downloadTask != null) {
			this.sendVideoLog("WatchEnd");
			this.downloadTask = null;
			this.db = null;
			DownloadHelper.getInstance().resumeDownloading(TalriZa.context);
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		// Back opens a confirmation dialog instead of leaving directly.
		this.showStopDialog();
	}
	
	
	private void showStopDialog() {
		final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_33, "Cancel", "OK");
		// Only the button labelled OK gets a listener here; it runs the base back handling, which
		// finishes the activity.
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NativePlayer.super.onBackPressed();
			}
		});
		dialog.show();
	}
	
	
	private void sendVideoLog(String act) {
		// Needs downloadTask to be set, and db as well when offline; onDestroy calls this before
		// nulling both.
		final String itemId = this.downloadTask.getParentID();
		// Minutes come from integer division: mPos 125000 and mDur 3600000 give "2/60 | " followed
		// by the current date.
		final String remarks = mPos/60000 + "/" + mDur/60000 + " | " + Constants.DATE_FORMAT1.format(new Date());
		Log.e(this.TAG, "sendVideoLog - " + act + "; " + remarks);
		if(CommUtils.isNetworkAvailable(this)) {
			AsyncTaskHelper.sendVideoLog(this, itemId, act, remarks, null);
		} else {
			PlayLog playLog = new PlayLog();
			playLog.setId(itemId);
			playLog.setAct(act);
			playLog.setRemark("offline" + " - " + remarks);
			playLog.setDt(this.df.format(new Date()));
			this.db.open();
			this.db.addPlayLog(playLog);
			this.db.close();
		}
	}

}
