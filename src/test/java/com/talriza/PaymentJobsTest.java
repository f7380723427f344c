/*
 * Goes through the paid flows of the app from its start: renting by card, by carrier billing with
 * an SMS PIN or on mobile data, passes for live channels, promo credits and free titles. It also
 * covers the rules of the card and PIN forms and the personalization check. The backend refuses
 * payments until a test calls approvePayments(true), so most tests first see the declined message
 * and then retry. PaymentScreen, wrapped around the TalriZa that Device.startApp returns, does the
 * taps and waits. Results are read from the task stored for the title, from the app's ExiteTV
 * preferences and from the last entry of Constants.TRANS_LIST.
 */
package com.talriza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talriza.backend.BackendServer;
import com.talriza.bean.Channel;
import com.talriza.bean.TVPackage;
import com.talriza.fragment.Frag_MR;
import com.talriza.player.newNEXPlayer;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.HTTPRequestHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** Renting and subscribing from the app's start: each paid flow refused by the billing by default, then approved by the test. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	static final String DECLINED = "Payment declined by the billing service.", CARD = "4111111111111111";
	/**
	 * About 400 days ahead, in the MM/yy form the card form takes, so this expiry is always a
	 * future month.
	 */
	static final String EXPIRY = new SimpleDateFormat("MM/yy").format(new Date(System.currentTimeMillis() + 400 * 86400000L));

	static PaymentScreen start(int network) throws Exception {
		Device.prepare(false, network);
		return new PaymentScreen(Device.startApp());
	}

	static void rent(PaymentScreen s, String title, String button) throws Exception {
		s.openTitle(title);
		s.tap(button, R.id.detail_btn_rent);
	}

	static String lastPaymentMode() {
		// The newest transaction is the last one in the shared list.
		return Constants.TRANS_LIST.get(Constants.TRANS_LIST.size() - 1).getPaymentMode();
	}

	/** The PIN in the last SMS the carrier sent, as the user reads it on the phone. */
	static String smsPin() throws Exception {
		String text = BackendServer.smsSent.get(BackendServer.smsSent.size() - 1).getString("text");
		// The PIN is taken as the last four characters of the newest SMS text.
		return text.substring(text.length() - 4);
	}

	/** A title rented by credit card; the declined payment reopens the form with the reason. */
	@Test
	public void rentByCreditCard() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		rent(s, "Harbour Lights", "RENT (S$4.99)");
		s.await("Choose how to pay for this rental:");
		s.tap("Credit Card");
		s.tap("Next");
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		// A declined card payment leaves the form open with the reason, and no download task is
		// stored for the title.
		assertEquals(DECLINED, s.text(R.id.p5_msg));
		assertNull(s.task("m101_hd"));

		BackendServer.approvePayments(true);
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		s.await("Thank you for your purchase.");
		s.await("PLAY");
		// After a paid rental the task is stored with getHasRight "N", unlike the free title's
		// "Y".
		assertEquals("N", s.task("m101_hd").getHasRight());
		s.idle(1000);
		assertTrue(s.task("m101_hd").getVideoURL().endsWith("/content/m101_hd.mp4"));	// the download started
		assertEquals("Credit Card", lastPaymentMode());
		s.tap("My Rentals");
		s.awaitScreen(Frag_MR.class);
		s.await("Harbour Lights");
	}

	/** Carrier billing registered by the SMS PIN, then charged; once known, a refused charge deletes the registration. */
	@Test
	public void rentByCarrierWithSmsPin() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		rent(s, "Deep Current", "RENT (S$2.99)");
		s.tap("Next");	// Singtel Mobile is chosen
		s.await(DECLINED);

		BackendServer.approvePayments(true);
		s.tap("Next");
		s.type(R.id.p3_mobile, "91234567");
		s.tap(R.id.p3_next);
		s.await(R.id.p4_pin);
		// The 8 digits typed are sent to the carrier with two extra leading digits.
		assertEquals("6591234567", BackendServer.smsSent.get(0).getString("msisdn"));
		s.type(R.id.p4_pin, smsPin());
		s.tap(R.id.p4_confirm);
		s.await("Thank you for your purchase.");
		assertNotNull(s.task("m105_hd"));
		s.idle(2500);	// the PIN poll ends on its next tick
		assertEquals("Mobile", lastPaymentMode());
		assertEquals("6591234567", s.app.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getString("atm_number", ""));

		s.tap("Close");
		s.app.onBackPressed();
		BackendServer.approvePayments(false);
		rent(s, "Harbour Lights", "RENT (S$4.99)");
		// The number now known is shown again in its 8-digit form, without the leading digits
		// stored in atm_number.
		assertEquals("91234567", s.text(R.id.p2_text));	// the known number is only confirmed
		s.tap("Confirm and Pay");
		s.await(DECLINED);
		s.idle(1000);
		assertNull(s.task("m101_hd"));
		// The default "x" makes the check strict: the refused charge stored an empty number rather
		// than leaving the key missing.
		assertEquals("", s.app.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getString("atm_number", "x"));
	}

	/** Carrier billing on mobile data: the carrier's network tells the number and the app polls for the registration, then confirms. */
	@Test
	public void rentByCarrierOnMobileData() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_MOBILE);
		// The backend reports this number for the device, so the app can fill in the number
		// without asking.
		BackendServer.setSimNumber("robophone", "6598765432");
		rent(s, "Deep Current", "RENT (S$2.99)");
		s.tap("Next");
		s.await(DECLINED);

		BackendServer.approvePayments(true);
		s.tap("Next");
		assertEquals("98765432", s.text(R.id.p2_text));
		s.tap("Confirm and Pay");
		s.await("Thank you for your purchase.");
		assertNotNull(s.task("m105_hd"));
		// On mobile data the registration needs no PIN, so no SMS is sent.
		assertTrue(BackendServer.smsSent.isEmpty());
	}

	/** Live TV: a pass picked for a locked channel, paid by card, then watched. */
	@Test
	public void subscribeToLiveTv() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		s.app.getSupportActionBar().getTabAt(1).select();
		s.await("Arena Sports");
		s.tap("SUBSCRIBE", R.id.channel_watch);
		s.tap("30 Days ($9.90)");
		s.await("Choose how to pay for this subscription:");
		s.tap("Credit Card");
		s.await("$ 9.90 Charged to your credit card");
		s.tap("Next");
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		assertEquals(DECLINED, s.text(R.id.p5_msg));

		BackendServer.approvePayments(true);
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		s.await("Subscription complete");
		// Only the last four card digits are shown.
		assertEquals("XXXX-XXXX-XXXX-1111", s.text(R.id.txtPaymentChargedToNumber));
		s.tap("Watch Now");
		s.idle(1000);
		Intent player = shadowOf(s.app).getNextStartedActivity();
		assertEquals(newNEXPlayer.class.getName(), player.getComponent().getClassName());
		// The player gets the channel as a serializable extra under this key, and its URL must
		// point at the channel's live stream.
		Channel ch = (Channel) player.getSerializableExtra(TVPackage.class.getSimpleName());
		assertTrue(ch.getContentURL().endsWith("/live/ARN1.m3u8"));
		assertEquals("Credit Card", lastPaymentMode());
	}

	/** Kids & Movies: each of its passes is offered, and the 30-day one is paid by card. */
	@Test
	public void subscribeToEachPassByCard() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		BackendServer.approvePayments(true);
		s.app.getSupportActionBar().getTabAt(1).select();
		s.await("Arena Sports");
		ListView list = (ListView) s.app.findViewById(R.id.list_list);
		// Scrolls to the end so the row of the last channel is made and can be found.
		list.setSelection(list.getCount() - 1);
		View row = s.await("Cinema Two");
		// Climbs from the title text to the row that holds the channel's button.
		while (row.findViewById(R.id.channel_watch) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.channel_watch).performClick();
		s.await("7 Days ($2.50)");
		s.tap("30 Days ($6.90)");
		s.tap("Credit Card");
		s.await("$ 6.90 Charged to your credit card");
		s.tap("Next");
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		s.await("Subscription complete");
		assertEquals("Credit Card", lastPaymentMode());
		// the list, made anew, shows the pass's end as the purchase history gives it
		String end = Constants.TRANS_LIST.get(Constants.TRANS_LIST.size() - 1).getExpiryViewDate();
		list.setSelection(list.getCount() - 1);
		for (row = s.await("Cinema Two"); row.findViewById(R.id.channel_expiry_date) == null; row = (View) row.getParent()) {
		}
		// The end date from the transaction is parsed in its "MMM dd yyyy h:mma" form and written
		// again as "d MMM yyyy h:mm a" to give the text the row must show.
		assertEquals("Available for viewing until " + new SimpleDateFormat("d MMM yyyy h:mm a").format(new SimpleDateFormat("MMM dd yyyy h:mma").parse(end)),
				((TextView) row.findViewById(R.id.channel_expiry_date)).getText().toString());
	}

	/** A promo title rented with a promo credit, taken only when the (approved) rental succeeds. */
	@Test
	public void rentWithPromoCredit() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		BackendServer.grantPromoCredits("robophone", 1);
		PaymentScreen s = new PaymentScreen(Device.startApp());
		s.tap("OK");	// the promo greeting
		rent(s, "The Quiet Orchard", "RENT (1 Credit)");
		s.await("You have 1 promo credit(s). Enter your 8-digit mobile number to rent this video with 1 credit.");
		s.type(R.id.dialog_input, "91234567");
		s.tap("OK");
		s.await(DECLINED);
		// The credit is taken only on success, so after the decline it is still 1. After the
		// approved rental it is 0; there the default -1 shows the key was written.
		assertEquals(1, s.app.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getInt("total_credit", 0));
		assertNull(s.task("m103_sd"));

		s.tap("OK");
		BackendServer.approvePayments(true);
		s.tap("RENT (1 Credit)", R.id.detail_btn_rent);
		s.type(R.id.dialog_input, "91234567");
		s.tap("OK");
		s.await("Thank you for your purchase.");
		assertNotNull(s.task("m103_sd"));
		assertEquals(0, s.app.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE).getInt("total_credit", -1));
		s.idle(500);
		assertEquals("Promo Credit", lastPaymentMode());
	}

	/** A promo rental refused: the server has no credit left for the app's promo title, so the app offers a restart. */
	@Test
	public void promoCreditGoneOffersRestart() throws Exception {
		Device.prepare(false, ConnectivityManager.TYPE_WIFI);
		BackendServer.grantPromoCredits("robophone", 1);
		PaymentScreen s = new PaymentScreen(Device.startApp());
		s.tap("OK");
		// The server's credit is removed after the app read it at start, so the app still offers
		// the promo title.
		BackendServer.grantPromoCredits("robophone", -1);	// the credit is gone on the server meanwhile
		BackendServer.approvePayments(true);
		rent(s, "The Quiet Orchard", "RENT (1 Credit)");
		s.type(R.id.dialog_input, "91234567");
		s.tap("OK");
		s.tap("Restart");
		// The restart relaunches Claimer and finishes the current activity, without any rental.
		assertEquals(Claimer.class.getName(), shadowOf(s.app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.app.isFinishing());
		assertNull(s.task("m103_sd"));
	}

	/** A free title rented from the store row's popup with no payment; its licence is marked as held. */
	@Test
	public void rentFreeTitle() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		s.await("Laugh Track", R.id.scroll_item_title).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = menu.getMenu().findItem(R.id.menu_rent);
		assertEquals("Rent Video (FREE)", item.getTitle().toString());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
		s.await(s.app.getString(R.string.msg_pay_81));
		// The free rental stores the task with getHasRight "Y" at once.
		assertEquals("Y", s.task("m104_sd").getHasRight());
		s.tap("My Rentals");
		s.awaitScreen(Frag_MR.class);
		s.await("Laugh Track");
	}

	/** The card form's rules: name, 16 digits, 3-digit CVV, an MM/YY expiry not past (this month still counts), 8-digit mobile. */
	@Test
	public void cardFormRules() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		rent(s, "Harbour Lights", "RENT (S$4.99)");
		s.tap("Credit Card");
		s.tap("Next");
		// The current month is accepted as an expiry, so the last form fails only on its 7-digit
		// mobile number.
		String month = new SimpleDateFormat("MM/yy").format(new Date());
		String[][] forms = { { "", CARD, "123", EXPIRY, "91234567" }, { "Tan", "411111111111111", "123", EXPIRY, "91234567" },
				{ "Tan", CARD, "12", EXPIRY, "91234567" }, { "Tan", CARD, "123", "13/30", "91234567" },
				{ "Tan", CARD, "123", "01/20", "91234567" }, { "Tan", CARD, "123", "1230", "91234567" },
				{ "Tan", CARD, "123", month, "9123456" } };
		// One expected error for each form above, in the same order. A month of 13, a past expiry
		// and a value with no slash all give err_msg08.
		int[] errors = { R.string.err_msg05, R.string.err_msg06, R.string.err_msg07, R.string.err_msg08, R.string.err_msg08,
				R.string.err_msg08, R.string.err_msg09 };
		for (int i = 0; i < forms.length; i++) {
			s.payByCard(forms[i][0], forms[i][1], forms[i][2], forms[i][3], forms[i][4]);
			assertEquals(s.app.getString(errors[i]), s.text(R.id.p5_msg));
		}
	}

	/** The carrier PIN's rules: an 8-digit number, a 4-digit PIN; three wrong PINs delete the registration; the 5-minute time-out. */
	@Test
	public void smsPinRules() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		BackendServer.approvePayments(true);
		rent(s, "Deep Current", "RENT (S$2.99)");
		s.tap("Next");
		s.type(R.id.p3_mobile, "9123456");
		s.tap(R.id.p3_next);
		assertEquals(s.app.getString(R.string.err_msg10), s.text(R.id.p3_msg));
		s.type(R.id.p3_mobile, "91234567");
		s.tap(R.id.p3_next);
		s.type(R.id.p4_pin, "12");
		s.tap(R.id.p4_confirm);
		s.await("OTP number not correct.");
		// Picks a 4-digit PIN sure to differ from the one sent, so every try below is wrong.
		String wrong = smsPin().equals("0000") ? "1111" : "0000";
		for (int left = 2; left > 0; left--) {
			s.type(R.id.p4_pin, wrong);
			s.tap(R.id.p4_confirm);
			// Each wrong PIN gives the count of tries left, 2 then 1. A third wrong PIN returns to
			// the choice of payment.
			s.await("Invalid OTP. " + left + " trial/s left.");
		}
		s.type(R.id.p4_pin, wrong);
		s.tap(R.id.p4_confirm);
		s.await("Choose how to pay for this rental:");
		s.idle(500);
		// After the third miss, the registration read back from the app holds an empty otp.
		assertEquals("", new JSONObject(HTTPRequestHelper.getAtomicReg(s.app, 2)).getString("otp"));	// the PIN is void

		s.tap("Next");
		s.type(R.id.p3_mobile, "91234567");
		s.tap(R.id.p3_next);
		s.await(R.id.p4_pin);
		Field start = TalriZa.class.getDeclaredField("startTime");	// five minutes pass for the PIN poll's own timer
		start.setAccessible(true);
		// Moves TalriZa's private startTime back five minutes, so the PIN poll's next tick sees
		// its time-out. The time-out shows err_msg11 and leads back to the payment choice without
		// a rental.
		start.setLong(s.app, start.getLong(s.app) - 5 * 60 * 1000);
		s.await(s.app.getString(R.string.err_msg11));
		s.await("Choose how to pay for this rental:");
		assertNull(s.task("m105_hd"));
	}

	/** Without the DRM personalization (preference 2) neither a pass nor a payment starts. */
	@Test
	public void paymentNeedsPersonalization() throws Exception {
		PaymentScreen s = start(ConnectivityManager.TYPE_WIFI);
		CommUtils.setPreference(s.app, 2, false);	// as on a device whose personalization failed
		BackendServer.approvePayments(true);
		rent(s, "Harbour Lights", "RENT (S$4.99)");
		s.tap("Credit Card");
		s.tap("Next");
		s.payByCard("Tan Ah Kow", CARD, "123", EXPIRY, "91234567");
		s.await(s.app.getString(R.string.dialog_34));
		s.tap("OK", R.id.dialog_yes);
		s.app.getSupportActionBar().getTabAt(1).select();
		s.tap("SUBSCRIBE", R.id.channel_watch);
		s.await(s.app.getString(R.string.dialog_34));
		// The pass list is never offered when personalization is off; the dialog_34 message shows
		// in its place.
		assertNull(s.find("30 Days ($9.90)"));
		s.idle(500);
		assertNull(s.task("m101_hd"));
		// No transaction was recorded for the rental or the pass.
		assertTrue(Constants.TRANS_LIST.isEmpty());
	}
}
