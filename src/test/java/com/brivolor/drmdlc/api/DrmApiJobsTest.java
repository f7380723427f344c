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
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The DRM library's public API (jobs 49-50) over the native stand-in: each purpose a caller has for it. */
@RunWith(RobolectricTestRunner.class)
public class DrmApiJobsTest {
	private final Application ctx = RuntimeEnvironment.getApplication();

	/** GET of a path on the newest web server this app started (it logs its address); null when it closes without a reply. */
	private static String get(String path) throws Exception {
		String base = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("DxWebServer")) {
			base = l.msg.startsWith("serving on ") ? l.msg.substring(11) : base;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + path.substring(1)).openConnection();
		try {
			if (c.getResponseCode() != 200) {
				return c.getResponseCode() + "";
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	@Test
	public void theReadmeExampleRuns() throws Exception {
		online();
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "robotab");
		Context context = ctx;
		String path = movie("m1.mp4", "m101_hd", "0123");
		String customData = key("m101_hd");

		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(context);
		if (!drm.personalizationVerify())
			drm.performPersonalization("myapp", "https://perso.purpledrm.com/PersoServer/Personalization", "{}");
		if (!drm.verifySecClockSet())
			drm.performSecClockSet();
		if (drm.isDrmContent(path) && !drm.verifyRights(path))
			drm.acquireRights(path, customData, null);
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
		assertFalse(drm.verifyRights(movie));
		drm.performSecClockSet();
		assertTrue(drm.verifySecClockSet());
		assertTrue(drm.verifyRights(movie));

		drm.renewRights(movie, key);
		assertTrue(drm.verifyRights(movie));
		drm.deleteRights(movie);
		assertFalse(drm.verifyRights(movie));
		assertNull(drm.getRightsInfo(ctx, movie));
	}

	@Test
	public void importedContentIsStoredButGetsNoRights() throws Exception {
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		String movie = write("m3.mp4", "DXDRM1 M3\n0123");
		drm.importDrmObject(movie);
		assertEquals("DXDRM1 M3\n0123", new String(Files.readAllBytes(new File(movie).toPath()), "UTF-8"));
		assertTrue(drm.isDrmContent(movie));
		assertNull(drm.getRightsInfo(ctx, movie));
	}

	@Test
	public void theWebServerServesProtectedContentOnlyWithAValidRight() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		String movie = movie("m4.mp4", "m105_hd", "the pictures");
		Robolectric.buildService(DxWebServerService.class).create().get().onBind(new Intent(ctx, DxWebServerService.class));
		assertNull(get(movie));
		drm.acquireRights(movie, key("m105_hd"), null);
		drm.performSecClockSet();
		assertEquals("the pictures", get(movie));

		Robolectric.setupContentProvider(DxWebServerProvider.class);
		assertEquals("404", get(write("plain.mp4", "the pictures")));
		assertEquals("the pictures", get(movie));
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
		ctx.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", 1));
		ctx.sendBroadcast(new Intent("android.intent.action.TVOUT_PLUG").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		DxBroadcastReceiver.getDxBroadcastReceiver().UnRegisterPlayer(player);
		ctx.sendBroadcast(new Intent("android.intent.action.TVOUT_PLUG").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.size());
		assertEquals(DxBroadcastReceiver.DX_OPL_STOP_PLAY, (int) events.get(0));
	}

	@Test
	public void unpersonalizedPlainBadOrMissingFilesAreRefused() throws Exception {
		online();
		IDxDrmDlc drm = DxDrmDlc.getDxDrmDlc(ctx);
		drm.performPersonalization("myapp", "https://perso.purpledrm.com/PersoServer/Personalization", "{}");
		drm.getDebugInterface().deletePersonalization();
		assertFalse(drm.personalizationVerify());

		String plain = write("plain.mp4", "0123"), bad = write("bad.mp4", "DXDRM1 \n0123"), missing = plain + ".gone";
		assertFalse(drm.isDrmContent(plain));
		assertFalse(drm.isDrmContent(bad));
		try {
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
