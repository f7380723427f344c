/*
 * Drives the Live TV tab from app start against the local BackendServer: channel list rows, the
 * programme guide's six-hour stages with pull navigation, and the live player's region check,
 * channel bar, noisy-audio pause and stop log. Expected titles and times come from HOURS and
 * SHOWS. hourNow and show work out what is on now in GMT+8, so the expected values follow the real
 * clock. Helpers wait with Device.waitUntil for background loads and idle the main looper so
 * posted work runs before assertions.
 */
package com.talriza.fragment;

import static com.talriza.util.DownloadJobsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talriza.Device;
import com.talriza.R;
import com.talriza.TalriZa;
import com.talriza.backend.BackendServer;
import com.talriza.bean.Channel;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.Program;
import com.talriza.player.NEXPlayer;
import com.talriza.player.NativePlayer;
import com.talriza.player.newNEXPlayer;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.view.ActionDialog;
import com.talriza.view.tvchannels.EPGViewPhone;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Live TV from the app's start: the channel list, the programme guide and the live player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvJobsTest {
	/** Metro One's daily schedule in stubs/backend.json: start hours and titles. */
	static final int[] HOURS = { 0, 6, 9, 12, 13, 18, 19, 24 };
	/**
	 * SHOWS[i] runs from HOURS[i] to HOURS[i + 1], which is why HOURS has one more entry; its
	 * closing 24 stops show and assertStage at the end of the day.
	 */
	static final String[] SHOWS = { "Night Repeats", "Morning Metro", "Market Hour", "Midday News", "Home Kitchen", "Evening News", "Prime Drama" };
	/**
	 * Indexed by stage 1 to 4 (index 0 is unused): stage 3 covers hours 12 to 18 and is labelled "
	 * 12.00 PM".
	 */
	static final String[] STAGE_LABELS = { "", " 12.00 AM", " 6.00 AM", " 12.00 PM", " 6.00 PM" };

	/**
	 * Set by each test's start of the app; the helpers read it.
	 */
	private TalriZa app;

	// ---------------------------------------------------------------- the channel list

	@Test
	public void channelListShowsWhatIsOnWithWatchOrSubscribeAndOpensTheGuide() throws Exception {
		ListView list = liveTv();
		View free = row(list, "CH 1"), paid = row(list, "CH 3");
		assertEquals("Metro One", text(free, R.id.channel_title));
		// The row shows whatever is on now, so this assertion changes with the hour it runs.
		assertEquals(SHOWS[show(hourNow())], text(free, R.id.channel_ShowTitle));
		assertTrue(text(free, R.id.channel_ShowTime).contains(" - "));
		assertEquals("Available for viewing until 31 Dec 2030 11:59 PM", text(free, R.id.channel_expiry_date));
		assertEquals("WATCH", text(free, R.id.channel_watch2));
		// Only the free channel shows a report button and an expiry line.
		assertTrue(free.findViewById(R.id.channel_report).isShown());
		assertEquals("Arena Sports", text(paid, R.id.channel_title));
		assertEquals("SUBSCRIBE", text(paid, R.id.channel_watch2));
		assertEquals("", text(paid, R.id.channel_expiry_date));
		assertFalse(paid.findViewById(R.id.channel_report).isShown());

		paid.findViewById(R.id.channel_watch).performClick();
		// Subscribing to a paid channel opens the pass dialog, whose first button shows the 30-day
		// price.
		assertEquals("30 Days ($9.90)", text(window(ShadowDialog.getLatestDialog()), R.id.btnPass1));
		ShadowDialog.getLatestDialog().dismiss();

		app.findViewById(R.id.list_top).performClick();
		guideRows();
		assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof FragTVPhone);
	}

	/** Rule: a list that loads after the user has left Live TV is kept for the next visit. */
	@Test
	public void aListLoadedAfterLeavingLiveTvShowsOnTheNextVisit() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		app = Device.startApp();
		// Cleared so the wait below can only pass once this visit's fetch has filled the list.
		Constants.PACKAGE_LIST.clear();
		synchronized (Constants.CHANNEL_LIST_LOCK) {	// holds the list's fetch until the user has left
			app.getSupportActionBar().getTabAt(1).select();
			shadowOf(Looper.getMainLooper()).idle();
			app.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Leaving the lock lets the fetch go ahead; this waits up to 10 s for it to fill
		// PACKAGE_LIST.
		assertTrue(Device.waitUntil(() -> !Constants.PACKAGE_LIST.isEmpty(), 10000));
		app.getSupportActionBar().getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		// Checked straight after idling, with no wait: the stored list fills the rows without a
		// new fetch.
		assertTrue(((ListView) app.findViewById(R.id.list_list)).getCount() > 0);
	}

	// ---------------------------------------------------------------- the programme guide

	@Test
	public void guideShowsTheStageOfNowAndTapsShowAProgrammeOrWatchAChannel() throws Exception {
		liveTv();
		app.findViewById(R.id.list_top).performClick();
		ViewGroup rows = guideRows();
		// Example: at 14:00 in GMT+8, 14 / 6 + 1 = 3, labelled " 12.00 PM".
		int stage = hourNow() / 6 + 1;
		assertEquals(STAGE_LABELS[stage], child(app.findViewById(R.id.programTimeStage), 0));

		EPGViewPhone metroOne = (EPGViewPhone) ((ViewGroup) ((ViewGroup) ((ViewGroup) app.findViewById(R.id.programListView)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		metroOne.draw(new Canvas(Bitmap.createBitmap(4800, 10, Bitmap.Config.ARGB_8888)));
		// A tap at x = 10 falls at the stage's start. In stage 3, show(12) = 3 gives "Midday
		// News\n12:00 PM - 01:00 PM".
		tap(metroOne, 10);
		int first = show(6 * (stage - 1));
		assertEquals(SHOWS[first] + "\n" + clock(HOURS[first]) + " - " + clock(HOURS[first + 1]), dialogText());

		// Row 2 is the paid Arena Sports, so it asks for a pass; row 0 is Metro One, which starts
		// the live player with its channel.
		rows.getChildAt(2).performClick();
		assertEquals("30 Days ($9.90)", text(window(ShadowDialog.getLatestDialog()), R.id.btnPass1));
		rows.getChildAt(0).performClick();
		Channel watched = (Channel) startedPlayer().getSerializableExtra("TVPackage");
		assertEquals("http://cdn.tvportal.example/live/MET1.m3u8", watched.getContentURL());
	}

	/** Rule: each programme stands at its time, the first drawn from the stage's start (Metro Two's 12:00-20:00 quiz at 18:00). */
	@Test
	public void guideRowsPlaceEachProgrammeAtItsTime() throws Exception {
		liveTv();
		app.findViewById(R.id.list_top).performClick();
		guideRows();
		// Starts from the stage now shown and pulls forward to stage 4 (18:00 to 24:00), checking
		// each stage's programmes on the way.
		for (int stage = Arrays.asList(STAGE_LABELS).indexOf(child(app.findViewById(R.id.programTimeStage), 0)); stage < 4; assertStage(++stage)) {
			pull(false);
		}
		EPGViewPhone metroTwo = (EPGViewPhone) ((ViewGroup) ((ViewGroup) ((ViewGroup) app.findViewById(R.id.programListView)).getChildAt(0)).getChildAt(1)).getChildAt(0);
		metroTwo.draw(new Canvas(Bitmap.createBitmap(4800, 10, Bitmap.Config.ARGB_8888)));
		tap(metroTwo, 1000);	// 19:15, at 800 px an hour
		// The quiz started before the stage did, yet it is still found under a tap inside it.
		assertEquals("Quiz Time\n" + clock(12) + " - " + clock(20), dialogText());
		tap(metroTwo, 2000);	// 20:30
		assertEquals("Variety Night\n" + clock(20) + " - " + clock(24), dialogText());
	}

	/** Rules: a stage is six hours of the day in GMT+8; pulls move within the day's four; each stage is fetched once. */
	@Test
	public void guideStagesAreTheDaysSixHoursInGmt8AndEachIsFetchedOnce() throws Exception {
		liveTv();
		app.findViewById(R.id.list_top).performClick();
		guideRows();
		int stage = hourNow() / 6 + 1;
		assertStage(stage);
		for (; stage > 1; assertStage(--stage)) {
			pull(true);
		}
		// A pull back from stage 1 stays there, and the pull header shows the "unable to navigate"
		// text.
		pull(true);
		assertStage(1);
		assertEquals(app.getString(R.string.lbl_tvchannel_unable_navigate), child(pullView().getChildAt(0), 1));
		for (; stage < 4; assertStage(++stage)) {
			pull(false);
		}
		// Likewise, a pull forward from stage 4 stays at 4.
		pull(false);
		assertStage(4);

		// With the backend stopped, stage 3 still shows: it was fetched earlier and is not fetched
		// again.
		BackendServer.stop();
		pull(true);
		assertStage(3);
	}

	// ---------------------------------------------------------------- live playback

	@Test
	public void watchingPlaysTheStreamOnlyInSingaporeAndLogsTheStop() throws Exception {
		ListView list = liveTv();
		// Outside Singapore, Watch shows a dialog and starts no player.
		BackendServer.setRegion("MY");
		row(list, "CH 1").findViewById(R.id.channel_watch).performClick();
		assertTrue(Device.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ActionDialog, 10000));
		assertEquals("This content is available only within Singapore.", dialogText());
		assertNull(shadowOf(app).getNextStartedActivity());

		BackendServer.setRegion("SG");
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		row(list, "CH 1").findViewById(R.id.channel_watch).performClick();
		// Builds the player activity from the intent the app started.
		ActivityController<newNEXPlayer> c = Robolectric.buildActivity(newNEXPlayer.class, startedPlayer()).setup();
		newNEXPlayer p = c.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The player's state is read by reflection and compared as a number: 3 after starting and
		// after switching channels, 4 after the noisy-audio broadcast.
		assertEquals(3, playerState(p, "nexPlayer"));
		ViewGroup bar = (ViewGroup) p.findViewById(R.id.container);
		// The channel bar fills in the background; this waits for its seven entries.
		assertTrue(Device.waitUntil(() -> bar.getChildCount() == 7, 10000));
		assertEquals("Metro One", text(bar.getChildAt(0), R.id.nex_channel));
		assertEquals(SHOWS[show(hourNow())], text(bar.getChildAt(0), R.id.nex_program_now));

		bar.getChildAt(2).performClick();
		// Entry 2 is a channel not yet bought, so tapping it only shows a toast.
		assertEquals("Go to Live TV to buy this channel.", ShadowToast.getTextOfLatestToast());

		bar.getChildAt(1).performClick();
		// Entry 1 switches the channel, and the highlight moves from entry 0 to entry 1.
		assertTrue(Device.waitUntil(() -> bar.getChildCount() == 7 && bar.getChildAt(1).findViewById(R.id.gold_bg).getVisibility() == View.VISIBLE, 10000));
		assertEquals(3, playerState(p, "nexPlayer"));
		assertEquals(View.INVISIBLE, bar.getChildAt(0).findViewById(R.id.gold_bg).getVisibility());

		p.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, playerState(p, "nexPlayer"));

		p.onBackPressed();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_no).performClick();
		assertTrue(p.isFinishing());
		c.pause().stop().destroy();
		// The stop is logged for MET2, the channel switched to, not the one first opened.
		assertTrue(Device.waitUntil(() -> logged("PlaybackStop-LiveTV", "MET2"), 10000));
	}

	/** Rule: a live player started without a channel finishes, plays nothing and leaves no timer behind. */
	@Test
	public void theLivePlayerWithoutAChannelFinishesAndStopsItsTimer() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		app = Device.startApp();
		ActivityController<newNEXPlayer> c = Robolectric.buildActivity(newNEXPlayer.class, new Intent(app, newNEXPlayer.class)).setup();
		// With no "TVPackage" extra, the player finishes during setup.
		assertTrue(c.get().isFinishing());
		// Expected to be false: the bar never fills within 3 s.
		assertFalse(Device.waitUntil(() -> ((ViewGroup) c.get().findViewById(R.id.container)).getChildCount() > 0, 3000));
		c.pause().stop().destroy();
		java.lang.reflect.Field f = newNEXPlayer.class.getDeclaredField("showBitrateTimer");
		f.setAccessible(true);
		try {
			((Timer) f.get(c.get())).schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			// A cancelled java.util.Timer throws IllegalStateException on schedule, so reaching
			// this line means the timer was never cancelled.
			fail("the bitrate timer outlived the player");
		} catch (IllegalStateException e) {
		}
	}

	// ---------------------------------------------------------------- the players nothing opens

	@Test
	public void unreferencedPlayersStartWithTheExtraTheyRead() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		app = Device.startApp();
		Channel ch = new Channel();
		ch.setEpgChannelID("MET1");
		ch.setContentURL("http://cdn.tvportal.example/live/MET1.m3u8");
		Activity nex = Robolectric.buildActivity(NEXPlayer.class, new Intent(app, NEXPlayer.class).putExtra("TVPackage", ch)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The older player reads the same "TVPackage" extra and starts playing.
		assertEquals(3, playerState(nex, "mNexPlayer"));

		// NativePlayer plays a finished download with rights, and refuses one without
		ShadowVideoView video = shadowOf((VideoView) nativePlayer("m104_sd", "Y").findViewById(R.id.videoview));
		assertTrue(video.getVideoPath().endsWith("/m104_sd.mp4"));
		video.getOnPreparedListener().onPrepared(null);
		// The playback log uses the parent ID: "m104_sd".substring(0, 4) = "m104".
		assertTrue(Device.waitUntil(() -> logged("Playback", "m104"), 10000));
		// A finished download without a right makes the player finish instead of playing.
		assertTrue(nativePlayer("m103_sd", "N").isFinishing());
	}

	private Activity nativePlayer(String id, String hasRight) {
		DownloadTask task = new DownloadTask();
		task.setId(id);
		task.setParentID(id.substring(0, 4));
		// "F" as the status with a right flag of "Y" or "N"; the task is stored and also passed as
		// the extra.
		task.setStatus("F");
		task.setHasRight(hasRight);
		new DBAdapter(app).open().addDownloadTask(task);
		return Robolectric.buildActivity(NativePlayer.class, new Intent(app, NativePlayer.class).putExtra("DownloadTask", task)).setup().get();
	}

	// ---------------------------------------------------------------- helpers

	private ListView liveTv() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		app = Device.startApp();
		app.getSupportActionBar().getTabAt(1).select();
		// The result is not checked, so a list that is too slow shows up as a failure in a later
		// assertion.
		Device.waitUntil(() -> {
			ListView l = (ListView) app.findViewById(R.id.list_list);
			return l != null && l.getChildCount() > 2;
		}, 20000);
		return (ListView) app.findViewById(R.id.list_list);
	}

	private View row(ListView list, String number) {
		// Only rows laid out as children are searched, so the channel must be visible in the list.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.channel_number).equals(number)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(number + " not listed");
	}

	/** The guide's channel title column once the programmes have been drawn. */
	private ViewGroup guideRows() throws Exception {
		Device.waitUntil(() -> {
			ViewGroup l = (ViewGroup) app.findViewById(R.id.channelListView);
			// Ready once the first entry of the channel column has all seven children.
			return l != null && l.getChildCount() > 0 && ((ViewGroup) l.getChildAt(0)).getChildCount() == 7;
		}, 20000);
		return (ViewGroup) ((ViewGroup) app.findViewById(R.id.channelListView)).getChildAt(0);
	}

	private ViewGroup pullView() {
		return (ViewGroup) app.findViewById(R.id.pull_refresh_horizontalscrollview);
	}

	/** Scrolls the guide's programmes to their start (fromStart) or end with one drag, then pulls past it with another. */
	private void pull(boolean fromStart) {
		View v = pullView();
		float x = v.getWidth() / 2f, step = fromStart ? 500 : -500;
		// Two drags: the first scrolls to the edge and the second pulls past it. Each moves the
		// finger 10 × 500 = 5000 px.
		for (int drag = 0; drag < 2; drag++) {
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
			for (int i = 1; i <= 11; i++) {
				// the finger rests before it lifts, so the scroller does not fling
				v.dispatchTouchEvent(MotionEvent.obtain(t, t + (i > 10 ? 500 : 10 * i), MotionEvent.ACTION_MOVE, x + Math.min(i, 10) * step, 10, 0));
			}
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x + 10 * step, 10, 0));
		}
	}

	/** The guide shows the stage's half hours and, for Metro One, the programmes on in those six hours. */
	private void assertStage(int stage) throws Exception {
		assertTrue(Device.waitUntil(() -> child(app.findViewById(R.id.programTimeStage), 0).equals(STAGE_LABELS[stage]), 10000));
		StringBuilder shown = new StringBuilder(), expected = new StringBuilder();
		ViewGroup rows = (ViewGroup) ((ViewGroup) app.findViewById(R.id.programListView)).getChildAt(0);
		for (Program p : ((EPGViewPhone) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChannel().getPrograms()) {
			shown.append(p.getShowTitle()).append(';');
		}
		// Stage 3 expects show(12) = 3 onward while the start is before 18, so "Midday News;Home
		// Kitchen;". Stage 4 expects "Evening News;Prime Drama;".
		for (int i = show(6 * stage - 6); HOURS[i] < 6 * stage; i++) {
			expected.append(SHOWS[i]).append(';');
		}
		assertEquals(expected.toString(), shown.toString());
	}

	/** The intent with which the app started the live player. */
	private Intent startedPlayer() throws Exception {
		// A one-element array, because the lambda can only assign into an effectively final local.
		Intent[] started = new Intent[1];
		assertTrue(Device.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(newNEXPlayer.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static int hourNow() {
		// The hour in GMT+8, the zone the guide's stages use.
		return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY);
	}

	/** Index of Metro One's programme on at the hour. */
	static int show(int hour) {
		// Example: show(12) steps past 6, 9 and 12 and stops at 13, giving 3. The hour must be 0
		// to 23, since HOURS ends at 24.
		int i = 0;
		while (HOURS[i + 1] <= hour) {
			i++;
		}
		return i;
	}

	static String clock(int hour) {
		// Examples: 0 and 24 give "12:00 AM", 12 gives "12:00 PM", and 13 gives "01:00 PM".
		return String.format("%02d:00 %s", (hour + 11) % 12 + 1, hour < 12 || hour == 24 ? "AM" : "PM");
	}

	static String child(View group, int index) {
		return ((TextView) ((ViewGroup) group).getChildAt(index)).getText().toString();
	}

	static View window(Dialog d) {
		// The decor view, so lookups by ID find the dialog's own views.
		return d.getWindow().getDecorView();
	}

	static String dialogText() {
		return text(window(ShadowDialog.getLatestDialog()), R.id.dialog_text);
	}

	static void tap(View v, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// Down and up at the same point 50 ms apart, so it counts as a tap rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
	}

	static int playerState(Activity player, String field) throws Exception {
		java.lang.reflect.Field f = player.getClass().getDeclaredField(field);
		f.setAccessible(true);
		// The player field is private, so it is read by reflection.
		return ((com.nexstreaming.nexplayerengine.NexPlayer) f.get(player)).getState();
	}

	static boolean logged(String activity, String itemID) {
		// Held while iterating, so other code that locks the same list cannot change it mid-read.
		synchronized (BackendServer.videoLogs) {
			for (org.json.JSONObject o : BackendServer.videoLogs) {
				if (o.optString("activity").equals(activity) && o.optString("itemID").equals(itemID)) {
					return true;
				}
			}
		}
		return false;
	}
}
