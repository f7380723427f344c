/*
 * Fragment for the main video store screen. Each resume or refresh rebuilds the category rows and
 * a carousel of blockbuster videos from the static lists in Constants. Settings and the credit
 * count are read from shared preferences once, in onCreate, which also opens the database adapter.
 * The play button acts on the selection that updateGallery stores by item ID: it resumes a
 * download or plays the local file for a rented title, and otherwise plays the trailer. If no
 * video list is loaded and offline mode is not forced, the Loading activity is started instead.
 */
package com.talriza.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.Loading;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.adapter.VSGalleryAdapter;
import com.talriza.bean.Category;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.player.MP4Player;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.VSGallery;
import com.talriza.view.VSScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current selection in fields that updateGallery writes and the play-button listener
 * reads.
 */
public class Frag_VSMain extends iFragment {

	private final String TAG = Frag_VSMain.class.getSimpleName();

	private DBAdapter db;
	private VSGallery vGallery;
	private VSGalleryAdapter adapter;
	private TextView tvMsg, tvTitle, tvPlay, tvPromoTx1, tvPromoTx2;
	private ImageView ivPlay;
	private LinearLayout llLayout, llPopular, llPlay, llPromo;
	private boolean isMobile, isOffLine;
	private int mImageThumbSize, totalCredit;
	private float screenDensity;

	/**
	 * These start as empty objects so the play click and the ID check in updateGallery have
	 * something to read before any selection is made.
	 */
	private VOD vod = new VOD();
	private VODType vodType = new VODType();
	private boolean isRent = false;
	private DownloadTask downloadTask = new DownloadTask();
	/**
	 * The same list instance is handed to each new adapter, so clearing and refilling it in init
	 * changes what the carousel shows.
	 */
	private List<VOD> popVods = new ArrayList<VOD>();
	private List<Category> categories = new ArrayList<Category>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		SharedPreferences pref = getActivity().getSharedPreferences("ExiteTV", 0);
		pref.getString("device_id", "");
		// Read only here, so later changes to these preferences take effect only when the fragment
		// is created again.
		isMobile = pref.getBoolean("is_mobile", false);
		totalCredit = pref.getInt("total_credit", 0);
		screenDensity = pref.getFloat("screen_density", 1.0f);
		isOffLine = pref.getBoolean("force_offline", false);

		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker.getTracker().sendView((isMobile ? "AndroidMobile/" : "AndroidTablet/") + "TalriZa/VideoStore");
		EasyTracker.getInstance().dispatch();

		categories = Constants.CATEGORY_LIST;
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		db = new DBAdapter(getActivity());
		// Opened for the fragment's life and closed in onStop; updateGallery and the play click
		// reopen it when they need it.
		db.open();
	}

	@Override
	public void onStop() {
		super.onStop();
		db.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.frag_vs_main, null);

		tvMsg = (TextView) view.findViewById(R.id.main_msg);
		tvTitle = (TextView) view.findViewById(R.id.main_title);
		vGallery = (VSGallery) view.findViewById(R.id.main_gallery);
		llLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		llPopular = (LinearLayout) view.findViewById(R.id.main_carousel);
		llPlay = (LinearLayout) view.findViewById(R.id.main_btn_play);
		ivPlay = (ImageView) view.findViewById(R.id.main_btn_play1);
		tvPlay = (TextView) view.findViewById(R.id.main_btn_play2);

		llPromo = (LinearLayout) view.findViewById(R.id.main_promo_layout);
		tvPromoTx1 = (TextView) view.findViewById(R.id.main_promo_text1);
		tvPromoTx2 = (TextView) view.findViewById(R.id.main_promo_text2);

		return view;
	}

	@Override
	public void onResume()
	{
		Log.e(TAG, "onResume");
		super.onResume();

		// Runs on every resume, so all views and listeners are rebuilt each time the screen
		// returns.
		init();
	}

	@Override
	public void refresh()
	{
		Log.e(TAG, "refresh");
		init();
	}

	private void init()
	{
		initPromo();

		// The cast requires the play button's parent to be a RelativeLayout. Sizes scale with
		// density, e.g. at density 2.0 a phone gets 84 by 70 pixels and a tablet 240 by 80.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llPlay.getLayoutParams();
		if (isMobile)
		{
			llLayout.setPadding(10, 0, 10, 0);
			params.width = (int) (42 * screenDensity);
			params.height = (int) (35 * screenDensity);

			tvPlay.setVisibility(View.GONE);
		}
		else
		{
			llLayout.setPadding(20, 0, 20, 0);
			params.width = (int) (120 * screenDensity);
			params.height = (int) (40 * screenDensity);
		}

		llPlay.setLayoutParams(params);
		llPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Block repeated taps for a few seconds
				llPlay.setEnabled(false);
				// Re-enables the button 3000 ms after the tap.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						llPlay.setEnabled(true);
					}
				}, 3000);
				if (isRent)
				{
					String downDir = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + getString(R.string.app_name);
					// The file path is keyed by the download task ID, the same path updateGallery
					// checks.
					File mFile = new File(downDir + '/' + downloadTask.getId() + ".mp4");
					// Status "S" means the download is resumed. The task is reloaded from the
					// database first, so its latest saved state is used.
					if (downloadTask.getStatus().equals("S"))
					{
						if (CommUtils.isNetworkAvailable(getActivity()))
						{
							db.open();
							downloadTask = db.getDownloadTask(1, vodType.getItemID());
							db.close();

							SharedPreferences pref = getActivity().getSharedPreferences("ExiteTV", 0);
							// On mobile data without the user's permission, only a dialog is
							// shown; its Setting button opens another popup in the host activity.
							if (CommUtils.is3G(getActivity()) && !pref.getBoolean("allow_using_3g_data", false))
							{
								final ActionDialog ad = new ActionDialog(getActivity(), true, R.string.err_msg01, "Setting", "Cancel");
								ad.yesBtn.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										((TalriZa) getActivity()).showPopup(24);
										ad.dismiss();
									}
								});
								ad.show();
							}
							else
							{
								llPlay.setEnabled(false);
								llPlay.setAlpha(0.5f);
								// Any running download is stopped before this task's download
								// starts. The button is dimmed and disabled for three seconds.
								DownloadHelper.getInstance().stopDownload(getActivity(), null, true);
								DownloadHelper.getInstance().drmDownloadExecutor(getActivity(), downloadTask);
								new Handler().postDelayed(new Runnable() {
									public void run() {
										llPlay.setAlpha(1f);
										llPlay.setEnabled(true);
									}
								}, 3000);
							}
						}
						else
						{
							ActionDialog dialog = new ActionDialog(getActivity(), true, R.string.dialog_37, "OK", null);
							dialog.show();
						}
					}
					else if (downloadTask.getStatus().equals("F") && mFile.exists())
					{
						CommUtils.playVideo(getActivity(), downloadTask);
					}
					else
					{
						CommUtils.showAlertDialog(getActivity(), R.string.dialog_17);
					}
				}
				else
				{
					// With no rental, the trailer is played. This needs a non-empty trailer URL;
					// the view is logged before the player opens.
					if (vod.getTrailerURL() != null && !vod.getTrailerURL().equals(""))
					{
						AsyncTaskHelper.sendVideoLog(getActivity(), vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null);
						Intent intent = new Intent(getActivity(), MP4Player.class);
						intent.putExtra("VOD", vod);
						startActivity(intent);
					}
					else
					{
						CommUtils.showAlertDialog(getActivity(), R.string.dialog_11);
					}
				}
			}
		});

		// A new adapter is made on each init and shares popVods and the database adapter.
		adapter = new VSGalleryAdapter(getActivity(), popVods, db);
		if (Constants.VOD_LIST != null && Constants.VOD_LIST.size() != 0)
		{
			// Old rows are removed first so repeated resumes do not stack duplicate category rows.
			// The group list is read under its lock.
			llLayout.removeAllViews();
			synchronized (Constants.CATEGORY_GROUP_LOCK)
			{
				for (Category category : Constants.CATEGORY_GROUP)
				{
					llLayout.addView(new VSScrollView(getActivity(), category, db));
				}
			}

			popVods.clear();
			// Only videos whose blockbuster flag equals 1 go into the carousel; if none match, the
			// carousel is hidden and a message shown.
			for (VOD vod : Constants.VOD_LIST)
			{
				if (vod.getBlockBuster() == 1)
				{
					popVods.add(vod);
				}
			}
			if (popVods.size() == 0)
			{
				tvMsg.setText(R.string.err_msg03);
				llPopular.setVisibility(View.GONE);
			}
			else
			{
				tvMsg.setText(null);
				llPopular.setVisibility(View.VISIBLE);
				initGallery();
			}
		}
		else if (isOffLine)
		{
			tvMsg.setText(R.string.err_msg02);
		}
		else
		{
			// With no data and not offline, the Loading activity is started and this activity is
			// finished, presumably to load the list.
			startActivity(new Intent(getActivity(), Loading.class));
			getActivity().finish();
		}
	}

	private void initPromo()
	{
		// The label uses the singular only for one credit: 1 gives "1 CREDIT LEFT", 3 gives "3
		// CREDITS LEFT".
		if (totalCredit <= 0)
		{
			llPromo.setVisibility(View.GONE);
		}
		else
		{
			llPromo.setVisibility(View.VISIBLE);
			tvPromoTx2.setText(totalCredit + (totalCredit > 1 ? " CREDITS" : " CREDIT") + " LEFT");
		}
	}

	private void initGallery()
	{
		vGallery.setBackgroundResource(isMobile ? R.drawable.bg_carousel_port : R.drawable.bg_carousel_land);
		vGallery.setAdapter(adapter);
		vGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Only the centered item opens the detail page; positions wrap around the list
				if (vGallery.getSelectedView().equals(v))
				{
					// For example, with 5 popular videos, position 12 maps to index 2.
					VOD video = popVods.get(position % popVods.size());
					iFragment frag = new Frag_VSDetail(video);
					frag.setiTag(Frag_VSDetail.class.getSimpleName());
					((TalriZa) getActivity()).show(frag);
					AsyncTaskHelper.sendLog(getActivity(), "VideoStore", video.getMainCategory(), "VideoStore/" + video.getMainCategory() + "/" + video.getTitle());
				}
			}
		});
		// Selecting the first item lets the gallery report its selection, which can drive
		// updateGallery.
		vGallery.setSelection(0, true);
	}

	public void updateGallery(String itemID)
	{
		// Nothing is done when the ID matches the current selection. If no list entry matches, vod
		// and vodType keep their previous values.
		if (vod.getItemID() == null || !vod.getItemID().equals(itemID))
		{
			for (VOD v : Constants.VOD_LIST)
			{
				if (v.getItemID().equals(itemID))
				{
					vod = v;
					break;
				}
			}

			for (VODType vt : Constants.VOD_TYPE_LIST)
			{
				if (vt.getParentID().equals(itemID))
				{
					vodType = vt;
					break;
				}
			}

			if (!db.isDBOpened())
				db.open();
			// The lookup passes 1 and the type's item ID, not the VOD's own ID.
			downloadTask = db.getDownloadTask(1, vodType.getItemID());
			// No task, or status "E" or "R", means not rented. Any other status, such as "S",
			// counts as rented whether or not the file exists.
			if (downloadTask != null && !downloadTask.getStatus().equals("E") && !downloadTask.getStatus().equals("R"))
			{
				String downDir = Environment.getExternalStorageDirectory().getAbsolutePath() + '/' + getString(R.string.app_name);
				File mFile = new File(downDir + '/' + downloadTask.getId() + ".mp4");
				// A finished download only counts as rented while its file is still present
				isRent = downloadTask.getStatus().equals("F") && !mFile.exists() ? false : true;
			}
			else
			{
				isRent = false;
			}

			tvTitle.setText(vod.getTitle());
			ivPlay.setImageResource(isRent ? R.drawable.icon_play : R.drawable.icon_trailer);
			// Phones use 18-point titles and an empty button label. Tablets use 20-point titles
			// and a play or trailer label.
			if (isMobile)
			{
				tvTitle.setTextSize(18);
				tvPlay.setText(null);
			}
			else
			{
				tvTitle.setTextSize(20);
				tvPlay.setText(isRent ? R.string.btn_play : R.string.btn_trailer);
			}
		}
	}
}
