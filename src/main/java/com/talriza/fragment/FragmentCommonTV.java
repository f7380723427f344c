/*
 * Shows a TV program guide: a vertical column of channel titles beside horizontally scrolling
 * program rows for one time stage. getEPGByTimeStage loads that stage's channel list on a worker
 * thread, either from a per-stage cache in the TVChannelHistoryInstance singleton or over HTTP. It
 * then enables pulling left or right only toward neighbouring stages in the same block of four,
 * and a pull moves to that stage and reloads. onDrawPrograms builds new title and row layouts,
 * wraps them in a TVLinearLayout and passes it to addChannelListToEPG to attach. releaseData saves
 * stage, selection and scroll offsets in the singleton, and createView and the delayed scroll in
 * onDrawPrograms read them back.
 */
package com.talriza.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.bean.TVChannelHistoryInstance;
import com.talriza.bean.TVPackage;
import com.talriza.listener.OnTimeStageScrollerListener;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DateProcess;
import com.talriza.util.DeviceUtil;
import com.talriza.util.DownloadHelper;
import com.talriza.util.HTTPRequestHelper;
import com.talriza.util.HTTPResponseHelper;
import com.talriza.util.PhoneUtils;
import com.talriza.view.ActionDialog;
import com.talriza.view.ChannelTitleViewPhone;
import com.talriza.view.CustomHorizontalScrollViewPhone;
import com.talriza.view.TVChannelScrollView;
import com.talriza.view.TimeStageForProgramView;
import com.talriza.view.ViewUtil;
import com.talriza.view.tvchannels.EPGViewPhone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FragmentCommonTV extends iFragment
		implements OnTimeStageScrollerListener {

	/**
	 * The value TAG_TYPE must equal for the stored vertical scroll to be restored after drawing.
	 */
	public static final int TAG_TYPE_ALL = 1;

	private static final String TAG = FragmentCommonTV.class.getSimpleName();

	/**
	 * Static and mutable, so one value is shared by every instance; it is compared with
	 * TAG_TYPE_ALL in onDrawPrograms.
	 */
	public static int TAG_TYPE = 1;

	/**
	 * Static row index that addChannelListToEPG hides in both the title list and the program list
	 * when a favourite update is drawn.
	 */
	public static int channelNumber = 0;

	protected LinearLayout channelListView;
	protected TVChannelScrollView channelTitleScrollView;
	protected Context context;
	/**
	 * Stage whose programs are on screen; stages are grouped in blocks of four (1 to 4, 5 to 8,
	 * and so on) by checkWithinTimeStage.
	 */
	protected int currentTimeStage;
	protected FrameLayout frameLayoutProcessBar;

	protected CustomHorizontalScrollViewPhone mPullRefreshScrollView;
	protected LinearLayout programListView;
	protected TVChannelScrollView programScrollView;
	protected HorizontalScrollView programTimeStageBar;
	protected TimeStageForProgramView programTimeStage;
	protected LinearLayout timeStageFullBar;
	private TextView currentDate;

	/**
	 * Stays -1 unless restored from the history singleton; releaseData writes it back there.
	 */
	protected int selectedChannelNumber = -1;
	protected List<Channel> channelList = null;

	protected View view;
	private Thread timeStageWorker;
	private TVLinearLayout tvLinearLayout;
	protected int screenType;
	/**
	 * Field rather than local, so a channel click with no package match reuses the package found
	 * by an earlier click, or null before any match.
	 */
	private TVPackage pkg;
	private boolean isMobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity().getActionBar() != null)
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		context = getActivity();
		screenType = PhoneUtils.getSizeType(getActivity());
		SharedPreferences preferences = context.getSharedPreferences(
				"ExiteTV", Context.MODE_PRIVATE);
		// Chooses between the phone and tablet title font sizes in createView.
		isMobile = preferences
				.getBoolean("is_mobile", false);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Lets the device rotate freely while this screen is shown.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		view = createView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.context = null;
	}

	private View createView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the already built view, so listeners and loading are set up only once per view.
		if (view != null)
			return view;
		view = inflater.inflate(R.layout.frag_tv_phone, container, false);

		frameLayoutProcessBar = (FrameLayout) view
				.findViewById(R.id.progressFrameLayout);
		currentDate = (TextView) view.findViewById(R.id.current_date);
		if (isMobile)
			currentDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.epg_title_font));
		else
			currentDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.epg_title_font_tab));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
		currentDate.setText(sdf.format(date));
		mPullRefreshScrollView = (CustomHorizontalScrollViewPhone) view
				.findViewById(R.id.pull_refresh_horizontalscrollview);
		// A pull at the left edge asks for the previous stage and a pull at the right edge for the
		// next one.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<HorizontalScrollView> refreshView) {
						Log.e(TAG, "Pull to refresh is the left");
						queryUpStage();
						Log.v("testtime", "h2");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<HorizontalScrollView> refreshView) {
						Log.e(TAG, "Pull to refresh is the right");
						queryNextStage();
						Log.v("testtime", "h3");
					}
				});
		mPullRefreshScrollView.setOnTimeStageListener(this);

		programScrollView = (TVChannelScrollView) view
				.findViewById(R.id.programScrollView);
		channelTitleScrollView = (TVChannelScrollView) view
				.findViewById(R.id.channelTitleScrollView);
		// Passes the title column's scroll position on to the horizontal scroller.
		channelTitleScrollView
				.setOnScrollImageTo(new TVChannelScrollView.OnScrollImageTo() {

					@Override
					public void scrollImageTo(float v) {
						mPullRefreshScrollView.setImageY(v);
						Log.v("testtime", "h1");
					}
				});

		// Restores the saved stage and selection only when the singleton is loaded and its stage
		// is nonzero; a loaded singleton with stage 0 leaves currentTimeStage as it was.
		if (TVChannelHistoryInstance.getInstance().isLoaded()) {
			if (TVChannelHistoryInstance.getInstance().getCurrentTimeStage() != 0) {
				currentTimeStage = TVChannelHistoryInstance.getInstance()
						.getCurrentTimeStage();

				selectedChannelNumber = TVChannelHistoryInstance.getInstance()
						.getSelectedChannelNumber();
			}
		} else
			currentTimeStage = DateProcess.currentTimeStage();

		// Each scroll view gets a reference to the other.
		channelTitleScrollView.setScrollView(programScrollView);
		programScrollView.setScrollView(channelTitleScrollView);

		channelList = new ArrayList<Channel>();

		programListView = (LinearLayout) view
				.findViewById(R.id.programListView);
		channelListView = (LinearLayout) view
				.findViewById(R.id.channelListView);
		timeStageFullBar = (LinearLayout) view
				.findViewById(R.id.timeStageFullBar);
		programTimeStageBar = (HorizontalScrollView) view
				.findViewById(R.id.programTimeStageBar);
		// The time-stage bar stays hidden until the first load reaches updateUI.
		setTimeStageVisible(false);
		programTimeStage = (TimeStageForProgramView) view
				.findViewById(R.id.programTimeStage);

		refreshTimeStage();
		getEPGByTimeStage(currentTimeStage, false);
		return view;
	}

	protected void setTimeStageVisible(boolean opcion) {
		if (opcion)
			timeStageFullBar.setVisibility(View.VISIBLE);
		else
			timeStageFullBar.setVisibility(View.GONE);
	}

	/**
	 * Must run while the view is built, because channelTitleScrollView is read without a null
	 * check. Positions are saved before the views are cleared, since clearing them would lose the
	 * offsets.
	 */
	public void releaseData() {
		Log.d(TAG, "releaseData");

		TVChannelHistoryInstance.getInstance().setCurrentTimeStage(
				currentTimeStage);
		TVChannelHistoryInstance.getInstance().setSelectedChannelNumber(
				selectedChannelNumber);
		TVChannelHistoryInstance.getInstance().setScrollY(
				channelTitleScrollView.getScrollY());
		if (programTimeStageBar != null)
			TVChannelHistoryInstance.getInstance().setScrollX(
					programTimeStageBar.getScrollX());

		// The interrupt makes updateUI return early, so a load still running does not touch the
		// released views.
		if (timeStageWorker != null) {
			timeStageWorker.interrupt();
		}

		if (programListView != null) {
			programListView.removeAllViews();
			programListView = null;
		}

		if (programScrollView != null) {
			programScrollView.removeAllViews();
			programScrollView = null;
		}

		if (channelListView != null) {
			channelListView.removeAllViews();
			channelListView = null;
		}

		if (tvLinearLayout != null) {
			if (tvLinearLayout.getChannelListLayout() != null) {
				tvLinearLayout.getChannelListLayout().removeAllViews();
				tvLinearLayout.setChannelListLayout(null);
			}
			if (tvLinearLayout.getProgramsLayout() != null) {
				tvLinearLayout.getProgramsLayout().removeAllViews();
				tvLinearLayout.setProgramsLayout(null);
			}
			tvLinearLayout = null;
		}

		if (timeStageFullBar != null) {
			timeStageFullBar = null;
		}

		if (programTimeStageBar != null) {
			programTimeStageBar = null;
		}

		if (programTimeStage != null) {
			programTimeStage = null;
		}

		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView = null;
		}

		if (programListView != null) {
			programListView = null;
		}

		if (view != null) {
			view = null;
		}
		ViewUtil.unbindViews(view);
	}

	/**
	 * Starts a new worker thread on every call; preEPGTimeStageRefresh runs at once on the
	 * caller's thread, and postEPGTimeStageRefresh runs later on the UI thread.
	 */
	public void getEPGByTimeStage(final int timeStage,
			final boolean isPullToRefresh) {
		Log.v("testtime", "timestage : " + timeStage);
		preEPGTimeStageRefresh(isPullToRefresh);

		timeStageWorker = new Thread(new Runnable() {

			private void updateUI(final int retCode) {
				// Checks the thread currently held in timeStageWorker, which releaseData
				// interrupts.
				if (timeStageWorker.isInterrupted())
					return;

				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null bar means releaseData already ran, so nothing is updated.
							if (timeStageFullBar != null) {
								postEPGTimeStageRefresh(isPullToRefresh);
								setTimeStageVisible(true);

								// Example: at stage 4, stage 3 is in block 1 to 4, so the left
								// pull is enabled; stage 5 is not, so the right pull is disabled.
								if (checkWithinTimeStage(currentTimeStage - 1)) {
									mPullRefreshScrollView
											.disableLeftMenu(false);
								} else {
									mPullRefreshScrollView
											.disableLeftMenu(true);
								}

								if (checkWithinTimeStage(currentTimeStage + 1)) {
									mPullRefreshScrollView
											.disableRightMenu(false);
								} else {
									mPullRefreshScrollView
											.disableRightMenu(true);
								}
							}
						}
					});
				}
			}

			private int refreshEPG() {
				// The cache is keyed by stage, so a stage already fetched is shown again without a
				// request.
				if (TVChannelHistoryInstance.getInstance()
						.getChannelListMemory().get(timeStage) != null) {
					channelList = TVChannelHistoryInstance.getInstance()
							.getChannelListMemory().get(timeStage);
				} else {
					Log.v("testtime", "timeStage = " + timeStage);
					// The stage's start and end are sent as yyyyMMddHHmm strings to bound the
					// request.
					Date date[] = DateProcess.getTimePeriod(timeStage);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmm");
					Log.v("testtime", "date0" + date[0].getTime());
					Log.v("testtime", "date1" + date[1].getTime());
					new Date();
					new SimpleDateFormat("yyyMMdd");
					channelList = HTTPResponseHelper
							.parseEPGGuideResponse(HTTPRequestHelper
									.getEPGRequest(context,
											sdf.format(date[0].getTime()),
											sdf.format(date[1].getTime())));

					// A null result is not cached, so the next load of that stage tries the
					// network again.
					if (channelList != null) {
						Collections.sort(channelList);
						TVChannelHistoryInstance.getInstance()
								.getChannelListMemory()
								.put(timeStage, channelList);
					}
				}

				return 100;
			}

			@Override
			public void run() {
				// Runs on the worker thread, so the stage changes before the data for it has
				// arrived.
				currentTimeStage = timeStage;
				updateUI(refreshEPG());
			}
		});
		timeStageWorker.start();
	}

	/**
	 * Empty hooks that subclasses can override to act before and after a stage load.
	 */
	public void preEPGTimeStageRefresh(boolean isPullToRefresh) {
	}

	public void postEPGTimeStageRefresh(boolean isPullToRefresh) {
	}

	/**
	 * If the previous stage is outside the current block, the pull is completed without loading so
	 * the refresh indicator stops.
	 */
	public void queryUpStage() {
		if (checkWithinTimeStage(currentTimeStage - 1)) {
			currentTimeStage--;
			getEPGByTimeStage(currentTimeStage, true);
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	public void queryNextStage() {
		if (checkWithinTimeStage(currentTimeStage + 1)) {
			currentTimeStage++;
			getEPGByTimeStage(currentTimeStage, true);
		} else {
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	/**
	 * The block is derived from the current stage. Example: stage 6 gives from = (5/4)*4 = 4 and
	 * to = (1+1)*4 = 8, so only stages 5 to 8 pass; stage 1 gives 0 and 4, so stage 0 is rejected.
	 */
	private boolean checkWithinTimeStage(int newTimeStage) {
		int timeStageFrom = ((currentTimeStage - 1) / 4) * 4;
		int timeStageTo = (((currentTimeStage - 1) / 4) + 1) * 4;

		if (newTimeStage > timeStageFrom && newTimeStage <= timeStageTo) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing for a null list. Otherwise it moves the time ruler to the stage start, redraws
	 * all rows and scrolls them to the ruler's offset.
	 */
	protected void displayData(List<Channel> channelList,
			boolean isPullToRefresh) {
		if (channelList != null) {
			List<Channel> tmp = new ArrayList<Channel>();
			tmp.clear();
			tmp = channelList;
			Date queryTime = DateProcess.getStartTime(currentTimeStage);

			if (programTimeStage != null)
				programTimeStage.refreshPhone(queryTime);

			onDrawPrograms(tmp, false);

			if (mPullRefreshScrollView != null) {
				scrollTo();
			}
		}
	}

	private void refreshTimeStage() {
		Date queryTime = DateProcess.getStartTime(currentTimeStage);
		if (programTimeStage != null)
			programTimeStage.refreshHighlight(queryTime);
	}

	/**
	 * The background step does no work; it only delays the scroll until onPostExecute runs on the
	 * UI thread after the redraw has been queued.
	 */
	private void scrollTo() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (mPullRefreshScrollView != null
						&& programTimeStage != null)
					mPullRefreshScrollView.setScrollTo(
							programTimeStage.getScrollValue(), 0);
			}
		}.execute(null, null, null);
	}

	/**
	 * In favourite-update mode the new layouts are not attached. Instead the row at channelNumber
	 * inside the first child of each list is hidden, which requires both lists to be already
	 * populated.
	 */
	public void addChannelListToEPG(TVLinearLayout obj) {
		if (obj.isUpdateFav) {
			LinearLayout cLayout = (LinearLayout) channelListView.getChildAt(0);
			LinearLayout pLayout = (LinearLayout) programListView.getChildAt(0);
			cLayout.getChildAt(channelNumber).setVisibility(View.GONE);
			pLayout.getChildAt(channelNumber).setVisibility(View.GONE);
		} else {
			if (programListView != null)
				programListView.removeAllViews();

			if (channelListView != null)
				channelListView.removeAllViews();

			if (channelListView != null) {
				this.channelListView.addView(obj.getChannelListLayout());
				this.programListView.addView(obj.getProgramsLayout());
			}
		}
	}

	/**
	 * Builds one program row and one channel title per channel, then replaces the holder's
	 * layouts, emptying the old ones first.
	 */
	public void onDrawPrograms(final List<Channel> channels,
			boolean isUpdateFav) {
		Log.v("testtime", "h7");
		LinearLayout programsLayout = new LinearLayout(context);// chua toan bo layout phai
		programsLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout channelListLayout = new LinearLayout(context);// chua ds tvchannel layout trai
		channelListLayout.setOrientation(LinearLayout.VERTICAL);
		// Rows are 55 dp high, plus one pixel when the size type is 3.
		int epgViewHeight = DeviceUtil.dip2px(context, 55);
		screenType = PhoneUtils.getSizeType(getActivity());

		if (screenType == 3) {
			epgViewHeight += 1;
		}

		Date stageStart = DateProcess.getStartTime(currentTimeStage);	// every row starts at the stage shown
		// draw programs to canvas
		for (final Channel channel : channels) {
			FrameLayout pLayout = new FrameLayout(context);
			// Each row is a fixed 4800 px wide with a 2 px bottom margin, and the black background
			// shows through the margin as a divider.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					4800, epgViewHeight);

			int marginBottom = 2;
			layoutParams.setMargins(0, 0, 0, marginBottom);// bottom border bar line
			pLayout.setBackgroundColor(Color.BLACK);
			programsLayout.addView(pLayout, layoutParams);

			final EPGViewPhone epgView = new EPGViewPhone(context, channel,
					4800, epgViewHeight, stageStart);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
					4800, epgViewHeight);
			layoutParams2.setMargins(0, 0, 0, marginBottom);
			pLayout.addView(epgView, layoutParams2);

			// A 10 by 10 view laid over the row and handed to the EPG view as its pointer.
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(10,
					10);
			layout.setMargins(0, 0, 0, 2);
			View pointerView = new View(context);
			pLayout.addView(pointerView, layout);

			epgView.setPointerView(pointerView);
			epgView.setParentView(pLayout);
			epgView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					boolean processed = false;

					// Down and move are consumed so that the up event reaches this listener; a tap
					// on empty space returns false.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						processed = true;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						processed = true;
						break;
					}
					case MotionEvent.ACTION_UP: {
						float x = event.getX();
						float y = event.getY();
						// Rounds the touch x to the nearest pixel, for example 12.6 becomes
						// floor(13.1) = 13.
						int clickedX = (int) Math.floor(x + 0.5d);
						EPGViewPhone epgViewPhone = (EPGViewPhone) v;
						Program p = epgViewPhone.getClickedProgram(clickedX);

						if (p == null) {
							processed = false;
							break;
						}
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
						String showtime = sdf.format(p.getShowTime());
						sdf = new SimpleDateFormat("hh:mm a");
						String endtime = sdf.format(p.getShowEndTime());
						CommUtils.showAlertDialog(
								context,
								p.getShowTitle() + "\n" + showtime + " - "
										+ endtime);
						processed = true;

						break;

					}
					}
					return processed;
				}
			});

			final ChannelTitleViewPhone channelTitleView = new ChannelTitleViewPhone(
					context, channel, channels);
			channelListLayout.addView(channelTitleView);

			// The title view carries its row's EPG view as its tag.
			channelTitleView.setTag(epgView);
			channelTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String mUrl = "";
					boolean canWatchTVChannel = false;
					if (channel != null) {
						// The break leaves only the inner loop, so when several packages carry the
						// channel, the last one scanned sets the access flag, URL and pkg. Access
						// counts only for a value of Y, in any case.
						for (final TVPackage tvPackage : Constants.PACKAGE_LIST) {
							for (Channel mChannel : tvPackage.getChannels()) {
								if (mChannel.getEpgChannelID().equals(
										channel.getEpgChannelID())) {
									canWatchTVChannel = mChannel
											.getValidForAccess()
											.equalsIgnoreCase("Y");
									mUrl = mChannel.getContentURL();
									pkg = tvPackage;
									break;
								}
							}
						}
						// With no match the URL is set to an empty string and the channel is
						// treated as not watchable.
						channel.setContentURL(mUrl);
						if (canWatchTVChannel) {
							SharedPreferences pref = context
									.getSharedPreferences(
											"ExiteTV",
											Context.MODE_PRIVATE);
							// On mobile data without the stored permission, a dialog offers the
							// settings popup instead of playing.
							if (CommUtils.is3G(context)
									&& !pref.getBoolean(
											"allow_using_3g_data",
											false)) {
								final ActionDialog ad = new ActionDialog(
										context, true, R.string.err_msg01,
										"Setting", "Cancel");
								ad.yesBtn.setOnClickListener(
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												((TalriZa) context)
														.showPopup(24);
												ad.dismiss();
											}
										});
								ad.show();
							} else {
								// The title is dimmed and disabled for three seconds so repeated
								// taps cannot start playback twice.
								channelTitleView.setAlpha(0.5f);
								channelTitleView.setEnabled(false);

								DownloadHelper.getInstance().stopDownload(
										context, null, true);
								AsyncTaskHelper
										.prepareWatchLiveTV(context, channel);

								// open again after 3 seconds
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										channelTitleView.setAlpha(1.0f);
										channelTitleView.setEnabled(true);
									}
								}, 3000L);
							}
						} else {
							((TalriZa) context).setCurrentPackage(pkg);
							((TalriZa) context).setCurrentChannel(channel);
							((TalriZa) context).showPopup(0);
						}
					}
				}
			});
		}

		if (tvLinearLayout == null)
			tvLinearLayout = new TVLinearLayout();
		// The holder is reused across redraws, so its previous layouts are emptied before the new
		// ones replace them.
		if (tvLinearLayout.getChannelListLayout() != null) {
			tvLinearLayout.getChannelListLayout().removeAllViews();
			tvLinearLayout.setChannelListLayout(null);
		}

		if (tvLinearLayout.getProgramsLayout() != null) {
			tvLinearLayout.getProgramsLayout().removeAllViews();
			tvLinearLayout.setProgramsLayout(null);
		}

		tvLinearLayout.setChannelListLayout(channelListLayout);
		tvLinearLayout.setProgramsLayout(programsLayout);
		tvLinearLayout.isUpdateFav = isUpdateFav;
		addChannelListToEPG(tvLinearLayout);

		Handler handler = new Handler();
		// The 200 ms delay lets the new titles be laid out before the saved vertical offset is
		// applied.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (channelTitleScrollView != null) {
					Rect scrollBounds = new Rect();
					channelTitleScrollView.getDrawingRect(scrollBounds);
					if (TVChannelHistoryInstance.getInstance().isLoaded()) {
						if (TAG_TYPE == TAG_TYPE_ALL) {
							channelTitleScrollView.scrollTo(0,
									TVChannelHistoryInstance.getInstance()
											.getScrollY());
						}
					}
				}
			}
		}, 200L);
	}

	@Override
	public void timestageScrollTo(int x, int y) {
		// Called by the horizontal scroller so the time ruler follows the program rows.
		programTimeStageBar.scrollTo(x, y);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped until the view has been built. Otherwise it returns the title column to the top
		// and reloads the current stage.
		if (channelTitleScrollView != null) {
			channelTitleScrollView.scrollTo(0, 0);
			getEPGByTimeStage(currentTimeStage, false);
		}
	}

}
