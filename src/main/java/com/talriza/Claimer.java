/*
 * Screen that gates the app before the Loading activity: it checks the device ID, SD card and
 * network, asks the server whether a newer build exists, then checks whether the account has
 * accepted the disclaimer. onCreate records device facts and the installed version in shared
 * preferences that the later steps read, and onResume starts the chain each time the screen comes
 * forward. The server calls run as AsyncTasks chained through their onPostExecute: checkVersion
 * leads to the upgrade dialog or to getAcctInfo, which leads to Loading or to getDisclaimer, whose
 * agree button calls setAcctInfo. Failures at most steps finish the activity.
 */
package com.talriza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.view.ActionDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Claimer extends Activity {
	private final String TAG = Claimer.class.getSimpleName();
	private LinearLayout btmLayout;
	private Context context;
	/**
	 * Main-thread handler used by downloadAPK; onDestroy sets it to null, which the download code
	 * treats as a signal to drop its result.
	 */
	private Handler mHandler;
	/**
	 * text holds the disclaimer HTML set by getDisclaimer and read by initLayout; deviceID is the
	 * ANDROID_ID read in onCreate and may be null.
	 */
	private String text, deviceID;
	/**
	 * Created in showUpgradeDialog just before downloadAPK shows it.
	 */
	private ProgressDialog downloadPBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_claimer);

		SharedPreferences prefs = this.getSharedPreferences("ExiteTV",
				MODE_PRIVATE);
		// An empty application_id means the device type was never recorded, so checkDeviceType
		// runs only until it has stored one.
		if (prefs.getString("application_id", "").equals("")) {
			checkDeviceType();
		}

		// Read after checkDeviceType, whose commit() writes synchronously, so a first run already
		// sees the measured value.
		boolean isMobile = prefs.getBoolean("is_mobile", false);
		prefs.getFloat("screen_density", 1F);

		setRequestedOrientation(isMobile ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		RelativeLayout claimer = (RelativeLayout) findViewById(R.id.claimer);
		claimer.setBackgroundResource(isMobile ? R.drawable.splash_port
				: R.drawable.splash_land);

		LinearLayout offline = (LinearLayout) findViewById(R.id.offline);
		offline.setPadding(0, 0, 0, isMobile ? 20 : 70);

		context = this;
		mHandler = new Handler();
		SharedPreferences.Editor editor = prefs.edit();

		deviceID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ID is stored as an empty string; the null check in onResume uses the field, not
		// this stored value.
		editor.putString("device_id", deviceID == null ? "" : deviceID);

		// Both flags are reset on every creation; the offline button sets force_offline back to
		// true.
		editor.putBoolean("force_offline", false);

		editor.putBoolean("jinni_later", false);

		// The installed versionCode is what checkVersion later compares with the server's version;
		// 0 is stored if the package lookup fails.
		try {
			editor.putInt(
					"application_version",
					getPackageManager().getPackageInfo(getPackageName(),
							PackageManager.GET_META_DATA).versionCode);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			editor.putInt("application_version", 0);
			editor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A non-empty notification_msg extra is shown first, and the startup checks wait until its
		// OK button is pressed.
		final CharSequence msgSequence = getIntent().getCharSequenceExtra(
				"notification_msg");
		if (msgSequence != null && !msgSequence.toString().equals("")) {
			final ActionDialog dialog = new ActionDialog(this, false,
					msgSequence.toString(), "OK", null);
			dialog.yesBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deviceID == null) {
						Toast.makeText(Claimer.this, "Cannot get device ID",
								Toast.LENGTH_LONG).show();
						Claimer.this.finish();
					} else if (!CommUtils.checkSDCard()) {
						Toast.makeText(Claimer.this,
								"Please insert your SD Card",
								Toast.LENGTH_LONG).show();
						Claimer.this.finish();
					} else if (!CommUtils.isNetworkAvailable(Claimer.this)) {
						Intent intent = new Intent(context, Loading.class);
						Claimer.this.startActivity(intent);
						Claimer.this.finish();
					} else {
						initBtmLayout();
						checkVersion();
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			// Checks run in this order and stop at the first failure: a missing ID or SD card
			// closes the screen, no network goes straight to Loading, and only a connected device
			// continues to the server checks. Because this is onResume, the sequence repeats each
			// time the activity returns to the foreground.
			if (deviceID == null) {
				Toast.makeText(Claimer.this, "Cannot get device ID",
						Toast.LENGTH_LONG).show();
				Claimer.this.finish();
			} else if (!CommUtils.checkSDCard()) {
				Toast.makeText(Claimer.this, "Please insert your SD Card",
						Toast.LENGTH_LONG).show();
				Claimer.this.finish();
			} else if (!CommUtils.isNetworkAvailable(Claimer.this)) {
				Intent intent = new Intent(context, Loading.class);
				Claimer.this.startActivity(intent);
				Claimer.this.finish();
			} else {
				initBtmLayout();
				checkVersion();
			}
		}
	}

	private void checkDeviceType() {
		SharedPreferences prefs = this.getSharedPreferences("ExiteTV",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		editor.putFloat("screen_density", dm.density);

		// Diagonal size in inches from pixels divided by physical dpi: for 1080x1920 at 432 dpi on
		// both axes, 2.5 and about 4.44 inches give sqrt(6.25 + 19.75) ≈ 5.1, under 7, so the
		// device is treated as mobile.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		editor.putBoolean("is_mobile", screenInches < 7);

		// The same 7-inch threshold picks the mobile or tablet application id, key and device_type
		// values.
		if (screenInches < 7) {
			editor.putString("application_id", "15");
			editor.putString("application_key",
					"YOUR_MOBILE_APPLICATION_KEY");
			editor.putString("device_type", "Android Mobile");
		} else {
			editor.putString("application_id", "17");
			editor.putString("application_key",
					"YOUR_TABLET_APPLICATION_KEY");
			editor.putString("device_type", "Android Tablet");
		}

		editor.commit();

		// The collected display and build details are only written to the log.
		String strScreenDIP = "The Version: " + android.os.Build.VERSION.RELEASE + "\n" 
				+ "The Model: " + Build.MODEL + "\n";

		strScreenDIP += "The logical density of the display: " + dm.density
				+ "\n";
		strScreenDIP += "The screen density expressed as dots-per-inch: "
				+ dm.densityDpi + "\n";
		strScreenDIP += "The absolute height of the display in pixels: "
				+ dm.heightPixels + "\n";
		strScreenDIP += "The absolute width of the display in pixels: "
				+ dm.widthPixels + "\n";
		strScreenDIP += "A scaling factor for fonts displayed on the display: "
				+ dm.scaledDensity + "\n";
		strScreenDIP += "The exact physical pixels per inch of the screen in the X dimension: "
				+ dm.xdpi + "\n";
		strScreenDIP += "The exact physical pixels per inch of the screen in the Y dimension: "
				+ dm.ydpi + "\n";
		strScreenDIP += Build.FINGERPRINT + "\n";
		Log.e(TAG, strScreenDIP + screenInches + "\n");

		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			Log.e(TAG, " - "
					+ pi.applicationInfo.dataDir);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, TAG, e);
		}
	}

	private void initBtmLayout() {
		btmLayout = (LinearLayout) findViewById(R.id.offline);
		Button btnOffline = (Button) findViewById(R.id.btn_offline);

		btmLayout.setVisibility(View.VISIBLE);
		// The offline button starts hidden and disabled; when clicked it stores force_offline as
		// true and opens Loading instead of continuing the online checks.
		btnOffline.setVisibility(View.INVISIBLE);
		btnOffline.setEnabled(false);
		btnOffline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = Claimer.this.getSharedPreferences(
						"ExiteTV", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("force_offline", true);
				editor.commit();

				Intent intent = new Intent(context, Loading.class);
				Claimer.this.startActivity(intent);
				Claimer.this.finish();
			}
		});
	}

	private void initLayout() {
		// Requires initBtmLayout to have set btmLayout and getDisclaimer to have set text; the
		// bottom bar is hidden while the disclaimer overlay is shown.
		btmLayout.setVisibility(View.GONE);

		LinearLayout layout = (LinearLayout) findViewById(R.id.claimer_overlay);
		TextView claimer = (TextView) findViewById(R.id.claimer_msg);
		Button btnY = (Button) findViewById(R.id.claimer_agree);
		Button btnN = (Button) findViewById(R.id.claimer_deny);

		layout.setVisibility(View.VISIBLE);
		claimer.setText(Html.fromHtml(text));
		btnY.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agreeing records acceptance on the server; declining simply closes the screen.
				setAcctInfo();
			}
		});
		btnN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Claimer.this.finish();
			}
		});
	}

	private void checkVersion() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				SharedPreferences prefs = Claimer.this.getSharedPreferences(
						"ExiteTV", MODE_PRIVATE);
				// The installed versionCode saved in onCreate is sent along with the server check.
				int version = prefs.getInt("application_version", 0);
				return HTTPRequestHelper.checkVersion(context, version);
			}
			@Override
			protected void onPostExecute(String result) {
				if(result != null && !result.equals(""))
				{
					try {
						JSONObject jo = new JSONObject(result);
						boolean isNewVersion = true;
						// Only statuscode 1 carries version and url; the upgrade dialog appears
						// when the server version is strictly higher, e.g. local 12 and server 13,
						// while an equal or lower version, any other status, an empty reply or
						// unparseable JSON all continue to getAcctInfo.
						if (jo.getInt("statuscode") == 1) {
							int version = jo.getInt("version");
							final String url = jo.getString("url");
							Log.d(TAG, "Local version is application_version, server version is " + version);
							SharedPreferences prefs = Claimer.this
									.getSharedPreferences("ExiteTV",
											MODE_PRIVATE);
							int v = prefs.getInt("application_version", 0);
							if (v < version) {
								isNewVersion = true;
							} else {
								isNewVersion = false;
							}
							if (isNewVersion) {
								showUpgradeDialog(url);
							} else {
								getAcctInfo();
							}
						} else {
							getAcctInfo();
						}
					} catch (JSONException e) {
						getAcctInfo();
						Log.e(TAG, TAG, e);
					}
				}else
					getAcctInfo();
			}
		}.execute(null, null, null);
	}

	private void getAcctInfo() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.getAcctInfo(context);
			}

			@Override
			protected void onPostExecute(String result) {
				if(result != null && !result.equals(""))
				{
					try {
						JSONObject jo = new JSONObject(result);
						// result must read "true" in any letter case; agreementFlag "Y" sends a
						// log entry and opens Loading, any other flag fetches the disclaimer, and
						// a false result, empty reply or parse error closes the screen.
						if(jo.getString("result").equalsIgnoreCase("true"))
						{
							if(jo.getString("agreementFlag").equals("Y")) // The user has agreed the agreement
							{
								AsyncTaskHelper.sendVideoLog(context, "N/A", "Connection Type", Build.FINGERPRINT, null);
								Intent intent = new Intent(context, Loading.class);
								Claimer.this.startActivity(intent);
								Claimer.this.finish();
							}else
								getDisclaimer();
						}else
							Claimer.this.finish();
					} catch (JSONException e) {
						Log.e(TAG, TAG, e);
						Claimer.this.finish();
					}
				}else
					Claimer.this.finish();
			}
		}.execute(null, null, null);
	}

	private void getDisclaimer() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return HTTPRequestHelper.getDisclaimer(context);
			}

			@Override
			protected void onPostExecute(String result) {
				if(result != null && !result.equals(""))
				{
					try {
						// The reply must be a JSON array whose first object has DisclaimerMsg; an
						// empty array or missing key throws JSONException and closes the screen.
						JSONArray ja = new JSONArray(result);
						JSONObject jo = ja.getJSONObject(0);
						text = jo.getString("DisclaimerMsg");
						
						initLayout();
					} catch (JSONException e) {
						Log.e(TAG, TAG, e);
						Claimer.this.finish();
					}
				}else
					Claimer.this.finish();
			}
		}.execute(null, null, null);
	}

	private void setAcctInfo() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				// The progress dialog opens on the main thread before the request and is closed in
				// onPostExecute whatever the reply.
				CommUtils.showProgressDialog(context, null);
			}
			
			@Override
			protected String doInBackground(Void... params) {
				// Sends agreement "Y" together with the device model and build fingerprint.
				return HTTPRequestHelper.setAcctInfo(context, "Y", null, 0L, null, null, Build.MODEL, Build.FINGERPRINT);
			}

			@Override
			protected void onPostExecute(String result) {
				CommUtils.cancelProgressDialog();
				if(result != null && !result.equals(""))
				{
					try {
						JSONObject jo = new JSONObject(result);
						// On a reply whose result is not "true", nothing happens and the
						// disclaimer stays on screen, so the user can press agree again.
						if(jo.getString("result").equalsIgnoreCase("true"))
						{
							Intent intent = new Intent(context, Loading.class);
							Claimer.this.startActivity(intent);
							Claimer.this.finish();
						}
					} catch (JSONException e) {
						Log.e(TAG, TAG, e);
						Claimer.this.finish();
					}
				}else
					Claimer.this.finish();
			}
		}.execute(null, null, null);
	}

	private void showUpgradeDialog(final String url) {
		final ActionDialog dialog = new ActionDialog(this, false, R.string.dialog_07, "Continue", "Exit");
		dialog.yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A direct .apk link, compared case-insensitively, is downloaded in-app; any other
				// URL sends the user to the store page for this package, trying the market: scheme
				// first and the web store page when no app handles it.
				if (url != null & url.length() > 3 && url.toLowerCase().endsWith(".apk")) {
					downloadPBar = new ProgressDialog(Claimer.this);
					downloadPBar.setTitle("Downloading");
					downloadPBar.setMessage("Please wait while downloading upgrade file...");
					downloadPBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					downloadAPK(url);
					
					dialog.dismiss();
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse("market://details?id=" + getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						String strPlayStoreUrl = "http://play.google.com/store/apps/details?id=" + getPackageName();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPlayStoreUrl)));
					}
				
					dialog.dismiss();
					Claimer.this.finish();
				}
			}
		});

		dialog.noBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit closes the screen without upgrading.
				Claimer.this.finish();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void downloadAPK(final String url) {
		downloadPBar.show();

		new Thread() {
			@Override
			public void run() {
				// The download runs on a plain thread; its outcome is carried to the main thread
				// through mHandler because the dialog and activity must be touched there.
				final boolean flag = CommUtils.downloadFile(url, null);
				final Handler handler = mHandler;
				// mHandler is checked both before posting and inside the posted task, since
				// onDestroy can null it at either point; when it is null the result is dropped.
				if (handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mHandler == null) {
							return;
						}
						downloadPBar.cancel();

						// The package is looked up in the app temp directory; a failed download, a
						// missing file or a directory path shows an error dialog and leaves the
						// screen open.
						File f = CommUtils.getAppTempDirFile(".TalriZa",
                                "TalriZa.apk", false);
						if (f == null || !f.exists() || f.isDirectory() || !flag) {
							CommUtils.showAlertDialog(Claimer.this, R.string.dialog_08);
							return;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The package-archive MIME type makes the system open its installer for
						// the file; this screen then finishes.
						intent.setDataAndType(Uri.fromFile(f),
								"application/vnd.android.package-archive");
						Claimer.this.startActivity(intent);
						Claimer.this.finish();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes any progress dialog left open by setAcctInfo so it does not outlive the paused
		// screen.
		CommUtils.cancelProgressDialog();
	}

	@Override
	protected void onDestroy() {
		text = null;
		// Clearing mHandler tells a running download in downloadAPK to discard its result.
		mHandler = null;
		super.onDestroy();
	}
}
