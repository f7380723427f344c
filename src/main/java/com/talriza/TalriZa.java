/*
 * Hosts the app's main screen: it switches fragments for three action-bar tabs (video store, live
 * TV, rentals), runs the options menu and search suggestions, and drives a chain of popups for
 * renting a video or subscribing to a TV package. Popups are chosen by an integer index passed to
 * showPopup, and each init method wires its buttons back to the shared onClick switch, so the flow
 * moves from popup to popup by index. Network calls run in AsyncTasks whose onPostExecute parses a
 * JSON reply with result and Msg fields and picks the next popup. Mobile-payment state (msisdn,
 * aID, otp, delMode, is3G, isConfirm) sits in fields shared by these callbacks and by a Timer that
 * polls for the one-time PIN. On success a video is recorded locally as a DownloadTask, or the
 * TVPackage is marked accessible, and the shown fragment is refreshed.
 */
package com.talriza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.talriza.bean.Channel;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PlayLog;
import com.talriza.bean.PymtOption;
import com.talriza.bean.TVPackage;
import com.talriza.bean.TabMenu;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.fragment.Frag_Jinni1;
import com.talriza.fragment.Frag_MR;
import com.talriza.fragment.Frag_Search;
import com.talriza.fragment.Frag_TVList;
import com.talriza.fragment.Frag_VSDetail;
import com.talriza.fragment.Frag_VSList_Mobile;
import com.talriza.fragment.Frag_VSList_Tablet;
import com.talriza.fragment.Frag_VSMain;
import com.talriza.fragment.iFragment;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;
import com.talriza.util.PredictSearchHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.ChannelDetailViewAfter;
import com.talriza.view.ChannelDetailViewBefore;
import com.talriza.view.IssueDialog;
import com.talriza.view.JinniPopup;
import com.talriza.view.TabView;
import com.talriza.view.VideoDetailViewAfter;
import com.talriza.view.VideoDetailViewBefore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalriZa extends SherlockFragmentActivity implements SearchView.OnQueryTextListener
                                                                 , SearchView.OnCloseListener
                                                                 , View.OnClickListener {
	private final String TAG                            = TalriZa.class.getSimpleName();

	/**
	 * Upper bound on OTP polling in milliseconds: 5*60*1000 = 300000 ms, which the TimerTask in
	 * pollingOTP compares with the time elapsed since startTime.
	 */
	private final int TIMEOUT           = 5*60*1000;

	/**
	 * Static handle to the running activity, set in onCreate and cleared in onDestroy; the
	 * AsyncTasks and helpers here use it as their Context, and the Watch Now handler casts it back
	 * to TalriZa.
	 */
	public static Context context = null;

	/**
	 * Expiry text from the last purchase reply; for a package, setPackageExpiry rewrites it in the
	 * MM/dd/yyyy hh:mm:ss a form.
	 */
	public static String expiryDate;

	/**
	 * Holds the background server-registration task started by registerGCM while it runs; its
	 * onPostExecute resets it to null.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	// Search
	private PredictSearchHelper pss             		= new PredictSearchHelper();
	/**
	 * Suggestion list laid over the body; shown while the query text is non-empty and hidden on
	 * submit or when home is pressed.
	 */
	private ListView searchList;
	/**
	 * Captured when the search item is selected, so that a later tab change can collapse the open
	 * search view.
	 */
	private MenuItem searchMenu;
	private SearchView mSearchView;
	/**
	 * Set only when the menu is built online; onQueryTextSubmit collapses it.
	 */
	private MenuItem mSearchItem;
	private ArrayAdapter<String> predictAdapter;

	/**
	 * The one full-screen popup on screen; initPopupLayout dismisses the previous instance before
	 * building the next, so at most one is open at a time.
	 */
	private Dialog popupDialog;
	private ActionDialog actionDialog;

	private InputMethodManager imm;

	// Data Storage
	private DBAdapter 		db;

	// Components
	private LayoutInflater 	inflater;
	private ActionBar   	actionBar;

	// Variables
	private boolean isOffline;
	private float screenDensity;
	private boolean isMobile                    = false;

	// Popup for Payment
	private TalriZa context_for_dialog;
	private View popupAbout, popupTC, popupAccount, popupTransaction,
	popupPayment1,
	popupPayment2, popupPayment3, popupPayment4, 
	popupPayment5, popupPayment6, popupPayment7, 
	popupPayment8, popupPayment9, popupTVCompleted;
	/**
	 * Last index passed to showPopup; onBackPressed reads it to decide whether the pending
	 * mobile-payment reference must be deleted.
	 */
	private int popupIdx;
	private TVPackage pkg;
	private VOD vod;
	private VODType vodType;
	private Channel channel;
	private int subsDur;
	/**
	 * True once a mobile number is known for the reference; it makes showPopup(1) build the
	 * confirmation popup 2 instead of the choice popup 1.
	 */
	public boolean isConfirm  					= false;
	/**
	 * Codes compared with PymtOption.getPaymentType(): 1 is mobile billing and 2 is credit card;
	 * userSelectedPaymentType holds one of them, or -1 when none is chosen.
	 */
	public final int 	Payment_Type_Mobile		= 1;
	public final int 	Payment_Type_CC			= 2;
	/**
	 * Passed unchanged to every purchase request; no code in this class assigns it, so it keeps
	 * the value 0.
	 */
	private int 		mode        			= 0;
	/**
	 * Card details captured by p5check and read later by purchaseTV and purchaseVod when the card
	 * path is taken.
	 */
	private String 		sname, snum, scvv, stype, smobile, sexpiry;
	/**
	 * Account numbers cached from preferences; an empty string means none, which hides the
	 * matching clear button and changes the text of the promo dialog.
	 */
	private String 		ntfNum,
	atmNum;

	/**
	 * Credit read from preferences at start; a positive value shows the promo popup before the
	 * JinniPopup.
	 */
	private int totalCredit 					= 0;

	/**
	 * True when the mobile option was chosen while on mobile data; it selects the automatic
	 * smsLink and polling path instead of typed number and PIN, and every fallback resets it to
	 * false.
	 */
	private boolean is3G    = false;

	/**
	 * Timer and task created by pollingOTP and torn down by stopTimer; startTime marks the start
	 * of the polling window.
	 */
	private Timer OTPTimer;
	private TimerTask OTPTask;
	private long startTime;

	/**
	 * Guard for the tab listener: code that selects a tab only to move its highlight clears this
	 * around the select call, so no fragment transaction is made.
	 */
	private boolean showFrag                    = true;
	/**
	 * True after setCurrentVideo and false after setCurrentPackage; every payment popup and
	 * purchase call branches on it.
	 */
	private boolean isVod;
	/**
	 * Flags shared between the UI thread and the OTP TimerTask: polling is active, a popup is on
	 * screen, and the OTP has arrived.
	 */
	private boolean isOTPPolling;
	private boolean isPopupShown;
	private boolean isOTPReceived;

	/**
	 * Tab labels and icons; the tab index used by showFrag is the position in this list (0 store,
	 * 1 live TV, 2 rentals).
	 */
	private List<TabMenu> menus                 = new ArrayList<TabMenu>();
	/**
	 * Last fragment shown, or the one found in the body container; afterPurchase and
	 * afterPurchaseTV call refresh on it.
	 */
	private iFragment frag;

	private FragmentManager fm;

	// Payment
	private RadioGroup p1RadioGroup;
	private TextView p1_msg, p2_msg, p3_msg, p4_msg, p5_msg, p6_msg,
	p7_msg, p9_msg, 
	p8_msg, p6_text, tc_msg, acct_msg;
	public TextView tvNTFNum, tvSTLNum;
	private EditText p3mobile, p4pin,
	p5cname, p5cnum, p5cvv, p5cexpiry, p5cmobile; 
	private Spinner p5ctype;
	private Button btnST, btnNTF;
	/**
	 * Mobile-payment session: the number being charged, the four-character OTP from the server,
	 * the reference ID and the mode sent when that reference is deleted.
	 */
	private String msisdn, otp, aID, delMode;
	/**
	 * Wrong OTP attempts in popup 4; reset to 0 when the SMS is sent and again after the third
	 * failure.
	 */
	private int trialCount;
	

	/**
	 * The current JinniPopup, kept so that it can be dismissed before a new one opens and on
	 * resume.
	 */
	private JinniPopup d;

	private PymtOption userSelectedPaymentInfo;
	/**
	 * Option ID chosen in the pass chooser; together with the payment type it identifies one
	 * PymtOption of pkg.
	 */
	private int userSelectedPaymentOption;
	private int userSelectedPaymentType = -1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
		// All settings share the ExiteTV preferences file; these values are read once per
		// creation, and initAccount re-reads the two account numbers from preferences instead of
		// using these cached values.
		SharedPreferences sharedPreferences = getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
        isMobile 			= sharedPreferences.getBoolean("is_mobile", false);
		ntfNum 				= sharedPreferences.getString("ntf_number", "");
		atmNum 				= sharedPreferences.getString("atm_number", "");
		totalCredit 		= sharedPreferences.getInt("total_credit", 0);
		screenDensity       = sharedPreferences.getFloat("screen_density", 1f);
		// db in old version
    	int oldDBVersion = sharedPreferences.getInt("old_db_version", 0);
    	
		setContentView(R.layout.main);
		// Orientation is fixed before any layout work: portrait on phones, landscape otherwise.
		setRequestedOrientation(isMobile ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// init
		TalriZa.context = context_for_dialog = this;
		fm = getSupportFragmentManager();
		inflater = LayoutInflater.from(context);
		// isOffline is fixed at creation; showFrag compares it with the current connectivity to
		// detect a switch between online and offline.
		isOffline = !CommUtils.isNetworkAvailable(context);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// Data Storage
		db = new DBAdapter(context);

		// compatibility to old version in database
        switch (oldDBVersion) {
		case 1:
		case 2:
			db.open();
			List<DownloadTask> rv = db.getDownloadTasks();
			db.close();
			if (rv!=null && rv.size() > 0) {
				for (DownloadTask d : rv) {
					for (VODType v : Constants.VOD_TYPE_LIST) {
						if (v.getItemID().equals(d.getId())) {
							d.setParentID(v.getParentID());
							// The adapter is opened and closed around each single update.
							db.open();
							db.updateDownloadTask(d);
							db.close();
						}
					}
				}
				rv.clear();
				rv = null;
			}
    	}
		// Registration runs on every creation; registerGCM itself decides whether any work is
		// needed.
		registerGCM();
		
		CommUtils.setCategories(CommUtils.getPreference(this, 3));
		
		// Categories are parsed here from Constants.categoryResponse, before the first tab is
		// selected further down.
		HTTPResponseHelper.parseCategory(context, Constants.categoryResponse,
				CommUtils.getPreference(TalriZa.this, 3));
		
		// show the promo if user has credit
		if (totalCredit > 0 && ! CommUtils.getPreference(this, 1)) {
			showPromoPopup();
		} else {
			showJinniPopup();
		}

		// The tabs must be built after menus is filled, because each tab's view and listener read
		// menus by index.
		menus.clear();
		menus.add(new TabMenu("Video\nStore", R.drawable.icon_videostore_active, R.drawable.icon_videostore_inactive));
		menus.add(new TabMenu("Live\nTV", R.drawable.icon_livetv_active, R.drawable.icon_livetv_inactive));
		menus.add(new TabMenu("My\nRentals", R.drawable.icon_myrentals_active, R.drawable.icon_myrentals_inactive));
		actionBar = getSupportActionBar();
		initActionBarTabs();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.logo);

		searchList = (ListView)findViewById(R.id.body_search_suggestions);

		RelativeLayout body = (RelativeLayout)findViewById(R.id.body);
		body.setBackgroundResource(isMobile ? R.drawable.bg_port : R.drawable.bg_land);

		// delete all PlayLog records and send the records to server
		if (CommUtils.isNetworkAvailable(context)) {
			// Selecting a tab fires onTabSelected, and that is what shows the first fragment.
			actionBar.getTabAt(0).select();
			db.open();
			// Logs are deleted locally before they are sent, so a failed send is not retried at
			// the next start.
			List<PlayLog> logList = db.getPlayLogs();
			db.deletePlayLogs();
			db.close();
			if (logList != null && logList.size() > 0) {
				for (PlayLog p : logList) {
					// Each log entry goes out as its own request.
					AsyncTaskHelper.sendVideoLog(context, p.getId(), p.getAct(), p.getRemark(), p.getDt());
				}
			}

    		// Resume downloading when not on 3G
    		boolean allowUsing3G = sharedPreferences.getBoolean("allow_using_3g_data", false);
    		// Downloads resume only when the device is not on mobile data.
    		if (! CommUtils.is3G(context)) {
    			DownloadHelper.getInstance().resumeDownloading(context);
    		}

    		// Initiate getURLxml for failed downloadTask
    		db.open();
    		List<DownloadTask> dtList = db.getDownloadTasks();
    		db.close();
    		if (dtList != null && dtList.size() > 0) {
    			taskLoop:
    			for (DownloadTask d : dtList) {
    				// Only tasks in state N, D, Q or S that lack a key or a video URL qualify. The
    				// labelled break stops at the first one matched to a VODType, so at most one
    				// URL request goes out per start.
    				if (d.getStatus().equals("N") ||
    					d.getStatus().equals("D") ||
    					d.getStatus().equals("Q") ||
    					d.getStatus().equals("S")) {
    					if (d.getKey() == null || d.getVideoURL() == null) {
    						for (VODType v : Constants.VOD_TYPE_LIST) {
    							if (v.getItemID().equals(d.getId())) {
    								DownloadHelper.getInstance().getURLxml(context, v);	// only update the current download task
    								break taskLoop;
    							}
    						}
    					}
    				}
    			}
    			dtList.clear();
    			dtList = null;
    		}
		} else {
			actionBar.getTabAt(2).select();
		}
    }

	@Override
	protected void onStart() {
	  super.onStart();
	  // Analytics activity tracking starts here and stops in onStop.
	  EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	private void showPromoPopup() {
		// Runs 300 ms later on the main thread. The preference is set before the dialog is built,
		// so a restart does not show the promo again. On the only path that reaches here,
		// totalCredit is positive, so dialog_43 is the text used.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				CommUtils.setPreference(TalriZa.this, 1, true);
				actionDialog = new ActionDialog(TalriZa.this, false, 
						(totalCredit > 0) ? R.string.dialog_43 : R.string.dialog_44, "OK", null);
				actionDialog.yesBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						actionDialog.dismiss();
						showJinniPopup();
					}
				});
				actionDialog.show();
			}
		}, 300);		
	}
	
	private void showJinniPopup() {
		boolean forceOffline = getSharedPreferences(
			    "ExiteTV", Context.MODE_PRIVATE).getBoolean(
			    "force_offline", false);

		boolean showJinniFreeTrailLater = getSharedPreferences(
				"ExiteTV", Context.MODE_PRIVATE).getBoolean(
						"jinni_later", false);
		
		// Shown only when preference 3 is false, offline mode is not forced, the network is up and
		// the user has not chosen to see it later. The runnable runs 300 ms later and skips the
		// popup if the activity has paused by then.
		if (!CommUtils.getPreference(this, 3)
				&& !forceOffline 
				&& CommUtils.isNetworkAvailable(this) 
				&& !showJinniFreeTrailLater) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (context_for_dialog != null) {
						// Any earlier instance is dismissed first, so only one is open.
						if (d != null)
							d.dismiss();
						d = new JinniPopup(TalriZa.this);
						d.getWindow().getAttributes().dimAmount = 0.5f;
						d.show();
					}
				}
			}, 300);
		}
	}

	/**
	 * Every fragment change goes through here: the keyboard is hidden, the body container is
	 * replaced, and the entry is pushed onto the back stack under the fragment's tag. Every caller
	 * in this class sets that tag to the class's simple name, which is what onBackPressed,
	 * showFrag and the home button compare against.
	 */
	public void show(iFragment frag) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.body_frag, frag, frag.getiTag());
		ft.addToBackStack(frag.getiTag());		// back-stack
		ft.commit();
	}

	/**
	 * Rebuilds the tabs from menus; j captures the loop index so that each listener knows its own
	 * tab.
	 */
	private void initActionBarTabs() {
		actionBar.removeAllTabs();
		for (int i=0; i<menus.size(); i++) {
			final int j = i;
			actionBar.addTab(actionBar.newTab()
					.setCustomView(new TabView(context, menus.get(j).getStr(), menus.get(j).getActive_rsc()))
					.setTabListener(new ActionBar.TabListener() {

						// Every tab's icon is reset to inactive and then the chosen one is
						// highlighted; its fragment is shown unless the caller cleared showFrag.
						public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
							if (searchMenu != null)
								searchMenu.collapseActionView();
							for (int m=0; m<actionBar.getTabCount(); m++) {
								((TabView)actionBar.getTabAt(m).getCustomView()).setViewStyle(
										false, menus.get(m).getInactive_rsc());
							}
							((TabView)tab.getCustomView()).setViewStyle(
									true, menus.get(j).getActive_rsc());

							if (showFrag) {
								showFrag(j);
							}
						}

						public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
						}

						// Reselecting runs showFrag again, which does nothing when that fragment
						// is already on top.
						public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
							if (showFrag) {
								showFrag(j);
							}
						}
					}));
		}
	}


	// -------------------------------- Popup-Settings [START] --------------------------------
	public void setCurrentVideo(VOD vod, VODType type) {
		// The payment popups read vod, vodType and pkg, so one of these setters must run before
		// showPopup starts a purchase.
		isVod = true;
		this.vod = vod; 
		this.vodType = type;
	}

	public void setCurrentPackage(TVPackage pkg) {
		isVod = false;
		this.pkg = pkg;
	}

	/**
	 * The channel passed to prepareWatchLiveTV by the Watch Now button in popup 30.
	 */
	public void setCurrentChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * Chooses and shows the fragment for tab j. The name of the top back-stack entry is compared
	 * with the target's tag, so a fragment already on top is not pushed again. If connectivity now
	 * differs from isOffline, CommUtils.switchOnline is called and nothing is shown here. Offline,
	 * only tab 2 works; the other tabs get a notice whose OK button switches to tab 2.
	 */
	private void showFrag(int j) {
		String curTab = "";
		if (fm.getBackStackEntryCount() > 0) {
			curTab = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();	// get an entry at a specific index (from right) 
		}
		if (isOffline) {
			if (CommUtils.isNetworkAvailable(context)) {
				CommUtils.switchOnline(context, true);
			} else 
				if ( j==2 ) {
					final String str = Frag_MR.class.getSimpleName();
					if (!str.equals(curTab)) {
						frag = new Frag_MR();
						frag.setiTag(str);
						show(frag);
					}
				} else {
					// The notice text depends on whether offline mode was forced in preferences.
					boolean forceOffline = getSharedPreferences(
						    "ExiteTV", Context.MODE_PRIVATE).getBoolean(
						    "force_offline", false);
					actionDialog = new ActionDialog(this, false, 
							forceOffline ? R.string.dialog_35 : R.string.dialog_04, "OK", null);
					actionDialog.yesBtn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							actionDialog.dismiss();
							actionBar.getTabAt(2).select();
						}
					});
					actionDialog.show();
				}
		} else {
			if (!CommUtils.isNetworkAvailable(context)) {	// if switch from goonline to goffline
				CommUtils.switchOnline(context, false);
			} else
				if (j==0) {
					final String str = Frag_VSMain.class.getSimpleName();
					if (!str.equals(curTab)) {
						frag = new Frag_VSMain();
						frag.setiTag(str);
						show(frag);
					}
				} else 
					if (j==1) {
						final String str = Frag_TVList.class.getSimpleName();
						if (!str.equals(curTab)) {
							frag = new Frag_TVList();
							frag.setiTag(str);
							show(frag);
						}
					}
					else 
						if (j==2) {
							final String str = Frag_MR.class.getSimpleName();
							if (!str.equals(curTab)) {
								frag = new Frag_MR();
								frag.setiTag(str);
								show(frag);
							}
						}
		}
	}

	/**
	 * Search is wired only when online and offline mode is not forced; otherwise the inflated menu
	 * is cleared, so the action bar has no items. When context is null, the inflated menu stays
	 * without any search setup.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		boolean forceOffline = getSharedPreferences(
        "ExiteTV", Context.MODE_PRIVATE).getBoolean(
        				"force_offline", false);
		if (context != null)
			if (!forceOffline && CommUtils.isNetworkAvailable(context)) {
			mSearchItem = menu.findItem(R.id.search);
			mSearchView = (SearchView)menu.findItem(R.id.search).getActionView();
			initSearch();
		} else {
			menu.clear();
		}
		return true;
	}
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Menu items map to popup indices (24 account, 21 history, 22 support, 20 about) or to direct
	 * actions; unknown items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		switch (item.getItemId()) {
		// Home returns to the store's main fragment. The tab is selected with showFrag cleared, so
		// no new transaction is made, and the back stack is popped down to the Frag_VSMain entry,
		// which stays. Offline, home does nothing. This branch expects at least one entry on the
		// back stack.
		case android.R.id.home: 
			if (!isOffline) {
				if (searchList != null) searchList.setVisibility(View.GONE);
				// retrieve an entry at specific index (from right)
				String str = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
				.getName();
				if (!str.equals(Frag_VSMain.class.getSimpleName())) {
					showFrag = false;
					actionBar.getTabAt(0).select();
					showFrag = true;
					fm.popBackStack(Frag_VSMain.class.getSimpleName(), 0);
					actionBar.setDisplayHomeAsUpEnabled(false);
				}
			}
			break;
		case R.id.search:
			searchMenu = item;
			onSearchRequested();
			break;
		case R.id.account:		showPopup(24); break;
		case R.id.movie_interest: 
			frag = new Frag_Jinni1();
			frag.setiTag(Frag_Jinni1.class.getSimpleName());
			show(frag);
			break;
		case R.id.history:	   showPopup(21); break;
		case R.id.support:  	showPopup(22); break;
		case R.id.tnc:			getDisclaimer(); break;
		case R.id.about:		showPopup(20); break;
		default: rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}

	/**
	 * Clears isPopupShown first; the OTP timer sees the flag and stops polling at its next tick.
	 */
	private void hidePopup() {
		isPopupShown = false;
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
	}

	/**
	 * Central dispatcher: it records the index, inflates a fresh layout for that index, binds it
	 * in the matching init method and passes it to initPopupLayout. Indices 0, 22, 25 and 26 open
	 * their own dialogs instead, and 8 starts a mobile purchase and then shows 6. An unlisted
	 * index only sets the two fields.
	 */
	public void showPopup(int choice) {
		isPopupShown = true;
		popupIdx = choice;
		switch (choice) {
		case 0: initPopupPaymentChoose(); break;	// Choose Payment Type
		case 1: 
			// Index 1 continues when Constants.AcquireRightsSuccess is set, or for a package. A
			// confirmation for a package with no payment type chosen is dropped, so the user picks
			// again in popup 1; otherwise a confirmed number goes straight to popup 2.
			if (Constants.AcquireRightsSuccess || !isVod) {
				if (isConfirm && !isVod && getUserSelectedPaymentType() == -1) {
					isConfirm = false;
				}
				if (!isConfirm) {
					popupPayment1 = inflater.inflate(R.layout.popup_payment1, null);
					initPopupPayment1(); initPopupLayout(popupPayment1, false, isMobile);
				} else {
					popupPayment2 = inflater.inflate(R.layout.popup_payment2, null);
					initPopupPayment2(); initPopupLayout(popupPayment2, false, isMobile);
				}
			} else
				CommUtils.showAlertDialog(context, "Failed to process your payment request. Please " +
						"ensure that your device is in the original condition and has not\n\t\tbeen rooted/jailbroken.");

			break;

		// Popups 3, 4 and 5 take typed input, so they open with the soft keyboard visible.
		case 3: popupPayment3 = inflater.inflate(R.layout.popup_payment3, null);
		initPopupPayment3(); initPopupLayout(popupPayment3, true, isMobile); break;
		case 4: popupPayment4 = inflater.inflate(R.layout.popup_payment4, null);
		initPopupPayment4(); initPopupLayout(popupPayment4, true, isMobile); break;
		case 5: popupPayment5 = inflater.inflate(R.layout.popup_payment5, null);
		initPopupPayment5(); initPopupLayout(popupPayment5, true, isMobile); break;
		case 6: popupPayment6 = inflater.inflate(R.layout.popup_payment6, null);
		initPopupPayment6(); initPopupLayout(popupPayment6, false, isMobile); break;
		case 7: popupPayment7 = inflater.inflate(R.layout.popup_payment7, null);
		initPopupPayment7(); initPopupLayout(popupPayment7, false, isMobile); break;
		// Starts the mobile purchase and then shows the waiting popup 6; the request is
		// asynchronous, so its reply arrives after popup 6 is on screen.
		case 8: 
			checkPersonalization(true);
			showPopup(6);
			break;
		case 9: popupPayment9 = inflater.inflate(R.layout.popup_payment9, null);
		initPopupPayment9(); initPopupLayout(popupPayment9, false, isMobile); break;

		// Regular
		case 20: popupAbout = inflater.inflate(R.layout.popup_about, null);
		initAbout(); initPopupLayout(popupAbout, false, isMobile); break;
		case 21: popupTransaction = inflater.inflate(R.layout.popup_transaction, null);
		// The transaction history always opens full screen, whatever the device type.
		initTransaction(); initPopupLayout(popupTransaction, false, true); break;
		case 22: new IssueDialog(context).show(); break;
		case 23: popupTC = inflater.inflate(R.layout.popup_claimer, null);
		initTC(); initPopupLayout(popupTC, false, isMobile); break;
		case 24: popupAccount = inflater.inflate(R.layout.popup_account, null);
		initAccount(); initPopupLayout(popupAccount, false, isMobile); break;

		case 25: initPromoDialog(); break;
		case 26: initFreeDialog(); break;

		case 30: popupTVCompleted = inflater.inflate(R.layout.popup_payment_tv_complete, null) ;
		initPopupPaymentTVComplete(); initPopupLayout(popupTVCompleted, false, isMobile); break;
		}
	}

	/**
	 * Builds a new dialog with no title bar for v; it can be cancelled with back or by touching
	 * outside it. When not full screen, the window is 650 * screenDensity pixels wide and full
	 * height, with the background dimmed: at a density of 1.5 that gives 975 px.
	 */
	private void initPopupLayout(View v, boolean showSoftKeyboard, boolean isFullScreen) {
		if (popupDialog != null) {
			popupDialog.dismiss();
		}

		popupDialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
		popupDialog.setContentView(v);
		popupDialog.setCancelable(true);
		popupDialog.setCanceledOnTouchOutside(true);

		if (!isFullScreen) {
			Window window = popupDialog.getWindow();
			window.setLayout((int)(650 * screenDensity), WindowManager.LayoutParams.FILL_PARENT);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.8f;						// black background transparency
			lp.verticalWeight = 0.5f;					// popup vertical centering 
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		if (showSoftKeyboard) {
			popupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// Show the dialog; a failure is logged and not retried
		try {
			popupDialog.show();
		} catch (Exception e) {
			Log.v("testdb", "popupDialog.show");
		}
	}

	/**
	 * Confirmation before clearing an account number; the clearing action is bound to noBtn. With
	 * isST true the atomic reference is deleted with mode N; otherwise the notification number is
	 * cleared through setAcctInfo. Either way the matching button is hidden at once.
	 */
	private void showClearAlert(final boolean isST) {
		final ActionDialog dialog = new ActionDialog(context, true, isST ? R.string.dialog_25 : R.string.dialog_26, "Cancel", "Confirm");
		dialog.noBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				if (isST) {
					deleteAtomicReg("N");	// From Account Info Popup only
					btnST.setVisibility(View.GONE);
				} else {
					AsyncTaskHelper.setAcctInfo(TalriZa.this, null, 0L, "delete", null);
					btnNTF.setVisibility(View.GONE);
				}
			}
		});
		dialog.show();
	}

	private void initPromoDialog() {
		// Purchase with credit for the current video, so vod and vodType must be set. Without a
		// stored notification number the user types a code, and only an 8-character code is sent;
		// with a stored number, that number is sent without asking.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_input);
		dialog.setCancelable(true);
		final EditText input = (EditText)dialog.findViewById(R.id.dialog_input);
		TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
		TextView msg = (TextView)dialog.findViewById(R.id.dialog_msg);
		Button confirmBtn = (Button)dialog.findViewById(R.id.dialog_yes);
		Button cancelBtn = (Button)dialog.findViewById(R.id.dialog_no);

		confirmBtn.setText("OK");
		cancelBtn.setText("CANCEL");
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.dialog_40);
		if (ntfNum.equals("")) {
			msg.setText(getString(R.string.dialog_42, totalCredit));
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			input.setVisibility(View.VISIBLE);
		} else {
			msg.setText(getString(R.string.dialog_41, totalCredit));
			input.setVisibility(View.GONE);
		}

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (ntfNum.equals("")) {
					String code = input.getText().toString();
					String paymentIdString = "";
					// A code of any other length, such as 7 characters, does nothing, and the
					// dialog stays open for another try.
					if (code.length() == 8) {
						AsyncTaskHelper.purchaseWithCredit(context, code, vod.getItemID(), vodType.getFreeFlag(), vodType.getPrice(),
								vodType.getFormatType(), mode, paymentIdString, "Videos");
						dialog.dismiss();
					}           
				} else {
					String paymentIdString = "";
					AsyncTaskHelper.purchaseWithCredit(context, ntfNum, vod.getItemID(), vodType.getFreeFlag(), vodType.getPrice(),
							vodType.getFormatType(), mode, paymentIdString, "Videos");
					dialog.dismiss();           
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();           
			}
		});
		dialog.show();
	}

	private void initAbout() {
		// Stays "ERROR" if the package lookup fails.
		String versionName = "ERROR";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;		
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView appName = (TextView)popupAbout.findViewById(R.id.about_name);
		TextView appVer = (TextView)popupAbout.findViewById(R.id.about_version);
		TextView appId = (TextView)popupAbout.findViewById(R.id.about_device_id);
		// device_id defaults to an empty string, which leaves the field blank.
		String deviceID = getSharedPreferences(
			    "ExiteTV", Context.MODE_PRIVATE).getString(
				"device_id", "");
		appName.setText(R.string.app_name);
		appVer.setText("Version " + versionName);
		appId.setText(deviceID);
	}

	/**
	 * Binds the account popup: re-reads both account numbers from preferences, shows N/A for empty
	 * ones with their clear buttons hidden, and wires the mobile-data toggle to the
	 * allow_using_3g_data preference.
	 */
	private void initAccount() {
		acct_msg = (TextView)popupAccount.findViewById(R.id.account_msg);
		acct_msg.setText(null);
		tvSTLNum = (TextView)popupAccount.findViewById(R.id.account_singtel);
		tvNTFNum = (TextView)popupAccount.findViewById(R.id.account_notification);
		TextView singtelName = (TextView)popupAccount.findViewById(R.id.account_singtel_name);
		TextView ntfName = (TextView)popupAccount.findViewById(R.id.account_notification_name);
		btnST = (Button)popupAccount.findViewById(R.id.account_btn_singtel);
		btnNTF = (Button)popupAccount.findViewById(R.id.account_btn_notification);
		
		// Mobile data download setting
		final TextView threeGStatus = (TextView) popupAccount.findViewById(R.id.three_g_status);
		TextView mobileStatusTitle = (TextView) popupAccount.findViewById(R.id.mobile_data_title);
		ToggleButton threeGToggle = (ToggleButton) popupAccount.findViewById(R.id.three_g_toggle);
		// TextView.setTextSize takes sp: 15 on phones, 18 on tablets.
		threeGStatus.setTextSize(isMobile ? 15f : 18f);
		mobileStatusTitle.setTextSize(isMobile ? 15f : 18f);
		threeGToggle.setTextSize(isMobile ? 15f : 18f);
		

		acct_msg.setTextSize(isMobile ? 16f : 20f);
		tvSTLNum.setTextSize(isMobile ? 15f : 18f);
		tvNTFNum.setTextSize(isMobile ? 15f : 18f);
		singtelName.setTextSize(isMobile ? 15f : 18f);
		ntfName.setTextSize(isMobile ? 15f : 18f);
		btnST.setTextSize(isMobile ? 15f : 18f);
		btnNTF.setTextSize(isMobile ? 15f : 18f);

		SharedPreferences sharedPreferences = getSharedPreferences(
			    "ExiteTV", Context.MODE_PRIVATE);
		atmNum = sharedPreferences.getString("atm_number", "");
		ntfNum = sharedPreferences.getString("ntf_number", "");
		Log.e(TAG, "atmNum " + atmNum);
		tvSTLNum.setText(atmNum.equals("") ? "N/A" : atmNum);	// SETAccountInfo
		tvNTFNum.setText(ntfNum.equals("") ? "N/A" : ntfNum);	// SETAccountInfo

		btnST.setVisibility(atmNum.equals("") ? View.GONE : View.VISIBLE);
		btnNTF.setVisibility(ntfNum.equals("") ? View.GONE : View.VISIBLE);
		btnST.setOnClickListener(this);
		btnNTF.setOnClickListener(this);
		
		// Mobile data download setting
		boolean allowUsing3G = sharedPreferences.getBoolean("allow_using_3g_data", false);
		// One editor is created and reused by the listener; each change is committed at once.
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		if (allowUsing3G) {
			threeGStatus.setText("Status: Enabled");
			threeGToggle.setChecked(true);
		} else {
			threeGStatus.setText("Status: Disabled");
			threeGToggle.setChecked(false);
		}
		threeGToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					threeGStatus.setText("Status: Enabled");
					editor.putBoolean("allow_using_3g_data", true);
				} else {
					// Turning mobile data off stops the running download before the setting is
					// saved.
					DownloadHelper.getInstance().stopDownload(context, null, true);
					threeGStatus.setText("Status: Disabled");
					editor.putBoolean("allow_using_3g_data", false);
				}
				editor.commit();
			}
		});
	}

	/**
	 * Shows the overlay and hides the accept buttons, so the disclaimer is read-only;
	 * getDisclaimer fills tc_msg after showing popup 23.
	 */
	private void initTC() {
		tc_msg = (TextView)popupTC.findViewById(R.id.claimer_msg);
		LinearLayout layout = (LinearLayout)popupTC.findViewById(R.id.claimer_overlay);
		LinearLayout btns = (LinearLayout)popupTC.findViewById(R.id.claimer_btns);

		layout.setVisibility(View.VISIBLE);
		btns.setVisibility(View.GONE);
	}

	/**
	 * Fills the history table from Constants.TRANS_LIST: null means the fetch failed (err_msg01)
	 * and an empty list means no records (err_msg03). Otherwise every row below the two header
	 * rows is removed, and one row per transaction is added with seven cells, the last of them a
	 * Report Error button.
	 */
	private void initTransaction() {
		TextView trans_msg = (TextView)popupTransaction.findViewById(R.id.trans_msg);
		TextView tvSN = (TextView)popupTransaction.findViewById(R.id.trans_sn);
		TextView tvPDate = (TextView)popupTransaction.findViewById(R.id.trans_purchase);
		TextView tvEDate = (TextView)popupTransaction.findViewById(R.id.trans_expired);
		TextView tvPayment = (TextView)popupTransaction.findViewById(R.id.trans_payment);
		TextView tvPrice = (TextView)popupTransaction.findViewById(R.id.trans_price);
		TextView tvTitle = (TextView)popupTransaction.findViewById(R.id.trans_title);

		trans_msg.setTextSize(isMobile ? 16f : 20f);
		tvSN.setTextSize(isMobile ? 16f : 20f);
		tvPDate.setTextSize(isMobile ? 16f : 20f);
		tvEDate.setTextSize(isMobile ? 16f : 20f);
		tvPayment.setTextSize(isMobile ? 16f : 20f);
		tvPrice.setTextSize(isMobile ? 16f : 20f);
		tvTitle.setTextSize(isMobile ? 16f : 20f);

		TableLayout tbl = (TableLayout)popupTransaction.findViewById(R.id.transaction_tbl);

		if (Constants.TRANS_LIST == null) {
			trans_msg.setText(R.string.err_msg01);
			tbl.setVisibility(View.GONE);
		} else {
			if (Constants.TRANS_LIST.size() == 0) {		// Success but no records
				trans_msg.setText(R.string.err_msg03);
				tbl.setVisibility(View.GONE);
			} else {
				tbl.setVisibility(View.VISIBLE);
				// With 5 children, for example, removeViews(2, 3) removes children 2 to 4 and
				// keeps 0 and 1.
				tbl.removeViews(2, tbl.getChildCount()-2);	// except 2 headings rows
				trans_msg.setText(null);

				// Row height scaled by screen density
				TableRow.LayoutParams params = new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, (int)((isMobile ? 50 : 60)*screenDensity));
				params.setMargins(0, 0, 20, 0);

				TableRow[] trs = new TableRow[Constants.TRANS_LIST.size()]; 
				for (int i=0; i<Constants.TRANS_LIST.size(); i++) {
					trs[i] = new TableRow(context);
					trs[i].setLayoutParams(params);
					trs[i].addView(getTransCell(""+Constants.TRANS_LIST.get(i).getSno(), false, false), params);
					trs[i].addView(getTransCell(Constants.TRANS_LIST.get(i).getTransactionDate(), false, true), params);
					trs[i].addView(getTransCell(Constants.TRANS_LIST.get(i).getTitle().replace("(HD)", ""), false, false), params);
					trs[i].addView(getTransCell(Constants.TRANS_LIST.get(i).getExpiryViewDate(), false, true), params);
					trs[i].addView(getTransCell(Constants.TRANS_LIST.get(i).getPaymentMode(), false, true), params);
					trs[i].addView(getTransCell("$"+Constants.TRANS_LIST.get(i).getItemPrice(), false, false), params);
					trs[i].addView(getTransCell("Report Error", true, false), params);
					tbl.addView(trs[i]);
				}

				// Both the row and its seventh cell (index 6, the button) open the issue dialog
				// for that transaction; m captures the index for each listener.
				for (int i=0; i<Constants.TRANS_LIST.size(); i++) {
					final int m = i;
					trs[m].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new IssueDialog(context, Constants.TRANS_LIST.get(m)).show();
						}
					});
					trs[m].getChildAt(6).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							new IssueDialog(context, Constants.TRANS_LIST.get(m)).show();
						}
					});
				}
			}
		}
	}

	/**
	 * Builds one table cell from trimmed text: a grey Button with a shadow for actions, or a
	 * single-line TextView in the table colour for data.
	 */
	private View getTransCell(String text, boolean isBtn, boolean isWrap) {
		text = text.trim();
		TextView tv;
		if (isBtn) {
			tv = new Button(context);
			((Button)tv).setText(text);
			((Button)tv).setTextSize(16f);
			((Button)tv).setTextColor(Color.WHITE);
			((Button)tv).setBackgroundResource(R.drawable.bg_btn_grey3);
			((Button)tv).setShadowLayer(2, 2, 2, 0xff000000);
		} else {
			tv = new TextView(context);
			tv.setLines(isWrap ? (isMobile ? 1 : 1 ) : 1);
			tv.setText(text);
			tv.setTextSize(16f);
			tv.setTextColor(getResources().getColor(R.color.tblack));
		}
		return tv;
	}

	@Override
	protected void onPause() {
		// Clearing context_for_dialog cancels the delayed JinniPopup runnable's work, and any
		// progress dialog is closed while the activity is not in front.
		super.onPause();
		context_for_dialog = null;
		CommUtils.cancelProgressDialog();
	}


	// -------------------------------- Popup-Settings [END] --------------------------------

	// -------------------------------- Popup-Payment [START] --------------------------------

	private void initPopupPaymentChoose() {
		// Popup 0: without preference 2 set, only dialog_34 appears, and its OK closes the popup.
		// With a package, its mobile (type 1) options become strings of the form "id:name
		// ($price)", and at most the first two fill the pass buttons; tapping one stores the ID
		// and opens popup 1. Without a package, nothing is shown.
		if (! CommUtils.getPreference(context, 2)) {
			final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_34, "OK", null);
			dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hidePopup();
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			if (pkg != null) {
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.payment_choose);
				dialog.setCancelable(true);
				List<String> paymentTypeList = new ArrayList<String>();
				Button btnPass1 = (Button)dialog.findViewById(R.id.btnPass1);
				Button btnPass2 = (Button)dialog.findViewById(R.id.btnPass2);
				Button btnCancleButton = (Button)dialog.findViewById(R.id.btnCancle);
				btnPass1.setVisibility(View.GONE);
				btnPass2.setVisibility(View.GONE);
				PymtOption paymentOption;
				for (int i=0; i<pkg.getPymtOptions().size(); i++) {
					paymentOption = pkg.getPymtOptions().get(i);
					if (paymentOption != null) {
						if (paymentOption.getPaymentType() == 1) {
							Log.e(TAG, "paymentOption" + String.valueOf(paymentOption.getPrice()));
							paymentTypeList.add(paymentOption.getOptionId() + ":" + paymentOption.getOptionName() + " ($"+
									Constants.DECIMAL_FORMAT1.format(paymentOption.getPrice()) + ")");
						}
					}
				}
				if (paymentTypeList.size() > 0) {
					btnPass1.setVisibility(View.VISIBLE);
					// For example "12:Name ($p)" splits into parts[0] "12", which parseInt turns
					// into option 12, and parts[1] "Name ($p)" as the button text.
					final String[] parts = paymentTypeList.get(0).split(":");
					btnPass1.setText(parts[1]);
					btnPass1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setUserSelectedPaymentOption(Integer.parseInt(parts[0]));
							dialog.dismiss();
							showPopup(1);
						}
					});
				}
				if (paymentTypeList.size() > 1) {
					btnPass2.setVisibility(View.VISIBLE);
					final String[] parts = paymentTypeList.get(1).split(":");
					btnPass2.setText(parts[1]);
					btnPass2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setUserSelectedPaymentOption(Integer.parseInt(parts[0]));
							dialog.dismiss();
							showPopup(1);
						}
					});
				}

				btnCancleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Popup 1 binds the choice screen. For a video both radio buttons stay visible. For a package
	 * they are hidden, the type defaults to mobile, and only the buttons for payment types the
	 * package offers come back, each updating the shown price when checked. Next and Cancel go to
	 * onClick.
	 */
	private void initPopupPayment1() {					// ---- Payment Popup 1
		p1_msg = (TextView)popupPayment1.findViewById(R.id.p1_msg);
		p1_msg.setText(null);
		TextView title = (TextView)popupPayment1.findViewById(R.id.p1_title);
		TextView stepMsg = (TextView)popupPayment1.findViewById(R.id.p1_stepmsg);
		LinearLayout detailView = (LinearLayout)popupPayment1.findViewById(R.id.p1_detail);
		p1RadioGroup = (RadioGroup)popupPayment1.findViewById(R.id.p1_radio_group);
		final RadioButton btnAtomic = (RadioButton)popupPayment1.findViewById(R.id.p1_radio_atomic);
		final RadioButton btnCredit = (RadioButton)popupPayment1.findViewById(R.id.p1_radio_credit);
		final Button btnNext = (Button)popupPayment1.findViewById(R.id.p1_next);
		final Button btnCancel = (Button)popupPayment1.findViewById(R.id.p1_cancel);

		if (isVod) {
			title.setText(R.string.rent);
			stepMsg.setText(R.string.msg_pay_11);
			VideoDetailViewBefore videoDetailViewBefore = new VideoDetailViewBefore(context, vod);
			detailView.addView(videoDetailViewBefore);
		} else {
			btnAtomic.setVisibility(View.GONE);
			btnCredit.setVisibility(View.GONE);
			final ChannelDetailViewBefore channelDetailViewBefore = new ChannelDetailViewBefore(context, pkg);
			// Defaulting to mobile here means a package purchase has a payment type even if the
			// user never touches the radios.
			setUserSelectedPaymentType(Payment_Type_Mobile);
			channelDetailViewBefore.updatePrice();
			for (PymtOption option: pkg.getPymtOptions()) {
				if (option.getPaymentType() == Payment_Type_Mobile) {
					btnAtomic.setVisibility(View.VISIBLE);
					btnAtomic.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
							if (checked) {
								setUserSelectedPaymentType(Payment_Type_Mobile);
								channelDetailViewBefore.updatePrice();
							}
						}
					});
				} else if (option.getPaymentType() == Payment_Type_CC) {
					btnCredit.setVisibility(View.VISIBLE);
					btnCredit.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
							if (checked) {
								setUserSelectedPaymentType(Payment_Type_CC);
								channelDetailViewBefore.updatePrice();
							}
						}
					});
				}
			}
			stepMsg.setText(R.string.msg_pay_11_TV);
			detailView.addView(channelDetailViewBefore);
		}

		btnNext.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}


	/**
	 * Popup 2 confirms a known number: it shows the number and names the charge target from the
	 * selected payment type.
	 */
	private void initPopupPayment2() {					// ---- Payment Popup after basic information is valid
		p2_msg = (TextView)popupPayment2.findViewById(R.id.p2_msg);
		p2_msg.setText(null);
		TextView title = (TextView)popupPayment2.findViewById(R.id.p2_title);
		TextView tvText = (TextView)popupPayment2.findViewById(R.id.p2_text);
		TextView txtChargeTo = (TextView)popupPayment2.findViewById(R.id.txtChargeTo);
		LinearLayout detailView = (LinearLayout)popupPayment2.findViewById(R.id.p2_detail);
		Button btnAtomic = (Button)popupPayment2.findViewById(R.id.p2_btn_atomic);
		Button btnChange = (Button)popupPayment2.findViewById(R.id.p2_btn_change);
		Button btnCredit = (Button)popupPayment2.findViewById(R.id.p2_btn_credit);
		Button btnCancel = (Button)popupPayment2.findViewById(R.id.p2_cancel);

		// A 10-character msisdn such as "6512345678" shows as "12345678", while an 8-character
		// value is shown whole; msisdn must already be set.
		tvText.setText(msisdn.substring(msisdn.length()==8 ? 0 : 2));
		txtChargeTo.setText(String.format(getResources().getString(R.string.msg_pay_21),getChargeToName()));

		if (isVod) {
			title.setText(R.string.rent);
			VideoDetailViewBefore videoDetailViewBefore = new VideoDetailViewBefore(context, vod);
			detailView.addView(videoDetailViewBefore);
		} else {
			final ChannelDetailViewBefore channelDetailViewBefore = new ChannelDetailViewBefore(context, pkg);
			channelDetailViewBefore.updatePrice();
			detailView.addView(channelDetailViewBefore);
		}

		btnAtomic.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		btnCredit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);					// ---- Payment Popup 2 END
	}

	/**
	 * Popup 3 asks for the mobile number; Enter on the field does the same as Continue.
	 */
	private void initPopupPayment3() {					// ---- Payment Popup 3 Enter Mobile Number
		p3_msg = (TextView)popupPayment3.findViewById(R.id.p3_msg);
		p3_msg.setText(null);

		p3mobile = (EditText)popupPayment3.findViewById(R.id.p3_mobile);
		TextView title = (TextView)popupPayment3.findViewById(R.id.p3_title);
		Button btnCont = (Button)popupPayment3.findViewById(R.id.p3_next);
		Button btnCancel = (Button)popupPayment3.findViewById(R.id.p3_cancel);
		title.setText(isVod ? R.string.rent : R.string.subscribe);

		btnCont.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		p3mobile.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rv = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					p3check();
					rv = true;
				}
				return rv;
			}
		});
	}								// ---- Payment Popup 3 END

	/**
	 * Accepts exactly 8 characters that parse as an int, builds msisdn by prefixing "65", and
	 * creates the reference with the current aID. Any other input shows err_msg10 and stays on
	 * popup 3.
	 */
	private void p3check() {							// ---- Check Mobile Number
		String number = p3mobile.getText().toString();
		if (number.equals("") || number.length() != 8) {
			p3_msg.setText(R.string.err_msg10);
		} else {
			try {
				// Only whether the parse succeeds matters; a NumberFormatException means a
				// non-digit character.
				Integer.parseInt(number);	// Check if integer
				msisdn = "65" + number;
				createAtomicReg(msisdn, aID);
			} catch (NumberFormatException e) {
				p3_msg.setText(R.string.err_msg10);
			}
		}
	}

	/**
	 * Popup 4 takes the OTP; Enter or Confirm calls getAtomicReg2 to fetch the server's OTP, and
	 * that reply then calls p4check.
	 */
	private void initPopupPayment4() {					// ---- Payment Popup 4 Enter PIN
		p4_msg = (TextView)popupPayment4.findViewById(R.id.p4_msg);
		p4_msg.setText(null);

		p4pin = (EditText)popupPayment4.findViewById(R.id.p4_pin);
		TextView title = (TextView)popupPayment4.findViewById(R.id.p4_title);
		Button btnConfirm = (Button)popupPayment4.findViewById(R.id.p4_confirm);
		Button btnCancel = (Button)popupPayment4.findViewById(R.id.p4_cancel);
		title.setText(isVod ? R.string.rent : R.string.subscribe);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		p4pin.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rv = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					getAtomicReg2();
					rv = true;
				}
				return rv;
			}
		});
	}								// ---- Payment Popup 4 END

	/**
	 * Compares the typed 4-character PIN with otp from the server. A match updates the reference
	 * and shows popup 6. A mismatch counts a trial: the first miss shows "2 trial/s left", the
	 * second "1", and the third deletes the reference, returns to popup 1 and resets the count.
	 */
	private void p4check() {							// ---- Check PIN
		String pin = p4pin.getText().toString();
		if (!pin.equals("") && pin.length() == 4) {
			try {
				Integer.parseInt(pin);
				if (pin.length() == 4) {
					// otp is null when the server reply held no 4-character OTP; that case shows
					// err_msg12 and does not use up a trial.
					if (otp != null && otp.length() >= 2) {
						if (pin.equals(otp)) {
							p4_msg.setText(null);		
							updateAtomicReg();
							showPopup(6);
						} else {
							trialCount++;
							if (trialCount == 3) {
								deleteAtomicReg(delMode);
								showPopup(1);
								trialCount = 0;
							} else {
								p4_msg.setText("Invalid OTP. " + (3 - trialCount) + " trial/s left.");
							}
						}
					} else {		// otp missing or too short
						p4_msg.setText(R.string.err_msg12);
					}
				}
			} catch (NumberFormatException e) {
				p4_msg.setText(R.string.err_msg12);
			}
		} else {
			p4_msg.setText("OTP number not correct.");
		}
	}

	/**
	 * Popup 5 collects card details; Enter on the mobile field or Confirm runs p5check. The card
	 * type spinner offers Visa and MasterCard and starts on the first.
	 */
	private void initPopupPayment5() {					// ---- Payment Popup 5 Enter Credit Card Information
		p5_msg = (TextView)popupPayment5.findViewById(R.id.p5_msg);
		p5_msg.setText(null);

		p5cname = (EditText)popupPayment5.findViewById(R.id.p5_ccname);
		p5cnum = (EditText)popupPayment5.findViewById(R.id.p5_ccnum);
		p5cvv = (EditText)popupPayment5.findViewById(R.id.p5_cvv);
		p5cexpiry = (EditText)popupPayment5.findViewById(R.id.p5_ccexpiry);
		p5cmobile = (EditText)popupPayment5.findViewById(R.id.p5_ccmobile);
		p5ctype = (Spinner)popupPayment5.findViewById(R.id.p5_cctype);

		TextView title = (TextView)popupPayment5.findViewById(R.id.p5_title);
		Button btnConfirm = (Button)popupPayment5.findViewById(R.id.p5_confirm);
		Button btnCancel = (Button)popupPayment5.findViewById(R.id.p5_cancel);

		p5cname.requestFocus();
		p5cname.setNextFocusDownId(R.id.p5_ccnum);

		title.setText(isVod ? R.string.rent : R.string.subscribe);

		p5cmobile.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean rv = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					p5check();
					rv = true;
				}
				return rv;
			}
		});

		List<String> types = new ArrayList<String>();
		types.add("Visa");
		types.add("MasterCard");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, R.layout.spinner_main, types);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		p5ctype.setAdapter(adapter);
		p5ctype.setSelection(0);

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}								// ---- Payment Popup 5 END

	/**
	 * Checks in order and stops at the first failure: a non-empty name, a 16-character number, a
	 * 3-character CVV, an expiry accepted by CommUtils.validateCCDate, and a mobile number of at
	 * least 8 characters. On success it shows the waiting popup 6 and starts the card purchase;
	 * both branches do the same.
	 */
	private void p5check() {							// ---- Check Credit Card Information
		// Values are trimmed and kept in fields because purchaseTV and purchaseVod read them
		// later.
		sname = p5cname.getText().toString().trim();
		snum = p5cnum.getText().toString().trim();
		scvv = p5cvv.getText().toString().trim();
		sexpiry = p5cexpiry.getText().toString().trim();
		smobile = p5cmobile.getText().toString().trim();
		stype = p5ctype.getSelectedItem().toString();

		if (sname.equals("")) {
			p5_msg.setText(R.string.err_msg05);
			p5cname.requestFocus();
		} else if (snum.length() != 16) {
			p5_msg.setText(R.string.err_msg06);
			p5cnum.requestFocus();
			p5cname.requestFocus();
		} else if (scvv.length() != 3) {
			p5_msg.setText(R.string.err_msg07);
			p5cvv.requestFocus();
			p5cname.requestFocus();
		} else if (!CommUtils.validateCCDate(sexpiry)) {
			p5_msg.setText(R.string.err_msg08);
			p5cexpiry.requestFocus();
			p5cname.requestFocus();
		} else if (smobile.length() < 8) {
			p5_msg.setText(R.string.err_msg09);
			p5cmobile.requestFocus();
			p5cname.requestFocus();
		} else {
			p5_msg.setText(null);

			if (isVod) {
				showPopup(6);
				checkPersonalization(false);
			} else {
				showPopup(6);
				checkPersonalization(false);
			}
		}
	}

	/**
	 * Popup 6 is the waiting screen; the purchase and update callbacks later overwrite its two
	 * text views with any error.
	 */
	private void initPopupPayment6() {					// ---- Payment Popup 6
		p6_msg = (TextView)popupPayment6.findViewById(R.id.p6_msg);
		p6_text = (TextView)popupPayment6.findViewById(R.id.p6_text);
		TextView title = (TextView)popupPayment6.findViewById(R.id.p6_title);

		p6_msg.setText(null);
		p6_text.setText(R.string.msg_pay_61);
		title.setText(isVod ? R.string.rent : R.string.subscribe);
	}											// ---- Payment Popup 6 END

	/**
	 * Popup 30 confirms a package purchase: it puts the charge target into the layout's own format
	 * string, then shows what was charged, either the mobile number without its prefix or the card
	 * masked to its last four digits.
	 */
	private void initPopupPaymentTVComplete() {
		TextView txtChargeTo = (TextView)popupTVCompleted.findViewById(R.id.txtPaymentchargedTo);
		PymtOption pymtOption = getUserSelectedPaymentInfo();
		boolean isAtomic = false;
		int type = getUserSelectedPaymentType();
		if (type == Payment_Type_Mobile) {
			isAtomic = true;
		}
		if (pymtOption != null) {
			txtChargeTo.setText(String.format(txtChargeTo.getText().toString(), getChargeToName()));
		}
		TextView txtChargeNumber = (TextView)popupTVCompleted.findViewById(R.id.txtPaymentChargedToNumber);
		if (isAtomic) {
			txtChargeNumber.setText(msisdn != null ? msisdn.substring(msisdn.length()==8 ? 0 : 2) : "");
		} else {
			// A 16-character card number shows as XXXX-XXXX-XXXX- followed by characters 12 to 15;
			// p5check accepts only 16 characters.
			txtChargeNumber.setText("XXXX-XXXX-XXXX-"+snum.substring(12, 16));
		}

		LinearLayout channelDetailContainer = (LinearLayout)popupTVCompleted.findViewById(R.id.channelDetailContainer);
		ChannelDetailViewAfter cdva = new ChannelDetailViewAfter(context, pkg, getUserSelectedPaymentInfo());
		channelDetailContainer.addView(cdva);
		// When the detail view reports a package, the text changes to channel_ok_pack.
		if (cdva.isPackage()) {
			TextView txtChannelCanView = (TextView)popupTVCompleted.findViewById(R.id.txtChannelCanView);
			txtChannelCanView.setText(R.string.channel_ok_pack);
		}

		final Button btnWatchNow = (Button) popupTVCompleted.findViewById(R.id.btnWatchNow);
		Button btnClose = (Button) popupTVCompleted.findViewById(R.id.btnClose);

		btnWatchNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Change to Live TV Player
				SharedPreferences sharedPreferences = context.getSharedPreferences(
					    "ExiteTV", Context.MODE_PRIVATE);
				// On mobile data without the user's permission, a warning offers the account popup
				// (24), where that setting lives. Otherwise the button is disabled for 3 seconds
				// while playback is prepared, so repeated taps do not start it again.
				if (CommUtils.is3G(context) && !sharedPreferences.getBoolean(
						"allow_using_3g_data", false)) {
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
					btnWatchNow.setAlpha(0.5f);
					btnWatchNow.setEnabled(false);
					
					// Any running download is stopped before live playback is prepared.
					DownloadHelper.getInstance().stopDownload(context, null, true);
					
					AsyncTaskHelper.prepareWatchLiveTV(context, channel);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnWatchNow.setAlpha(1f);
							btnWatchNow.setEnabled(true);
						}
					}, 3000);
				}

				// The popup closes in both branches.
				hidePopup();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hidePopup();
			}
		});
	}

	/**
	 * Popup 7 confirms a rental: streaming videos and packages get msg_pay_75 and downloaded
	 * videos msg_pay_72; My Rentals switches to tab 2.
	 */
	private void initPopupPayment7() {					// ---- Payment Popup 7
		p7_msg = (TextView)popupPayment7.findViewById(R.id.p7_msg);
		p7_msg.setText(null);
		TextView title = (TextView)popupPayment7.findViewById(R.id.p7_title);
		LinearLayout detailView = (LinearLayout)popupPayment7.findViewById(R.id.p7_detail);
		TextView p7_text2 = (TextView)popupPayment7.findViewById(R.id.p7_text2);
		Button btnMyRentals = (Button)popupPayment7.findViewById(R.id.p7_my_rental);
		Button btnClose = (Button)popupPayment7.findViewById(R.id.p7_close);

		if (isVod) {
			p7_text2.setText(vod.isStreaming() ? R.string.msg_pay_75 : R.string.msg_pay_72);
		} else {
			p7_text2.setText(R.string.msg_pay_75);
		}

		if (isVod) {
			title.setText(R.string.rent);
			VideoDetailViewAfter videoDetailViewAfter = new VideoDetailViewAfter(context, vod, vodType);
			detailView.addView(videoDetailViewAfter);
		} else {
			ChannelDetailViewAfter channelDetailViewAfter = new ChannelDetailViewAfter(context, pkg);
			detailView.addView(channelDetailViewAfter);
		}

		btnMyRentals.setOnClickListener(this);
		btnClose.setOnClickListener(this);
	}											// ---- Payment Popup 7

	/**
	 * Binds the package screen for mobile payment: it shows the number without its prefix and
	 * labels the pay button with the name of the package's first mobile option.
	 */
	private void initPopupPayment8() {					// ---- Payment Popup 8 - account amt
		p8_msg = (TextView)popupPayment8.findViewById(R.id.p8_msg);
		p8_msg.setText(null);
		TextView view = (TextView)popupPayment8.findViewById(R.id.p8_title);
		TextView tvText = (TextView)popupPayment8.findViewById(R.id.p8_text);
		LinearLayout detailView = (LinearLayout)popupPayment8.findViewById(R.id.p8_detail);
		Button btnAtomic = (Button)popupPayment8.findViewById(R.id.p8_btn_atomic);
		Button btnCancel = (Button)popupPayment8.findViewById(R.id.p8_cancel);

		tvText.setText(msisdn.substring(msisdn.length()==8 ? 0 : 2));

		ChannelDetailViewBefore channelDetailViewBefore = new ChannelDetailViewBefore(context, pkg);
		detailView.addView(channelDetailViewBefore);

		for (PymtOption option: pkg.getPymtOptions()) {
			if (option.getPaymentType() == Payment_Type_Mobile) {
				btnAtomic.setText(option.getOptionName());
				break;
			}
		}

		btnAtomic.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}											// ---- Payment Popup 8

	/**
	 * Binds the package screen for card payment; only the first button is made visible, labelled
	 * with the name of the selected option, so getUserSelectedPaymentInfo must find a match for
	 * the current type and option.
	 */
	private void initPopupPayment9() {					// ---- Payment Popup 9 - packages>credit card
		p9_msg = (TextView)popupPayment9.findViewById(R.id.p9_msg);
		p9_msg.setText(null);

		TextView view = (TextView)popupPayment9.findViewById(R.id.p9_title);
		LinearLayout detailView = (LinearLayout)popupPayment9.findViewById(R.id.p9_detail);
		TextView txtChargeTo = (TextView)popupPayment9.findViewById(R.id.txtChargeTo);
		Button btnCC1 = (Button)popupPayment9.findViewById(R.id.p9_btn_credit_1);
		Button btnCC2 = (Button)popupPayment9.findViewById(R.id.p9_btn_credit_2);
		Button btnCC3 = (Button)popupPayment9.findViewById(R.id.p9_btn_credit_3);
		Button btnCancel = (Button)popupPayment9.findViewById(R.id.p9_cancel);

		ChannelDetailViewBefore channelDetailViewBefore = new ChannelDetailViewBefore(context, pkg);
		detailView.addView(channelDetailViewBefore);

		txtChargeTo.setText(String.format(getResources().getString(R.string.msg_pay_21),getChargeToName()));

		btnCC1.setVisibility(View.VISIBLE);
		btnCC1.setText(getUserSelectedPaymentInfo().getOptionName());
		btnCC1.setOnClickListener(this);

		btnCancel.setOnClickListener(this);
	}											// ---- Payment Popup 9

	/**
	 * Popup 26 for free items: My Rentals switches to tab 2 and closes the dialog.
	 */
	private void initFreeDialog() {
		final ActionDialog dialog = new ActionDialog(context, true, R.string.msg_pay_81, "My Rentals", "Close");
		dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				actionBar.getTabAt(2).select();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Fetches the disclaimer off the main thread behind a progress dialog. The reply must be a
	 * JSON array whose first object has DisclaimerMsg, which is shown as HTML in popup 23; an
	 * empty reply shows err_msg02 there instead. A reply that does not parse is only logged, and
	 * no popup opens.
	 */
	private void getDisclaimer() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				String rv = HTTPRequestHelper.getDisclaimer(context);
				return rv;
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response!=null && !response.equals("")) {
					JSONArray jArray;
					try {
						jArray = new JSONArray(response);
						JSONObject obj = jArray.getJSONObject(0);
						String htmlText = obj.getString("DisclaimerMsg");
						// showPopup(23) must come first, because it inflates the layout and binds
						// tc_msg.
						showPopup(23);
						tc_msg.setText(Html.fromHtml(htmlText));
					} catch (JSONException e) {
						Log.e(TAG, TAG, e);
					}
				} else {
					showPopup(23);
					tc_msg.setText(R.string.err_msg02);
				}
			}
		}.execute(null, null, null);
	}

	// -------------------------------- Payment http-Request [START] --------------------------------

	private void getAtomicReg1() {						// ---- Retrieve Atomic Transaction Reference 1
		// First mobile-payment step: asks the server for a reference. If result is true and no
		// msisdn is on file, aID is kept with delete mode N, and the flow either creates a
		// reference for the value "30" on mobile data or asks for the number in popup 3. If an
		// msisdn is on file, mode C is set and popup 1 reopens as popup 2. A false result shows
		// Msg, and anything else shows err_msg01.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				String rv = HTTPRequestHelper.getAtomicReg(context, 1);
				return rv;
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");	// remove newline
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String errmsg = jo.getString("Msg");
						if (result.equalsIgnoreCase("true")) {
							p1_msg.setText(null);
							String tmpMSISDN = jo.getString("msisdn");
							if (tmpMSISDN.equals("")) {
								aID = jo.getString("atomicID");
								delMode = "N";
								if (is3G) {
									createAtomicReg("30", aID);
								} else {
									showPopup(3);	// Atomic Key
								}
							} else {
								delMode = "C";
								// Clearing is3G and setting isConfirm makes showPopup(1) build the
								// confirmation popup 2 and keeps the later OTP check on the
								// typed-PIN path.
								is3G = false;
								isConfirm = true;
								aID = jo.getString("atomicID");
								msisdn = tmpMSISDN;
								showPopup(1);		// Success
							}
						} else if (result.equalsIgnoreCase("false")) {
							p1_msg.setText(errmsg);
						} else {
							p1_msg.setText(R.string.err_msg01);
						}
					} catch (JSONException e) {
						p1_msg.setText(R.string.err_msg01);
					}
				} else {
					p1_msg.setText(R.string.err_msg02);
				}			
			}
		}.execute(null, null, null);
	}								// ---- Retrieve Atomic Transaction Reference 1 END

	private void getAtomicReg2() {						// ---- Retrieve Atomic Transaction Reference 2 - Receive otp
		// Fetches the OTP state. On the mobile-data path while polling, a reply without a
		// 4-character OTP waits 2 s and asks again; a 4-character OTP ends the wait, msisdn is
		// taken from the reply and the reference is updated. Otherwise (typed PIN entry) the OTP,
		// or null when it is not 4 characters, is stored and p4check compares it with the typed
		// PIN.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.getAtomicReg(context, 2);
			}

			@Override
			protected void onPostExecute(String response) {
				if (response != null && !response.trim().equals("")) {
					Log.v("testatm", "1");
					response = response.trim().replaceAll("\\n", "");	// remove newline
					try {
						Log.v("testatm", "2");
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String err_msg = jo.getString("Msg");
						if (result.equalsIgnoreCase("true")) {
							Log.v("testatm", "3");
							p1_msg.setText(null);
							String tmpOTP = jo.getString("otp");
							if (is3G && isOTPPolling) {	// in case if polling has expired then the isOTPPollong is false
								if (tmpOTP.length() != 4) {
									Log.v("testatm", "4");
									try {
										Thread.sleep(2000);
									} catch (InterruptedException e) {
										Log.e(TAG, TAG, e);
									}
									Log.v("testatm", "5");
									getAtomicReg2();		// poll again for the otp
								} else {
									// otp (four digits string) exists!
									Log.v("testatm", "6");
									CommUtils.cancelProgressDialog();
									msisdn = jo.getString("msisdn"); // extra msisdn
									// Setting isOTPReceived lets the timer task stop at its next
									// tick.
									isOTPReceived = true;
									updateAtomicReg();
								}
							} else {	// not is3G e.g. Enter Pin Page
								Log.v("testatm", "7");
								CommUtils.cancelProgressDialog();
								if (tmpOTP.length() == 4) {
									isOTPReceived = true;
									otp = tmpOTP;
									p4check();	// continue checking if otp is correct
									Log.v("testatm", "8");
								} else {
									Log.v("testatm", "9");
									otp = null;
									p4check();
								}
							}
						} else if (result.equalsIgnoreCase("false")) {
							Log.v("testatm", "10");
							CommUtils.cancelProgressDialog();
							p1_msg.setText(err_msg);
						} else {
							Log.v("testatm", "11");
							CommUtils.cancelProgressDialog();
							p1_msg.setText(R.string.err_msg01);
						}
					} catch (JSONException e) {
						Log.v("testatm", "12");
						CommUtils.cancelProgressDialog();
						p1_msg.setText(R.string.err_msg01);
					}
				} else {
					Log.v("testatm", "why??");
					p1_msg.setText(R.string.err_msg02);
				}
			}
		}.execute(null, null, null);
	}								// ---- Retrieve Atomic Transaction Reference 2 END

	private void createAtomicReg(final String mobileNumber, final String atomicID) {	// ---- Create Atomic Transaction Reference
		// Registers mobileNumber against atomicID, and the atomicID in the reply replaces aID.
		// Next comes either the mobile-data lookup (smsLink) or an SMS to msisdn. Error text goes
		// to popup 3 only if it has been bound, since on the mobile-data path it may never have
		// been shown.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.createAtomicReg(context, mobileNumber, atomicID);
			}

			@Override
			protected void onPostExecute(String response) {
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						if (result.equalsIgnoreCase("true")) {
							if (p3_msg != null)
								p3_msg.setText(null);
							aID = jo.getString("atomicID");
							if (is3G) {
								smsLink();
							} else {
								sendSMS(msisdn, aID);
							}
						} else if (result.equalsIgnoreCase("false")) {
							if (p3_msg != null)
								p3_msg.setText(jo.getString("Msg"));
						}
						else {
							if (p3_msg != null)
								p3_msg.setText(R.string.err_msg01);
						}
					} catch (JSONException e) {
						if (p3_msg != null)
							p3_msg.setText(R.string.err_msg01);
					}
				} else {
					if (p3_msg != null)
						p3_msg.setText(R.string.err_msg02);
				}
			}
		}.execute(null, null, null);
	}								// ---- Create Atomic Transaction Reference End

	// Prepare polling for 3G 
	private void smsLink() {
		// Mobile-data lookup: status true with class "1" gives the msisdn and starts OTP polling.
		// Any other reply, a reply that does not parse or an empty reply turns is3G off and falls
		// back to typed entry in popup 3.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.smsLink(aID);
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("status");
						String cls = jo.getString("class");
						if (result.equalsIgnoreCase("true") && cls.equals("1")) {
							msisdn = jo.getString("msisdn");	// extract msisdn from class="1"
							pollingOTP();
						} else {
							is3G = false;			// fall back to entering the mobile number
							showPopup(3); // Atomic Key
						}
					} catch (JSONException e) {
						is3G = false;			// fall back to entering the mobile number
						showPopup(3);		// Atomic Key
					}
				} else {
					is3G = false;			// fall back to entering the mobile number
					showPopup(3);	// Atomic Key
				}			
			}
		}.execute(null, null, null);
	}

	private void sendSMS(final String mobileNumber, final String aID) { // ---- Send Create Atomic Transaction Reference sms
		// Sends the OTP SMS; p3_msg must already be bound by popup 3. On success popup 4 opens,
		// the trial count resets and polling starts, so the PIN popup is subject to the timeout. A
		// false result or a reply that does not parse deletes the reference using delMode.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.sendSMS(context, mobileNumber, aID);
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String ermsg = jo.getString("Msg");
						if (result.equalsIgnoreCase("true")) {
							p3_msg.setText(null);
							showPopup(4);
							// Here is3G is false, so polling does not request the OTP itself; it
							// only applies the 5-minute timeout and stops when the popup closes.
							trialCount = 0;
							pollingOTP();
						} else if (result.equalsIgnoreCase("false")) {
							p3_msg.setText(ermsg);
							deleteAtomicReg(delMode);
						} else {
							p3_msg.setText(R.string.err_msg01);
							deleteAtomicReg(delMode);
						}
					} catch (JSONException e) {
						p3_msg.setText(R.string.err_msg01);
						deleteAtomicReg(delMode);
					}
				} else {
					p3_msg.setText(R.string.err_msg02);
				}
			}
		}.execute(null, null, null);
	}								// ---- Send Create Atomic Transaction Reference sms END

	private void updateAtomicReg() {					// ---- Update Atomic Transaction Reference
		// Confirms the number on the reference after a correct OTP. On success the delete mode
		// becomes C and isConfirm is set. On the mobile-data path is3G is cleared and popup 1
		// reopens as popup 2; otherwise the mobile purchase starts at once. Every failure deletes
		// the reference and shows the error followed by msg_pay_62 in popup 6, if it is bound.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.updateAtomicReg(context, msisdn, aID);
			}

			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String ermsg = jo.getString("Msg");
						if (result.equalsIgnoreCase("true")) {
							delMode = "C";
							if (p6_msg != null)
								p6_msg.setText(null);
							isConfirm = true;
							if (is3G) {
								is3G = false;
								showPopup(1);
							} else {
								checkPersonalization(true);
							}
						} else if (result.equalsIgnoreCase("false")) {
							deleteAtomicReg(delMode);
							if (p6_msg != null)
								p6_msg.setText(ermsg + "\n\n" + getString(R.string.msg_pay_62));
							if (p6_text != null)
								p6_text.setText(null);
						} else {
							deleteAtomicReg(delMode);
							if (p6_msg != null)
								p6_msg.setText(getString(R.string.err_msg01) + "\n\n" + getString(R.string.msg_pay_62));
							if (p6_text != null)
								p6_text.setText(null);
						}
					} catch (JSONException e) {
						deleteAtomicReg(delMode);
						if (p6_msg != null)
							p6_msg.setText(getString(R.string.err_msg01) + "\n\n" + getString(R.string.msg_pay_62));
						if (p6_text != null)
							p6_text.setText(null);
					}
				} else {
					if (p6_msg != null)
						p6_msg.setText(getString(R.string.err_msg02) + "\n\n" + getString(R.string.msg_pay_62));
					if (p6_text != null)
						p6_text.setText(null);
					deleteAtomicReg(delMode);
				}
			}
		}.execute(null, null, null);
	}								// ---- Update Atomic Transaction Reference END

	/**
	 * Charges msisdn for a video or a package (itemType "Videos" or "LiveTV"). ExpiryViewDate is
	 * read before result is checked, so a reply without it counts as unparsable. On true, a video
	 * goes to afterPurchase, and a package gets its expiry and access flags and goes to
	 * afterPurchaseTV. A false result or a bad reply deletes the reference; a bad or empty reply
	 * also runs checkRentResult to see whether the rental was recorded on the server.
	 */
	private void purchaseVideo(final String msisdn, final String itemID, final String freeFlag,
			final double itemPrice, final String formattype, final int mode, final String paymentId, final String itemType) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.purchaseVideo(context, msisdn, itemID, freeFlag, itemPrice, formattype, mode, paymentId, itemType);
			}

			@Override
			protected void onPostExecute(String response) {
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String ermsg = jo.getString("Msg");
						expiryDate 	= jo.getString("ExpiryViewDate");
						if (result.equalsIgnoreCase("true")) {
							p6_msg.setText(null);
							if (isVod) {
								afterPurchase(false);
							} else {
								setPackageExpiry(expiryDate);
								// Both access flags are set to Y locally, so the package reads as
								// accessible without fetching it again.
								pkg.setValidForAccess("Y");
								pkg.setValidForAccessForAllChannels("Y");
								afterPurchaseTV(false);
							}
						} else if (result.equalsIgnoreCase("false")) {
							deleteAtomicReg(delMode);
							p6_msg.setText(ermsg);
							p6_text.setText(null);
						} else {
							deleteAtomicReg(delMode);
							p6_msg.setText(R.string.err_msg01);
							p6_text.setText(null);
						}
					} catch (JSONException e) {
						deleteAtomicReg(delMode);
						p6_msg.setText(R.string.err_msg01);
						p6_text.setText(null);
						checkRentResult();
					}
				} else {
					p6_msg.setText(R.string.err_msg02);
					p6_text.setText(null);
					checkRentResult();
				}
			}
		}.execute(null, null, null);
	}

	/** The pass's end from a purchase reply ("MMM dd yyyy h:mma") into expiryDate and the package, as the channel list reads it. */
	private void setPackageExpiry(String viewDate) {
		// If the text does not parse, newExp keeps the current time and that is what gets stored.
		// Both formats use the default locale, so month abbreviations must match it; a time
		// written 3:05PM comes out as 03:05:00 PM.
		SimpleDateFormat newTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		SimpleDateFormat oldTimeformat = new SimpleDateFormat("MMM dd yyyy h:mma");
		Date newExp = new Date();
		try {
			newExp = oldTimeformat.parse(viewDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		expiryDate = newTimeFormat.format(newExp);
		pkg.setExpiryViewDate(expiryDate);
	}

	/**
	 * Deletes the reference aID on the server with the given mode and ignores the reply, then
	 * requests the account info again.
	 */
	private void deleteAtomicReg(final String delMode) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}
			@Override
			protected Void doInBackground(Void... params) {
				HTTPRequestHelper.deleteAtomicReg(context, aID, delMode);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				CommUtils.cancelProgressDialog();
				AsyncTaskHelper.getAcctInfo(context);
			}
		}.execute(null, null, null);
	}								// ---- Delete Atomic Transaction Reference END

	/**
	 * Card version of purchaseVideo, with the same success handling for a video or a package. A
	 * false result or a bad reply reopens card popup 5 with the message, and a bad or empty reply
	 * also runs checkRentResult. No reference is deleted on this path.
	 */
	private void submitCCPayment(final String itemID, final String freeFlag,
			final String sname, final String snumber, final String stype,
			final String scvv, final String sexpiry, final String ccMobile, final String formatType, final int mode, final String paymentId, final String itemType) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Log.e(TAG, "purchaseTV to HTTPRequestHelper.submitCreditCardPayment");
				return HTTPRequestHelper.submitCreditCardPayment(context, itemID, freeFlag, sname, snumber, stype, scvv, sexpiry, ccMobile, formatType, mode, paymentId, itemType);
			}

			@Override
			protected void onPostExecute(String response) {
				if (response != null && !response.trim().equals("")) {
					response = response.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("result");
						String ermsg = jo.getString("Msg");
						if (result.equalsIgnoreCase("true")) {
							if (isVod) {
								p6_msg.setText(null);
								afterPurchase(false);
							} else {
								setPackageExpiry(jo.getString("ExpiryViewDate"));
								pkg.setValidForAccess("Y");
								pkg.setValidForAccessForAllChannels("Y");
								afterPurchaseTV(false);
							}
						} else if (result.equalsIgnoreCase("false")) {
							// showPopup(5) must come before the message is set, because it
							// inflates a new layout and rebinds p5_msg to it; the typed fields
							// start empty again.
							showPopup(5);
							p5_msg.setText(ermsg);
						} else {
							showPopup(5);
							p5_msg.setText(R.string.err_msg01);
						}
					} catch (JSONException e) {
						showPopup(5);
						p5_msg.setText(R.string.err_msg01);
						checkRentResult();
					}
				} else {
					showPopup(5);
					p5_msg.setText(R.string.err_msg02);
					checkRentResult();
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Gate for every purchase: with preference 2 set, the purchase starts for the video or package
	 * on the mobile (isAtomic) or card path; without it dialog_34 appears, and its OK closes the
	 * popup.
	 */
	private void checkPersonalization(boolean isAtomic) {	// ---- Check Personalization
		if (CommUtils.getPreference(this, 2)) {
			if (isVod) 	purchaseVod(isAtomic);
			else 		purchaseTV(isAtomic);
		} else {
			final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_34, "OK", null);
			dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hidePopup();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}								// ---- Check Personalization END

	/**
	 * Finds the chosen PymtOption by matching both type and option ID, then charges the package ID
	 * either to msisdn or to the stored card, with an empty format type. When no option matches,
	 * it only logs.
	 */
	private void purchaseTV(boolean isAtomic) {				// ---- Purchase LiveTV
		final List<PymtOption> pymtOptions = pkg.getPymtOptions();

		for (PymtOption pOption: pymtOptions) {
			if ( (getUserSelectedPaymentType() == pOption.getPaymentType())
					&& (getUserSelectedPaymentOption() == pOption.getOptionId()) ) {
				setUserSelectedPaymentInfo(pOption);
			}
		}

		Log.e(TAG, "purchaseTV OptionId:"+getUserSelectedPaymentOption()+" PaymentType:"+getUserSelectedPaymentType());
		PymtOption pymtOption = getUserSelectedPaymentInfo();
		if (pymtOption == null) {
			Log.e(TAG, "purchaseTV PymtOption is null");
		} else {
			String pymentId = pymtOption.getPaymentId();
			if (isAtomic) {
				Log.e(TAG, "purchaseTV Mobile");
				purchaseVideo(msisdn, String.valueOf(pkg.getPackageID()), pymtOption.getFreeFlag(), pymtOption.getPrice(), "", mode, pymentId, "LiveTV");
			} else {
				Log.e(TAG, "purchaseTV Credit Card" + pkg.getPackageID() + pymtOption.getFreeFlag() + pymentId + mode);
				submitCCPayment(String.valueOf(pkg.getPackageID()), pymtOption.getFreeFlag(), sname, snum, stype, scvv, sexpiry, smobile, "", mode, pymentId, "LiveTV");
			}
		}
	}								// ---- Purchase LiveTV END

	/**
	 * Videos send their own format type, free flag and price, with no payment ID.
	 */
	private void purchaseVod(boolean isAtomic) {			// ---- Purchase VOD
		if (isAtomic) {
			purchaseVideo(msisdn, vod.getItemID(), vodType.getFreeFlag(), vodType.getPrice(), vodType.getFormatType(), mode, "", "Videos");
		} else {
			submitCCPayment(vod.getItemID(), vodType.getFreeFlag(), sname, snum, stype, scvv, sexpiry, smobile, vodType.getFormatType(), mode, "", "Videos");
		}
	}								// ---- Purchase VOD END

	/**
	 * Recovery after an unclear purchase reply: fetches the rentals list, and if vodType's item ID
	 * is in it, finishes the purchase the same way a success does. It compares against vodType, so
	 * only video rentals can match.
	 */
	private void checkRentResult() {				// ---- Check Rent Result Response
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}
			@Override
			protected String doInBackground(Void... params) {
				String rv = HTTPRequestHelper.getMyRentals(context);
				return rv;
			}
			@Override
			protected void onPostExecute(String response) {
				CommUtils.cancelProgressDialog();
				if (response != null && !response.trim().equals("")) {
					List<VODType> vodTypes = HTTPResponseHelper.parseRentedVideos(response);
					if (vodTypes != null) {
						for (VODType v : vodTypes) {
							if (v.getItemID().equals(vodType.getItemID())) {
								afterPurchase(false);
								break;
							}
						}
						vodTypes.clear(); vodTypes = null;
					}
				}
			}
		}.execute(null, null, null);
	}								// ---- Check Rent Result Response END

	// Poll for the OTP until received, popup closed or timeout
	private void pollingOTP() {
		// The flags are reset before the timer starts, so a received flag left from an earlier
		// round cannot end this one.
		isOTPPolling = true;
		isOTPReceived = false;
		// Daemon timer, so it does not keep the process alive.
		OTPTimer = new Timer(true);
		startTime = System.currentTimeMillis();
		
		// Only the mobile-data path requests the OTP here; getAtomicReg2 then asks again by itself
		// every 2 s until it gets one.
		if (is3G) {
			getAtomicReg2();
		}

		OTPTask = new TimerTask() {
			@Override
			public void run() {
				// Time is measured from each tick's scheduled start. With ticks every 2000 ms, the
				// strict check first passes at the tick at 302000 ms, the first one past 300000.
				long time = scheduledExecutionTime() - startTime;
				// Checked in order: a closed popup cancels, a received OTP finishes, and only then
				// does the timeout apply. The task runs on the timer thread, so the popup change
				// is posted with runOnUiThread.
				if (!isPopupShown) {
					stopTimer();					// stop loop
					isConfirm = false;
					isOTPPolling = false;
				} else if (isOTPReceived) {
					stopTimer();					// stop loop
					CommUtils.cancelProgressDialog();
					isOTPPolling = false;
					isOTPReceived = false;
				} else if (TIMEOUT < time){					// time's up, e.g. 5min/300s/300,000ms
					stopTimer();					// stop loop
					isConfirm = false;
					isOTPPolling = false;
					runOnUiThread(new Runnable() {
						public void run() {		// redirect to Purchase popup and display error message
							showPopup(1);
							p1_msg.setText(R.string.err_msg11);
						}
					});
				}
			}
		};
		OTPTimer.schedule(OTPTask, 0, 2000);	// run TimerTask every 2 seconds (2000ms) without delay
	}

	private void stopTimer() {
		// Cancels and nulls both; a second call does nothing, since both fields are null by then.
		if (OTPTask != null) {
			OTPTask.cancel();
			OTPTask = null;
		}
		if (OTPTimer != null) {
			OTPTimer.cancel();
			OTPTimer = null;
		}
	}

	/**
	 * Records a rented video locally: a new DownloadTask replaces any task with the same item ID,
	 * an old file with that ID is deleted, the shown fragment is refreshed, and the download URL
	 * is requested. Streaming rentals get status S and others N. Expiry is "No Expiry" for Kids,
	 * today plus 30 days for Movies, and not set for other categories.
	 */
	public void afterPurchase(boolean isFree) {			// For VOD only
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setId(vodType.getItemID());
		downloadTask.setStatus(vod.isStreaming() ? "S" :
				"N"); // update status to 'N' for download progress
		downloadTask.setParentID(vod.getItemID());
		downloadTask.setTitle(vod.getTitle());
		downloadTask.setImgURL(vod.getIconPath());
		downloadTask.setDuration(vod.getDuration());
		downloadTask.setFileSize(vod.getFileSize());
		downloadTask.setHasRight(isFree ? "Y" : "N");
		if (vod.getMainCategory().equals("Kids")) {
			downloadTask.setExpiryDate("No Expiry");
		} else if (vod.getMainCategory().equals("Movies")) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_MONTH,30); // add 30 days from today
			Date dateExpiry = cal.getTime();
			String strExpiry = Constants.DATE_FORMAT1.format(dateExpiry);
			downloadTask.setExpiryDate(strExpiry);
		}
		// Files live at <external storage>/<app name>/<item id>.mp4; an existing file is removed
		// so that the new download starts from empty.
		String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ context.getString(R.string.app_name);
		File mFile = new File(contentDir+"/"+downloadTask.getId()+".mp4");
		if (mFile.exists()) mFile.delete();

		// Replace the download task record
		db.open();
		db.deleteDownloadTask(vodType.getItemID());
		db.addDownloadTask(downloadTask);
		db.close();

		// The body container must hold an iFragment; popup 26 or 7 is skipped when the rentals
		// fragment is on screen.
		frag = (iFragment)fm.findFragmentById(R.id.body_frag);
		frag.refresh();

		if (! frag.getiTag().equals(Frag_MR.class.getSimpleName()))
			showPopup(isFree ? 26 : 7);

		// Get Download URL & Auto-Download
		DownloadHelper.getInstance().getURLxml(context, vodType);

		// Update Transactions-Credit to retrieve updated details
		if (! isFree) {
			AsyncTaskHelper.getTransactions(context);
			AsyncTaskHelper.getAcctInfo(context);
		}
	}

	/**
	 * Refreshes the shown fragment; unless it is the rentals list, transactions and account info
	 * are fetched again and the completion popup 30 opens.
	 */
	public void afterPurchaseTV(boolean isFree) {
		frag = (iFragment)fm.findFragmentById(R.id.body_frag);
		frag.refresh();

		if (! frag.getiTag().equals(Frag_MR.class.getSimpleName())) {
			// Update Transactions-Credit to retrieve updated details
			AsyncTaskHelper.getTransactions(context);
			AsyncTaskHelper.getAcctInfo(context);
			showPopup(30);
		}
	}

	// -------------------------------- Payment http-Request [END] --------------------------------

	// -------------------------------- Back Button [START] --------------------------------
	public void onBackPressed() {
		// Offline, back always asks before exiting. Online with a popup open, back closes it, and
		// for popups 3 and 6 also deletes the pending reference. Otherwise, with more than one
		// back-stack entry, the tab and the up arrow are set to match the entry below the top,
		// with showFrag cleared so the tab change adds nothing, and then the top entry is popped;
		// when the store main screen is on top, back asks before exiting.
		if (isOffline) {
			showExitDialog();
		} else {
			if (isPopupShown) {
				if (popupIdx==3 || popupIdx==6) {
					deleteAtomicReg(delMode);
				}
				hidePopup();
			} else {
				if (fm.getBackStackEntryCount() > 1) {
					String curTab = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
					.getName();
					if (curTab.equals(Frag_VSMain.class.getSimpleName())) {
						showExitDialog();
					} else {
						// For the stack [Frag_VSMain, Frag_VSDetail, Frag_MR], the entry below the
						// top is Frag_VSDetail, so tab 0 is highlighted with the up arrow shown,
						// and popping leaves Frag_VSDetail on top.
						showFrag = false;
						curTab = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2)
						.getName();
						if (curTab.equals(Frag_Search.class.getSimpleName())) {
							actionBar.setDisplayHomeAsUpEnabled(false);
						} else
							if (curTab.equals(Frag_VSMain.class.getSimpleName())) {
								actionBar.getTabAt(0).select();
								actionBar.setDisplayHomeAsUpEnabled(false);
							} else
								if (curTab.equals(Frag_VSList_Tablet.class.getSimpleName())
										|| curTab.equals(Frag_VSList_Mobile.class.getSimpleName())
										|| curTab.equals(Frag_VSDetail.class.getSimpleName())) {
									actionBar.getTabAt(0).select();
									actionBar.setDisplayHomeAsUpEnabled(true);
								} else
									if (curTab.equals(Frag_MR.class.getSimpleName())) {
										actionBar.getTabAt(2).select();
										actionBar.setDisplayHomeAsUpEnabled(true);
									} else { // live tv
										// Any other name, such as Frag_TVList or Frag_Jinni1,
										// takes this branch.
										actionBar.getTabAt(1).select();
										actionBar.setDisplayHomeAsUpEnabled(true);
									}
						showFrag = true;
						fm.popBackStack();
					}
				} else {	// back stack has at most one entry
					// With one entry or none, the task's root activity asks before exiting;
					// otherwise the default back handling runs.
					if (isTaskRoot())  
						showExitDialog();
					else
						super.onBackPressed(); // exit normally
				}
			}
		}
	}

	/**
	 * Message dialog_10 is used while download_status is 1 and dialog_09 otherwise. OK resets the
	 * JinniPopup "later" choice, stops downloads, finishes the activity and ends the process with
	 * System.exit(0).
	 */
	private void showExitDialog() {
		SharedPreferences sharedPreferences = getSharedPreferences(
			    "ExiteTV", Context.MODE_PRIVATE);
		int downloadStatus = sharedPreferences.getInt(
				"download_status", 0);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Exit")
		.setMessage(downloadStatus == 1 ? R.string.dialog_10 : R.string.dialog_09)
		.setNegativeButton(android.R.string.cancel, null)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// reset the jinni free trail later
				editor.putBoolean("jinni_later", false);
				editor.commit();
				DownloadHelper.getInstance().stopDownload(context, null, true);
				TalriZa.this.finish(); // exit normally				
				System.exit(0);
			}}).show();
	}
	// -------------------------------- Back Button [END] --------------------------------

	private void registerGCM() {
		// Makes sure there is a GCM registration: with no ID yet, registration starts; with an ID
		// the app server does not yet know, the ID is sent to it on a background thread, and the
		// device is unregistered from GCM if that fails.
		GCMRegistrar.checkDevice(context); // Make sure the device has the proper dependencies.
		GCMRegistrar.checkManifest(context); // Make sure the manifest was properly set.

		final String regId = GCMRegistrar.getRegistrationId(context);

		if (regId.equals("")) { // Automatically registers application on startup.
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		} else { // Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(context)) {
				Log.d(TAG, "GCM Device already registered");
			} else {
				// Try to register again, but not in the UI thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = CommUtils.register (context, regId);
						// Registration with the app server failed, so unregister
						// the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}
				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume()");
		// A JinniPopup left over from before the pause is dismissed on return.
		super.onResume();
		if (d != null)
			d.dismiss();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy()");
		// The static context is cleared so the finished activity is no longer reachable through
		// it; code reading TalriZa.context afterwards gets null.
		context = null;
		super.onDestroy();
	}

	private void initSearch() {
		// Connects the action-bar SearchView to this activity's searchable configuration and to
		// the suggestion list; tapping a suggestion puts it in the query and submits it, which
		// runs onQueryTextSubmit.
		final SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCloseListener(this);
		// Predict Search List view
		predictAdapter = new ArrayAdapter<String>(context, R.layout.predict_adapter, R.id.predicttext);
		predictAdapter.setNotifyOnChange(true);
		searchList.setAdapter(predictAdapter);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				final String query = predictAdapter.getItem(position);
				if (query != null && !"".equals(query)) {
					mSearchView.setQuery(query, true);
				}
			}
		});
	}

	@Override
	public boolean onClose() {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String text) {
		// Collapses the search view, hides the suggestions and pushes a new Frag_Search for the
		// query text; each submit adds another back-stack entry.
		mSearchItem.collapseActionView();
		searchList.setVisibility(View.GONE);
		final String query = mSearchView.getQuery().toString();
		showFrag = false;
		showFrag = true;
		frag = new Frag_Search(query);
		frag.setiTag(Frag_Search.class.getSimpleName());
		show(frag);
		return true;
	}

	// Display suggestions as user types
	@Override
	public boolean onQueryTextChange(String query) {
		// Each change that leaves text starts a background suggestion request, and the list is
		// brought in front of the body and shown; an empty query hides it.
		if (query != null && !"".equals(query)) {
			doPredictiveSearch(query);
			searchList.bringToFront();
			searchList.setVisibility(View.VISIBLE);
		} else {
			searchList.setVisibility(View.GONE);
		}
		return true;
	}
	/**
	 * CursorAdapter that shows SUGGEST_COLUMN_TEXT_1 of each row in a one-line list item; passing
	 * 0 as flags means it registers no content observer.
	 */
	private class SuggestionsAdapter extends CursorAdapter {
		public SuggestionsAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		/**
		 * Inflates a simple list item view.
		 * 
		 * @see CursorAdapter#newView
		 */
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			final View v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			return v;
		}

		/**
		 * Overridden to bind values from the cursor to the view.
		 * 
		 * @see CursorAdapter#bindView
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final TextView tv = (TextView)view;

			final int textIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
			final String str = cursor.getString(textIndex);
			tv.setText(str);
		}
	}


	/**
	 * The adapter is cleared and then refilled from each reply, so the list always shows the most
	 * recent reply; the returned list must not be null.
	 */
	private void doPredictiveSearch(final String text) {	// suggest background http-request
		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				final List<String> rv = pss.getVSPredicList(text);
				return rv;
			}


			protected void onPostExecute(List<String> predictItems) {
				predictAdapter.clear();
				if (predictItems.size() > 0) {
					for (String predictItem : predictItems) {
						predictAdapter.add(predictItem);
					}
				}
				predictAdapter.notifyDataSetChanged();
			}
		}.execute(null, null, null);
	}

	/**
	 * Shared click handler for the account and payment popups, keyed by view ID. Next in popup 1
	 * follows the checked radio: mobile records whether the device is on mobile data and starts
	 * getAtomicReg1, while card opens popup 5; with nothing checked it does nothing.
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.account_btn_singtel: 				if (!atmNum.equals("")) showClearAlert(true); break;
		case R.id.account_btn_notification: 		if (!ntfNum.equals("")) showClearAlert(false); break;
		case R.id.p1_cancel:						hidePopup(); break;
		case R.id.p1_next:							// radio group
			switch (p1RadioGroup.getCheckedRadioButtonId()) {
			case R.id.p1_radio_atomic:				is3G = CommUtils.is3G(context); getAtomicReg1(); break;
			case R.id.p1_radio_credit:				showPopup(5); break;
			} break;
		// Paying by mobile from popup 2: a video shows popup 6 and starts the purchase, while a
		// package goes through showPopup(8), which does the same for the package.
		case R.id.p2_btn_atomic:					if (isVod) {
			showPopup(6);
			checkPersonalization(true); break;
		} else {
			showPopup(8); break;
		}
		// Changing the number drops the confirmation and forces typed entry in popup 3.
		case R.id.p2_btn_change:					is3G = false; isConfirm = false; showPopup(3); break;
		case R.id.p2_btn_credit:					showPopup(5); break;
		case R.id.p2_cancel:						hidePopup(); break;
		case R.id.p3_next:							p3check(); break;
		case R.id.p3_cancel:						hidePopup(); break;
		// Cancelling PIN entry also deletes the pending reference.
		case R.id.p4_cancel:						hidePopup(); deleteAtomicReg(delMode); break;	// p4
		case R.id.p4_confirm:						getAtomicReg2(); break;
		case R.id.p5_cancel:						hidePopup(); break;
		case R.id.p5_confirm:						p5check(); break;
		case R.id.p7_my_rental:						hidePopup(); actionBar.getTabAt(2).select(); break;
		case R.id.p7_close:							hidePopup(); break;
		case R.id.p8_btn_atomic:					showPopup(6); checkPersonalization(true); break;
		case R.id.p8_cancel:						hidePopup(); break;
		// subsDur records 30, 60 or 90. The first button starts the card purchase with the fields
		// captured by p5check; the other two open card entry in popup 5.
		case R.id.p9_btn_credit_1:					subsDur = 30; 	showPopup(6); checkPersonalization(false); break;
		case R.id.p9_btn_credit_2:					subsDur = 60; 	showPopup(5); break;
		case R.id.p9_btn_credit_3:					subsDur = 90; 	showPopup(5); break;
		case R.id.p9_cancel:						hidePopup(); break;
		}
	}

	public int getUserSelectedPaymentOption() {
		return userSelectedPaymentOption;
	}
	public void setUserSelectedPaymentOption(int userSelectedPaymentOption) {
		this.userSelectedPaymentOption = userSelectedPaymentOption;
	}
	public int getUserSelectedPaymentType() {
		return userSelectedPaymentType;
	}
	public void setUserSelectedPaymentType(int userSelectedPaymentType) {
		this.userSelectedPaymentType = userSelectedPaymentType;
	}

	/**
	 * Looks the option up in pkg on every call: it returns the first option whose ID and type both
	 * match, or null when there is no package or no match. For example, option 12 with type 2
	 * matches only a card option whose ID is 12.
	 */
	public PymtOption getUserSelectedPaymentInfo() {
		PymtOption pymtOption = null;
		if (pkg != null) {
			for (PymtOption pymt: pkg.getPymtOptions()) {
				if ( (pymt.getOptionId() == getUserSelectedPaymentOption()) &&
						(pymt.getPaymentType() == getUserSelectedPaymentType()) ) {
					pymtOption = pymt;
					break;
				}
			}
		}
		return pymtOption;
	}

	private void setUserSelectedPaymentInfo(PymtOption pymtOption) {
		this.userSelectedPaymentInfo = pymtOption;
	}

	/**
	 * Label for the charge target: type 1 gives the mobile billing label, type 2 gives "Credit
	 * Card", and -1 or any other value gives an empty string.
	 */
	private String getChargeToName() {
		String chargeTo = "";
		int type = getUserSelectedPaymentType();
		if (type == Payment_Type_Mobile) {
			chargeTo = "Singtel Mobile";
		} else if (type == Payment_Type_CC) {
			chargeTo = "Credit Card";
		}
		return chargeTo;
	}
}
