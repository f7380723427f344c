/*
 * Shows video-on-demand items as poster-and-title grid cells and sends taps on them to a detail
 * screen, a trailer, renting or playback. The constructor reads the download tasks from the
 * database once. For each row, getView picks the item's VODType from Constants.VOD_TYPE_LIST, then
 * calls checkRentStatus, which sets the shared fields downloadTask, isFree, isRent and transaction
 * for that row. Since every bind overwrites those fields, getView copies them into finals before
 * it attaches listeners. A title tap opens the play popup for rented items and the rent popup for
 * the rest; both popups pass further work to the hosting TalriZa activity.
 */
package com.talriza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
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
import com.talriza.view.ActionDialog;
import com.talriza.view.IssueDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VSGridAdapter extends BaseAdapter {

	private static final String TAG = VSGridAdapter.class.getSimpleName();

	private Context context;
	private List<VOD> vods = new ArrayList<VOD>();
	/**
	 * Filled once by the constructor and not reloaded here; checkRentStatus and the non-streaming
	 * play path both search it by item ID.
	 */
	private List<DownloadTask> downloadTasks;
	/**
	 * vod through transaction are per-row scratch values; each getView call sets them for the row
	 * it is binding.
	 */
	private VOD vod;
	private VODType vodType;
	private boolean isFree;
	private boolean isRent;
	private DownloadTask downloadTask;
	private DBAdapter db;
	private String catInternalName;
	private Transaction transaction;

	/**
	 * Opens the database only if it is not already open, reads the download tasks, then closes it
	 * again; the given vods list is kept as passed, not copied.
	 */
	public VSGridAdapter(Context context, List<VOD> vods,
			String catInternalName, DBAdapter db) {
		this.context = context;
		this.vods = vods;
		this.catInternalName = catInternalName;
		this.db = db;
		if (!db.isDBOpened())
			db.open();
		downloadTasks = db.getDownloadTasks();
		db.close();
	}

	public int getCount() {
		return vods.size();
	}

	public Object getItem(int index) {
		return vods.get(index);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Static slots that getView refills on every call, for inflated and recycled rows alike, so
	 * they hold only the views of the row being bound.
	 */
	static class Holder {
		static ImageView poster;
		static TextView title;
		static ImageView itemRent;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A new cell is inflated only when no recycled view is offered; a recycled cell is fully
		// rebound below.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.holder_video, parent, false);
		}

		Holder.poster = (ImageView) rowView.findViewById(R.id.scroll_item_img);
		Holder.title = (TextView) rowView.findViewById(R.id.scroll_item_title);
		Holder.itemRent = (ImageView) rowView
				.findViewById(R.id.scroll_item_rented);

		vod = vods.get(position);
		// Takes the first VODType whose parent ID equals this VOD's item ID; pricing, rent status
		// and playback all use that type's own item ID and price.
		for (VODType v : Constants.VOD_TYPE_LIST) {
			if (v.getParentID().equals(vod.getItemID())) {
				vodType = v;
				break;
			}
		}
		// Has to run after vodType is set, because it reads vodType's item ID and price.
		checkRentStatus();

		Holder.poster.setVisibility(View.VISIBLE);
		Holder.title.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the badge's layout space whether or not it is shown.
		Holder.itemRent.setVisibility(isRent ? View.VISIBLE : View.INVISIBLE);

		AQuery aQuery = new AQuery(context);
		// AQuery loads the poster with memory and file caching and a target width of 159.
		aQuery.id(Holder.poster).image(vod.getPosterPath(), true, true, 159, 0);
		Holder.title.setText(vod.getTitle());

		// The listeners capture these copies because the fields they come from are overwritten
		// when the next row binds.
		final VOD fixVOD = vod;
		final VODType fixVODType = vodType;
		final boolean fixIsFree = isFree;
		final boolean fixIsRent = isRent;

		Holder.poster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iFragment frag_VSDetail = new Frag_VSDetail(fixVOD);
				frag_VSDetail.setiTag(Frag_VSDetail.class.getSimpleName());
				((TalriZa) context).show(frag_VSDetail);
				AsyncTaskHelper.sendLog(context, "VideoStore",
						fixVOD.getMainCategory(), "VideoStore" + "/"
								+ fixVOD.getMainCategory() + "/"
								+ fixVOD.getTitle());
			}
		});

		// The soft keyboard is forced hidden after either popup opens.
		Holder.title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fixIsRent)
					showPlayPopup(view, fixVOD, fixVODType);
				else
					showRentPopup(view, fixVOD, fixVODType, fixIsFree);
				((Activity) context)
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		return rowView;
	}

	/**
	 * Sets downloadTask to the first snapshot task whose ID equals vodType's item ID, derives
	 * isFree from the price, and then derives isRent from the task's status and its file.
	 */
	private void checkRentStatus() {
		if (downloadTasks != null) {
			for (int i = 0; i < downloadTasks.size(); i++) {
				if (downloadTasks.get(i).getId().equals(vodType.getItemID())) {
					downloadTask = downloadTasks.get(i);
					break;
				}
				downloadTask = null;
			}
		}

		// Exact comparison: only a price of exactly 0.0 counts as free.
		isFree = vodType.getPrice() == 0.0;
		// Trace: no task, status "E" or status "R" gives false; status "F" with its .mp4 missing
		// gives false; status "F" with the file present, or any other status, gives true.
		if (downloadTask == null || downloadTask.getStatus().equals("E")
				|| downloadTask.getStatus().equals("R"))
			isRent = false;
		else if (downloadTask != null && !downloadTask.getStatus().equals("E")
				&& !downloadTask.getStatus().equals("R")) {
			// For task ID "42", the checked file is the external storage root, then the app_name
			// string, then "42.mp4", joined with "/".
			String contentDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ context.getString(R.string.app_name);
			File mFile = new File(contentDir + "/" + downloadTask.getId()
					+ ".mp4");
			// A finished download only counts as rented while its file is still on storage
			isRent = downloadTask.getStatus().equals("F") && !mFile.exists() ? false
					: true;
		}
		// Keeps the first transaction whose item ID equals the VOD's, matched on the VOD rather
		// than the VODType.
		for (Transaction tr : Constants.TRANS_LIST) {
			if (tr.getItemID().equals(vod.getItemID())) {
				transaction = tr;
				break;
			}
		}
	}

	/**
	 * Builds the rent label: "FREE" for a zero price, "1 Credit" when the free flag is "P",
	 * otherwise "S$" followed by the price formatted with DECIMAL_FORMAT1.
	 */
	private void showRentPopup(View view, final VOD vod,
			final VODType vodType, final boolean isFree) {
		String price;
		if (isFree)
			price = "FREE";
		else if (vodType.getFreeFlag().equals("P"))
			price = "1 Credit";
		else
			price = "S$"
					+ Constants.DECIMAL_FORMAT1.format(vodType.getPrice());

		PopupMenu popupMenu = new PopupMenu(context, view);
		popupMenu.getMenuInflater().inflate(R.menu.vs_rent_popup,
				popupMenu.getMenu());
		((MenuItem) popupMenu.getMenu().findItem(R.id.menu_rent))
				.setTitle("Rent Video (" + price + ")");
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(android.view.MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_details:
							iFragment frag_VSDetail = new Frag_VSDetail(
									vod);
							frag_VSDetail
									.setiTag(Frag_VSDetail.class.getSimpleName());
							((TalriZa) context).show(frag_VSDetail);
							AsyncTaskHelper.sendLog(context, "VideoStore", vod
									.getMainCategory(),
									"VideoStore" + "/" + vod.getMainCategory()
											+ "/" + vod.getTitle());
							break;
						case R.id.menu_trailer:
							// A trailer plays only for a non-null, non-empty URL; the view is
							// logged before MP4Player starts with the VOD as an extra.
							if (vod.getTrailerURL() != null
									&& !vod.getTrailerURL().equals("")) {
								AsyncTaskHelper.sendVideoLog(context,
										vod.getItemID(), "WatchTrailer",
										vod.getMainCategory(), null);
								Intent intent = new Intent(context,
										MP4Player.class);
								intent.putExtra("VOD", vod);
								context.startActivity(intent);
							} else {
								CommUtils.showAlertDialog(context,
										R.string.dialog_11);
							}
							break;
						// The activity is given the current video first, so whichever branch runs
						// next acts on this item.
						case R.id.menu_rent:
							((TalriZa) context).setCurrentVideo(vod, vodType);
							// Free items skip any purchase step and go straight to
							// afterPurchase(true).
							if (isFree)
								((TalriZa) context).afterPurchase(true);
							else if (vodType.getFreeFlag().equals("P"))
								((TalriZa) context).showPopup(25);
							else
								((TalriZa) context).showPopup(1);
							break;
						}
						return true;
					}
				});
		// PopupMenu.setOnDismissListener exists only from API level 14, so older devices get no
		// dismiss handling.
		if (Build.VERSION.SDK_INT >= 14)
			popupMenu
					.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu arg0) {
							((TalriZa) context)
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
					});
		popupMenu.show();
	}

	/**
	 * Menu for items that count as rented: details, play, trailer and feedback.
	 */
	private void showPlayPopup(View view, final VOD vod,
			final VODType vodType) {
		PopupMenu popupMenu = new PopupMenu(context, view);
		popupMenu.getMenuInflater().inflate(R.menu.vs_play_popup,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(android.view.MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_details:
							iFragment frag_VSDetail = new Frag_VSDetail(
									vod);
							frag_VSDetail
									.setiTag(Frag_VSDetail.class.getSimpleName());
							((TalriZa) context).show(frag_VSDetail);
							AsyncTaskHelper.sendLog(context, "VideoStore", vod
									.getMainCategory(),
									"VideoStore" + "/" + vod.getMainCategory()
											+ "/" + vod.getTitle());
							break;
						case R.id.menu_play:
							// Streaming items need a network; the download task is then read fresh
							// from the database instead of from the constructor snapshot.
							if (vod.isStreaming()) {
								if (CommUtils.isNetworkAvailable(context)) {
									// The database is opened for this single lookup and closed
									// right after it.
									db.open();
									downloadTask = db.getDownloadTask(1,
											vodType.getItemID());
									db.close();
									SharedPreferences pref = context
											.getSharedPreferences("ExiteTV", 0);
									// On mobile data, playback goes on only if the
									// "allow_using_3g_data" preference is true; otherwise a dialog
									// offers Settings, which calls showPopup(24).
									if (CommUtils.is3G(context)
											&& !pref.getBoolean(
													"allow_using_3g_data",
													false)) {
										final ActionDialog settingsDialog = new ActionDialog(
												context, true,
												R.string.mobile_data_warning,
												"Settings", "Cancel");
										settingsDialog.yesBtn
												.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														((TalriZa) context)
																.showPopup(24);
														settingsDialog
																.dismiss();
													}
												});
										settingsDialog.show();
									} else {
										// Any current download is stopped before the DRM download
										// executor starts with the freshly read task.
										DownloadHelper.getInstance()
												.stopDownload(context, null,
														true);
										DownloadHelper.getInstance()
												.drmDownloadExecutor(context,
														downloadTask);
									}
								} else {
									ActionDialog dialog = new ActionDialog(
											context, true,
											R.string.dialog_37, "OK", null);
									dialog.show();
								}
							} else {
								// Non-streaming items play only from a local file named after
								// vodType's item ID.
								String contentDir = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/"
										+ context.getString(R.string.app_name);
								File mFile = new File(contentDir + "/"
										+ vodType.getItemID() + ".mp4");
								DownloadTask playTask = null;
								if (downloadTasks != null) {
									for (DownloadTask t : downloadTasks) {
										if (t.getId().equals(vodType.getItemID())) {
											playTask = t;
											break;
										}
									}
								}
								// Plays only when the snapshot holds a task for this item with
								// status "F" and its file exists; every other case shows an alert.
								if (playTask != null && playTask.getStatus().equals("F")
										&& mFile.exists()) {
									CommUtils.playVideo(context, playTask);
								} else {
									// The alert text depends on getIsParamount.
									if (vod.getIsParamount()) {
										CommUtils
												.showAlertDialog(context,
														"Please get all the streaming certificate");
									} else {
										CommUtils.showAlertDialog(context,
												R.string.dialog_17);
									}
								}
							}
							break;
						case R.id.menu_trailer:
							if (vod.getTrailerURL() != null
									&& !vod.getTrailerURL().equals("")) {
								AsyncTaskHelper.sendVideoLog(context,
										vod.getItemID(), "WatchTrailer",
										vod.getMainCategory(), null);
								Intent intent = new Intent(context,
										MP4Player.class);
								intent.putExtra("VOD", vod);
								context.startActivity(intent);
							} else {
								CommUtils.showAlertDialog(context,
										R.string.dialog_11);
							}
							break;
						case R.id.menu_feedback:
							// Feedback uses the first transaction whose item ID equals this item's.
							Transaction feedbackTr = null;
							for (Transaction tr : Constants.TRANS_LIST) {
								if (tr.getItemID().equals(vod.getItemID())) {
									feedbackTr = tr;
									break;
								}
							}
							// feedbackTr stays null when no transaction matches, and it is passed
							// on unchanged.
							new IssueDialog(context, feedbackTr).show();
							break;
						}
						return true;
					}
				});
		if (Build.VERSION.SDK_INT >= 14)
			popupMenu
					.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu arg0) {
							((TalriZa) context)
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
					});
		popupMenu.show();
	}
}
