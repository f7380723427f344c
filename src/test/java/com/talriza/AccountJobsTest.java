/*
 * Drives the account, history, terms, about, support and report screens of TalriZa as a user
 * would, starting from the launcher. It then checks what the fake BackendServer received and what
 * the app stored in its preferences and database. Device.prepare resets the device and the
 * backend, and Device.startApp brings up the main activity. The static helpers below stand in for
 * the user's taps and for the framework's work: menus, popups, dialogs, started services and
 * activities, and letting time pass. The helpers find views by their visible text or id, and they
 * poll with idle until the view appears. This lets background work finish before each step.
 */
package com.talriza;

import static com.talriza.util.DownloadJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.talriza.backend.BackendServer;
import com.talriza.bean.PlayLog;
import com.talriza.player.MP4Player;
import com.talriza.player.newNEXPlayer;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Jobs D 30-33, H 46-47, J 51-52: the account popups, the logs, screen tracking and the issue reports, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The answer dialog's text after a report is accepted; sendReport returns this text so a test
	 * can compare it.
	 */
	static final String SENT = "Thank you. Your report has been sent.";

	@Test
	public void accountClearsTheNumbersOnTheServerAndTurningMobileDataOffStopsTheDownload() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_MOBILE);
		BackendServer.registerNumbers("robophone", "6591234567", "98765432");
		BackendServer.stallDownloads(65536);
		TalriZa t = Device.startApp();
		menu(t, R.id.account);
		View popup = showing(t, "Account");
		// Each number is shown as the backend registered it for this device id.
		assertEquals("6591234567|98765432", text(popup, R.id.account_singtel) + "|" + text(popup, R.id.account_notification));
		// Each Clear/Confirm pair clears one number. find skips views that are not visible, so
		// after the first Clear button is hidden, the second Clear reaches the one left.
		click(t, "Clear");
		click(t, "Confirm");
		click(t, "Clear");
		click(t, "Confirm");
		// the numbers shown come back from the server (GetDeviceAccountInfo) after each Clear
		assertEquals("N/A|N/A", text(popup, R.id.account_singtel) + "|" + text(popup, R.id.account_notification));
		assertFalse(popup.findViewById(R.id.account_btn_singtel).isShown() || popup.findViewById(R.id.account_btn_notification).isShown());

		// Mobile data use starts disabled in this popup; the toggle turns it on so that the
		// rental's download may run on mobile data.
		assertEquals("Status: Disabled", text(popup, R.id.three_g_status));
		popup.findViewById(R.id.three_g_toggle).performClick();
		assertEquals("Status: Enabled", text(popup, R.id.three_g_status));
		// Closes the account popup before the rental is made from the store.
		t.onBackPressed();
		click(t, "Laugh Track");
		popupItem(R.id.menu_rent);
		// The loop below waits up to about 10 s (100 × 100 ms) until bytes have reached the file
		// and download_status is non-zero.
		ServiceController<DownloadService> service = startDownloadService(t);
		File file = new File(Environment.getExternalStorageDirectory(), "TalriZa/m104_sd.mp4");
		SharedPreferences prefs = t.getSharedPreferences("ExiteTV", 0);
		for (int i = 0; i < 100 && (file.length() == 0 || prefs.getInt("download_status", 0) == 0); i++) {
			idle(100);
		}
		menu(t, R.id.account);
		popup = showing(t, "Account");
		// Turning mobile data off while downloading must store the setting and ask the framework
		// to stop DownloadService. The stop is checked on the application's stopped-service queue.
		popup.findViewById(R.id.three_g_toggle).performClick();
		assertEquals("Status: Disabled", text(popup, R.id.three_g_status));
		assertFalse(prefs.getBoolean("allow_using_3g_data", true));
		assertEquals(DownloadService.class.getName(), shadowOf(t.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The test plays the framework's part of the stop.
		service.destroy();
		// The stall is lifted, then the app runs for a second. The file must stay under the full
		// size, the task must be queued ("Q") and its id kept, and the pause must be logged with
		// "3G" as its remark.
		BackendServer.stallDownloads(-1);
		idle(1000);
		assertTrue(file.length() < 600000);
		assertEquals("m104_sd", prefs.getString("queued_task_id", ""));
		assertEquals("Q", task(t, "m104_sd").getStatus());
		assertEquals("3G", logged(BackendServer.videoLogs, "activity", "DownloadPause").get("remarks"));
	}

	@Test
	public void purchaseHistoryListsTheTransactionsWithReportError() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		BackendServer.grantPromoCredits("robotab", 1);
		BackendServer.approvePayments(true);
		TalriZa t = Device.startApp();
		// Dismisses the promo greeting shown at start because the device holds a credit.
		click(t, "OK");
		click(t, "The Quiet Orchard");
		popupItem(R.id.menu_rent);
		((TextView) showing(t, "CANCEL").findViewById(R.id.dialog_input)).setText("91234567");
		click(t, "OK");
		idle(2000);
		menu(t, R.id.history);
		View row = row(showing(t, "Purchase History"), "The Quiet Orchard");
		assertNotNull(find(row, "Promo Credit"));
		assertNotNull(find(row, "$0.00"));
		// Tapped within the row, so the Report Error of this transaction is used and not that of
		// another row.
		click(row, "Report Error");
		// The transaction id the dialog shows must be the TrnID the server receives.
		String trnID = text(showing(t, "Submit"), R.id.feedback_trans_id);
		assertEquals(SENT, sendReport(t, 2));
		assertEquals("m103|Videos|" + trnID, fields(BackendServer.issueReports.get(0), "itemID", "itemType", "TrnID"));
	}

	@Test
	public void termsAreReadOnlyAndAboutShowsNameVersionAndDevice() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		menu(t, R.id.tnc);
		// An Integer id works with showing and find as well as a text: the id is matched with
		// equals against the view's boxed id.
		View tc = showing(t, R.id.claimer_msg);
		assertTrue(text(tc, R.id.claimer_msg).contains("Rentals are for personal viewing on this device only."));
		// The terms opened from the menu are shown without the agree buttons of the launcher's
		// terms screen.
		assertFalse(tc.findViewById(R.id.claimer_btns).isShown());
		menu(t, R.id.about);
		View about = showing(t, R.id.about_device_id);
		assertEquals("TalriZa|Version 1.0|robophone", text(about, R.id.about_name) + "|" + text(about, R.id.about_version) + "|" + text(about, R.id.about_device_id));
	}

	@Test
	public void screensAndPlayersSendTheirLogs() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		click(t, "Laugh Track");
		popupItem(R.id.menu_details);
		click(t, "TRAILER");
		// A trailer starts MP4Player as an activity; the test only checks the intent and does not
		// run the player.
		assertEquals(MP4Player.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		t.getSupportActionBar().getTabAt(1).select();
		click(row(t.getWindow().getDecorView(), "Metro One"), "WATCH");
		// The live channel's WATCH starts newNEXPlayer. The test builds that player, then pauses
		// and stops it so that the player sends its stop log.
		ActivityController<newNEXPlayer> player = started(t, newNEXPlayer.class);
		player.pause().stop();
		idle(1000);
		// The store's screen log and the live screen's log are found by their mainCat; the
		// player's logs are found by their activity.
		assertEquals("Movies|VideoStore/Movies/Laugh Track", fields(logged(BackendServer.activityLogs, "mainCat", "VideoStore"), "subCat", "subPath"));
		assertEquals("LiveTV/", logged(BackendServer.activityLogs, "mainCat", "LiveTV").get("subPath"));
		assertEquals("m104|Movies", fields(logged(BackendServer.videoLogs, "activity", "WatchTrailer"), "itemID", "remarks"));
		assertEquals("MET1", logged(BackendServer.videoLogs, "activity", "PlaybackStop-LiveTV").get("itemID"));
	}

	@Test
	public void screensTrackTheirViews() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		click(t, "See all");
		click(t, "Laugh Track");
		popupItem(R.id.menu_details);
		t.getSupportActionBar().getTabAt(1).select();
		idle(1000);
		t.getSupportActionBar().getTabAt(2).select();
		idle(1000);
		menu(t, R.id.movie_interest);
		List<String> hits = new ArrayList<String>();
		// Every message logged under this tag is collected, so each expected view can be checked
		// whatever the order.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EasyTracker")) {
			hits.add(l.msg);
		}
		for (String view : new String[] { "VideoStore", "Movie/Children", "VideoStore/DetailPage", "LiveTV", "MyRental", "Jinni" }) {
			assertTrue(view, hits.contains("view AndroidMobile/TalriZa/" + view));
		}
		assertTrue(hits.contains("start TalriZa"));
	}

	@Test
	public void appSupportSendsTheReportWithTheNumberTypedOrKnownAndAdvisesOnPlayback() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		menu(t, R.id.support);
		// Issue 6 is one the app answers with advice (dialog_30) and sends nothing for; the report
		// flow only goes on with issue 1.
		pick(t, 6);
		click(t, "Submit");
		assertEquals(t.getString(R.string.dialog_30), text(showing(t, "OK"), R.id.dialog_text));
		click(t, "OK");
		pick(t, 1);
		click(t, "Submit");
		// No number is known yet, so the confirm dialog asks for one (dialog_29) and shows its
		// input.
		View ask = showing(t, "Confirm");
		assertEquals(t.getString(R.string.dialog_29), text(ask, R.id.dialog_msg));
		((TextView) ask.findViewById(R.id.dialog_input)).setText("91234567");
		click(ask, "Confirm");
		assertEquals(SENT, text(showing(t, "OK"), R.id.dialog_text));
		click(t, "OK");
		// the number typed became the account's notification number: the next report only asks to confirm
		menu(t, R.id.support);
		pick(t, 4);
		click(t, "Submit");
		ask = showing(t, "Confirm");
		// Once a number is known, dialog_28 only asks to confirm, with its input hidden.
		assertEquals(t.getString(R.string.dialog_28), text(ask, R.id.dialog_msg));
		assertFalse(ask.findViewById(R.id.dialog_input).isShown());
		click(ask, "Confirm");
		assertEquals(SENT, text(showing(t, "OK"), R.id.dialog_text));
		List<JSONObject> r = BackendServer.issueReports;
		assertEquals(2, r.size());
		// Both reports carry the number typed for the first one.
		assertEquals("App crashes / freezes|Application Error|91234567|SystemError", fields(r.get(0), "caseDesc", "reportedArea", "mobileNumber", "itemType"));
		assertEquals("Unable to make payment (Credit Card)|91234567", fields(r.get(1), "caseDesc", "mobileNumber"));
	}

	@Test
	public void videoAndTransactionReportsFromLiveTVPlayPopupAndDetail() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		BackendServer.registerNumbers("robotab", "6591234567", "");
		BackendServer.approvePayments(true);
		TalriZa t = Device.startApp();
		click(t, "Deep Current");
		popupItem(R.id.menu_rent);
		click(t, "Next");
		click(t, "Confirm and Pay");
		click(t, "Close");
		t.getSupportActionBar().getTabAt(1).select();
		click(t, "SUBSCRIBE");
		click(t, "30 Days ($9.90)");
		click(t, "Next");
		click(t, "Confirm and Pay");
		click(t, "Close");
		// Tapping the channel row's REPORT starts a report tied to the live pass bought just
		// before.
		click(row(t.getWindow().getDecorView(), "Arena Sports"), "REPORT");
		String pass = text(showing(t, "Submit"), R.id.feedback_trans_id);
		assertEquals(SENT, sendReport(t, 7));

		// The same rented title is reported twice: from its popup and from its detail page. Both
		// reports must carry the rental's transaction id.
		t.getSupportActionBar().getTabAt(0).select();
		click(t, "Deep Current");
		popupItem(R.id.menu_feedback);
		String rental = text(showing(t, "Submit"), R.id.feedback_trans_id);
		assertEquals(SENT, sendReport(t, 1));
		click(t, "Deep Current");
		popupItem(R.id.menu_details);
		click(t, "REPORT");
		assertEquals(SENT, sendReport(t, 5));
		List<JSONObject> r = BackendServer.issueReports;
		assertEquals("2|LiveTV|" + pass + "|Billed with incorrect price", fields(r.get(0), "itemID", "itemType", "TrnID", "caseDesc"));
		assertEquals("m105|Videos|" + rental + "|Wrong video", fields(r.get(1), "itemID", "itemType", "TrnID", "caseDesc"));
		assertEquals("m105|Videos|" + rental + "|Video is incomplete", fields(r.get(2), "itemID", "itemType", "TrnID", "caseDesc"));
	}

	/** IssueDialog: nothing is sent without a choice, a number must have 8 digits, an unreachable server gives the failed message. */
	@Test
	public void reportRules() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		menu(t, R.id.support);
		// Submitting with no issue picked gives dialog_27 and sends nothing.
		click(t, "Submit");
		assertEquals(t.getString(R.string.dialog_27), text(showing(t, "OK"), R.id.dialog_text));
		click(t, "OK");
		pick(t, 2);
		click(t, "Submit");
		View ask = showing(t, "Confirm");
		((TextView) ask.findViewById(R.id.dialog_input)).setText("9123456");
		click(ask, "Confirm");
		assertTrue(ask.isShown());
		// With the backend stopped, the 8-digit number passes the check but the send fails, giving
		// dialog_32. The backend is started again before the list is checked, and the list stays
		// empty.
		BackendServer.stop();
		((TextView) ask.findViewById(R.id.dialog_input)).setText("91234567");
		click(ask, "Confirm");
		assertEquals(t.getString(R.string.dialog_32), text(showing(t, "OK"), R.id.dialog_text));
		BackendServer.start();
		assertTrue(BackendServer.issueReports.isEmpty());
	}

	/** A play log made offline waits in tbl_play_log and goes to the server at the next online start. */
	@Test
	public void playLogsMadeOfflineAreKeptAndSentAtTheNextOnlineStart() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		TalriZa t = Device.startApp();
		click(t, "Laugh Track");
		popupItem(R.id.menu_rent);
		click(t, "Close");
		startDownloadService(t);
		// The loop waits up to about 10 s until the rented download is finished ("F"), so the
		// title can be played offline.
		for (int i = 0; i < 100 && !task(t, "m104_sd").getStatus().equals("F"); i++) {
			idle(100);
		}
		Device.setNetwork(-1);
		t.getSupportActionBar().getTabAt(2).select();
		// Going offline and opening the rentals tab leads to a loading activity, whose Offline
		// Mode restarts TalriZa.
		Activity loading = Device.next(t, 10000);
		click(loading, "Offline Mode");
		t = (TalriZa) Device.next(loading, 10000);
		click(t, "PLAY");
		Activity player = Device.next(t, 10000);
		// the screen's surface comes up
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.dx_surface_view);
		// Robolectric creates no real surface, so the test calls each holder callback itself. The
		// player's work that starts once the surface exists, here the play log, then runs.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		List<PlayLog> kept = playLogs(t);
		assertEquals(1, kept.size());
		// While offline the log is only stored, with a remark starting "offline - ", and the
		// server has not received it.
		assertTrue(kept.get(0).getRemark().startsWith("offline - "));
		assertNull(logged(BackendServer.videoLogs, "activity", "Playback"));

		Device.setNetwork(ConnectivityManager.TYPE_WIFI);
		// A new online start must send the stored log with the same remark and then empty
		// tbl_play_log.
		t = Device.startApp();
		idle(1000);
		assertEquals("m104|" + kept.get(0).getRemark(), fields(logged(BackendServer.videoLogs, "activity", "Playback"), "itemID", "remarks"));
		assertTrue(playLogs(t).isEmpty());
	}

	// ---------------------------------------------------------------- the user's and Android's part

	/** Chooses an item of the options menu as the action bar does. */
	static void menu(TalriZa t, int id) throws Exception {
		// A fresh MenuBuilder is filled by the activity's own onCreatePanelMenu, so the item
		// chosen is one the activity really offers.
		Menu m = new MenuBuilder(t);
		t.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		t.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.findItem(id));
		idle(1000);
	}

	/** Chooses an item of the popup menu that shows. */
	static void popupItem(int id) throws Exception {
		// The popup used is the latest one Robolectric saw shown. Its listener is called directly,
		// as a tap on the item would do.
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
		idle(1000);
	}

	/** Picks the issue at this place in the report dialog that shows. */
	static void pick(Activity t, int issue) throws Exception {
		View d = showing(t, "Submit");
		((Spinner) d.findViewById(d.findViewById(R.id.support_spinner) != null ? R.id.support_spinner : R.id.feedback_spinner)).setSelection(issue);
		idle(200);
	}

	/** Picks an issue in the video report dialog that shows, sends it and closes the answer; returns the answer. */
	static String sendReport(Activity t, int issue) throws Exception {
		pick(t, issue);
		click(t, "Submit");
		// Confirm is tapped only for the dialog this report flow raises next; sendReport expects
		// an OK answer afterwards.
		click(t, "Confirm");
		View answer = showing(t, "OK");
		String shown = text(answer, R.id.dialog_text);
		click(answer, "OK");
		return shown;
	}

	/** The topmost window (a showing dialog, else the activity) with a view showing this text (or of this id). */
	static View showing(Activity t, Object text) {
		// Scans from the most recent dialog backwards and skips dismissed ones. If no showing
		// dialog holds the text, it returns the activity's decor view even when that view lacks
		// the text.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return t.getWindow().getDecorView();
	}

	/** Taps the view showing this text in the topmost window that has one, once it shows. */
	static void click(Activity t, String text) throws Exception {
		// Polls up to about 10 s for the text to appear. If it never does, the View overload fails
		// its assertNotNull with the text as the message.
		for (int i = 0; i < 100 && find(showing(t, text), text) == null; i++) {
			idle(100);
		}
		click(showing(t, text), text);
	}

	/** Taps the view showing this text within the given one (or the clickable view holding it). */
	static void click(View in, String text) throws Exception {
		View v = find(in, text);
		assertNotNull(text, v);
		// Climbs from the matched text view to the nearest ancestor with a click listener, such as
		// a row or button around a label. With none, it clicks the root reached.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle(500);
	}

	/** The row of a list or table that shows this text, once it shows. */
	static View row(View in, String text) throws Exception {
		View v = null;
		for (int i = 0; i < 100 && (v = find(in, text)) == null; i++) {
			idle(100);
		}
		// Climbs until the parent is a list or a table, so the result is the whole row and other
		// texts in the row can be found within it.
		while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof TableLayout)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static View find(View v, Object text) {
		// A view that is not VISIBLE hides its whole subtree, so hidden buttons and closed panes
		// are never matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Depth-first in child order: the first match in the tree wins. A String never equals an
		// Integer id, so a text matches only a TextView's text.
		if (text.equals(v.getId()) || v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Android starts the download the app asked for: the service's worker thread runs it. */
	static ServiceController<DownloadService> startDownloadService(TalriZa t) {
		Intent i;
		// Takes started-service intents off the queue until it finds DownloadService's; any other
		// intent taken off is dropped.
		while (!(i = shadowOf(t.getApplication()).getNextStartedService()).getComponent().getClassName().equals(DownloadService.class.getName())) {
		}
		// Flags 0 and start id 1 pass the intent to onStartCommand, as the framework would for a
		// first start.
		return Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
	}

	/** Android starts the activity the app asked for. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) throws Exception {
		// Uses peek so the intent stays queued for getNextStartedActivity below.
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			idle(100);
		}
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** Lets the app run for a while, its delayed tasks included, as on a device. */
	static void idle(long ms) throws Exception {
		// Runs in real time: each 50 ms step advances the main looper's clock by 50 ms and then
		// sleeps 50 ms so the app's threads can work. idle(1000) gives at most about 20 steps.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	// ---------------------------------------------------------------- what the server received, what the app stored

	/** The first log the server received with this value, or null. */
	static JSONObject logged(List<JSONObject> logs, String key, String value) {
		// Iterates under the list's monitor. optString gives "" for a missing key, so a value of
		// "" would match the first log that lacks the key.
		synchronized (logs) {
			for (JSONObject o : logs) {
				if (value.equals(o.optString(key))) {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the values with "|", "" for a missing key. For example, a log with itemID m104 and
	 * remarks Movies gives "m104|Movies".
	 */
	static String fields(JSONObject o, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(b.length() > 0 ? "|" : "").append(o.optString(k));
		}
		return b.toString();
	}

	static com.talriza.bean.DownloadTask task(Activity t, String id) {
		// Opens the app's own database for each call and closes it afterwards, so the task read is
		// what the app has stored by then.
		DBAdapter db = new DBAdapter(t);
		db.open();
		com.talriza.bean.DownloadTask task = db.getDownloadTask(1, id);
		db.close();
		return task;
	}

	static List<PlayLog> playLogs(Activity t) {
		DBAdapter db = new DBAdapter(t);
		db.open();
		List<PlayLog> logs = db.getPlayLogs();
		db.close();
		// A null list from the adapter is turned into an empty one, so callers can test size or
		// isEmpty.
		return logs == null ? new ArrayList<PlayLog>() : logs;
	}
}
