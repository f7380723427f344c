package com.brivolor.drmdlc.api;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;

import java.io.File;
import java.io.FileWriter;
import java.security.AccessControlException;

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
	public void wrongKeyOrPlainFileGetsNoRights() throws Exception {
		IDxDrmDlc dlc = DxDrmDlc.getDxDrmDlc(ctx, null);
		String movie = write("m2.mp4", "DXDRM1 M2\n0123");
		try {
			dlc.acquireRights(movie, key("M1"), null);
			fail();
		} catch (DrmGeneralFailureException e) {
		}
		assertNull(dlc.getRightsInfo(ctx, movie));
		IDxDrmContent content = DxDrmClient.getDxDrmClient().openDrmContent(movie);
		content.setTextAttribute(EDxTextAttribute.DX_ATTR_CUSTOM_DATA, key("M1"), null);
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
}
