/*
 * Shows a splash screen while startup data loads from the server, then opens the TalriZa screen.
 * onCreate clears the thumbnail folder and checks saved download tasks against their expiry dates.
 * It then either offers offline mode when there is no network or calls initOnline, which starts
 * one daemon Timer for each fetch task plus two repeating timers. Each fetch task sets its own
 * completion flag, or the shared connectionErr flag on failure. showingTask polls these flags
 * every second and posts one result code to timerHandler. getVideosTask chains
 * updatePurchasedPricingTask, which merges pricing into the shared VOD type list and writes
 * download tasks for purchased items through checkRentals and addDownloadTask.
 */
package com.talriza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivolor.drmdlc.api.DxDrmDlc;
import com.brivolor.drmdlc.api.DxLogConfig;
import com.brivolor.drmdlc.api.IDxDrmDlc;
import com.brivolor.drmdlc.api.exceptions.DrmClientInitFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmNotSupportedException;
import com.brivolor.drmdlc.api.exceptions.DrmUpdateRequiredException;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PricingVOD;
import com.talriza.bean.PurchasedVOD;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;
import com.talriza.view.ActionDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends Activity {

	private final String TAG = Loading.class.getSimpleName();

	/**
	 * Bounds in milliseconds, measured from startTime by showingTask: the splash stays at least 6
	 * s even if everything finishes sooner, and gives up after 45 s.
	 */
	private final int MIN_SHOW_TIME = 6000;
	private final int MAX_SHOW_TIME = 45000;

	private Context context;
	private LinearLayout layout;
	private TextView loadingText;
	private ProgressBar loadingProgress;
	/**
	 * A fetch task treats a response that is null or equal to this string as failed.
	 */
	private String ERR = "Error - null";
	private double loadingProgressCount = 1;

	/**
	 * Filled in onCreate from the database; checkRentals later removes entries from this in-memory
	 * list.
	 */
	private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	/**
	 * canceled is set by a full back-key press (down then up) and read by showingTask; tracking
	 * links the key-down to its key-up.
	 */
	private boolean canceled = false;
	private boolean tracking = false;
	private boolean dialogShown = false;
	/**
	 * Set by any failing fetch task; a single failure makes showingTask post -2 on its next tick.
	 */
	private boolean connectionErr = false;
	/**
	 * Completion flags, one per startup step; showingTask posts 1 only when all seven checked
	 * there are true.
	 */
	private boolean isTransUpdated = false;
	private boolean isVideoUpdated = false;
	private boolean isPersonalized = false;
	private boolean isRentalsChecked = false;
	private boolean isAcctInfoUpdated = false;
	private boolean isJinniVideoUpdated = false;
	private boolean isAcquiredRights = false;
	private boolean isCategoryUpdated = false;

	private IDxDrmDlc mDrmProvider = null;
	private long startTime;
	/**
	 * Every timer is created as a daemon, so its thread does not keep the process alive.
	 */
	private Timer showingTimer, loadingTimer, getVideosTimer, getTransactionsTimer, getAcctInfoTimer, personalizationTimer, checkRentalsTimer, getcategoryTimer, 
	getJinniVideosTimer, aquirRightsTestTimer;

	private DBAdapter db;
	private boolean loadingCompleted = false;
	/**
	 * loadingTask shows one message per second in order and then stays on the last one.
	 */
	private String[] loadingMessages = { "Loading...", "Retrieving account information...", "Retrieving categories...",
			"Preparing video catalogue...", "Retrieving video rentals...", "Completing...", };

	/**
	 * Starts at -1 because loadingTask increments before reading, so its first tick shows index 0.
	 */
	private int  loadCount  = -1 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loading);

		// The "ExiteTV" preferences file is shared with the dialogs and tasks below; is_mobile
		// chooses the orientation, background and bottom padding.
		SharedPreferences pref = getSharedPreferences("ExiteTV", MODE_PRIVATE);
		boolean isMobile = pref.getBoolean("is_mobile", false);
		setRequestedOrientation(isMobile ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		context = this;
		layout = (LinearLayout) findViewById(R.id.loading);
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);

		layout.setBackgroundResource(isMobile ? R.drawable.splash_port : R.drawable.splash_land);
		layout.setPadding(0, 0, 0, isMobile ? 20 : 70);

		Button btnOffline = (Button) findViewById(R.id.btn_offline);
		 
		// Switches to offline use at once: it stores force_offline, stops the two repeating timers
		// so showingTask cannot post later, and opens TalriZa.
		btnOffline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				btnOffline.setEnabled(false);
				SharedPreferences pref = getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("force_offline", true);
				edit.commit();
				if (showingTimer != null) {
					showingTimer.cancel();
				}
				if (loadingTimer != null) {
					loadingTimer.cancel();
				}
				Intent i = new Intent(context, TalriZa.class);
				startActivity(i);
				finish();
			}
		});

		// Content folder on external storage, named after the app; mkdir creates only this last
		// level.
		String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
		File dir = new File(contentDir);
		if (!(dir.exists() && dir.isDirectory())  ) {
			dir.mkdir();
		}
		String thumbnailDir = contentDir + "/thumbnail";		
		File tDir = new File(thumbnailDir);
		// The files directly inside are deleted first because File.delete removes a directory only
		// when it is empty.
		if (tDir.exists() && tDir.isDirectory())
		{
			for (File f :tDir.listFiles() )
			{
				f.delete();
			}
			tDir.delete();
		}

		// Pause unfinished downloads and mark expired ones
		db = new DBAdapter(this);
		// pauseDownloadTask runs before getDownloadTasks, so the list read afterwards includes its
		// changes.
		db.open();
		db.pauseDownloadTask();
		downloadTasks = db.getDownloadTasks();
		db.close();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Date current = new Date();
			Log.d(TAG, "******************************************downloadTasks******************************************");
			for (DownloadTask d : downloadTasks) {
				Log.d(TAG, d.getId() + " , " + d.getKey() + " , " + d.getTitle() + " , " + d.getStatus() + " , " + d.getImgURL() + " , "
						+ d.getParentID() + " , " + d.getExpiryDate() + " , " + d.getHasRight() + " , " + d.getFileSize() + " , " + d.getDuration()
						+ " , " + d.getResumePosition());

				// Tasks already marked E or R are skipped. Any other task whose expiry parses to a
				// time before now becomes E, and its .mp4 file is deleted. An expiry string that
				// fails to parse is ignored and the task is left unchanged.
				if (!d.getStatus().equals("E") && !d.getStatus().equals("R")) {
					if (!CommUtils.isEmpty(d.getExpiryDate())) {
						try {
							Date expiry = Constants.DATE_FORMAT1.parse(d.getExpiryDate());
							if (expiry.before(current)) {
								d.setStatus("E");
								db.open();
								db.updateDownloadTask(d);
								db.close();
								File f = new File(contentDir + "/" + d.getId() + ".mp4");
								if (f.exists()) {
									f.delete();
								}
							}
						} catch (ParseException e) {
						}
					}
				}
				// This check runs after the expiry check, so a K task that has just expired is
				// already E and stays E; a K task that has not expired goes back to N.
				if (d.getStatus().equals("K")) {
					d.setStatus("N");
					db.open();
					db.updateDownloadTask(d);
					db.close();
				}
			}
			Log.d(TAG, "*************************************************************************************************");
		}

		// force_offline is overridden by both branches below. Only a missing network leads to
		// offline mode here; CommUtils.isNetworkAvailable counts a leftover force_offline as none.
		boolean isOnline = !pref.getBoolean("force_offline", false);
		// With no network, the DRM client is still initialised before the offline dialog appears;
		// an initialisation failure is only logged.
		if (!CommUtils.isNetworkAvailable(this)) {
			try {
				DxDrmDlc.getDxDrmDlc(this.context, new DxLogConfig(DxLogConfig.LogLevel.Info, 10));
			} catch (DrmClientInitFailureException e) {
				Log.e(TAG, TAG, e);
			}
			isOnline = false;
			showNoConnectionDialog();			
		} 
		else 
		{
			isOnline = true;

		}

		// Timers start only on this path; on the no-network path the dialog decides what happens
		// next.
		if (isOnline) { // init online logic
			initOnline();
		}
	}

	private void initOnline() {
		// Reference time for showingTask's delay; it must be set before showingTask is scheduled.
		startTime = System.currentTimeMillis();
		showingTimer = new Timer(true);
		loadingTimer = new Timer(true);
		// Both repeat every 1000 ms from time 0, so the first check and the first message happen
		// at once.
		showingTimer.schedule(showingTask, 0, 1000);
		loadingTimer.schedule(loadingTask, 0, 1000);

		// Each fetch has its own Timer, and so its own thread, which lets the requests run in
		// parallel instead of queuing behind each other.
		getVideosTimer = new Timer(true);		
		getAcctInfoTimer = new Timer(true);
		getTransactionsTimer = new Timer(true);
		personalizationTimer = new Timer(true);
		
		getVideosTimer.schedule(getVideosTask, 0);		
		getAcctInfoTimer.schedule(getAcctInfoTask, 0);
		getTransactionsTimer.schedule(getTransactionsTask, 0);				
		personalizationTimer.schedule(personalizationTask, 0);		
		getcategoryTimer = new Timer(true);
		getcategoryTimer.schedule(getCategoryTask,0);
		
		// Preference 3 decides whether getJinniVideosTask runs; when it does not, the flag is
		// preset to true so the completion check does not wait for it.
		if (CommUtils.getPreference(this,3))
		{
			getJinniVideosTimer = new Timer(true);
			getJinniVideosTimer.schedule(getJinniVideosTask, 0);
		}
		else
		{
			isJinniVideoUpdated = true;	
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * keeps ownership of both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Drops tasks with status R from the in-memory list, then removes from streamVODType every
	 * item that already has a remaining task with the same id, and passes the rest to
	 * addDownloadTask. For example, with tasks A:N and B:R and purchases A, B, C, the tasks become
	 * just A and B and C are added. With no saved tasks, every purchase is passed on.
	 */
	private void checkRentals(List<VODType> streamVODType) {

		if (downloadTasks != null && downloadTasks.size() > 0) {
			for (Iterator<DownloadTask> iTasks = downloadTasks.iterator(); iTasks.hasNext();) {
				DownloadTask d = iTasks.next();
				if (d.getStatus().equals("R")) {
					iTasks.remove();
				}
			}
			for (Iterator<VODType> iVODTypes = streamVODType.iterator(); iVODTypes.hasNext();) {
				VODType v = iVODTypes.next();
				for (DownloadTask d : downloadTasks) {
					if (v.getItemID().equals(d.getId())) {
						iVODTypes.remove();
						break;
					}
				}
			}
		}
		addDownloadTask(streamVODType);
	}

	/**
	 * For each item, takes the first VOD in Constants.VOD_LIST whose item id equals the item's
	 * parent id and builds a task from it; items with no match are skipped. Any existing file and
	 * database row for that id are deleted first, so the new task replaces the old one.
	 */
	private void addDownloadTask(List<VODType> streamVODType) {

		for (VODType v : streamVODType) {
			for (VOD vod : Constants.VOD_LIST) {				
				if (v.getParentID().equals(vod.getItemID())) {
					DownloadTask d = new DownloadTask();
					d.setId(v.getItemID());
					// Status S for streaming titles and N otherwise; HasRight always starts as N.
					d.setStatus(vod.isStreaming() ? "S" : "N");
					d.setIsParamount(vod.getIsParamount());
					d.setParentID(vod.getItemID());
					d.setTitle(vod.getTitle());
					d.setImgURL(vod.getIconPath());
					d.setDuration(vod.getDuration());
					d.setFileSize(vod.getFileSize());
					d.setHasRight("N");					
					
					// Kids titles never expire and Movies get now plus 30 days; other categories
					// leave the expiry unset, which the expiry check in onCreate then skips.
					if (vod.getMainCategory().equals("Kids"))
					{
						d.setExpiryDate("No Expiry");
					}
					else if (vod.getMainCategory().equals("Movies"))
					{
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date());
						// Calendar.add rolls over month ends: day 10 of a 31-day month becomes day
						// 9 of the next month.
						cal.add(Calendar.DATE,30);
						Date dateExpiry = cal.getTime() ;

						String strExpiry = Constants.DATE_FORMAT1.format(dateExpiry);
						d.setExpiryDate(strExpiry);
					}
					String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
							+ context.getString(R.string.app_name);
					File f = new File(contentDir + "/" + d.getId() + ".mp4");
					if (f.exists()) {
						f.delete();
					}
					db.open();
					db.deleteDownloadTask(v.getItemID());
					db.addDownloadTask(d);
					db.close();
					break;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommUtils.cancelProgressDialog();
	}

	/**
	 * Returns true for every touch, so the screen consumes all touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		// Back is only recorded here; the screen closes when showingTask sees canceled on its next
		// tick, up to a second later, by posting -1.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			tracking = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retValue = true;
		// Key-ups other than a tracked back press go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && tracking) {
			canceled = true;
			tracking = false;
		} else {
			retValue = super.onKeyUp(keyCode, event);
		}
		return retValue;
	}

	/**
	 * Shown from timerHandler after a fetch fails or the 45 s limit passes. Try Again restarts at
	 * Claimer with CLEAR_TOP. Offline Mode stores force_offline and opens TalriZa.
	 */
	private void showWeakConnectionDialog() {
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_01, "Try Again", "Offline Mode");
		dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Loading.this, Claimer.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Loading.this.startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("force_offline", true);
				edit.commit();

				isTransUpdated = true;
				isRentalsChecked = true;
				isVideoUpdated = true;
				isAcctInfoUpdated = true;

				Intent i = new Intent(context, TalriZa.class);
				startActivity(i);
				finish();
				dialog.dismiss();
			}
		});
		// Any exception from show is logged rather than thrown, so the handler keeps running.
		try {
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shown only from onCreate when there is no network, before any timer starts. Offline Mode
	 * opens TalriZa and Quit just finishes.
	 */
	private void showNoConnectionDialog() {
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_02, "Offline Mode", "Quit");
		dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isTransUpdated = true;
				isRentalsChecked = true;
				isVideoUpdated = true;
				isAcctInfoUpdated = true;

				Intent i = new Intent(context, TalriZa.class);
				startActivity(i);
				finish();
				dialog.dismiss();
			}
		});
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs every second on showingTimer's thread. Priority is canceled (-1), then connectionErr or
	 * timeout (-2), then all flags set with the minimum time passed (1); otherwise it returns and
	 * checks again. It cancels itself after posting, so at most one message is sent.
	 */
	private TimerTask showingTask = new TimerTask() {
		public void run() {
			
			// Ticks fall about every 1000 ms, so the delay is near a multiple of 1000. At 45000
			// the strict check still waits, and the tick at 46000 posts -2 if anything is still
			// pending. If everything finished by 3000, the tick at 6000 posts 1.
			long delayTime = showingTask.scheduledExecutionTime() - startTime;

			int doWhat = 0;
			
			if (canceled) {
				doWhat = -1;
			} else if (connectionErr || MAX_SHOW_TIME < delayTime) {
				doWhat = -2;
			} else {
				if (isRentalsChecked && isTransUpdated && isVideoUpdated && isPersonalized && isAcctInfoUpdated && isJinniVideoUpdated && isCategoryUpdated) {
					if (MIN_SHOW_TIME <= delayTime) {
						doWhat = 1;
					} else {
						return;
					}
				} else {
					return;
				}
			}			
			
			
			// The two labels come from Constants.AcquireRightsSuccess and preference 2, both
			// written by personalizationTask.
			AsyncTaskHelper.sendVideoLog(context, (Constants.AcquireRightsSuccess)?"NotCustomized":"Customized" , "DeviceFirmwareType" , (CommUtils.getPreference(context,2))?"NotRooted":"Rooted" ,  null) ;	
			Message message = new Message();
			message.what = doWhat;
			timerHandler.sendMessage(message);
			this.cancel();
		}
	};

	/**
	 * Runs on the thread that built the Activity, so dialogs and startActivity happen on the UI
	 * thread. -2 shows the weak-connection dialog, -1 finishes, 1 opens TalriZa.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -2:				
				
				// dialogShown makes sure a -2 message opens the dialog at most once.
				if (!dialogShown) {
					dialogShown = true;
					showWeakConnectionDialog();
				}
				break;
			case -1:
				finish();
				break;
			case 1:
				Intent intent = new Intent(context, TalriZa.class);
				startActivity(intent);	
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the video list; on success it parses it and marks it done. It schedules the rentals
	 * task, whose flag showingTask also waits for, only when force_offline is false.
	 */
	private TimerTask getVideosTask = new TimerTask() {
		public void run() {
			  
			String videoResponse = HTTPRequestHelper.getVideos(context);
			
			if (videoResponse!= null && !videoResponse.equals(ERR)) {  

				HTTPResponseHelper.parseVideos(videoResponse);
				Log.e(TAG, "Loading finished >>>>>>>>>> VOD list");
				isVideoUpdated = true;
				
				  SharedPreferences pref = getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
				  boolean forceOffline  = pref.getBoolean("force_offline", false);
				  if (!forceOffline)
				  {
					  checkRentalsTimer = new Timer(true);
					  checkRentalsTimer.schedule(updatePurchasedPricingTask, 0);
				  }
			} else {		
				Log.e(TAG, "Loading failed >>>>>>>>>> VOD list");
				connectionErr = true;
			}
		}
	};

	private TimerTask getCategoryTask = new TimerTask() {
		public void run() {	
			 
			// The raw response is kept in Constants.categoryResponse before being parsed.
			String categoryResponse  = HTTPRequestHelper.getCategories(context);
			if (categoryResponse!= null && !categoryResponse.equals(ERR))
			{
				Log.e(TAG, "Loading finished >>>>>>>>>> Category:" + categoryResponse);
				Constants.categoryResponse = categoryResponse;
				// This local hides the field of the same name; it holds preference 3 for parsing
				// and leaves the field unchanged.
				boolean isPersonalized =  CommUtils.getPreference(getApplicationContext(), 3);
				HTTPResponseHelper.parseCategory(context,categoryResponse, isPersonalized );	
				isCategoryUpdated = true;
			}
			else
			{				
				Log.e(TAG, "Loading failed >>>>>>>>>> Category");
				connectionErr = true;					
			}	
			
			
		}
	};
	
	private TimerTask getJinniVideosTask = new TimerTask() {
		public void run() {	
		
			String jinniResponse = HTTPRequestHelper.getJinniVideos(context);
			if (jinniResponse!= null && !jinniResponse.equals(ERR)) 	
			{
				HTTPResponseHelper.parseJinniVideos(jinniResponse);
				
				Log.e(TAG, "Loading finished >>>>>>>>>> Jinni list");
				isJinniVideoUpdated = true;
			}
			else
			{
				Log.e(TAG, "Loading failed >>>>>>>>>> Jinni list");
				connectionErr = true;
			}
			
		}
	};

	
	
	
	/**
	 * Checks whether the device is already personalized for DRM and, if not, personalizes it
	 * against the server. isValid is true only when no caught exception occurs. isPersonalized is
	 * set after success and after any caught exception, so a DRM failure neither delays loading
	 * nor sets connectionErr.
	 */
	private TimerTask personalizationTask = new TimerTask() {
		public void run() {
			boolean isValid = false;
			// AcquireRightsSuccess is false while this runs and true after it, whatever the
			// outcome.
			Constants.AcquireRightsSuccess =false;
			try {				
				
				mDrmProvider = DxDrmDlc.getDxDrmDlc(context, null);
				Log.d(TAG, "***Personalization*** - version" + mDrmProvider.getDrmVersion());
				mDrmProvider.getDebugInterface().setClientSideTestPersonalization(false);				
				
				if (mDrmProvider.personalizationVerify()) {
					Log.d(TAG, "***Personalization*** - Device already personalized");
					isValid = true;
				}
				else {
					String testValues = "{\"OPID\":\"YOUR_OPERATOR_ID\",\"DeviceManufacturer\":\"\",\"CustomData\":\"\"}";
					mDrmProvider.performPersonalization("talriza", "https://perso.purpledrm.com/PersoServer/Personalization", testValues);
					isValid = true;
				}
				
			} catch (DrmClientInitFailureException e) {
				Log.e(TAG, TAG, e);
			} catch (DrmGeneralFailureException e) {				
				Log.e(TAG, TAG, e);
			} catch (DrmUpdateRequiredException e) {				
				Log.e(TAG, TAG, e);
			} catch (DrmNotSupportedException e) {				
				Log.e(TAG, TAG, e);
			}
			catch (DrmCommunicationFailureException e) {
				e.printStackTrace();
			}
			Log.e(TAG, "Loading " + (isValid ? "finished" : "failed")
					+ " >>>>>>>>>> Personalization");
			// Preference 2 stores whether personalization worked; showingTask reads it for the
			// log.
			CommUtils.setPreference(Loading.this, 2, isValid);			
			Constants.AcquireRightsSuccess =true;
			isPersonalized = true;
		}
	};

	/**
	 * Saves the mobile number, AtomicNumber and, when present, PromoCreditAvailable to
	 * preferences. If result is not "true" or the JSON cannot be read, neither isAcctInfoUpdated
	 * nor connectionErr is set, so loading waits until the 45 s limit and then posts -2.
	 */
	private TimerTask getAcctInfoTask = new TimerTask() {
		public void run() {
			 
			String acctInfoResponse = HTTPRequestHelper.getAcctInfo(context);
			if (acctInfoResponse!= null && !acctInfoResponse.equals(ERR)) 
			{
				try {
					JSONObject jObject = new JSONObject(acctInfoResponse);
					if (jObject.getString("result").equalsIgnoreCase("true")) {
						SharedPreferences pref = getSharedPreferences(
								"ExiteTV", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("ntf_number",
								jObject.getString("mobileNumber"));
						edit.putString("atm_number",
								jObject.getString("AtomicNumber"));
						if (jObject.has("PromoCreditAvailable")) 
						{
							edit.putInt("total_credit", jObject.getInt("PromoCreditAvailable"));
						}						
						edit.commit();
	
						Log.e(TAG, "Loading finished >>>>>>>>>> account info");
						isAcctInfoUpdated = true;
					}
				} catch (JSONException e) {
					Log.e(TAG, TAG, e);
				}
			} else {				
				Log.e(TAG, "Loading failed >>>>>>>>>> account info");
				connectionErr = true;
			}
		}
	};

	private TimerTask getTransactionsTask = new TimerTask() {
		public void run() {
			 
			// On success the parsed transactions mark this step done; on failure connectionErr
			// ends loading early.
			String transResponse = HTTPRequestHelper.getTransactions(context);
			if (transResponse!= null && !transResponse.equals(ERR)) 
			{
				HTTPResponseHelper.parseTransactions(transResponse);
				Log.e(TAG, "Loading finished >>>>>>>>>> transactions");
				isTransUpdated = true;
			} else {
				Log.e(TAG, "Loading failed >>>>>>>>>> transactions");
				connectionErr = true;
			}
		}
	};

	/**
	 * A blank response counts as success with nothing to merge. Otherwise it copies price, access
	 * validity and free flag from each pricing entry onto every VOD type with a matching parent
	 * id. It then collects the first matching VOD type for each purchased item and passes them to
	 * checkRentals.
	 */
	private TimerTask updatePurchasedPricingTask = new TimerTask() {
		public void run() {
			
				String strResponse = HTTPRequestHelper.getVideosClient(context);
				if (strResponse!= null && !strResponse.equals(ERR)) {
					if (!strResponse.trim().equals("")) {
						
						HTTPResponseHelper.parseVideosClient(strResponse);
	
						synchronized (Constants.PRICINGVOD_LIST_LOCK) {
							// For example, one pricing entry with item id P updates every VODType
							// whose parent id is P, not just the first one.
							if (Constants.pricingVODList.size() > 0) {
								for (PricingVOD p : Constants.pricingVODList) {
									for (VODType v : Constants.VOD_TYPE_LIST) {
										if (v.getParentID().equals(p.getItemID())) {
											v.setPrice(HTTPResponseHelper.formatNum(p.getPrice()));
											v.setValidForAccess(p.getValidForAccess());
											v.setFreeFlag(p.getFreeFlag());											
										}
									}
								}
							}
						}
	
						List<VODType> vodTypeList = new ArrayList<VODType>();
						// checkRentals and its database writes run while this lock is held, so
						// other users of the purchased list wait until they finish.
						synchronized (Constants.PURCHASEDVOD_LIST_LOCK) {
							if (Constants.purchasedVODList.size() > 0)
							{
								for (PurchasedVOD p : Constants.purchasedVODList)
								{
									for (VODType v : Constants.VOD_TYPE_LIST)
									{
										if (v.getParentID().equals(p.getItemID()))
										{
											vodTypeList.add(v);											
											break;
										}
									}
								}
							}
							if (vodTypeList != null && vodTypeList.size() > 0)
							{
								checkRentals(vodTypeList);								
							}
						}
					}
					Log.e(TAG, "Loading finished >>>>>>>>>> my rentals");
					isRentalsChecked = true;							
				} else {
					Log.e(TAG, "Loading failed >>>>>>>>>> Purchased and Pricing");
					connectionErr = true;								
				}
			 
		}
	};

	
	/**
	 * Only posts to the UI thread, because the TextView may be changed only there.
	 */
	private TimerTask loadingTask = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (loadCount < loadingMessages.length-1) {
						loadCount++;
					}
					loadingText.setText(loadingMessages[loadCount]);	
				}
			});
		}
	};
	 
}
