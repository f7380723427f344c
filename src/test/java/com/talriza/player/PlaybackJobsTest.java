/*
 * Robolectric tests that drive the player screens end to end, using the static helpers of
 * DownloadJobsTest and its shared field t, which holds the running app. The first test rents,
 * downloads and plays a title. It then checks the window stamped at first play, the position saved
 * on Back, the resume on a later play, and the expiry handling at a later start. The second plays
 * a trailer while a background download is stalled, and checks that the download is paused, queued
 * and then resumed from its partial length.
 */
package com.talriza.player;

import static com.talriza.util.DownloadJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talriza.Device;
import com.talriza.R;
import com.talriza.backend.BackendServer;
import com.talriza.bean.DownloadTask;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadJobsTest;
import com.talriza.util.DownloadService;
import com.talriza.view.DxController;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The DRM player with its controller, and the trailer. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

	/**
	 * Builds the expected expiry text as now plus two days plus the given minutes, in the same
	 * DATE_FORMAT1 as the stored value. Passing -1 gives the value one minute earlier, which lets
	 * the check pass when a minute boundary falls between the app stamping the expiry and this
	 * comparison.
	 */
	private static String inTwoDays(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		c.add(Calendar.MINUTE, minutes);
		return Constants.DATE_FORMAT1.format(c.getTime());
	}

	@Test
	public void firstPlayStartsTheWindowAndBackSavesThePositionToResumeFrom() throws Exception {
		start();
		rent("m104", "m104_sd");
		download();
		row("Laugh Track").findViewById(R.id.list_play).performClick();
		ActivityController<DxPlayer> p = player();
		DownloadTask d = task("m104_sd");
		assertEquals("P", d.getHasRight());
		assertTrue(d.getExpiryDate().equals(inTwoDays(0)) || d.getExpiryDate().equals(inTwoDays(-1)));

		// 5 s of play; a touch shows the controller, paused for 5 s, then sought to the middle; Back asks first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		DxController c = (DxController) p.get().findViewById(R.id.dx_video_view);
		c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A waitUntil whose condition never holds simply lets 100 ms pass, so the controller can
		// update its views; the same idiom recurs with other delays.
		Device.waitUntil(() -> false, 100);
		assertEquals("00:18", ((TextView) c.findViewById(R.id.dx_duration)).getText().toString());
		c.findViewById(R.id.dx_pause_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SeekBar bar = (SeekBar) c.findViewById(R.id.dx_seek_bar);
		// The seek goes through the listener callbacks in the order a drag would take: start
		// tracking, set progress, stop tracking.
		c.onStartTrackingTouch(bar);
		bar.setProgress(50);
		c.onStopTrackingTouch(bar);
		p.get().onBackPressed();
		assertEquals(str(R.string.dialog_33), dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
		assertTrue(p.get().isFinishing());
		p.pause().stop().destroy();
		// The expected position is 600000 / 32 / 2 = 9375, half of 600000 / 32, in step with the
		// seek bar moved to 50.
		assertEquals(600000 / 32 / 2, task("m104_sd").getResumePosition());

		// played again from its page: resume where it stopped; the window is not moved
		detail("m104");
		t.findViewById(R.id.detail_btn_rent).performClick();
		p = player();
		assertEquals(str(R.string.dialog_16), dialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
		Device.waitUntil(() -> false, 200);
		// d still holds the task read just after the first play, so equality shows the second play
		// left the window where it was.
		assertEquals(d.getExpiryDate(), task("m104_sd").getExpiryDate());
		assertTrue(logged("Playback") && logged("Resume") && logged("WatchEnd"));

		// the window closes (the stored expiry passes): at the next start the title has expired and its file is gone
		d = new DownloadTask();
		d.setId("m104_sd");
		d.setExpiryDate(Constants.DATE_FORMAT1.format(new Date(System.currentTimeMillis() - 60000)));
		DBAdapter db = new DBAdapter(t);
		db.open();
		db.updateDownloadTask(d);
		db.close();
		// The restart replaces the shared field t, so the row and dialog helpers below work on the
		// new instance.
		DownloadJobsTest.t = Device.startApp();
		assertEquals("E", task("m104_sd").getStatus());
		assertFalse(file("m104_sd").exists());
		View r = row("Laugh Track");
		assertEquals("VOD Expired", text(r, R.id.list_progress));
		r.findViewById(R.id.list_delete).performClick();
		assertEquals(str(R.string.dialog_22), dialog());
	}

	@Test
	public void trailerPlaysWhileTheDownloadWaitsAndThenResumes() throws Exception {
		start();
		rent("m104", "m104_sd");
		BackendServer.stallDownloads(100000);
		IntentServiceController<DownloadService> s = downloadInBackground(started());
		assertTrue(Device.waitUntil(() -> file("m104_sd").length() == 100000, 15000));

		t.findViewById(R.id.detail_btn_trailer).performClick();
		Intent i = shadowOf(t).getNextStartedActivity();
		// The trailer activity is built from the intent the page started; opening it is what stops
		// the download service, as the next check shows.
		ActivityController<MP4Player> m = Robolectric.buildActivity(MP4Player.class, i).setup();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		s.destroy();
		BackendServer.stallDownloads(-1);
		ShadowVideoView v = shadowOf((VideoView) m.get().findViewById(R.id.videoview));
		assertEquals("http://cdn.tvportal.example/trailer/m104.mp4", v.getVideoPath());
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		assertTrue(logged("WatchTrailer") && logged("DownloadPause"));
		assertTrue(Device.waitUntil(() -> "Q".equals(task("m104_sd").getStatus()), 15000));

		m.get().finish();
		m.pause().stop().destroy();
		Intent resumed = started();
		// The intent started after the trailer closes carries the partial length, 100000, so the
		// download goes on from there up to the full 600000 bytes.
		assertEquals(100000, resumed.getIntExtra("position", 0));
		service(resumed).handleIntent().destroy();
		assertTrue(Device.waitUntil(() -> "F".equals(task("m104_sd").getStatus()), 15000));
		assertEquals(600000, file("m104_sd").length());

		detail("m103");
		t.findViewById(R.id.detail_btn_trailer).performClick();
		assertEquals(str(R.string.dialog_11), dialog());
	}
}
