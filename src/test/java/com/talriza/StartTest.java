/*
 * Runs the whole start from Start on a tablet screen and checks where it lands: a TalriZa whose
 * body frame holds Frag_VSMain and whose main_title reads "Harbour Lights".
 */
package com.talriza;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.talriza.fragment.Frag_VSMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void launcherReachesTheVideoStoreWithTheCatalogue() throws Exception {
		Activity a = Start.run("tablet");
		assertTrue(a instanceof TalriZa);
		assertTrue(((TalriZa) a).getSupportFragmentManager().findFragmentById(R.id.body_frag) instanceof Frag_VSMain);
		assertEquals("Harbour Lights", ((TextView) a.findViewById(R.id.main_title)).getText().toString());
	}
}
