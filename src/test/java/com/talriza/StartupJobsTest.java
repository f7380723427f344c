/*
 * Tests the app's start path from Claimer through Loading into TalriZa, with the in-process
 * BackendServer answering its requests. Each test calls Device.prepare, presets the "ExiteTV"
 * preferences, the app's database or the server, and launches. It then checks what the app did:
 * its dialogs, started activities and services, stored download tasks and play logs, and the logs
 * the server received. claimerDone gets past the terms and Device.next creates whatever activity
 * was asked for. leave ends a Loading whose later timers would otherwise reach the next test.
 */
package com.talriza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talriza.backend.BackendServer;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PlayLog;
import com.talriza.fragment.Frag_MR;
import com.talriza.fragment.Frag_VSMain;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadService;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.JinniPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** First run, start-up and offline entry, from Claimer against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
	/**
	 * Network type for Device.prepare; the tests pass -1 where they want no network at all.
	 */
	static final int WIFI = ConnectivityManager.TYPE_WIFI;

	/**
	 * The app's own settings file: tests preset values such as device_id or preference1 here and
	 * read back what the first run stored.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The latest dialog once it is an ActionDialog showing text. */
	static ActionDialog dialog(final String text) throws Exception {
		// Polls up to 20 s for the latest dialog to be a showing ActionDialog whose text equals
		// the expected one exactly. That expected text doubles as the failure message.
		assertTrue(text, Device.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof ActionDialog && d.isShowing() && ((ActionDialog) d).text.getText().toString().equals(text);
		}, 20000));
		return (ActionDialog) ShadowDialog.getLatestDialog();
	}

	/** Launches the app and takes the user's part in Claimer (Agree) until Claimer has asked for Loading, not created yet. */
	static Activity claimerDone() throws Exception {
		final Activity c = Device.launch();
		// Agree shows when the terms still need agreeing, while a start request means Claimer
		// skipped them, so either one ends the wait.
		assertTrue(Device.waitUntil(() -> c.findViewById(R.id.claimer_agree).isShown() || shadowOf(c).peekNextStartedActivity() != null, 20000));
		// peekNextStartedActivity leaves the request queued, so Device.next can still consume it
		// afterwards.
		if (shadowOf(c).peekNextStartedActivity() == null) {
			c.findViewById(R.id.claimer_agree).performClick();
		}
		assertTrue(Device.waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null, 20000));
		return c;
	}

	/** Stops a Loading the test is done with (Back), so that its timers post nothing into the next test. */
	static void leave(Activity loading) throws Exception {
		// Both the down and the up event are sent, as a real Back press delivers them, before
		// waiting up to 15 s for the finish.
		loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		loading.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(Device.waitUntil(loading::isFinishing, 15000));
	}

	/** Taps Offline Mode in the dialog and follows into TalriZa; only My Rentals opens, another tab gives tabMessage. */
	static void offline(Activity loading, ActionDialog d, int tabMessage) throws Exception {
		(d.yesBtn.getText().toString().equals("Offline Mode") ? d.yesBtn : d.noBtn).performClick();
		// The offline dialogs put Offline Mode on either button, so the button above is picked by
		// its label; TalriZa must then open onto Frag_MR.
		TalriZa t = (TalriZa) Device.next(loading, 5000);
		assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_MR);
		// Tab 0 is refused: its message dialog must show, and after Yes the body is still Frag_MR.
		t.getSupportActionBar().getTabAt(0).select();
		dialog(str(tabMessage)).yesBtn.performClick();
		assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_MR);
	}

	/** A download task stored before the start. */
	static void task(String id, String status, String key, String url, String expiry) {
		DownloadTask d = new DownloadTask();
		d.setId(id);
		// The parent id is the first four characters, so m101_hd gives m101; an id shorter than
		// four throws.
		d.setParentID(id.substring(0, 4));
		d.setStatus(status);
		d.setKey(key);
		d.setVideoURL(url);
		d.setExpiryDate(expiry);
		// Every seeded task has hasRight N, and the database is opened and closed around the
		// single insert.
		d.setHasRight("N");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.addDownloadTask(d);
		db.close();
	}

	/** The time in days from now as the app writes expiry dates (Constants.DATE_FORMAT1). */
	static String inDays(int days) {
		// Uses the same pattern and minute resolution as the app's dates, so inDays(-1) is this
		// minute yesterday, the past expiry launchHousekeeping uses.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("MMM dd yyyy hh:mmaa").format(c.getTime());
	}

	/** A play log stored while offline, before the start. */
	static void playLog(String remark) {
		// The id is always m101 and the act WatchEnd, so videoLog("WatchEnd") finds the entry once
		// it is sent; the remark must come back as its remarks.
		PlayLog p = new PlayLog();
		p.setId("m101");
		p.setAct("WatchEnd");
		p.setRemark(remark);
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.addPlayLog(p);
		db.close();
	}

	/**
	 * Once the app has sent the logs, the tests expect null here rather than an empty list.
	 */
	static List<PlayLog> playLogs() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		try {
			return db.getPlayLogs();
		} finally {
			db.close();
		}
	}

	/**
	 * Null when no row exists, as onlyRentalsWithoutATaskJoinTheQueue checks for m101_hd.
	 */
	static DownloadTask stored(String id) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		try {
			return db.getDownloadTask(1, id);
		} finally {
			db.close();
		}
	}

	/** The video log the server received from this device with this activity, waiting for it. */
	static JSONObject videoLog(final String activity) throws Exception {
		// A one-element array, so the lambda can set the result.
		final JSONObject[] found = new JSONObject[1];
		Device.waitUntil(() -> {
			// Iterated while holding the list's monitor. Every match overwrites found[0], so the
			// last matching entry wins.
			synchronized (BackendServer.videoLogs) {
				for (JSONObject o : BackendServer.videoLogs) {
					// An entry matches on its activity and on a clientID equal to the device_id
					// the app stored.
					if (o.optString("activity").equals(activity) && o.optString("clientID").equals(prefs().getString("device_id", ""))) {
						found[0] = o;
					}
				}
			}
			return found[0] != null;
		}, 10000);
		// After 10 s without a match the assertion fails, naming the activity.
		assertNotNull(activity, found[0]);
		return found[0];
	}

	/** The item id of the download the app started, or null. */
	static String downloading() {
		// Consumes the started-service queue up to the first DownloadService request and returns
		// its itemID extra; requests for other services are dropped on the way.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
				return i.getStringExtra("itemID");
			}
		}
		return null;
	}

	/** The free title bought on the server for this device before the start. */
	static void bought(String itemID, String format) {
		// device_id is set first so the purchase is recorded for robophone, the id the phone setup
		// uses; the raw server reply must contain true.
		prefs().edit().putString("device_id", "robophone").commit();
		assertTrue(HTTPRequestHelper.purchaseVideo(RuntimeEnvironment.getApplication(), "", itemID, "Y", 0, format, 0, "", "Videos").contains("true"));
	}

	@Test
	public void firstRunSetsUpThePhoneOrTablet() throws Exception {
		// Phone first: portrait, is_mobile true, application_id 15 and device_id robophone.
		Device.prepare(false, WIFI);
		Activity c = claimerDone();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.getRequestedOrientation());
		assertTrue(prefs().getBoolean("is_mobile", false));
		assertEquals("15", prefs().getString("application_id", ""));
		assertEquals("YOUR_MOBILE_APPLICATION_KEY", prefs().getString("application_key", ""));
		assertEquals("robophone", prefs().getString("device_id", ""));
		assertEquals(1, prefs().getInt("application_version", 0));

		// Clearing the preferences makes the tablet launch a first run again, since claimerGates
		// shows the device type is only set on the first run.
		prefs().edit().clear().commit();
		Device.prepare(true, WIFI);
		c = claimerDone();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.getRequestedOrientation());
		assertFalse(prefs().getBoolean("is_mobile", true));
		assertEquals("17", prefs().getString("application_id", ""));
		assertEquals("Android Tablet", prefs().getString("device_type", ""));
		assertEquals("robotab", prefs().getString("device_id", ""));
	}

	@Test
	public void newerVersionOffersTheUpgrade() throws Exception {
		Device.prepare(false, WIFI);
		// Version 2 is above the installed 1, so Claimer offers the upgrade. The URL ends in .apk,
		// so Yes downloads the file instead of opening the market, as upgradeChoices contrasts.
		BackendServer.setVersion(2, "http://cdn.tvportal.example/apk/TalriZa.apk");
		Activity c = Device.launch();
		dialog(str(R.string.dialog_07)).yesBtn.performClick();
		assertTrue(Device.waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null, 20000));
		Intent install = shadowOf(c).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved under .TalriZa on external storage at 65536 bytes, and Claimer
		// finishes after handing it to the installer.
		File apk = new File(Environment.getExternalStorageDirectory(), ".TalriZa/TalriZa.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(65536, apk.length());
		assertTrue(c.isFinishing());
	}

	@Test
	public void termsAgreedOnTheServerLeadToLoading() throws Exception {
		Device.prepare(true, WIFI);
		Activity c = Device.launch();
		// With no prior agreement, Claimer shows the Terms of Use and waits for Agree.
		assertTrue(Device.waitUntil(() -> c.findViewById(R.id.claimer_agree).isShown(), 20000));
		assertTrue(((TextView) c.findViewById(R.id.claimer_msg)).getText().toString().startsWith("Terms of Use"));
		c.findViewById(R.id.claimer_agree).performClick();
		Activity l = Device.next(c, 20000);
		assertTrue(l instanceof Loading);
		// The agreement is stored on the server, so the account info read back through
		// HTTPRequestHelper has agreementFlag Y.
		assertEquals("Y", new JSONObject(HTTPRequestHelper.getAcctInfo(c)).getString("agreementFlag"));
		leave(l);
	}

	@Test
	public void loadingPreloadsTheStoreWithProgress() throws Exception {
		Device.prepare(false, WIFI);
		// Device.next needs only 1 s because claimerDone already waited for Claimer to ask for
		// Loading.
		Activity l = Device.next(claimerDone(), 1000);
		TextView text = (TextView) l.findViewById(R.id.loading_text);
		// The progress text must reach this step within 15 s, and TalriZa must follow within 30 s.
		assertTrue(Device.waitUntil(() -> text.getText().toString().equals("Retrieving account information..."), 15000));
		TalriZa t = (TalriZa) Device.next(l, 30000);
		// The preload fills the static store lists: 7 entries in VOD_LIST, none in TRANS_LIST, and
		// total_credit 0, where -1 would mean it was never stored.
		assertEquals(7, Constants.VOD_LIST.size());
		assertEquals(0, Constants.TRANS_LIST.size());
		assertEquals(0, prefs().getInt("total_credit", -1));
		assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_VSMain);
	}

	@Test
	public void offlineModeThreeWaysOnlyMyRentals() throws Exception {
		// the button in Loading
		Device.prepare(false, WIFI);
		Activity l = Device.next(claimerDone(), 1000);
		// The Offline button skips all loading; tab 0 is then refused with dialog_35.
		l.findViewById(R.id.btn_offline).performClick();
		TalriZa t = (TalriZa) Device.next(l, 5000);
		assertTrue(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_MR);
		t.getSupportActionBar().getTabAt(0).select();
		dialog(str(R.string.dialog_35));
		// no network, on a tablet: Claimer goes straight to Loading, which offers offline mode; play logs stay stored
		prefs().edit().clear().commit();
		Device.prepare(true, -1);
		playLog("offline");
		l = Device.next(claimerDone(), 1000);
		offline(l, dialog(str(R.string.dialog_02)), R.string.dialog_04);
		// The play log seeded before the start was not sent while offline, so it is still the one
		// stored row.
		assertEquals(1, playLogs().size());
		// a weak connection: the server does not answer
		Device.prepare(false, WIFI);
		Activity c = claimerDone();
		// Stopped after Claimer is done but before Loading is created, so only Loading's own
		// requests go unanswered.
		BackendServer.stop();
		l = Device.next(c, 1000);
		offline(l, dialog(str(R.string.dialog_01)), R.string.dialog_35);
	}

	@Test
	public void drmPersonalizedAtStart() throws Exception {
		Device.prepare(true, WIFI);
		TalriZa t = Device.startApp();
		assertTrue(CommUtils.getPreference(t, 2));
		// Personalization leaves a marker file in the app's DxDrm directory and sets preference 2.
		assertTrue(new File(t.getDir("DxDrm", 0), "personalized").exists());
		// The firmware check reports to the server as a DeviceFirmwareType video log.
		JSONObject log = videoLog("DeviceFirmwareType");
		assertEquals("NotRooted", log.getString("remarks"));
		assertEquals("NotCustomized", log.getString("itemID"));
	}

	@Test
	public void drmPersonalizationRefusedAtStartLeavesTheDeviceRooted() throws Exception {
		Device.prepare(true, WIFI);
		// robotab is the device id the tablet setup stores, so the refusal applies to this device.
		BackendServer.revokeDevice("robotab");
		TalriZa t = Device.startApp();
		assertFalse(CommUtils.getPreference(t, 2));
		assertFalse(new File(t.getDir("DxDrm", 0), "personalized").exists());
		assertEquals("Rooted", videoLog("DeviceFirmwareType").getString("remarks"));
	}

	@Test
	public void rentalsJoinTheDownloadQueue() throws Exception {
		Device.prepare(false, WIFI);
		bought("m104", "SD");
		bought("k202", "SD");
		// Captured before the start because the task's expiry is written during it, so it may fall
		// in this minute or the next; the assertion below accepts either.
		String before = inDays(30);
		Activity l = Device.next(claimerDone(), 1000);
		// Loading asks for TalriZa only after its preload, by which point the tasks are stored.
		assertTrue(Device.waitUntil(() -> shadowOf(l).peekNextStartedActivity() != null, 30000));
		// The task id is the item id plus the lower-case format, so m104 bought in SD becomes
		// m104_sd.
		DownloadTask movie = stored("m104_sd"), kids = stored("k202_sd");
		assertEquals("N", movie.getStatus());
		assertEquals("N", movie.getHasRight());
		assertTrue(movie.getExpiryDate(), movie.getExpiryDate().equals(before) || movie.getExpiryDate().equals(inDays(30)));
		// The k202 title gets status S and No Expiry, where the m104 film gets N and a 30-day
		// expiry.
		assertEquals("S", kids.getStatus());
		assertEquals("No Expiry", kids.getExpiryDate());
	}

	@Test
	public void launchHousekeeping() throws Exception {
		Device.prepare(false, WIFI);
		// The app's folder on external storage, named by app_name.
		File dir = new File(Environment.getExternalStorageDirectory(), str(R.string.app_name));
		new File(dir, "thumbnail").mkdirs();
		assertTrue(new File(dir, "thumbnail/m101.png").createNewFile());
		assertTrue(new File(dir, "m105_hd.mp4").createNewFile());
		// Three seeded states: D, F with yesterday's expiry and a file on disk, and K.
		task("m101_hd", "D", null, null, null);
		task("m105_hd", "F", "key", "url", inDays(-1));
		task("m103_sd", "K", null, null, null);
		Activity l = Device.next(claimerDone(), 1000);
		// By the time Loading exists the housekeeping has run: the thumbnail folder is gone, D
		// became Q, the expired F became E with its file deleted, and K became N.
		assertFalse(new File(dir, "thumbnail").exists());
		assertEquals("Q", stored("m101_hd").getStatus());
		assertEquals("E", stored("m105_hd").getStatus());
		assertFalse(new File(dir, "m105_hd.mp4").exists());
		assertEquals("N", stored("m103_sd").getStatus());
		leave(l);
	}

	@Test
	public void talrizaStartSendsLogsResumesDownloadsAndShowsPopups() throws Exception {
		Device.prepare(false, WIFI);
		BackendServer.grantPromoCredits("robophone", 1);
		// a queued download in a version 1 database, which had no parentId
		File path = RuntimeEnvironment.getApplication().getDatabasePath("VS_DB");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table tbl_download_task(id varchar primary key, key varchar, title varchar, status varchar, imgURL varchar,"
				+ " duration integer, videoURL varchar, hasRight varchar, fileSize integer, expiryDate varchar, resumePosition integer)");
		old.execSQL("insert into tbl_download_task(id, key, status, videoURL, hasRight) values"
				+ " ('m101_hd', 'key', 'Q', 'http://cdn.tvportal.example/content/m101_hd.mp4', 'N')");
		old.setVersion(1);
		old.close();
		// An offline play log waiting to be sent at start.
		playLog("offline - 10/100 | yesterday");
		TalriZa t = Device.startApp();
		// m101_hd gets parent m101, the same first-four-characters rule the seeding helper uses.
		assertEquals("m101", stored("m101_hd").getParentID());
		assertEquals("offline - 10/100 | yesterday", videoLog("WatchEnd").getString("remarks"));
		// Sent logs are removed locally.
		assertNull(playLogs());
		// On Wi-Fi the queued task is handed to DownloadService and marked D.
		assertEquals("m101_hd", downloading());
		assertEquals("D", stored("m101_hd").getStatus());
		// The promo dialog is expected 300 ms after the start, so the looper clock is moved on by
		// that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		dialog(str(R.string.dialog_43)).yesBtn.performClick();
		// Yes on the promo sets preference 1, and after another 300 ms JinniPopup must be the
		// showing dialog.
		assertTrue(CommUtils.getPreference(t, 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ShadowDialog.getLatestDialog() instanceof JinniPopup && ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- the branches the jobs rest on

	@Test
	public void claimerGates() throws Exception {
		Device.prepare(false, WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With no SD card, Claimer finishes at once after a toast.
		assertTrue(Device.launch().isFinishing());
		assertEquals("Please insert your SD Card", ShadowToast.getTextOfLatestToast());
		// the device type is set on the first run only
		Device.prepare(true, WIFI);
		// Preferences are not cleared, so the application_id 15 left by the phone launch above is
		// still expected after this tablet launch. A null ANDROID_ID makes Claimer finish with its
		// own toast.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertTrue(Device.launch().isFinishing());
		assertEquals("Cannot get device ID", ShadowToast.getTextOfLatestToast());
		assertEquals("15", prefs().getString("application_id", ""));
	}

	@Test
	public void upgradeChoices() throws Exception {
		Device.prepare(false, WIFI);
		// A URL that does not end in .apk makes Yes open the market page for the package instead
		// of downloading.
		BackendServer.setVersion(2, "http://cdn.tvportal.example/notes.html");
		Activity c = Device.launch();
		dialog(str(R.string.dialog_07)).yesBtn.performClick();
		assertEquals("market://details?id=com.talriza", shadowOf(c).getNextStartedActivity().getDataString());
		assertTrue(c.isFinishing());
		// An unreachable package file ends in dialog_08 instead of an install.
		BackendServer.setVersion(2, "http://cdn.tvportal.example/missing.apk");
		c = Device.launch();
		dialog(str(R.string.dialog_07)).yesBtn.performClick();
		dialog(str(R.string.dialog_08));
		c = Device.launch();
		// No closes Claimer without starting anything.
		dialog(str(R.string.dialog_07)).noBtn.performClick();
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
		// a check that is not answered with statuscode 1 goes on to the account and its terms
		BackendServer.setVersion(2, null);
		Activity d = Device.launch();
		assertTrue(Device.waitUntil(() -> d.findViewById(R.id.claimer_agree).isShown(), 20000));
	}

	@Test
	public void termsDeniedOrAlreadyAgreed() throws Exception {
		Device.prepare(false, WIFI);
		Activity c = Device.launch();
		// Deny finishes Claimer without starting anything.
		assertTrue(Device.waitUntil(() -> c.findViewById(R.id.claimer_deny).isShown(), 20000));
		c.findViewById(R.id.claimer_deny).performClick();
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
		// With the agreement stored on the server beforehand, the next launch goes to Loading
		// without showing claimer_overlay.
		HTTPRequestHelper.setAcctInfo(c, "Y", null, 0L, null, null, null, null);
		Activity again = Device.launch();
		Activity l = Device.next(again, 20000);
		assertTrue(l instanceof Loading);
		assertFalse(again.findViewById(R.id.claimer_overlay).isShown());
		// The Connection Type log carries Build.FINGERPRINT as its remarks.
		assertEquals(Build.FINGERPRINT, videoLog("Connection Type").getString("remarks"));
		leave(l);
	}

	@Test
	public void loadingDialogs() throws Exception {
		Device.prepare(false, WIFI);
		Activity c = claimerDone();
		BackendServer.stop();
		Activity l = Device.next(c, 1000);
		// With the server down, Loading shows dialog_01, and Yes restarts Claimer with
		// FLAG_ACTIVITY_CLEAR_TOP as the only flag.
		dialog(str(R.string.dialog_01)).yesBtn.performClick();
		Intent again = shadowOf(l).getNextStartedActivity();
		assertEquals(Claimer.class.getName(), again.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
		Device.prepare(false, -1);
		l = Device.next(claimerDone(), 1000);
		// With no network, Loading shows dialog_02, and No finishes Loading without starting
		// anything.
		dialog(str(R.string.dialog_02)).noBtn.performClick();
		assertTrue(l.isFinishing());
		assertNull(shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void expiryAtLaunch() throws Exception {
		Device.prepare(false, WIFI);
		// An expiry still ahead or No Expiry keeps F, and an R task keeps R even with a past
		// expiry; only the expired F in launchHousekeeping became E.
		task("m101_hd", "F", "key", "url", inDays(1));
		task("k201_sd", "F", "key", "url", "No Expiry");
		task("m105_hd", "R", null, null, inDays(-1));
		Activity l = Device.next(claimerDone(), 1000);
		assertEquals("F", stored("m101_hd").getStatus());
		assertEquals("F", stored("k201_sd").getStatus());
		assertEquals("R", stored("m105_hd").getStatus());
		leave(l);
	}

	@Test
	public void onlyRentalsWithoutATaskJoinTheQueue() throws Exception {
		Device.prepare(false, WIFI);
		bought("m104", "SD");
		bought("k202", "SD");
		// Tasks already stored for bought titles: k202_sd keeps its F status and key, while
		// m104_sd goes from R to N.
		task("k202_sd", "F", "key", "url", null);
		task("m104_sd", "R", null, null, null);
		Activity l = Device.next(claimerDone(), 1000);
		assertTrue(Device.waitUntil(() -> shadowOf(l).peekNextStartedActivity() != null, 30000));
		assertEquals("F", stored("k202_sd").getStatus());
		assertEquals("key", stored("k202_sd").getKey());
		assertEquals("N", stored("m104_sd").getStatus());
		// m101 was never bought, so no task appears for it.
		assertNull(stored("m101_hd"));
	}

	@Test
	public void startOnMobileDataWithThePromoSeen() throws Exception {
		// On mobile data with preference1 preset, JinniPopup is the latest dialog after 300 ms.
		// The queued task is not downloaded and stays Q.
		Device.prepare(false, ConnectivityManager.TYPE_MOBILE);
		BackendServer.grantPromoCredits("robophone", 1);
		prefs().edit().putBoolean("preference1", true).commit();
		task("m101_hd", "Q", "key", "http://cdn.tvportal.example/content/m101_hd.mp4", null);
		Device.startApp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ShadowDialog.getLatestDialog() instanceof JinniPopup);
		assertNull(downloading());
		assertEquals("Q", stored("m101_hd").getStatus());
	}
}
