/*
 * Drives the DRM library's public API through each job a caller has for it: personalization, the
 * secure clock, acquiring, renewing and deleting rights, importing content, building challenges,
 * the URL white list, the local web server, the player and TV-out broadcasts. Protected files,
 * keys and server access come from the movie, key, write and online helpers of DxDrmDlcTest. The
 * web server is reached over a raw socket at the address it logs on start. Each test runs against
 * a fresh Robolectric application.
 */
package com.brivolor.drmdlc.api;

import static com.brivolor.drmdlc.api.DxDrmDlcTest.key;
import static com.brivolor.drmdlc.api.DxDrmDlcTest.movie;
import static com.brivolor.drmdlc.api.DxDrmDlcTest.online;
import static com.brivolor.drmdlc.api.DxDrmDlcTest.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.vodx.VODXPlayerImpl;
import com.talriza.Device;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** The DRM library's public API over the native stand-in: each purpose a caller has for it. */
@RunWith(RobolectricTestRunner.class)
public class DrmApiJobsTest {
	/**
	 * The Robolectric application for this test; its content resolver holds the ANDROID_ID that
	 * getDeviceID reports, as the assertions on "robotab" show.
	 */
	private final Application ctx = RuntimeEnvironment.getApplication();

	/** All a GET of a path on the newest web server this app started (it logs its address) gets until the server closes, with the header lines given. */
	private static String get(String path, String headers) throws Exception {
		// Starts null, so if no server has logged its address, new URL(null) throws and the test
		// fails at once.
		String base = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("DxWebServer")) {
			base = l.msg.startsWith("serving on ") ? l.msg.substring(11) : base;
		}
		URL url = new URL(base);
		Socket s = new Socket(url.getHost(), url.getPort());
		// Each header line passed in must end with its own CRLF; the final CRLF is the blank line
		// that closes the header block.
		s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: " + url.getHost() + "\r\n" + headers + "\r\n").getBytes("UTF-8"));
		InputStream in = s.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads to end of stream, which works because the server sends "Connection: close" and
		// closes each socket after one reply.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		s.close();
		return out.toString("UTF-8");
	}

	/** The body of a 200 reply to a GET of a path on the web server, else its status code; null when it closes without a reply. */
	private static String get(String path) throws Exception {
		// An empty reply means the server closed the socket without writing, for example after a
		// failed request.
		String reply = get(path, "");
		if (reply.isEmpty()) {
			return null;
		}
		// A status line "HTTP/1.1 403 Forbidden" gives characters 9 to 11, "403"; a 200 gives
		// everything after the blank line that ends the headers.
		return reply.startsWith("HTTP/1.1 200 ") ? reply.substring(reply.indexOf("\r\n\r\n") + 4) : reply.substring(9, 12);
	}

	@Test
	public void theReadmeExampleRuns() throws Exception {
		online();
		// Sets the device ID this test expects getDeviceID to return and the log line to start
		// with.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "robotab");
		Context context = ctx;
		String path = movie("m1.mp4", "m101_hd", "0123");
		String customData = key("m101_hd");

		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(context);
		if (!drm.personalizationVerify())
			drm.performPersonalization("myapp", "https://perso.purpledrm.com/PersoServer/Personalization", "{}");
		// The secure clock is set before rights are checked, because rights do not verify without
		// it, as the next test shows.
		if (!drm.verifySecClockSet())
			drm.performSecClockSet();
		if (drm.isDrmContent(path) && !drm.verifyRights(path))
			drm.acquireRights(path, customData, null);
		// Logs "<device ID>: <status of the first right>"; the last assertion reads this line back
		// as "robotab: VALID".
		Log.i("drm", drm.getDeviceID() + ": " + drm.getRightsInfo(context, path)[0].getStatus());

		assertTrue(drm.personalizationVerify());
		assertTrue(drm.verifyRights(path));
		assertEquals("robotab", drm.getDeviceID());
		assertEquals("robotab: VALID", ShadowLog.getLogsForTag("drm").get(0).msg);
	}

	@Test
	public void rightsNeedTheSecureClockAndAreRenewedAndDeleted() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		String movie = movie("m2.mp4", "m102_hd", "0123"), key = key("m102_hd");
		drm.acquireRights(movie, key, null);
		// Rights acquired before the secure clock is set do not verify yet. The same rights verify
		// once the clock is set, with no second acquisition.
		assertFalse(drm.verifyRights(movie));
		drm.performSecClockSet();
		assertTrue(drm.verifySecClockSet());
		assertTrue(drm.verifyRights(movie));

		drm.renewRights(movie, key);
		assertTrue(drm.verifyRights(movie));
		drm.deleteRights(movie);
		assertFalse(drm.verifyRights(movie));
		// With no rights left, getRightsInfo returns null rather than an empty array.
		assertNull(drm.getRightsInfo(ctx, movie));
	}

	@Test
	public void importedContentIsStoredButGetsNoRights() throws Exception {
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		// A first line of "DXDRM1 <content ID>" marks a file as protected; this one has the
		// content ID M3 and body "0123".
		String movie = write("m3.mp4", "DXDRM1 M3\n0123");
		drm.importDrmObject(movie);
		// Importing leaves the file's bytes unchanged.
		assertEquals("DXDRM1 M3\n0123", new String(Files.readAllBytes(new File(movie).toPath()), "UTF-8"));
		assertTrue(drm.isDrmContent(movie));
		assertNull(drm.getRightsInfo(ctx, movie));
	}

	@Test
	public void theWebServerServesProtectedContentOnlyWithAValidRight() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		StringBuilder pictures = new StringBuilder();
		// 1224 letters cycling a to z, so any range's expected body is just
		// pictures.substring(start, end + 1).
		for (int i = 0; i < 1224; i++) {
			pictures.append((char) ('a' + i % 26));
		}
		String movie = movie("m4.mp4", "m105_hd", pictures.toString());
		ServiceController<DxWebServerService> service = Robolectric.buildService(DxWebServerService.class).create();
		// Binding the service starts a web server, and its "serving on" log line is what get
		// connects to.
		service.get().onBind(new Intent(ctx, DxWebServerService.class));
		// With no right yet, the server answers 403 Forbidden.
		assertEquals("403", get(movie));
		drm.acquireRights(movie, key("m105_hd"), null);
		drm.performSecClockSet();
		assertEquals(pictures.toString(), get(movie));
		// 100 to 199 gives a Content-Length of 199 - 100 + 1 = 100.
		String part = get(movie, "Range: bytes=100-199\r\n");
		assertTrue(part, part.startsWith("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 100-199/1224\r\nContent-Length: 100\r\n"));
		assertEquals(pictures.substring(100, 200), part.substring(part.indexOf("\r\n\r\n") + 4));
		// The end of 2000 is cut to size - 1 = 1223, so the reply carries just one byte.
		part = get(movie, "Range: bytes=1223-2000\r\n");	// an end past the file ends at its last byte
		assertTrue(part, part.startsWith("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 1223-1223/1224\r\nContent-Length: 1\r\n"));
		assertEquals(pictures.substring(1223), part.substring(part.indexOf("\r\n\r\n") + 4));
		service.destroy();
		// Polls for up to 3000 ms until a connection is refused. ConnectException is caught first
		// because it is a SocketException; any other socket error counts as "not closed yet" and
		// the poll goes on.
		assertTrue("the server outlived its service", Device.waitUntil(() -> {	// an accept under way ends first
			try {
				get(movie, "");
			} catch (ConnectException e) {
				return true;
			} catch (SocketException e) {
			}
			return false;
		}, 3000));

		// The provider starts a second server, and get switches to it because its log line is the
		// newer one.
		Robolectric.setupContentProvider(DxWebServerProvider.class);
		// A file without the DXDRM1 header does not open, so the server answers 404.
		assertEquals("404", get(write("plain.mp4", "the pictures")));
		// The right acquired earlier is still valid on the new server.
		assertEquals(pictures.toString(), get(movie));
	}

	@Test
	public void challengesNameTheDeviceAndContentTheWhiteListIsKeptAndPersonalizationCanBeLocal() throws Exception {
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "robotab");
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		String movie = write("m5.mp4", "DXDRM1 M5\n0123");
		String licence = "<LicenseChallenge><DeviceID>robotab</DeviceID><ContentID>M5</ContentID></LicenseChallenge>";
		// All three challenge sources give the same licence challenge, built from the device ID
		// and the content ID M5.
		assertEquals(licence, drm.generateLicenseChallengeFromContent(movie).getChallenge());
		// The DRM header is just the Base64 of the file's "DXDRM1 M5" line, without the content
		// after it.
		assertEquals(licence, drm.generateLicenseChallengeFromDrmHeader(Base64.encodeToString("DXDRM1 M5\n".getBytes("UTF-8"), Base64.NO_WRAP)).getChallenge());
		assertEquals(licence, drm.generateChallengeFromInitiator("<CustomData><ContentID>M5</ContentID></CustomData>").getChallenge());
		assertEquals("<PersonalizationChallenge><DeviceID>robotab</DeviceID><Nonce>n1</Nonce></PersonalizationChallenge>",
				new String(drm.generatePersonalizationChallenge("n1", "https://perso.purpledrm.com/PersoServer/Personalization").getPersonalizationChallenge(), "UTF-8"));
		assertTrue(drm.generateSecClockChallenge().getChallenge().startsWith("<SecClockChallenge><DeviceID>robotab</DeviceID><Time>"));
		try {
			// A file without the header has no content ID to put in a challenge, so this throws.
			drm.generateLicenseChallengeFromContent(write("plain.mp4", "0123"));
			fail();
		} catch (DrmGeneralFailureException e) {
		}

		DxWhiteList.add("https://a.example/");
		DxWhiteList.add("https://b.example/");
		// Adding a URL a second time keeps one entry, and the list keeps the order of first
		// insertion.
		DxWhiteList.add("https://a.example/");
		assertTrue(DxWhiteList.contains("https://b.example/"));
		assertFalse(DxWhiteList.contains("https://c.example/"));
		assertArrayEquals(new String[] {"https://a.example/", "https://b.example/"}, DxWhiteList.getItems());
		DxWhiteList.delete("https://a.example/");
		assertFalse(DxWhiteList.contains("https://a.example/"));
		assertArrayEquals(new String[] {"https://b.example/"}, DxWhiteList.getItems());

		assertFalse(drm.personalizationVerify());
		// Personalization is performed on the client while the debug flag is set; the flag is then
		// cleared.
		drm.getDebugInterface().setClientSideTestPersonalization(true);
		drm.performPersonalization("myapp", "https://perso.purpledrm.com/PersoServer/Personalization", "{}");
		drm.getDebugInterface().setClientSideTestPersonalization(false);
		assertTrue(drm.personalizationVerify());
	}

	@Test
	public void protectedContentIsImportedFromABufferAndAUrl() throws Exception {
		// Wi-Fi, so the URL import and the initiator can download.
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		File download = new File(Environment.getExternalStorageDirectory(), "download");
		// Registers free space for the download directory that the downloads below are stored in.
		ShadowStatFs.registerStats(download, 1000, 1000, 1000);
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		// The buffer is stored as "<content ID>.pyv" in the download directory, here M6.pyv.
		String stored = DxDrmClient.getDxDrmClient().importDrmObject(ctx, "DXDRM1 M6\n0123".getBytes("UTF-8"));
		assertEquals("DXDRM1 M6\n0123", new String(Files.readAllBytes(new File(stored).toPath()), "UTF-8"));
		assertTrue(drm.isDrmContent(stored));

		drm.importDrmObject(Uri.parse("http://cdn.tvportal.example/content/m103_sd.mp4"));
		drm.executeInitiator("http://cdn.tvportal.example/content/m103_sd.mp4");
		String[] names = download.list();
		Arrays.sort(names);
		// The same URL imported twice gives a second file with the suffix "_1" rather than
		// overwriting the first.
		assertEquals("[M6.pyv, m103_sd.mp4, m103_sd_1.mp4]", Arrays.toString(names));
		assertEquals(new File(download, "M6.pyv").getPath(), stored);
		for (String name : new String[] {"m103_sd.mp4", "m103_sd_1.mp4"}) {
			File f = new File(download, name);
			assertEquals(900000, f.length());
			assertTrue(drm.isDrmContent(f.getPath()));
			// Downloaded content is protected but has no rights yet.
			assertFalse(drm.verifyRights(f.getPath()));
		}
	}

	@Test
	public void thePlayerRefusesAProtectedFileUntilItsRightIsAcquired() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		String movie = movie("m7.mp4", "m101_hd", "0123");
		final List<VO_OSMP_CB_EVENT_ID> events = new ArrayList<VO_OSMP_CB_EVENT_ID>();
		VODXPlayerImpl player = new VODXPlayerImpl();
		VOOSMPInitParam init = new VOOSMPInitParam();
		init.setLibraryPath(ctx.getFilesDir().getParent() + "/lib/");
		init.setContext(ctx);
		assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.init(VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, init));
		player.setOnEventListener(new VOCommonPlayerListener() {
			public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int p1, int p2, Object o) {
				events.add(id);
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}

			public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int p1, int p2, Object o) {
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}
		});
		player.open(movie, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, new VOOSMPOpenParam());
		player.start();
		// Runs the player's asynchronous callbacks that were posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Without a right, the only event is the DRM failure.
		assertEquals(Arrays.asList(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL), events);

		events.clear();
		drm.performSecClockSet();
		drm.acquireRights(movie, key("m101_hd"), null);
		player.open(movie, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, new VOOSMPOpenParam());
		player.start();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first two events are checked, since more may follow once rendering starts.
		assertEquals(Arrays.asList(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START),
				events.subList(0, 2));
	}

	@Test
	public void aPlayerHearsWhenATvOutIsPlugged() throws Exception {
		final List<Integer> events = new ArrayList<Integer>();
		IDxOplEventListener player = new IDxOplEventListener() {
			public void OPLEevntReceived(int code, int value) {
				events.add(code);
			}
		};
		DxDrmDlc.getDxDrmDlc(ctx);
		DxBroadcastReceiver.reset();
		DxBroadcastReceiver.getDxBroadcastReceiver().RegisterPlayer(player);
		// Two plug broadcasts while the player is registered and one after it leaves.
		ctx.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", 1));
		ctx.sendBroadcast(new Intent("android.intent.action.TVOUT_PLUG").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		DxBroadcastReceiver.getDxBroadcastReceiver().UnRegisterPlayer(player);
		ctx.sendBroadcast(new Intent("android.intent.action.TVOUT_PLUG").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one event arrives, a stop-play. The broadcast sent after UnRegisterPlayer must
		// not reach the listener.
		assertEquals(1, events.size());
		assertEquals(DxBroadcastReceiver.DX_OPL_STOP_PLAY, (int) events.get(0));
	}

	@Test
	public void unpersonalizedPlainBadOrMissingFilesAreRefused() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		drm.performPersonalization("myapp", "https://perso.purpledrm.com/PersoServer/Personalization", "{}");
		// Personalization is deleted so the refusals below are checked on an unpersonalized
		// device.
		drm.getDebugInterface().deletePersonalization();
		assertFalse(drm.personalizationVerify());

		// "bad" has the DXDRM1 marker but an empty content ID. "missing" names a file that does
		// not exist.
		String plain = write("plain.mp4", "0123"), bad = write("bad.mp4", "DXDRM1 \n0123"), missing = plain + ".gone";
		assertFalse(drm.isDrmContent(plain));
		// An empty content ID means the file is not DRM content, yet the rights calls below reject
		// it as an invalid format.
		assertFalse(drm.isDrmContent(bad));
		try {
			// A missing file is reported as FileNotFoundException rather than false.
			drm.isDrmContent(missing);
			fail();
		} catch (FileNotFoundException e) {
		}
		try {
			drm.importDrmObject(plain);
			fail();
		} catch (DrmGeneralFailureException e) {
			assertEquals(EDxDrmStatus.DX_ERROR_CONTENT_NOT_RECOGNIZED, e.getResult());
		}
		try {
			drm.deleteRights(plain);
			fail();
		} catch (DrmNotProtectedException e) {
		}
		try {
			drm.verifyRights(bad);
			fail();
		} catch (DrmInvalidFormatException e) {
		}
		try {
			drm.getRightsInfo(ctx, bad);
			fail();
		} catch (DrmInvalidFormatException e) {
		}
		try {
			drm.verifyRights(missing);
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
