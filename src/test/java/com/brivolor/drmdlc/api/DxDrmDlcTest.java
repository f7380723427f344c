package com.brivolor.drmdlc.api;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DRM library's API over the native stand-in (stubs/native). */
@RunWith(RobolectricTestRunner.class)
public class DxDrmDlcTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	static String write(String name, String text) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	static String key(String contentId) {
		return "<CustomData><ContentID>" + contentId + "</ContentID><Token>ab12</Token></CustomData>";
	}

	@Test
	public void personalizationIsVerifiedOnlyAfterItRan() throws Exception {
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		assertFalse(dlc.personalizationVerify());
		dlc.performPersonalization("talriza", "http://perso.example/Personalization", "{}");
		assertTrue(dlc.personalizationVerify());
	}

	@Test
	public void rightsAreAcquiredWithTheFilesKey() throws Exception {
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String movie = write("m1.mp4", "DXDRM1 M1\n0123");
		assertNull(dlc.getRightsInfo(ctx, movie));
		dlc.acquireRights(movie, key("M1"), null);
		IDxRightsInfo[] info = dlc.getRightsInfo(ctx, movie);
		assertEquals(IDxRightsInfo.RightsStatus.VALID, info[0].getStatus());
		assertNull(info[0].getEndTime());
	}

	@Test
	public void wrongKeyOrPlainFileGetsNoRights() throws Exception {
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String movie = write("m2.mp4", "DXDRM1 M2\n0123");
		try {
			dlc.acquireRights(movie, key("M1"), null);
			fail();
		} catch (DrmGeneralFailureException e) {
		}
		assertNull(dlc.getRightsInfo(ctx, movie));
		try {
			dlc.getRightsInfo(ctx, write("free.mp4", "0123"));
			fail();
		} catch (DrmNotProtectedException e) {
		}
	}
}
