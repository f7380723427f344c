/*
 * Turns the channels of every given TV package into one sorted list and renders each as a row
 * showing its icon, number, name, the expiry of a rented package holding it, and the program on
 * air now. Rent state comes from finding the channel's package in the shared
 * Constants.PACKAGE_LIST, and the on-air program from Constants.CHANNELLIST read under its lock.
 * The watch button either hands package and channel to the hosting TalriZa to offer a
 * subscription, or starts live playback after a mobile-data check. The report button opens an
 * issue dialog for the matching transaction, and the click handlers need the context to be a
 * TalriZa.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talriza.TalriZa;
import com.talriza.R;
import com.talriza.bean.Channel;
import com.talriza.bean.Program;
import com.talriza.bean.TVPackage;
import com.talriza.bean.Transaction;
import com.talriza.util.AsyncTaskHelper;
import com.talriza.util.CommUtils;
import com.talriza.util.Constants;
import com.talriza.util.DownloadHelper;
import com.talriza.view.ActionDialog;
import com.talriza.view.IssueDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TVChannelAdapter extends BaseAdapter {
	
	private final static String TAG = VSGridAdapter.class.getSimpleName();
	
	private Context context;
	private List<Channel> channels = new ArrayList<Channel>();
	private AbsListView.LayoutParams params;
	/**
	 * Read once from the "is_mobile" preference; it picks the phone or tablet row layout and how
	 * the report button is hidden for unrented channels.
	 */
	private final boolean isMobile;

	public TVChannelAdapter(Context context, List<TVPackage> tvPackageList) {
		this.context = context;

		// Add all channels to collection
		for (TVPackage tvPackage : tvPackageList) {
			channels.addAll(tvPackage.getChannels());
		}
		// Sorts by Channel's natural ordering, so the display order does not follow package order;
		// a channel listed in two packages appears twice.
		Collections.sort(channels);

		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
		// A missing preference reads as false, which selects the tablet layout.
		isMobile = sharedPreferences.getBoolean("is_mobile", false);
	}

	/**
	 * Caches a row's subviews so a recycled row skips the findViewById lookups; it is stored as
	 * the row view's tag.
	 */
	static final class ViewHolder {
		ImageView mIcon;
		TextView mNumber;
		TextView mTitle;
		TextView mShowTitle;
		TextView mShowTime;
		TextView mExpiryDate;
		LinearLayout btnChannel_watch;
		ImageView btnChannel_watch1;
		TextView btnChannel_watch2;
		LinearLayout btnChannel_report;
		ImageView btnChannel_report1;
		TextView btnChannel_report2;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are inflated once and then reused by the list, and the layout choice is fixed
		// because isMobile never changes after construction.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isMobile) {
				view = inflater.inflate(R.layout.holder_tv_item, viewGroup, false);
			} else {
				view = inflater.inflate(R.layout.holder_tv_item_tablet, viewGroup, false);
			}

			// Initialize holder contents
			holder = new ViewHolder();
			holder.mIcon = (ImageView) view.findViewById(R.id.channel_icon);
			holder.mNumber = (TextView) view.findViewById(R.id.channel_number);
			holder.mTitle = (TextView) view.findViewById(R.id.channel_title);
			holder.mShowTitle = (TextView) view.findViewById(R.id.channel_ShowTitle);
			holder.mShowTime = (TextView) view.findViewById(R.id.channel_ShowTime);
			holder.mExpiryDate = (TextView) view.findViewById(R.id.channel_expiry_date);

			holder.btnChannel_watch = (LinearLayout) view.findViewById(R.id.channel_watch);
			holder.btnChannel_watch1 = (ImageView) view.findViewById(R.id.channel_watch1);
			holder.btnChannel_watch2 = (TextView) view.findViewById(R.id.channel_watch2);
			holder.btnChannel_report = (LinearLayout) view.findViewById(R.id.channel_report);
			holder.btnChannel_report1 = (ImageView) view.findViewById(R.id.channel_report1);
			holder.btnChannel_report2 = (TextView) view.findViewById(R.id.channel_report2);

			// Keep the holder with the view for reuse
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// This final copy lets the click listeners below capture the holder.
		final ViewHolder fviewHolder;
		fviewHolder = holder;

		// Get channel details of the position
		final Channel channel = channels.get(i);

		// Set the channel icon to the image view
		AQuery aq = new AQuery(context);
		aq.id(fviewHolder.mIcon).image(channel.getIconPath(), true, true, 94, R.drawable.ch_miotv_icon);

		// Show the viewing expiry date of the rented package holding this channel
		holder.mExpiryDate.setText("");
		SimpleDateFormat sdf;
		SimpleDateFormat sdf_old;
		// The break below only leaves the inner channel loop, so when several rented packages
		// contain the channel, the last one in PACKAGE_LIST sets the text.
		for (TVPackage pkg : Constants.PACKAGE_LIST) {
			if (pkg.getValidForAccess().equals("Y")) {
				for (Channel c : pkg.getChannels()) {
					if (c.getEpgChannelID() == channel.getEpgChannelID()) {
						sdf = new SimpleDateFormat("d MMM yyyy h:mm a");
						sdf_old = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
						Date d = new Date();
						String convertTo;
						// An empty per-package date falls back to the app-wide TalriZa.expiryDate;
						// either value must match sdf_old's pattern to parse.
						if (pkg.getExpiryViewDate().equals("")) convertTo = TalriZa.expiryDate; else convertTo = pkg.getExpiryViewDate();
						// If parsing fails, d keeps the current time, so the row shows the moment
						// of rendering as the expiry.
						try {
							d = sdf_old.parse(convertTo);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Log.e(TAG, TAG, e);
						}

						holder.mExpiryDate.setText("Available for viewing until " + sdf.format(d));
						break;
					}
				}
			}
		}

		// Set the channel number and title
		holder.mNumber.setText("CH " + channel.getChannelNumber());
		holder.mTitle.setText(channel.getChannelName());
		// Finds the package owning the channel by numeric ID; getPackageID() must hold an integer
		// string or parseInt throws.
		TVPackage key = null;
		for (TVPackage k : Constants.PACKAGE_LIST) {
			if (k.getPackageID() == Integer.parseInt(channel.getPackageID())) {
				key = k;
				break;
			}
		}
		AQuery aquery = new AQuery(context);
		// A channel whose package is not found counts as not rented, so the row offers a
		// subscription.
		final boolean isRent = (key == null ? false : (key.getValidForAccess().equals("Y")));
		holder.btnChannel_watch1.setImageResource(isRent ? R.drawable.icon_play : R.drawable.icon_rent);
		holder.btnChannel_watch2.setText(isRent ? R.string.btn_watch : R.string.btn_subscribe);
		holder.btnChannel_report.setVisibility(isRent ? View.VISIBLE : View.GONE);
		// On phones an unrented row keeps the report button's space with INVISIBLE, while tablets
		// collapse it with GONE.
		if (isMobile && !isRent) holder.btnChannel_report.setVisibility(View.INVISIBLE);
		final TVPackage finalKey = key;

		// Show the title and time of the program currently on air
		long currentTime = new Date().getTime();
		holder.mShowTitle.setText("");
		holder.mShowTime.setText("");
		// CHANNELLIST is read only while holding CHANNEL_LIST_LOCK, so code that updates it under
		// the same lock cannot change it during this loop.
		synchronized (Constants.CHANNEL_LIST_LOCK) {
			for (Channel c : Constants.CHANNELLIST) {
				if (channel.getEpgChannelID().equals(c.getEpgChannelID())) {
					for (Program p : c.getPrograms()) {
						long start = p.getShowTime().getTime();
						long ended = p.getShowEndTime().getTime();
						// Strict comparisons: a program starting or ending exactly now is not
						// shown. If none is on air, the title and time views stay empty.
						if (currentTime > start && currentTime < ended) {
							holder.mShowTitle.setText(p.getShowTitle());
							holder.mShowTime.setText(CommUtils.formatTheTime(p.getShowTime()) + " - " + CommUtils.formatTheTime(p.getShowEndTime()));
							break;
						}
					}

					// Stops at the first entry with this EPG ID whether or not a program matched.
					break;
				}
			}
		}

		// Set button details
		fviewHolder.btnChannel_watch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finalKey may be null here when no package matched, and it is passed to the
				// activity as is.
				if (!isRent) {
					// Package has not been rented, offer the subscription
					((TalriZa) context).setCurrentPackage(finalKey);
					((TalriZa) context).setCurrentChannel(channel);
					((TalriZa) context).showPopup(0);
				} else {
					SharedPreferences sharedPreferences = context.getSharedPreferences("ExiteTV", Context.MODE_PRIVATE);
					// On a 3G connection without the allow_using_3g_data preference, playback is
					// held back and the dialog's yes button opens popup 24 instead.
					if (CommUtils.is3G(context) && !sharedPreferences.getBoolean("allow_using_3g_data", false)) {
						final ActionDialog ad = new ActionDialog(context, true, R.string.mobile_data_warning_mr, "Settings", "Cancel");
						ad.yesBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((TalriZa) context).showPopup(24);
								ad.dismiss();
							}
						});
						ad.show();
					} else {
						// Disable the button briefly to prevent repeated taps
						fviewHolder.btnChannel_watch.setAlpha(0.50f);
						fviewHolder.btnChannel_watch.setEnabled(false);
						// Any running download is stopped before live playback is prepared; the
						// posted runnable restores the button's alpha and enabled state after 3000
						// ms.
						DownloadHelper.getInstance().stopDownload(context, null, true);
						AsyncTaskHelper.prepareWatchLiveTV(context, channel);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								fviewHolder.btnChannel_watch.setAlpha(1.0f);
								fviewHolder.btnChannel_watch.setEnabled(true);
							}
						}, 3000);
					}
				}
			}
		});

		fviewHolder.btnChannel_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the dialog for the first transaction whose item ID equals the channel's
				// package ID; with no match the tap does nothing.
				for (Transaction t : Constants.TRANS_LIST) {
					if (t.getItemID().equals(channel.getPackageID())) {
						new IssueDialog(context, t).show();
						break;
					}
				}
			}
		});

		return view;
	}
}
