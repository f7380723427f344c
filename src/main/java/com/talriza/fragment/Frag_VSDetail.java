/*
 * Shows the detail page of one video item (VOD) and lets the user rent it, play it or watch its
 * trailer. The VOD comes through the constructor. onResume looks up its VODType in
 * Constants.VOD_TYPE_LIST and then runs init. init checks the rental state from the local download
 * record, fills the texts and images, sets the buttons and starts GetRecVideosTask to list up to
 * ten recommended videos. refresh marks the VODType as accessible with a new expiry and runs init
 * again. The DBAdapter opened in onCreate is used by the rent check, playback and the recommended
 * items.
 */
package com.talriza.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.analytics.tracking.android.EasyTracker;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.Transaction;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;
import com.talriza.player.MP4Player;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DBAdapter;
import com.talriza.util.DownloadHelper;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.IssueDialog;
import com.talriza.view.VideoItem;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Frag_VSDetail extends iFragment {

	private final String TAG = Frag_VSDetail.class.getSimpleName();

	/**
	 * The item shown; onResume and init dereference it, so it has to come from the one-argument
	 * constructor.
	 */
	private VOD vod;
	private List<VOD> vods;
	/**
	 * Found in onResume; the rent check, the price label and the free flag all read from it.
	 */
	private VODType vodType;
	private int mImageThumbSize;

	private ImageView imgPoster;
	private ImageView imgRating;
	private ImageView imgRent;
	private ImageView imgRented;
	private TextView vTitle;
	private TextView vGenre;
	private TextView vDuration;
	private TextView vAlbTitle;
	private TextView vAlb;
	private TextView vRentPrd;
	private TextView vSynopsis;
	private TextView vDirector;
	private TextView vActors;
	private TextView vRelease;
	private TextView tRent;

	private LinearLayout btnRent;
	private LinearLayout btnTrailer;
	private LinearLayout btnFeedback;

	private LinearLayout vTopLayout;
	private LinearLayout vRecommended;
	private LinearLayout vProgress;

	private DBAdapter db;
	private boolean isMobile;

	/**
	 * This item's local record from db, read with ID 1 and the VODType item ID; null when there is
	 * none.
	 */
	private DownloadTask downloadTask;
	/**
	 * True when a record exists whose status is neither E nor R; a status F record counts only
	 * while its file exists.
	 */
	private boolean isRent;
	/**
	 * True only when the VODType price equals 0.0 exactly.
	 */
	private boolean isFree;

	private GetRecVideosTask getRecVideosTask;

	public Frag_VSDetail() {

	}

	public Frag_VSDetail(VOD v) {
		vod = v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DBAdapter(getActivity());
		db.open();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"ExiteTV", TalriZa.MODE_PRIVATE);
		settings.getString("device_id", "");
		isMobile = settings.getBoolean("is_mobile", false);
		// GA Tracking
		EasyTracker.getInstance().setContext(getActivity());
		EasyTracker tracker = EasyTracker.getTracker();
		tracker.sendView((isMobile ? "AndroidMobile/" : "AndroidTablet/")
				+ "TalriZa/VideoStore/DetailPage");
		// end of GA tracking
		EasyTracker.getInstance().dispatch();
		getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
				true);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the recommended
		// list is not built on a stopped page. The database is closed after that; checkRentStatus
		// opens it again on the next init.
		getRecVideosTask.cancel(true);
		db.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// The layout follows isMobile, read in onCreate. Only the tablet layout has the separate
		// release view, so on mobile initVideoDetail puts the release text into vDuration.
		if (isMobile) {
			v = inflater.inflate(R.layout.frag_vs_detail_mobile, null);
		} else {
			v = inflater.inflate(R.layout.frag_vs_detail_tablet, null);
		}
		imgPoster = (ImageView) v.findViewById(R.id.detail_poster);
		imgRating = (ImageView) v.findViewById(R.id.detail_rating);
		imgRent = (ImageView) v.findViewById(R.id.detail_btn_rent1);
		imgRented = (ImageView) v.findViewById(R.id.detail_rented);
		vTitle = (TextView) v.findViewById(R.id.detail_title);
		vGenre = (TextView) v.findViewById(R.id.detail_genre);
		vDuration = (TextView) v.findViewById(R.id.detail_duration);
		vAlbTitle = (TextView) v.findViewById(R.id.detail_available_title);
		vAlb = (TextView) v.findViewById(R.id.detail_available);
		vRentPrd = (TextView) v.findViewById(R.id.detail_rent_period);
		vSynopsis = (TextView) v.findViewById(R.id.detail_synopsis);
		vDirector = (TextView) v.findViewById(R.id.detail_director);
		vActors = (TextView) v.findViewById(R.id.detail_actors);
		tRent = (TextView) v.findViewById(R.id.detail_btn_rent2);

		btnRent = (LinearLayout) v.findViewById(R.id.detail_btn_rent);
		btnTrailer = (LinearLayout) v.findViewById(R.id.detail_btn_trailer);
		btnFeedback = (LinearLayout) v.findViewById(R.id.detail_btn_report);
		vTopLayout = (LinearLayout) v.findViewById(R.id.detail_top_layout);
		vRecommended = (LinearLayout) v.findViewById(R.id.detail_recommended);
		vProgress = (LinearLayout) v.findViewById(R.id.detail_progress);

		vSynopsis.setMovementMethod(new ScrollingMovementMethod());

		if (!isMobile) {
			vRelease = (TextView) v.findViewById(R.id.detail_release);
		}

		vTopLayout.setBackgroundResource(isMobile ? R.drawable.bg_detail_port
				: R.drawable.bg_detail_land);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first VODType whose parent ID equals the VOD's item ID wins. If none matches,
		// vodType keeps its earlier value, which is null the first time.
		for (VODType v : Constants.VOD_TYPE_LIST) {
			if (v.getParentID().equals(vod.getItemID())) {
				vodType = v;
				break;
			}
		}
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// Kids items get "No Expiry" and Movies items get today plus 30 days, formatted with
		// DATE_FORMAT1. Any other category leaves the expiry null.
		String strExpiry = null;
		if (vod.getMainCategory().equals("Kids")) {
			strExpiry = "No Expiry";
		} else if (vod.getMainCategory().equals("Movies")) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DATE, 30);
			Date dateExpiry = cal.getTime();
			strExpiry = Constants.DATE_FORMAT1.format(dateExpiry);
		}

		vodType.setValidForAccess("Y");
		vodType.setExpiryDateTime(strExpiry);

		// The first shared entry with the same item ID gets the same values, so VOD_TYPE_LIST
		// agrees with vodType.
		for (VODType v : Constants.VOD_TYPE_LIST) {
			if (v.getItemID().equals(vodType.getItemID())) {
				v.setValidForAccess("Y");
				v.setExpiryDateTime(strExpiry);
				break;
			}
		}

		init();
	}

	private void init() {
		// The order matters: checkRentStatus sets isRent, isFree and downloadTask, which the next
		// two calls read. Each init replaces getRecVideosTask with a new task.
		checkRentStatus();
		initVideoDetail();
		initControlBtns();
		getRecVideosTask = new GetRecVideosTask();
		getRecVideosTask.execute(null, null, null);
	}

	private void checkRentStatus() {
		try {
			// Reopened here because onStop and onRentBtn close the database.
			if(!db.isDBOpened()) {
				db.open();
			}
			downloadTask = db.getDownloadTask(1, vodType.getItemID());
			isFree = vodType.getPrice() == 0.0;
			// No record, or status E or R, means not rented; any other status means rented. For
			// example, status F with the file deleted gives isRent false.
			if (downloadTask == null
					|| downloadTask.getStatus().equals("E")
					|| downloadTask.getStatus().equals("R")) {
				isRent = false;
			} else {
				String contentDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/" + getString(R.string.app_name);
				File mFile = new File(contentDir + "/" + downloadTask.getId()
						+ ".mp4");
				// a finished task only counts as rented while its file is still there
				isRent = !downloadTask.getStatus().equals("F") || mFile.exists();
			}
		} catch (Exception e) {
			// On any failure, such as a null vodType, the exception is logged and isRent and
			// isFree keep their previous values.
			Log.e(TAG, TAG, e);
		}
	}

	private void initVideoDetail() {
		if (isMobile) {
			vDuration.setText(vod.getDuration() + "mins" + "  "
					+ vod.getRelease());
		} else {
			vDuration.setText(vod.getDuration() + "mins");
			vRelease.setText(vod.getRelease());
		}
		AQuery aq = new AQuery(getActivity());
		aq.id(imgPoster).image(vod.getIconPath(), true, true, 90, 0);
		imgRented.setVisibility(isRent ? View.VISIBLE : View.GONE);
		vTitle.setText(vod.getTitle());
		vGenre.setText(vod.getGenre());
		// An empty director or cast shows "N/A"; otherwise each comma gets a space after it, so
		// "A,B" becomes "A, B".
		vDirector.setText(vod.getDirector().equals("") ? "N/A"
				: vod.getDirector().replace(",", ", "));
		vActors.setText(vod.getCast().equals("") ? "N/A" : vod.getCast()
				.replace(",", ", "));
		vSynopsis.setText(vod.getSynopsis());
		// A rating other than these six leaves the rating image unchanged.
		if (vod.getRating().equals("G")) {
			imgRating.setImageResource(R.drawable.rating_g);
		} else if (vod.getRating().equals("M18")) {
			imgRating.setImageResource(R.drawable.rating_m18);
		} else if (vod.getRating().equals("NC16")) {
			imgRating.setImageResource(R.drawable.rating_nc16);
		} else if (vod.getRating().equals("PG")) {
			imgRating.setImageResource(R.drawable.rating_pg);
		} else if (vod.getRating().equals("PG13")) {
			imgRating.setImageResource(R.drawable.rating_pg13);
		} else if (vod.getRating().equals("R21")) {
			imgRating.setImageResource(R.drawable.rating_r21);
		}

		if (vod.getMainCategory().equalsIgnoreCase("Kids")) {
			vAlbTitle.setText(null);
			vAlb.setText(null);
			vRentPrd.setText("No expiry");
		} else {
			// When rented, the expiry comes from the download record, otherwise from the VOD; the
			// rent-period text depends on whether the VOD streams.
			vAlbTitle.setText(isRent ? R.string.msg_pay_14 : R.string.msg_pay_13);
			vAlb.setText(isRent ? downloadTask.getExpiryDate() : vod.getExpiry());
			vRentPrd.setText(vod.isStreaming() ? R.string.msg_pay_74 : R.string.msg_pay_73);
		}
	}

	private void initControlBtns() {
		// The label is chosen in this order: rented gives PLAY, then free, then free flag "P"
		// gives one credit, and otherwise the price formatted with DECIMAL_FORMAT1, e.g. a price
		// of 3.5 under that format.
		if (isRent) {
			imgRent.setImageResource(R.drawable.icon_play);
			tRent.setText("PLAY");
		} else if (isFree) {
			imgRent.setImageResource(R.drawable.icon_rent);
			tRent.setText("RENT (FREE)");
		} else {
			imgRent.setImageResource(R.drawable.icon_rent);
			if (vodType.getFreeFlag().equals("P")) {
				tRent.setText("RENT (1 Credit)");
			} else {
				tRent.setText("RENT (S$" + Constants.DECIMAL_FORMAT1.format(vodType.getPrice())
						+ ")");
			}
		}
		btnRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onRentBtn();
			}
		});
		btnTrailer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onTrailerBtn();
			}
		});
		if (isRent) {
			Transaction tr = null;
			for (Transaction t : Constants.TRANS_LIST) {
				if (t.getItemID().equals(vod.getItemID())) {
					tr = t;
					break;
				}
			}
			// With no matching transaction the method returns before it touches btnFeedback, so
			// the button keeps whatever visibility it had.
			if (tr == null) {
				return;
			}
			final Transaction transaction = tr;
			btnFeedback.setVisibility(View.VISIBLE);
			btnFeedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IssueDialog id = new IssueDialog(getActivity(), transaction);
					id.show();
				}
			});
		} else {
			btnFeedback.setVisibility(View.GONE);
		}
	}

	private void onRentBtn() {
		// A rented streaming item needs a network and, on mobile data, the allow_using_3g_data
		// setting; otherwise a dialog offers settings popup 24. A rented downloaded item plays
		// only from a finished file. An item not yet rented is set as the current video, then goes
		// to afterPurchase for free items, to popup 25 for free flag "P" and to popup 1 otherwise.
		if (isRent) {
			if (vod.isStreaming()) {
				boolean isValid = CommUtils.isNetworkAvailable(getActivity());
				if (isValid) {
					// The record is read again just before streaming and the database is then
					// closed; checkRentStatus reopens it on the next init.
					downloadTask = db.getDownloadTask(1, vodType.getItemID());
					db.close();
					SharedPreferences settings = getActivity().getSharedPreferences("ExiteTV", TalriZa.MODE_PRIVATE);
					boolean allowUsing3G = settings.getBoolean("allow_using_3g_data", false);
					if (CommUtils.is3G(getActivity()) && !allowUsing3G) {
						final ActionDialog ad = new ActionDialog(getActivity(), true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
						ad.yesBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((TalriZa) getActivity()).showPopup(24);
								ad.dismiss();
							}
						});
						ad.show();
					} else {
						// Any running download is stopped before the DRM download starts for this
						// record. The button is greyed and disabled for 3000 ms so a quick second
						// tap cannot start it twice.
						DownloadHelper.getInstance().stopDownload(getActivity(), null, true);
						btnRent.setEnabled(false);
						btnRent.setAlpha(0.5f);
						DownloadHelper.getInstance();
						DownloadHelper.getInstance().drmDownloadExecutor(getActivity(), downloadTask);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								btnRent.setAlpha(1.0f);
								btnRent.setEnabled(true);
							}
						}, 3000);
					}
				} else {
					ActionDialog dialog = new ActionDialog(getActivity(), true, R.string.dialog_37, "OK", null);
					dialog.show();
				}
			} else {
				String contentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
				// Here the file name comes from the download task ID, as in checkRentStatus.
				File mFile = new File(contentDir + "/" + downloadTask.getId() + ".mp4");
				if (downloadTask.getStatus().equals("F") && mFile.exists()) {
					CommUtils.playVideo(getActivity(), downloadTask);
				} else {
					// Items with getIsParamount get their own alert text instead of dialog_17.
					if (vod.getIsParamount()) {
						CommUtils.showAlertDialog(getActivity(), "Play after get full online playing certificate");
					} else {
						CommUtils.showAlertDialog(getActivity(), R.string.dialog_17);
					}
				}
			}
		} else {
			((TalriZa) getActivity()).setCurrentVideo(vod, vodType);
			if (isFree) {
				((TalriZa) getActivity()).afterPurchase(true);
			} else {
				if (vodType.getFreeFlag().equals("P")) {
					((TalriZa) getActivity()).showPopup(25);
				} else {
					((TalriZa) getActivity()).showPopup(1);
				}
			}
		}
	}

	private void onTrailerBtn() {
		// A null or empty trailer URL only shows an alert. Otherwise the button is disabled for
		// 3000 ms, a WatchTrailer log is sent and MP4Player starts with the VOD under the extra
		// "VOD".
		if (vod.getTrailerURL() == null || vod.getTrailerURL().equals("")) {
			CommUtils.showAlertDialog(getActivity(), R.string.dialog_11);
		} else {
			btnTrailer.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					btnTrailer.setEnabled(true);
				}
			}, 3000);
			AsyncTaskHelper.sendVideoLog(getActivity(), vod.getItemID(), "WatchTrailer", vod.getMainCategory(), null);
			Intent intent = new Intent(getActivity(), MP4Player.class);
			intent.putExtra("VOD", vod);
			startActivity(intent);
		}
	}

	private class GetRecVideosTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			vProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... args0) {
			// The loop makes at most four attempts: after each null result retry goes 3→2→1→0→-1,
			// and the loop stops at -1. It stops early at the first non-null response; an
			// exception is logged and counts as null.
			int retry = 3;
			String response = null;
			do {
				try {
					response = HTTPRequestHelper.getRecVideos(getActivity(), vod.getItemID());
				} catch (Exception e) {
					Log.e(TAG, TAG, e);
				}
			} while (--retry >= 0 && response == null);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			vProgress.setVisibility(View.GONE);
			// Parsed even when every attempt failed; a null or empty result shows err_msg02 in
			// place of the list.
			vods = HTTPResponseHelper.parseRecVideos(response);
			if (vRecommended != null) {
				vRecommended.removeAllViews();
				if (vods == null || vods.size() == 0) {
					TextView tv = new TextView(getActivity());
					tv.setText(R.string.err_msg02);
					vRecommended.addView(tv);
				} else {
					// Only the first ten videos are shown. Each one is added only while the
					// fragment still has an activity, and every item is given this page's db.
					for (int i = 0; i < vods.size() && i < 10; i++) {
						if (getActivity() != null) {
							vRecommended.addView(new VideoItem(getActivity(), vods.get(i), "MovieRecommended", db));
						}
					}
				}
			}
		}
	}
}
