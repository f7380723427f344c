/*
 * Lets the user pick a problem category from a spinner and send it as an issue report. The
 * constructor used sets the mode: general app feedback with no transaction, or video feedback that
 * also shows the details of a transaction. onCreate builds the matching list, loads the layout and
 * sizes the window, and init wires up the spinner and buttons. Submit opens a confirmation dialog,
 * which may ask for an 8-digit number. fillIssueDetail then builds an AppIssue, reportAppsError
 * posts it in the background, and afterSend shows the outcome before closing this dialog.
 */
package com.talriza.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.AppIssue;
import com.talriza.bean.Feedback;
import com.talriza.bean.Transaction;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.HTTPRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueDialog extends Dialog {

	private final String TAG = IssueDialog.class.getSimpleName();

	private Context context;
	private Transaction transaction;
	/**
	 * Confirmation dialog created by showAlertDialog; fillIssueDetail dismisses it if it is still
	 * set, and dismiss() drops the reference.
	 */
	private Dialog dialog;
	
	private Spinner vSpinner;
	private Button btnCancel;
	private Button btnSubmit;
	
	private ArrayAdapter<Feedback> adapter;
	
	private List<Feedback> appFeedbacks = new ArrayList<Feedback>();
	private List<Feedback> videoFeedbacks = new ArrayList<Feedback>();
	
	/**
	 * Number read from preferences in onCreate; an empty value means none is stored.
	 */
	private String ntfNum;
	/**
	 * Decides whether the confirmation dialog asks for a number; video mode forces it true, and
	 * only app mode copies the number onto the issue.
	 */
	private boolean hasNTFNum;
	
	/**
	 * Current spinner choice; it starts as the placeholder at index 0, whose null type blocks
	 * submission.
	 */
	private Feedback feedback;
	
	/**
	 * Fixed by the constructor and read by onCreate, init, the spinner listener and
	 * fillIssueDetail to pick the list, layout and issue fields.
	 */
	private int choice = 0; // 0 = ERROR_LOG 1 = VIDEO_LOG
	
	public IssueDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.choice = 0;
	}
		
	public IssueDialog(Context context, Transaction transaction) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.transaction = transaction;
		this.choice = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Same preferences file that JinniPopup writes its "jinni_later" flag to.
		SharedPreferences pref = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		ntfNum = pref.getString("ntf_number", "");
		
		if (choice == 0) {
			
			hasNTFNum = !ntfNum.equals("");
			
			setAppFeedbackList();
			setContentView(R.layout.dialog_app_feedback);
			
			vSpinner = (Spinner) findViewById(R.id.support_spinner);
			btnCancel = (Button) findViewById(R.id.support_cancel);
			btnSubmit = (Button) findViewById(R.id.support_submit);
			
		} else if (choice == 1) {
			
			hasNTFNum = true;
			
			setVideoFeedbackList();
			setContentView(R.layout.dialog_video_feedback);
			
			TextView vTitle = (TextView) findViewById(R.id.feedback_title);
			TextView vPDate = (TextView) findViewById(R.id.feedback_purchase_date);
			TextView vEDate = (TextView) findViewById(R.id.feedback_expiry_date);
			TextView vMode = (TextView) findViewById(R.id.feedback_payment_mode);
			TextView vTransID = (TextView) findViewById(R.id.feedback_trans_id);
			vSpinner = (Spinner) findViewById(R.id.feedback_spinner);
			btnCancel = (Button) findViewById(R.id.feedback_cancel);
			btnSubmit = (Button) findViewById(R.id.feedback_submit);
			
			vTitle.setText(transaction.getTitle());
			vPDate.setText(transaction.getTransactionDate());
			vEDate.setText(transaction.getExpiryViewDate());
			vMode.setText(transaction.getPaymentMode());
			vTransID.setText(transaction.getTransactionID());
		}
		
		boolean is_mobile = pref.getBoolean("is_mobile", false);
		// A density of 2.0 gives a non-mobile window width of 650 * 2.0 = 1300 px; a missing value
		// falls back to 1.0, giving 650 px.
		float density = pref.getFloat("screen_density", 1f);
		
		Window dialogWindow = getWindow();
		if (is_mobile) {
			dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		} else {
			int width = (int) (650 * density);
			dialogWindow.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
			
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.dimAmount = 0.5f;
			dialogWindow.setAttributes(lp);
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		// Must run after the list is built, because index 0 is the placeholder entry and an empty
		// list would throw.
		feedback = (choice == 0) ? appFeedbacks.get(0) : videoFeedbacks.get(0);
		init();
	}

	private void setAppFeedbackList() {
		appFeedbacks.clear();
		// A null type marks the placeholder; the submit handler treats it as "nothing selected".
		appFeedbacks.add(new Feedback("< Select one >", null));
		appFeedbacks.add(new Feedback("App crashes / freezes",
				"Application Error"));
		appFeedbacks.add(new Feedback(
				"Experienced application bugs / errors",
				"Application Error"));
		appFeedbacks.add(new Feedback(
				"Unable to make payment (Singtel Mobile)",
				"Application Error"));
		appFeedbacks.add(new Feedback(
				"Unable to make payment (Credit Card)",
				"Application Error"));
		appFeedbacks.add(new Feedback(
				"No OTP after Singtel Mobile number input",
				"Application Error"));
		// Selecting this entry shows a separate alert instead of sending a report, because the
		// submit handler matches its exact text.
		appFeedbacks.add(new Feedback("Encountered video playback issues", "VOD Playback"));
	}

	private void setVideoFeedbackList() {
		videoFeedbacks.clear();
		videoFeedbacks.add(new Feedback("< Select one >", null));
		videoFeedbacks.add(new Feedback("Wrong video",
				"VOD Playback"));
		videoFeedbacks.add(new Feedback("Video does not play",
				"VOD Playback"));
		videoFeedbacks.add(new Feedback(
				"Video has unsteady / interrupted playback",
				"VOD Playback"));
		videoFeedbacks.add(new Feedback(
				"Video has no sound / poor audio quality",
				"VOD Playback"));
		// The second constructor argument becomes the issue's reported area, so these entries are
		// filed under "Billing" instead of playback.
		videoFeedbacks.add(new Feedback("Video is incomplete", "Billing"));
		videoFeedbacks.add(new Feedback(
				"Failed to receive confirmation SMS", "Billing"));
		videoFeedbacks
				.add(new Feedback("Billed with incorrect price", "Billing"));
		videoFeedbacks.add(new Feedback("Multiple charges on the bill","Billing"));
	}

	private void init() {
		// The adapter holds the same list object that onCreate filled, so clearing the list in
		// dismiss() also empties the spinner.
		adapter = new ArrayAdapter<Feedback>(context, R.layout.spinner_feedback, choice == 0 ? appFeedbacks : videoFeedbacks);
		adapter.setDropDownViewResource(R.layout.spinner_feedback_item);
		vSpinner.setAdapter(adapter);
		vSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (choice == 0) {
					// The size check guards against a selection callback that arrives after
					// dismiss() has cleared the list.
					if (appFeedbacks.size() > position) {
						feedback = appFeedbacks.get(position);
					}
				} else {
					if (videoFeedbacks.size() > position) {
						feedback = videoFeedbacks.get(position);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The placeholder check comes first, so an unselected spinner never reaches the
				// text comparison or the report path.
				if (feedback.getType() == null) {
					CommUtils.showAlertDialog(context, R.string.dialog_27);
				} else if (feedback.getDesc().equals("Encountered video playback issues")){
					CommUtils.showAlertDialog(context, R.string.dialog_30);
				} else {
					showAlertDialog();
				}
			}
		});
	}
	
	private void showAlertDialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_input);
		dialog.setCancelable(true);
		
		final EditText input = (EditText) dialog.findViewById(R.id.dialog_input);
		final TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_yes);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_no);
		
		confirmBtn.setText("Confirm");
		cancelBtn.setText("Cancel");
		
		// With a known number the user only confirms; otherwise the input field is shown and the
		// keyboard opens.
		if (hasNTFNum) {
			msg.setText(R.string.dialog_28);
			input.setVisibility(View.GONE);
		} else {
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			msg.setText(R.string.dialog_29);
			input.setVisibility(View.VISIBLE);
		}
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (hasNTFNum) {
					fillIssueDetail(ntfNum);
				} else {
					String number = input.getText().toString();
					// Only input of exactly 8 characters proceeds; any other length does nothing
					// and leaves the dialog open. The number is saved in the background while the
					// report is built from the same value.
					if (number.length() == 8) {
						dialog.dismiss();
						
						setAcctInfo(number);
						
						fillIssueDetail(number);
					}
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void fillIssueDetail(String mobileNumber) {
		// On the stored-number path the confirm handler does not close the input dialog, so it is
		// closed here.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		final AppIssue issue = new AppIssue();
		issue.setCaseSeverity(2);
		issue.setCaseDesc(feedback.getDesc());
		issue.setCaseIncomingSource("device_type");
		issue.setReportedArea(feedback.getType());
		
		// App mode attaches the entered or stored number; video mode attaches the transaction's
		// item and transaction IDs instead.
		if (choice == 0) {
			issue.setMobileNumber(mobileNumber);
			issue.setItemType("SystemError");
		} else if (choice == 1) {
			issue.setItemID(transaction.getItemID());
			issue.setItemType(transaction.getItemType());
			issue.setItemTitle(transaction.getItemID());
			issue.setTrnID(transaction.getTransactionID());
		}
		
		reportAppsError(issue);
	}
	
	private void afterSend(int resid) {
		// Its OK button closes both the result dialog and this issue dialog, so the flow ends only
		// once the user acknowledges the result.
		final ActionDialog dialog = new ActionDialog(context, true, resid, "OK", null);
		dialog.yesBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				dismiss();
			}
		});
		dialog.show();
	}
	
	private void reportAppsError(final AppIssue issue) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.reportAppsError(context, issue);
			}

			@Override
			protected void onPostExecute(String result) {
				CommUtils.cancelProgressDialog();
				
				// A null or blank response is shown as a failure, the same as a false "result"
				// field.
				if (result == null || result.trim().equals("")) {
					afterSend(R.string.dialog_32);
					return;
				}
				
				// Newlines are removed before parsing. A missing or non-boolean "result" field
				// throws JSONException, which is also shown as a failure.
				String input = result.trim().replaceAll("\\n", "");
				
				try {
					JSONObject object = new JSONObject(input);
					boolean bool = object.getBoolean("result");
					if (bool) {
						afterSend(R.string.dialog_31);
					} else {
						afterSend(R.string.dialog_32);
					}
				} catch (JSONException e) {
					afterSend(R.string.dialog_32);
					Log.e(TAG, TAG, e);
				}
			}

		}.execute((Void) null, (Void) null, (Void) null);
	}
	
	private void setAcctInfo(final String mobileNumber) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Sends only the mobile number; the remaining arguments are passed as null or 0.
				// The follow-up in onPostExecute refreshes the account info only after this call
				// returns.
				HTTPRequestHelper.setAcctInfo(context, null, null, 0L, mobileNumber, null, null, null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				AsyncTaskHelper.getAcctInfo(context);
			}
			
		}.execute((Void) null, (Void) null, (Void) null);
	}

	@Override
	public void dismiss() {
		// Drops the view, adapter, selection and transaction references and empties both lists
		// before the dialog closes.
		dialog = null;
		adapter = null;
		vSpinner = null;
		feedback = null;
		transaction = null;

		if (appFeedbacks != null) {
			appFeedbacks.clear();
		}

		if (videoFeedbacks != null) {
			videoFeedbacks.clear();
		}

		super.dismiss();
	}
}
