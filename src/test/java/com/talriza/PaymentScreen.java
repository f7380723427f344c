/*
 * Test helper that finds, waits for and taps views by text or id across the activity window and
 * its shown dialogs, fills fields, and reads download rows from the app's database. Every action
 * goes through await, which polls find inside waitUntil. waitUntil moves the main looper on 50 ms
 * per round, so posted and delayed UI work runs while real time passes. All lookups read the one
 * TalriZa passed to the constructor.
 */
package com.talriza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriza.bean.DownloadTask;
import com.talriza.util.DBAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/** What the user sees and taps on the app's screen and its open dialogs, for the payment tests. */
class PaymentScreen {
	final TalriZa app;

	PaymentScreen(TalriZa app) {
		this.app = app;
	}

	/** The shown view (in the activity or an open dialog, the latest first) with this text or id, or null. */
	View find(Object textOrId) {
		return find(textOrId, 0);
	}

	/** The same, where a text must also be on a view with this id (0: any). */
	View find(Object textOrId, int id) {
		// The activity's window goes in first, then each showing dialog is inserted at the front.
		// The last dialog in ShadowDialog's list is therefore searched first, and the activity
		// last.
		List<View> roots = new ArrayList<View>();
		roots.add(app.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				roots.add(0, d.getWindow().getDecorView());
			}
		}
		for (View r : roots) {
			View v = find(r, textOrId, id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that prunes any subtree whose root is not shown, so hidden children are
	 * never matched.
	 */
	private static View find(View v, Object textOrId, int id) {
		if (!v.isShown()) {
			return null;
		}
		// && binds tighter than ||, so the id filter applies only to the text match.
		// find(R.id.p5_confirm) boxes to an Integer and can equal only getId(). find("Pay",
		// R.id.x) needs a TextView reading "Pay" whose id is R.id.x.
		if (textOrId.equals(v.getId()) || v instanceof TextView && textOrId.equals(((TextView) v).getText().toString())
				&& (id == 0 || v.getId() == id)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), textOrId, id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Waits (up to 10 s) for the view with this text or id to show. */
	View await(Object textOrId) throws Exception {
		return await(textOrId, 0);
	}

	View await(final Object textOrId, final int id) throws Exception {
		// Polls for up to 10 s. waitUntil itself never fails, so the second find and the assertion
		// below are what report a timeout.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(textOrId, id) != null;
			}
		}, 10000);
		View v = find(textOrId, id);
		assertNotNull("not shown: " + textOrId, v);
		return v;
	}

	/** Taps the view with this text or id once it shows. */
	void tap(Object textOrId) throws Exception {
		await(textOrId).performClick();
	}

	/** Taps the nearest enclosing view with this id around the text (a button made of an icon and a label). */
	void tap(String text, int buttonId) throws Exception {
		View v = await(text);
		// Climbs the parents from the label until one has buttonId, so the click reaches the
		// clickable container rather than the text inside it.
		while (v.getId() != buttonId) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Waits for the body of the screen to be this fragment. */
	void awaitScreen(final Class<?> fragment) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Tests the fragment held in R.id.body_frag by type, so a subclass also satisfies
				// the wait.
				return fragment.isInstance(app.getSupportFragmentManager().findFragmentById(R.id.body_frag));
			}
		}, 5000);
		assertTrue(fragment.isInstance(app.getSupportFragmentManager().findFragmentById(R.id.body_frag)));
	}

	void type(int id, String text) throws Exception {
		((TextView) await(id)).setText(text);
	}

	String text(int id) throws Exception {
		return ((TextView) await(id)).getText().toString();
	}

	/** Opens the detail screen of a title from the store's rows (tapping its poster). */
	void openTitle(String title) throws Exception {
		// The title text and the poster share a parent: the text is located through its
		// scroll_item_title id and the poster is its sibling. The detail screen counts as open
		// once the same text appears on detail_title.
		View v = await(title, R.id.scroll_item_title);
		((View) v.getParent()).findViewById(R.id.scroll_item_img).performClick();
		await(title, R.id.detail_title);
	}

	/** Fills in the card form and confirms it. */
	void payByCard(String name, String number, String cvv, String expiry, String mobile) throws Exception {
		type(R.id.p5_ccname, name);
		type(R.id.p5_ccnum, number);
		type(R.id.p5_cvv, cvv);
		type(R.id.p5_ccexpiry, expiry);
		type(R.id.p5_ccmobile, mobile);
		tap(R.id.p5_confirm);
	}

	/** The download task row of a format item, or null. */
	DownloadTask task(String itemID) {
		// Opens a fresh adapter on each call and closes it in finally, even when the lookup
		// throws.
		DBAdapter db = new DBAdapter(app);
		db.open();
		try {
			return db.getDownloadTask(1, itemID);
		} finally {
			db.close();
		}
	}

	/** Lets the app and the backend work for a while. */
	void idle(long millis) throws Exception {
		// The condition is never true, so this runs the full time, moving the looper clock on by
		// up to millis in 50 ms steps.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** Like Device.waitUntil, with the app's clock moving along, so that its delayed steps (a dialog 300 ms on) happen. */
	static void waitUntil(Callable<Boolean> cond, long millis) throws Exception {
		// The condition is checked before each pause, so one that is already true returns at once.
		// Otherwise each round sleeps 50 ms of real time and advances the main looper by 50 ms. On
		// timeout it returns quietly, leaving the assertion to the caller.
		long end = System.currentTimeMillis() + millis;
		while (!cond.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
