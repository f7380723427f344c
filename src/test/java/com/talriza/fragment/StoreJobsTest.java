/*
 * Robolectric tests that drive the video store app through its screens on a phone and a tablet,
 * with the backend replaced by BackendServer. Each test first calls start (or Device.prepare and
 * Device.startApp), which stores the activity in a; every helper below reads views through that
 * field. The helpers find views by walking the view tree (all, findText, texts), tap them, and
 * then poll with await, because lists, fragments and dialogs appear asynchronously. Tests share
 * static state: the BackendServer credit grants, payment approval and videoLogs, and
 * Constants.TRANS_LIST.
 */
package com.talriza.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.talriza.Device;
import com.talriza.R;
import com.talriza.TalriZa;
import com.talriza.backend.BackendServer;
import com.talriza.bean.VOD;
import com.talriza.player.MP4Player;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The video store from the start, on phone and tablet, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
	/**
	 * Order in which the Movies category lists its titles on both phone and tablet; the tablet's
	 * "All Movies" group uses a different order.
	 */
	private static final List<String> MOVIES = Arrays.asList("Iron Meridian", "Deep Current", "Laugh Track", "Harbour Lights", "The Quiet Orchard");
	/**
	 * Titles expected on the phone after picking Action, Drama and Romance as interests.
	 */
	private static final List<String> FOR_YOU = Arrays.asList("Harbour Lights", "Iron Meridian", "The Quiet Orchard", "Deep Current");
	/**
	 * Activity of the current test, set by start or Device.startApp; helpers fail with a
	 * NullPointerException if it is used before then.
	 */
	private TalriZa a;

	// ---- one test a job

	@Test
	public void tabsBackStackPopupAndExit() throws Exception {
		start(false, 0);
		// The TV list is loaded before moving on, so the back stack keeps a populated list to
		// return to.
		tab(1);
		assertFrag(Frag_TVList.class);
		await(() -> ((ListView) a.findViewById(R.id.list_list)).getCount() > 0);
		tab(2);
		assertFrag(Frag_MR.class);
		// Back walks the fragment back stack in reverse tab order, and the action bar's selected
		// tab follows it: index 1, then 0.
		a.onBackPressed();
		assertFrag(Frag_TVList.class);
		assertEquals(1, a.getSupportActionBar().getSelectedNavigationIndex());
		a.onBackPressed();
		assertFrag(Frag_VSMain.class);
		assertEquals(0, a.getSupportActionBar().getSelectedNavigationIndex());
		tapPoster("Iron Meridian");
		assertFrag(Frag_VSDetail.class);
		menu("About");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// Back first closes the open About dialog and leaves the detail fragment in place.
		a.onBackPressed();
		assertFalse(about.isShowing());
		assertFrag(Frag_VSDetail.class);
		home();
		assertFrag(Frag_VSMain.class);
		// Back on the main screen asks for confirmation with dialog_09 and does not exit; the
		// negative button keeps the activity open.
		a.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dialog_09), shadowOf(exit).getMessage());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(a.isFinishing());
	}

	@Test
	public void homeBannerCarouselShelvesAndPlayButton() throws Exception {
		// Tablet account with 2 promo credits, so the banner reports the remaining count.
		start(true, 2);
		assertEquals("2 CREDITS LEFT", text(a.findViewById(R.id.main_promo_text2)));
		View root = a.getWindow().getDecorView();
		// Draws the whole window once into an off-screen bitmap, so any view code that runs while
		// drawing has run before the banner is read.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals("Harbour Lights", text(a.findViewById(R.id.main_title)));
		assertEquals("TRAILER", text(a.findViewById(R.id.main_btn_play2)));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.main_gallery)).getChildCount());
		assertEquals(Arrays.asList("Movies", "Kids", "All Movies"), texts(body(), R.id.scroll_title));
		// Shelves fill in after the screen is shown, so their contents are polled. This
		// expectation lists "All Movies" alphabetically.
		await(() -> texts(shelf("Kids"), R.id.scroll_item_title).equals(Arrays.asList("Pip and the Paper Kite", "Moon Bunny Songs")));
		await(() -> texts(shelf("All Movies"), R.id.scroll_item_title)
				.equals(Arrays.asList("Deep Current", "Harbour Lights", "Iron Meridian", "Laugh Track", "The Quiet Orchard")));
		// The banner's play button starts MP4Player with the banner's VOD as the "VOD" extra,
		// which matches its TRAILER label.
		a.findViewById(R.id.main_btn_play).performClick();
		Intent trailer = shadowOf(a).getNextStartedActivity();
		assertEquals(MP4Player.class.getName(), trailer.getComponent().getClassName());
		assertEquals("Harbour Lights", ((VOD) trailer.getSerializableExtra("VOD")).getTitle());
	}

	@Test
	public void categoryListOnPhone() throws Exception {
		start(false, 0);
		// The shelf's link opens the full category list; on a phone the categories are chosen with
		// a spinner.
		shelf("Movies").findViewById(R.id.scroll_link).performClick();
		await(() -> texts(body(), R.id.scroll_item_title).equals(MOVIES));
		Spinner spinner = (Spinner) a.findViewById(R.id.list_spinner);
		assertEquals("All", spinner.getSelectedItem().toString());
		assertEquals("Drama", spinner.getAdapter().getItem(3).toString());
		// Spinner index 1 is Action, which narrows the five movies down to two.
		spinner.setSelection(1);
		await(() -> texts(body(), R.id.scroll_item_title).equals(Arrays.asList("Iron Meridian", "Deep Current")));
		assertEquals("Action", text(spinner.getSelectedView()));
	}

	@Test
	public void detailAndMoreLikeThis() throws Exception {
		start(false, 0);
		tapPoster("Iron Meridian");
		assertFrag(Frag_VSDetail.class);
		assertEquals("Iron Meridian", text(a.findViewById(R.id.detail_title)));
		// The rating image is checked by the drawable resource it was created from, not by its
		// pixels.
		assertEquals(R.drawable.rating_nc16, shadowOf(((ImageView) a.findViewById(R.id.detail_rating)).getDrawable()).getCreatedFromResId());
		assertEquals("A rail engineer has one night to stop a runaway freight line crossing the border.", text(a.findViewById(R.id.detail_synopsis)));
		assertEquals("Sam Petrak, Ines Vale", text(a.findViewById(R.id.detail_actors)));
		assertEquals("30 days", text(a.findViewById(R.id.detail_available)));
		assertEquals(a.getString(R.string.msg_pay_74), text(a.findViewById(R.id.detail_rent_period)));
		assertEquals("RENT (S$5.99)", text(a.findViewById(R.id.detail_btn_rent2)));
		// The report button stays hidden because this title has not been rented.
		assertFalse(a.findViewById(R.id.detail_btn_report).isShown());
		a.findViewById(R.id.detail_btn_trailer).performClick();
		assertEquals("Iron Meridian", ((VOD) shadowOf(a).getNextStartedActivity().getSerializableExtra("VOD")).getTitle());
		// "More like this" fills in asynchronously. Tapping its poster replaces the detail, and
		// the tap is logged to the backend as m105 / MovieRecommendedList.
		await(() -> texts(a.findViewById(R.id.detail_recommended), R.id.scroll_item_title).equals(Arrays.asList("Deep Current")));
		tapPoster("Deep Current");
		await(() -> "Deep Current".equals(text(a.findViewById(R.id.detail_title))));
		await(() -> logged("m105", "MovieRecommendedList"));
	}

	@Test
	public void quickActionPopups() throws Exception {
		// Tablet without credits: a free title's popup offers rent at FREE, and choosing it shows
		// the msg_pay_81 dialog.
		start(true, 0);
		findText(shelf("Movies"), "Laugh Track").performClick();
		assertEquals(Arrays.asList("Details", "Trailer", "Rent Video (FREE)"), popupItems());
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_rent, 0);
		assertEquals(a.getString(R.string.msg_pay_81), text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)));
		shelf("Movies").findViewById(R.id.scroll_link).performClick();
		await(() -> texts(body(), R.id.vod_title).equals(MOVIES));
		findText(body(), "Iron Meridian").performClick();
		assertEquals(Arrays.asList("Details", "Trailer", "Rent Video (S$5.99)"), popupItems());
		// After that free rent, Laugh Track's popup leads with Report a Problem and offers Play
		// instead of rent. Its detail button then reads PLAY.
		findText(body(), "Laugh Track").performClick();
		assertEquals(Arrays.asList("Report a Problem", "Details", "Trailer", "Play"), popupItems());
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_details, 0);
		await(() -> "Laugh Track".equals(text(a.findViewById(R.id.detail_title))));
		assertEquals("PLAY", text(a.findViewById(R.id.detail_btn_rent2)));
	}

	@Test
	public void searchSuggestionsResultsAndNotFound() throws Exception {
		start(false, 0);
		final ListView suggestions = (ListView) a.findViewById(R.id.body_search_suggestions);
		// Typing "ha" shows suggestions. Picking one opens Frag_Search with that single result and
		// hides the suggestion list.
		search("ha");
		await(() -> suggestions.isShown() && texts(suggestions, R.id.predicttext).equals(Arrays.asList("Harbour Lights", "Hana Welt")));
		suggestions.performItemClick(findText(suggestions, "Harbour Lights"), 0, 0);
		assertFrag(Frag_Search.class);
		await(() -> texts(body(), R.id.scroll_item_title).equals(Arrays.asList("Harbour Lights")));
		assertFalse(suggestions.isShown());
		// as the system restores it: from its class name and saved arguments
		Frag_Search shown = (Frag_Search) a.getSupportFragmentManager().findFragmentById(R.id.body_frag);
		// Rebuilds the search fragment from its class name and saved arguments only, then checks
		// that it shows the same result without any other state.
		Frag_Search restored = (Frag_Search) Fragment.instantiate(a, Frag_Search.class.getName(), shown.getArguments());
		restored.setiTag(Frag_Search.class.getSimpleName());
		a.show(restored);
		await(() -> a.getSupportFragmentManager().findFragmentById(R.id.body_frag) == restored
				&& texts(body(), R.id.scroll_item_title).equals(Arrays.asList("Harbour Lights")));
		// A query with no match, submitted with the IME search action, shows err_msg03 in the
		// search message view.
		TextView query = search("zzz");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> a.getString(R.string.err_msg03).equals(text(a.findViewById(R.id.search_msg))));
	}

	@Test
	public void movieInterestFromTheStartPopup() throws Exception {
		// No credits are granted here, so the first popup is the interest popup, and its begin
		// button is used instead of later.
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		a = Device.startApp();
		dialog().findViewById(R.id.popup_jinni_btn_begin).performClick();
		assertFrag(Frag_Jinni1.class);
		await(() -> texts(body(), R.id.jinni_title).size() == 6);
		pick("Action", "Drama", "Romance");
		a.findViewById(R.id.mi1_btn_submit).performClick();
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		// Confirming three picks replaces the body with the FOR_YOU list and sets preference 3.
		await(() -> texts(body(), R.id.scroll_item_title).equals(FOR_YOU));
		assertEquals("Movies For You", text(a.findViewById(R.id.scroll_title)));
		assertTrue(CommUtils.getPreference(a, 3));
		a.onBackPressed();
		await(() -> texts(shelf("Movies For You"), R.id.scroll_item_title).equals(FOR_YOU));
		((View) findText(shelf("Movies For You"), "Harbour Lights").getParent()).findViewById(R.id.scroll_item_img).performClick();
		await(() -> logged("m101", "JinniRecommendedList"));
	}

	// ---- the rules the jobs rest on

	@Test
	public void categoryFiltersOnTablet() throws Exception {
		start(true, 0);
		shelf("Movies").findViewById(R.id.scroll_link).performClick();
		await(() -> texts(body(), R.id.vod_title).equals(MOVIES));
		// On a tablet the categories are an expandable list: group rows and child rows appear
		// together in screen order.
		assertEquals(Arrays.asList("Movies", "All", "Action", "Comedy", "Drama", "Kids", "All Movies"), texts(body(), R.id.expandableItem));
		assertEquals("All", text(a.findViewById(R.id.list_title)));
		category("Action");
		await(() -> texts(body(), R.id.vod_title).equals(Arrays.asList("Iron Meridian", "Deep Current")));
		// The "Kids" row lists one title here and puts "Cartoons" in the list header, so the
		// header text need not match the row text.
		category("Kids");
		await(() -> texts(body(), R.id.vod_title).equals(Arrays.asList("Pip and the Paper Kite")));
		assertEquals("Cartoons", text(a.findViewById(R.id.list_title)));
		// An empty category shows err_msg03 and no rows, instead of keeping the previous titles.
		category("Stories");	// a category with no titles
		await(() -> a.getString(R.string.err_msg03).equals(text(a.findViewById(R.id.list_msg))) && texts(body(), R.id.vod_title).isEmpty());
		category("All Movies");
		await(() -> texts(body(), R.id.vod_title).equals(Arrays.asList("Harbour Lights", "Iron Meridian", "The Quiet Orchard", "Laugh Track", "Deep Current")));
	}

	@Test
	public void rentButtonByPriceCreditAndRental() throws Exception {
		// Phone with 1 credit and payments approved, so the rent label reflects price, credit and
		// rental state.
		start(false, 1);
		BackendServer.approvePayments(true);
		assertEquals("RENT (FREE)", rentButtonOf("Laugh Track", true));
		assertEquals("RENT (S$4.99)", rentButtonOf("Harbour Lights", true));
		// The Quiet Orchard is offered for 1 credit. Its detail stays open (back false) so the
		// steps below act on it.
		assertEquals("RENT (1 Credit)", rentButtonOf("The Quiet Orchard", false));
		assertFalse(a.findViewById(R.id.detail_btn_report).isShown());
		a.findViewById(R.id.detail_btn_trailer).performClick();
		// Before renting, the trailer button shows the dialog_11 message instead of starting a
		// player.
		assertEquals(a.getString(R.string.dialog_11), text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)));
		a.findViewById(R.id.detail_btn_rent).performClick();
		Dialog credit = ShadowDialog.getLatestDialog();
		((TextView) credit.findViewById(R.id.dialog_input)).setText("91234567");
		credit.findViewById(R.id.dialog_yes).performClick();
		await(() -> "PLAY".equals(text(a.findViewById(R.id.detail_btn_rent2))));
		await(() -> Constants.TRANS_LIST != null && Constants.TRANS_LIST.size() == 1);
		a.onBackPressed();
		a.onBackPressed();
		assertFrag(Frag_VSMain.class);
		// Reopening the rented title still shows PLAY, and the report button now appears.
		assertEquals("PLAY", rentButtonOf("The Quiet Orchard", false));
		assertTrue(a.findViewById(R.id.detail_btn_report).isShown());
	}

	@Test
	public void pickExactlyThreeFromTheMenuOnTablet() throws Exception {
		start(true, 0);
		menu("Movie Interest");
		assertFrag(Frag_Jinni1.class);
		await(() -> texts(body(), R.id.jinni_title).size() == 6);
		View submitBar = a.findViewById(R.id.mi1_btm_layout);
		// With two picks the submit bar's height stays 0.
		pick("Comedy", "Thriller");
		assertEquals(0, submitBar.getHeight());
		// These are four taps, yet only three posters end up marked, so a tap beyond three adds no
		// choice. The bar now has a height.
		pick("Action", "Animation");
		assertTrue(submitBar.getHeight() > 0);
		assertEquals(Arrays.asList(true, true, false, true, false, false), chosen());
		// Unpicking Thriller drops back to two choices and collapses the bar. The following
		// Animation tap is then accepted as the third choice.
		pick("Thriller");
		assertEquals(0, submitBar.getHeight());
		pick("Animation");
		assertEquals(Arrays.asList(true, true, false, false, false, true), chosen());
		a.findViewById(R.id.mi1_btn_submit).performClick();
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		// On a tablet, submitting leads to Frag_VSList_Tablet titled "Movies For You" instead of a
		// shelf.
		assertFrag(Frag_VSList_Tablet.class);
		await(() -> texts(body(), R.id.vod_title).equals(Arrays.asList("Iron Meridian", "Laugh Track", "Deep Current", "Pip and the Paper Kite", "Moon Bunny Songs")));
		assertEquals("Movies For You", text(a.findViewById(R.id.list_title)));
	}

	// ---- the user's hands

	/** Starts the app on a phone or tablet (the account holding promo credits), closes the start popups and waits for the shelves. */
	private void start(boolean tablet, int credits) throws Exception {
		Device.prepare(tablet, ConnectivityManager.TYPE_WIFI);
		// Credits go to the account named for the device type; a count of 0 is also passed.
		BackendServer.grantPromoCredits(tablet ? "robotab" : "robophone", credits);
		a = Device.startApp();
		// Any credits add a promo dialog in front of the interest popup, and it is confirmed
		// first.
		if (credits > 0) {
			dialog().findViewById(R.id.dialog_yes).performClick();
		}
		dialog().findViewById(R.id.popup_jinni_btn_later).performClick();
		// The store counts as ready once at least one shelf title is shown.
		await(() -> texts(body(), R.id.scroll_item_title).size() > 0);
	}

	/** Lets 400 ms pass (the start popups come 300 ms after the store opens) and returns the dialog on top. */
	private static Dialog dialog() {
		// Advances the main looper's clock instead of sleeping, so posted delayed work runs at
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return ShadowDialog.getLatestDialog();
	}

	private static void await(Callable<Boolean> cond) throws Exception {
		// Fails the test if Device.waitUntil reports that the condition did not hold within the
		// 10000 limit.
		assertTrue(Device.waitUntil(cond, 10000));
	}

	private void assertFrag(final Class<?> cls) throws Exception {
		// Polled because fragment transactions commit asynchronously.
		await(() -> cls.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.body_frag)));
	}

	private View body() {
		return a.findViewById(R.id.body_frag);
	}

	private View shelf(String title) {
		// Relies on the shelf title sitting three levels inside the shelf view; changing the shelf
		// layout's nesting breaks this lookup.
		return (View) findText(body(), title).getParent().getParent().getParent();
	}

	/**
	 * The poster image is a sibling of the title text inside the same item view.
	 */
	private void tapPoster(String title) {
		((View) findText(body(), title).getParent()).findViewById(R.id.scroll_item_img).performClick();
	}

	/**
	 * Opens a title's detail, reads its rent or play label and, when back is true, returns to the
	 * main screen before returning the label.
	 */
	private String rentButtonOf(String title, boolean back) throws Exception {
		tapPoster(title);
		await(() -> title.equals(text(a.findViewById(R.id.detail_title))));
		String s = text(a.findViewById(R.id.detail_btn_rent2));
		if (back) {
			a.onBackPressed();
			assertFrag(Frag_VSMain.class);
		}
		return s;
	}

	private void tab(int i) {
		((View) all(a.getWindow().getDecorView(), com.talriza.view.TabView.class).get(i).getParent()).performClick();
	}

	/**
	 * Goes up from the action bar by clicking the parent of each shown view whose class is named
	 * HomeView.
	 */
	private void home() {
		for (View v : all(a.getWindow().getDecorView(), View.class)) {
			if (v.getClass().getSimpleName().equals("HomeView") && v.isShown()) {
				((View) v.getParent()).performClick();
			}
		}
	}

	/** Opens the overflow menu and taps the item. */
	private void menu(String item) throws Exception {
		// The overflow button is matched by its simple class name only.
		for (View v : all(a.getWindow().getDecorView(), View.class)) {
			if (v.getClass().getSimpleName().equals("OverflowMenuButton")) {
				v.performClick();
			}
		}
		// Runs pending main-thread work so the popup window exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getCount(); i++) {
			if (((MenuItem) list.getItemAtPosition(i)).getTitle().toString().equals(item)) {
				// Uses getChildAt(i), which assumes that row i is laid out as the i-th child,
				// meaning the list has not scrolled.
				list.performItemClick(list.getChildAt(i), i, 0);
			}
		}
	}

	/** Opens the action bar's search and types the text. */
	private TextView search(String text) {
		a.findViewById(R.id.search).performClick();
		TextView query = (TextView) a.findViewById(com.actionbarsherlock.R.id.abs__search_src_text);
		query.setText(text);
		return query;
	}

	/**
	 * Titles of the latest popup menu, in menu order.
	 */
	private List<String> popupItems() {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			items.add(popup.getMenu().getItem(i).getTitle().toString());
		}
		return items;
	}

	private void category(String name) {
		View row = findText(body(), name);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list_expandable);
		// The expandable list needs the flat position of the row view, so the text view itself is
		// passed as the clicked view.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Taps the interest posters, letting the submit bar's animation run. */
	private void pick(String... names) {
		for (String n : names) {
			((View) findText(body(), n).getParent()).findViewById(R.id.jinni_img).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/**
	 * For each interest image in tree order, reports whether its background came from the
	 * bg_jinni_selected drawable.
	 */
	private List<Boolean> chosen() {
		List<Boolean> l = new ArrayList<Boolean>();
		for (View v : all(body(), ImageView.class)) {
			if (v.getId() == R.id.jinni_img) {
				l.add(shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bg_jinni_selected);
			}
		}
		return l;
	}

	private static boolean logged(String itemID, String activity) throws Exception {
		// Holds the log list's lock while scanning it; optString gives a default for missing keys,
		// so such entries never match.
		synchronized (BackendServer.videoLogs) {
			for (JSONObject o : BackendServer.videoLogs) {
				if (o.optString("itemID").equals(itemID) && o.optString("activity").equals(activity)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(View v) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) v).getText().toString();
	}

	/** The texts of the shown text views with this id, in screen order. */
	private static List<String> texts(View v, int id) {
		// Uses the depth-first order of all, so for simple lists this follows the on-screen order.
		List<String> l = new ArrayList<String>();
		for (View t : all(v, TextView.class)) {
			if (t.getId() == id && t.isShown()) {
				l.add(text(t));
			}
		}
		return l;
	}

	/**
	 * Returns the first shown text view whose text matches exactly, and fails with an
	 * AssertionError naming the missing text.
	 */
	private static View findText(View v, String s) {
		for (View t : all(v, TextView.class)) {
			if (t.isShown() && text(t).equals(s)) {
				return t;
			}
		}
		throw new AssertionError("not shown: " + s);
	}

	/**
	 * Collects v and its descendants of type cls in depth-first pre-order. Example: a group
	 * containing text views A and B yields [A, B], and the group itself is included only if cls
	 * matches it.
	 */
	private static List<View> all(View v, Class<?> cls) {
		List<View> l = new ArrayList<View>();
		if (cls.isInstance(v)) {
			l.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			l.addAll(all(((ViewGroup) v).getChildAt(i), cls));
		}
		return l;
	}
}
