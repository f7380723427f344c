/*
 * Plays one live TV channel in a full-screen activity through the NexPlayer engine and lets the
 * viewer switch to other channels from an overlay strip. onCreate initializes the engine factory
 * and player, wake locks and caption views, reads the Channel from the intent and calls
 * playContent, which opens the stream. From then on the engine drives everything through
 * callbacks: open completion starts playback, onVideoRenderPrepared picks the SurfaceView or the
 * OpenGL view, and onVideoRenderCreate waits for that surface before placing the picture. The
 * video, surface and screen sizes, mFullscreen and the 3GPP text-box region are shared by four
 * layout routines (surfaceChanged, onGLChangeSurfaceSize, the runnable posted by
 * onVideoRenderCreate and setPlayerOutputPosition), which repeat the same centring and scaling
 * arithmetic. onPause pauses or stops, onResume reopens the channel through refresh, onStop stops
 * and waits for the player to settle, and onDestroy releases the player before its factory.
 */
package com.talriza.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.bean.TVPackage;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;
import com.nexstreaming.nexplayerengine.GLRenderer;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexCaptionRendererForTimedText;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexCustomAttribInformation;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexID3TagPicture;
import com.nexstreaming.nexplayerengine.NexID3TagText;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexSystemInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the engine's player listener, the GL renderer listener and the SurfaceHolder
 * callbacks, so the engine, the GL view and the software surface all report back into this one
 * object and share its fields.
 */
public class NEXPlayer extends Activity implements
		NexPlayer.IListener, GLRenderer.IListener, SurfaceHolder.Callback {

	private static final String TAG = NEXPlayer.class.getSimpleName();
	/**
	 * Ids handed to onCreateDialog; each one picks one case of its switch.
	 */
	static final int DIALOG_SELECT_AUDIOSTREAM = 1;
	static final int DIALOG_SELECT_VIDEOSTREAM = 2;
	static final int DIALOG_SELECT_TEXTSTREAM = 3;
	static final int DIALOG_SELECT_EQUALiZER_PRESET = 4;

	/**
	 * Built in onAudioRenderCreate only when the platform value is at least 48; otherwise it stays
	 * null. The equalizer-preset dialog reads it.
	 */
	private Equalizer mEqualizer = null;

	/**
	 * Set by surfaceCreated and onGLChangeSurfaceSize, and cleared by surfaceDestroyed except in
	 * render mode 16. onVideoRenderCreate polls it before attaching the display, and
	 * surfaceChanged lays out only while it is true.
	 */
	private Boolean mIsCreatedSurface = false;

	/**
	 * Both locks are acquired in onCreate and released together in onDestroy, which first checks
	 * that both exist.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private PowerManager.WakeLock mDimLock = null;

	/**
	 * Surface size last reported by surfaceChanged or onGLChangeSurfaceSize; the fullscreen scale
	 * factors divide this by the video size.
	 */
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;
	/**
	 * Decoded picture size from onVideoRenderCreate. It is zero until then, which is why the scale
	 * computations test it before dividing.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Frame size of the drawing surface, set in surfaceCreated, surfaceChanged and
	 * onGLChangeSurfaceSize; setPlayerOutputPosition centres the picture against these.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Display size from WindowManager, taken in onCreate and refreshed on orientation change in
	 * render mode 64; hwRendererdisplayedScreenChanged sizes the surface view from it.
	 */
	private int mHWDisplayWidth = 0;
	private int mHWDisplayHeight = 0;

	// play flag
	private boolean mFirstVideoRenderCreate = false;
	/**
	 * True from onVideoRenderPrepared or onVideoRenderCreate until onVideoRenderDelete;
	 * onConfigurationChanged resizes the hardware-rendered surface only while it is set.
	 */
	private boolean mPlayStarted = false;
	/**
	 * Read only in render mode 2, where it selects render option 1 when true and 0 when false.
	 */
	private boolean mFilterVideo = false;
	/**
	 * When true, status report 9 builds a text dump of every stream, attribute and track and
	 * passes it to updateContentInfo.
	 */
	private boolean mShowContentInfo = false;

	/**
	 * Pixel format requested for the software surface and used to pick the bitmap config in render
	 * mode 16; onCreate derives it from mDevicePixelFormat.
	 */
	private int mScreenPixelFormat;
	private int mDevicePixelFormat;

	/**
	 * Frame buffer the engine writes into in render mode 16; onVideoRenderRender blits it to the
	 * surface whenever it is non-null.
	 */
	private Bitmap mFrameBitmap = null;
	private Paint solidPaint = null;
	private Paint blitPaint = null;

	private Context mContext;
	private NexPlayer mNexPlayer;
	private String mPath;
	private NexContentInformation mContentInfo;
	private NexALFactory mNexALFactory;
	/**
	 * Public times in whole seconds: updatePlayingTime and printContentInfomation divide the
	 * engine's millisecond values by 1000.
	 */
	public int mPlayingTime;
	public int mBufferedTime;
	public int mContentDuration;

	/**
	 * Records whether the software SurfaceHolder has been handed to setDisplay. It keeps
	 * onVideoRenderCreate from attaching the holder a second time and is cleared when the surface
	 * is destroyed.
	 */
	private boolean mBoolIsSetDisplayed = false;

	private int mClearReq = 0;
	/**
	 * Decided by render mode 32 in onCreate and again in each onVideoRenderPrepared; the layout
	 * code calls glRenderer.requestRender only while it is true.
	 */
	private boolean UseOpenGL = false;

	/**
	 * Copied in onStatusReport before posting, because the posted runnable reads them later on the
	 * handler's thread. A newer report can overwrite them before an older runnable runs.
	 */
	private int mStatusReportMessage = 0;
	private int mStatusReportParam1 = 0;

	/**
	 * A boxed Boolean compared with == false and == true, which unboxes it, so it must be assigned
	 * before any layout code runs; onCreate sets it to false early.
	 */
	private Boolean mFullscreen;
	/**
	 * Set once the GL surface has reported its size. In render mode 32 onVideoRenderCreate sleeps
	 * in a loop until it is true, and onVideoRenderPrepared uses it to request a renderer re-init
	 * instead of just showing the view.
	 */
	private boolean mInitGLRenderer = false;

	private SurfaceView mPreviewForSW;
	private SurfaceHolder mSurfaceHolderForSW;

	/**
	 * 1 when the screen format is RGBA_8888 and 4 otherwise; passed to NexALFactory.init and to
	 * the GLRenderer built in onCreate.
	 */
	private int colorDepth;

	/**
	 * Last computed picture rectangle on the surface (left and top margin, width, height); the
	 * CEA-608 caption view is given this area so captions line up with the video.
	 */
	private int mDisplayedWidth = 0, mDisplayedHeight = 0, mLeftMargine = 0,
			mTopMargine = 0;

	/**
	 * External progressive-download state, written by the onDownloader* callbacks.
	 * mDownloaderState mirrors the last state event, and onDestroy waits for it to reach 0.
	 */
	private boolean mUseExternalPDDownload = false;
	private boolean canceledPlaybackUsingExternalPD = false;
	private int mExternalPDBufferDuration = 0;
	private int mDownloaderState = 0;
	/**
	 * 1 after onDownloaderEventBegin, 2 after an open or start failure, 3 when the file is
	 * reported as already downloaded; onTime derives a buffer duration only while it is 1.
	 */
	private int mCanStartDownload = 0;
	private long mReceivedSize = 0;
	private long mTotalSize = 0;
	/**
	 * Set at open completion: true when the content reports a duration of 0 or less. While it is
	 * true, onTime does not update the playing time.
	 */
	private boolean mbLive = false;

	/**
	 * Every use of captionRendererforCEA608 is guarded by this flag, because the renderer is
	 * created only when the flag is true.
	 */
	private boolean isUseCEA608TypeFULL = true;
	private NexCaptionRenderer captionRendererforCEA608 = null;

	/**
	 * Orientation last handled, 1 for portrait and 2 for landscape as Configuration reports them;
	 * onVideoRenderCreate also derives it from the preview's shape.
	 */
	private int mPrevOrientation = 0;

	/**
	 * Holds the first ID3 object received; later timed-metadata callbacks copy their non-null
	 * fields into it.
	 */
	private NexID3TagInformation mTimedMeta = null;

	private NexCaptionRendererForTimedText captionRendererFor3gppTT = null;

	/**
	 * Latest 3GPP text box from a caption, read as [x, y, width, height] in video pixels. Every
	 * layout routine clamps its width and height to the video size before use.
	 */
	private int[] timedtextRegion = null;
	/**
	 * Becomes true on the first 3GPP timed-text caption and false at end of content; while it is
	 * true, the layouts also place and scale the text box.
	 */
	private boolean isUse3GPPTT = false;

	/**
	 * Raised when a stream is chosen in a dialog; the completion of command 49 resumes playback if
	 * it is set and then clears it.
	 */
	private boolean bNeedResume = false;

	/**
	 * Static, so every instance of this activity shares one Handler bound to the looper of the
	 * thread that initialized the class. Engine callbacks post their view work through it.
	 */
	public static final Handler mHandler = new Handler();

	private GLRenderer glRenderer;

	private ImageView btnFullscreen, bitrateIcon;

	private LinearLayout bitrate, channelBar, overlay, container;

	private HorizontalScrollView scrollView;

	private List<Channel> channels = new ArrayList<Channel>();

	private String channelID;

	private boolean isPause = false;

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * isMobile comes from shared preferences and selects the mobile layouts here and in VideoItem.
	 * isEPGLoading is true while initChannelBar's task runs, so overlay taps do not start another
	 * load.
	 */
	private boolean isMobile = false, isEPGLoading = false;

	/**
	 * Width of the first channel item, measured after layout. showScrollView scrolls to videoWidth
	 * * scrollPosition; for example, 180 px items at position 4 give an x offset of 720.
	 */
	private int videoWidth;

	private Channel channel;
	/**
	 * Index of the channel now playing within the sorted channel list, set by initChannelBar.
	 */
	private int scrollPosition = 0;
	/**
	 * Last value the bitrate timer task read from content-info key 1010.
	 */
	private int curBitrate;

	private TVPackage pkg;

	/**
	 * A daemon timer (the true argument), so it does not keep the process alive. It is cancelled
	 * in onDestroy and in the stop dialog.
	 */
	private Timer showBitrateTimer;
	
	/**
	 * Sets up the engine and the views, then starts playback. The factory and player must be
	 * initialized before properties and the listener are set, and the channel must be read from
	 * the intent before playContent and initChannelBar use mPath and channelID.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Audio-becoming-noisy is broadcast when audio output is about to move to the speaker, for
		// example when headphones are unplugged; the receiver pauses playback then.
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

		// "is_mobile" defaults to false, which selects the non-mobile layouts.
		SharedPreferences pref = getSharedPreferences("ExiteTV",
				Context.MODE_PRIVATE);
		isMobile = pref.getBoolean("is_mobile", false);

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
					Log.d(TAG,
							"(BroadcastReceiver) -------------------------------------------->  AUDIO_BECOMING_NOISY");
					mNexPlayer.pause();
				}
			}
		};

		// Paired with unregisterReceiver in onDestroy. The receiver calls mNexPlayer.pause, so it
		// relies on the player already existing.
		registerReceiver(mBroadcastReceiver, filter);

		Log.d(TAG, "layout.player_nex is " + R.layout.player_nex);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Both layouts must provide every id looked up below; only channelBar is checked for null
		// before use.
		setContentView(isMobile ? R.layout.player_nex_mobile : R.layout.player_nex);

		// Created before playContent, which schedules the bitrate task on it.
		showBitrateTimer = new Timer(true);
		
		overlay = (LinearLayout) findViewById(R.id.overlay);
		bitrate = (LinearLayout) findViewById(R.id.bitrate);
		bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon);
		channelBar = (LinearLayout) findViewById(R.id.channelBar);
		container = (LinearLayout) findViewById(R.id.container);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		btnFullscreen = (ImageView) findViewById(R.id.btn_fullscreen);

		// add captionRenderer.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		RelativeLayout.LayoutParams layoutLyrics = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutLyrics.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutLyrics.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams layoutLyrics1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutLyrics1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutLyrics1.addRule(RelativeLayout.CENTER_VERTICAL);

		if (isUseCEA608TypeFULL) {
			// The CEA-608 caption view is added to fill the layout; setRenderArea narrows its
			// drawing area later.
			captionRendererforCEA608 = new NexCaptionRenderer(this, 10, 10);
			rl.addView(captionRendererforCEA608,
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

		}

		// Added after the CEA-608 view, so it is drawn above it.
		captionRendererFor3gppTT = new NexCaptionRendererForTimedText(this);
		rl.addView(captionRendererFor3gppTT,
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		int logFileLevel = 0;

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		mDevicePixelFormat = display.getPixelFormat();
		Log.d(TAG, "Device Pixel Format :  " + mDevicePixelFormat);

		// Size at launch; in render mode 64, onConfigurationChanged refreshes it after rotation.
		mHWDisplayWidth = display.getWidth();
		mHWDisplayHeight = display.getHeight();
		Log.d(TAG, "Device display w :  " + mHWDisplayWidth + ", h:"
				+ mHWDisplayHeight);

		mPreviewForSW = (SurfaceView) findViewById(R.id.surface);
		mSurfaceHolderForSW = mPreviewForSW.getHolder();
		mSurfaceHolderForSW.addCallback(this);
		mSurfaceHolderForSW.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		// Stays hidden until the engine reports its render mode, in onVideoRenderPrepared or in
		// the open completion.
		mPreviewForSW.setVisibility(View.INVISIBLE);
		Log.d(TAG, "mPreview for SW is " + mPreviewForSW);
		Log.d(TAG, "mSurfaceHolder For SW is " + mSurfaceHolderForSW);

		// 32-bit device formats (5 is BGRA_8888) use RGBA_8888, all others RGB_565
		if (mDevicePixelFormat == PixelFormat.RGBA_8888
				|| mDevicePixelFormat == PixelFormat.RGBX_8888
				|| mDevicePixelFormat == PixelFormat.RGB_888
				|| mDevicePixelFormat == 5) {
			// Devices with one of the 32-bit formats get an RGBA_8888 surface; every other format,
			// including unknown ones, falls back to RGB_565.
			mScreenPixelFormat = PixelFormat.RGBA_8888;
			Log.d(TAG, "888 : DevicePixelFormat:" + mDevicePixelFormat
					+ "  ScreenPixelFormat:" + mScreenPixelFormat);
		} else {
			mScreenPixelFormat = PixelFormat.RGB_565;
			Log.d(TAG, "565 : DevicePixelFormat:" + mDevicePixelFormat
					+ "  ScreenPixelFormat:" + mScreenPixelFormat);

		}

		// bug fix for Motorola Mileston.
		if (android.os.Build.MODEL.equals("Milestone")) {
			Log.d(TAG, "THIS IS Motorola DROID.");
			// This model-specific override comes after the format choice, so it takes precedence
			// over it.
			mScreenPixelFormat = PixelFormat.RGB_565;
		}

		mFullscreen = false;
		mPath = "";

		// Queried with the device model and platform value before the factory and player are
		// built.
		NexALFactory.canUseNativeDecoder(android.os.Build.MODEL,
				NexSystemInfo.getPlatformInfo());

		// The factory must be initialized and attached with setNexALFactory before mNexPlayer.init
		// is called.
		mNexPlayer = new NexPlayer();
		mNexALFactory = new NexALFactory();

		if (mScreenPixelFormat == PixelFormat.RGBA_8888)
			colorDepth = 1;
		else
			colorDepth = 4;

		// On failure onCreate returns here, before the listener, wake locks, GL view and channel
		// are set up, so nothing is opened.
		if (mNexALFactory.init(this, android.os.Build.MODEL,
				android.os.Build.MODEL, logFileLevel, colorDepth) == false) {
			Log.d(TAG, "NexPlayerSDK Initiaize Fail.");
			return;
		}

		mNexPlayer.setNexALFactory(mNexALFactory);

		if (mNexPlayer.init(this, logFileLevel) == false) {
			Log.d(TAG, "NexPlayerSDK Initiaize Fail.");
			return;
		}

		// render mode 32 is the OpenGL renderer
		if (mNexPlayer.GetRenderMode() == 32)
			UseOpenGL = true;

		mNexPlayer.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
		mNexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);

		// From here on, engine callbacks are delivered to this activity's IListener methods.
		mNexPlayer.setListener(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The bright lock turns the screen on when acquired and keeps it on briefly after release;
		// the dim lock is held alongside it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "NexPlayer");
		mDimLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "NexPlayer");
		mWakeLock.acquire();
		mDimLock.acquire();

		// The GL view is created here, hidden, only if render mode 32 is already known. Otherwise
		// onVideoRenderPrepared builds it later if the engine switches to mode 32.
		if (UseOpenGL) {
			mContext = this;
			mGLListener = this;
			glRenderer = new GLRenderer(mContext, mNexPlayer, mGLListener,
					colorDepth);
			FrameLayout glContainer = (FrameLayout) findViewById(R.id.gl_container);
			glRenderer.setVisibility(View.INVISIBLE);
			glContainer.addView(glRenderer);
		}

		mSurfaceHolderForSW.setFormat(mScreenPixelFormat);

		if (isUseCEA608TypeFULL)
			mNexPlayer.setProperty(NexPlayer.NexProperty.SET_CEA608_TYPE, 1);
		// Caption channel 1 is selected whether or not the full CEA-608 type was enabled.
		mNexPlayer.setCEA608CaptionChannel(1);

		// The Channel arrives serialized under the TVPackage class's simple name. A missing
		// channel finishes the activity and returns; missing extras only call finish, so the code
		// below still runs with the empty mPath, which playContent ignores.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			channel = (Channel) extras.getSerializable(TVPackage.class.getSimpleName());
			if (channel == null) {
				finish();
				return;
			}
			mPath = channel.getContentURL();
			channelID = channel.getEpgChannelID();
		} else {
			finish();
		}

		if (channelBar != null) {
			channelBar.setVisibility(View.VISIBLE);
		}

		// initOverlay wires the touch handlers, playContent opens the stream and schedules the
		// hide and bitrate tasks, and initChannelBar loads the strip, which needs channelID.
		initOverlay();
		playContent();
		initChannelBar();
	}

	/**
	 * Slides both the bitrate bar and the channel strip away. It is posted with a delay and
	 * cancelled with removeCallbacks whenever the user touches the controls.
	 */
	private Runnable hideControllerThread = new Runnable() {
		public void run() {
			showBitrateView(false);
			showScrollView(false);
		}
	};

	/**
	 * Runs on the timer's thread every 2 s and posts to mHandler, so the icon is changed on the
	 * handler's thread rather than the timer's.
	 */
	private TimerTask showBitrateTimerTask = new TimerTask() {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mContentInfo = mNexPlayer.getContentInfo();
						// A reading above 819200 shows green, above 262144 yellow and anything
						// else red; for example, 500000 gives yellow and 0 gives red. Any
						// exception from the engine is printed and the icon is left as it was.
						curBitrate = mNexPlayer.getContentInfoInt(1010);

						Log.e(TAG, "Current Bitrate: " + curBitrate);

						if (curBitrate > 819200)
							bitrateIcon.setImageResource(R.drawable.bandwidth_green);
						else if (curBitrate > 262144)
							bitrateIcon.setImageResource(R.drawable.bandwidth_yellow);
						else
							bitrateIcon.setImageResource(R.drawable.bandwidth_red);
						
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * Opens mPath only if it is non-empty. A null or empty path does nothing, so no hide or
	 * bitrate task is scheduled.
	 */
	private void playContent() {
		Log.e(TAG, "--------------------------" + mPath);

		if (mPath != null && mPath.length() != 0) {
			// A player in state 2 is closed first, so the open below starts from a closed player.
			if (mNexPlayer.getState() == 2) {
				mNexPlayer.close();
			}
			// Completion of this open arrives in onAsyncCmdComplete as command 1 or 2, which
			// starts playback.
			mNexPlayer.open(mPath, null, null, 1, 0, 0);
			// The nearly black overlay covers the picture area until command 5 or 6 completes and
			// its delayed runnable makes it transparent.
			overlay.setBackgroundColor(0xFF111111);

			mHandler.postDelayed(hideControllerThread, 1000);

			// A TimerTask can be scheduled only once, so the second and later calls (from refresh)
			// throw IllegalStateException, which is caught here. The first schedule keeps running
			// every 2 s after a 10 s delay. A cancelled timer throws the same exception.
			try {
				showBitrateTimer.schedule(showBitrateTimerTask, 10000, 2000);
			} catch (IllegalStateException e) {

			}
		}
	}

	/**
	 * Switches playback to another path and channel id; onResume also restarts through it. The
	 * player is closed without a state check, the fullscreen mode is toggled, and then the stream
	 * is reopened and the strip rebuilt.
	 */
	public void refresh(String _channelPath, String _channelID) {
		Log.e(TAG, "NEXPlayer is refresh");
		mPath = _channelPath;
		this.channelID = _channelID;
		mNexPlayer.close();
		// Passing true makes setPlayerOutputPosition toggle mFullscreen and lay out the picture
		// for the new mode.
		setPlayerOutputPosition(true);
		playContent();
		initChannelBar();
	}

	/**
	 * Sets up touch handling for the overlay, the fullscreen button and the channel strip. All
	 * three share hideControllerThread, so any interaction postpones hiding.
	 */
	private void initOverlay() {
		overlay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While not fullscreen, the first overlay event of any kind toggles into
				// fullscreen; later events see mFullscreen true and skip this.
				if (!mFullscreen) {
					setPlayerOutputPosition(true);
				}
				int action = event.getAction();
				Log.e(TAG, ">>>>> overlay action - " + action);
				// Actions 5 and 6 are MotionEvent.ACTION_POINTER_DOWN and ACTION_POINTER_UP, so a
				// second finger also counts as a press or a release.
				if (action == MotionEvent.ACTION_DOWN || action == 5) {
					mHandler.removeCallbacks(hideControllerThread);
				}

				if (action == MotionEvent.ACTION_UP || action == 6) {
					// A release toggles the controls. If the bitrate bar is showing, both are
					// hidden; otherwise both slide in, content info is refreshed, the strip
					// reloads unless a load is running, and the controls hide again after 5 s.
					if (bitrate.getVisibility() == View.VISIBLE) {
						showScrollView(false);
						showBitrateView(false);
					} else {
						showBitrateView(true);
						showScrollView(true);
						mContentInfo = mNexPlayer.getContentInfo();
						if (!isEPGLoading)
							initChannelBar();
						mHandler.postDelayed(hideControllerThread, 5000);
					}
				}
				// Consumes every overlay event, so those touches never reach the activity's
				// onTouchEvent.
				return true;
			}
		});

		btnFullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPlayerOutputPosition(true);
			}
		});

		// Any touch on the strip cancels the pending hide, and a release reschedules it 5 s later,
		// so the strip stays up while the user scrolls.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				Log.e(TAG, ">>>>> overlay action - " + action);
				mHandler.removeCallbacks(hideControllerThread);
				if (action == MotionEvent.ACTION_UP || action == 6) {
					mHandler.postDelayed(hideControllerThread, 5000);
				}
				// Returning false lets the HorizontalScrollView still handle the event and scroll.
				return false;
			}
		});
	}

	/**
	 * Asks for confirmation before leaving. Only noBtn gets a listener here; it stops the player,
	 * cancels the bitrate timer and finishes the activity.
	 */
	private void showStopDialog() {
		final ActionDialog dialog = new ActionDialog(NEXPlayer.this, false,
				R.string.dialog_33, "Cancel", "OK");
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mNexPlayer != null)
					mNexPlayer.stop();
				showBitrateTimer.cancel();
				finish();
				// Runs Activity's own back handling and bypasses this class's onBackPressed, which
				// would only show the dialog again.
				NEXPlayer.super.onBackPressed();
			}
		});
		dialog.show();
	}

	/**
	 * A TranslateAnimation does not move the view permanently. Without setting GONE when the
	 * slide-up ends, the bar would snap back into view.
	 */
	Animation.AnimationListener bitrateCollapseListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			bitrate.setVisibility(View.GONE);
		}
	};

	/**
	 * Opening makes the bar visible and slides it down from one bar-height above. Closing slides
	 * it up and leaves the visibility change to the listener; the overlay handler's visibility
	 * check depends on that GONE.
	 */
	public void showBitrateView(boolean isOpen) {
		TranslateAnimation anim;
		if (isOpen) {
			anim = new TranslateAnimation(0, 0, -bitrate.getHeight(), 0);
			bitrate.setVisibility(View.VISIBLE);
		} else {
			anim = new TranslateAnimation(0, 0, 0, -bitrate.getHeight());
			anim.setAnimationListener(bitrateCollapseListener);
		}
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateInterpolator(1.0f));

		bitrate.startAnimation(anim);
	}

	Animation.AnimationListener scrollViewCollapseListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			scrollView.setVisibility(View.GONE);
		}
	};

	/**
	 * Opening slides the strip up from one strip-height below, after jumping to the playing
	 * channel. Closing returns early if the strip is already GONE, so a repeated hide does not
	 * replay the slide on a hidden view.
	 */
	public void showScrollView(boolean isOpen) {
		TranslateAnimation anim;
		if (isOpen) {
			scrollView.setVisibility(View.VISIBLE);
			anim = new TranslateAnimation(0, 0, scrollView.getHeight(), 0);
			// videoWidth stays 0 until the items from initChannelBar have been laid out, so an
			// opening before that scrolls to offset 0.
			scrollView.scrollTo(videoWidth * scrollPosition, 0);
		} else {
			if (scrollView.getVisibility() == View.GONE)
				return;

			anim = new TranslateAnimation(0, 0, 0, scrollView.getHeight());
			anim.setAnimationListener(scrollViewCollapseListener);
		}
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateInterpolator(1.0f));

		scrollView.startAnimation(anim);
	}

	Animation.AnimationListener toggleBtnCollapseListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Rebuilds the channel strip. doInBackground fetches channel details off the UI thread.
	 * onPostExecute sorts Constants.CHANNELLIST under its lock, adds one VideoItem per channel and
	 * records where the playing channel sits.
	 */
	private void initChannelBar() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				isEPGLoading = true;
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				CommUtils.getChannelsDetail(NEXPlayer.this);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Old items are removed first, so repeated calls do not duplicate the strip.
				container.removeAllViews();
				// The same lock object is taken again just below. Java monitors are re-entrant, so
				// the inner block does not wait on this one.
				synchronized (Constants.CHANNEL_LIST_LOCK) {
					if (Constants.CHANNELLIST != null) {
						Collections.sort(Constants.CHANNELLIST);
						// i counts only the non-matching channels, so at the match it equals the
						// number of channels before it, which is the match's index. For example, a
						// playing channel third in sorted order gets scrollPosition 2.
						int i = 0;
						synchronized (Constants.CHANNEL_LIST_LOCK) {
							for (Channel channel : Constants.CHANNELLIST) {
								VideoItem videoItem = new VideoItem(
										NEXPlayer.this, channel);

								// The EPG id is turned into a string by concatenation before it is
								// compared with channelID.
								if (channelID
										.equals(""
												+ channel.getEpgChannelID())) {
									scrollPosition = i;
									// The width is read on each global layout of the matching
									// item's tree, from the container's first child, so the code
									// treats every item as having that width.
									ViewTreeObserver vto = videoItem
											.getViewTreeObserver();
									vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

										@Override
										public void onGlobalLayout() {
											if (container != null
													&& container
															.getChildCount() > 0) {
												videoWidth = container
														.getChildAt(0)
														.getMeasuredWidth();
											}
										}
									});

									container.addView(videoItem);
								} else {
									i++;
									container.addView(videoItem);
								}
							}
							// Cleared after every channel has been added, which lets the next
							// overlay tap reload the strip.
							isEPGLoading = false;
						}
					}
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Handles rotation without recreating the activity. In OpenGL mode, an orientation change
	 * rebuilds the GL view unless the release string starts with "4."; in render mode 64, the
	 * display size is re-read and the surface resized once playback has started. Other modes do
	 * nothing here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (UseOpenGL) {
			int newOrientation = newConfig.orientation;

			if (newOrientation != mPrevOrientation) {
				FrameLayout glContainer = (FrameLayout) findViewById(R.id.gl_container);

				// The replacement GLRenderer gets color depth 1 rather than colorDepth.
				if (glContainer != null && !android.os.Build.VERSION.RELEASE.startsWith("4.")) {
					glContainer.removeAllViews();
					glRenderer = null;
					System.gc();
					glRenderer = new GLRenderer(NEXPlayer.this, mNexPlayer,
							NEXPlayer.this, 1);
					glContainer.addView(glRenderer);
				}
			}

			mPrevOrientation = newOrientation;
		} else {
			// render mode 64 is the hardware renderer
			if (mNexPlayer.GetRenderMode() == 64) {
				int newOrientation = newConfig.orientation;

				if (newOrientation != mPrevOrientation) {
					Log.d(TAG, "============TEST_SurfaceView_Width:"
							+ mSurfaceWidth + ",Height:" + mSurfaceHeight
							+ ", video width:" + mVideoWidth + ", height:"
							+ mVideoHeight);
					Log.d(TAG,
							"============TEST 1 is portrait, 2 is landscape. mPrevOrientation:"
									+ mPrevOrientation + ",newOrientation:"
									+ newOrientation);
					Log.d(TAG, "============TEST mPreviewForSW.getLayoutParams() l:" + mPreviewForSW.getLeft()
									+ ", t:" + mPreviewForSW.getTop() + ", w:" + mPreviewForSW.getWidth()
									+ ", h:" + mPreviewForSW.getHeight());

					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					Log.d(TAG,
							"============TEST current w:" + display.getWidth()
									+ ", h:" + display.getHeight() + ", pre w:"
									+ mHWDisplayWidth + ", h:"
									+ mHWDisplayHeight);

					// The new display size is stored before hwRendererdisplayedScreenChanged,
					// which receives these fields.
					mHWDisplayWidth = display.getWidth();
					mHWDisplayHeight = display.getHeight();

					// Before playback starts there is no video size to fit, so nothing is resized
					// here; onVideoRenderCreate does the first sizing.
					if (mPlayStarted) {
						hwRendererdisplayedScreenChanged(mHWDisplayWidth,
								mHWDisplayHeight, newOrientation);
					} else {
						Log.d(TAG,
								"============Don't change anything! mPlayStarted:"
										+ mPlayStarted + ", mPrevOrientation:"
										+ mPrevOrientation + ", newOrientation:"
										+ newOrientation);
					}
				}

				mPrevOrientation = newOrientation;
			}
		}
	}

	/**
	 * Builds the stream and equalizer pickers. Each stream dialog lists the content's streams of
	 * one type in order and marks the current one; on a pick, it maps the list position back to a
	 * stream by counting the same way. Stream changes set bNeedResume, so the completion of
	 * command 49 resumes playback. mContentInfo must already hold content info.
	 */
	@SuppressLint("NewApi")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SELECT_AUDIOSTREAM:

			AlertDialog.Builder audioStreamDialog = new AlertDialog.Builder(this);
			audioStreamDialog.setTitle("Select AudioStream");
			Log.d(TAG, "TEST AUDIO DIALOG for multi");

			// The first pass counts the type-0 streams listed here and finds the position of the
			// current one. For example, streams typed [1,0,2,0] with the current audio id on the
			// last one give a count of 2 and selection 1.
			int iAudioCount = 0;
			int iSelectAudioStream = 0;
			Log.d(TAG, "TEST AUDIO STREAM ID:" + mContentInfo.mCurrAudioStreamID);
			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 0) {
					if (mContentInfo.mCurrAudioStreamID == mContentInfo.mArrStreamInformation[i].mID) {
						Log.d(TAG, "TEST AUDIO STREAM ID:" + mContentInfo.mCurrAudioStreamID);
						iSelectAudioStream = iAudioCount;
					}
					iAudioCount++;
				}
			}

			// The second pass fills names in the same order. Names are decoded as EUC-KR, and
			// streams without name data show as "unnamed Audio".
			String[] arrStrMediaStream = new String[iAudioCount];
			int audioIndex = 0;
			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 0) {
					NexID3TagText name = mContentInfo.mArrStreamInformation[i].mName;
					if (name != null && name.getTextData() != null) {
						try {
							arrStrMediaStream[audioIndex] = new String(name.getTextData(), 0, name.getTextData().length, "EUC-KR");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						arrStrMediaStream[audioIndex] = "unnamed Audio";
					}
					audioIndex++;
				}
			}

			audioStreamDialog.setSingleChoiceItems(arrStrMediaStream, iSelectAudioStream,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Log.d(TAG, "VideoStream Choice Items :" + whichButton);

							// Recounts type-0 streams until the count reaches the clicked
							// position, so this loop and the list order must match.
							int iAudioCount = 0;
							for (int i = 0; i < mContentInfo.mStreamNum; i++) {
								if (mContentInfo.mArrStreamInformation[i].mType == 0) {
									if (whichButton == iAudioCount) {

										// Pauses unless the state is already 4, then switches the
										// stream; playback resumes when command 49 completes.
										if (mNexPlayer.getState() != 4) {
											mNexPlayer.pause();
										}

										bNeedResume = true;

										mNexPlayer.setMediaStream(
												mContentInfo.mArrStreamInformation[i].mID, -1, -1, -1);
										break;
									}
									iAudioCount++;
								}
							}
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			dialog = audioStreamDialog.create();
			break;
		case DIALOG_SELECT_VIDEOSTREAM:

			AlertDialog.Builder videoStreamDialog = new AlertDialog.Builder(this);
			videoStreamDialog.setTitle("Select VideoStream");

			// Get VideoStream Count
			int iVideoCount = 0;
			// A video stream with custom attributes contributes one row per attribute, and a
			// stream without them contributes one row. For example, a stream with 3 attributes
			// followed by one with none makes 4 rows; the current stream's row is its first row
			// plus the index of its current attribute.
			int iSelectVideoStream = 0;
			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 1) {
					if (mContentInfo.mCurrVideoStreamID == mContentInfo.mArrStreamInformation[i].mID) {
						// Selecting the current AttributeID Stream.
						int j;
						for (j = 0; j < mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length; j++) {
							if (mContentInfo.mArrStreamInformation[i].mCurrCustomAttrID == mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation[j].mID) {
								Log.d(TAG, "TEST VIDEO STREAM ID:" + mContentInfo.mCurrVideoStreamID + "  ATTR ID :"
										+ mContentInfo.mArrStreamInformation[i].mCurrCustomAttrID);
								break;
							}
						}
						iSelectVideoStream = iVideoCount + j;
					}

					if (mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length > 0) {
						iVideoCount += mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length;
					} else {
						iVideoCount++;
					}
				}
			}

			Log.d(TAG, "Video Stream Count : " + iVideoCount);

			// Each row is the stream name, or "unnamed " / "unnamed Video", followed by "(name :
			// value)" for its attribute or "(attr : none)" when the attribute has no name.
			String[] arrStrVideoStream = new String[iVideoCount];
			int k = 0;
			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 1) {
					if (mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length > 0) {
						for (int j = 0; j < mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length; j++) {
							NexID3TagText name = mContentInfo.mArrStreamInformation[i].mName;
							if (name != null && name.getTextData() != null) {
								try {
									arrStrVideoStream[k] = new String(name.getTextData(), 0, name.getTextData().length, "EUC-KR");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								arrStrVideoStream[k] = "unnamed ";
							}

							if (mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation[j].mName != null) {
								NexID3TagText attrName = mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation[j].mName;
								NexID3TagText attrValue = mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation[j].mValue;
								try {
									String tmpName = new String(attrName.getTextData(), 0, attrName.getTextData().length, "EUC-KR");
									String tmpValue = new String(attrValue.getTextData(), 0, attrValue.getTextData().length, "EUC-KR");
									arrStrVideoStream[k] = arrStrVideoStream[k] + "(" + tmpName + " : " + tmpValue + ")";
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else
								arrStrVideoStream[k] = arrStrVideoStream[k] + "(attr : none)";
							Log.d(TAG, "Name:" + arrStrVideoStream[k]);
							k++;
						}
					} else {
						NexID3TagText name = mContentInfo.mArrStreamInformation[i].mName;
						if (name != null && name.getTextData() != null) {
							try {
								arrStrVideoStream[k] = new String(name.getTextData(), 0, name.getTextData().length, "EUC-KR");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							arrStrVideoStream[k] = "unnamed Video";
						}
						Log.d(TAG, "Name:" + arrStrVideoStream[k]);
						k++;
					}
				}
			}

			videoStreamDialog.setSingleChoiceItems(arrStrVideoStream, iSelectVideoStream,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Log.d(TAG, "VideoStream Choice Items :" + whichButton);

							// Walks the rows in the same stream-then-attribute order as above to
							// find the clicked stream and attribute id.
							int iVideoCount = 0;
							for (int i = 0; i < mContentInfo.mStreamNum; i++) {
								if (mContentInfo.mArrStreamInformation[i].mType == 1) {
									if (mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length > 0) {
										for (int j = 0; j < mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length; j++) {
											if (whichButton == iVideoCount) {

												if (mNexPlayer
														.getState() != 4) {
													mNexPlayer.pause();
												}

												bNeedResume = true;

												mNexPlayer
														.setMediaStream(
																-1,
																-1,
																mContentInfo.mArrStreamInformation[i].mID,
																mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation[j].mID);
												break;
											}
											iVideoCount++;
										}
									} else {
										if (whichButton == iVideoCount) {

											if (mNexPlayer
													.getState() != 4) {
												mNexPlayer.pause();
											}

											bNeedResume = true;

											mNexPlayer
													.setMediaStream(
															-1,
															-1,
															mContentInfo.mArrStreamInformation[i].mID,
															-1);
											break;
										}
										iVideoCount++;
									}
								}
							}
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			dialog = videoStreamDialog.create();
			break;

		case DIALOG_SELECT_TEXTSTREAM:
			AlertDialog.Builder textStreamDialog = new AlertDialog.Builder(this);
			textStreamDialog.setTitle("Select TextStream");

			// Get TextStream Count
			int iTextCount = 0;
			// Text streams are type 2. A name that is null, has no data or has empty data shows as
			// "unnamed Text".
			int iSelectTextStream = 0;
			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 2) {
					if (mContentInfo.mCurrTextStreamID == mContentInfo.mArrStreamInformation[i].mID) {
						iSelectTextStream = iTextCount;
					}
					iTextCount++;
				}
			}

			String[] arrStrTextStream = new String[iTextCount];
			int j = 0;
			Log.d(TAG, "Text Stream Num : " + mContentInfo.mStreamNum + "   TextCount: " + iTextCount);

			for (int i = 0; i < mContentInfo.mStreamNum; i++) {
				if (mContentInfo.mArrStreamInformation[i].mType == 2) {
					NexID3TagText name = mContentInfo.mArrStreamInformation[i].mName;
					if (name != null && name.getTextData() != null
							&& name.getTextData().length != 0) {
						try {
							arrStrTextStream[j++] = new String(name.getTextData(), 0, name.getTextData().length, "EUC-KR");
						} catch (UnsupportedEncodingException e1) {
							Log.d(TAG, "TEST TEST! ErrorException:");
							e1.printStackTrace();
						}
					} else {
						arrStrTextStream[j++] = "unnamed Text";
					}
				}
			}

			textStreamDialog.setSingleChoiceItems(arrStrTextStream, iSelectTextStream,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							int iTextCount = 0;
							for (int i = 0; i < mContentInfo.mStreamNum; i++) {
								if (mContentInfo.mArrStreamInformation[i].mType == 2) {
									if (whichButton == iTextCount) {
										// Unlike audio and video, a text switch does not pause
										// first, but it still sets bNeedResume.
										bNeedResume = true;

										mNexPlayer.setMediaStream(-1,
												mContentInfo.mArrStreamInformation[i].mID, -1, -1);
										break;
									}
									iTextCount++;
								}
							}
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			dialog = textStreamDialog.create();
			Log.d(TAG, "TESTSTREAM TEST 002");

			break;

		case DIALOG_SELECT_EQUALiZER_PRESET:
			AlertDialog.Builder equalizerPresetDialog = new AlertDialog.Builder(this);
			equalizerPresetDialog.setTitle("Select Equalizer Preset");

			// Lists the presets the equalizer reports, with preset 0 selected at first; a pick
			// applies that preset immediately.
			short iPresetCount = mEqualizer.getNumberOfPresets();
			short iSelectPreset = 0;

			String[] arrStrPreset = new String[iPresetCount];

			for (short i = 0; i < iPresetCount; i++) {
				arrStrPreset[i] = mEqualizer.getPresetName(i);
			}

			equalizerPresetDialog.setSingleChoiceItems(arrStrPreset, iSelectPreset,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mEqualizer.usePreset((short) whichButton);
							dialog.dismiss();
						}
					}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			dialog = equalizerPresetDialog.create();
			break;

		default:
			// Unknown ids return null, which Activity treats as no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Starts analytics tracking for this activity; onStop calls the matching activityStop.
	 */
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	/**
	 * Logs the stop. If the player is in state 3, it is stopped, and the calling thread then polls
	 * every 100 ms until state 1, closing the player whenever it shows state 2, 3 or 4; states 0
	 * and -1 also end the wait.
	 */
	protected void onStop() {
		Log.d(TAG, "onStop() is called");
		EasyTracker.getInstance().activityStop(this);
		// Sent on every stop, before the player is touched, whether or not anything was playing.
		AsyncTaskHelper.sendVideoLog(NEXPlayer.this, channelID,
				"PlaybackStop-LiveTV", "", null);		
		try {
			if (mNexPlayer.isInitialized()) {

				Log.d(TAG, "onStop start " + mNexPlayer.getState());
				if (mNexPlayer.getState() == 3) {
					mNexPlayer.stop();

					// wait until the player is closed
					while (mNexPlayer.getState() != 1) {
						Log.d(TAG, "NexPlayer Thread sleep cs="
								+ mNexPlayer.getState());

						if (mNexPlayer.getState() == 2
								|| mNexPlayer.getState() == 3
								|| mNexPlayer.getState() == 4) {
							mNexPlayer.close();
						}

						if (mNexPlayer.getState() == 0
								|| mNexPlayer.getState() == -1)
							break;

						// InterruptedException from this sleep is caught by the outer handler,
						// like any other error.
						Thread.sleep(100);
					}
				}

				updateContentInfo("");
			}
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}

		super.onStop();
		updateContentInfo("");
		Log.v("testcrash", "here5");
	}

	/**
	 * Only state 3 is paused; any other non-zero state is stopped. isPause makes onResume reopen
	 * the channel from scratch rather than resume it.
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause() is called");

		if (mNexPlayer.getState() == 3) {
			mNexPlayer.pause();
		}
		else if (mNexPlayer.getState() != 0) {
			mNexPlayer.stop();
		}

		isPause = true;

		super.onPause();
		Log.v("testcrash", "here4");
	}

	/**
	 * The first onResume after onCreate finds isPause false and skips refresh, because onCreate
	 * already opened the stream.
	 */
	protected void onResume() {
		Log.d(TAG, "onResume() is called");

		super.onResume();

		if (isPause) {
			refresh(mPath, channelID);
		}

		isPause = false;
	}

	/**
	 * Releases the wake locks and shuts down an external download if one was used. It then
	 * releases the player before its factory, unregisters the receiver, cancels the timer and
	 * resumes downloads through DownloadHelper.
	 */
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() is called");

		if (mWakeLock != null && mDimLock != null) {
			mWakeLock.release();
			mDimLock.release();
		}

		try {
			if (mUseExternalPDDownload) {
				// A downloader in state 4 is stopped and one in state 2 or 3 is closed; the loop
				// below then waits for onDownloaderEventState to report 0.
				if (mDownloaderState == 4) {
					Log.d(TAG, "Stopping Downloader");
					mNexPlayer.DownloaderStop();
				} else if (mDownloaderState == 3
						|| mDownloaderState == 2) {
					Log.d(TAG, "Closing Downloader");
					mNexPlayer.DownloaderClose();
				}

				while (mDownloaderState != 0) {
					Thread.sleep(100);
				}
			}

			Log.d(TAG, "onDestroy start");

			// The player is released before its factory, the reverse of the order in which
			// onCreate set them up.
			mNexPlayer.release();
			mNexALFactory.release();
			Log.d(TAG, "onDestroy end ");

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}

		Log.v("testcrash", "here1");

		Log.v("testcrash", "here2");

		unregisterReceiver(mBroadcastReceiver);

		showBitrateTimer.cancel();

		DownloadHelper.getInstance().resumeDownloading(TalriZa.context);

		super.onDestroy();

		Log.v("testcrash", "here3");
	}

	/**
	 * Touches that reach the activity, which excludes those the overlay consumed, toggle
	 * fullscreen on each ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Log.d(TAG, "TouchEvent: " + e.getAction());

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d(TAG, "Check flag to use OpenGL " + UseOpenGL);
			setPlayerOutputPosition(true);
		}

		return super.onTouchEvent(e);
	}

	/**
	 * Integer division drops the remainder; for example, 12999 ms becomes 12 s.
	 */
	public void updatePlayingTime(int curr, int bufferedTime) {
		mPlayingTime = curr / 1000;
		mBufferedTime = bufferedTime / 1000;

	}

	/**
	 * Empty, so buffering, error and stop messages passed here are discarded.
	 */
	public void updateUserMessage(String strMsg) {

	}

	/**
	 * Only logs; the content dump built for status report 9 is not displayed anywhere.
	 */
	public void updateContentInfo(String strMsg) {
		Log.d(TAG, "updateContentInfo() is called");
	}

	/**
	 * Re-reads content info on the handler's thread and counts streams per type, counting each
	 * custom attribute of a video stream once. The counts are only logged.
	 */
	public void updateMediaStreamInfo() {
		mHandler.post(new Runnable() {
			public void run() {
				try {
					mContentInfo = mNexPlayer.getContentInfo();
					if (mContentInfo.mStreamNum > 0) {
						int iAudioCount = 0;
						int iVideoCount = 0;
						int iTextCount = 0;
						for (int i = 0; i < mContentInfo.mStreamNum; i++) {
							if (mContentInfo.mArrStreamInformation[i].mType == 0) {
								iAudioCount++;
							} else if (mContentInfo.mArrStreamInformation[i].mType == 1) {
								if (mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length > 0) {
									Log.d(TAG,"Attribute Count : "+ mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation.length);
									for (@SuppressWarnings("unused") NexCustomAttribInformation attribute : mContentInfo.mArrStreamInformation[i].mArrCustomAttribInformation) {
										iVideoCount++;
									}
								} else {
									iVideoCount++;
								}
							} else if (mContentInfo.mArrStreamInformation[i].mType == 2) {
								iTextCount++;
							}
						}

						Log.d(TAG, "Audio Count(" + iAudioCount + ") Video Count(" + iVideoCount + ")");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	// //////////// Callback for Surface
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {

		// Lays out the software surface when its size changes. Render mode 32 returns at once,
		// because the GL view reports its sizes through onGLChangeSurfaceSize. Nothing is placed
		// until surfaceCreated has run; after that, the current mFullscreen mode is applied
		// without toggling it.
		Log.d(TAG, "surfaceChanged called width : " + w + "   height : " + h);

		if (mNexPlayer.GetRenderMode() == 32) {
			Log.d(TAG, "RendererMode is Changed to OpenGL!");
			return;
		}

		mSurfaceWidth = w;
		mSurfaceHeight = h;
		mScreenWidth = mSurfaceWidth;
		mScreenHeight = mSurfaceHeight;

		try {
			if (mIsCreatedSurface) {
				int surfaceWidth = mScreenWidth;
				int surfaceHeight = mScreenHeight;
				int height, width;
				int tx = 0, ty = 0, regwidth = 0, regheight = 0;
				boolean isExistTextbox = false;

				// The text box may not exceed the video: its width and height are clamped to the
				// video size, while x and y are kept.
				if (timedtextRegion != null) {
					tx = timedtextRegion[0];
					ty = timedtextRegion[1];
					regwidth = timedtextRegion[2];
					regheight = timedtextRegion[3];

					if (regwidth > mVideoWidth) {
						regwidth = mVideoWidth;
					}
					if (regheight > mVideoHeight) {
						regheight = mVideoHeight;
					}
				}

				// A text box counts only when both clamped dimensions are non-zero.
				if (regwidth != 0 && regheight != 0)
					isExistTextbox = true;

				if (mFullscreen == false) {
					// Do not consider textbox information because this is
					// Non-fullscreen mode
					if (isUse3GPPTT) {
						// When the box sticks out past the video, the usable surface shrinks by
						// the overhang; for example, video width 640 with a box at x 500 and width
						// 200 reduces the surface width by 60. In this branch the reduced sizes
						// are only logged.
						if (tx + regwidth > mVideoWidth) {
							surfaceWidth = mSurfaceWidth - ((tx + regwidth) - mVideoWidth);
						}
						if (ty + regheight > mVideoHeight) {
							surfaceHeight = mSurfaceHeight - ((ty + regheight) - mVideoHeight);
						}

						if (mVideoWidth != 0 && mVideoHeight != 0) {
							captionRendererFor3gppTT.setScaleRatio(1);
						}
					}

					// Centres the video at its native size; for example, a 1280x720 surface and
					// 640x360 video give left 320 and top 180. A video larger than the surface
					// gets negative margins.
					height = (mScreenHeight - mVideoHeight) / 2;
					width = (mSurfaceWidth - mVideoWidth) / 2;

					Log.d(TAG, "ORIGINAL_SIZE : " + width + " " + height + " " + mVideoWidth + " " + mVideoHeight + " ");
					Log.d(TAG, "Surface Width : " + surfaceWidth + " SurfaceHeight : " + surfaceHeight);

					mDisplayedWidth = mVideoWidth;
					mDisplayedHeight = mVideoHeight;
					mLeftMargine = width;
					mTopMargine = height;

					// Render mode 16 is skipped, because onVideoRenderRender blits its frames into
					// the surface itself.
					if (mNexPlayer.GetRenderMode() != 16) {
						mNexPlayer.setOutputPos(width, height, mVideoWidth, mVideoHeight);
						if (isUseCEA608TypeFULL)
							captionRendererforCEA608.setRenderArea(mLeftMargine,
									mTopMargine, mDisplayedWidth, mDisplayedHeight);
						if (UseOpenGL)
							glRenderer.requestRender();
					}

					// The text box is placed at its own video offset added to the centred margins,
					// without scaling.
					if (isUse3GPPTT && isExistTextbox) {
						Rect textBox = new Rect();
						textBox.left = width + tx;
						textBox.top = height + ty;
						textBox.right = textBox.left + regwidth;
						textBox.bottom = textBox.top + regheight;
						captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
					}
				} else {
					// Fullscreen mode. Calculate Timed Text's scale ratio and
					// position.
					float scale = 0;
					// This fit factor keeps the aspect ratio. For example, 640x480 video on
					// 1280x720 gives min(2.0, 1.5) = 1.5, a 960x720 picture at left 160 and top 0.
					// A zero video size leaves scale at 0 and produces a 0x0 picture.
					if (mVideoWidth != 0 && mVideoHeight != 0) {
						scale = Math.min((float) mSurfaceWidth / (float) mVideoWidth,(float) mSurfaceHeight / (float) mVideoHeight);
					}

					float timedTextScale = scale;

					if (isUse3GPPTT) {
						if (isExistTextbox) {
							// With a text box, the scale fits the union of video and box instead;
							// for example, 640-wide video with a box reaching x 700 on a 1280-wide
							// surface gives 1280/700 for the width ratio.
							float tempRatioWidth = (float) surfaceWidth
									/ (float) Math.max(tx + regwidth, mVideoWidth);
							float tempRatioHeight = (float) surfaceHeight
									/ (float) Math.max(ty + regheight,
											mVideoHeight);

							// timedTextScale only scales the caption view and the box; the picture
							// itself still uses scale.
							timedTextScale = Math.min(tempRatioWidth, tempRatioHeight);

							if (tx + regwidth > mVideoWidth) {
								surfaceWidth = mSurfaceWidth - (int) (((tx + regwidth) - mVideoWidth) * timedTextScale);
							}
							if (ty + regheight > mVideoHeight) {
								surfaceHeight = mSurfaceHeight - (int) (((ty + regheight) - mVideoHeight) * timedTextScale);
							}
						}

						if (mVideoWidth != 0 && mVideoHeight != 0) {
							captionRendererFor3gppTT.setScaleRatio(timedTextScale);
						}
					}

					width = (int) (mVideoWidth * scale);
					height = (int) (mVideoHeight * scale);

					int top = (mSurfaceHeight - height) / 2;
					int left = (mSurfaceWidth - width) / 2;

					Log.d(TAG, "FILLSCREEN : " + left + " " + top + " " + width + " " + height + " ");
					mDisplayedWidth = width;
					mDisplayedHeight = height;
					mLeftMargine = left;
					mTopMargine = top;

					// Modes 16 and 64 are skipped here. Mode 16 is blitted by onVideoRenderRender,
					// and mode 64 is sized through layout params in
					// hwRendererdisplayedScreenChanged.
					if (mNexPlayer.GetRenderMode() != 16
							&& mNexPlayer.GetRenderMode() != 64) {
						mNexPlayer.setOutputPos(left, top, width, height);
						if (isUseCEA608TypeFULL)
							captionRendererforCEA608.setRenderArea(mLeftMargine,
									mTopMargine, mDisplayedWidth, mDisplayedHeight);
						if (UseOpenGL)
							glRenderer.requestRender();
					}

					if (isUse3GPPTT && isExistTextbox) {
						Rect textBox = new Rect();
						textBox.left = (int) (tx * timedTextScale) + left;

						int leftmargine = 0;
						// Adds half the difference between the picture width and the scaled box
						// width, centring the box horizontally; for example, a 960 picture and a
						// 600 scaled box shift it right by 180.
						leftmargine = (int) (width - (int) (regwidth * timedTextScale)) / 2;
						textBox.left += leftmargine;

						textBox.top = (int) (ty * timedTextScale) + top;
						textBox.right = textBox.left + (int) (regwidth * timedTextScale);
						textBox.bottom = textBox.top + (int) (regheight * timedTextScale);

						captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the engine from the surface being destroyed and pauses playback in state 3. In
	 * render mode 16 the surface-created flag is left true.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {

		Log.d(TAG, "surfaceDestroyed called");

		if (mNexPlayer.GetRenderMode() != 16) {
			mIsCreatedSurface = false;
		}

		if (mNexPlayer.getState() == 3) {
			mNexPlayer.pause();
		}

		// Clearing mBoolIsSetDisplayed lets surfaceCreated or onVideoRenderCreate attach the new
		// surface.
		mNexPlayer.setDisplay(null, 0);
		mBoolIsSetDisplayed = false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
		Log.d(TAG, "mCreateSurface set to true.");
		mIsCreatedSurface = true;

		if (mNexPlayer.GetRenderMode() == 32) {
			Log.d(TAG, "RendererMode is Changed to OpenGL!");
			return;
		}

		// The frame size becomes the screen size that setPlayerOutputPosition centres against.
		Rect rect = holder.getSurfaceFrame();
		mScreenWidth = rect.width();
		mScreenHeight = rect.height();
		Log.d(TAG, "Screen size - W : " + mScreenWidth + " H : " + mScreenHeight);
		Log.d(TAG, "HW Display size - W : " + mHWDisplayWidth + " H : " + mHWDisplayHeight);

		if (mPlayStarted == true) {
			Log.d(TAG, "Surface register again!");
		}

		// Modes 16 and 32 draw through the bitmap or the GL view, so only the other modes hand
		// this holder to setDisplay.
		if (mNexPlayer.GetRenderMode() != 16
				&& mNexPlayer.GetRenderMode() != 32) {
			mNexPlayer.setDisplay(mSurfaceHolderForSW, 0);
			mBoolIsSetDisplayed = true;
		}
	}

	/**
	 * Set in onCreate when OpenGL mode is known at start; otherwise onVideoRenderPrepared fills it
	 * with this activity before a GLRenderer is built.
	 */
	private GLRenderer.IListener mGLListener;

	/**
	 * Called by GLRenderer when its surface gets a size. It records that size as both the surface
	 * and screen size and marks the GL renderer as initialized, which ends onVideoRenderCreate's
	 * wait in mode 32. It then repeats surfaceChanged's placement for the current mode and
	 * requests a redraw.
	 */
	@Override
	public void onGLChangeSurfaceSize(int width, int height) {

		mScreenWidth = mSurfaceWidth = width;
		mScreenHeight = mSurfaceHeight = height;
		mInitGLRenderer = true;
		mIsCreatedSurface = true;
		Log.d(TAG, "GLsurfaceChanged called width : " + width + "   height : "
				+ height);

		int surfaceWidth = mScreenWidth;
		int surfaceHeight = mScreenHeight;
		int height1, width1;
		int tx = 0, ty = 0, regwidth = 0, regheight = 0;
		boolean isExistTextbox = false;

		if (timedtextRegion != null) {
			tx = timedtextRegion[0];
			ty = timedtextRegion[1];
			regwidth = timedtextRegion[2];
			regheight = timedtextRegion[3];

			if (regwidth > mVideoWidth) {
				regwidth = mVideoWidth;
			}
			if (regheight > mVideoHeight) {
				regheight = mVideoHeight;
			}
		}

		if (regwidth != 0 && regheight != 0)
			isExistTextbox = true;

		if (mFullscreen == false) {
			Log.d(TAG, "NON-FULL SCREEN MODE");

			// Do not consider textbox information because this is Non-fullscreen mode
			if (isUse3GPPTT) {
				if (tx + regwidth > mVideoWidth) {
					surfaceWidth = mSurfaceWidth - ((tx + regwidth) - mVideoWidth);
				}
				if (ty + regheight > mVideoHeight) {
					surfaceHeight = mSurfaceHeight - ((ty + regheight) - mVideoHeight);
				}

				if (mVideoWidth != 0 && mVideoHeight != 0) {
					captionRendererFor3gppTT.setScaleRatio(1);
				}
			}

			height1 = (mSurfaceHeight - mVideoHeight) / 2;
			width1 = (mSurfaceWidth - mVideoWidth) / 2;

			Log.d(TAG, "GLSurface - ORIGINAL_SIZE : " + width1 + " " + height1
					+ " " + mVideoWidth + " " + mVideoHeight + " ");
			Log.d(TAG, "Surface Width : " + surfaceWidth + " SurfaceHeight : "
					+ surfaceHeight);

			// In non-fullscreen mode the output position is set only once the video size is known;
			// the fullscreen branch below sets it unconditionally.
			if (mVideoWidth != 0 && mVideoHeight != 0)
				mNexPlayer.setOutputPos(width1, height1, mVideoWidth, mVideoHeight);
			// Passes the margins and size stored by the last other layout routine, because this
			// method does not update those fields.
			if (isUseCEA608TypeFULL)
				captionRendererforCEA608.setRenderArea(mLeftMargine, mTopMargine,
						mDisplayedWidth, mDisplayedHeight);

			if (isUse3GPPTT && isExistTextbox) {
				Rect textBox = new Rect();
				textBox.left = width1 + tx;
				textBox.top = height1 + ty;
				textBox.right = textBox.left + regwidth;
				textBox.bottom = textBox.top + regheight;
				captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
			}

			if (UseOpenGL)
				glRenderer.requestRender();
		} else {
			Log.d(TAG, "FULL SCREEN MODE");

			float scale = 0;
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				scale = Math.min((float) mSurfaceWidth / (float) mVideoWidth, (float) mSurfaceHeight / (float) mVideoHeight);
			}

			float timedTextScale = scale;

			if (isUse3GPPTT) {
				if (isExistTextbox) {
					float tempRatioWidth = (float) surfaceWidth / (float) Math.max(tx + regwidth, mVideoWidth);
					float tempRatioHeight = (float) surfaceHeight / (float) Math.max(ty + regheight, mVideoHeight);

					timedTextScale = Math.min(tempRatioWidth, tempRatioHeight);

					if (tx + regwidth > mVideoWidth) {
						surfaceWidth = mSurfaceWidth - (int) (((tx + regwidth) - mVideoWidth) * timedTextScale);
					}
					if (ty + regheight > mVideoHeight) {
						surfaceHeight = mSurfaceHeight - (int) (((ty + regheight) - mVideoHeight) * timedTextScale);
					}
				}

				if (mVideoWidth != 0 && mVideoHeight != 0) {
					captionRendererFor3gppTT.setScaleRatio(timedTextScale);
				}
			}

			int w = (int) (mVideoWidth * scale);
			int h = (int) (mVideoHeight * scale);
			int top = (mSurfaceHeight - h) / 2;
			int left = (mSurfaceWidth - w) / 2;

			Log.d(TAG, "GLSurface - FILLSCREEN : " + left + " " + top + " " + w + " " + h + " ");
			Log.d(TAG, "Surface Width : " + surfaceWidth + " SurfaceHeight : " + surfaceHeight);

			mNexPlayer.setOutputPos(left, top, w, h);

			if (isUseCEA608TypeFULL)
				captionRendererforCEA608.setRenderArea(mLeftMargine, mTopMargine,
						mDisplayedWidth, mDisplayedHeight);
			if (isUse3GPPTT && isExistTextbox) {
				Rect textBox = new Rect();
				int leftmargine = 0;
				leftmargine = (int) (w - (int) (regwidth * timedTextScale)) / 2;

				textBox.left = (int) (tx * timedTextScale) + left;
				textBox.left += leftmargine;
				textBox.top = (int) (ty * timedTextScale) + top;
				textBox.right = textBox.left + (int) (regwidth * timedTextScale);
				textBox.bottom = textBox.top + (int) (regheight * timedTextScale);

				captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
			}

			if (UseOpenGL)
				glRenderer.requestRender();
		}
	}

	// //////////// Callback for Player

	public void onEndOfContent(NexPlayer mp) {
		// Stops the player at end of content; the stop completion (command 8) then closes it.
		mNexPlayer.stop();
		mHandler.post(new Runnable() {
			public void run() {
				updateContentInfo("");
			}

		});

		// Captions are cleared and the 3GPP flag reset, so the first timed-text caption of the
		// next content triggers a layout again.
		if (isUse3GPPTT) {
			captionRendererFor3gppTT.clear();
		}
		isUse3GPPTT = false;
	}

	public void onStartVideoTask(NexPlayer mp) {
		Log.d(TAG, "onStartVideoTask called");
	}

	public void onStartAudioTask(NexPlayer mp) {
		Log.d(TAG, "void onStartAudioTask called");
	}

	/**
	 * The time is treated as milliseconds: it is logged as msec, and updatePlayingTime divides it
	 * by 1000.
	 */
	public void onTime(NexPlayer mp, int sec) {
		int nBuffSec = mp.getBufferStatus();
		Log.d(TAG, "onTime called (" + sec + " msec)");

		if (mCanStartDownload == 1 && canceledPlaybackUsingExternalPD == false) {
			int duration = mNexPlayer.getContentInfoInt(1);
			// The buffer duration grows with the share already downloaded; for example, 25 of 100
			// bytes received for a duration of 600000 gives 150000. mReceivedSize is a long, so
			// the product is computed in long and does not overflow an int.
			mExternalPDBufferDuration = (int) (mReceivedSize * duration / mTotalSize);
			Log.d(TAG, "update buffer duration: " + mExternalPDBufferDuration);
		}

		// Live streams, meaning those without a positive duration at open, do not update the
		// playing time.
		if (!mbLive)
			updatePlayingTime(sec, nBuffSec);
	}

	/**
	 * Logs the error code, then, on the handler's thread, closes the player unless it is in state
	 * 3 or 4, in which case it is stopped instead. Open and start failures and downloader errors
	 * also call this, passing codes built from their result values.
	 */
	public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorCode) {
		if (errorCode == null) {
			Log.d(TAG, "onError: Unknown");
		} else {
			Log.d(TAG, "onError: 0x"
					+ Integer.toHexString(errorCode.getIntegerCode()) + " ("
					+ errorCode.getCategory() + "/" + errorCode.name() + ")");
		}

		mHandler.post(new Runnable() {
			public void run() {
				int state = mNexPlayer.getState();
				if (state != 3
						&& state != 4) {
					mNexPlayer.close();
					updateUserMessage("[Error] Can't Open Content.");
				} else {
					mNexPlayer.stop();
				}
			}
		});
	}

	/**
	 * This callback and the recording and timeshift notifications below are only logged.
	 */
	public void onStateChanged(NexPlayer mp, int before, int after) {
		Log.d(TAG, "onStateChanged called (" + before + "->" + after + ")");
	}

	public void onSignalStatusChanged(NexPlayer mp, int before, int after) {
		Log.d(TAG, "onSignalStatusChanged called before: " + before
				+ ", after : " + after);
	}

	public void onRecordingErr(NexPlayer mp, int error) {
		Log.d(TAG, "onRecordingErr called " + error);
	}

	public void onRecording(NexPlayer mp, int recDuration, int recSize) {
		Log.d(TAG, "onRecording called Duratoin: " + recDuration + ", Size: "
				+ recSize);
	}

	public void onRecordingEnd(NexPlayer mp, int totalRecDuration) {
		Log.d(TAG, "onRecordingEnd called " + totalRecDuration);
	}

	public void onTimeshiftErr(NexPlayer mp, int error) {
		Log.d(TAG, "onTimeshiftErr called " + error);
	}

	public void onTimeshift(NexPlayer mp, int currTime, int TotalTime) {
		Log.d(TAG, "onTimeshift called curTime: " + currTime + ", TotalTime: "
				+ TotalTime);
	}

	public void onAudioRenderPrepared(NexPlayer mp) {
	}

	@SuppressLint("NewApi")
	public void onAudioRenderCreate(NexPlayer mp, int iSamplingRate, int iChannel) {
		Log.d(TAG, "onAudioRenderCreate called (SamplingRate:" + iSamplingRate
				+ " ChannelNum : " + iChannel);

		// Platform values below 48 skip the equalizer (the log says the session id is not
		// supported there), and mEqualizer stays null.
		if (NexSystemInfo.getPlatformInfo() < 48) {
			Log.d(TAG,
					"getAudioSessionId function is not supported at this Android OS version. It supports 2.3 and higher version.");
		} else {
			int audioSessionId = mNexPlayer.getAudioSessionId();
			// Created with priority 0 on the player's audio session; preset 0 is applied and the
			// effect is enabled immediately.
			mEqualizer = new Equalizer(0, audioSessionId);
			short nPreset = mEqualizer.getNumberOfPresets();
			for (int i = 0; i < nPreset; i++) {
				Log.d(TAG, "Preset[" + i + "] "	+ mEqualizer.getPresetName((short) i));
			}

			mEqualizer.usePreset((short) 0);
			mEqualizer.setEnabled(true);
		}
	}

	public void onAudioRenderDelete(NexPlayer mp) {
		Log.d(TAG, "mAudioTrack.release() Done");
	}

	/**
	 * Chooses the view for the render mode once the engine is ready to render. UseOpenGL and
	 * mPlayStarted change immediately, while the view changes are posted to the handler.
	 */
	public void onVideoRenderPrepared(NexPlayer mp) {
		mFirstVideoRenderCreate = false;

		if (mNexPlayer.GetRenderMode() == 32) {
			UseOpenGL = true;
			Log.d(TAG, "UseOpenGL! ChangeViewToOpenGLView start");

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					mPreviewForSW.setVisibility(View.INVISIBLE);

					// If no GL view exists, one is created on demand with color depth 4. If the GL
					// surface has already reported a size, the existing view is asked to
					// re-initialize; otherwise it is just made visible.
					if (glRenderer == null) {
						int nColorDepth = 4;

						if (mContext == null)
							mContext = NEXPlayer.this;
						if (mGLListener == null)
							mGLListener = (GLRenderer.IListener) NEXPlayer.this;

						glRenderer = new GLRenderer(mContext, mNexPlayer, mGLListener, nColorDepth);

						FrameLayout view = (FrameLayout) findViewById(R.id.gl_container);
						view.addView(glRenderer);
					} else if (mInitGLRenderer == true) {
						glRenderer.mReInitRenderer = true;
						glRenderer.requestRender();

					} else
						glRenderer.setVisibility(View.VISIBLE);

				}

			});

		} else {
			UseOpenGL = false;
			Log.d(TAG, "Not UseOpenGL! ChangeViewToNomalSurfaceView start");

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Render mode 2 uses a normal surface; every other non-GL mode asks for push
					// buffers.
					if (mNexPlayer.GetRenderMode() == 2) {
						mSurfaceHolderForSW.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
					} else {
						mSurfaceHolderForSW.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					}

					mPreviewForSW.setVisibility(View.VISIBLE);

					// An existing GL view is hidden and the reference dropped, but the view stays
					// in its container.
					if (glRenderer != null) {
						glRenderer.setVisibility(View.INVISIBLE);
						glRenderer = null;
					}
				}
			});
		}

		mPlayStarted = true;
	}

	/**
	 * Sizes the SurfaceView through layout params for the hardware render modes. Fit mode keeps
	 * the aspect ratio inside the display, and fullscreen stretches to the whole display. Centring
	 * comes from the layout rules, so t and l are computed only for the log.
	 */
	public void hwRendererdisplayedScreenChanged(int displayWidth,
			int displayHeight, int orientationMode) {
		// Changed for HardwareRenderer Surface
		RelativeLayout.LayoutParams newSurfaceLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		newSurfaceLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newSurfaceLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		int t = 0;
		int h = displayHeight;
		int l = 0;
		int w = displayWidth;
		int sw = mVideoWidth;
		int sh = mVideoHeight;

		Log.d(TAG, "mFullscreen is : " + mFullscreen + ", sw:" + mSurfaceWidth
				+ " sh:" + mSurfaceHeight + " vw:" + mVideoWidth + " vh:"
				+ mVideoHeight + ", screenw:" + mScreenWidth + ", screenh:"
				+ mScreenHeight);
		Log.d(TAG, "mDisplayedWidth:" + mDisplayedWidth + ", mDisplayedHeight:"
				+ mDisplayedHeight + ", orientation:" + orientationMode);
		Log.d(TAG, "screenWidth:" + displayWidth + ", screenHeight:"
				+ displayHeight + ", orientation:" + orientationMode);

		if (mFullscreen == false) {
			Log.d(TAG, "FIT SCREEN MODE");

			float scale = 0;
			if (sw != 0 && sh != 0) {
				// For example, a 1280x720 display and 640x480 video give scale min(2.0, 1.5) =
				// 1.5, so the view becomes 960x720. A zero video size leaves scale at 0 and
				// produces a 0x0 view.
				scale = Math.min((float) w / (float) sw, (float) h / (float) sh);
			}

			w = (int) (sw * scale);
			h = (int) (sh * scale);
			t = (displayHeight - h) / 2;
			l = (displayWidth - w) / 2;

			Log.d(TAG, "FIT_TO_SCREEN : " + l + " " + t + " " + w + " " + h + " ");
			Log.d(TAG, "Scale : " + scale);
		} else {
			// Full screen
			w = displayWidth;
			h = displayHeight;
			l = 0;
			t = 0;

			Log.d(TAG, "STRETCH_TO_SCREEN : " + l + " " + t + " " + w + " " + h + " ");
		}

		newSurfaceLayout.width = w;
		newSurfaceLayout.height = h;

		mPreviewForSW.setLayoutParams(newSurfaceLayout);
	}

	/**
	 * Records the decoded size, waits on the callback's thread until the target surface is ready,
	 * lays out the first frame of each open on the handler's thread, and prepares the per-mode
	 * renderer. The waits can end only if surfaceCreated or onGLChangeSurfaceSize runs meanwhile
	 * on another thread.
	 */
	public void onVideoRenderCreate(NexPlayer mp, int iWidth, int iHeight, Object obVideoRenderCreate) {

		Log.d(TAG, "onVideoRenderCreate called ( Width:" + iWidth + " Height : " + iHeight + ")");
		int mRenderMode = mNexPlayer.GetRenderMode();
		String strSARInfo = mNexPlayer.getSARInfo();
		// The SAR values are read into a two-element array and only logged.
		int[] nSARInfo = new int[2];
		mNexPlayer.getSARInfo(nSARInfo);
		Log.d(TAG, "onVideoRenderCreate called ( SAR info:" + strSARInfo + ")");
		Log.d(TAG, "onVideoRenderCreate called ( SAR info: w:" + nSARInfo[0] + ", h:" + nSARInfo[1] + " )");

		mVideoWidth = iWidth;
		mVideoHeight = iHeight;

		// For modes other than 16 and 32, polls every 10 ms until the surface exists, then
		// attaches it unless surfaceCreated already has.
		if (mRenderMode != 16 && mRenderMode != 32) {
			try {
				while (true) {
					if (mIsCreatedSurface == true) {

						if (mBoolIsSetDisplayed == false) {

							mNexPlayer.setDisplay(mSurfaceHolderForSW, 0);
							mBoolIsSetDisplayed = true;
						}
						break;
					}
					Log.d(TAG, "WAIT for surface creation!");
					Thread.sleep(10);
				}

			} catch (InterruptedException e) {
				Log.d(TAG, "ERROR THREAD! VideoRenderCreate.");
			}
		}

		// In mode 32, polls until the GL surface has reported its size.
		if (mRenderMode == 32) {
			try {
				while (true) {
					if (mInitGLRenderer == true) {
						break;
					}
					Log.d(TAG, "WAIT for GLRenderer Initialization!");
					Thread.sleep(10);
				}

			} catch (InterruptedException e) {
				Log.d(TAG, "ERROR THREAD! VideoRenderCreate.");
			}
		}

		// Runs once per open; onVideoRenderPrepared and the stop completion reset this flag.
		if (mFirstVideoRenderCreate == false) {
			mFirstVideoRenderCreate = true;
			mHandler.post(new Runnable() {

				public void run() {
					mNexPlayer.GetRenderMode();

					int surfaceWidth = mSurfaceWidth;
					int surfaceHeight = mSurfaceHeight;
					int height, width;
					int tx = 0, ty = 0, regwidth = 0, regheight = 0;
					boolean isExistTextbox = false;

					if (timedtextRegion != null) {
						tx = timedtextRegion[0];
						ty = timedtextRegion[1];
						regwidth = timedtextRegion[2];
						regheight = timedtextRegion[3];

						if (regwidth > mVideoWidth) {
							regwidth = mVideoWidth;
						}
						if (regheight > mVideoHeight) {
							regheight = mVideoHeight;
						}
					}

					if (regwidth != 0 && regheight != 0)
						isExistTextbox = true;

					if (isUse3GPPTT) {
						if (tx + regwidth > mVideoWidth) {
							surfaceWidth = mSurfaceWidth - ((tx + regwidth) - mVideoWidth);
						}
						if (ty + regheight > mVideoHeight) {
							surfaceHeight = mSurfaceHeight - ((ty + regheight) - mVideoHeight);
						}

						if (mVideoWidth != 0 && mVideoHeight != 0) {
							captionRendererFor3gppTT.setScaleRatio(1);
						}
					}

					// Centres at native size, using the surface size reduced by any text-box
					// overhang.
					height = (surfaceHeight - mVideoHeight) / 2;
					width = (surfaceWidth - mVideoWidth) / 2;

					Log.d(TAG, "VideoRender Created : " + width + " " + height + " " + mVideoWidth + " " + mVideoHeight + " ");
					Log.d(TAG, "Surface Width : " + mSurfaceWidth + " SurfaceHeight : " + mSurfaceHeight);

					mDisplayedWidth = mVideoWidth;
					mDisplayedHeight = mVideoHeight;
					mLeftMargine = width;
					mTopMargine = height;

					// The hardware modes size the view from the display. Orientation is taken from
					// the preview's current shape: wider than tall means landscape.
					if (mNexPlayer.GetRenderMode() == 16
							|| mNexPlayer.GetRenderMode() == 64) {
						Log.d(TAG, "HW Renderer - Parameters : t:" + height + ", l:" + width
										+ ", videoW:" + mVideoWidth
										+ ", videoH:" + mVideoHeight
										+ " SurfaceWidth:" + mSurfaceWidth
										+ ",SurfaceHeight :" + mSurfaceHeight);

						Log.d(TAG, "HW Renderer - GetLayoutParam : getLayoutParams() l:" + mPreviewForSW.getLeft()
										+ ", t:" + mPreviewForSW.getTop() + ", w:"
										+ mPreviewForSW.getWidth() + ", h:"
										+ mPreviewForSW.getHeight());

						if (mPreviewForSW.getWidth() > mPreviewForSW.getHeight()) {
							mPrevOrientation = 2;
						} else {
							mPrevOrientation = 1;
						}

						hwRendererdisplayedScreenChanged(mHWDisplayWidth, mHWDisplayHeight, mPrevOrientation);
					} else {
						// Other modes give the engine the whole surface as output, while the
						// caption area uses the centred native-size rectangle.
						mNexPlayer.setOutputPos(0, 0, mSurfaceWidth, mSurfaceHeight);
						if (isUseCEA608TypeFULL)
							captionRendererforCEA608.setRenderArea(mLeftMargine,
									mTopMargine, mDisplayedWidth, mDisplayedHeight);
					}

					if (isUse3GPPTT && isExistTextbox) {
						Rect textBox = new Rect();
						textBox.left = width + tx;
						textBox.top = height + ty;
						textBox.right = textBox.left + regwidth;
						textBox.bottom = textBox.top + regheight;
						captionRendererFor3gppTT.setTextBoxOnLayout(textBox);

						Log.d(TAG, "Force Rect" + textBox);
					}
				}
			});

		}

		// Mode 2 applies the filter option. Mode 16 allocates the frame bitmap in the surface's
		// pixel config, hands it to the engine and blanks the surface.
		if (mRenderMode == 2) {
			if (mFilterVideo) {
				mNexPlayer.setRenderOption(1);
			} else {
				mNexPlayer.setRenderOption(0);
			}
		} else if (mRenderMode == 16) {
			if (mScreenPixelFormat == PixelFormat.RGBA_8888)
				mFrameBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
			else {
				mFrameBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.RGB_565);
			}

			blitPaint = new Paint();
			mNexPlayer.SetBitmap(mFrameBitmap);
			clearCanvas();
		}

		mPlayStarted = true;
	}

	public void onVideoRenderDelete(NexPlayer mp) {
		Log.d(TAG, "onVideoRenderDelete called");
		mPlayStarted = false;
	}

	public void onVideoRenderCapture(NexPlayer mp, int iWidth, int iHeight, int iRowBytes, Object obVideoRenderCapture) {
		Log.d(TAG, "onVideoRenderCapture called");
	}

	/**
	 * Called once per frame. In OpenGL mode it requests a GL redraw; when a frame bitmap exists,
	 * it draws that bitmap into the software surface.
	 */
	public void onVideoRenderRender(NexPlayer mp) {

		if (UseOpenGL == true) {
			if (glRenderer != null)
				glRenderer.requestRender();
		}

		if (mFrameBitmap != null) {
			Canvas canvas;

			// lockCanvas can return null, for example when the surface is gone, and the frame is
			// then skipped.
			canvas = mSurfaceHolderForSW.lockCanvas();

			if (canvas != null) {

				if (mClearReq > 0) {
					Log.d(TAG, "ClearCanvas");
					mClearReq--;
					solidPaint.setColor(0xff000000);
					canvas.drawRect(0f, 0f, (float) canvas.getWidth(), (float) canvas.getHeight(), solidPaint);
				}

				Rect rctDst;
				Rect rctSrc = new Rect(0, 0, mFrameBitmap.getWidth(), mFrameBitmap.getHeight());
				// Fills black before drawing, so areas outside the picture do not keep old pixels.
				canvas.drawColor(0xff000000); // flush previous image

				// Non-fullscreen draws the bitmap centred at its own size; for example, a 640x360
				// bitmap on a 1280x720 canvas goes to (320, 180, 960, 540). Fullscreen stretches
				// it to the whole canvas.
				if (mFullscreen == false) {
					// non-FullScreen
					int height = (canvas.getHeight() - mFrameBitmap.getHeight()) / 2;
					int width = (canvas.getWidth() - mFrameBitmap.getWidth()) / 2;
					rctDst = new Rect(width, height, mFrameBitmap.getWidth() + width,
							mFrameBitmap.getHeight() + height);
				} else {
					rctDst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
				}
				canvas.drawBitmap(mFrameBitmap, rctSrc, rctDst, blitPaint);// draw
																			// bitmap
				mSurfaceHolderForSW.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void onTextRenderInit(NexPlayer mp, int iGroupingType) {
		Log.d(TAG, "onTextRenderInit ClassNum : " + iGroupingType);
	}

	/**
	 * Routes each caption by its type. The renderer views are updated on the handler's thread, and
	 * text of any other type is decoded and only logged.
	 */
	public void onTextRenderRender(NexPlayer mp, int classIndex, final NexClosedCaption textInfo) {

		int textType = textInfo.getTextType();

		// 20, 21 and 17 are rendered by the CEA-608 renderer, 32 is 3GPP timed text
		if (textType == 20
				|| textType == 21
				|| textType == 17) {

			final NexClosedCaption cc608 = textInfo;

			mHandler.post(new Runnable() {
				public void run() {
					captionRendererforCEA608.SetData(cc608);
					captionRendererforCEA608.invalidate();
				}
			});

		} else if (textType == 32) {
			final NexClosedCaption data3GPPTT = textInfo;
			mHandler.post(new Runnable() {
				public void run() {
					captionRendererFor3gppTT.setData(data3GPPTT);
					captionRendererFor3gppTT.invalidate();
				}
			});

			// The 3GPP box is stored on the callback's thread and read by the next layout routine
			// that runs.
			timedtextRegion = textInfo.getTextboxCoordinatesFor3GPPTT();

			// The first 3GPP caption re-runs the layout so the box gets placed; passing true also
			// toggles mFullscreen.
			if (isUse3GPPTT == false) {
				isUse3GPPTT = true;
				setPlayerOutputPosition(true); // Changing actual player's output
												// position.
			}
		} else {

			String strText = null;
			if (textInfo.getTextData() == null) {
				strText = "";
			} else {
				try {
					// Encoding type 0 is decoded as UTF-8 and any other as EUC-KR. Missing data
					// becomes an empty string, and a decode failure leaves null.
					if (textInfo.getEncodingType() == 0) {
						strText = new String(textInfo.getTextData(), 0, textInfo.getTextData().length, "UTF-8");
						Log.d(TAG, "SMI : encoding :" + textInfo.getEncodingType() + "cap:" + strText);
					} else {
						strText = new String(textInfo.getTextData(), 0, textInfo.getTextData().length, "EUC-KR");
						Log.d(TAG, "SMI : encoding :" + textInfo.getEncodingType() + "cap:" + strText);
					}
				} catch (UnsupportedEncodingException e) {
					Log.d(TAG, "SMI : UnsupportedEncodingException");
					e.printStackTrace();
				}
			}

			Log.d(TAG, "onTextRenderRender : " + strText);
		}

	}

	/**
	 * Dispatches the engine's command completions by command number. Open completion starts
	 * playback or reports the error, stop completion clears the surface and closes, timeshift
	 * completions chain the next step, and command 49 resumes after a stream change.
	 */
	public void onAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1, int param2) {
		Log.d(TAG, "onAsyncCmdComplete playerID: " + mp + ", called " + cmd + " " + result);

		switch (cmd) {
		case 1:
		case 2:
			// open finished

			Log.d(TAG, "onAsyncCmdComplete called mp: " + mp + " cmd: " + cmd + " result: " + result);

			// A positive duration means on-demand content; zero or less marks the stream as live.
			if (result == 0) { // mp open
				int duration = mNexPlayer.getContentInfoInt(1);
				Log.d(TAG, "Content Info duration is" + duration);

				if (duration > 0) {
					mbLive = false;
				} else {
					mbLive = true;
				}
				
				try {
					// Surface type and visibility are set on the handler's thread: mode 2 needs a
					// normal surface, and other non-GL modes need push buffers.
					mHandler.post(new Runnable() {
						public void run() {
							if (mNexPlayer.GetRenderMode() == 32) {
								Log.d(TAG, "OPENGL RENDERER");
							} else {
								if (mNexPlayer.GetRenderMode() == 2)
									mSurfaceHolderForSW.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
								else
									mSurfaceHolderForSW.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
								mPreviewForSW.setVisibility(View.VISIBLE);
							}
						}
					});
				} catch (Exception ome) {
					ome.printStackTrace();
				}

				Log.d(TAG, "Content Info duration is" + duration);

				// Playback begins at position 0 once the open has succeeded.
				mNexPlayer.start(0);

				if (mUseExternalPDDownload) {
					mNexPlayer.SetExternalPDFileDownloadSize(mReceivedSize,	mTotalSize);
				}

				printContentInfomation();

			} else {
				// The message goes to the empty hook; onError then closes or stops the player.
				updateUserMessage("[Error] Can't Open Content.");
				onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
			}

			break;
		case 8:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete STOP. mp:" + mp);

			// The stop completion blanks the surface, resets the first-layout flag and then closes
			// the player on the handler's thread.
			clearCanvas();

			mFirstVideoRenderCreate = false;

			mHandler.post(new Runnable() {
				public void run() {
					try {
						Log.d(TAG, "[MAIN] run NexPlayerClose()");
						mNexPlayer.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			updateUserMessage("Stop");

			break;

		case 5:
		case 6:

			// After 5 s the dark overlay turns transparent and, if the view is not fullscreen, it
			// toggles into fullscreen. This happens even when the result is an error.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						overlay.setBackgroundColor(0x00000000);
						if (!mFullscreen) {
							setPlayerOutputPosition(true);
						}						
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}, 5000);

			if (result != 0) {
				Log.d(TAG, "onAsyncCmdComplete Start Fail : " + result);
				onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
			}

			break;

		case 26:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete RecordingStart :" + result);
			break;
		// Timeshift start pauses the timeline and destroy resumes playback; forward and backward
		// both resume the timeline and then playback.
		case 33:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete Timeshift start:" + result);
			mNexPlayer.timePause();
			break;
		case 34:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete Timeshift Destroy:" + result);
			mNexPlayer.resume();
			break;
		case 37:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete Timeshift Forward:" + result);
			mNexPlayer.timeResume();
			mNexPlayer.resume();
			break;

		case 38:
			Log.d(TAG, "[MAIN] onAsyncCmdComplete Timeshift Backward:" + result);
			mNexPlayer.timeResume();
			mNexPlayer.resume();
			break;

		// Completion of command 49 resumes playback only if a dialog requested it, then clears the
		// request.
		case 49:
			if (bNeedResume) {
				mNexPlayer.resume();
			}
			bNeedResume = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Each of these timeouts stops the player only when it is in state 3.
	 */
	public void onRTSPCommandTimeOut(NexPlayer mp) {
		if (mp.getState() == 3)
			mp.stop();
	}

	/**
	 * Returns an empty string for every request.
	 */
	public String onModifyHttpRequest(NexPlayer mp, int iHTTPRequestLength, Object obHTTPRequest) {
		return "";
	}

	public void onPauseSupervisionTimeOut(NexPlayer mp) {
		if (mp.getState() == 3)
			mp.stop();
	}

	public void onDataInactivityTimeOut(NexPlayer mp) {
		if (mp.getState() == 3)
			mp.stop();
	}

	/**
	 * Buffering progress is formatted as a percentage and passed to the empty updateUserMessage.
	 */
	public void onBufferingBegin(NexPlayer mp) {
		Log.d(TAG, "Buffering begin");
		updateUserMessage("Buffering 0 %");
	}

	public void onBufferingEnd(NexPlayer mp) {
		Log.d(TAG, "Buffering end");
		updateUserMessage("Buffering 100 %");
	}

	public void onBuffering(NexPlayer mp, int progress_in_percent) {
		Log.d(TAG, "Buffering " + progress_in_percent + " %");
		updateUserMessage("Buffering " + progress_in_percent + " %");
	}

	/**
	 * Stores the report and handles it on the handler's thread. Report 9 re-reads content info,
	 * optionally builds a dump and refreshes the stream counts; 5 and 11 are only logged; 32
	 * closes the external downloader and stops further buffer estimates.
	 */
	public void onStatusReport(NexPlayer mp, int msg, int param1) {
		Log.d(TAG, "onStatusReport  msg:" + msg + "  param1:" + param1);
		mStatusReportMessage = msg;
		mStatusReportParam1 = param1;

		mHandler.post(new Runnable() {
			public void run() {
				if (mStatusReportMessage == 9) {
					NexContentInformation info = mNexPlayer.getContentInfo();

					if (mShowContentInfo) {
						Log.d(TAG, "Content Info updated. ");
						String strContentInfo = "";
						String strVideoCodecClass = "";

						// Codec class 0 is marked "(SW)" and 1 "(HW)", but only when a video codec
						// is set.
						if (info.mVideoCodec != 0 && info.mVideoCodecClass == 0) {
							strVideoCodecClass = "(SW)";
						} else if (info.mVideoCodec != 0 && info.mVideoCodecClass == 1) {
							strVideoCodecClass = "(HW)";
						}

						String strTmp = "  [Video]  Codec:" + info.mVideoCodec + strVideoCodecClass + "   W:"
								+ info.mVideoWidth + "   H:" + info.mVideoHeight + "\n";
						strContentInfo = strContentInfo + strTmp;
						strTmp = "  [Audio]  Codec:" + info.mAudioCodec + "   SR:" + info.mAudioSamplingRate + "   CN:"
								+ info.mAudioNumOfChannel + "\n";
						strContentInfo = strContentInfo + strTmp;
						strTmp = "    AVType:" + info.mMediaType + "   TotalTime:" + info.mMediaDuration + "   Pause:"
								+ info.mIsPausable + "   Seek:" + info.mIsSeekable + "\n";
						strContentInfo = strContentInfo + strTmp;
						strTmp = "    Stream Num:" + info.mStreamNum + "\n";
						strContentInfo = strContentInfo + strTmp;

						for (int i = 0; i < info.mStreamNum; i++) {
							if (info.mCurrAudioStreamID == info.mArrStreamInformation[i].mID) {
								strTmp = "    Audio current Stream ID:" + info.mCurrAudioStreamID + "   Track  ID:"
										+ info.mArrStreamInformation[i].mCurrTrackID + "   AttrID:"
										+ info.mArrStreamInformation[i].mCurrCustomAttrID + "\n";
								strContentInfo = strContentInfo + strTmp;
							}
						}

						for (int i = 0; i < info.mStreamNum; i++) {
							if (info.mCurrVideoStreamID == info.mArrStreamInformation[i].mID) {
								strTmp = "    Video current Stream ID:" + info.mCurrVideoStreamID + "   Track  ID:"
										+ info.mArrStreamInformation[i].mCurrTrackID + "   AttrID:"
										+ info.mArrStreamInformation[i].mCurrCustomAttrID + "\n";
								strContentInfo = strContentInfo + strTmp;
							}
						}

						for (int i = 0; i < info.mStreamNum; i++) {
							strTmp = "    Stream [" + i + "]: ID: " + info.mArrStreamInformation[i].mID + " Name : "
									+ getStringData(info.mArrStreamInformation[i].mName) + "Lang:"
									+ getStringData(info.mArrStreamInformation[i].mLanguage) + " Type:"
									+ info.mArrStreamInformation[i].mType + "\n";
							strContentInfo = strContentInfo + strTmp;

							// The attribute and track loops take mAttrCount and mTrackCount as the
							// lengths of their arrays.
							for (int j = 0; j < info.mArrStreamInformation[i].mAttrCount; j++) {
								strTmp = "        Attr [" + j + "]: ID: "
										+ info.mArrStreamInformation[i].mArrCustomAttribInformation[j].mID + "  "
										+ getStringData(info.mArrStreamInformation[i].mArrCustomAttribInformation[j].mName)
										+ ":"
										+ getStringData(info.mArrStreamInformation[i].mArrCustomAttribInformation[j].mValue)
										+ "\n";
								strContentInfo = strContentInfo + strTmp;
							}

							for (int k = 0; k < info.mArrStreamInformation[i].mTrackCount; k++) {
								strTmp = "        Track [" + k + "]: ID: "
										+ info.mArrStreamInformation[i].mArrTrackInformation[k].mTrackID + "/"
										+ info.mArrStreamInformation[i].mArrTrackInformation[k].mCustomAttribID
										+ " BW : " + info.mArrStreamInformation[i].mArrTrackInformation[k].mBandWidth
										+ " Type : " + info.mArrStreamInformation[i].mArrTrackInformation[k].mType
										+ "\n";
								strContentInfo = strContentInfo + strTmp;
							}
						}

						updateContentInfo(strContentInfo);
					}

					updateMediaStreamInfo();
				} else if (mStatusReportMessage == 5) {
					Log.d(TAG, "Track changed to " + mStatusReportParam1);
				} else if (mStatusReportMessage == 11) {
					Log.d(TAG, "HTTP Invalid Response " + mStatusReportParam1);
				} else if (mStatusReportMessage == 32) {
					Log.d(TAG, "External PIFF PD Download Canceled.");
					mNexPlayer.DownloaderClose();
					// No code in this class resets this flag, so onTime stops deriving a buffer
					// duration for the rest of the activity's life.
					canceledPlaybackUsingExternalPD = true;
					mReceivedSize = 0;
					mTotalSize = 0;
				}
			}
		});
	}

	/**
	 * Logs the opened content's properties and stores its duration in seconds; for example,
	 * 5400000 ms gives 5400.
	 */
	public void printContentInfomation() {
		NexContentInformation info = mNexPlayer.getContentInfo();

		Log.d(TAG, "------------------- CONTENTS INFORMATION -------------------");
		Log.d(TAG, "MEDIA TYPE\t\t\t\t: " + info.mMediaType);
		Log.d(TAG, "MEDIA DURATION\t\t\t: " + info.mMediaDuration);
		Log.d(TAG, "VIDEO CODEC\t\t\t\t: " + info.mVideoCodec);
		Log.d(TAG, "VIDEO WIDTH\t\t\t\t: " + info.mVideoWidth);
		Log.d(TAG, "VIDEO HEIGHT\t\t\t: " + info.mVideoHeight);
		Log.d(TAG, "VIDEO FRAMERATE\t\t\t: " + info.mVideoFrameRate);
		Log.d(TAG, "VIDEO BITRATE\t\t\t: " + info.mVideoBitRate);
		Log.d(TAG, "AUDIO CODEC\t\t\t\t: " + info.mAudioCodec);
		Log.d(TAG, "AUDIO SAMPLINGRATE\t\t: " + info.mAudioSamplingRate);
		Log.d(TAG, "AUDIO NUMOFCHANNEL\t\t: " + info.mAudioNumOfChannel);
		Log.d(TAG, "AUDIO BITRATE\t\t\t: " + info.mAudioBitRate);
		Log.d(TAG, "MEDIA IS SEEKABLE\t\t: " + info.mIsSeekable);
		Log.d(TAG, "MEDIA IS PAUSABLE\t\t: " + info.mIsPausable);
		Log.d(TAG, "------------------------------------------------------------");

		mContentDuration = info.mMediaDuration / 1000;
	}

	@Override
	public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo) {

	}

	@Override
	public void onProgramTime(NexPlayer mp, String strTag, int offset) {

	}

	public void onHTTPResponse(NexPlayer mp, String strResponse) {
	}

	public void onHTTPRequest(NexPlayer mp, String strRequest) {
	}

	// //////////////////////////////////////////////////////////////////////////
	private void clearCanvas() {

		// Blanks the drawing target. For the software surface it fills two successive canvases
		// black; for OpenGL it flags the renderer to clear and requests a redraw. Render mode 64
		// is left untouched.
		Paint clsPaint = new Paint();

		if (UseOpenGL == false) {
			if (mNexPlayer.GetRenderMode() != 64) {
				Canvas canvas = null;

				// for double surface_holder
				canvas = mSurfaceHolderForSW.lockCanvas();
				if (canvas != null) {
					Rect rctDst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
					clsPaint.setColor(0xff000000);
					canvas.drawRect(rctDst, clsPaint);
					mSurfaceHolderForSW.unlockCanvasAndPost(canvas);
				}

				canvas = mSurfaceHolderForSW.lockCanvas();
				if (canvas != null) {
					Rect rctDst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
					clsPaint.setColor(0xff000000);
					canvas.drawRect(rctDst, clsPaint);
					mSurfaceHolderForSW.unlockCanvasAndPost(canvas);
				}
			}
		} else {
			if (glRenderer != null) {
				glRenderer.mClearScreen = true;
				glRenderer.requestRender();
			}
		}
	}

	/**
	 * Lays out the picture and captions and manages mFullscreen. With true, the mode toggles: a
	 * fullscreen view returns to native size and a native-size view goes fullscreen. With false,
	 * the mode is flipped before the branch flips it back, so the current mode is reapplied. Every
	 * caller in this class passes true.
	 */
	private void setPlayerOutputPosition(boolean bChangeScreenMode) {

		// In bitmap mode 16, the surface is cleared before the picture area changes.
		if (mNexPlayer.GetRenderMode() == 16) {
			clearCanvas();
		}

		int surfaceWidth = mScreenWidth;
		int surfaceHeight = mScreenHeight;
		int height, width;
		int tx = 0, ty = 0, regwidth = 0, regheight = 0;
		boolean isExistTextbox = false;

		if (timedtextRegion != null) {
			tx = timedtextRegion[0];
			ty = timedtextRegion[1];
			regwidth = timedtextRegion[2];
			regheight = timedtextRegion[3];

			if (regwidth > mVideoWidth) {
				regwidth = mVideoWidth;
			}
			if (regheight > mVideoHeight) {
				regheight = mVideoHeight;
			}
		}

		if (regwidth != 0 && regheight != 0)
			isExistTextbox = true;

		if (bChangeScreenMode == false)
			mFullscreen = !mFullscreen;

		if (mFullscreen == true) {
			// Do not consider textbox information because this is
			// Non-fullscreen mode
			Log.d(TAG, "NON-FULL SCREEN MODE");
			mFullscreen = false;

			if (isUse3GPPTT) {
				if (tx + regwidth > mVideoWidth) {
					surfaceWidth = mScreenWidth - ((tx + regwidth) - mVideoWidth);
				}
				if (ty + regheight > mVideoHeight) {
					surfaceHeight = mScreenHeight - ((ty + regheight) - mVideoHeight);
				}

				if (mVideoWidth != 0 && mVideoHeight != 0) {
					captionRendererFor3gppTT.setScaleRatio(1);
				}
			}

			// Native-size placement centred on the screen size; for example, 1280x720 and 640x360
			// give margins 320 and 180.
			height = (mScreenHeight - mVideoHeight) / 2;
			width = (mScreenWidth - mVideoWidth) / 2;

			Log.d(TAG, "Touch Event - ORIGINAL_SIZE : " + width + " " + height + " " + mVideoWidth + " " + mVideoHeight + " ");
			Log.d(TAG, "Surface Width : " + mScreenWidth + " SurfaceHeight : " + mScreenHeight);

			mDisplayedWidth = mVideoWidth;
			mDisplayedHeight = mVideoHeight;
			mLeftMargine = width;
			mTopMargine = height;

			// Modes 16 and 64 position the picture elsewhere, in onVideoRenderRender and
			// hwRendererdisplayedScreenChanged.
			if (mNexPlayer.GetRenderMode() == 16
					|| mNexPlayer.GetRenderMode() == 64) {
				// do nothing
			} else {
				mNexPlayer.setOutputPos(width, height, mVideoWidth, mVideoHeight);
				if (isUseCEA608TypeFULL)
					captionRendererforCEA608.setRenderArea(mLeftMargine,
							mTopMargine, mDisplayedWidth, mDisplayedHeight);
				if (UseOpenGL)
					glRenderer.requestRender();
			}

			if (isUse3GPPTT && isExistTextbox) {
				Rect textBox = new Rect();
				textBox.left = width + tx;
				textBox.top = height + ty;
				textBox.right = textBox.left + regwidth;
				textBox.bottom = textBox.top + regheight;
				captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
			}
		} else {
			// Fullscreen mode. Calculate Timed Text's scale ratio and
			// position.

			Log.d(TAG, "FULL SCREEN MODE");

			mFullscreen = true;
			float scale = 0;
			// The scale uses the surface size while the margins below use the screen size; the two
			// are equal after surfaceChanged or onGLChangeSurfaceSize.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				scale = Math.min((float) mSurfaceWidth / (float) mVideoWidth, (float) mSurfaceHeight / (float) mVideoHeight);
			}

			float timedTextScale = scale;
			if (isUse3GPPTT) {
				if (isExistTextbox) {
					float tempRatioWidth = (float) surfaceWidth / (float) Math.max(tx + regwidth, mVideoWidth);
					float tempRatioHeight = (float) surfaceHeight / (float) Math.max(ty + regheight, mVideoHeight);

					timedTextScale = Math.min(tempRatioWidth, tempRatioHeight);

					if (tx + regwidth > mVideoWidth) {
						surfaceWidth = mScreenWidth - (int) (((tx + regwidth) - mVideoWidth) * timedTextScale);
					}
					if (ty + regheight > mVideoHeight) {
						surfaceHeight = mScreenHeight - (int) (((ty + regheight) - mVideoHeight) * timedTextScale);
					}
				}

				if (mVideoWidth != 0 && mVideoHeight != 0) {
					captionRendererFor3gppTT.setScaleRatio(timedTextScale);
				}

			}

			width = (int) (mVideoWidth * scale);
			height = (int) (mVideoHeight * scale);
			int top = (mScreenHeight - height) / 2;
			int left = (mScreenWidth - width) / 2;

			mDisplayedWidth = width;
			mDisplayedHeight = height;
			mLeftMargine = left;
			mTopMargine = top;

			Log.d(TAG, "Touch Event - FILLSCREEN : " + left + " " + top + " " + width + " " + height + " ");
			Log.d(TAG, "Surface Width : " + surfaceWidth + " SurfaceHeight : " + surfaceHeight);
			if (mNexPlayer.GetRenderMode() != 16) {
				// The engine output fills the whole surface; the fitted rectangle computed above
				// is used only for the CEA-608 caption area and the text box.
				mNexPlayer.setOutputPos(0, 0, mSurfaceWidth, mSurfaceHeight);
				if (isUseCEA608TypeFULL)
					captionRendererforCEA608.setRenderArea(mLeftMargine,
							mTopMargine, mDisplayedWidth, mDisplayedHeight);
				if (UseOpenGL)
					glRenderer.requestRender();
			}

			if (isUse3GPPTT && isExistTextbox) {
				Rect textBox = new Rect();
				int leftmargine = 0;
				leftmargine = (int) (width - (int) (regwidth * timedTextScale)) / 2;

				textBox.left = (int) (tx * timedTextScale) + left;
				textBox.left += leftmargine;
				textBox.top = (int) (ty * timedTextScale) + top;
				textBox.right = textBox.left + (int) (regwidth * timedTextScale);
				textBox.bottom = textBox.top + (int) (regheight * timedTextScale);

				captionRendererFor3gppTT.setTextBoxOnLayout(textBox);
			}
		}
	}

	/**
	 * Decodes ID3 text as EUC-KR. A null tag gives "(null)", and a decode failure keeps that
	 * default.
	 */
	private String getStringData(NexID3TagText id3Text) {
		String strData = "(null)";

		if (id3Text != null) {
			try {
				strData = new String(id3Text.getTextData(), 0, id3Text.getTextData().length, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return strData;
	}

	/**
	 * One item of the channel strip. It shows the channel's icon and name with the program on now
	 * and the next one, and highlights the playing channel. On click it either starts that channel
	 * or tells the user the channel must be bought.
	 */
	private class VideoItem extends LinearLayout {

		private Context context;
		/**
		 * Content URL taken from the last package entry that lists this channel.
		 */
		private String mPath;

		private Channel channel;

		/**
		 * True when that package entry's access flag equals "Y", ignoring case.
		 */
		private boolean isSubscribed = false;
		
		public VideoItem(Context context, Channel channel) {
			super(context);

			this.channel = channel;

			this.context = context;
			initView();
		}

		private void initView() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(isMobile?R.layout.nex_player_item_mobile:R.layout.nex_player_item, this);

			ImageView imgPoster = (ImageView) view.findViewById(R.id.nex_img);
			ImageView gold_bg = (ImageView) view.findViewById(R.id.gold_bg);
			TextView channelName = (TextView) view
					.findViewById(R.id.nex_channel);
			TextView programNow = (TextView) view
					.findViewById(R.id.nex_program_now);
			TextView programTime = (TextView) view.findViewById(R.id.nex_program_time);
			TextView programLater = (TextView) view
					.findViewById(R.id.nex_program_later);

			// channelID belongs to the outer activity, so the highlight marks the channel that was
			// playing when the strip was built.
			if (channelID.equals(channel.getEpgChannelID())) {
				imgPoster.setBackgroundResource(R.drawable.bg_thumb_glow);
				gold_bg.setVisibility(View.VISIBLE);
			} else {
				imgPoster.setBackgroundResource(R.drawable.bg_thumb_regular);
				channelName.setBackgroundColor(0x00000000);
				gold_bg.setVisibility(View.INVISIBLE);
			}

			// Loads the icon with memory and file caching and a target width of 55, using the
			// fallback drawable when loading fails.
			AQuery aQuery = new AQuery(context);
			aQuery.id(imgPoster)
					.image(channel.getIconPath(), true, true, 55,
							R.drawable.ch_miotv_icon);

			// The break leaves only the inner loop, so if several packages list the channel, the
			// last one decides the subscription flag and URL. The URL is also written back into
			// the Channel.
			for (TVPackage tvPackage : Constants.PACKAGE_LIST) {
				for (Channel channelPkg : tvPackage.getChannels()) {
					if (channelPkg.getEpgChannelID().equals(channel.getEpgChannelID())) {
						isSubscribed = channelPkg.getValidForAccess().equalsIgnoreCase("Y");
						mPath = channelPkg.getContentURL();
						channel.setContentURL(mPath);
						break;
					}
				}
			}
			channelName.setText(channel.getChannelName());
			
			List<Program> programs = channel.getPrograms();

			Log.e(TAG, "program size for EPG_Channel: "
					+ channel.getEpgChannelID() + "-" + programs.size());

			try {
				// Picks the first program whose start and end strictly surround the current time,
				// and shows the one after it in the list as next; the next fields are blanked when
				// the current program is last. For example, with three programs and the time
				// inside the second, the second is current and the third is next.
				for (int i = 0; i < programs.size(); i++) {
					Program program = programs.get(i);
					Log.e(TAG, program.toString());
					long startTime = program.getShowTime().getTime();
					long endTime = program.getShowEndTime().getTime();
					long now = new Date().getTime();
					Log.e(TAG, "now-" + now + "|start-" + startTime + "|end-" + endTime);
					if (now > startTime && now < endTime) {
						programNow.setText(program.getShowTitle());
						if (i < programs.size()-1) {
							Program program1 = programs.get(i+1);
							programTime.setText(CommUtils.getPlayFormatTime(program1.getShowTime(), program1.getShowEndTime()));
							programLater.setText(program1.getShowTitle());
						} else {
							programTime.setText("");
							programLater.setText("");
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the channel that is already playing does nothing.
					if (!channelID.equals(channel.getEpgChannelID())) {
						if (!isSubscribed) {
							Toast.makeText(context, "Go to Live TV to buy this channel.", Toast.LENGTH_LONG).show();
						} else {
							AsyncTaskHelper.prepareWatchLiveTV(context, channel);
						}
					}
				}
			});
		}
	}

	/**
	 * Back always asks for confirmation; the stop dialog calls the superclass handler itself.
	 */
	@Override
	public void onBackPressed() {
		showStopDialog();
	}

	/**
	 * Reports the downloader failure through onError with a code built from msg, then closes the
	 * downloader and resets the progress fields.
	 */
	@Override
	public void onDownloaderError(NexPlayer mp, int msg, int param1) {
		Log.d(TAG, "onDownloaderError MSG : " + msg + " param1 : " + param1);
		onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(msg));
		mNexPlayer.DownloaderClose();
		mCanStartDownload = 0;
		mReceivedSize = 0;
		mTotalSize = 0;
	}

	@Override
	public void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2) {
		Log.d(TAG, "onDownlaoderAsyncCmdComplete");

		// The msg values are the downloader's open, start, stop and close completions, as the logs
		// name them.
		switch (msg) {
		case 2097153:
			Log.d(TAG, "onDownlaoderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_OPEN");
			NexPlayer.NexErrorCode errorCode = NexPlayer.NexErrorCode.fromIntegerValue(param1);
			// A successful open starts the download. The already-downloaded error sets
			// mCanStartDownload to 3, and any other error sets it to 2.
			if (param1 == 0)
				mNexPlayer.DownloaderStart();
			else {
				if (NexPlayer.NexErrorCode.HTTPDOWNLOADER_ERROR_ALREADY_DOWNLOADED == errorCode) {
					Log.d(TAG, "Already Download. complete.");
					mCanStartDownload = 3;
				} else {
					mCanStartDownload = 2;
					Log.d(TAG, "DownlaoderOpen Fail!");
				}
			}
			break;

		case 2097155:
			Log.d(TAG, "onDownlaoderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_START");
			if (param1 != 0) {
				mCanStartDownload = 2;
				Log.d(TAG, "DownlaoderStart Fail!");
			}
			break;

		// The stop completion closes the downloader and forgets the sizes.
		case 2097156:
			Log.d(TAG, "onDownlaoderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_STOP");
			mNexPlayer.DownloaderClose();
			mReceivedSize = 0;
			mTotalSize = 0;
			break;

		case 2097154:
			Log.d(TAG, "onDownlaoderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_CLOSE");
			break;

		default:
			Log.d(TAG, "onDownlaoderAsyncCmdComplete unknown command");
			break;
		}

	}

	/**
	 * The sizes are stored and forwarded to the player so it knows how much of the file is
	 * available.
	 */
	@Override
	public void onDownloaderEventProgress(NexPlayer mp, int p1, int p2, long size, long total) {
		Log.d(TAG, "onDownloaderEventProgress  now : " + p1 + " Elapsed Time : " + p2 + " ReceivedSize : " + size + " TotalSize : " + total);
		mReceivedSize = size;
		mTotalSize = total;
		mNexPlayer.SetExternalPDFileDownloadSize(mReceivedSize, mTotalSize);
	}

	/**
	 * The completion closes the downloader and reports the whole file as received.
	 */
	@Override
	public void onDownloaderEventComplete(NexPlayer mp, int p1) {
		Log.d(TAG, "onDownloaderEventComplete ");
		mNexPlayer.DownloaderClose();
		mReceivedSize = mTotalSize;
		mNexPlayer.SetExternalPDFileDownloadSize(mReceivedSize, mTotalSize);
	}

	/**
	 * onDestroy's wait loop reads this value and ends when it becomes 0.
	 */
	@Override
	public void onDownloaderEventState(NexPlayer mp, int msg, int state) {
		Log.d(TAG, "onDownloaderEventState  [p1 : " + msg + "]  [State : " + state + "]");
		mDownloaderState = state;
	}

	/**
	 * mTotalSize comes from end, and setting mCanStartDownload to 1 enables the buffer estimate in
	 * onTime.
	 */
	@Override
	public void onDownloaderEventBegin(NexPlayer mp, int p1, int end) {
		Log.d(TAG, "onDownloaderEventComplete ");
		mTotalSize = end;
		mCanStartDownload = 1;
	}

	/**
	 * Merges timed ID3 metadata into one object: the first one received is kept, and each later
	 * call copies its non-null title, album, artist and other fields onto it. On the first call
	 * the copies write the object onto itself.
	 */
	@Override
	public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta) {
		Log.d(TAG, "---->> onTimedMetaRenderRender()");

		NexID3TagText text;
		NexID3TagPicture image;

		if (mTimedMeta == null)
			mTimedMeta = timedMeta;

		text = timedMeta.getTitle();
		if (text != null)
			mTimedMeta.setTitle(text);

		text = timedMeta.getAlbum();
		if (text != null)
			mTimedMeta.setAlbum(text);

		text = timedMeta.getArtist();
		if (text != null)
			mTimedMeta.setArtist(text);

		text = timedMeta.getDate();
		if (text != null)
			mTimedMeta.setDate(text);

		text = timedMeta.getSessionInfo();
		if (text != null)
			mTimedMeta.setSessionInfo(text);

		text = timedMeta.getTrackNumber();
		if (text != null)
			mTimedMeta.setTrackNumber(text);

		text = timedMeta.getYear();
		if (text != null)
			mTimedMeta.setYear(text);

		text = timedMeta.getLyric();
		if (text != null)
			mTimedMeta.setLyric(text);

		text = timedMeta.getComment();
		if (text != null)
			mTimedMeta.setComment(text);

		text = timedMeta.getText();
		if (text != null)
			mTimedMeta.setText(text);

		image = timedMeta.getPicture();
		if (image != null)
			mTimedMeta.setPicture(image);

		Log.d(TAG, "---->> onTimedMetaRenderRender() END!");

	}

}
