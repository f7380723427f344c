/*
 * Walks the real launch chain from Device.launch to TalriZa, following each started activity
 * through Device.next. For every activity reached, show prints its class and visible texts and
 * renders its decor view to a PNG. run stops at the first TalriZa and returns it, which StartTest
 * reuses for its own assertions.
 */
package com.talriza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app from its launcher activity on a phone (-Dscreen=phone) or tablet (-Dscreen=tablet)
 * against the backend replacement, follows each activity it starts into TalriZa, and prints every activity reached
 * with the texts it shows (taking the user's part only where the terms ask to be agreed), writing a picture of each screen to target/screen-*.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		run(System.getProperty("screen", "phone"));
	}

	/** Runs the start on a phone or tablet screen and returns the TalriZa activity reached, or null. */
	static Activity run(String screen) throws Exception {
		Device.prepare(screen.equals("tablet"), ConnectivityManager.TYPE_WIFI);
		// the native graphics runtime sets up its JNI class references on first use: do that on this thread,
		// before the app's image threads touch it
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Activity a = Device.launch();
		// The step number names the pictures: on a phone the first screen is phone-0, the next
		// phone-1, and a TalriZa reached at step 2 also gets phone-2-ready.
		for (int i = 0; a != null; i++) {
			// A never-true condition, so this simply lets the activity work and draw for 2 s
			// before it is recorded.
			Device.waitUntil(() -> false, 2000);
			show(a, screen + "-" + i);
			if (a instanceof TalriZa) {
				Device.waitUntil(() -> false, 3000);
				show(a, screen + "-" + i + "-ready");
				return a;
			}
			// Only the terms screen is answered, and only while Agree is visible; any other
			// activity is left to move on by itself.
			View agree = a.findViewById(R.id.claimer_agree);
			if (agree != null && agree.isShown()) {
				System.out.println("   (the user taps Agree)");
				agree.performClick();
			}
			// Waits up to 60 s for the activity to start the next one; a null result ends the loop
			// and run returns null.
			a = Device.next(a, 60000);
		}
		return null;
	}

	static void show(Activity a, String name) throws Exception {
		System.out.println("== " + a.getClass().getSimpleName());
		View root = a.getWindow().getDecorView();
		texts(root);
		// Before layout the decor view can be 0 by 0, and createBitmap rejects a zero size, hence
		// the minimum of 1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The file goes into target, which must already exist for FileOutputStream to open it.
		try (FileOutputStream o = new FileOutputStream("target/screen-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	static void texts(View v) {
		// Skips INVISIBLE and GONE views together with all their children. Button labels and edit
		// fields print too, being TextViews.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
