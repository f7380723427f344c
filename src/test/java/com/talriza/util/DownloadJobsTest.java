/*
 * Robolectric tests of renting, key fetching, downloading, licensing, streaming and deleting, plus
 * static helpers that PlaybackJobsTest also uses. start stores the running app in the static field
 * t, which detail, rent, row and player all read, so start or another assignment of t must come
 * first. A test rents a title from its page, then takes the DownloadService intent the app started
 * through started and runs it with service, download or downloadInBackground. It checks the
 * results through task, file, row, dialog and the backend's video logs, changing network and
 * server behaviour between steps through Device and BackendServer.
 */
package com.talriza.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talriza.Device;
import com.talriza.R;
import com.talriza.TalriZa;
import com.talriza.backend.BackendServer;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PlayLog;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.fragment.Frag_MR;
import com.talriza.fragment.Frag_VSDetail;
import com.talriza.player.DxPlayer;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Key and URL, the download queue, licences, streams, deleting, the mobile-data rule, offline viewing. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	/**
	 * Every start or restart overwrites this field, so the helpers always act on the newest app
	 * instance.
	 */
	public static TalriZa t;

	/** The app started on a tablet with Wi-Fi, payments approved. */
	public static TalriZa start() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
		BackendServer.approvePayments(true);
		t = Device.startApp();
		// the movie-interest popup, posted 300 ms on, shows now, not over a later dialog
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return t;
	}

	/**
	 * Opens a fresh adapter for each call so the value reflects the table at that moment; rent
	 * polls it and expects null until the row exists.
	 */
	public static DownloadTask task(String id) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		DownloadTask d = db.getDownloadTask(1, id);
		db.close();
		return d;
	}

	/**
	 * Only builds the expected path from the id under external storage; nothing is created or
	 * checked here.
	 */
	public static File file(String id) {
		return new File(Environment.getExternalStorageDirectory(), "TalriZa/" + id + ".mp4");
	}

	/** Opens a title's page, as its poster does. */
	public static void detail(String vodID) throws Exception {
		// The loop keeps the last VOD whose item id matches; with no match, vod stays null and is
		// passed on as it is.
		VOD vod = null;
		for (VOD v : Constants.VOD_LIST) {
			vod = v.getItemID().equals(vodID) ? v : vod;
		}
		Frag_VSDetail d = new Frag_VSDetail(vod);
		d.setiTag(Frag_VSDetail.class.getSimpleName());
		t.show(d);
		// The page counts as open once the rent button is laid out and shown; the wait's result is
		// not checked.
		Device.waitUntil(() -> t.findViewById(R.id.detail_btn_rent) != null && t.findViewById(R.id.detail_btn_rent).isShown(), 5000);
	}

	/** Rents a title from its page: free titles at once, others by card; returns once its key request is answered. */
	public static void rent(String vodID, String id) throws Exception {
		rent(vodID, id, false);
	}

	/** withdrawn: the backend forgets the rental (and the account) before the app has heard that it was paid. */
	public static void rent(final String vodID, final String id, boolean withdrawn) throws Exception {
		detail(vodID);
		t.findViewById(R.id.detail_btn_rent).performClick();
		Dialog p = ShadowDialog.getLatestDialog();
		// Only a paid title's rent click brings a dialog with p1_next; for other titles the card
		// steps are skipped and the key request follows directly.
		if (p.findViewById(R.id.p1_next) != null) {
			((RadioButton) p.findViewById(R.id.p1_radio_credit)).setChecked(true);
			p.findViewById(R.id.p1_next).performClick();
			p = ShadowDialog.getLatestDialog();
			// The two arrays pair by index: each value goes into the field with the same position.
			String[] card = { "Ann Tan", "4111111111111111", "123", "12/30", "91234567" };
			int[] ids = { R.id.p5_ccname, R.id.p5_ccnum, R.id.p5_cvv, R.id.p5_ccexpiry, R.id.p5_ccmobile };
			for (int i = 0; i < ids.length; i++) {
				((TextView) p.findViewById(ids[i])).setText(card[i]);
			}
			p.findViewById(R.id.p5_confirm).performClick();
			// In the withdrawn case the loop polls the purchase history every 20 ms until it lists
			// the title, so the backend reset comes only after the payment is on record.
			while (withdrawn && !CommUtils.getConnResponse(true, "https://api.tvportal.example/TVServices/PurchaseHistory.aspx?clientID=robotab",
					null).contains(vodID)) {
				Thread.sleep(20);
			}
			if (withdrawn) {
				BackendServer.reset();
			}
		}
		// Done once the row exists and either has a key or has status K, the state a refused key
		// request leaves; otherwise the assert fails after 10 s.
		assertTrue(Device.waitUntil(() -> task(id) != null && (task(id).getKey() != null || task(id).getStatus().equals("K")), 10000));
	}

	/** The next DownloadService intent the app started, or null. */
	public static Intent started() throws Exception {
		final Intent[] i = new Intent[1];
		// Each poll takes the next started service off Robolectric's queue, so intents for other
		// services are consumed; the last intent polled is returned.
		Device.waitUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& i[0].getComponent().getClassName().equals(DownloadService.class.getName()), 3000);
		return i[0];
	}

	/**
	 * The started service as Android creates it. Android delivers its results to the app's receiver on the
	 * receiver's handler (the main thread); Robolectric's ResultReceiver would call it on the sending thread.
	 */
	public static IntentServiceController<DownloadService> service(Intent i) {
		// The app's receiver is swapped for one that re-posts every result to the main looper, so
		// the app handles results on the main thread once the looper runs.
		final ResultReceiver app = i.getParcelableExtra("receiver");
		i.putExtra("receiver", new ResultReceiver(null) {
			protected void onReceiveResult(final int code, final Bundle data) {
				new Handler(Looper.getMainLooper()).post(() -> app.send(code, data));
			}
		});
		// Only builds and creates the service; the caller decides whether onHandleIntent runs on
		// this thread or on a worker.
		return Robolectric.buildIntentService(DownloadService.class, i).create();
	}

	/** Runs the next started download as Android does: onHandleIntent, then onDestroy once the queue is empty. */
	public static void download() throws Exception {
		Intent i = started();
		assertNotNull(i);
		service(i).handleIntent().destroy();
		// The 300 ms pause lets results posted to the main looper be handled before the caller
		// checks the outcome.
		Device.waitUntil(() -> false, 300);
	}

	/** Starts the next download on the service's worker thread. */
	public static IntentServiceController<DownloadService> downloadInBackground(final Intent i) throws Exception {
		final IntentServiceController<DownloadService> c = service(i);
		// The worker is never joined; callers end its run by lifting a backend stall and
		// destroying the controller.
		new Thread(() -> c.get().onHandleIntent(i)).start();
		return c;
	}

	/** Starts the player the app asked for and, as Android does once its window shows, creates its video surface. */
	public static ActivityController<DxPlayer> player() throws Exception {
		ActivityController<DxPlayer> c = null;
		// Polls every 100 ms until at least one DxPlayer has been built and no started activity is
		// left; intents for other activities are skipped, and if several DxPlayer intents are
		// queued, the last one is kept.
		for (Intent i; (i = shadowOf(t).getNextStartedActivity()) != null || c == null; Device.waitUntil(() -> false, 100)) {
			c = i != null && i.getComponent().getClassName().equals(DxPlayer.class.getName()) ? Robolectric.buildActivity(DxPlayer.class, i).setup() : c;
		}
		SurfaceView v = (SurfaceView) c.get().findViewById(R.id.dx_surface_view);
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
		// Every callback the player registered on the fake holder gets surfaceCreated; the 200 ms
		// wait afterwards gives the player time to react.
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
		}
		Device.waitUntil(() -> false, 200);
		return c;
	}

	/** My Rentals' row of a title; opens the tab first. */
	public static View row(final String title) throws Exception {
		// Tab 2 is selected only when the body fragment is not already Frag_MR, so repeated calls
		// keep the current list.
		if (!(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_MR)) {
			t.getSupportActionBar().getTabAt(2).select();
		}
		final View[] row = new View[1];
		assertTrue(Device.waitUntil(() -> {
			ListView list = (ListView) t.findViewById(R.id.mr_list);
			// The list is measured and laid out by hand on every poll because a ListView creates
			// its children only during layout; rows added since the last poll then appear.
			list.measure(0, 0);
			list.layout(0, 0, 1280, 2000);
			for (int i = 0; i < list.getChildCount(); i++) {
				// If two rows share the title, the last child wins.
				if (((TextView) list.getChildAt(i).findViewById(R.id.list_title)).getText().toString().equals(title)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		}, 3000));
		return row[0];
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the dialog shown last. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog was shown, when the latest one is no longer showing, or when
		// it has no dialog_text view.
		TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_text);
		return v == null ? null : v.getText().toString();
	}

	public static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static boolean logged(String act) throws Exception {
		return logged(act, null);
	}

	/** Whether the backend gets a video log of this activity (with these remarks unless null) within 2 s. */
	static boolean logged(final String act, final String remarks) throws Exception {
		return Device.waitUntil(() -> {
			// The logs are copied to an array before each scan, and a match needs the activity
			// and, when given, the remarks to be equal.
			for (JSONObject o : BackendServer.videoLogs.toArray(new JSONObject[0])) {
				if (o.optString("activity").equals(act) && (remarks == null || remarks.equals(o.optString("remarks")))) {
					return true;
				}
			}
			return false;
		}, 2000);
	}

	@Test
	public void rentedTitleGetsItsKeyIsLicensedEvery10MBPausesResumesWithARangeAndIsDeleted() throws Exception {
		start();
		rent("m105", "m105_hd");
		// The key and URL are already there because rent returns only after the key request is
		// answered.
		DownloadTask d = task("m105_hd");
		assertTrue(d.getKey().contains("<ContentID>m105_hd</ContentID>"));
		assertEquals("http://cdn.tvportal.example/content/m105_hd.mp4", d.getVideoURL());
		assertEquals("D", d.getStatus());
		assertTrue(logged("DownloadGetKey") && logged("DownloadStart"));

		// past 10 MB the licence is acquired with the key while the download goes on; the user pauses at 11 MB
		BackendServer.stallDownloads(11 << 20);
		IntentServiceController<DownloadService> s = downloadInBackground(started());
		assertTrue(Device.waitUntil(() -> "Y".equals(task("m105_hd").getHasRight()), 10000));
		assertTrue(Device.waitUntil(() -> file("m105_hd").length() == 11 << 20, 15000));
		assertEquals("D", task("m105_hd").getStatus());
		assertEquals("Downloading | 91%", text(row("Deep Current"), R.id.list_progress));
		row("Deep Current").findViewById(R.id.list_play).performClick();
		// Play on a downloading row stops the service, which Robolectric records as a stopped
		// service.
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		s.destroy();
		BackendServer.stallDownloads(-1);
		// With the stall lifted the worker ends, and the row becomes Q with the partial file kept.
		assertTrue(Device.waitUntil(() -> "Q".equals(task("m105_hd").getStatus()), 15000));
		assertEquals("Queued | 91%", text(row("Deep Current"), R.id.list_progress));

		// resumed from the partial file with a Range request: the rest arrives as 206 Partial Content
		row("Deep Current").findViewById(R.id.list_play).performClick();
		Intent i = started();
		// The new intent's position equals the partial length, the start of the Range request.
		assertEquals(11 << 20, i.getIntExtra("position", 0));
		service(i).handleIntent().destroy();
		assertTrue(Device.waitUntil(() -> "F".equals(task("m105_hd").getStatus()), 15000));
		assertEquals(12582912, file("m105_hd").length());
		View r = row("Deep Current");
		assertEquals("Completed", text(r, R.id.list_progress));
		assertEquals("PLAY", text(r, R.id.list_play2));
		assertTrue(logged("DownloadComplete") && logged("Personalization"));

		// a finished title without its licence (as when it could not be fetched) needs the network to get it
		d = new DownloadTask();
		d.setId("m105_hd");
		d.setHasRight("N");
		DBAdapter db = new DBAdapter(t);
		db.open();
		db.updateDownloadTask(d);
		db.close();
		// Leaving My Rentals and reopening it through row makes the list rebuild from the changed
		// row.
		t.getSupportActionBar().getTabAt(0).select();
		Device.waitUntil(() -> !(t.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_MR), 3000);
		r = row("Deep Current");
		// setNetwork(-1) is the offline state these tests use; the play click then shows a dialog
		// instead of fetching the licence, and with Wi-Fi back the same click fetches it.
		Device.setNetwork(-1);
		r.findViewById(R.id.list_play).performClick();
		assertEquals(str(R.string.dialog_19), dialog());
		Device.setNetwork(ConnectivityManager.TYPE_WIFI);
		row("Deep Current").findViewById(R.id.list_play).performClick();
		assertTrue(Device.waitUntil(() -> "Y".equals(task("m105_hd").getHasRight()), 15000));

		r = row("Deep Current");
		r.findViewById(R.id.list_delete).performClick();
		assertEquals(str(R.string.dialog_23), dialog());
		// Answering No still leads to deletion: status R, the file removed and a DownloadDeleted
		// log with remark 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
		assertTrue(Device.waitUntil(() -> "R".equals(task("m105_hd").getStatus()), 15000));
		assertFalse(file("m105_hd").exists());
		assertTrue(logged("DownloadDeleted", "1"));
		assertTrue(Device.waitUntil(() -> ((ListView) t.findViewById(R.id.mr_list)).getCount() == 0, 3000));
		assertEquals(str(R.string.err_msg04), text(t.getWindow().getDecorView(), R.id.mr_msg));
		// No entry of VOD_TYPE_LIST for the deleted id may still be valid for access.
		for (VODType v : Constants.VOD_TYPE_LIST) {
			assertTrue(!v.getItemID().equals("m105_hd") || v.getValidForAccess().equals("N"));
		}
		// a rental the backend withdrew before its key was fetched: refused, K
		rent("k201", "k201_sd", true);
		// Because the backend was reset after payment, the key request fails: status K, no key, a
		// DownloadGetKey log with remark 0, and PAUSE as the row's label.
		assertEquals("K", task("k201_sd").getStatus());
		assertNull(task("k201_sd").getKey());
		assertTrue(logged("DownloadGetKey", "0"));
		assertEquals("PAUSE", text(row("Pip and the Paper Kite"), R.id.list_play2));
	}

	@Test
	public void queueRunsOneAtATimeThroughErrorsLostNetworkAndFullCard() throws Exception {
		start();
		rent("m104", "m104_sd");
		rent("k201", "k201_sd");
		// Only one download runs at a time: the first rental is D while the second waits as N,
		// shown as Queued | 0%.
		assertEquals("D", task("m104_sd").getStatus());
		assertEquals("N", task("k201_sd").getStatus());
		assertEquals("Queued | 0%", text(row("Pip and the Paper Kite"), R.id.list_progress));

		// the connection drops after 200000 bytes: another error
		BackendServer.stallDownloads(200000);
		IntentServiceController<DownloadService> s = downloadInBackground(started());
		assertTrue(Device.waitUntil(() -> file("m104_sd").length() == 200000, 15000));
		BackendServer.stallDownloads(-1);
		// The dropped connection shows a dialog on the main thread; the controller is destroyed
		// only after that, and the row is left as Q.
		assertTrue(Device.waitUntil(() -> str(R.string.dialog_15).equals(dialog()), 15000));
		s.destroy();
		assertEquals("Q", task("m104_sd").getStatus());

		// resumed with a Range request; then the queued title starts
		row("Laugh Track").findViewById(R.id.list_play).performClick();
		Intent i = started();
		assertEquals(200000, i.getIntExtra("position", 0));
		service(i).handleIntent().destroy();
		// When the first title finishes, the second one starts next, so its status is already D.
		Device.waitUntil(() -> false, 300);
		assertEquals("F", task("m104_sd").getStatus());
		assertEquals(600000, file("m104_sd").length());
		assertEquals("D", task("k201_sd").getStatus());

		// the network is lost; later the card is full
		BackendServer.stop();
		download();
		BackendServer.start();
		assertEquals(str(R.string.dialog_13), dialog());
		assertEquals("Q", task("k201_sd").getStatus());
		Path sd = Environment.getExternalStorageDirectory().toPath();
		row("Pip and the Paper Kite").findViewById(R.id.list_play).performClick();
		// This run has external storage pointed at a directory that does not exist, and the saved
		// path is restored right after it; a third try then completes and also fetches the
		// licence.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent"));
		download();
		ShadowEnvironment.setExternalStorageDirectory(sd);
		assertEquals(str(R.string.dialog_14), dialog());
		assertEquals("Q", task("k201_sd").getStatus());
		row("Pip and the Paper Kite").findViewById(R.id.list_play).performClick();
		download();
		assertTrue(Device.waitUntil(() -> "F".equals(task("k201_sd").getStatus()) && "Y".equals(task("k201_sd").getHasRight()), 15000));
	}

	@Test
	public void reinstalledAppFetchesTheKeysOfItsRentalsOneAfterAnother() throws Exception {
		start();
		rent("m101", "m101_hd");
		rent("k201", "k201_sd");
		// Clearing the preferences and deleting the database leaves no local record, so the next
		// start rebuilds both rows and fetches their keys.
		RuntimeEnvironment.getApplication().getSharedPreferences("ExiteTV", 0).edit().clear().commit();
		RuntimeEnvironment.getApplication().deleteDatabase("VS_DB");
		t = Device.startApp();
		assertTrue(Device.waitUntil(() -> task("k201_sd") != null && task("k201_sd").getKey() != null, 10000));
		assertTrue(task("m101_hd").getKey().contains("<ContentID>m101_hd</ContentID>"));
		assertTrue(task("k201_sd").getKey().contains("<ContentID>k201_sd</ContentID>"));
		assertEquals("D", task("m101_hd").getStatus());
		// The rows come back as D and N, the same pair as just after renting.
		assertEquals("N", task("k201_sd").getStatus());
	}

	@Test
	public void onMobileDataDownloadsAndStreamsWaitForTheSettingThenStreamsPlay() throws Exception {
		start();
		// On mobile data a rented title is not started: its row stays N, and play shows the
		// mobile-data warning.
		Device.setNetwork(ConnectivityManager.TYPE_MOBILE);
		rent("m104", "m104_sd");
		assertEquals("N", task("m104_sd").getStatus());
		row("Laugh Track").findViewById(R.id.list_play).performClick();
		assertEquals(str(R.string.mobile_data_warning_mr), dialog());
		rent("m102", "m102_hd");
		// The second title gets S, and both its page button and its row bring the same warning.
		assertEquals("S", task("m102_hd").getStatus());
		t.findViewById(R.id.detail_btn_rent).performClick();
		assertEquals(str(R.string.mobile_data_warning_mr), dialog());
		row("Iron Meridian").findViewById(R.id.list_play).performClick();
		assertEquals(str(R.string.mobile_data_warning_mr), dialog());

		// Settings: the account popup, where the user allows mobile data
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		((ToggleButton) ShadowDialog.getLatestDialog().findViewById(R.id.three_g_toggle)).setChecked(true);
		row("Laugh Track").findViewById(R.id.list_play).performClick();
		assertEquals("D", task("m104_sd").getStatus());

		// the stream: its manifest fetched, its licence acquired with the key, the player opened on it
		Device.setNetwork(-1);
		// Offline, play on the stream row shows a dialog; on mobile data the same click opens the
		// player once the manifest is saved beside the downloads and hasRight has become P.
		row("Iron Meridian").findViewById(R.id.list_play).performClick();
		assertEquals(str(R.string.dialog_37), dialog());
		Device.setNetwork(ConnectivityManager.TYPE_MOBILE);
		row("Iron Meridian").findViewById(R.id.list_play).performClick();
		player();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TalriZa/m102_hd.manifest").length() > 0);
		assertEquals("P", task("m102_hd").getHasRight());
		assertTrue(logged("Personalization", "true") && logged("Playback"));
	}

	@Test
	public void finishedDownloadsPlayOfflineFromMyRentalsAndTheirLogsAreKept() throws Exception {
		start();
		rent("m104", "m104_sd");
		download();
		rent("k201", "k201_sd", true);
		assertEquals("F", task("m104_sd").getStatus());

		// offline, a later start
		Device.setNetwork(-1);
		// Launched offline, the first activity shows a dialog; after Yes the next activity is the
		// main one, which is stored in t for the helpers.
		Activity a = Device.next(Device.launch(), 5000);
		assertEquals(str(R.string.dialog_02), dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		t = (TalriZa) Device.next(a, 5000);
		assertEquals("N", task("k201_sd").getStatus());
		row("Laugh Track").findViewById(R.id.list_play).performClick();
		ActivityController<DxPlayer> p = player();
		p.get().onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
		p.pause().stop().destroy();
		// The database is read only after the player is destroyed; the offline logs are kept there
		// in order, and the end log's remark begins with offline - .
		DBAdapter db = new DBAdapter(t);
		db.open();
		List<PlayLog> logs = db.getPlayLogs();
		db.close();
		assertEquals("Playback", logs.get(0).getAct());
		assertEquals("WatchEnd", logs.get(1).getAct());
		assertTrue(logs.get(1).getRemark().startsWith("offline - "));

		// a finished title whose file is gone cannot be played
		assertTrue(file("m104_sd").delete());
		((Frag_MR) t.getSupportFragmentManager().findFragmentById(R.id.body_frag)).refresh();
		View r = row("Laugh Track");
		assertEquals("File Not Found", text(r, R.id.list_progress));
		assertEquals("", text(r, R.id.list_play2));
	}
}
