/*
 * Full-screen activity that plays one download task's video through a DRM-aware player engine,
 * from the task's URL or from a local .mp4 file, and remembers where playback stopped. onCreate
 * reloads the task from the database and registers the surface callbacks. When the surface is
 * first created with no player, showResumeDialog lets the user resume or restart, and playVideo
 * then copies the engine's license and capability assets and builds and opens the player. The
 * engine reports back through onVOEvent, which seeks to the saved position when rendering starts,
 * closes on completion, and routes failures through onError to a dialog on the UI thread. The
 * position is captured in stopPlayback and written to the task in onStop, and start, resume, error
 * and end events are sent as logs or queued in the database when offline.
 */
package com.talriza.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivolor.drmdlc.api.DxDrmDlc;
import com.brivolor.drmdlc.api.DxLogConfig;
import com.brivolor.drmdlc.api.DxLogConfig.LogLevel;
import com.brivolor.drmdlc.api.IDxDrmDlc;
import com.brivolor.drmdlc.api.IDxRightsInfo;
import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.vodx.VODXPlayer;
import com.brivolor.vodx.VODXPlayerImpl;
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
import com.talriza.util.RightsInfoLocalizer;
import com.talriza.view.ActionDialog;
import com.talriza.view.DxController;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the engine listener so that it receives onVOEvent callbacks once playVideo calls
 * setOnEventListener(this).
 */
public class DxPlayer extends Activity implements VOCommonPlayerListener{
    private static final String TAG = DxPlayer.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onPause; onErrorImpl shows its dialog only while this is
     * non-null, so an error reported after a pause produces only the log entry.
     */
    private DxPlayer context;
    private String mPlaybackPath;
    /**
     * Cleared in onPause when the engine was playing, so the next surfaceCreated calls start()
     * again after reattaching the surface.
     */
    private boolean mStartedPlayBack = false;
    private DxController mVideoView;
    private SurfaceView mPlayerSurfaceView = null;
    private VOOSMPType.VO_OSMP_PLAYER_ENGINE mPlayerType;
    private VODXPlayer mPlayer;
    /**
     * Resume position: read from the task, zeroed by "From the start", refreshed from the engine
     * in stopPlayback, and saved back to the task in onStop.
     */
    private int mPos = 0;
    /**
     * Set from getDuration right after a successful open and used only in the log remark.
     */
    private int mDur = 0;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private DownloadTask downloadTask;
    private ActionDialog dialog;
    private Handler mHandler;
    private DBAdapter db;
    private boolean isPara=false;

    /**
     * Fixes the engine type before any lifecycle call; playVideo passes it to init.
     */
    public DxPlayer(){
        mPlayerType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
    }

    /**
     * Surface lifecycle drives the player: destroying the surface detaches the view, and creating
     * it either begins first playback or reattaches an existing player.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "Surface Changed");
            if (mPlayer != null) {
                mPlayer.setSurfaceChangeFinished();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "Surface Destroyed");
            if (mPlayer != null) {
                mPlayer.setView(null);
            }

        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "Surface Created");
            // No player yet means this is the first surface, so the resume choice sets the start
            // position before the player is built.
            if (mPlayer == null) {
            	showResumeDialog();
            } else {
                // A player that survived a pause is reattached to the new surface, restarted if
                // onPause cleared the flag, and then has its track selection committed.
                mPlayer.resume(mPlayerSurfaceView);
                if (!mStartedPlayBack) {
                    mStartedPlayBack = true;
                    mPlayer.start();
                }
                mPlayer.commitSelection();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() called");
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_dx);

        mHandler = new Handler();

        mVideoView = (DxController) findViewById(R.id.dx_video_view);
        mPlayerSurfaceView = (SurfaceView)findViewById(R.id.dx_surface_view);

        context = this;
        db = new DBAdapter(this);

        // Runs before the surface callback is registered, so mPlaybackPath and mPos are set before
        // surfaceCreated can fire; finish() inside it does not end onCreate, and the rest of
        // onCreate still runs.
        getPassInPara();

        SurfaceHolder surfaceHolder = mPlayerSurfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        surfaceHolder.addCallback(mSHCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    private void getPassInPara() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            downloadTask = (DownloadTask) extras.getSerializable(
                    DownloadTask.class.getSimpleName());
            if (downloadTask == null) {
                // Close screen
                finish();
            } else {
                // Reload the task from the database
                db.open();
                // The stored record, not the serialized copy from the intent, supplies the status,
                // resume position and rights flag used below; a missing record closes the screen.
                downloadTask = db.getDownloadTask(1, downloadTask.getId());
                db.close();
                if (downloadTask == null) {
                    // Close screen
                    finish();
                } else {

                    isPara=downloadTask.getStatus().equals("S")?true:false;
                    Log.e(TAG, downloadTask.toString());
                    mPos = downloadTask.getResumePosition();
                    // Status "S" plays the task's video URL; any other status plays <external
                    // storage>/<app name>/<id>.mp4, so id 42 opens 42.mp4 in that folder.
                    if (downloadTask.getStatus().equals("S")) {
                        mPlaybackPath = downloadTask.getVideoURL();
                    } else {
                        String contentDir = Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/"
                                + getString(R.string.app_name);
                        mPlaybackPath = contentDir + "/" + downloadTask.getId()
                                + ".mp4";
                    }
                    Log.e(TAG, mPlaybackPath + "; " + downloadTask.getFileSize() + "; " + downloadTask.getHasRight());
                }
            }
        } else {
            // Close screen
            finish();
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart() called");
        EasyTracker.getInstance().activityStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart() called");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() called");
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged() called");
        super.onConfigurationChanged(newConfig);
    }

    private void showResumeDialog() {
        // A zero or negative position starts at once; otherwise Resume keeps mPos for the seek on
        // render start, and "From the start" zeroes it before playVideo.
        if (mPos <= 0) {
            playVideo();
        } else {
            dialog = new ActionDialog(this, false, R.string.dialog_16, "Resume", "From the start");
            dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    playVideo();
                }
            });
            dialog.noBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    mPos = 0;
                    playVideo();
                }
            });
            dialog.show();

        }
    }

    private void showStopDialog() {
        // "Cancel" labels yesBtn and "OK" labels noBtn; only noBtn gets a listener here, which
        // saves the position through stopPlayback and calls the base onBackPressed so that this
        // class's override does not reopen the dialog.
        dialog = new ActionDialog(this, false, R.string.dialog_33, "Cancel", "OK");
        dialog.noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                stopPlayback();
                DxPlayer.super.onBackPressed();
            }
        });
        dialog.show();
    }
    
    private void playVideo() {
        Log.d(TAG, "playVideo() called - " + mPlaybackPath);
        if (mPlaybackPath != null) {
            try {
                // The rights lookup is only logged; each listed exception is caught and printed,
                // so the player is still built when rights cannot be read.
                IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(context,
                        new DxLogConfig(LogLevel.Info, 10));
                
                IDxRightsInfo[] rightsInfo
                        = dlc.getRightsInfo(context, mPlaybackPath);
                String infoStr = "Rights info: " + RightsInfoLocalizer
                        .toSringRightsInfo(context, rightsInfo);
                
                Log.v(TAG, "license info : " + infoStr);
                
            } catch (DrmClientInitFailureException e) {
                Log.e(TAG, TAG, e);
            } catch (DrmGeneralFailureException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DrmNotProtectedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DrmInvalidFormatException e) {
                e.printStackTrace();
            } catch (DrmCommunicationFailureException e) {
                e.printStackTrace();
            }

            // The player must exist before loadLicenseFile, whose null check would otherwise skip
            // setting the license path; setDeviceCapability likewise runs after init.
            mPlayer = new VODXPlayerImpl();

            // The engine's native libraries are looked up in the lib folder beside the app's files
            // directory.
            String apkPath = getFilesDir().getParent() + "/lib/";
            
            loadLicenseFile("voVidDec.dat");
    		
            VOOSMPInitParam initParam = new VOOSMPInitParam();
            initParam.setLibraryPath(apkPath);
            initParam.setContext(this);
            
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = mPlayer.init(mPlayerType, initParam);
            if (nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            }

            setDeviceCapability("Android-cap.xml");
            
            mPlayer.setView(mPlayerSurfaceView);

            DisplayMetrics dm = this.getResources().getDisplayMetrics();
    		mPlayer.setViewSize(dm.widthPixels, dm.heightPixels);
    			
            mPlayer.setOnEventListener(this);
            
            if (mVideoView != null) {
                mVideoView.setPlayer(mPlayer);
            }
            
            VOOSMPOpenParam openParam = new VOOSMPOpenParam();
            // Opened asynchronously with format auto-detection; a non-success return is reported
            // through onError with code 1.
            nRet = mPlayer.open(mPlaybackPath, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, openParam);
            if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            	mDur = (int) mPlayer.getDuration();
                Log.e(TAG, "audiocount = " + mPlayer.getAudioCount() + "; property = ");
                // Logs every key and value of the properties of audio track 0.
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty property = 
                		mPlayer.getAudioProperty(0);
                int count = (int)property.getPropertyCount();
                for (int i = 0; i < count; i++){
                	Log.e(TAG, property.getKey(i) + ":" + property.getValue(i));
                }
                Log.e(TAG, "vidiocount = " + mPlayer.getVideoCount() + "; property = ");
                // Logged as "Resume" whenever a nonzero position survived the dialog.
                sendVideoLog(mPos == 0 ? "Playback" : "Resume");
                // Once the first successful open sets the rights flag to "P", later plays skip
                // this block, so the expiry update happens once per task.
                if (!downloadTask.getHasRight().equals("P")) {
                    // Set new expiry date to DB
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.DATE, 2);
                    Date dateExpiry = cal.getTime();
                    String strExpiry = Constants.DATE_FORMAT1.format(dateExpiry);
                    if (!CommUtils.isEmpty(downloadTask.getExpiryDate()))
                        downloadTask.setExpiryDate(strExpiry);
                    downloadTask.setHasRight("P");
                    db.open();
                    db.updateDownloadTask(downloadTask);
                    db.close();
                }
            } else {
            	onError(mPlayer, 1, 0);
            }
        }
    }

    /**
     * Reads the engine position into mPos before teardown, then stops, closes and destroys the
     * engine in that order and unlinks it from the controller; a second call finds mPlayer null
     * and does nothing.
     */
    private void stopPlayback() {
        Log.d(TAG, "stopPlayback() called");
        if (mPlayer != null) {
            mPos = (int) mPlayer.getPosition();
            mPlayer.stop();
            mPlayer.close();
            mPlayer.destroy();
            mPlayer = null;
            mVideoView.setPlayer(null);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() called");
        
        if (mPlayer != null) {
            // A playing engine clears the flag so that surfaceCreated restarts it; the engine is
            // paused where it allows this and stopped otherwise.
            if (mPlayer.getPlayerStatus() == VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING)
                mStartedPlayBack = false;
            
            if (mPlayer.canBePaused()) {
                mPlayer.pause();
            } else {
                mPlayer.stop();
            }
        }
        context = null;
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop() called");
        if (mPlayer != null) {
            mPlayer.stop();
        }
        EasyTracker.getInstance().activityStop(this);
        // Saves whatever mPos last held; only stopPlayback refreshes it from the engine, so a stop
        // without it stores the position from load or from the dialog.
        downloadTask.setResumePosition(mPos);
        db.open();
        db.updateDownloadTask(downloadTask);
        db.close();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        Log.d(TAG, "onDestroy() called");
        super.onDestroy();
        
        if (mPlayer != null) {
            mPlayer.destroy();
        }
        // The WatchEnd log reads downloadTask and db, so it is sent before those references are
        // dropped.
        if (downloadTask != null) {
            sendVideoLog("WatchEnd");
            downloadTask = null;
            db = null;
        }

        // Asks the download helper to resume downloading with the application context.
        DownloadHelper.getInstance().resumeDownloading(TalriZa.context);
    }

    /**
     * Both engine callbacks and playVideo report errors here; posting to the UI thread keeps the
     * dialog's view work on the thread Android requires.
     */
    public void onError(final VODXPlayer mp, final int what, final int extra) {
    	runOnUiThread(new Runnable()
    	{
    		@Override
    		public void run() 
    		{
    			onErrorImpl( mp,  what,  extra);
    		}
    	});
    }
    
    public void onErrorImpl(VODXPlayer mp, final int what, final int extra) {
        Log.v(TAG, "Error message, what is " + what + " extra is " + extra);

        // The error is logged even when no dialog can be shown.
        sendVideoLog("WatchError");
        String errStr = "Something didn't go well. Please try again.";

        if (context != null) {
            dialog = new ActionDialog(context, false, errStr, "OK", null);
            dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK stops playback, which also saves the position, before closing the
                    // activity.
                    stopPlayback();
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
    	showStopDialog();
    }

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID eventId,
			int arg1, int arg2, Object obj) {
		if (eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
		}
		else if (eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR){
          	onError(mPlayer, 1, 0);
        }
        else if (eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START){
        	// The chosen resume position is applied only once video rendering starts, not at open.
        	if (mPos > 0){
        		mPlayer.setPosition(mPos);
        	}
        }
        else if (eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE){
        	// Completion tears down the engine and closes the screen without a dialog.
        	stopPlayback();
            finish();
        }
        else if (eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_ERROR
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_FAIL
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DOWNLOAD_FAIL
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_CONNECTION_REJECTED
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_NOT_SECURE
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL
                || eventId == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR) {
            // The listed failure events pass the event id's numeric value as the error code.
            onError(mPlayer, eventId.getValue(), 0);
        }
        // Every event is acknowledged with success, whichever branch ran.
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(
			VO_OSMP_CB_SYNC_EVENT_ID syncEventId, int arg1, int arg2, Object obj) {
		// Sync events are acknowledged without any handling.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	
    /**
     * Copies the asset of the same name into the app's private data directory in 4096-byte chunks,
     * overwriting any earlier copy because FileOutputStream truncates, then passes the copied path
     * to the engine; an I/O failure is printed and the engine gets no license path.
     */
    private void loadLicenseFile(String strPath){
    	try
    	{
    		String strParentPath = "/data/data/" + getPackageName() + "/";
    		String strAbsFile = strParentPath + strPath;
    		InputStream inputStream = getAssets().open(strPath);

    		File desFile = new File(strAbsFile);
    		desFile.createNewFile();

    		FileOutputStream fos;
    		fos = new FileOutputStream(desFile);
    		byte[] buf = new byte[4096];
    		int ret = -1;

    		while ((ret = inputStream.read(buf)) != -1) {
    			fos.write(buf, 0, ret);
    		}
    		
    		fos.flush();
    		fos.close();
    		
    		if (mPlayer != null)
    		{
    			mPlayer.setLicenseFilePath(strAbsFile);
    		}
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Does the same copy as loadLicenseFile but registers the file as the engine's device
     * capability description.
     */
    private void setDeviceCapability(String fileName){
    	try
    	{
    		String strParentPath = "/data/data/" + getPackageName() + "/";
    		String strAbsFile = strParentPath + fileName;
    		InputStream inputStream = getAssets().open(fileName);

    		File desFile = new File(strAbsFile);
    		desFile.createNewFile();

    		FileOutputStream fos;
    		fos = new FileOutputStream(desFile);
    		byte[] buf = new byte[4096];
    		int ret = -1;

    		while ((ret = inputStream.read(buf)) != -1) {
    			fos.write(buf, 0, ret);
    		}
    		
    		fos.flush();
    		fos.close();
    		
    		if (mPlayer != null){
    			mPlayer.setDeviceCapabilityByFile(strAbsFile);
    		}
    	}
    	catch (IOException e){
    		e.printStackTrace();
    	}
    }
    
    private void sendVideoLog(String act) {
        String itemId = downloadTask.getParentID();
        // Position and duration are divided by 60000 with integer division, so mPos 150000 and
        // mDur 3600000 give "2/60 | " followed by the current time.
        String remarks = (mPos / 60000) + "/" + (mDur / 60000) + " | " + Constants.DATE_FORMAT1.format(new Date());
        Log.e(TAG, "sendVideoLog - " + act + "; " + remarks);
        // With a network the log is sent through AsyncTaskHelper; without one it is stored as a
        // PlayLog whose remark is prefixed "offline - " and which carries its own df-formatted
        // timestamp.
        if (CommUtils.isNetworkAvailable(this)) {
            AsyncTaskHelper.sendVideoLog(this, itemId, act, remarks, null);
        } else {
            PlayLog playLog = new PlayLog();
            playLog.setId(itemId);
            playLog.setAct(act);
            playLog.setRemark("offline - " + remarks);
            playLog.setDt(df.format(new Date()));
            db.open();
            db.addPlayLog(playLog);
            db.close();
        }
    }
}
