/*
 * Provides shared helpers for the DRM tests and tests of how rights acquisition fails. write and
 * movie create files in the app's files folder, online brings the device up on Wi-Fi with the
 * licence backend, and key pays for content and returns the licence data the backend issues. The
 * other tests call these same helpers.
 */
package com.brivolor.drmdlc.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.talriza.Device;
import com.talriza.backend.BackendServer;
import com.talriza.util.HTTPRequestHelper;

import java.io.File;
import java.io.FileWriter;
import java.security.AccessControlException;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DRM library's API over the native stand-in (stubs/native), with the backend replacement as its DRM servers. */
@RunWith(RobolectricTestRunner.class)
public class DxDrmDlcTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Overwrites any file of that name and returns its path, which is what the DRM calls take.
	 */
	static String write(String name, String text) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/** A protected file of content cid as the backend serves it: its header names the backend's licence server. */
	static String movie(String name, String cid, String text) throws Exception {
		// The header line is DXDRM1, the content ID and the licence server address; the body
		// follows the newline.
		return write(name, "DXDRM1 " + cid + " " + BackendServer.LICENCE + "\n" + text);
	}

	/** The device (robotab, on Wi-Fi) with the backend replacement running. */
	static void online() throws Exception {
		Device.prepare(true, ConnectivityManager.TYPE_WIFI);
	}

	/** The key the store gives this device for content cid (as m101_hd) once it rented it by card. */
	static String key(String cid) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The purchase and the key lookup run with robotab stored as device_id.
		ctx.getSharedPreferences("ExiteTV", 0).edit().putString("device_id", "robotab").commit();
		BackendServer.approvePayments(true);
		// m101_hd splits into item m101 and format HD.
		String item = cid.substring(0, 4), format = cid.substring(5).toUpperCase(Locale.US);
		assertTrue(HTTPRequestHelper.submitCreditCardPayment(ctx, item, "", "Ann Tan", "4111111111111111", "Visa", "123", "12/30",
				"91234567", format, 0, "", "Videos").contains("true"));
		// The key is the authxml field of the reply fetched once the payment succeeded.
		return new JSONObject(HTTPRequestHelper.geturlxml(ctx, format, item)).getString("authxml");
	}

	@Test
	public void personalizationFailsWhereNoServerListens() throws Exception {
		online();
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		try {
			// No server answers at this address, so the call fails with a communication error and
			// leaves the device unpersonalized.
			dlc.performPersonalization("talriza", "http://perso.example/Personalization", "{}");
			fail();
		} catch (DrmCommunicationFailureException e) {
			// no server there
		}
		assertFalse(dlc.personalizationVerify());
	}

	@Test
	public void aFileThatNamesNoLicenceServerGetsRightsOnlyThroughASilentUrl() throws Exception {
		online();
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String bare = write("m1b.mp4", "DXDRM1 m101_hd\n0123"), key = key("m101_hd");
		try {
			dlc.acquireRights(bare, key, null);
			fail();
		} catch (DrmGeneralFailureException e) {
			// its header names no licence server
		}
		// Passing the licence server as the last argument makes up for a header that names none.
		dlc.acquireRights(bare, key, BackendServer.LICENCE);
		assertEquals(IDxRightsInfo.RightsStatus.VALID, dlc.getRightsInfo(ctx, bare)[0].getStatus());
	}

	@Test
	public void wrongKeyOrPlainFileGetsNoRights() throws Exception {
		online();
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String movie = movie("m2.mp4", "m102_hd", "0123");
		try {
			dlc.acquireRights(movie, key("m101_hd"), null);
			fail();
		} catch (DrmGeneralFailureException e) {
		}
		assertNull(dlc.getRightsInfo(ctx, movie));
		// The lower-level client refuses the play intent with AccessControlException, whose
		// permission name is the file's path.
		IDxDrmContent content = DxDrmClient.getDxDrmClient().openDrmContent(movie);
		content.setTextAttribute(EDxTextAttribute.DX_ATTR_CUSTOM_DATA, "<CustomData><ContentID>m102_hd</ContentID></CustomData>", null);
		try {
			content.setIntent(EDxIntent.DX_INTENT_PLAY);
			fail();
		} catch (AccessControlException e) {
			assertEquals(movie, e.getPermission().getName());
		}
		try {
			dlc.getRightsInfo(ctx, write("free.mp4", "0123"));
			fail();
		} catch (DrmNotProtectedException e) {
		}
	}

	@Test
	public void aHandWrittenKeyNamingTheContentGetsNoRight() throws Exception {
		online();
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String movie = movie("m2.mp4", "m102_hd", "0123");
		// Paying yields a real key, yet a made-up CustomData with its own token is still refused
		// as CANNOT_ACQUIRE_RIGHTS.
		key("m102_hd");
		try {
			dlc.acquireRights(movie, "<CustomData><ContentID>m102_hd</ContentID><Token>ab12</Token></CustomData>", null);
			fail();
		} catch (DrmGeneralFailureException e) {
			assertEquals(EDxDrmStatus.DX_ERROR_CANNOT_ACQUIRE_RIGHTS, e.getResult());
		}
		assertNull(dlc.getRightsInfo(ctx, movie));
	}
}
