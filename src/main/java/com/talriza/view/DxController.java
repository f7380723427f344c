/*
 * Inflates a playback control bar (pause button, seek bar, position and duration text, buffering
 * spinner) and drives it from a VODXPlayer. Touches and the pause button queue messages on a
 * Handler, and the show, hide and refresh work runs on that Handler's thread. While the bar is
 * visible, a Timer queues a refresh every 200 ms; each refresh moves the seek bar or hides the bar
 * once 3 seconds pass with no show request, unless playback is paused. Player callbacks reach
 * onVOEvent, which forwards them to the same Handler. setPlayer must come first, because the
 * Handler drops every message while mPlayer is null.
 */
package com.talriza.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivolor.vodx.VODXPlayer;
import com.talriza.R;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPType;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DxController extends LinearLayout implements SeekBar.OnSeekBarChangeListener, VOCommonPlayerListener
{	
	private static final String TAG = DxController.class.getSimpleName();
	/**
	 * Message codes dispatched by the handler below.
	 */
	private static final int MSG_SHOW_CONTROLLER = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_UPDATE_UI = 3;
	private static final int MSG_PLAYCOMPLETE = 5;
	
	private ImageButton mBtnPause = null;
	private SeekBar mSeekBar = null;
	private TextView  mPositionText;
	private TextView mDurationText;
	private LinearLayout mLayoutControls = null;
	private RelativeLayout mLayoutTime = null;
	private Context mContext = null;	
	private ProgressBar mWaitIcon = null;
	/**
	 * The Timer exists only while the bar is shown; hideControllerImpl cancels it and sets it to
	 * null.
	 */
	private Timer mTimer = null;
	private TimerTask tmTask = null;
	/**
	 * Reset by every show request; the auto-hide countdown is measured from this time.
	 */
	private Date mLastUpdateTime;
	private VODXPlayer mPlayer = null;
	/**
	 * Media duration in milliseconds, read when the bar goes from hidden to visible.
	 */
	private long mDuration;
	/**
	 * True while the user drags the seek bar. It lets onProgressChanged preview a time and stops
	 * timer refreshes from moving the thumb under the finger.
	 */
	private boolean mTrackProgressing = false;
	/**
	 * Toggled by the pause button; while true the bar never auto-hides.
	 */
	private boolean mIsPaused = false;

	private boolean mIsStop = false;
	
	public long mPos = 0;
	public int resumePos = 0;
	
	public DxController(Context context) 
	{
		super(context);
		mContext = context;
		init();
	}
	
	public DxController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/**
	 * The bar starts hidden with the spinner showing. Player buffering events hide the spinner
	 * later, through hideWaitIcon.
	 */
	public void init()
	{		
		Log.i(TAG, "DxVoExamplePlayerView onCreate");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		// The layout is inflated without a parent, then added with the full-size, centered params.
		View v = LayoutInflater.from(mContext).inflate(R.layout.dx_controller, null, false);
		this.addView(v, params);

		mBtnPause = (ImageButton)this.findViewById(R.id.dx_pause_btn);
		mSeekBar	= (SeekBar)this.findViewById(R.id.dx_seek_bar);		
		mLayoutControls = (LinearLayout)findViewById(R.id.dx_main_layout);
		mLayoutTime = (RelativeLayout)findViewById(R.id.dx_seek_bar_layout);
		mPositionText = (TextView)this.findViewById(R.id.dx_cur_position);
		mDurationText = (TextView)this.findViewById(R.id.dx_duration);
		mWaitIcon = (ProgressBar)findViewById(R.id.dx_pb);
		
		mSeekBar.setOnSeekBarChangeListener(this);
		mLayoutControls.setVisibility(GONE);
		mLayoutTime.setVisibility(GONE);
		mWaitIcon.setVisibility(VISIBLE);
		mBtnPause.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view)
			{
				playerPauseRestart();				
			}			
		});
	}
	
	/**
	 * Registering this view as the player's listener is what routes player events into onVOEvent.
	 */
	public void setPlayer(VODXPlayer player)
	{
		mPlayer = player;
		if(mPlayer != null)
			mPlayer.setOnEventListener(this);
	}
	
	public void showMediaController() 
	{		
		if(mPlayer != null)
		{		
			// A duration of zero or less is treated as a live stream, so no bar is shown.
			if(mPlayer.getDuration() <= 0)
			{
				Log.i(TAG, "live module, Don't show control bar!");
			}
			else
				handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
		}
	}
	
	public void hideController()
	{
		handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
	}
	
	/**
	 * Timer objects cannot be rescheduled after cancel(), so both references are cleared and the
	 * next show builds a fresh Timer.
	 */
	private void hideControllerImpl()
	{
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
			tmTask = null;
		}
		mLayoutControls.setVisibility(LinearLayout.GONE);
		mLayoutTime.setVisibility(RelativeLayout.GONE);
	}
	
	private void showMediaControllerImpl() 
	{				
		Log.i(TAG, "Touch screen, layout status is " + mLayoutControls.getVisibility());
		// This runs even when the bar is already visible, so each touch pushes the auto-hide back
		// another 3 seconds.
		mLastUpdateTime = new Date(System.currentTimeMillis());
		
		if(mLayoutControls.getVisibility() == LinearLayout.GONE)
		{	
			Log.i(TAG, "mIsStop is "+ mIsStop);
			if(!mIsStop){
				mDuration = mPlayer.getDuration();
				mPos = 0;
				// formatElapsedTime takes seconds. For example, 125000 ms becomes 125 s, shown as
				// "02:05".
				String szTmp = DateUtils.formatElapsedTime(mDuration / 1000);
				mDurationText.setText(szTmp);
				Log.i(TAG, String.format("Duration is %s.", szTmp));
				}
			
			if(tmTask != null)
				tmTask = null;
			
			// Periodically refresh the position display while the controls are shown
			tmTask = new TimerTask()
					{
						@Override
						public void run() {
							handler.sendEmptyMessage(MSG_UPDATE_UI);
						}
					};
			if(mTimer == null)
				mTimer = new Timer();
			// The task starts at once and repeats every 200 ms. It only queues MSG_UPDATE_UI, so
			// the view work itself runs on the handler's thread.
			mTimer.schedule(tmTask, 0, 200);
			mLayoutControls.setVisibility(LinearLayout.VISIBLE);
			mLayoutTime.setVisibility(RelativeLayout.VISIBLE);
			mLayoutTime.bringToFront();	
			Log.i(TAG, "mLayoutTime show "+ mLayoutTime.getVisibility());
		}		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Each call queues a show message. The sleep blocks the calling thread for 100 ms between
		// the two calls.
		showMediaController();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.e(TAG, TAG, e);
		}
		showMediaController();

		return super.onTouchEvent(event);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		mTrackProgressing = true;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		if(mTrackProgressing)
		{
			// Scales the thumb position to milliseconds. For example, progress 50 of max 100 with
			// a 120000 ms duration gives 60000 ms, shown as "01:00". mDuration is a long, so the
			// product does not overflow int.
			int iCurrent = (int) (progress * mDuration/ mSeekBar.getMax());
			String szTmp = DateUtils.formatElapsedTime(iCurrent/1000);
			mPositionText.setText(szTmp);
		}
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		int iCurrent = seekBar.getProgress();
		int iMax	 = seekBar.getMax();
		// Uses the same scaling as the preview, cast to int milliseconds. Clearing the flag lets
		// the timer move the thumb again.
		int iNewPosition = (int) (iCurrent * mDuration/ iMax);
		
		mTrackProgressing = false;
		if(mPlayer != null)
		{
			Log.i(TAG, "Seek To " +iNewPosition);
			mPlayer.setPosition(iNewPosition);
		}
	}
	
	private void playerPauseRestart()
	{
		if(mPlayer != null)
		{
			if(!mIsPaused){
				mPlayer.pause();
				// Showing the bar on pause keeps it up, since auto-hide is skipped while paused.
				// After resume, the next tick hides it if 3 s have passed since the last show
				// request.
				showMediaController();
				mBtnPause.setImageResource(R.drawable.dx_play_btn);
				mIsPaused = true;
			}
			else if(mIsPaused){
				mPlayer.start();
				mBtnPause.setImageResource(R.drawable.dx_pause_default);
				mIsPaused = false;
			}	
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, so
	 * every message runs on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(mPlayer == null)
				return;
			if(msg.what == MSG_SHOW_CONTROLLER){
				showMediaControllerImpl();
			}
			else if(msg.what == MSG_HIDE_CONTROLLER){
				hideControllerImpl();
			}
			else if(msg.what == MSG_UPDATE_UI){
				if(mLayoutControls.getVisibility()!= GONE && mIsStop == false){
					if(!mTrackProgressing)
					{
						Date curTime = new Date(System.currentTimeMillis());
						// Auto-hide after 3 seconds without interaction unless paused
						if((curTime.getTime() - mLastUpdateTime.getTime()) / 1000 >= 3 && !mIsPaused)
						{
							// Hiding goes through another queued message rather than a direct
							// call.
							hideController();
						}
						else
						{
							mPos = mPlayer.getPosition();
							if(mDuration == 0)
								mLayoutTime.setVisibility(GONE);
							else
							{
								// mDuration/100 is milliseconds per percent step. With a 200000 ms
								// duration, each step is 2000 ms, so position 50000 ms gives
								// progress 25.
								mSeekBar.setProgress((int) (mPos / (mDuration/100)));
								String szTmp = DateUtils.formatElapsedTime(mPos / 1000);
								mPositionText.setText(szTmp);
							}
						}
					}
				}
			}
			else if(msg.what == MSG_PLAYCOMPLETE)
			{
				// Playback completion pauses the player from the handler's thread.
				mPlayer.pause();
			}
		}	
	};
	
	
	
	/**
	 * Posted to the handler so the spinner's visibility changes on the handler's thread, not the
	 * player's callback thread.
	 */
	private final Runnable hideWaitIcon = new Runnable()
	{
		@Override
		public void run()
		{
			mWaitIcon.setVisibility(GONE);
		}
	};

	/**
	 * Adaptive-streaming, bitrate-adaptation and download-recovery events are only logged.
	 * Completion and buffering or render events go to the handler. Open-finished starts playback
	 * directly from the callback. Every event is answered with VO_OSMP_ERR_NONE.
	 */
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID,
			int nParam1, int nParam2, Object obj) 
	{
		switch(nID)
		{
	    case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
	        {
	            VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT event = VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.valueOf(nParam1);
	            switch (event) {
	            case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE:
	                {
	                    Log.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, param2 is " + nParam2);
	                }
	                break;
	            case VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE:
	                {
	                    Log.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, param2 is " + nParam2);
	                    VO_OSMP_AVAILABLE_TRACK_TYPE type = VO_OSMP_AVAILABLE_TRACK_TYPE.valueOf(nParam2);
	                    switch (type) {
	                    case VO_OSMP_AVAILABLE_PUREAUDIO:
	                        {
	                            Log.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREAUDIO");
	                        }
	                        break;
	                    case VO_OSMP_AVAILABLE_PUREVIDEO:
	                        {
	                            Log.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_PUREVIDEO");
	                        }
	                        break;
	                    case VO_OSMP_AVAILABLE_AUDIOVIDEO:
	                        {
	                            Log.v(TAG,"OnEvent VOOSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE, VOOSMP_AVAILABLE_AUDIOVIDEO");
	                        }
	                        break;
	                    default:
	                    	break;
	                    }
	                }
	                break;
	            default:
	            	break;
	                
	            }
	        }
	        break;
		case VO_OSMP_CB_PLAY_COMPLETE:
		{
			handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
		}
		break;
		case VO_OSMP_CB_VIDEO_STOP_BUFFER:
		{
			// Player callback thread; the spinner is hidden on the UI thread.
			handler.post(hideWaitIcon);
		}
		break;
		case VO_OSMP_CB_AUDIO_START_BUFFER:
		{
			handler.post(hideWaitIcon);
		}
		break;
		case VO_OSMP_CB_VIDEO_RENDER_START:
		{
			handler.post(hideWaitIcon);
		}
		break;
	    case VO_OSMP_SRC_CB_BA_HAPPENED:
		{
		    Log.v(TAG,"OnEvent VOOSMP_SRC_CB_BA_Happened, param is %d " + nParam1);
		}
		break;
	    case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER:
	        {
	            Log.v(TAG,"OnEvent VOOSMP_SRC_CB_Download_Fail_Waiting_Recover, param is %d " + nParam1);
	        }
	        break;
	    case VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS:
	        {
	            Log.v(TAG,"OnEvent VOOSMP_SRC_CB_Download_Fail_Recover_Success, param is %d " + nParam1);
	        }
	        break;
		case VO_OSMP_SRC_CB_OPEN_FINISHED:
		{
			Log.v(TAG,"OnEvent VOOSMP_SRC_CB_Open_Finished, param is %d " + nParam1);			
			mPlayer.start();
		}
		break;
		default:
			break;
		}
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
	
	@Override
	public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID eID,
			int nParam1, int nParam2, Object obj) 
	{
		// Sync events are acknowledged with no action.
		return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}
}
