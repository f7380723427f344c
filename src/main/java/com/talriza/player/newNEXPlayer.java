/*
 * Plays a live TV channel's stream in a full-screen activity through NexPlayer, with a
 * tap-revealed overlay that holds a bitrate indicator and a horizontally scrolling bar of
 * channels. onCreate wires the layout, builds the player and renderer, reads the channel from the
 * intent and opens its content URL. The open completes asynchronously in onAsyncCmdComplete, which
 * starts playback on the handler's thread. Renderer size callbacks, the open completion and the
 * fullscreen button all go through setPlayOutputPosition, which turns the video and view sizes
 * into an output rectangle. A daemon timer polls the bitrate every 2 seconds, a shared Handler
 * runs UI work and the 5-second auto-hide of the overlay, and lifecycle methods pause, stop and
 * finally release the player and its factory.
 */
package com.talriza.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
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
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the player event listener and the renderer listener; callbacks that touch views or
 * drive the player post their work to handler so it runs on the Handler's thread.
 */
public class newNEXPlayer extends Activity implements NexPlayer.IListener, NexPlayer.IVideoRendererListener {

    private static final String TAG = newNEXPlayer.class.getSimpleName();
    /**
     * Refreshed when the overlay is shown and by each bitrate poll.
     */
    private NexContentInformation contentInfo;
    private NexALFactory nexALFactory;
    private NexPlayer nexPlayer;
    private NexVideoRenderer nexVideoRendererView;
    private Channel channel;
    private ImageView bitrateIcon;
    /**
     * Content URL of the playing channel; set from the intent, replaced by refresh and opened by
     * playContent.
     */
    private String path;
    private boolean isFullscreen;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Last value read by the bitrate timer task; compared against 819200 and 262144 to choose the
     * icon colour.
     */
    private int currentBitrate;
    /**
     * Passed to setPlayOutputPosition by the renderer callbacks and the open completion; nothing
     * in this class assigns it, so it stays 0, which is SCALE_FIT_TO_SCREEN.
     */
    private int scaleMode;
    /**
     * Video dimensions from onVideoSizeChanged; both stay 0 until the first report, which makes
     * setPlayOutputPosition stretch to the view instead of dividing by zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Measured width of the first channel-bar item, set by a layout listener; multiplied by
     * scrollPosition it gives the scroll offset of the current channel.
     */
    private int itemWidth;

    /**
     * Set by onPause so that onResume reopens the stream through refresh; it is false on the first
     * onResume after onCreate, so the content is not opened twice.
     */
    private boolean isPause;
    private TextView txtProgress;
    /**
     * Daemon timer created in onCreate; once the stop dialog or onDestroy cancels it, further
     * schedule calls throw IllegalStateException, which playContent swallows.
     */
    private Timer showBitrateTimer;
    /**
     * EPG ID of the playing channel; used to highlight and locate it in the channel bar and sent
     * with the stop log.
     */
    private String channelID;

    /**
     * True while initChannelBar's task runs; the overlay tap handler does not start another load
     * while it is set.
     */
    private boolean isEPGLoading;
    private LinearLayout container;
    private LinearLayout channelBar;
    private HorizontalScrollView scrollView;
    /**
     * Index of the current channel in the sorted bar, counted as the number of other channels
     * placed before it.
     */
    private int scrollPosition;

    private RelativeLayout progressLayout;
    private LinearLayout bitrate;
    private LinearLayout overlayView;
    private boolean userExternalPDDownload = false;
    /**
     * Written by onDownloaderAsyncCmdComplete: 3 when the file is already downloaded, 2 when the
     * downloader open or start fails.
     */
    private int canStartDownload = 0;
    /**
     * Last state from onDownloaderEventState; onDestroy waits for it to be 0 before releasing the
     * player when external download is in use.
     */
    private int downloaderState = 0;
    private ImageView btnFullScreen;
    private Equalizer equalizer = null;

    /**
     * Modes for setPlayOutputPosition: fit keeps the aspect ratio, original uses the video's own
     * pixel size centred, stretch fills the whole view.
     */
    private static final int SCALE_FIT_TO_SCREEN = 0;
    private static final int SCALE_ORIGINAL = 1;
    private static final int SCALE_STRETCH_TO_SCREEN = 2;
    /**
     * Static, so it is shared by every instance; both the delayed overlay hide and work posted
     * from player callbacks go through it, and removeCallbacks on it cancels a pending hide.
     */
    private final static Handler handler = new Handler();
    /**
     * Byte counts from the downloader, passed on to the player with SetExternalPDFileDownloadSize
     * and reset to 0 when the downloader stops.
     */
    private long receivedSize = 0;
    private long totalSize = 0;
    /**
     * Read from the "is_mobile" preference; selects the mobile layouts for both the activity and
     * every channel item.
     */
    private boolean isMobile;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        isEPGLoading = false;
        videoWidth = 0;
        videoHeight = 0;
        isPause = false;
        scrollPosition = 0;
        isFullscreen = false;
        // Preferences must be read before setContentView because isMobile chooses the layout
        // resource.
        sharedPreferences = getSharedPreferences("ExiteTV", MODE_PRIVATE);
        isMobile = sharedPreferences.getBoolean("is_mobile", false);
        setBroadcastReceiver();

        int resource = isMobile ? R.layout.new_nex_player_mobile : R.layout.new_nex_player;
        Log.d(TAG, "layout.player_next is 2130903113");

        // Keeps the screen on while this window is showing, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(resource);
        showBitrateTimer = new Timer(true);

        // initLayout also builds the player, so it has to run before getBundleData and
        // playContent; if player setup fails it calls finish, and the isFinishing check below ends
        // onCreate.
        initLayout();
        getBundleData();
        // A missing channel or a player that failed to initialise has finished the activity.
        if (isFinishing())
            return;
        // Listeners are attached only once the player exists, since the overlay tap handler reads
        // content info from it.
        initLayoutListener();
        // Starts the open and the first channel-bar load; playback itself begins later, when the
        // open completes in onAsyncCmdComplete.
        playContent();
        initChannelBar();
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() is called");
        super.onResume();
        // Only a resume after onPause reopens the stream, because onPause paused or stopped the
        // player; refresh closes it, reopens path and rebuilds the bar.
        if (isPause)
            refresh(path, channelID);

        isPause = false;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() is called");
        // A playing player (state 3) is only paused, and any other non-zero state is stopped; in
        // both cases onResume reopens through refresh.
        int state = nexPlayer.getState();
        if (state == 3) // play
            nexPlayer.pause();
        else if (state != 0) {
            nexPlayer.stop();
        }

        isPause = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() is called");

        // Reports the end of live playback for this channel before the player is torn down.
        AsyncTaskHelper.sendVideoLog(this, channelID, "PlaybackStop-LiveTV", "", null);
        try {
            if (nexPlayer.isInitialized()) {
                Log.d(TAG, "onStop start" + nexPlayer.getState());

                // Only a playing player is stopped here. The loop then polls every 100 ms until
                // the state reaches 1, calling close while the state is 2, 3 or 4 and leaving on 0
                // or -1; because onStop runs on the main thread, the wait holds that thread.
                if (nexPlayer.getState() == 3) {
                    nexPlayer.stop();
                    while (nexPlayer.getState() != 1) {
                        Log.d(TAG, "NexPlayer Thread sleep cs=" + nexPlayer.getState());
                        if (nexPlayer.getState() == 2 || nexPlayer.getState() == 3 || nexPlayer.getState() == 4)
                            nexPlayer.close();
                        if (nexPlayer.getState() == 0 || nexPlayer.getState() == -1)
                            break;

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

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() is called");

        // The locks are released only when both are held.
        if (wakeLock != null && dimLock != null) {
            wakeLock.release();
            dimLock.release();
        }
        try {
            // With external progressive download in use, the player is not released until the
            // downloader reports state 0 through onDownloaderEventState, checked every 100 ms.
            if (userExternalPDDownload) {
                // wait until the downloader is idle
                while (downloaderState != 0)
                    Thread.sleep(100);
            }

            Log.d(TAG, "onDestroy start");
            // The player is released before the factory it was given in setPlayer, the reverse of
            // the setup order.
            nexPlayer.release();

            nexALFactory.release();

            Log.d(TAG, "onDestroy end");

        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }

        Log.v("testcrash", "here1");

        // Matches the registerReceiver in setBroadcastReceiver, which runs once per onCreate.
        unregisterReceiver(broadcastReceiver);

        // Stops the bitrate task so it no longer posts work that reads the released player.
        showBitrateTimer.cancel();

        // Resume downloading once playback is finished.
        DownloadHelper.getInstance().resumeDownloading(TalriZa.context);

        super.onDestroy();

        Log.v("testcrash", "here2");
    }


    private PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock dimLock = null;


    @Override
    public void onBackPressed() {
        // Back does not leave directly; the confirmation dialog decides whether to stop and
        // finish.
        showStopDialog();
    }


    /**
     * Pauses playback on ACTION_AUDIO_BECOMING_NOISY, which Android sends when audio is about to
     * move to the speaker, for example when headphones are unplugged. The receiver is kept in a
     * field so onDestroy can unregister it.
     */
    private void setBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    Log.d(TAG, "(BroadcastReceiver) -------------------------------------------->  AUDIO_BECOMING_NOISY");

                    nexPlayer.pause();
                }
            }
        };

        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Builds the factory and the player, links them, applies properties, attaches this activity as
     * listener and binds the renderer view to the player. Returns 0 on success or a negative code
     * after showing a toast.
     */
    private int setPlayer() {
        nexPlayer = new NexPlayer();
        nexALFactory = new NexALFactory();
        System.gc();
        int iLogLevel = 0;

        // The factory must be set up before player.init. Each failure is reported as a distinct
        // negative code: -2 for the factory and -3 for the player. initLayout finishes the
        // activity on either code.
        if (!nexALFactory.init(this, Build.MODEL, "auto", iLogLevel, 1)) {
            Toast.makeText(getApplicationContext(), "ALFactory initialization failed", Toast.LENGTH_LONG).show();
            return -2;
        }
        nexPlayer.setNexALFactory(nexALFactory);

        if (!nexPlayer.init(this, iLogLevel)) {
            Toast.makeText(getApplicationContext(), "NexPlayer initialization failed", Toast.LENGTH_LONG).show();
            return -3;
        }

        // Properties and the listener are set before any open, so the first open in playContent
        // uses them and its completion reaches onAsyncCmdComplete.
        setProperties();
        nexPlayer.setListener(this);


        // Relies on initLayout having found nexVideoRendererView before it calls this method.
        nexVideoRendererView.init(nexPlayer);
        nexVideoRendererView.setVisibility(View.VISIBLE);

        return 0;
    }

    /**
     * Applied once per player, straight after init succeeds.
     */
    private void setProperties() {
        nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
        nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);
        nexPlayer.setProperty(NexPlayer.NexProperty.START_NEARESTBW, 0);
    }

    /**
     * Reads the Channel stored under the extra keyed by TVPackage's simple class name and takes
     * its content URL as path and its EPG channel ID as channelID. Without extras, or without that
     * channel, it finishes the activity.
     */
    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            channel = (Channel) extras.getSerializable(TVPackage.class.getSimpleName());

            // A missing channel extra ends the activity, and onCreate stops there.
            if (channel == null) {
                finish();
                return;
            }

            path = channel.getContentURL();
            channelID = channel.getEpgChannelID();
        } else {
            finish();
        }

        // Shows the channel bar once the channel has been read; the else branch above calls finish
        // but still reaches this step.
        if (channelBar != null)
            channelBar.setVisibility(View.VISIBLE);
    }

    /**
     * Finds every view, configures the renderer and registers its size callbacks, then creates the
     * player. The callbacks recompute the output rectangle whenever the first video surface
     * appears, the video size changes or the view size changes.
     */
    private void initLayout() {
        overlayView = (LinearLayout) findViewById(R.id.overlay_view);
        bitrate = (LinearLayout) findViewById(R.id.bitrate);
        bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon);
        btnFullScreen = (ImageView) findViewById(R.id.btn_fullscreen);
        channelBar = (LinearLayout) findViewById(R.id.channelBar);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.container);
        progressLayout = (RelativeLayout) findViewById(R.id.mProgressLayout);
        txtProgress = (TextView) findViewById(R.id.mProgressTextView);

        nexVideoRendererView = (NexVideoRenderer) findViewById(R.id.nexplayer);
        // Pixel format and secure surface are set before setPlayer binds the renderer to the
        // player.
        nexVideoRendererView.setScreenPixelFormat(4);
        nexVideoRendererView.setSurfaceSecure(true);

        nexVideoRendererView.setListener(new NexVideoRenderer.IListener() {

            @Override
            public void onFirstVideoRenderCreate() {
                setPlayOutputPosition(scaleMode);
            }

            @Override
            public void onVideoSizeChanged() {
                Point point = new Point();
                // getVideoSize fills the Point; storing its size before repositioning is what lets
                // setPlayOutputPosition leave stretch mode.
                nexVideoRendererView.getVideoSize(point);
                videoWidth = point.x;
                videoHeight = point.y;

                setPlayOutputPosition(scaleMode);
            }

            @Override
            public void onSizeChanged() {
                setPlayOutputPosition(scaleMode);
            }

            @Override
            public void onDisplayedRectChanged() {
            }
        });

        nexVideoRendererView.setPostNexPlayerVideoRendererListener(this);

        // A negative result finishes the activity; onCreate checks isFinishing after getBundleData
        // and returns before anything else uses the player.
        int result = setPlayer();
        if (result < 0) {
            finish();
        }
    }


    /**
     * Attaches the overlay tap handler, the fullscreen toggle and the bar's touch handler; all
     * three schedule or cancel hideControllerThread through handler.
     */
    private void initLayoutListener() {
        overlayView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The first touch switches the video to fit mode; setPlayOutputPosition also sets
                // isFullscreen, so the assignment here repeats it.
                if (!isFullscreen) {
                    setPlayOutputPosition(SCALE_FIT_TO_SCREEN);
                    isFullscreen = true;
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:

                        // Each release toggles both bars together; when they are shown, the
                        // content info is refreshed from the player.
                        if (bitrate.getVisibility() == View.VISIBLE) {
                            showBitrateView(false);
                            showScrollView(false);
                        } else {
                            showBitrateView(true);
                            showScrollView(true);

                            contentInfo = nexPlayer.getContentInfo();

                        }
                        // The bar is reloaded on every release unless a load is already running,
                        // so the list picks up channel changes.
                        if (!isEPGLoading)
                            initChannelBar();

                        // Hides both bars 5 seconds after the finger lifts; the removeCallbacks on
                        // press cancels a pending hide, so the bars stay up while touched.
                        handler.postDelayed(hideControllerThread, 5000);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        handler.removeCallbacks(hideControllerThread);
                        break;
                }

                // Consumes the event so the overlay keeps receiving the later move and up events
                // of the gesture.
                return true;
            }
        });
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between original size and fit; the flag itself is updated inside
                // setPlayOutputPosition.
                if (isFullscreen) {
                    setPlayOutputPosition(SCALE_ORIGINAL);
                } else {
                    setPlayOutputPosition(SCALE_FIT_TO_SCREEN);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                Log.e(TAG, ">>>> overlay action - " + action);

                // Any touch on the bar cancels the pending hide and, on release, restarts the
                // 5-second countdown.
                handler.removeCallbacks(hideControllerThread);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    handler.postDelayed(hideControllerThread, 5000);
                }
                // Returning false leaves the event to HorizontalScrollView, so it still scrolls.
                return false;
            }
        });
    }

    /**
     * Fetches channel details in the background, then on the main thread rebuilds the bar from
     * Constants.CHANNELLIST, sorted in place. For the current channel it records scrollPosition
     * and registers a layout listener that measures the item width.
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
                // Runs on a worker thread; the results are read from Constants.CHANNELLIST
                // afterwards, not from the return value.
                CommUtils.getChannelsDetail(newNEXPlayer.this);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                container.removeAllViews();

                // The list is sorted and iterated under CHANNEL_LIST_LOCK; Java monitors are
                // reentrant, so the inner block on the same lock does not block.
                synchronized (Constants.CHANNEL_LIST_LOCK) {
                    if (Constants.CHANNELLIST != null) {
                        Collections.sort(Constants.CHANNELLIST);

                        int counter = 0;
                        synchronized (Constants.CHANNEL_LIST_LOCK) {
                            for (Channel item : Constants.CHANNELLIST) {
                                VideoItem videoItem = new VideoItem(newNEXPlayer.this, item);

                                // Concatenating with an empty string compares the ID as text.
                                // counter is not advanced for the current channel, so
                                // scrollPosition counts the channels before it: with the current
                                // channel fourth in sort order, scrollPosition is 3 and
                                // showScrollView scrolls to 3 × itemWidth.
                                if (channelID.equals("" + item.getEpgChannelID())) {
                                    scrollPosition = counter;

                                    ViewTreeObserver vto = videoItem.getViewTreeObserver();
                                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            // Stores the width of the first child in itemWidth,
                                            // which is later multiplied by scrollPosition in
                                            // showScrollView.
                                            if (container != null && container.getChildCount() > 0)
                                                itemWidth = container.getChildAt(0)
                                                        .getMeasuredWidth();
                                        }
                                    });
                                    container.addView(videoItem);
                                    continue;
                                }
                                counter++;
                                container.addView(videoItem);
                            }
                        }
                        // Cleared only when the list exists; with a null list the flag stays set
                        // and the tap handler does not start another load.
                        isEPGLoading = false;
                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Computes the renderer's output rectangle from the view size and the stored video size, and
     * records in isFullscreen whether fit or original was chosen. Until a video size is known both
     * dimensions are 0 and every mode falls back to stretch, which leaves isFullscreen unchanged.
     */
    private void setPlayOutputPosition(int mode) {
        Log.e("TEMP", "Setting Player Output Position");

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int area_width = nexVideoRendererView.getWidth();
        int area_height = nexVideoRendererView.getHeight();

        if (videoWidth == 0 && videoHeight == 0)
            mode = SCALE_STRETCH_TO_SCREEN;

        switch (mode) {
            case SCALE_FIT_TO_SCREEN:
                // Takes the smaller ratio so the whole frame fits. Example: view 1920×1200 and
                // video 1280×720 give min(1.5, 1.667) = 1.5, so w = 1920, h = 1080 and x = 0; y
                // stays 0, so the picture is top-aligned, not centred vertically.
                float scale = Math.min(area_width / (float) videoWidth, area_height / (float) videoHeight);
                w = (int) (videoWidth * scale);
                h = (int) (videoHeight * scale);
                x = (area_width - w) / 2;
                y = 0;
                isFullscreen = true;
                break;
            case SCALE_ORIGINAL:
                w = videoWidth;
                h = videoHeight;

                // Centres the video at its native size; for example, view 1920×1080 and video
                // 640×360 give x = 640 and y = 360. A video larger than the view gives negative
                // offsets.
                x = (area_width - videoWidth) / 2;
                y = (area_height - videoHeight) / 2;
                isFullscreen = false;
                break;
            case SCALE_STRETCH_TO_SCREEN:
                x = 0;
                y = 0;
                w = area_width;
                h = area_height;
                break;
        }
        if ((nexVideoRendererView != null)) {
            nexVideoRendererView.setOutputPos(x, y, w, h);
        }

    }

    /**
     * Slides the bitrate bar down from one bar height above its place when shown, and back up when
     * hidden, over 300 ms. Showing sets VISIBLE before the animation starts, while hiding sets
     * GONE only when the animation ends, through bitrateCollapseListener.
     */
    private void showBitrateView(boolean bShow) {
        TranslateAnimation trans;
        if (bShow) {
            trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -bitrate.getHeight(), Animation.ABSOLUTE, 0);
            bitrate.setVisibility(View.VISIBLE);
        } else {
            trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -bitrate.getHeight());
            trans.setAnimationListener(bitrateCollapseListener);
        }

        trans.setDuration(300);
        trans.setInterpolator(new AccelerateInterpolator(1.0f));

        bitrate.startAnimation(trans);
    }

    private Animation.AnimationListener bitrateCollapseListener = new Animation.AnimationListener() {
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
     * Slides the channel bar up from below when shown, and down when hidden, over 300 ms. Hiding
     * an already GONE bar returns early, so no animation runs.
     */
    private void showScrollView(boolean bShow) {
        TranslateAnimation trans;

        if (bShow) {
            scrollView.setVisibility(View.VISIBLE);
            trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, scrollView.getHeight(), Animation.ABSOLUTE, 0);

            // Scrolls so the current channel is in view; itemWidth is 0 until the layout listener
            // set in initChannelBar has run, and in that case the bar stays at its start.
            scrollView.scrollTo(itemWidth * scrollPosition, 0);
        } else {
            if (scrollView.getVisibility() == View.GONE)
                return;

            trans = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, scrollView.getHeight());
            trans.setAnimationListener(scrollViewCollapseListener);
        }

        trans.setDuration(300);
        trans.setInterpolator(new AccelerateInterpolator(1.0f));

        scrollView.startAnimation(trans);
    }

    private Animation.AnimationListener scrollViewCollapseListener = new Animation.AnimationListener() {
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
     * Posted with a delay after taps and after each playContent; hides both bars.
     */
    private Runnable hideControllerThread = new Runnable() {

        @Override
        public void run() {
            showBitrateView(false);
            showScrollView(false);
        }
    };

    /**
     * Asks before leaving. The noBtn handler stops the player, cancels the bitrate timer and
     * finishes; releasing the player is left to onStop and onDestroy.
     */
    private void showStopDialog() {
        final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_33, "Cancel", "OK");

        dialog.noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (nexPlayer != null) {
                    nexPlayer.stop();
                }
                showBitrateTimer.cancel();

                finish();
                // Calls Activity.onBackPressed directly, because this class's own override would
                // show the dialog again.
                newNEXPlayer.super.onBackPressed();
            }
        });
        dialog.show();
    }

    private void updateContentInfo(String szInfo) {
        Log.d(TAG, "updateContentInfo() is called");
    }

    /**
     * Switches playback to a new path and channel ID: closes the current content, resets the
     * output to fit, opens the new path and rebuilds the bar so the highlight follows channelID.
     * onResume uses it to reopen after a pause.
     */
    public void refresh(String path, String channelID) {
        Log.e(TAG, "NEXPlayer is refreseh");
        this.path = path;
        this.channelID = channelID;

        nexPlayer.close();
        setPlayOutputPosition(SCALE_FIT_TO_SCREEN);
        playContent();
        initChannelBar();
    }

    /**
     * Opens path asynchronously; playback starts only when onAsyncCmdComplete sees the open
     * succeed.
     */
    private void playContent() {
        Log.e(TAG, "--------------------------" + path);
        // If earlier content is still open (state 2), it is closed first, and the renderer canvas
        // is cleared on the handler's thread so the previous frame does not remain.
        if (nexPlayer.getState() == 2) {
            nexPlayer.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nexVideoRendererView.clearCanvas();
                }
            });
        }
        path = String.valueOf(path);
        // An empty path skips opening, the dark overlay and the timer.
        if (path.length() != 0) {
            nexPlayer.open(path, null, null, 1, 0, 0);
            // The overlay stays opaque dark grey while opening; onAsyncCmdComplete makes it
            // transparent once the open succeeds.
            overlayView.setBackgroundColor(0xff111111);
            handler.postDelayed(hideControllerThread, 1000);

            try { // the task may already be scheduled by an earlier call
                // A TimerTask can be scheduled only once and a cancelled Timer refuses new tasks,
                // and both throw IllegalStateException, so later calls keep the first schedule:
                // first run after 10 seconds, then every 2 seconds.
                showBitrateTimer.schedule(showBitrateTimerTask, 10000, 2000);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Runs on the timer thread and posts to handler, so the player query and the icon update
     * happen on the handler's thread.
     */
    private TimerTask showBitrateTimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        contentInfo = nexPlayer.getContentInfo();
                        currentBitrate = nexPlayer.getContentInfoInt(1010);
                        Log.e(TAG, "Current Bitrate: "+currentBitrate);
                        // Thresholds are 800×1024 = 819200 and 256×1024 = 262144. For example,
                        // 500000 lies between them and shows the yellow icon, and exactly 819200
                        // is still yellow because the tests are strict.
                        if (currentBitrate > 800 * 1024)
                            bitrateIcon.setImageResource(R.drawable.bandwidth_green);
                        else if (currentBitrate > 256 * 1024)
                            bitrateIcon.setImageResource(R.drawable.bandwidth_yellow);
                        else
                            bitrateIcon.setImageResource(R.drawable.bandwidth_red);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onEndOfContent(NexPlayer mp) {
        Log.d(TAG, "onEndOfContent called");
    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
        Log.d(TAG, "onStartVideoTask called");
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
        Log.d(TAG, "onStartAudioTask called");
    }

    @Override
    public void onTime(NexPlayer mp, int time) {
    }

    /**
     * Logs the error code in hex with its category and name, then on the handler's thread stops
     * the player when its state is 3 or 4 and closes it otherwise.
     */
    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode error) {

        if (error == null) {
            Log.d(TAG, "onError: Unknown");
        } else {
            String hexCode = Integer.toHexString(error.getIntegerCode());
            String category = String.valueOf(error.getCategory());
            String name = error.name();

            Log.d(TAG, "onError: 0x" + hexCode + " (" + category + "/" + name + ")");
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                int state = nexPlayer.getState();
                if (state == 3 || state == 4) {
                    nexPlayer.stop();
                } else {
                    nexPlayer.close();
                }
            }
        });
    }

    @Override
    public void onStateChanged(NexPlayer mp, int before, int after) {
        Log.d(TAG, "onStateChanged called (" + before + "->" + after + ")");
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int before, int after) {
        Log.d(TAG, "onSignalStatusChanged called before: " + before + ", after: " + after);
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int recordState) {
        Log.d(TAG, "onRecordingErr called " + recordState);
    }

    @Override
    public void onRecording(NexPlayer mp, int period, int size) {
        Log.d(TAG, "onRecording called Duration: " + period + ", Size: " + size);
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int recordState) {
        Log.d(TAG, "onRecordingEnd called " + recordState);
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int recordState) {
        Log.d(TAG, "onTimeshiftErr called " + recordState);
    }

    @Override
    public void onTimeshift(NexPlayer mp, int currentTime, int totalTime) {
        Log.d(TAG, "onTimeshift called current time: " + currentTime + ", total time: " + totalTime);
    }

    /**
     * Commands 1 and 2 share one case, which the log labels as open. On result 0 it reads the
     * duration for the log and, on the handler's thread, clears the overlay, positions the output
     * with scaleMode and starts from position 0; a failed open leaves the overlay dark and nothing
     * starts.
     */
    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int asyncCMD, int result, int reserved1, int reserved2) {
        Log.d(TAG, "onAsyncCmdComplete : command : " + asyncCMD + ", result : " + NexPlayer.NexErrorCode.fromIntegerValue(result));

        switch (asyncCMD) {
            case 1:
            case 2: {
                Log.d(TAG, "onAsyncCmdComplete : OPEN");

                /** start play **/
                if (result == 0) {
                    int duration = nexPlayer.getContentInfoInt(1);
                    Log.d(TAG, "Content Info duration is" + duration);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            overlayView.setBackgroundColor(0x00000000);
                            setPlayOutputPosition(scaleMode);
                            nexPlayer.start(0);
                        }
                    });
                }
            }
            break;
        }

    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer mp) {
    }

    @Override
    public String onModifyHttpRequest(NexPlayer mp, int reserved, Object contextHandle) {
        return "";
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer mp) {
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer mp) {
    }

    @Override
    public void onBufferingBegin(NexPlayer mp) {
        Log.d(TAG, "Buffering begin");
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        Log.d(TAG, "Buffering end");
    }

    @Override
    public void onBuffering(NexPlayer mp, int percent) {
        Log.d(TAG, "Buffering " + percent + " %");
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum) {
        Log.d(TAG, "onAudioRenderCreate called (SamplingRate: " + samplingRate + " ChannelNumber: " + channelNum);
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        Log.d(TAG, "audioTrack.release() Done");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int timedTextCount) {
        Log.d(TAG, "onTextRenderInit ClassNum: " + timedTextCount);
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int index, NexClosedCaption caption) {
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation id3) {
    }

    @Override
    public void onStatusReport(NexPlayer mp, int nType, int nParam1) {
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int state, int errorCode) {
        Log.d(TAG, "onDownloaderError MSG: " + state + " param1 : " + errorCode);
    }

    /**
     * Reacts to the downloader commands named in the logs. A successful open starts the download;
     * an already-downloaded open sets canStartDownload to 3, and any other open failure or a
     * failed start sets it to 2; stop closes the downloader and resets both size counters.
     */
    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int asyncCmd, int result, int reserved1) {
        Log.d(TAG, "onDownloaderAsyncCmdComplete");

        switch (asyncCmd) {
            case 2097153:
                Log.d(TAG, "onDownloaderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_OPEN");
                NexPlayer.NexErrorCode errorCode = NexPlayer.NexErrorCode.fromIntegerValue(result);
                if (result == 0) {
                    nexPlayer.DownloaderStart();
                } else if (NexPlayer.NexErrorCode.HTTPDOWNLOADER_ERROR_ALREADY_DOWNLOADED == errorCode) {
                    Log.d(TAG, "Already download, complete.");
                    canStartDownload = 3;
                } else {
                    canStartDownload = 2;
                    Log.d(TAG, "DownloaderOpen Fail!");
                }
                break;
            case 2097154:
                Log.d(TAG, "onDownloaderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_CLOSE");
                break;
            case 2097155:
                Log.d(TAG, "onDownloaderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_START");
                if (result == 0) {
                } else {
                    canStartDownload = 2;
                    Log.d(TAG, "DownloaderStart Fail!");
                }
                break;
            case 2097156:
                Log.d(TAG, "onDownloaderAsyncCmdComplete NEXDOWNLOADER_ASYNC_CMD_STOP");
                nexPlayer.DownloaderClose();
                receivedSize = 0;
                totalSize = 0;
                break;
            default:
                Log.d(TAG, "onDownloaderAsyncCmdComplete unknown command");
        }

    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int errorCode, int reserved1) {
    }

    /**
     * Keeps the byte counts and passes them to the player so it knows how much of the external
     * file is available.
     */
    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int percent, int byPerce, long recvBytes, long totalBytes) {
        Log.d(TAG, "onDownloaderEventProgress  now : " + percent + " Elapsed Time : " + byPerce + " ReceivedSize : " + recvBytes + " TotalSize : " + totalBytes);
        receivedSize = recvBytes;
        totalSize = totalBytes;
        nexPlayer.SetExternalPDFileDownloadSize(receivedSize, totalSize);

    }

    /**
     * After the downloader closes, the received count is set equal to the total so the player sees
     * the whole file; if no progress event arrived, both are still 0.
     */
    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int reserved) {
        Log.d(TAG, "onDownloaderEventComplete ");
        nexPlayer.DownloaderClose();
        receivedSize = totalSize;
        nexPlayer.SetExternalPDFileDownloadSize(receivedSize, totalSize);
    }

    /**
     * Stores the state that onDestroy polls before it releases the player.
     */
    @Override
    public void onDownloaderEventState(NexPlayer mp, int param1, int state) {
        Log.d(TAG, "onDownloaderEventState  [p1 : " + param1 + "]  [State : " + state + "]");
        downloaderState = state;
    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] PTsInfo) {
    }

    @Override
    public void onHTTPResponse(NexPlayer mp, String szParsedContent) {
    }

    @Override
    public void onHTTPRequest(NexPlayer mp, String szRequestContent) {
    }

    @Override
    public void onProgramTime(NexPlayer mp, String szProgramTime, int reserved) {
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object surface) {
    }

    @Override
    public void onVideoRenderDelete(NexPlayer nexPlayer) {
        Log.d(TAG, "onVideoRenderDelete called");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer nexPlayer, int w, int h, int p, Object rgb) {
        Log.d(TAG, "onVideoRenderCapture called");
    }

    @Override
    public void onVideoRenderRender(NexPlayer nexPlayer) {
    }

    /**
     * One entry in the channel bar. The constructor inflates the layout, fills it from the channel
     * and the package list, then sets the click handler; each step uses the views set by the one
     * before.
     */
    private class VideoItem extends LinearLayout {
        private Channel channel;
        TextView channelName;

        ImageView goldBackground;
        ImageView imgPoster;
        TextView programNow;
        TextView programTime;
        TextView programLater;
        private Context context;
        private String path;
        private boolean isSubscribed = false;

        public VideoItem(Context context, Channel channel) {
            super(context);
            this.channel = channel;
            this.context = context;
            initLayout();
            allocateInformation();
            setOnClickListener();
        }

        private void initLayout() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = (View) inflater.inflate(isMobile ? R.layout.nex_player_item_mobile : R.layout.nex_player_item, this);

            imgPoster = (ImageView) view.findViewById(R.id.nex_img);
            goldBackground = (ImageView) view.findViewById(R.id.gold_bg);

            channelName = (TextView) view.findViewById(R.id.nex_channel);
            programNow = (TextView) view.findViewById(R.id.nex_program_now);
            programTime = (TextView) view.findViewById(R.id.nex_program_time);
            programLater = (TextView) view.findViewById(R.id.nex_program_later);
        }


        private void allocateInformation() {

            // Highlights the item whose EPG channel ID equals the activity's channelID, so after
            // refresh the rebuilt bar moves the highlight to the new channel.
            if (channelID.equals(channel.getEpgChannelID())) {
                imgPoster.setBackgroundResource(R.drawable.bg_thumb_glow);
                goldBackground.setVisibility(View.VISIBLE);
            } else {
                imgPoster.setBackgroundResource(R.drawable.bg_thumb_regular);
                channelName.setBackgroundColor(0x00000000);
                goldBackground.setVisibility(View.INVISIBLE);
            }

            // Loads the channel icon into the poster, with the placeholder drawable as the
            // fallback image.
            AQuery aQuery = new AQuery(context);
            ((AQuery) aQuery.id(imgPoster)).image(channel.getIconPath(), true, true, 55, R.drawable.ch_miotv_icon);

            // Get Video path using epgChannelID.
            for (TVPackage tv : Constants.PACKAGE_LIST) {
                // Searches every package for the same EPG ID; break leaves only the inner loop, so
                // when several packages contain the channel, the last one decides isSubscribed and
                // the content URL copied into this item's channel.
                List<Channel> list = tv.getChannels();
                for (Channel item : list) {
                    if (item.getEpgChannelID().equals(channel.getEpgChannelID())) {
                        // Access is granted only for "Y", ignoring case.
                        isSubscribed = item.getValidForAccess().equalsIgnoreCase("Y");
                        path = item.getContentURL();

                        channel.setContentURL(path);
                        break;
                    }
                }
            }

            channelName.setText(channel.getChannelName());
            List<Program> programList = channel.getPrograms();
            Log.e(TAG, "Program size for EPG Channel: " + channel.getEpgChannelID() + "-" + programList.size());
            try {
                int position = 0;
                // Only the first program is checked. Its title and time range are shown only when
                // now is strictly between its start and end, and otherwise the time and later
                // fields are cleared; an exception, such as from a null time, is caught and leaves
                // the fields as laid out.
                if (position < programList.size()) {


                    Program program = programList.get(position);
                    Log.e(TAG, program.toString());
                    long st = program.getShowTime().getTime();
                    long et = program.getShowEndTime().getTime();
                    long now = new Date().getTime();

                    Log.e(TAG, "now-" + now + "|start-" + st + "|end-" + et);
                    if (now > st && now < et) { // show now program.
                        programNow.setText(program.getShowTitle());
                        programTime.setText(CommUtils.getPlayFormatTime(program.getShowTime(), program.getShowEndTime()));
                        programLater.setText(program.getShowTitle());
                    } else {
                        programTime.setText("");
                        programLater.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void setOnClickListener() {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the channel already playing does nothing, and an unsubscribed
                    // channel only shows a toast; otherwise the channel is handed to
                    // AsyncTaskHelper.prepareWatchLiveTV.
                    if (channelID.equals(channel.getEpgChannelID()))
                        return;
                    if (!isSubscribed) {
                        Toast.makeText(context, "Go to Live TV to buy this channel.", Toast.LENGTH_LONG).show();
                        return;
                    }


                    AsyncTaskHelper.prepareWatchLiveTV(context, channel);
                }
            });
        }


    }
}
