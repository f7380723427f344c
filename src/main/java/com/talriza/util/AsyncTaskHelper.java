/*
 * Runs server calls for account info, transactions, logging, purchases and live TV off the UI
 * thread, each in its own AsyncTask. doInBackground does the network work through
 * HTTPRequestHelper or HTTPResponseHelper. onPostExecute runs on the UI thread, parses the reply
 * and updates the "ExiteTV" shared preferences or the calling screen. Tasks that show a progress
 * dialog in onPreExecute cancel it in onPostExecute. setAcctInfo chains into getAcctInfo, and
 * purchaseWithCredit and getAcctInfo cast the context to TalriZa on some reply paths.
 */
package com.talriza.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.talriza.Claimer;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.TVPackage;
import com.talriza.bean.VODType;
import com.talriza.player.newNEXPlayer;
import com.talriza.view.ActionDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskHelper {
	private static final String TAG = AsyncTaskHelper.class.getSimpleName();
		
	/**
	 * context must be a TalriZa activity, because the result handler casts it to reach its views
	 * and flags.
	 */
	public static void getAcctInfo(final Context context) {
		
		// The three null params passed to execute are never read by doInBackground.
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
				
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.getAcctInfo(context);
			}
			
			@Override
			protected void onPostExecute(String httpReponse) {
				CommUtils.cancelProgressDialog();
				try {
					// A reply whose result is not "true" changes nothing; a malformed reply or a
					// missing key throws JSONException, which is only printed.
					JSONObject jo = new JSONObject(httpReponse);
					String success = jo.getString("result");
					if(success.equalsIgnoreCase("true")) {
						SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						String atmNum = jo.getString("AtomicNumber");
						String ntfNum = jo.getString("mobileNumber");
						int totalCredit = jo.getInt("PromoCreditAvailable");
						editor.putString("atm_number", atmNum);
						editor.putString("ntf_number", ntfNum);
						editor.putInt("total_credit", totalCredit);
						editor.commit();
						
						// Empty numbers show "N/A" only when the matching view exists; an empty
						// atomic number also clears isConfirm.
						if(ntfNum.equals("") && ((TalriZa)context).tvNTFNum != null) {
							((TalriZa)context).tvNTFNum.setText("N/A");
						}
						if(atmNum.equals("")) {
							((TalriZa)context).isConfirm = false;
							if(((TalriZa)context).tvSTLNum != null) {
								((TalriZa)context).tvSTLNum.setText("N/A");
							}
						}
						// With no credit left, for example a credit of 0 or -1, the free flag "N"
						// is put on every VOD type in the shared list.
						if(totalCredit <= 0) {
							for(VODType type : Constants.VOD_TYPE_LIST) {
								type.setFreeFlag("N");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
			
		}.execute(new Void[]{null,null,null});
	}
	
	
	public static void setAcctInfo(final Context context, final String fbToken, final long fbDate,
			final String mobileNumber, final String atomicNumber) {
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The reply is ignored; onPostExecute then reloads account info, so the stored
				// numbers and credit follow the server after the update.
				HTTPRequestHelper.setAcctInfo(context, null, fbToken, 
						fbDate, mobileNumber, atomicNumber, null, null);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				getAcctInfo(context);
			}
			
		}.execute(new Void[]{null,null,null});
	}	
	
	
	public static void getTransactions(final Context context) {
		
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.getTransactions(context);
			}
			
			@Override
			protected void onPostExecute(String result) {
				HTTPResponseHelper.parseTransactions(result);
			}
			
		}.execute(new Void[]{null,null,null});
	}
	
	
	public static void sendLog(final Context context, final String mainCat, final String subCat, final String subPath) {
		
		// Nothing reads the outcome of this request.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				HTTPRequestHelper.sendLog(context, mainCat, subCat, subPath);
				return null;
			}
			
		}.execute(new Void[]{null,null,null});
	}
	
	
	public static void sendVideoLog(final Context context, final String itemID, final String activity, 
			final String remarks, final String dt) {
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				HTTPRequestHelper.sendVideoLog(context, itemID, activity, remarks, dt);
				return null;
			}

		}.execute(new Void[]{null,null,null});
		
	}
	
	
	public static void purchaseWithCredit(final Context context, final String msisdn,
			final String itemID, final String freeFlag, final double itemPrice, final String formattype,
			final int mode, final String paymentId, final String itemType) {
		
		new AsyncTask<Void, Void, String>() {
			
			@Override
			protected void onPreExecute() {
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.purchaseVideo(context, msisdn, itemID, freeFlag, itemPrice, formattype, 
						mode, paymentId, itemType);
			}
			
			@Override
			protected void onPostExecute(String result) {
				CommUtils.cancelProgressDialog();
				
				// A null or blank reply shows the generic error alert.
				if(result == null || result.trim().equals("")) {
					CommUtils.showAlertDialog(context, R.string.err_msg01);
				} else {
					// Newlines are stripped before parsing. "result" and "Msg" must both be
					// present, or the JSONException path shows the generic error.
					result = result.trim().replaceAll("\\n", "");
					try {
						JSONObject jo = new JSONObject(result);
						String status = jo.getString("result");
						String ermsg = jo.getString("Msg");
						if(status.equalsIgnoreCase("true")) {							
							SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", 0);
							int totalCredit = sharedPreferences.getInt("total_credit", 0);
							SharedPreferences.Editor editor = sharedPreferences.edit();							
							// Credit is decremented locally rather than fetched again: a stored 3
							// becomes 2, and with no stored value it becomes -1.
							editor.putInt("total_credit", --totalCredit);
							editor.commit();
							((TalriZa)context).afterPurchase(false);
						} else if (status.equalsIgnoreCase("false")) {
							// A message containing the dialog_45 text offers a restart that opens
							// Claimer with FLAG_ACTIVITY_CLEAR_TOP and finishes the calling
							// TalriZa activity. A status other than "true" or "false" shows
							// nothing.
							if(ermsg.contains(context.getString(R.string.dialog_45))) {
								final ActionDialog dialog = new ActionDialog(context, false, ermsg, "Restart", null);
								dialog.yesBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
											Intent intent = new Intent(context, Claimer.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											context.startActivity(intent);
											((TalriZa)context).finish();
											dialog.dismiss();
									}
								});
								dialog.show();
							} else {
								CommUtils.showAlertDialog(context, ermsg);
							}
						}
					} catch (JSONException e) {
						CommUtils.showAlertDialog(context, R.string.err_msg01);
					}
				}
			}
			
		}.execute(new Void[]{null,null,null});
		
	}
	
	
	public static void prepareWatchLiveTV(final Context context, final Channel channel) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				CommUtils.showProgressDialog(context, null);
			}

			@Override
			protected String doInBackground(Void... voids) {
				// Channel details are loaded first, then the live URL for this channel's EPG id is
				// requested, and the "|COMPONENT=HLS" marker is removed from it.
				CommUtils.getChannelsDetail(context);
				String result = HTTPResponseHelper.
						getLiveTVURL(context, channel.getEpgChannelID())
						.replace("|COMPONENT=HLS", "");
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// The literal reply "GEO BLOCK" signals a blocked region rather than giving a URL.
				if(result.equals("GEO BLOCK")) {
					CommUtils.cancelProgressDialog();
					CommUtils.showAlertDialog(context, "This content is available only within Singapore.");
				} else {
					channel.setContentURL(result);
					// The class must match exactly: an open newNEXPlayer refreshes in place, and
					// anything else, subclasses included, starts a new player with the channel
					// under the TVPackage key.
					if(context.getClass().equals(newNEXPlayer.class)) {
						((newNEXPlayer)context).refresh(result, channel.getEpgChannelID());
					} else {
						Intent intent = new Intent(context, newNEXPlayer.class);
						intent.putExtra(TVPackage.class.getSimpleName(), channel);
						context.startActivity(intent);
					}
					// The progress dialog is cancelled on both branches.
					CommUtils.cancelProgressDialog();
				}
			}

		}.execute(new Void[]{null,null,null});
	}
	
}
