/*
 * Shows one VOD as a list cell with a poster and a title, and lets the user open its details,
 * watch its trailer, rent it or play it. The constructor stores its inputs and reads layout flags
 * from shared preferences. init then matches the VOD to a VODType, works out the rent status and
 * the transaction off the UI thread, and only after that inflates the layout. A tap on the poster
 * opens the detail fragment and sends logs; a tap on the title opens a play menu or a rent menu
 * depending on isRent. Menu actions cast context to TalriZa, so the item must be created with that
 * activity as its context.
 */
package com.talriza.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.Transaction;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.fragment.Frag_VSDetail;
import com.talriza.fragment.iFragment;
import com.talriza.player.MP4Player;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;

import java.io.File;

public class VideoItem extends LinearLayout {

	private final String TAG = VideoItem.class.getSimpleName();
	private Context context;
	private VOD vod;
	/**
	 * checkRentStatus sets both flags on a background thread; they are read only from initView and
	 * the title menus, which run after onPostExecute.
	 */
	private boolean isRent, isFree;
	private String catInternalName; // catInternalName is used to check for specific category
	/**
	 * Stays null when no VODType's parent ID equals the VOD's item ID; the item is then hidden and
	 * checkRentStatus and initView never run.
	 */
	private VODType vodType;
	private Transaction transaction;
	private DownloadTask downloadTask;
	private DBAdapter db;
	/**
	 * isMobile defaults to false and screenDensity to 1.0 when these preference keys are absent.
	 */
	private boolean isMobile;
	private final float screenDensity;

	public VideoItem(Context context, VOD vod, String catInternalName, DBAdapter db) {
		super(context);

		this.context = context;
		this.vod = vod;
		this.catInternalName = catInternalName;
		this.db = db;

		SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		isMobile = sharedPreferences.getBoolean("is_mobile", false);
		screenDensity = sharedPreferences.getFloat("screen_density", 1.0f);

		// init reads vod and db, so it must run after the fields above are assigned.
		init();
	}

	/**
	 * The first VODType in Constants.VOD_TYPE_LIST whose parent ID matches is used; any later
	 * matches are ignored.
	 */
	private void init() {
		// get the matching vod type for this vod
		for(VODType v : Constants.VOD_TYPE_LIST) {
			if(v.getParentID().equals(vod.getItemID())) {
				vodType = v;
				break;
			}
		}

		if(vodType == null) {
			// hide this item as it has no matching vod type
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);

			// init the rent status and transaction data
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// init the rent status
					checkRentStatus();
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);

					initView();
				}
			}.execute(null, null, null);
		}
	}

	/**
	 * Rent status comes from the stored download task of type 1 for this VODType. No task, or
	 * status "E" or "R", means not rented. Status "F" counts as rented only if "<task id>.mp4"
	 * exists in the app-named folder on external storage. Any other status counts as rented. For
	 * example, status "F" with the file deleted gives isRent false.
	 */
	private void checkRentStatus() {
		// init the rent status
		if(!db.isDBOpened())
			db.open();

		downloadTask = db.getDownloadTask(1, vodType.getItemID());

		// check if this is a free vod
		isFree = vodType.getPrice() == 0;

		if(downloadTask == null || (downloadTask != null && downloadTask.getStatus().equals("E"))  ||
				(downloadTask != null && downloadTask.getStatus().equals("R")) ) {
			isRent = false;
		} else if(downloadTask != null && downloadTask.getStatus().equals("F")) {
			String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
			File mFile = new File(contentDir + "/" + downloadTask.getId() + ".mp4");
			if(mFile.exists())
				isRent = true;
			else
				isRent = false;
		} else
			isRent = true;

		// init all the transaction objects
		for(Transaction tr : Constants.TRANS_LIST) {
			if(tr.getItemID().equals(vod.getItemID())) {
				transaction = tr;
				break;
			}
		}
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as its root, so its children become children of
		// this item.
		View view = inflater.inflate(R.layout.holder_video, this);

		RelativeLayout imgLayout = (RelativeLayout) view.findViewById(R.id.scroll_item_img_layout);
		ImageView imgPoster = (ImageView) view.findViewById(R.id.scroll_item_img);
		ImageView vRented = (ImageView) view.findViewById(R.id.scroll_item_rented);
		TextView vTitle = (TextView) view.findViewById(R.id.scroll_item_title);

		LinearLayout.LayoutParams lp = (LayoutParams) imgLayout.getLayoutParams();

		// The poster box is sized from dp values times the stored density: 96x136 on mobile,
		// otherwise 121x172. At a density of 2.0 on mobile that gives 192x272 pixels. The title's
		// top padding of 5 or 10 is scaled the same way.
		if (isMobile) {
			vTitle.setPadding(0, (int) (5 * screenDensity), 0, 0);

			lp.width = (int) (96 * screenDensity);
			lp.height = (int) (136 * screenDensity);
		} else {
			vTitle.setPadding(0, (int) (10 * screenDensity), 0, 0);

			lp.width = (int) (121 * screenDensity);
			lp.height = (int) (172 * screenDensity);
		}

		imgLayout.setLayoutParams(lp);
		vRented.setVisibility(isRent ? View.VISIBLE : View.GONE);

		// setup the image
		AQuery aQuery = new AQuery(context);
		// AQuery loads the poster from the VOD's icon path with memory and file caching enabled.
		aQuery.id(imgPoster).image(vod.getIconPath(), true, true, 94, 0);
		imgPoster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				iFragment frag = new Frag_VSDetail(vod);
				frag.setiTag(Frag_VSDetail.class.getSimpleName());
				((TalriZa)context).show(frag);

				// send to log
				AsyncTaskHelper.sendLog(context, "VideoStore",
						vod.getMainCategory(), "VideoStore/" + vod.getMainCategory() + "/" + vod.getTitle());

				// "Movies For You" sends a recommendation log only if the VOD ID is in
				// RECOMMENDED_VOD_IDS; "MovieRecommended" logs on every click.
				if(catInternalName.equals("Movies For You") &&
						Constants.RECOMMENDED_VOD_IDS.indexOf(vod.getItemID()) > -1) {
					// send to log : JinniRecommendedList/TitleClicked
					AsyncTaskHelper.sendVideoLog(context, vod.getItemID(),
							"JinniRecommendedList", "TitleClicked", null);
				} else if(catInternalName.equals("MovieRecommended")) {
					// send to log : MovieRecommendedList/TitleClicked
					AsyncTaskHelper.sendVideoLog(context, vod.getItemID(),
							"MovieRecommendedList", "TitleClicked", null);
				}
			}
		});

		// setup the title
		vTitle.setTextSize(isMobile ? 12 : 15);
		vTitle.setText(vod.getTitle());
		vTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// isRent was computed once, in checkRentStatus, so the choice of menu does not
				// change for the life of this item.
				if(isRent) {
					// show the video option popup
					showPlayPopup(view);
				} else {
					// show the rent option popup
					showRentPopup(view);
				}

				((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});

	}

	/**
	 * The price label is "FREE" for a zero price. When the free flag is "P" it is "1 Credit".
	 * Otherwise it is "S$" plus the price formatted by DECIMAL_FORMAT1. The rent item then reads,
	 * for example, "Rent Video (FREE)".
	 */
	private void showRentPopup(View v) {
		String price;
		if(isFree) {
			price = "FREE";
		} else {
			// check if it is a PPV
			if(vodType.getFreeFlag().equals("P")) {
				price = "1 Credit";
			} else {
				price = "S$" + Constants.DECIMAL_FORMAT1.format(vodType.getPrice());
			}
		}

		PopupMenu popupMenu = new PopupMenu(context, v);
		popupMenu.getMenuInflater().inflate(R.menu.vs_rent_popup, popupMenu.getMenu());
		popupMenu.getMenu().findItem(R.id.menu_rent).setTitle("Rent Video (" + price + ")");
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.menu_details :
						iFragment frag = new Frag_VSDetail(vod);
						frag.setiTag(Frag_VSDetail.class.getSimpleName());
						((TalriZa)context).show(frag);
						// send to log
						AsyncTaskHelper.sendLog(context, "VideoStore", vod.getMainCategory(), "VideoStore/" + vod.getMainCategory() + "/" + vod.getTitle());
						break;
					case R.id.menu_trailer :

						// A null or empty trailer URL shows an alert instead of starting
						// MP4Player. Otherwise the whole VOD goes to the player as the "VOD"
						// extra.
						if(vod.getTrailerURL() == null || vod.getTrailerURL().equals(""))
							CommUtils.showAlertDialog(context, R.string.dialog_11);
						else {
							// send to log : WatchTrailer
							AsyncTaskHelper.sendVideoLog(context, vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null);
							Intent intent = new Intent(context, MP4Player.class);
							intent.putExtra("VOD", vod);
							context.startActivity(intent);
						}

						break;
					// The VOD and its type are handed to the activity before the purchase step so
					// that it can act on them. Free items go straight to afterPurchase(true); flag
					// "P" opens popup 25 and all others open popup 1.
					case R.id.menu_rent :
						((TalriZa)context).setCurrentVideo(vod, vodType);

						if(isFree)
							((TalriZa)context).afterPurchase(true);
						else {
							// check if it is a PPV
							if(vodType.getFreeFlag().equals("P")) {
								// this is a PPV
								((TalriZa)context).showPopup(25);
							} else {
								((TalriZa)context).showPopup(1);
							}
						}

						break;
				}

				// Returning true marks every menu click as handled, including ids that match no
				// case.
				return true;
			}
		});

		// PopupMenu.setOnDismissListener exists only from API 14, so on older devices the keyboard
		// is not re-hidden when the menu is dismissed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
				@Override
				public void onDismiss(PopupMenu popupMenu) {
					((TalriZa)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});
		}

		popupMenu.show();
	}

	/**
	 * The play menu offers feedback, details, trailer and play; the details and trailer actions
	 * work as in the rent menu.
	 */
	private void showPlayPopup(View v) {
		PopupMenu popupMenu = new PopupMenu(context, v);
		popupMenu.getMenuInflater().inflate(R.menu.vs_play_popup, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				switch (menuItem.getItemId()) {
					case R.id.menu_feedback :
						// show the issue report dialog
						new IssueDialog(context, transaction).show();
						break;
					case R.id.menu_details :
						iFragment frag = new Frag_VSDetail(vod);
						frag.setiTag(Frag_VSDetail.class.getSimpleName());
						((TalriZa)context).show(frag);
						// send to log
						AsyncTaskHelper.sendLog(context, "VideoStore", vod.getMainCategory(), "VideoStore/" + vod.getMainCategory() + "/" + vod.getTitle());

						break;
					case R.id.menu_trailer :
						if(vod.getTrailerURL() == null || vod.getTrailerURL().equals(""))
							CommUtils.showAlertDialog(context, R.string.dialog_11);
						else {
							// send to log : WatchTrailer
							AsyncTaskHelper.sendVideoLog(context, vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null);
							Intent intent = new Intent(context, MP4Player.class);
							intent.putExtra("VOD", vod);
							context.startActivity(intent);
						}

						break;
					case R.id.menu_play :
						// Streaming needs a network connection. The download task is read again
						// with its own open and close. On mobile data without the
						// "allow_using_3g_data" preference, a warning is shown whose Settings
						// button opens popup 24. Otherwise any running download is stopped before
						// drmDownloadExecutor starts on this task.
						if(vod.isStreaming()) {
							// streaming is allowed for this vod
							// check for internet availability
							if(CommUtils.isNetworkAvailable(context)) {
								db.open();
								downloadTask = db.getDownloadTask(1, vodType.getItemID());
								db.close();

								SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);

								if(CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false)) {
									ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning, "Settings", "Cancel");
									ad.yesBtn.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											((TalriZa)context).showPopup(24);
											ad.dismiss();
										}
									});
									ad.show();
								} else {
									DownloadHelper.getInstance().stopDownload(context, null, true);
									DownloadHelper.getInstance().drmDownloadExecutor(context, downloadTask);
								}
							} else {
								// show the internet not available dailog
								ActionDialog dialog = new ActionDialog(context, true, R.string.dialog_37, "OK", null);
								dialog.show();
							}

						} else {
							// only allow download
							String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
							File mFile = new File(contentDir + "/" + vodType.getItemID() + ".mp4");

							if(downloadTask.getStatus().equals("F") && mFile.exists()) {
								// play this video
								CommUtils.playVideo(context, downloadTask);
							} else {
								// show content not available dialog
								if (vod.getIsParamount())
									CommUtils.showAlertDialog(context, "Please get all the streaming certificate");
								else
									CommUtils.showAlertDialog(context, R.string.dialog_17);
							}
						}
						break;
				}

				return true;
			}
		});

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
				@Override
				public void onDismiss(PopupMenu popupMenu) {
					((TalriZa)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});
		}

		popupMenu.show();
	}
}
