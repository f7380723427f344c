/*
 * Plays a VOD's trailer URL full-screen in a VideoView with a media controller, and closes itself
 * when playback ends or fails. Background downloads are stopped in onCreate and resumed in
 * onDestroy, so they stay paused for the activity's whole life. The isStarted flag is shared by
 * onPrepared, onResume and onPause and decides whether playback is started automatically, so a
 * video the user paused stays paused after resume.
 */
package com.talriza.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.VOD;
import com.talriza.util.CommUtils;
import com.talriza.util.DownloadHelper;

public class MP4Player extends Activity implements 
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	private final String TAG = MP4Player.class.getSimpleName();

	private VideoView mVideoView;
	private String mLocalPath;
	private boolean isStarted;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.player_native);				

		this.mVideoView = (VideoView) this.findViewById(R.id.videoview);
		this.isStarted = false;
		
		DownloadHelper.getInstance().stopDownload(TalriZa.context, null, true);
		
		this.getPassInPara();
	}

	
	private void getPassInPara() {
		Bundle b = this.getIntent().getExtras();
		if(b != null) {
			// Only the trailer URL of the passed VOD is played; with no extras at all the activity
			// closes at once.
			VOD v = (VOD) b.getSerializable("VOD"); 
			this.mLocalPath = v.getTrailerURL();
			this.playContent();
		} else {
			this.finish();
		}
	}
	
	private void playContent() {
		Log.d(this.TAG, "playContent() called");
		if(this.mVideoView != null) {
			this.mVideoView.setOnPreparedListener(this);
			this.mVideoView.setOnErrorListener(this);
			this.mVideoView.setOnCompletionListener(this);
			this.mVideoView.setMediaController(new MediaController(this));
			// Setting the path begins asynchronous preparation; onPrepared is called later on the
			// UI thread.
			this.mVideoView.setVideoPath(this.mLocalPath);
		}
	}

	
	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(this.TAG, "onPrepared() called");
		// On first launch onResume has already set isStarted before preparation finishes, so this
		// start is skipped; it runs only if the player prepares while the flag is still false.
		if(!this.isStarted) {
		this.mVideoView.start();
		} 
		this.isStarted = true;
	}
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(this.TAG, "onError() called");
		Toast.makeText(MP4Player.this, this.getString(R.string.dialog_11), Toast.LENGTH_LONG).show();
		this.finish();
		return true;
	}

	
	@Override
	public void onResume() {
		Log.d(this.TAG, "onResume() called");
		super.onResume();
		if(!this.isStarted) {
			this.isStarted = true;
			this.mVideoView.start();
		}
	}
	

	@Override
	protected void onPause() {
		Log.d(this.TAG, "onPause() called");		
		super.onPause();
		// The flag is cleared only when the video was actually playing, so onResume restarts it.
		if(this.mVideoView.isPlaying()) {
			this.isStarted = false;
		}
		this.mVideoView.pause();
		CommUtils.cancelProgressDialog();
		
	}
	

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(this.TAG, "onCompletion() called");
		this.finish();
	}

	
	@Override
	public void onStop() {
		Log.d(this.TAG, "onStop() called");
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		if(this.mVideoView != null && this.mVideoView.isPlaying()) {
			this.mVideoView.stopPlayback();
		}			
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	
	@Override
	protected void onDestroy() {
		Log.d(this.TAG, "onDestroy() called");
		super.onDestroy();
		DownloadHelper.getInstance().resumeDownloading(TalriZa.context);
	}
	

}
